/*
 * Checks the profile screen, opened from the drawer, against the student with ID 5001 on the test
 * portal. setUp keeps a snapshot of that student's details and waits until the screen shows a name
 * and has a class list. The tests then drive the views and read the result back from the portal
 * through profile() or post(). tearDown posts the snapshot back and resets the password, because
 * every test shares the same server-side student and later tests compare against the original
 * values.
 */
package com.melsaro.ui.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.profile_section.ILPFragment;
import com.melsaro.ui.base.DrawerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** The profile screen, opened from the drawer, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * The starting password, which tearDown sets back after the password test moves it to
     * Student#2025.
     */
    private static final String PASSWORD = "Student#2024";

    /**
     * Portal details read before each test; value() and tearDown both read from this snapshot.
     */
    private JsonObject before;
    private DrawerHost host;
    private View root;

    @Before
    public void setUp() {
        before = profile();
        host = DrawerHost.open(R.id.nav_profile);
        root = host.screen().getView();
        // The name and the class adapter are filled in after the screen's data arrives, so
        // asserting before this would see empty text or a null adapter.
        StandIns.waitFor(() -> text(R.id.tv_st_name).length() > 0 && classes().getAdapter() != null);
    }

    /** Puts back what a test changed, for the tests that share the stand-in's student. */
    @After
    public void tearDown() {
        JsonObject restore = new JsonObject();
        // Only these editable fields are restored; others, such as student_image, keep whatever a
        // test stored.
        for (String key : new String[]{"firstname", "lastname", "phone", "address", "gender", "employment_status",
                "medical_record", "emmergency_contact_name1", "emmergency_contact_relationshipstatus1", "emmergency_mobile1",
                "emmergency_contact_email1", "emmergency_contact_name2", "emmergency_contact_relationshipstatus2",
                "emmergency_mobile2", "emmergency_contact_email2"}) {
            restore.add(key, before.get(key));
        }
        // post() adds student_id to this body, so only the field values are set here.
        post("updatestudent", restore);
        JsonObject password = new JsonObject();
        // The response is not checked, so this runs after every test, whether or not the password
        // was changed.
        password.addProperty("old_password", "Student#2025");
        password.addProperty("new_password", PASSWORD);
        post("update_student_password", password);
    }

    @Test
    public void showsTheStudentsDetailsAndRegisteredClasses() {
        // Expected values come from the snapshot, so the test follows whatever the portal holds
        // instead of fixed strings.
        assertEquals("Hello " + value("firstname") + " " + value("lastname"), text(R.id.tv_st_name));
        assertEquals(value("academy_name"), text(R.id.tv_ac_name));
        assertEquals("Academy ID: MEL001", text(R.id.tv_ac_id));
        assertEquals("Student ID: 5001", text(R.id.tv_st_id));
        assertEquals(value("email"), text(R.id.tv_email));
        assertEquals("Ethnicity: " + value("ethnicity"), text(R.id.tv_ethnicity));
        assertEquals(value("emmergency_contact_name1"), text(R.id.tv_cnt_name_one));
        assertEquals(View.VISIBLE, root.findViewById(R.id.lin_contact_one).getVisibility());
        // Only the first emergency contact is filled for this student, so the second block stays
        // hidden.
        assertEquals(View.GONE, root.findViewById(R.id.lin_contact_two).getVisibility());

        assertEquals(View.GONE, root.findViewById(R.id.tvNoClassFound).getVisibility());
        // RecyclerView creates no children until it is laid out; without this, getChildAt returns
        // null.
        MenuHost.layout(host.base);
        RecyclerView classes = classes();
        assertEquals(2, classes.getAdapter().getItemCount());
        assertEquals("GES Pre-Intermediate A", ((TextView) classes.getChildAt(0).findViewById(R.id.tvClassName)).getText().toString());
        assertEquals("AES Elementary B", ((TextView) classes.getChildAt(1).findViewById(R.id.tvClassName)).getText().toString());
    }

    @Test
    public void theILPNamesATeacherLedPlansClassFromTheClassesShownHere() {
        // Opens the ILP screen on its own host to check that it names a class in the same way as
        // the profile list above.
        ILPFragment ilp = new ILPFragment();
        MenuHost ilpHost = MenuHost.open(ilp);
        RecyclerView plans = ilp.getView().findViewById(R.id.policy_recycler);
        StandIns.waitFor(() -> plans.getAdapter() != null);
        ilp.getView().findViewById(R.id.teacher_led).performClick();
        ilpHost.layout();
        // The first teacher-led plan's view button opens a dialog whose class text must match the
        // first registered class.
        plans.getLayoutManager().findViewByPosition(0).findViewById(R.id.view_btn).performClick();
        assertEquals("GES Pre-Intermediate A", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtclass)).getText().toString());
    }

    @Test
    public void editedDetailsAreSaved() {
        ((EditText) root.findViewById(R.id.edt_address)).setText("2 Market Square");
        ((EditText) root.findViewById(R.id.edt_num)).setText("7700900999");
        // Employment status is picked from a list dialog rather than typed; choose() clicks the
        // matching row.
        root.findViewById(R.id.tv_emp_status).performClick();
        choose("Employed part time");
        assertEquals("Employment status: Employed part time", text(R.id.tv_emp_status));

        update();

        JsonObject stored = profile();
        assertEquals("2 Market Square", stored.get("address").getAsString());
        assertEquals("7700900999", stored.get("phone").getAsString());
        assertEquals("Employed part time", stored.get("employment_status").getAsString());
        // Gender was not touched, so this shows that unedited fields are sent back unchanged and
        // not cleared.
        assertEquals(value("gender"), stored.get("gender").getAsString());
    }

    @Test
    public void aPhotoTakenIsSentAndServed() throws IOException {
        // Without both grants the image click would not start the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root.findViewById(R.id.iv_user_img).performClick();

        // The camera app writes its photo where the app's FileProvider points it, and answers OK.
        Intent capture = shadowOf(host.base).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri path starts with /pictures/; that prefix is cut off and the rest is
        // resolved under the external Pictures folder. For example, /pictures/a.jpg becomes
        // Pictures/a.jpg.
        File photo = new File(new File(Environment.getExternalStorageDirectory(), "Pictures"), output.getPath().substring("/pictures/".length()));
        try (OutputStream out = new FileOutputStream(photo)) {
            // Writes a 160 by 120 JPEG where the camera would have saved its photo.
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK with no data, as a camera does when it writes to EXTRA_OUTPUT.
        shadowOf(host.base).receiveResult(capture, Activity.RESULT_OK, null);
        update();

        String image = profile().get("student_image").getAsString();
        // A new image URL shows the upload replaced the student's image.
        assertNotEquals(value("student_image"), image);
        try (InputStream in = new URL(image).openStream()) {
            // The written bitmap is 160 pixels wide, and the served file must read back 20 wide.
            assertEquals(20, ImageIO.read(in).getWidth());
        }
    }

    @Test
    public void emergencyContactsAndTheMedicalRecordAreSaved() {
        // Adds the second contact; contactDialog fills and confirms the dialog this click opens.
        root.findViewById(R.id.lin_contact_add).performClick();
        AlertDialog contact = contactDialog("Mary Smith", "Mother", "7700900789", "mary.smith@family.example");
        // A confirmed dialog closes, and its values appear in the second contact block.
        assertFalse(contact.isShowing());
        assertEquals("Mary Smith", text(R.id.tv_cnt_name_two));
        // With two contacts stored, the add button is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.lin_contact_add).getVisibility());

        root.findViewById(R.id.iv_cnt_edit_one).performClick();
        // Runs the tasks pending on the main looper so the edit dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(value("emmergency_contact_name1"), ((EditText) edit.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.edt_relation)).setText("Guardian");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) root.findViewById(R.id.edt_med_rec)).setText("Asthma: inhaler in the bag.");

        update();

        JsonObject stored = profile();
        assertEquals("Guardian", stored.get("emmergency_contact_relationshipstatus1").getAsString());
        // Only the relation was edited, so the stored mobile must keep its original value.
        assertEquals(value("emmergency_mobile1"), stored.get("emmergency_mobile1").getAsString());
        assertEquals("Mary Smith", stored.get("emmergency_contact_name2").getAsString());
        assertEquals("Mother", stored.get("emmergency_contact_relationshipstatus2").getAsString());
        assertEquals("7700900789", stored.get("emmergency_mobile2").getAsString());
        assertEquals("mary.smith@family.example", stored.get("emmergency_contact_email2").getAsString());
        assertEquals("Asthma: inhaler in the bag.", stored.get("medical_record").getAsString());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndTheRightOneChangesIt() {
        root.findViewById(R.id.const_up).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The first attempt sends a wrong old password. The dialog must stay open and show the
        // server's text.
        changePassword(dialog, "Wrong#2024");
        assertEquals("The old password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The same dialog is reused for the correct attempt, and a success closes it.
        changePassword(dialog, PASSWORD);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        JsonObject login = new JsonObject();
        login.addProperty("id", "5001");
        login.addProperty("password", "Student#2025");
        // Logging in directly with the new password proves the server stored it.
        assertTrue(post("student_login", login).get("success").getAsBoolean());
    }

    @Test
    public void termsOfUseOpenInTheWebDialog() {
        // The link label and the dialog title differ in case.
        assertEquals("Terms of Use", text(R.id.tv_terms));
        root.findViewById(R.id.tv_terms).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Terms Of Use", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Checks the URL the WebView was told to load, not any page content.
        assertEquals("https://school.example/termsofuse.html", shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aMissingFirstNameShowsItsMessageAndSendsNothing() {
        ((EditText) root.findViewById(R.id.edt_name)).setText("");
        ((EditText) root.findViewById(R.id.edt_lastname)).setText("Jones");
        // Clicked directly, not through update(), because a success toast is not expected here.
        root.findViewById(R.id.tv_update).performClick();

        assertEquals("Please enter your first name...", ShadowToast.getTextOfLatestToast());
        // No request is pending, so validation stopped before anything was sent.
        assertFalse(MenuHost.waiting());
        // The last name typed, Jones, must not reach the server.
        assertEquals(value("lastname"), profile().get("lastname").getAsString());
    }

    /**
     * Saves the form and waits until MenuHost.waiting() reports false. Any other toast fails the
     * calling test at this point.
     */
    private void update() {
        root.findViewById(R.id.tv_update).performClick();
        // Saving is asynchronous; reading the portal before the request finishes could return old
        // values.
        StandIns.waitFor(() -> !MenuHost.waiting());
        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Assumes the click that opens the contact dialog was just made. It returns the dialog so
     * callers can check whether it closed.
     */
    private AlertDialog contactDialog(String name, String relation, String number, String email) {
        // The dialog is shown through the main looper, so pending tasks are run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_relation)).setText(relation);
        ((EditText) dialog.findViewById(R.id.edt_num)).setText(number);
        ((EditText) dialog.findViewById(R.id.edt_email)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * The new and confirm fields always hold Student#2025, so only the old password changes
     * between attempts.
     */
    private void changePassword(Dialog dialog, String old) {
        ((EditText) dialog.findViewById(R.id.etCurrPass)).setText(old);
        ((EditText) dialog.findViewById(R.id.etNewPass)).setText("Student#2025");
        ((EditText) dialog.findViewById(R.id.etConfirmPass)).setText("Student#2025");
        dialog.findViewById(R.id.tvUpdate).performClick();
        // Waits for the server reply so the toast read next belongs to this attempt.
        StandIns.waitFor(() -> !MenuHost.waiting());
    }

    /** Picks the item with that text in the list dialog the screen opened. */
    private void choose(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Compares each row's item with equals, so the text must match exactly.
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (item.equals(dialog.getListView().getItemAtPosition(i))) {
                // Passes the position as the id too. No row view is passed, since the dialog's
                // listener acts on the position.
                dialog.getListView().performItemClick(null, i, i);
                return;
            }
        }
        // Fails the test with the missing label if no row matches.
        throw new AssertionError("No item " + item);
    }

    private RecyclerView classes() {
        return root.findViewById(R.id.rv_classes);
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the snapshot from setUp, not the live portal. Tests use it for the values from before
     * any edit.
     */
    private String value(String key) {
        return before.get(key).getAsString();
    }

    private static JsonObject profile() {
        // Fetches the student's current record and returns only its result object.
        return MenuHost.portal("student_details?student_id=5001").getAsJsonObject("result");
    }

    /**
     * Sends body as JSON to the portal's API and returns the parsed reply object.
     */
    private static JsonObject post(String request, JsonObject body) {
        // Changes the caller's object, so every body carries the student ID without the callers
        // adding it.
        body.addProperty("student_id", "5001");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StandIns.portal().apiUrl() + request).openConnection();
            // Enabling output and writing the body makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // Wrapped so that tearDown and the tests can call this without declaring IOException.
            throw new UncheckedIOException(e);
        }
    }
}
