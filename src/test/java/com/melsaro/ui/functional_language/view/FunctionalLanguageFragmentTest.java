/*
 * Signs a student in, opens the functional language screen from the navigation menu, and waits
 * until the portal's two phrases are listed. It then picks topics from the filter dialog by row.
 * Row 2 narrows the list to the one "Asking for help" phrase, whose text is checked in the row's
 * WebView, and row 0 brings both phrases back.
 */
package com.melsaro.ui.functional_language.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.ui.Student;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The functional language phrases from the portal, filtered by their topic. */
@RunWith(RobolectricTestRunner.class)
public class FunctionalLanguageFragmentTest {

    @Test
    public void listsThePhrasesAndFiltersThemByTopic() {
        Student.signIn();
        FunctionalLanguageFragment screen = Student.open(R.id.nav_fun_lang);
        RecyclerView list = screen.getView().findViewById(R.id.rvFunctionalLanguage);
        // Both checks are needed: the adapter is null before the first load, and only after that
        // can its count reach 2.
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        screen.getView().findViewById(R.id.topicFilter).performClick();
        // Picking a topic replaces the list, so the following wait is for the count to drop to 1
        // rather than for a new adapter.
        Student.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvItems), 2);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // The chosen topic appears both in the filter's own label and on the remaining row.
        assertEquals("Asking for help", ((TextView) screen.getView().findViewById(R.id.topic_txt)).getText().toString());
        assertEquals("Asking for help", ((TextView) Student.row(list, 0).findViewById(R.id.txtTopicName)).getText().toString());
        WebView phrase = Student.row(list, 0).findViewById(R.id.webviewWord);
        // The phrase is rendered as HTML in a WebView, so its text is read from the data last
        // passed to loadDataWithBaseURL, not from a TextView.
        assertTrue(shadowOf(phrase).getLastLoadDataWithBaseURL().data.contains("Could you help me, please?"));

        screen.getView().findViewById(R.id.topicFilter).performClick();
        // Choosing row 0 of the same dialog returns the list to both phrases, as the next wait for
        // a count of 2 shows.
        Student.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvItems), 0);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
