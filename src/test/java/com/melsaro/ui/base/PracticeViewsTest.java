/*
 * Robolectric tests that show each practice family in a fresh PracticeHost, answer it through its
 * rows, dialogs, spans and text fields as a student would, and check the user_answer that
 * submitted builds. show builds the view and idles the main looper. all and collect search the
 * view tree by id, and row takes a laid-out item from the n-th list with a given id. tap and
 * tapWord idle after clicking, so posted work is done before the asserts. Some tests show a
 * practice again with the answer they sent to check that it round-trips. Others check the media
 * player's state, the window's keep-screen-on flag, and the registered LocalBroadcastManager
 * receivers.
 */
package com.melsaro.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.model.Practice_Data;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.utils.drawShape.CustomCanvasForDraw;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each practice family as the practice player shows it: the view getView builds for a practice in
 * the shape topic_list gives it, answered as a student would, and the answer getSubmitObject makes
 * of it for the Submit card.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeViewsTest {

    private PracticeHost host;

    @Before
    public void setUp() {
        // A new host per test keeps BaseActivity's current-practice fields from carrying over
        // between tests.
        host = Robolectric.buildActivity(PracticeHost.class).setup().get();
    }

    private View show(String practice) throws Exception {
        View view = host.show(PracticeHost.practice(practice)).getView();
        // Lets work posted while the view was built run before the test reads its rows.
        idle();
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONArray answer() throws Exception {
        return host.submitted().getJSONArray("user_answer");
    }

    /**
     * Search is depth-first, root before children, children in index order, so get(0) is the first
     * match in that walk.
     */
    private static ArrayList<View> all(View root, int id) {
        ArrayList<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, ArrayList<View> found) {
        // The root itself counts when its id matches.
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Row position of the n-th list with that id in the view. */
    private static View row(View root, int list, int n, int position) {
        // findViewByPosition gives null for a position that is not laid out, so callers then fail
        // on findViewById.
        return ((RecyclerView) all(root, list).get(n)).getLayoutManager().findViewByPosition(position);
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the word in a text whose words are links. */
    private static void tapWord(TextView text, String word) {
        Spanned spanned = (Spanned) text.getText();
        // Only the first occurrence of the word is used. For "book" in "Anna reads a book every
        // day.", at is 13 and the spans over 13 to 17 are clicked.
        int at = spanned.toString().indexOf(word);
        for (ClickableSpan span : spanned.getSpans(at, at + word.length(), ClickableSpan.class)) span.onClick(text);
        idle();
    }

    @Test
    public void trueFalseSendsTheChoicesAndShowsThemAgain() throws Exception {
        // The closing brace is left off so the same text can be extended with user_answer.
        // org.json accepts the single quotes and unquoted keys.
        String practice = "{type:'true_false', question:['Anna is a teacher.','Tom is from London.'], correct_answer:['1','0']";
        View view = show(practice + "}");
        // Row 0 is set true and row 1 false, which gives ["1","0"].
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.trueRel));
        tap(row(view, R.id.gen_recycler, 0, 1).findViewById(R.id.falseRel));

        JSONArray sent = answer();
        assertEquals("[\"1\",\"0\"]", sent.toString());

        // the saved answer comes back in topic_list: the view opens with it
        show(practice + ", user_answer:" + sent + "}");
        assertEquals(sent.toString(), answer().toString());
    }

    @Test
    public void nothingAnsweredIsNotSubmittedButCanBeSaved() throws Exception {
        show("{type:'true_false', question:['Anna is a teacher.']}");

        // With isSave false and nothing answered, no answer object is made. With isSave true, each
        // question sends an empty string.
        assertNull(host.submitted());
        JSONObject saved = host.getSubmitObject(new JSONObject(), host.current_practise_raw_data, host.current_practice_data,
                "true_false", 0, true);
        assertEquals("[\"\"]", saved.getJSONArray("user_answer").toString());
    }

    @Test
    public void multipleChoiceSendsTheOptionsPicked() throws Exception {
        View view = show("{type:'multi_choice_question', question:['She @@ a student.','We @@ friends.'],"
                + " options:[['am','is','are'],['am','is','are']]}");
        // radTwo on the first row picks "is" and radThree on the second picks "are", each from its
        // own row's options.
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.radTwo));
        tap(row(view, R.id.gen_recycler, 0, 1).findViewById(R.id.radThree));

        assertEquals("[\"is\",\"are\"]", answer().toString());
    }

    @Test
    public void tableSendsTheFilledCellsJoinedBySemicolons() throws Exception {
        // question_table gives the column headers split at @@. Each row's second cell is typed,
        // and the cells are sent joined by semicolons.
        View view = show("{type:'two_blank_table', question_table:'Day@@Activity', question:[['Monday',''],['Tuesday','']]}");
        ((EditText) row(view, R.id.balnksRecycler, 0, 0).findViewById(R.id.hedt2)).setText("swimming");
        ((EditText) row(view, R.id.balnksRecycler, 0, 1).findViewById(R.id.hedt2)).setText("reading");

        assertEquals("swimming;reading", host.submitted().getString("user_answer"));
    }

    @Test
    public void writingSendsEachText() throws Exception {
        View view = show("{type:'writing', question:['My name is ...','I am from ...']}");
        ArrayList<View> fields = all(view, R.id.writing_ans);
        ((EditText) fields.get(0)).setText("My name is Anna.");
        ((EditText) fields.get(1)).setText("I am from Spain.");

        assertEquals("[\"My name is Anna.\",\"I am from Spain.\"]", answer().toString());
    }

    @Test
    public void blanksWithOptionsSendTheWordsPickedForEachGap() throws Exception {
        View view = show("{type:'reading_total_blanks', question:'I @@ to school by @@ every day.', options:['go','bus','car']}");
        // Option 0, "go", fills the first gap. nextCard moves to the second gap, which takes
        // option 1, "bus", giving "go;bus".
        tap(row(view, R.id.optionRecycler, 0, 0));
        tap(all(view, R.id.nextCard).get(0));
        tap(row(view, R.id.optionRecycler, 0, 1));

        assertEquals("go;bus", host.submitted().getString("user_answer"));
    }

    @Test
    public void blanksWithoutOptionsSendTheTypedGaps() throws Exception {
        View view = show("{type:'reading_no_blanks', question:'I @@ to school by @@ every day.'}");
        EditText gap = (EditText) all(view, R.id.edtBlank).get(0);
        // The same EditText is typed into for both gaps, with nextCardWriting between, yet both
        // words are sent.
        gap.setText("go");
        tap(all(view, R.id.nextCardWriting).get(0));
        gap.setText("bus");

        assertEquals("go;bus", host.submitted().getString("user_answer"));
    }

    @Test
    public void gapsWithTrueFalseStatementsSendEachStatementsChoice() throws Exception {
        String practice = "{type:'reading_no_blanks_true_false', question:'I @@ to school.', question_2:['I @@ by car.']";
        View view = show(practice + "}");
        ((EditText) all(view, R.id.edtBlank).get(0)).setText("go");
        // Runs work posted by the text change before the statement row is tapped.
        idle();
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.falseRel));

        JSONArray sent = answer();
        // One object per statement: the typed gap and the statement's choice, 0 for the falseRel
        // tap.
        assertEquals("[{\"ans\":\"go\",\"true_false\":0}]", sent.toString());
        // the saved answer opens with its gap filled
        view = show(practice + ", user_answer:" + sent + "}");
        assertEquals("go", ((EditText) all(view, R.id.edtBlank).get(0)).getText().toString());
    }

    @Test
    public void matchingSendsTheAnswerLinkedToEachQuestion() throws Exception {
        View view = show("{type:'match_answer', question:['I am','They are','He is'],"
                + " options:['from Spain.','my friends.','a doctor.']}");
        // Question 0 is linked to option 2 and question 1 to option 1. Question 2 is never linked,
        // so it sends "".
        tap(row(view, R.id.question_recycler, 0, 0));
        tap(row(view, R.id.question_one_recycler, 0, 2));
        tap(row(view, R.id.question_recycler, 0, 1));
        tap(row(view, R.id.question_one_recycler, 0, 1));

        assertEquals("[\"a doctor.\",\"my friends.\",\"\"]", answer().toString());
    }

    @Test
    public void tickSendsTheOptionTicked() throws Exception {
        View view = show("{type:'single_tick', question:['Sam gets up at seven.'], options:[['Yes','No']]}");
        // No is ticked, then Yes. Only Yes is sent, so a later tick in the row replaces the
        // earlier one.
        tap(row(view, R.id.gen_recycler, 0, 1).findViewById(R.id.chBox));
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.chBox));

        assertEquals("[\"Yes\"]", answer().toString());
    }

    @Test
    public void underliningSendsTheWordsUnderlined() throws Exception {
        View view = show("{type:'underline_text', question:['Anna reads a book every day.']}");
        tapWord((TextView) row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.uTxt), "book");

        String underlined = host.submitted().getString("user_answer");
        // The answer is JSON text, so it is checked by substring for the tapped word and for an
        // untapped word.
        assertTrue(underlined, underlined.contains("\"word\":\"book\""));
        assertFalse(underlined, underlined.contains("\"word\":\"Anna\""));
    }

    @Test
    public void underliningOneOfAPairSendsThatWord() throws Exception {
        // @go@ @goes@ marks the pair of choices, and the tapped "goes" is the one sent.
        View view = show("{type:'underline_pair', question:'She @go@ @goes@ to school.'}");
        tapWord((TextView) all(view, R.id.onlyTxt).get(0), "goes");

        String underlined = host.submitted().getString("user_answer");
        assertTrue(underlined, underlined.contains("\"word\":\"goes\""));
    }

    @Test
    public void orderingSendsTheItemsInTheSlotsChosen() throws Exception {
        View view = show("{type:'set_in_sequence', question:['evening','morning','afternoon']}");
        ViewGroup tiles = (ViewGroup) all(view, R.id.textLay).get(0);
        int[] slots = {R.id.txtOne, R.id.txtTwo, R.id.txtThree};
        // Slot one takes tile 1 "morning", slot two tile 2 "afternoon", and slot three tile 0
        // "evening", which is the order sent.
        int[] picks = {1, 2, 0};
        for (int i = 0; i < slots.length; i++) {
            tap(all(view, slots[i]).get(0));
            tap(tiles.getChildAt(picks[i]));
        }

        assertEquals("[\"morning\",\"afternoon\",\"evening\"]", answer().toString());
    }

    @Test
    public void dragAndDropSendsThePictureSaved() throws Exception {
        View view = show("{type:'drag_drop', question:['cat','dog'], question_2:['https://files.example/room.png']}");
        // Saving the drag-and-drop view sends a picture as Base64 text.
        tap(all(view, R.id.saveTxt).get(0));

        assertPng(answer().getString(0));
    }

    @Test
    public void drawingSendsThePictureDrawnInTheDialog() throws Exception {
        View view = show("{type:'draw_image', question:['Draw a clock.']}");
        tap(all(view, R.id.drawImg).get(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.drawBtn));
        CustomCanvasForDraw canvas = dialog.findViewById(R.id.customCanvas);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), a move to (60,40), then up, 10 ms apart.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // The dialog's positive button puts the drawing into the answer.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        assertPng(answer().getString(0));
    }

    private static void assertPng(String base64) {
        // Checks the first two bytes of the PNG signature.
        byte[] png = Base64.decode(base64, Base64.DEFAULT);
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
    }

    @Test
    public void imageBoxesSendWhatIsWrittenUnderEachPicture() throws Exception {
        View view = show("{type:'image_box_writing', question:['A dog','A cat'],"
                + " question_2:['https://files.example/dog.png','https://files.example/cat.png']}");
        ((EditText) row(view, R.id.gen_recycler, 0, 1).findViewById(R.id.firstEdt)).setText("It is sleeping.");

        JSONArray sent = answer();
        assertEquals("", sent.getJSONObject(0).getString("ans_one"));
        assertEquals("It is sleeping.", sent.getJSONObject(1).getString("ans_one"));
    }

    @Test
    public void clockSendsTheTimesSet() throws Exception {
        View view = show("{type:'clock_view', question:['7:30','9:15']}");
        tap(row(view, R.id.secondRecycle, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker hours = dialog.findViewById(R.id.hour_picker), minutes = dialog.findViewById(R.id.minute_picker);
        // The pickers' listeners are called directly, as if scrolled to hour 7 and minute 30. The
        // second clock is never set and sends hour 0.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 1, 7);
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 30);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        JSONArray sent = answer();
        assertEquals(7, sent.getJSONObject(0).getInt("hour"));
        assertEquals(30, sent.getJSONObject(0).getInt("minute"));
        assertEquals(0, sent.getJSONObject(1).getInt("hour"));
    }

    @Test
    public void conversationSendsTheGapsTyped() throws Exception {
        View view = show("{type:'conversation_simple', question:['I @@ to school yesterday.','And you?']}");
        View line = row(view, R.id.gen_recycler, 0, 0);
        // Tapping the "_" gap in the first line comes before typing into its edtBlank, which is
        // found again from the row.
        tapWord(line.findViewById(R.id.txtOne), "_");
        ((EditText) row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.edtBlank)).setText("went");

        assertTrue(answer().getJSONArray(0).getString(0).contains("went"));
    }

    @Test
    public void speakingSendsEachRecordingWithItsAnswer() throws Exception {
        // The device is given a microphone before the view is built.
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        View view = show("{type:'speaking_multiple', question:['I get up at ...','I have ... for breakfast.']}");
        View second = row(view, R.id.gen_recycler, 0, 1);
        // On the second row, recordBtn and then recordGif leave a recording file. The first row
        // sends an empty path.
        tap(second.findViewById(R.id.recordBtn));
        tap(second.findViewById(R.id.recordGif));

        JSONObject sent = host.submitted();
        JSONArray answers = sent.getJSONArray("user_answer");
        assertEquals("", answers.getJSONObject(0).getString("path"));
        File recording = new File(answers.getJSONObject(1).getString("path"));
        assertTrue(recording.length() > 0);
        // audio_position names the row recorded, and audio_file is the Base64 of that file's
        // bytes, so the decoded length equals the file length.
        assertEquals(1, sent.getInt("audio_position"));
        assertEquals(recording.length(), Base64.decode(sent.getString("audio_file"), Base64.DEFAULT).length);
    }

    @Test
    public void aRecordingPlaysBackOnceItHasLoaded() throws Exception {
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // the player takes 300 ms to load and, as a device's, fails when asked what it can't tell yet
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 300));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            // EMULATE makes calls the player can't answer yet behave as on a device, instead of
            // being ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player.set(shadow);
        });
        View view = show("{type:'speaking_multiple', question:['I get up at ...']}");
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.recordBtn));
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.recordGif));

        // A third tap on recordBtn plays the recording back. At 200 ms it is still preparing,
        // below the 300 ms load, and by 1000 ms it has started and shows pauseBtn.
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.recordBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.get().getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        assertEquals(ShadowMediaPlayer.State.STARTED, player.get().getState());
        assertEquals(View.VISIBLE, row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.pauseBtn).getVisibility());
    }

    @Test
    public void aRecordingThatFailsToLoadReleasesThePlayerAndTheScreen() throws Exception {
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 300));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(shadow));
        View view = show("{type:'speaking_multiple', question:['I get up at ...']}");
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.recordBtn));
        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.recordGif));

        tap(row(view, R.id.gen_recycler, 0, 0).findViewById(R.id.recordBtn));
        // the stream can't be reached
        player.get().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle();

        assertEquals(ShadowMediaPlayer.State.END, player.get().getState());
        assertEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aClosedPracticeScreenNoLongerHearsTheClearBroadcast() throws Exception {
        // Counted before and after, since receivers from other screens may already be registered
        // with the shared manager.
        long before = practiceReceivers();
        ActivityController<PracticeHost> screen = Robolectric.buildActivity(PracticeHost.class).setup();
        screen.get().show(PracticeHost.practice("{type:'writing', question:['Why?']}"));
        assertEquals(before + 1, practiceReceivers());

        // Destroying the screen must remove exactly the one receiver its show added.
        screen.destroy();
        assertEquals(before, practiceReceivers());
    }

    /** How many practice builders are registered for the "clear_data" broadcast. */
    private static long practiceReceivers() throws Exception {
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        // mReceivers is private, so it is read by reflection. Only receivers of classes nested in
        // Practice_All_View are counted.
        receivers.setAccessible(true);
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).keySet()
                .stream().filter(r -> r.getClass().getEnclosingClass() == Practice_All_View.class).count();
    }

    @Test
    public void dependentPracticeAsksAboutTheParentsAnswers() throws Exception {
        View parentView = show("{type:'writing', question:['Your favourite food?','Your favourite sport?']}");
        ((EditText) all(parentView, R.id.writing_ans).get(0)).setText("pizza");
        ((EditText) all(parentView, R.id.writing_ans).get(1)).setText("tennis");
        // Kept before the next getView call, which is handed it as the parent practice.
        Practice_Data parent = host.current_practice_data;

        Practice_Data practice = PracticeHost.practice("{type:'writing', question:['Why?','Why?']}");
        practice.setIs_dependent(true);
        practice.setDependency_type("get_answers_put_into_quetions_before");
        // This calls getView directly, not through show, so the parent is passed and the view is
        // not added to the host's content.
        View view = host.getView("testing", 0, practice, practice.getPractice_raw_dataList().get(0), host.current_task_data,
                null, -1, parent, "writing", (position, name, id) -> {
                }, "practise").getView();

        ArrayList<View> questions = all(view, R.id.writing_que);
        // The dependency puts each parent answer in front of the matching question: "pizza" before
        // the first "Why?", "tennis" before the second.
        assertEquals("pizza Why?", ((TextView) questions.get(0)).getText().toString());
        assertEquals("tennis Why?", ((TextView) questions.get(1)).getText().toString());
    }
}
