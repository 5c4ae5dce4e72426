/*
 * Exercises the vocabulary screen under Robolectric against the portal. Each test signs the
 * student in, often seeds topics and words directly through portal calls (topic, word), opens the
 * screen from the drawer and then drives its lists and dialogs. Results are read in two ways: from
 * the texts that rows show (texts, row by row through Student.row) and from what the portal stores
 * (topics, words). Several tests advance the main looper by set delays, since the screen reselects
 * a saved word's topic a short time after the save. Those tests cover an empty first session, a
 * topic row off screen, and a reload that answers just as the reselect falls due.
 */
package com.melsaro.ui.vocabulary.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.MenuHost;
import com.melsaro.R;
import com.melsaro.StandIns;
import com.melsaro.TestAppController;
import com.melsaro.ui.Student;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The student's own vocabulary: words by topic and A to Z; topics and words added, edited, deleted; a word shared. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyFragmentTest {

    @Test
    public void showsATopicsWordsAndAllWordsFromAToZAndExportsThem() throws Exception {
        Student.signIn();
        // Two words go under Kitchen and one under Travel. The topic view must therefore filter by
        // topic, while the A to Z view must merge all three.
        String kitchen = topic("Kitchen");
        word(kitchen, "spoon", "noun", "a tool to eat soup");
        word(kitchen, "Fork", "noun", "a tool with prongs");
        word(topic("Travel"), "ticket", "noun", "a paper to travel");
        VocabularyFragment screen = Student.open(R.id.nav_vocab);
        RecyclerView topics = screen.getView().findViewById(R.id.rvTopicsVocabulary);
        RecyclerView words = screen.getView().findViewById(R.id.rvVocabulary);
        StandIns.waitFor(() -> words.getAdapter() != null && topics.getAdapter() != null
                && texts(topics, R.id.tvTopicNameTopicListItem).contains("Kitchen"));

        Student.tapRow(topics, texts(topics, R.id.tvTopicNameTopicListItem).indexOf("Kitchen"));
        // After Kitchen's row is tapped, only its two words show, and ticket from Travel does not.
        assertEquals("[Fork, spoon]", texts(words, R.id.tvWordItemVocabList).toString());

        screen.getView().findViewById(R.id.linAtoZVocabulary).performClick();
        RecyclerView all = screen.getView().findViewById(R.id.fast_scroller_recycler);
        List<String> aToZ = texts(all, R.id.tvWordItemVocabList);
        assertTrue(aToZ.containsAll(List.of("Fork", "spoon", "ticket")));
        List<String> sorted = new ArrayList<>(aToZ);
        sorted.sort(String::compareToIgnoreCase);
        // The A to Z list must already be in case-insensitive order. A copy sorted with
        // compareToIgnoreCase must equal it, so the three seeded words read Fork, spoon, ticket.
        assertEquals(sorted, aToZ);

        screen.getView().findViewById(R.id.linShareVocabulary).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Sharing first asks for both storage permissions together.
        assertArrayEquals(storage, shadowOf(screen.getActivity()).getLastRequestedPermission().requestedPermissions);
        // declined once: asked again for the same two
        shadowOf(screen.getActivity().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Both permissions are answered as denied while the rationale flag is set for the write
        // permission.
        StandIns.answerPermissions(screen.getActivity(), PackageManager.PERMISSION_DENIED);
        assertArrayEquals(storage, shadowOf(screen.getActivity()).getLastRequestedPermission().requestedPermissions);

        // Student.sharedPdf returns the exported file's text. The checks look for column headings
        // written side by side, and for a row laid out as topic, word, type and copied word, here
        // Travel ticket noun ticket.
        String pdf = Student.sharedPdf(screen, R.id.linShareVocabulary, storage);
        assertTrue(pdf.contains("Word TypeCopy the word"));
        assertTrue(pdf.contains("Travel ticket noun ticket"));

        // a folder that can't be written: no PDF, and the wait ends
        File folder = new File(Environment.getExternalStorageDirectory(), ".IEUK/Vocabulary");
        // Empties and removes the export folder, then puts a plain file at its path. The next
        // share then has nowhere to write its PDF.
        for (File made : folder.listFiles()) made.delete();
        assertTrue(folder.delete() && folder.createNewFile());
        screen.getView().findViewById(R.id.linShareVocabulary).performClick();
        // The latest dialog shown during the attempt must have closed, and no activity must have
        // been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen.getActivity()).getNextStartedActivity());
    }

    @Test
    public void addsRenamesAndDeletesATopic() throws Exception {
        Student.signIn();
        VocabularyFragment screen = Student.open(R.id.nav_vocab);
        RecyclerView topics = screen.getView().findViewById(R.id.rvTopicsVocabulary);
        RecyclerView words = screen.getView().findViewById(R.id.rvVocabulary);
        // The wait ends either on a toast or once the word list has an adapter; either way the
        // screen has finished its first load.
        StandIns.waitFor(() -> ShadowToast.shownToastCount() > 0 || words.getAdapter() != null);
        // Baseline count of stored topics, so that the add and delete can be checked to cancel
        // out.
        int stored = topics().length();
        EditText name = screen.getView().findViewById(R.id.etTopicNameAddTopicVocab);

        screen.getView().findViewById(R.id.linAddTopicVocabulary).performClick();
        screen.getView().findViewById(R.id.ivAddAddTopicVocabulary).performClick();
        // An empty name is refused with a toast and nothing is stored.
        assertEquals("Please enter topic name", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, topics().length());

        // The name holds an ampersand and is sent by the screen itself, so the row must show it
        // exactly as typed.
        name.setText("Wind & weather");
        screen.getView().findViewById(R.id.ivAddAddTopicVocabulary).performClick();
        StandIns.waitFor(() -> topics.getAdapter() != null && texts(topics, R.id.tvTopicNameTopicListItem).contains("Wind & weather"));

        int row = texts(topics, R.id.tvTopicNameTopicListItem).indexOf("Wind & weather");
        Student.tapRow(topics, row);
        // The edit icon fills the same name field with the tapped topic. The add button then
        // renames it rather than adding a second topic, as the next checks show.
        Student.row(topics, row).findViewById(R.id.ivEditTopicListItem).performClick();
        assertEquals("Wind & weather", name.getText().toString());
        name.setText("Sun & rain");
        screen.getView().findViewById(R.id.ivAddAddTopicVocabulary).performClick();
        StandIns.waitFor(() -> texts(topics, R.id.tvTopicNameTopicListItem).contains("Sun & rain"));
        // The old name is gone from the rows, so the topic was renamed, not copied.
        assertFalse(texts(topics, R.id.tvTopicNameTopicListItem).contains("Wind & weather"));

        row = texts(topics, R.id.tvTopicNameTopicListItem).indexOf("Sun & rain");
        Student.tapRow(topics, row);
        Student.row(topics, row).findViewById(R.id.ivEditTopicListItem).performClick();
        screen.getView().findViewById(R.id.ivDeleteAddTopicVocabulary).performClick();
        StandIns.waitFor(() -> !texts(topics, R.id.tvTopicNameTopicListItem).contains("Sun & rain"));
        // Adding and deleting leave the stored topic count where it started.
        assertEquals(stored, topics().length());
    }

    @Test
    public void addsEditsSharesAndDeletesAWord() throws Exception {
        Student.signIn();
        topic("Animals");
        VocabularyFragment screen = Student.open(R.id.nav_vocab);
        RecyclerView topics = screen.getView().findViewById(R.id.rvTopicsVocabulary);
        RecyclerView words = screen.getView().findViewById(R.id.rvVocabulary);
        StandIns.waitFor(() -> words.getAdapter() != null && topics.getAdapter() != null
                && texts(topics, R.id.tvTopicNameTopicListItem).contains("Animals"));
        Student.tapRow(topics, texts(topics, R.id.tvTopicNameTopicListItem).indexOf("Animals"));

        Dialog add = addNoun(screen, "Animals", "giraffe", "a tall animal");
        StandIns.waitFor(() -> texts(words, R.id.tvWordItemVocabList).contains("giraffe"));
        // A successful save closes the add dialog.
        assertFalse(add.isShowing());

        // Tapping a word's row opens the edit dialog, which the next line takes as the latest
        // dialog.
        Student.tapRow(words, texts(words, R.id.tvWordItemVocabList).indexOf("giraffe"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.etMeaningPopupAddWord)).setText("the tallest animal & #1 at 5+ m");
        edit.findViewById(R.id.cvSavePopupAddWord).performClick();
        // The new meaning carries &, # and +, which have meanings in URL query syntax. The row
        // must show the text unchanged.
        StandIns.waitFor(() -> texts(words, R.id.tvMeaningItemVocabList).contains("the tallest animal & #1 at 5+ m"));
        // Exactly one stored word is giraffe, so the edit replaced the word and did not add a
        // copy.
        assertEquals(1, words("giraffe"));

        Student.row(words, texts(words, R.id.tvWordItemVocabList).indexOf("giraffe")).findViewById(R.id.ivShareItemVocabList).performClick();
        // The share goes through a chooser: the started intent carries the ACTION_SEND intent as
        // its EXTRA_INTENT.
        Intent share = shadowOf(screen.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text labels each field on its own line, starting with word and type.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Word : giraffe\nWord Type : noun"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Translation/Meaning : the tallest animal & #1 at 5+ m"));

        Student.row(words, texts(words, R.id.tvWordItemVocabList).indexOf("giraffe")).findViewById(R.id.ivDeleteItemVocabList).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The delete asks for confirmation. Its negative button is the one pressed here, and the
        // word must then leave both the list and the portal's store.
        StandIns.waitFor(() -> !texts(words, R.id.tvWordItemVocabList).contains("giraffe"));
        assertEquals(0, words("giraffe"));
    }

    @Test
    public void aFirstSessionsWordShowsUnderItsTopicAlone() throws Exception {
        Student.signIn();
        // Deletes every stored topic, so the screen opens with nothing to show.
        JSONArray old = topics();
        for (int i = 0; i < old.length(); i++) {
            Student.portal("addtopic?student_id=" + Student.ID + "&topicid=" + old.getJSONObject(i).getString("id") + "&is_delete=true", null);
        }
        VocabularyFragment screen = Student.open(R.id.nav_vocab);
        RecyclerView topics = screen.getView().findViewById(R.id.rvTopicsVocabulary);
        RecyclerView words = screen.getView().findViewById(R.id.rvVocabulary);
        // The empty screen announces itself with this toast.
        StandIns.waitFor(() -> "First create a topic and add vocabulary to view here.".equals(ShadowToast.getTextOfLatestToast()));
        // Travel and its word are stored through the portal after the screen has loaded. Kitchen
        // is then added through the screen itself.
        word(topic("Travel"), "ticket", "noun", "a paper to travel");
        screen.getView().findViewById(R.id.linAddTopicVocabulary).performClick();
        ((EditText) screen.getView().findViewById(R.id.etTopicNameAddTopicVocab)).setText("Kitchen");
        screen.getView().findViewById(R.id.ivAddAddTopicVocabulary).performClick();
        StandIns.waitFor(() -> topics.getAdapter() != null && texts(topics, R.id.tvTopicNameTopicListItem).contains("Kitchen"));

        Dialog add = addNoun(screen, "Kitchen", "spoon", "a tool to eat soup");
        // Waits until the add dialog has closed and MenuHost.waiting() is false. It then lays out
        // the activity and lets 100 ms pass, so the delayed reselect can run.
        StandIns.waitFor(() -> !add.isShowing() && !MenuHost.waiting());
        MenuHost.layout(screen.getActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Only spoon shows, so the list is Kitchen's alone, without Travel's ticket.
        assertEquals("[spoon]", texts(words, R.id.tvWordItemVocabList).toString());
    }

    @Test
    public void aWordSavedIntoATopicWhoseRowIsOffScreenListsUnderIt() throws Exception {
        Student.signIn();
        List<String> added = new ArrayList<>();
        // Sixteen topics are stored so that Shelf16's row is far down the list. Their ids are kept
        // so they can be deleted at the end.
        for (int i = 1; i <= 16; i++) added.add(topic("Shelf" + i));
        VocabularyFragment screen = Student.open(R.id.nav_vocab);
        RecyclerView topics = screen.getView().findViewById(R.id.rvTopicsVocabulary);
        RecyclerView words = screen.getView().findViewById(R.id.rvVocabulary);
        // The wait asks for at least 16 rows, since topics from earlier runs may also be listed.
        StandIns.waitFor(() -> words.getAdapter() != null && topics.getAdapter() != null && topics.getAdapter().getItemCount() >= 16);

        Dialog add = addNoun(screen, "Shelf16", "kettle", "a pot to boil water");
        StandIns.waitFor(() -> !add.isShowing() && !MenuHost.waiting());
        // the screen reselects the word's topic 100 ms later: its row lies below the list's edge
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Only kettle shows, so Shelf16 was selected even though its row was never on screen.
        assertEquals("[kettle]", texts(words, R.id.tvWordItemVocabList).toString());
        // Deletes the seeded topics so later runs do not start with sixteen extra rows.
        for (String id : added) Student.portal("addtopic?student_id=" + Student.ID + "&topicid=" + id + "&is_delete=true", null);
    }

    @Test
    public void aSavedWordsTopicIsReselectedWhenTheReloadAnswersJustBeforeTheReselectsClick() throws Exception {
        Student.signIn();
        String kitchen = topic("Kitchen"), garden = topic("Garden");
        VocabularyFragment screen = Student.open(R.id.nav_vocab);
        RecyclerView topics = screen.getView().findViewById(R.id.rvTopicsVocabulary);
        RecyclerView words = screen.getView().findViewById(R.id.rvVocabulary);
        StandIns.waitFor(() -> words.getAdapter() != null && topics.getAdapter() != null
                && texts(topics, R.id.tvTopicNameTopicListItem).contains("Garden"));
        // Requests matching /vocablist? are not answered until reload runs, so the test chooses
        // when the reload lands relative to the reselect.
        Runnable reload = TestAppController.hold("/vocablist?");

        Dialog add = addNoun(screen, "Garden", "tulip", "a spring flower");
        StandIns.waitFor(() -> !add.isShowing());
        // the reload answers as the reselect falls due, with the screen waiting to be laid out
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Advancing the clock by 100 ms makes the reselect due, and requestLayout leaves the list
        // waiting to be laid out, before the held reload is answered.
        topics.requestLayout();
        reload.run();
        // Idling 200 ms lets both the due reselect and the answered reload run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Only tulip shows, so Garden ended up selected.
        assertEquals("[tulip]", texts(words, R.id.tvWordItemVocabList).toString());
        for (String id : List.of(kitchen, garden)) Student.portal("addtopic?student_id=" + Student.ID + "&topicid=" + id + "&is_delete=true", null);
    }

    @Test
    public void theTabsOfAScreenOpenedOfflineShowNoWords() {
        Student.signIn();
        // The network is off before the screen opens, so no load can fill its lists.
        StandIns.network(false);
        VocabularyFragment screen = Student.open(R.id.nav_vocab);

        screen.getView().findViewById(R.id.linTopicsVocabulary).performClick();
        screen.getView().findViewById(R.id.linAtoZVocabulary).performClick();
        // Even offline, the A to Z list has an adapter after the tab switches, and it holds no
        // items.
        assertEquals(0, ((RecyclerView) screen.getView().findViewById(R.id.fast_scroller_recycler)).getAdapter().getItemCount());
    }

    /** Adds a noun under the topic through the screen's add dialog, and returns the dialog. */
    private static Dialog addNoun(VocabularyFragment screen, String topic, String word, String meaning) {
        screen.getView().findViewById(R.id.tvAddVocab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The topic is picked in a second dialog that lists topic names. getLatestDialog now
        // returns that picker, while add still refers to the word dialog.
        add.findViewById(R.id.relTopicAddTopicVocab).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rvItems);
        Student.tapRow(picker, texts(picker, R.id.tvItemName).indexOf(topic));
        ((EditText) add.findViewById(R.id.etWordPopupAddWord)).setText(word);
        ((EditText) add.findViewById(R.id.etCopyWordPopupAddWord)).setText(word);
        ((EditText) add.findViewById(R.id.etWordTypePopupAddWord)).setText("noun");
        ((EditText) add.findViewById(R.id.etMeaningPopupAddWord)).setText(meaning);
        // Every field is filled before saving, with the copy equal to the word and the type fixed
        // to noun. Callers use the returned dialog to wait for it to close.
        add.findViewById(R.id.cvSavePopupAddWord).performClick();
        return add;
    }

    private static JSONArray topics() throws Exception {
        // The student's topics as the portal holds them, fetched afresh on every call.
        return Student.portal("vocabtopiclist?student_id=" + Student.ID, null).getJSONArray("result");
    }

    private static String topic(String name) throws Exception {
        // The name goes into the query as given. The returned id is that of the last topic in the
        // fetched list, so it is the new topic's id only if the portal lists topics in the order
        // they were added.
        Student.portal("addtopic?student_id=" + Student.ID + "&name=" + name, null);
        JSONArray topics = topics();
        return topics.getJSONObject(topics.length() - 1).getString("id");
    }

    private static void word(String topic, String word, String type, String meaning) throws Exception {
        // Only the meaning has its spaces replaced with %20. Topic, word and type go in as given,
        // so they must not hold spaces or URL syntax.
        Student.portal("addvocabulary?student_id=" + Student.ID + "&topicid=" + topic + "&word=" + word + "&copytheword=" + word
                + "&wordtype=" + type + "&translationmeaning=" + meaning.replace(" ", "%20"), null);
    }

    /** How many of the student's stored words are this word. */
    private static int words(String word) throws Exception {
        // vocablist returns topics, each with a vocabs array. The count sums exact, case-sensitive
        // matches across all topics, so 0 means deleted and 1 means no duplicate.
        JSONArray topics = Student.portal("vocablist?student_id=" + Student.ID, null).getJSONArray("result");
        int n = 0;
        for (int i = 0; i < topics.length(); i++) {
            JSONArray vocabs = topics.getJSONObject(i).getJSONArray("vocabs");
            for (int j = 0; j < vocabs.length(); j++) {
                JSONObject w = vocabs.getJSONObject(j);
                if (w.getString("word").equals(word)) n++;
            }
        }
        return n;
    }

    /**
     * Reads the text view with the given id from each row, in adapter order. The list must already
     * have an adapter, which is why callers check for one before calling texts in their waits.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) Student.row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
