/*
 * Drives the Vocabulary screen under Robolectric after opening it from the dashboard's course_u
 * tile. Its data is set up and checked through MenuHost.portal requests for student 5001, so each
 * test checks both the rows shown and what the store's lists return. Three tests call withGarden
 * to add a Garden topic, read its id as the last entry of the topic list, and finish with an
 * addtopic request carrying is_delete=true for that id. The order is login, then seeding, then
 * open(), then row taps, so that the topic and word are already stored when the screen's lists are
 * read.
 */
package com.melsaro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.TestAppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The older vocabulary screen, opened from the dashboard's tile: a word edited and a topic renamed from their rows. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {

    @Test
    public void aWordRowEditsTheWordAndTheTopicsPencilRenamesIt() {
        // withGarden adds Garden after any existing topics, so the last index, topics.size() - 1,
        // is both Garden's place in the returned array and its row in topic_recycler.
        JsonArray topics = withGarden();
        String garden = topics.get(topics.size() - 1).getAsJsonObject().get("id").getAsString();
        // The word tulip is stored under Garden before the screen opens, so it is the only word
        // once the Garden row is tapped.
        MenuHost.portal("addvocabulary?student_id=5001&topicid=" + garden + "&word=tulip&copytheword=tulip&wordtype=noun&translationmeaning=flower");
        Vocabulary vocabulary = open();
        // Tapping the topic row fills fast_scroller_recycler with that topic's words, which is why
        // row 0 below is tulip.
        Legacy.row(vocabulary, R.id.topic_recycler, topics.size() - 1).performClick();

        View word = Legacy.row(vocabulary, R.id.fast_scroller_recycler, 0);
        // This screen's word rows hide their delete and share icons, leaving a tap on the row as
        // the only way to edit.
        assertEquals(View.GONE, word.findViewById(R.id.ivDeleteItemVocabList).getVisibility());
        assertEquals(View.GONE, word.findViewById(R.id.ivShareItemVocabList).getVisibility());
        // The tap opens the edit dialog, taken as the latest dialog and prefilled with the row's
        // word.
        word.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("tulip", ((EditText) edit.findViewById(R.id.etWordPopupAddWord)).getText().toString());
        ((EditText) edit.findViewById(R.id.etMeaningPopupAddWord)).setText("a spring flower");
        edit.findViewById(R.id.cvSavePopupAddWord).performClick();
        // The save finishes asynchronously, so the test polls until row 0's meaning reads the new
        // text rather than checking straight after the click.
        StandIns.waitFor(() -> "a spring flower".equals(text(Legacy.row(vocabulary, R.id.fast_scroller_recycler, 0), R.id.tvMeaningItemVocabList)));
        // Running 200 ms of main-looper time drains work posted by the save before the pencil is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The pencil sits on the same Garden row, and its dialog is prefilled with the current
        // name, Garden.
        Legacy.row(vocabulary, R.id.topic_recycler, topics.size() - 1).findViewById(R.id.ivEditTopicListItem).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("Garden", ((EditText) rename.findViewById(R.id.topic_edt)).getText().toString());
        ((EditText) rename.findViewById(R.id.topic_edt)).setText("Flowers");
        rename.findViewById(R.id.save).performClick();
        StandIns.waitFor(() -> "Flowers".equals(text(Legacy.row(vocabulary, R.id.topic_recycler, topics.size() - 1), R.id.tvTopicNameTopicListItem)));
        // Reading vocablist back proves the rename and the new meaning reached the store and did
        // not just change the rows.
        assertTrue(MenuHost.portal("vocablist?student_id=5001").toString().contains("\"name\":\"Flowers\""));
        assertTrue(MenuHost.portal("vocablist?student_id=5001").toString().contains("\"translationmeaning\":\"a spring flower\""));
        // taken back: the vocabulary screens' tests read the same store
        MenuHost.portal("addtopic?student_id=5001&topicid=" + garden + "&is_delete=true");
    }

    /**
     * Covers the case where a saved word's topic is selected again while the list reload answers
     * just before that selection's click is due.
     */
    @Test
    public void aSavedWordsTopicIsReselectedWhenTheReloadAnswersJustBeforeTheReselectsClick() {
        // As in the first test, Garden is the last topic, but no word is stored before the screen
        // opens, so Add_word supplies the only one.
        JsonArray topics = withGarden();
        String garden = topics.get(topics.size() - 1).getAsJsonObject().get("id").getAsString();
        Vocabulary vocabulary = open();
        // The Runnable from hold for "/vocablist?" is run at the point where the reload is meant
        // to answer, so the test picks the moment the reply arrives.
        Runnable reload = TestAppController.hold("/vocablist?");
        // Add_word is handed a shown dialog, and its dismissal is what the wait below watches to
        // know the save went through.
        Dialog add = new Dialog(vocabulary);
        add.show();

        // The word tulip with type noun and meaning flower is saved under the Garden id, and the
        // remaining fields are left empty.
        vocabulary.Add_word("tulip", "noun", "tulip", "", "flower", "", "", "", "", garden, "", add);
        StandIns.waitFor(() -> !add.isShowing());
        // the reload answers as the reselect falls due, with the screen waiting to be laid out
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Requesting layout leaves the topic list waiting to be laid out when the reload answers,
        // which is the timing under test.
        vocabulary.findViewById(R.id.topic_recycler).requestLayout();
        reload.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Row 0 showing tulip after the looper runs shows that Garden was selected again and its
        // words were reloaded.
        assertEquals("tulip", text(Legacy.row(vocabulary, R.id.fast_scroller_recycler, 0), R.id.tvWordItemVocabList));
        // taken back
        MenuHost.portal("addtopic?student_id=5001&topicid=" + garden + "&is_delete=true");
    }

    @Test
    public void theTabsOfAScreenOpenedOfflineShowNoWords() {
        // The dashboard opens while online, and the network is switched off only afterwards, so
        // just the Vocabulary screen opens offline.
        Legacy.login();
        Dashboard dashboard = Legacy.dashboard();
        StandIns.network(false);
        dashboard.findViewById(R.id.course_u).performClick();
        Vocabulary vocabulary = Legacy.next(dashboard, Vocabulary.class);

        vocabulary.findViewById(R.id.topics).performClick();
        // With nothing loaded offline, the topics tab answers with a toast, and the A–Z tab shows
        // an empty list with zero items.
        assertEquals("No words added for this topic.", ShadowToast.getTextOfLatestToast());
        vocabulary.findViewById(R.id.a_to_z).performClick();
        assertEquals(0, ((RecyclerView) vocabulary.findViewById(R.id.fast_scroller_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void sharingAsksForStorageAloneAndAsksAgainAfterARefusal() {
        // Sharing needs a topic with a word selected, so Garden and tulip are set up as in the
        // first test.
        JsonArray topics = withGarden();
        String garden = topics.get(topics.size() - 1).getAsJsonObject().get("id").getAsString();
        MenuHost.portal("addvocabulary?student_id=5001&topicid=" + garden + "&word=tulip&copytheword=tulip&wordtype=noun&translationmeaning=flower");
        Vocabulary vocabulary = open();
        Legacy.row(vocabulary, R.id.topic_recycler, topics.size() - 1).performClick();

        // The share tap asks for exactly the read and write storage permissions, in that order,
        // and nothing else.
        vocabulary.findViewById(R.id.share_note).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(vocabulary).getLastRequestedPermission().requestedPermissions);
        // declined once: asked again for the same two
        shadowOf(vocabulary.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A refusal while a rationale is due leads the screen to request the same two permissions
        // again.
        StandIns.answerPermissions(vocabulary, PackageManager.PERMISSION_DENIED);
        assertArrayEquals(storage, shadowOf(vocabulary).getLastRequestedPermission().requestedPermissions);

        // The shadow application is granted both permissions so that later permission checks pass,
        // and then a granted answer is delivered.
        shadowOf(vocabulary.getApplication()).grantPermissions(storage);
        StandIns.answerPermissions(vocabulary, PackageManager.PERMISSION_GRANTED);
        // The chooser may start after posted work, so the test waits until a next activity is
        // queued before reading its action.
        StandIns.waitFor(() -> shadowOf(vocabulary).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(vocabulary).getNextStartedActivity().getAction());
        // taken back
        MenuHost.portal("addtopic?student_id=5001&topicid=" + garden + "&is_delete=true");
    }

    /** Logs the student in and adds the topic Garden, the last of the topics returned. */
    private static JsonArray withGarden() {
        // The login comes first because the dashboard and the student 5001 requests below depend
        // on it.
        Legacy.login();
        MenuHost.portal("addtopic?student_id=5001&name=Garden");
        // The result array lists the topics, with Garden last, and callers take its final entry
        // for the Garden id.
        return MenuHost.portal("vocabtopiclist?student_id=5001").getAsJsonArray("result");
    }

    /** The screen, opened from the dashboard's tile. */
    private static Vocabulary open() {
        // The screen is reached through the dashboard tile, the same way a user opens it, and not
        // built directly.
        Dashboard dashboard = Legacy.dashboard();
        dashboard.findViewById(R.id.course_u).performClick();
        return Legacy.next(dashboard, Vocabulary.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
