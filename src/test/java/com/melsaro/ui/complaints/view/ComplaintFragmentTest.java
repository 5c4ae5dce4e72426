/*
 * Drives the complaints screen in a Robolectric test. setUp opens a ComplaintFragment inside a
 * MenuHost and waits until the host reports no pending load. Each test then types into the form,
 * clicks cards, and checks both the rendered rows and the complaint the portal stored. The helpers
 * share the screen and host fields. raise submits a complaint and waits until its title is in row
 * 0, row lays the host out before looking up a position, and stored reads the portal's complaint
 * list for MenuHost.STUDENT by title.
 */
package com.melsaro.ui.complaints.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The complaints screen of the management menu against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintFragmentTest {

    private ComplaintFragment screen;
    private MenuHost host;

    @Before
    public void setUp() {
        screen = new ComplaintFragment();
        host = MenuHost.open(screen);
        // setUp returns only once MenuHost.waiting() is false, so every test starts from a
        // finished first load of the list.
        StandIns.waitFor(() -> !MenuHost.waiting());
    }

    @Test
    public void raisedComplaintIsSentAndListedFirst() {
        raise("Broken heater", "Room 4 is cold.");

        // After a successful send the form is reset, which is why the title field is expected to
        // be empty rather than still holding "Broken heater".
        assertEquals("Your complaint has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.etTitle));
        View row = row(0);
        assertEquals("Broken heater", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Open", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The description is not part of the row layout, so it is checked by reading the portal's
        // stored record back.
        assertEquals("Room 4 is cold.", stored("Broken heater").get("description").getAsString());
    }

    @Test
    public void anEmptyTitleShowsItsMessageAndSendsNothing() {
        ((EditText) view(R.id.etDesc)).setText("No title given.");
        // Only the description is filled, so this click must be rejected before any request:
        // waiting() stays false and the typed description is kept.
        view(R.id.cv_submit).performClick();

        assertEquals("Please enter complain title...", ShadowToast.getTextOfLatestToast());
        assertFalse(MenuHost.waiting());
        assertEquals("No title given.", text(R.id.etDesc));
    }

    @Test
    public void openedThreadTakesAComment() {
        raise("Noisy corridor", "Hard to hear in class.");
        // Row 0 is the complaint just raised, because new complaints are listed first; tapping it
        // opens its comment thread, which hides the form.
        row(0).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());

        assertEquals(View.GONE, view(R.id.lin_complaint_form).getVisibility());
        assertEquals("No messages yet", text(R.id.tvNoMessages));
        ((EditText) view(R.id.edtMessage)).setText("It is still noisy.");
        view(R.id.cvSendMessage).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());

        RecyclerView chat = (RecyclerView) view(R.id.rvComplaintComments);
        assertEquals(View.VISIBLE, chat.getVisibility());
        // The chat list has no child views until it is laid out, so findViewByPosition(0) would
        // return null without this call.
        host.layout();
        assertEquals("It is still noisy.", ((TextView) chat.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvComments)).getText().toString());
        JsonObject comment = stored("Noisy corridor").getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("It is still noisy.", comment.get("comment").getAsString());
        // A comment sent from this screen is expected to be stored with is_submitted_by "person".
        assertEquals("person", comment.get("is_submitted_by").getAsString());
        // closing the thread again leaves nothing to send into
        row(0).performClick();
        assertEquals(View.GONE, view(R.id.lin_message_box).getVisibility());
    }

    @Test
    public void resolvedComplaintIsClosed() {
        raise("Lost library card", "I need a new card.");
        row(0).performClick();
        StandIns.waitFor(() -> !MenuHost.waiting());
        // Resolving goes through a confirmation dialog, and nothing changes until its positive
        // button is clicked.
        view(R.id.cvResComplaint).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The wait is for the closing toast rather than waiting(), since that message is what
        // marks the close as finished.
        StandIns.waitFor(() -> "Your complaint has been closed.".equals(ShadowToast.getTextOfLatestToast()));
        // Status 3 in the stored record corresponds to the "Resolved" label the row shows, and the
        // screen returns to the form with the message box hidden.
        assertEquals(3, stored("Lost library card").get("status").getAsInt());
        assertEquals("Resolved", ((TextView) row(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.lin_complaint_form).getVisibility());
        assertEquals(View.GONE, view(R.id.lin_message_box).getVisibility());
    }

    private void raise(String title, String description) {
        ((EditText) view(R.id.etTitle)).setText(title);
        ((EditText) view(R.id.etDesc)).setText(description);
        view(R.id.cv_submit).performClick();
        StandIns.waitFor(() -> {
            // The adapter stays null until the first list load, and row(0) would fail before then,
            // so the condition returns false in that case and keeps waiting.
            View row = ((RecyclerView) view(R.id.queryRecycler)).getAdapter() == null ? null : row(0);
            return row != null && title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        });
    }

    private View view(int id) {
        return screen.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View row(int position) {
        // Lays the screen out so the layout manager holds row views; on a list that has not been
        // laid out, findViewByPosition returns null.
        host.layout();
        return ((RecyclerView) view(R.id.queryRecycler)).getLayoutManager().findViewByPosition(position);
    }

    private static JsonObject stored(String title) {
        // Queries the portal afresh on each call, so the values reflect the latest write, and
        // returns the first complaint whose title matches exactly.
        for (JsonElement c : MenuHost.portal("get_complaint?type=student&student_id=" + MenuHost.STUDENT).getAsJsonArray("result")) {
            if (title.equals(c.getAsJsonObject().get("title").getAsString())) return c.getAsJsonObject();
        }
        // If no complaint has that title the result is null, and a caller's get(...) on it fails
        // the test.
        return null;
    }
}
