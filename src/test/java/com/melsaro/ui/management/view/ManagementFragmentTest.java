/*
 * Opens each screen of the management menu through MenuHost.menu(position), checks which fragment
 * class sits at that position, and asserts what the screen shows from the portal: attendance
 * chart, timetable, attendance log, courses, tutorials, fees, certificate and policies. open
 * stores the host's activity and fragment view in fields that the helpers read. layout idles the
 * main looper and gives a view a fixed 1080 by 5000 size so RecyclerViews create their rows, and
 * row and text read from those rows. Documents are checked through documentShown, which reads the
 * URL loaded into the latest dialog's web view.
 */
package com.melsaro.ui.management.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.activity.AttendanceLog;
import com.melsaro.fragments.TutorialsFragment;
import com.melsaro.profile_section.PolicyFragment;
import com.melsaro.ui.certificate_details.CertificateDetailsFragment;
import com.melsaro.ui.course.view.CourseFragment;
import com.melsaro.ui.fees.view.FeesFragment;
import com.melsaro.ui.timetable_attendance.view.TimetableAttendanceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The management menu's screens, each opened from the drawer's management entry and the menu, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManagementFragmentTest {

    private AppCompatActivity activity;
    private View screen;

    @Test
    public void attendanceRatiosPerClassFillThePieChart() throws Exception {
        open(0, TimetableAttendanceFragment.class);
        RecyclerView classes = screen.findViewById(R.id.rvAttendanceSheet);
        StandIns.waitFor(() -> classes.getAdapter() != null);
        // Rows exist only after the screen is measured and laid out, which row() needs.
        layout();

        // GES Pre-Intermediate A: present 1, late 1, absent 1 of 3
        assertEquals("66.67%", text(row(classes, 0), R.id.txtattendance));
        // Present and late both count as attended: (1 + 1) / 3 gives "66.67%" on the row,
        // "2.0/3.0" in the summary, and slices of 2 attended and 1 absent.
        assertEquals("2.0/3.0", summary(R.id.txttotal));
        assertEquals(List.of(2f, 1f), slices());

        // AES Elementary B: present 1, authorised absence 1 of 2
        row(classes, 1).findViewById(R.id.class_name).performClick();
        // The authorised absence counts as attended and not as absent: 2.0/2.0, an absent count of
        // "0.0", and slices of 2 and 0.
        assertEquals("2.0/2.0", summary(R.id.txttotal));
        assertEquals("0.0", summary(R.id.txtab));
        assertEquals(List.of(2f, 0f), slices());
    }

    @Test
    public void theTimetablePickerOpensTheTimetable() {
        open(0, TimetableAttendanceFragment.class);
        View picker = screen.findViewById(R.id.relTimetable);
        StandIns.waitFor(() -> {
            // The click is repeated inside the wait because the picker only opens a list dialog
            // once timetables have loaded; the loop ends when the latest dialog has rvItems.
            picker.performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.rvItems) != null;
        });
        RecyclerView titles = ShadowDialog.getLatestDialog().findViewById(R.id.rvItems);
        layout(titles);
        for (int i = 0; i < titles.getAdapter().getItemCount(); i++) {
            // Clicks every row whose name matches; if none does, the document check below fails on
            // whatever the latest dialog shows.
            if (text(row(titles, i), R.id.tvItemName).equals("AES autumn term")) row(titles, i).performClick();
        }

        assertTrue(documentShown().endsWith("/files/timetable-402.pdf"));
        // After a timetable is opened, the picker's label reads "View Timetable".
        assertEquals("View Timetable", text(screen, R.id.time_txt));
    }

    @Test
    public void theAttendanceLogListsEveryLessonNewestFirst() {
        open(0, TimetableAttendanceFragment.class);
        screen.findViewById(R.id.relAttendanceLog).performClick();
        // The attendance log is a separate activity, so the intent is read from the activity and
        // then started by hand with Robolectric.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttendanceLog.class.getName(), started.getComponent().getClassName());

        AttendanceLog log = Robolectric.buildActivity(AttendanceLog.class, started).setup().get();
        RecyclerView lessons = log.findViewById(R.id.rvAttendanceSheet);
        StandIns.waitFor(() -> lessons.getAdapter() != null);
        layout(lessons);
        // The log lists five lessons with the newest first: row 0 is Friday 6 September and row 4
        // is Monday 2 September.
        assertEquals(5, lessons.getAdapter().getItemCount());
        assertEquals("Fri,6 Sep 2024", text(row(lessons, 0), R.id.tvDateAtteSheet));
        assertEquals("AB", text(row(lessons, 0), R.id.tvAttendanceAtteSheet));
        assertEquals("AAB", text(row(lessons, 1), R.id.tvAttendanceAtteSheet));
        assertEquals("Mon,2 Sep 2024", text(row(lessons, 4), R.id.tvDateAtteSheet));
    }

    @Test
    public void coursesShowTheirLevelAndOpenTheEnrolmentLetter() {
        open(1, CourseFragment.class);
        RecyclerView courses = screen.findViewById(R.id.rvCourseLevel);
        StandIns.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
        layout();

        // The title puts the course name and its upper-case level on two lines.
        assertEquals("General English\nPRE-INTERMEDIATE", text(row(courses, 0), R.id.listTitle));
        assertEquals("Academic English\nELEMENTARY", text(row(courses, 1), R.id.listTitle));
        assertEquals("120", text(row(courses, 0), R.id.tvCourseHours));
        row(courses, 1).findViewById(R.id.cvCourseEnrLetter).performClick();
        // Row 1's letter URL contains the student id 5001 and the course id 2.
        assertTrue(documentShown().endsWith("/files/enrolment-5001-2.pdf"));
    }

    @Test
    public void aTutorialOpensWithItsDetails() {
        open(2, TutorialsFragment.class);
        RecyclerView tutorials = screen.findViewById(R.id.rvTutorialList);
        StandIns.waitFor(() -> tutorials.getAdapter() != null);
        layout();
        assertEquals(2, tutorials.getAdapter().getItemCount());

        row(tutorials, 0).findViewById(R.id.ivViewTutorial).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The dialog's fields are searched under its content view.
        assertEquals("20-09-2024 10:00", text(detail.findViewById(android.R.id.content), R.id.txtTDateNew));
        assertEquals("Mark Taylor", text(detail.findViewById(android.R.id.content), R.id.txtTeacherNameNew));
        assertEquals("Extra speaking practice set.", text(detail.findViewById(android.R.id.content), R.id.txtATakenNew));
    }

    @Test
    public void aTutorialFoundBySearchOpensItsOwnDetails() {
        open(2, TutorialsFragment.class);
        RecyclerView tutorials = screen.findViewById(R.id.rvTutorialList);
        StandIns.waitFor(() -> tutorials.getAdapter() != null);
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("sara");
        layout();
        assertEquals(1, tutorials.getAdapter().getItemCount());

        row(tutorials, 0).findViewById(R.id.ivViewTutorial).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Sara Khan", text(detail.findViewById(android.R.id.content), R.id.txtTeacherNameNew));
    }

    @Test
    public void feesShowTheInvoiceAndItsReceipts() {
        open(3, FeesFragment.class);
        RecyclerView invoices = screen.findViewById(R.id.RVMainFeesCard);
        StandIns.waitFor(() -> invoices.getAdapter() != null);
        layout();

        View invoice = row(invoices, 0);
        assertEquals("£1200", text(invoice, R.id.txtcamout));
        assertEquals("£600", text(invoice, R.id.txtcpaidamouato));
        ProgressBar paid = invoice.findViewById(R.id.fees_progressbar);
        // The progress bar's value equals the paid amount of 600, out of the invoice's 1200.
        assertEquals(600, paid.getProgress());
        invoice.findViewById(R.id.linvoice).performClick();
        assertTrue(documentShown().endsWith("/files/invoice-701.pdf"));

        RecyclerView receipts = invoice.findViewById(R.id.rcyFeesCard);
        // Receipts are a nested list inside the invoice row, each with its own PDF link.
        row(receipts, 0).findViewById(R.id.relpdfpol).performClick();
        assertTrue(documentShown().endsWith("/files/receipt-711.pdf"));
    }

    @Test
    public void theCertificateIsShownViewedDownloadedAndShared() throws Exception {
        // the device's shared storage, with the public folders in it
        Path storage = Files.createTempDirectory("storage");
        // Both the storage root and the public folders point at the same temporary directory, so
        // the Downloads folder lands inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // the FileProvider keeps the folders of the JVM's first test: it reads this storage afresh
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
        open(4, CertificateDetailsFragment.class);
        StandIns.waitFor(() -> text(screen, R.id.tv_studentName).equals("Anna Smith"));
        assertEquals("Level certificate", text(screen, R.id.tv_certificateType));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLCertificateButtons).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivBackHeaderCourse).getVisibility());
        // every stage passed: pending, the academy's and the final check, and the certificate made
        for (int stage : new int[]{R.id.ivCirclePending, R.id.ivCircleAcademyVerification, R.id.ivCircleIEUKVerification, R.id.ivCircleCertificateVerification}) {
            ImageView circle = screen.findViewById(stage);
            // Each stage's circle is checked by the resource id its drawable was created from;
            // pink_circle marks a passed stage.
            assertEquals(R.drawable.pink_circle, shadowOf(circle.getDrawable()).getCreatedFromResId());
        }

        screen.findViewById(R.id.linViewCertificate).performClick();
        assertTrue(documentShown().endsWith("/files/certificate-MEL-GES-0001.pdf"));

        // Share asks for the storage permissions first; the answer, allowed, goes back to the screen, which
        // fetches the file and hands it on: a share, as the button asked
        screen.findViewById(R.id.linShareCertifcate).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. Taking it here leaves the share chooser as the next started
        // activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every requested permission
        // is reported as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "certificate-MEL-GES-0001.pdf");
        // The downloaded file is checked to begin with the "%PDF" header.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
        // The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Download fetches the file as Share does when it is not stored, then opens it
        assertTrue(file.delete());
        screen.findViewById(R.id.linDownload).performClick();
        StandIns.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Download opens the file through a FileProvider content URI under public_downloads, while
        // Share passes a plain file URI.
        assertEquals("content://com.melsaro.provider/public_downloads/certificate-MEL-GES-0001.pdf", viewer.getData().toString());
        assertTrue(file.exists());
    }

    @Test
    public void aPolicyOpensFromTheList() {
        open(6, PolicyFragment.class);
        RecyclerView policies = screen.findViewById(R.id.policy_recycler);
        StandIns.waitFor(() -> policies.getAdapter() != null);
        layout();

        assertEquals("Complaints policy", text(row(policies, 1), R.id.txtnampol));
        assertEquals("01-08-2024", text(row(policies, 1), R.id.txtdatepol));
        row(policies, 1).findViewById(R.id.crdView).performClick();
        assertTrue(documentShown().endsWith("/files/policy-602.pdf"));
    }

    /** Opens the menu's screen at the given position, of the given kind, and keeps its view. */
    private void open(int position, Class<? extends Fragment> kind) {
        MenuHost host = MenuHost.menu(position);
        // Fails at once if the menu position holds a different fragment class than the test
        // expects.
        assertEquals(kind, host.screen.getClass());
        activity = host.activity;
        screen = host.screen.getView();
    }

    /** The address the web view dialog last loaded, without the document viewer's prefix. */
    private static String documentShown() {
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webImage);
        String url = shadowOf(page).getLastLoadedUrl();
        assertNotNull(url);
        // Returns what follows "&url=", for example ".../files/policy-602.pdf" from a viewer
        // address that ends in "&url=.../files/policy-602.pdf".
        return url.substring(url.indexOf("&url=") + 5);
    }

    /** A count beside the attendance chart (the class rows have their own). */
    private String summary(int id) {
        // Looks up the id inside the chart's parent, because the class rows reuse the same ids and
        // a search from the screen could find a row's field first.
        return text((View) screen.findViewById(R.id.piechartAttendance).getParent(), id);
    }

    /** The values of the slices the fragment hands the attendance chart, in order. */
    private List<Float> slices() throws ReflectiveOperationException {
        // Reads the chart's non-public data field by reflection to get the entries exactly as the
        // fragment set them.
        Field data = PieChart.class.getDeclaredField("data");
        data.setAccessible(true);
        List<Float> values = new ArrayList<>();
        for (PieEntry entry : ((PieData) data.get(screen.findViewById(R.id.piechartAttendance))).getDataSet().getEntries()) {
            values.add(entry.getValue());
        }
        return values;
    }

    private void layout() {
        layout(screen);
    }

    private static void layout(View view) {
        // Runs pending main-looper tasks, such as adapter updates, before measuring, so the layout
        // sees the latest data.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    private static View row(RecyclerView list, int position) {
        // Returns the row's view; findViewHolderForAdapterPosition gives null for a list that has
        // not been laid out, so callers run layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
