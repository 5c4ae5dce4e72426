/*
 * Exercises the login activity's panels end to end against the portal from StandIns: sign-in,
 * registration with an emailed code, the profile wizard, forgotten password and an
 * already-signed-in start. setUp marks student 5001 as unsubscribed and records the URL of each
 * request event 0 on the app's request queue, so tests can count calls to API endpoints. Tests
 * open the activity, fill fields through small helpers, and wait for toasts, MotionLayout end
 * states or the next started activity. register and portal call the portal directly over HTTP to
 * create accounts and read saved profiles without the UI.
 */
package com.melsaro.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.base.Base;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginWithProfileTest {

    private LoginWithProfile login;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() {
        // With student 5001 set unsubscribed, a successful login is expected to store
        // is_subscription_activation as false, which logsInToHome asserts.
        StandIns.portal().store().setSubscription("5001", false);
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Recording only event 0 gives one entry per request, which is what the
            // Collections.frequency count in the wrong-password test relies on.
            if (event == 0) requests.add(request.getUrl());
        });
    }

    private void open() {
        login = Robolectric.buildActivity(LoginWithProfile.class).setup().get();
        // The test waits until both spinners hold more than their first item, so the country list
        // and the dialling code list have loaded before any field is used.
        StandIns.waitFor(() -> ((Spinner) login.findViewById(R.id.spnCountry)).getCount() > 1
                && ((Spinner) login.findViewById(R.id.spnSpinnerText)).getCount() > 1);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
    }

    private void toast(String text) {
        StandIns.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types a code into the four boxes. */
    private void enter(String code) {
        int[] boxes = {R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour};
        // Each box gets one character, so the code must have at least four characters. For
        // example, "4821" puts "4" in edtOne, "8" in edtTwo, "2" in edtThree and "1" in edtFour.
        for (int i = 0; i < 4; i++) type(boxes[i], code.substring(i, i + 1));
    }

    private int panel() {
        // The end state is the id of the transition's target constraint set, for example
        // R.id.endLoginToRegistration after tapping create account, so it tells which panel is
        // being shown.
        return ((MotionLayout) login.findViewById(R.id.motionLayout)).getEndState();
    }

    private static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // setSelection is called for every equal item, so the last match wins. If nothing
            // matches, the selection never becomes the item and the wait below does not succeed.
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        StandIns.waitFor(() -> item.equals(spinner.getSelectedItem()));
    }

    /** Draws the screen until its panels have moved (MotionLayout moves a transition as it draws). */
    private void draw() {
        View root = login.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out:
        // Bitmap.createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        StandIns.waitFor(() -> {
            root.draw(new Canvas(bitmap));
            for (int id : new int[]{R.id.motionLayout, R.id.profileMotion}) {
                MotionLayout m = login.findViewById(id);
                // A transition counts as finished when its progress is within 0.001 of its target;
                // the condition fails while either of the two layouts is still moving.
                if (Math.abs(m.getProgress() - m.getTargetPosition()) > 0.001f) return false;
            }
            return true;
        });
        StandIns.waitFor(() -> true);
    }

    private static JSONObject portal(String endpoint, String body) throws Exception {
        // setDoOutput together with getOutputStream makes HttpURLConnection send a POST, with the
        // JSON written as UTF-8 bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.portal().apiUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole response body is parsed as one JSON object; for an error status,
            // getInputStream throws instead of returning a body.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A new student (the profile still to complete), registered and verified. */
    private static String register(String email) throws Exception {
        // Creates an account through student_register and takes result.student_id from the reply;
        // the profile is left for the wizard to complete.
        String id = portal("student_register", "{\"email\":\"" + email + "\",\"password\":\"Lamp#2024\",\"franchisecode\":\"MEL001\","
                + "\"firstname\":\"Ben\",\"lastname\":\"Jones\",\"phone\":\"7700900123\"}").getJSONObject("result").getString("student_id");
        // Verifying with the code mailed to that address lets the account log in, which then leads
        // to the profile step instead of Base.
        portal("verifyemail", "{\"student_id\":\"" + id + "\",\"verification_code\":\"" + code(email) + "\"}");
        return id;
    }

    private static String code(String email) {
        // Takes the first run of four digits in the last mail to that address; assertTrue fails
        // the test if that mail contains none.
        Matcher m = Pattern.compile("\\d{4}").matcher(StandIns.portal().store().lastMail(email));
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void logsInToHome() {
        open();
        type(R.id.edtEmail, "Anna.Smith@student.example");
        type(R.id.edtPass, "Student#2024");
        tap(R.id.crdSignIn);

        StandIns.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Base.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Preferences preferences = new Preferences(login);
        assertTrue(preferences.getBooleanData("login"));
        assertEquals("5001", preferences.getStringData("student_id"));
        assertFalse(preferences.getBooleanData("is_subscription_activation"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() {
        open();
        type(R.id.edtEmail, "anna.smith@student.example");
        tap(R.id.crdSignIn);
        // An empty password is rejected on the device with this toast.
        toast("Please enter your Password...");
        // A password of only spaces gets the same toast, so the field is trimmed before it is
        // checked.
        type(R.id.edtPass, "   ");
        tap(R.id.crdSignIn);
        toast("Please enter your Password...");

        type(R.id.edtPass, "student#2024");
        tap(R.id.crdSignIn);
        // The server's reply text is what the toast shows for a password that differs only in
        // case.
        toast("These login details do not match our records.");
        // Only the third tap reached the login endpoint; the two rejected taps sent nothing, and
        // the activity stays open.
        assertEquals(1, Collections.frequency(requests, API.LOGIN));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registersAndVerifiesTheEmailedCode() {
        open();
        tap(R.id.txtCreateAccount);
        assertEquals(R.id.endLoginToRegistration, panel());
        // The field edtCreateAccEmail takes the franchise code, the same "MEL001" that register
        // sends as franchisecode.
        type(R.id.edtCreateAccEmail, "MEL001");
        choose(login.findViewById(R.id.spnMrAndMs), "Mr.");
        type(R.id.edtFirstName, "Carl");
        type(R.id.edtSurnameName, "Diaz");
        type(R.id.edtCreateEmail, "carl.diaz@student.example");
        choose(login.findViewById(R.id.spnSpinnerText), "+44");
        type(R.id.edtCreateMNumber, "7700900456");
        type(R.id.edtCreatAccountPassword, "Lamp#2024");
        ((CheckBox) login.findViewById(R.id.chkBox)).setChecked(true);
        tap(R.id.crdCreateRegister);
        StandIns.waitFor(() -> panel() == R.id.RegistrationToVerify);
        // Resending makes the latest mail hold the code that is currently valid, since code()
        // reads only the last mail.
        tap(R.id.txtResendCode);
        toast("A new verification code has been sent to carl.diaz@student.example.");
        String code = code("carl.diaz@student.example");

        // Builds a code that is sure to be wrong: "0000", or "1111" if the real code happens to be
        // "0000".
        enter(code.equals("0000") ? "1111" : "0000");
        tap(R.id.crdVerify);
        StandIns.waitFor(() -> login.findViewById(R.id.txtVertificationWarningText).getVisibility() == View.VISIBLE);
        // A wrong code keeps the verify panel open and shows this warning; the correct code then
        // moves on to the profile transition.
        assertEquals("The verification code is incorrect.", ((TextView) login.findViewById(R.id.txtVertificationWarningText)).getText().toString());
        enter(code);
        tap(R.id.crdVerify);
        StandIns.waitFor(() -> panel() == R.id.VerifyToProfileMotion);
    }

    @Test
    public void completesTheProfileWizardAfterLoggingIn() throws Exception {
        String id = register("dana.ek@student.example");
        open();
        type(R.id.edtEmail, "dana.ek@student.example");
        type(R.id.edtPass, "Lamp#2024");
        tap(R.id.crdSignIn);
        // An account that is verified but has no profile logs in to the profile panel instead of
        // starting Base.
        StandIns.waitFor(() -> panel() == R.id.LoginToProfileMotion);
        // Each step waits for the transitions to finish by drawing, so the next field's panel has
        // moved into place before it is used.
        draw();

        tap(R.id.imgFeMale);
        draw();
        choose(login.findViewById(R.id.spnProfileDay), "5");
        choose(login.findViewById(R.id.spnProfileMonth), "3");
        choose(login.findViewById(R.id.spnProfileYear), "1998");
        tap(R.id.crdSave);
        draw();
        choose(login.findViewById(R.id.spnEthinicity), "Indian");
        draw();
        choose(login.findViewById(R.id.spnEmployText), "Full time student");
        draw();
        choose(login.findViewById(R.id.spnAbilityText), "No information provided");
        draw();
        type(R.id.edtAddress, "1 High Street");
        choose(login.findViewById(R.id.spnCountry), "United Kingdom");
        choose(login.findViewById(R.id.spnCity), "London");
        type(R.id.edtPostalCode, "N1 1AA");
        tap(R.id.crdFinish);

        StandIns.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Base.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new Preferences(login).getBooleanData("login"));
        JSONObject profile = portal("student_details", "{\"student_id\":\"" + id + "\"}").getJSONObject("result");
        assertEquals("Female", profile.getString("gender"));
        // The date is stored as day-month-year without padding, built from the spinner values 5, 3
        // and 1998.
        assertEquals("5-3-1998", profile.getString("date_of_birth"));
        assertEquals("Indian", profile.getString("ethnicity"));
        assertEquals("Full time student", profile.getString("employment_status"));
        assertEquals("No information provided", profile.getString("ability_status"));
        // The saved address joins street, city, country and postcode with ", ", while city is also
        // stored on its own.
        assertEquals("1 High Street, London, United Kingdom, N1 1AA", profile.getString("address"));
        assertEquals("London", profile.getString("city"));
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        register("eva.fox@student.example");
        open();
        tap(R.id.txtForgetPass);
        assertEquals(R.id.endLoginToForget, panel());
        // With an empty email the warning is shown and no forgot-password request is recorded.
        tap(R.id.crdFrgRecover);
        assertEquals(View.VISIBLE, login.findViewById(R.id.txtFrgWarningText).getVisibility());
        assertFalse(requests.contains(API.FORGOT_PASSWORD));

        type(R.id.edtfrgEmail, "eva.fox@student.example");
        tap(R.id.crdFrgRecover);
        StandIns.waitFor(() -> panel() == R.id.ForgetToSuccess);
        // The new password reaches the account's mailbox in the portal store, which the test reads
        // directly.
        assertTrue(StandIns.portal().store().lastMail("eva.fox@student.example").startsWith("Your new password is "));
    }

    @Test
    public void aReturningUserGoesStraightToHome() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setStringData("student_id", "5001");
        preferences.setBooleanData("login", true);
        // open() is not used here: the activity goes straight to Base and finishes, so the spinner
        // wait would have nothing to wait for.
        login = Robolectric.buildActivity(LoginWithProfile.class).setup().get();

        StandIns.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(Base.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
