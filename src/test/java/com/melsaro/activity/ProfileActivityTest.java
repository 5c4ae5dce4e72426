/*
 * Drives the older profile and the screens its cards open, each reached the way the app reaches
 * it. setUp logs in through Legacy, opens the dashboard and starts the profile from the intent its
 * avatar click sent. open clicks a card and starts the screen that card requested, and hosted
 * checks the fragment a FragmentScreen shows. MenuHost.portal reads the portal's store back, to
 * check what a screen sent rather than only what it shows. StandIns.network switches the device's
 * connectivity off and on around a screen's start.
 */
package com.melsaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.TestAppController;
import com.melsaro.profile_section.EmergencyContact;
import com.melsaro.profile_section.ILPFragment;
import com.melsaro.profile_section.PolicyFragment;
import com.melsaro.profile_section.Profile_complaints;
import com.melsaro.profile_section.Profile_complaints_Comment;
import com.melsaro.profile_section.Profile_tutorials;
import com.melsaro.ui.course.view.CourseFragment;
import com.melsaro.ui.fees.view.FeesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older profile, opened from the dashboard, and the sections its cards open, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private ProfileActivity profile;

    @Before
    public void setUp() {
        Legacy.login();
        Dashboard dashboard = Legacy.dashboard();
        // The profile is started from the intent the dashboard's imgprofile click sends, so it
        // gets the extras the app passes it.
        dashboard.findViewById(R.id.imgprofile).performClick();
        profile = Legacy.next(dashboard, ProfileActivity.class);
    }

    @Test
    public void profileShowsTheStudent() {
        assertEquals("Hello Ms Anna Smith", text(profile, R.id.student_greeting_name));
        assertEquals("anna.smith@student.example", text(profile, R.id.student_email));
        assertEquals("MEL001", text(profile, R.id.franchise_id));
        // course_subscription joins the level, the level name and the course kinds with line
        // breaks.
        assertEquals("Level 2\nPRE-INTERMEDIATE\nGES and AES", text(profile, R.id.course_subscription));
        assertEquals("01-09-2025", text(profile, R.id.course_subscription_expiry_date));
        // The adapter's count is checked rather than its rows, so no layout pass is needed.
        assertEquals(2, ((RecyclerView) profile.findViewById(R.id.rvClassList)).getAdapter().getItemCount());
    }

    @Test
    public void emergencyContactsShowTheStudentsRecord() {
        EmergencyContact screen = open(R.id.emergency_contact_n, EmergencyContact.class);

        // The first contact's block is filled from the record, and the second slot shows
        // LLAddContect2.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLContact1).getVisibility());
        assertEquals("John Smith", text(screen, R.id.txtname));
        assertEquals("Father", text(screen, R.id.txtstatus));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLAddContect2).getVisibility());
        assertEquals("None", text(screen, R.id.medicaldetails));
    }

    @Test
    public void anEmergencyContactSavedAfterAnOfflineStartKeepsTheRestOfTheRecord() {
        // With the network down as the screen starts, it loads no record; the network comes back
        // before the form is saved.
        StandIns.network(false);
        EmergencyContact screen = open(R.id.emergency_contact_n, EmergencyContact.class);
        StandIns.network(true);
        screen.findViewById(R.id.edit_contact1_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtname)).setText("John Smith");
        ((EditText) form.findViewById(R.id.edtstatus)).setText("Father");
        ((EditText) form.findViewById(R.id.edtnumber)).setText("7700900456");
        ((EditText) form.findViewById(R.id.edtemail)).setText("john.smith@family.example");

        // the first save loads the record, the second sends it
        for (int i = 0; i < 2; i++) {
            // Each click waits for the request queue to empty, so the second save sends the record
            // that the first one loaded.
            form.findViewById(R.id.btnsbm).performClick();
            StandIns.waitFor(() -> TestAppController.pendingRequests() == 0);
        }

        // medical_record and firstname must survive the save, which shows the whole record was
        // sent and not just the contact fields.
        JsonObject record = MenuHost.portal("student_details?student_id=" + MenuHost.STUDENT).getAsJsonObject("result");
        assertEquals("None", record.get("medical_record").getAsString());
        assertEquals("Anna", record.get("firstname").getAsString());
        assertEquals("John Smith", text(screen, R.id.txtname));
    }

    @Test
    public void tutorialOpensItsDetails() {
        Profile_tutorials screen = open(R.id.tutorials_n, Profile_tutorials.class);
        View row = Legacy.row(screen, R.id.policy_recycler, 0);
        assertEquals("Mark Taylor", ((TextView) row.findViewById(R.id.tvTeacherName)).getText().toString());

        // ivViewTutorial opens a dialog of the tutorial's details, which getLatestDialog returns.
        row.findViewById(R.id.ivViewTutorial).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("20-09-2024", ((TextView) details.findViewById(R.id.txtTDate)).getText().toString());
        assertEquals("Extra speaking practice set.", ((TextView) details.findViewById(R.id.txtAtaken)).getText().toString());
    }

    @Test
    public void tutorialFoundBySearchOpensItsOwnDetails() {
        Profile_tutorials screen = open(R.id.tutorials_n, Profile_tutorials.class);
        ((EditText) screen.findViewById(R.id.edtsearch)).setText("sara");
        // After filtering by sara, the matching tutorial sits at row 0, and its details must be
        // its own and not those of the row that held 0 before filtering.
        View row = Legacy.row(screen, R.id.policy_recycler, 0);
        assertEquals("Sara Khan", ((TextView) row.findViewById(R.id.tvTeacherName)).getText().toString());

        row.findViewById(R.id.ivViewTutorial).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("06-09-2024", ((TextView) details.findViewById(R.id.txtTDate)).getText().toString());
        assertEquals("Essay plan to hand in.", ((TextView) details.findViewById(R.id.txtAtaken)).getText().toString());
    }

    @Test
    public void complaintOpensItsThreadWhichTakesAComment() {
        Profile_complaints screen = open(R.id.complaint_n, Profile_complaints.class);
        ((EditText) screen.findViewById(R.id.edttitle)).setText("Broken locker");
        ((EditText) screen.findViewById(R.id.edtdescription)).setText("Locker 12 does not close.");
        // Submitting posts the complaint and reloads the list; the wait ends once MenuHost reports
        // nothing waiting.
        screen.findViewById(R.id.submit_attendance_btn).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());
        // The new complaint is expected at row 0 of the list.
        View row = Legacy.row(screen, R.id.queryRecycler, 0);
        assertEquals("Broken locker", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.performClick();
        Profile_complaints_Comment thread = Legacy.next(screen, Profile_complaints_Comment.class);
        assertEquals("Broken locker", text(thread, R.id.tvComplaintTitle));
        // A new complaint's thread starts with no messages.
        assertEquals("No messages yet", text(thread, R.id.tvNoMessages));
        ((EditText) thread.findViewById(R.id.edtMessage)).setText("Still broken today.");
        thread.findViewById(R.id.cvSendMessage).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());

        View comment = Legacy.row(thread, R.id.rvComplaintComments, 0);
        assertEquals("Still broken today.", ((TextView) comment.findViewById(R.id.tvComments)).getText().toString());
        // complaint reads the comment back from the portal's record, so it must have been stored
        // and not just shown.
        assertEquals("Still broken today.", complaint("Broken locker").getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void timetableShowsTheClassesAttendanceAndOpensTheLog() {
        TimetableAttendance screen = open(R.id.timetable_n, TimetableAttendance.class);
        // GES Pre-Intermediate A: present 1, late 1, absent 1 of 3
        assertEquals("66.67%", ((TextView) Legacy.row(screen, R.id.rvAttendanceSheet, 0).findViewById(R.id.txtattendance)).getText().toString());

        screen.findViewById(R.id.relAttendanceLog).performClick();
        // Legacy.next fails unless the attendance log is the screen that was started.
        Legacy.next(screen, AttendanceLog.class);
    }

    @Test
    public void certificateShowsTheCoursesAssessmentStatus() {
        Certifications screen = open(R.id.award_n, Certifications.class);
        screen.findViewById(R.id.ges_certificate).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());

        assertEquals("PRE-INTERMEDIATE", text(screen, R.id.levelTitleTxt));
        assertEquals("GES : LEVEL 2", text(screen, R.id.levelTxt));
        // Without the assessment done, the info text shows and the certificate layout stays GONE.
        assertEquals("You need to complete the assessment to get a certificate.", text(screen, R.id.info_text));
        assertEquals(View.GONE, screen.findViewById(R.id.view_certificate_main_layout).getVisibility());
    }

    @Test
    public void fragmentsItStartsAsScreensOpen() {
        // The fees, policy, ILP and course cards all open FragmentScreen, each with a different
        // fragment.
        Fragment fees = hosted(R.id.course_fees_n);
        assertTrue(fees instanceof FeesFragment);
        assertTrue(hosted(R.id.policy_n) instanceof PolicyFragment);
        assertTrue(hosted(R.id.ilp_n) instanceof ILPFragment);
        assertTrue(hosted(R.id.course_n) instanceof CourseFragment);
    }

    private <T extends Activity> T open(int card, Class<T> screen) {
        profile.findViewById(card).performClick();
        return Legacy.next(profile, screen);
    }

    /** The fragment that the card's screen shows. */
    private Fragment hosted(int card) {
        FragmentScreen screen = open(card, FragmentScreen.class);
        // get(0) takes the first fragment the manager holds, the one the card asked the screen to
        // show.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        // A fragment that was added but whose view is not shown fails here.
        assertTrue(fragment.getView().isShown());
        return fragment;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject complaint(String title) {
        // Returns the first complaint whose title matches, or null when none does.
        for (JsonElement c : MenuHost.portal("get_complaint?type=student&student_id=" + MenuHost.STUDENT).getAsJsonArray("result")) {
            if (title.equals(c.getAsJsonObject().get("title").getAsString())) return c.getAsJsonObject();
        }
        return null;
    }
}
