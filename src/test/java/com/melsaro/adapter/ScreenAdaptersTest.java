/*
 * Places each screen adapter in one RecyclerView held in a fixed-size FrameLayout on a TaskHost,
 * then checks the rows and what each adapter reports back. The row helper sets an adapter only
 * when it differs from the current one, so repeated calls keep the same adapter and its state. It
 * then measures and lays out the root, so the requested row is bound before it is returned.
 * TaskHost records change_task calls, which lets a test see when TaskAdapter hands a tap to the
 * screen and not to a callback.
 */
package com.melsaro.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.Set_text;
import com.melsaro.R;
import com.melsaro.model.Task_Data;
import com.melsaro.model.Vocabulary_Data;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The lists whose adapters work out what a screen gets back: the task list, the notes filters, the
 * feedback form, the ILP sub-skills and the vocabulary A–Z index, each made as its screen makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAdaptersTest {

    /** A practice screen that switches tasks itself, as Practice_details does. */
    public static class TaskHost extends AppCompatActivity implements TaskAdapter.ChangeTask {
        /**
         * Holds -1 until change_task is called, so a test can tell whether the call happened.
         */
        int changedTo = -1;
        Task_Data changedData;

        @Override
        public void change_task(int task_postion, Task_Data task_data) {
            changedTo = task_postion;
            changedData = task_data;
        }
    }

    private TaskHost activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TaskHost.class).setup().get();
        // The list is created without an adapter, and each test's first row call sets one.
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(1080, 4000));
        activity.setContentView(root);
    }

    private View row(RecyclerView.Adapter<?> adapter, int position) {
        // Setting the adapter again would rebind every row and lose state, so a new one is set
        // only when it differs.
        if (list.getAdapter() != adapter) list.setAdapter(adapter);
        layOut();
        // findViewByPosition returns null for a position that was not laid out, which the
        // 4000-pixel height avoids for these short lists.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private void layOut() {
        // The list's parent is the FrameLayout from setUp, and measuring it lays the list out too.
        View root = (View) list.getParent();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private ArrayList<Task_Data> topicTasks() {
        // As HomeFragment builds a topic: the aim entry first, then the tasks.
        return new ArrayList<>(Arrays.asList(
                new Task_Data("", "aim.png", "", "", false, 0, "<p>Aims</p>"),
                new Task_Data("t1", "", "Reading", "100", true, 1, "<p>Read</p>"),
                new Task_Data("t2", "", "Listening", "0", false, 2, "<p>Listen</p>")));
    }

    @Test
    public void topicTaskListReportsTheTappedTaskAndMovesTheHighlight() {
        AtomicInteger picked = new AtomicInteger(-1);
        TaskAdapter adapter = new TaskAdapter(activity, topicTasks(), position -> picked.set(position), "topic");

        TextView aims = row(adapter, 0).findViewById(R.id.tvTaskName);
        // The aim row reads AIMS and starts highlighted in white as the current entry.
        assertEquals("AIMS", aims.getText().toString());
        assertEquals(Color.WHITE, aims.getCurrentTextColor());

        row(adapter, 2).performClick();

        // The callback gets the tapped position, and the white highlight moves from row 0 to row
        // 2.
        assertEquals(2, picked.get());
        assertEquals(Color.WHITE, ((TextView) row(adapter, 2).findViewById(R.id.tvTaskName)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) row(adapter, 0).findViewById(R.id.tvTaskName)).getCurrentTextColor());
    }

    @Test
    public void taskStripWithoutCallbackHandsTheTaskToTheScreen() {
        ArrayList<Task_Data> tasks = topicTasks();
        // With a null callback, the tap goes to the screen's change_task with position 1 and the
        // same Task_Data object from the list.
        TaskAdapter adapter = new TaskAdapter(activity, tasks, 0, "task", null);

        row(adapter, 1).performClick();

        assertEquals(1, activity.changedTo);
        assertSame(tasks.get(1), activity.changedData);
    }

    @Test
    public void notesFilterPreselectsTheCurrentNameAndReportsOnlyANewChoice() {
        AtomicInteger picked = new AtomicInteger(-1);
        // NotesFragment's task filter: "ALL" first, the current task given by name.
        TopicListNotesFilterAdapter adapter = new TopicListNotesFilterAdapter(activity,
                new ArrayList<>(Arrays.asList("ALL", "Reading", "Listening")), "reading", position -> picked.set(position));

        // The current name "reading" preselects "Reading" at position 1, so the match ignores
        // case.
        assertTrue(((RadioButton) row(adapter, 1)).isChecked());
        // The preselection does not report anything, so picked stays -1.
        assertEquals(-1, picked.get());

        ((RadioButton) row(adapter, 2)).setChecked(true);

        // Checking row 2 reports 2 and unchecks row 1, so only one filter is selected.
        assertEquals(2, picked.get());
        assertFalse(((RadioButton) row(adapter, 1)).isChecked());
    }

    @Test
    public void feedbackFormRatingIsWrittenIntoTheAnswerAndReported() throws Exception {
        JSONArray answers = new JSONArray()
                .put(new JSONObject().put("question", "Classrooms").put("selection", "-1").put("extra_text", ""))
                .put(new JSONObject().put("question", "Library").put("selection", "-1").put("extra_text", ""));
        AtomicReference<JSONArray> reported = new AtomicReference<>();
        FacilitiesFormDialogAdapterNew adapter = new FacilitiesFormDialogAdapterNew("add", "mid", activity, answers, reported::set);

        View second = row(adapter, 1);
        // Tapping linThree on row 1 stores the number 3 in that row's selection.
        second.findViewById(R.id.linThree).performClick();

        assertEquals(3, reported.get().getJSONObject(1).getInt("selection"));
        // Row 0 is untouched and keeps the string "-1" it started with.
        assertEquals("-1", reported.get().getJSONObject(0).getString("selection"));
        assertTrue(((RadioButton) second.findViewById(R.id.radThree)).isChecked());
        assertFalse(((RadioButton) second.findViewById(R.id.radOne)).isChecked());
    }

    @Test
    public void feedbackFormFreeTextIsWrittenIntoTheAnswerAndShownReadOnlyLater() throws Exception {
        JSONArray other = new JSONArray().put(new JSONObject().put("question", "Plans after the course").put("ans", ""));
        AtomicReference<JSONArray> reported = new AtomicReference<>();
        FormDialogOtherQueAdapterNew adapter = new FormDialogOtherQueAdapterNew("add", activity, other, reported::set);

        ((EditText) row(adapter, 0).findViewById(R.id.edtAns)).setText("University");

        // The typed text is written into the row's ans as soon as it changes, with no save tap.
        assertEquals("University", reported.get().getJSONObject(0).getString("ans"));

        // The "add" adapter is detached first, and the reported array is then shown through a
        // "view" adapter.
        list.setAdapter(null);
        EditText saved = row(new FormDialogOtherQueAdapterNew("view", activity, reported.get(), reported::set), 0).findViewById(R.id.edtAns);
        assertEquals("University", saved.getText().toString());
        // In "view" mode the saved answer is shown but the field is disabled.
        assertFalse(saved.isEnabled());
    }

    @Test
    public void ilpSubSkillTickIsStoredUnderItsSkillAndReported() throws Exception {
        HashMap<String, JSONArray> subSkills = new HashMap<>();
        // Each skill maps to a pair of arrays: the sub-skill names and, at index 1, their tick
        // flags.
        subSkills.put("Speaking", new JSONArray().put(new JSONArray().put("Fluency").put("Pronunciation"))
                .put(new JSONArray().put(false).put(false)));
        AtomicReference<HashMap<String, JSONArray>> reported = new AtomicReference<>();
        ilp_sub_skill_adapter adapter = new ilp_sub_skill_adapter(activity, subSkills, new ArrayList<>(Arrays.asList("Speaking")), reported::set);

        // Tapping the header opens the skill's inner list, and the inner rows are bound only after
        // another layout pass.
        row(adapter, 0).findViewById(R.id.headerLay).performClick();
        RecyclerView marks = row(adapter, 0).findViewById(R.id.recycleMarkSubSkill);
        layOut();
        CheckBox pronunciation = (CheckBox) marks.getLayoutManager().findViewByPosition(1);
        pronunciation.performClick();

        // Ticking Pronunciation sets flag 1 under Speaking and leaves flag 0, Fluency, false.
        JSONArray flags = reported.get().get("Speaking").getJSONArray(1);
        assertFalse(flags.getBoolean(0));
        assertTrue(flags.getBoolean(1));
    }

    @Test
    public void vocabularyIndexFindsEachLettersFirstWordAndNamesTheLetter() {
        ArrayList<Vocabulary_Data> words = new ArrayList<>();
        for (String word : new String[]{"apple", "Arm", "bee", "cat", "Cow"}) {
            words.add(new Vocabulary_Data("", word, "noun", "", "", "", "", "", "", "", "", "", false));
        }
        AtomicReference<String> letter = new AtomicReference<>();
        Alphabet_adapter adapter = new Alphabet_adapter(activity, words, new Set_text() {
            public void Open_Edit_word_dialog(Vocabulary_Data open_edit_word) {}
            public void DeleteWord(Vocabulary_Data delete_word) {}
            public void Alphabet(String alphabet) { letter.set(alphabet); }
            public void ShareWord(Vocabulary_Data share_word) {}
        });

        // The sections are A, B and C, because the index ignores case, so Arm joins apple under A.
        assertArrayEquals(new Object[]{"A", "B", "C"}, adapter.getSections());
        // Section 2, C, starts at position 3, cat, and this lookup also reports "C" through the
        // Alphabet callback.
        assertEquals(3, adapter.getPositionForSection(2));
        assertEquals("C", letter.get());
        // bee is marked as the first word of its letter, and Cow, which follows cat, is not.
        assertTrue(words.get(2).isSection());
        assertFalse(words.get(4).isSection());
    }
}
