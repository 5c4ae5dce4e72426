package com.melsaro.profile_section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.activity.Legacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older profile's sections against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSectionTest {

    @Before
    public void setUp() {
        Legacy.login();
    }

    @Test
    public void emergencyContactsShowTheStudentsRecord() {
        EmergencyContact screen = Legacy.start(EmergencyContact.class);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLContact1).getVisibility());
        assertEquals("John Smith", text(screen, R.id.txtname));
        assertEquals("Father", text(screen, R.id.txtstatus));
        assertEquals("john.smith@family.example", text(screen, R.id.txtemail));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LLAddContect2).getVisibility());
        assertEquals("None", text(screen, R.id.medicaldetails));
    }

    @Test
    public void tutorialOpensItsDetails() {
        Profile_tutorials screen = Legacy.start(Profile_tutorials.class);
        View row = Legacy.row(screen, R.id.policy_recycler, 0);
        assertEquals("Mark Taylor", ((TextView) row.findViewById(R.id.tvTeacherName)).getText().toString());

        row.findViewById(R.id.ivViewTutorial).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("20-09-2024", ((TextView) details.findViewById(R.id.txtTDate)).getText().toString());
        assertEquals("Extra speaking practice set.", ((TextView) details.findViewById(R.id.txtAtaken)).getText().toString());
    }

    @Test
    public void teacherEvaluationIsSentAndListed() {
        profile_feedback screen = Legacy.start(profile_feedback.class);
        screen.findViewById(R.id.tvAddFeedback).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.rel_teacher_name).performClick();
        Dialog teachers = ShadowDialog.getLatestDialog();
        MenuHost.layout(teachers);
        ((RecyclerView) teachers.findViewById(R.id.rvItems)).getLayoutManager().findViewByPosition(0).performClick();
        MenuHost.layout(form);
        ((RecyclerView) form.findViewById(R.id.rvFaciFormDialog)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.linThree).performClick();
        form.findViewById(R.id.save_).performClick();

        StandIns.waitFor(() -> !form.isShowing() && !MenuHost.waiting());
        View row = Legacy.row(screen, R.id.policy_recycler, 0);
        assertTrue(((TextView) row.findViewById(R.id.tvFeedbackType)).getText().toString().startsWith("Teacher Feedback - "));
    }

    @Test
    public void complaintOpensItsThreadWhichTakesAComment() {
        Profile_complaints screen = Legacy.start(Profile_complaints.class);
        ((EditText) screen.findViewById(R.id.edttitle)).setText("Broken locker");
        ((EditText) screen.findViewById(R.id.edtdescription)).setText("Locker 12 does not close.");
        screen.findViewById(R.id.submit_attendance_btn).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());
        View row = Legacy.row(screen, R.id.queryRecycler, 0);
        assertEquals("Broken locker", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.performClick();
        Profile_complaints_Comment thread = Legacy.next(screen, Profile_complaints_Comment.class);
        assertEquals("Broken locker", text(thread, R.id.tvComplaintTitle));
        assertEquals("No messages yet", text(thread, R.id.tvNoMessages));
        ((EditText) thread.findViewById(R.id.edtMessage)).setText("Still broken today.");
        thread.findViewById(R.id.cvSendMessage).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());

        View comment = Legacy.row(thread, R.id.rvComplaintComments, 0);
        assertEquals("Still broken today.", ((TextView) comment.findViewById(R.id.tvComments)).getText().toString());
        assertEquals("Still broken today.", stored("Broken locker").getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject stored(String title) {
        for (JsonElement c : MenuHost.portal("get_complaint?type=student&student_id=" + MenuHost.STUDENT).getAsJsonArray("result")) {
            if (title.equals(c.getAsJsonObject().get("title").getAsString())) return c.getAsJsonObject();
        }
        return null;
    }
}
