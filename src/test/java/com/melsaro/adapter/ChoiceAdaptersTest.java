/*
 * Builds the choice practices' adapters inside an AdapterHost, taps or types in their rows, and
 * checks the JSONArray the save or mark callback receives. The saved field holds the last array
 * passed to a callback. Check mode is turned on either through setCheck and a rebind, or through
 * the constructor's boolean, and marks are then reported with type 1.
 */
package com.melsaro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The answers the choice practices collect, made the way Practice_All_View makes them. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceAdaptersTest {

    private final AdapterHost host = new AdapterHost();
    private final AtomicReference<JSONArray> saved = new AtomicReference<>();

    @Test
    public void radioRowStoresWhichChoiceWasTaken() throws JSONException {
        // A selection of -1 starts the row with no choice taken.
        JSONArray answers = new JSONArray("[{\"question\":\"True@@False\",\"selection\":-1}]");
        host.show(new multiple_radio_adapter(host.activity, answers, "testing", saved::set));

        host.tap(0, R.id.radTwo);

        // radTwo stores 1, so the radio rows store a zero-based index.
        assertEquals(1, saved.get().getJSONObject(0).getInt("selection"));
    }

    @Test
    public void multipleAnswerChoiceTogglesEachOptionInStep() throws JSONException {
        JSONArray answers = new JSONArray("[{\"ans_pos\":[],\"ans\":\"\",\"text_ans\":\"\"}]");
        ArrayList<JSONArray> options = new ArrayList<>();
        options.add(new JSONArray("[\"red\",\"green\",\"blue\"]"));
        host.show(new multiple_choice_question_adapter(host.activity, new String[]{"Colours of the flag?"},
                answers, options, "multi_choice_question_multiple", false, "testing", 0, 0,
                (array, type, marks) -> saved.set(array)));

        // Tapping radOne and then radThree adds positions 0 and 2, and ans joins their option
        // texts with a colon, giving red:blue.
        host.tap(0, R.id.radOne);
        host.tap(0, R.id.radThree);
        assertEquals("[0,2]", saved.get().getJSONObject(0).getJSONArray("ans_pos").toString());
        assertEquals("red:blue", saved.get().getJSONObject(0).getString("ans"));

        // Tapping radOne again removes position 0, leaving [2] with ans equal to blue.
        host.tap(0, R.id.radOne);
        assertEquals("[2]", saved.get().getJSONObject(0).getJSONArray("ans_pos").toString());
        assertEquals("blue", saved.get().getJSONObject(0).getString("ans"));
    }

    @Test
    public void selfMarkingCountsTheRightAnswers() throws JSONException {
        // A row is right when ans_pos equals correct_ans: row 0 (1 against 1) and row 2 (0 against
        // 0) are right, and row 1 (0 against 1) is wrong, so 2 are right.
        JSONArray answers = new JSONArray("[{\"ans_pos\":1,\"ans\":\"b\",\"text_ans\":\"\",\"correct_ans\":1},"
                + "{\"ans_pos\":0,\"ans\":\"a\",\"text_ans\":\"\",\"correct_ans\":1},"
                + "{\"ans_pos\":0,\"ans\":\"a\",\"text_ans\":\"\",\"correct_ans\":0}]");
        ArrayList<JSONArray> options = new ArrayList<>();
        for (int i = 0; i < 3; i++) options.add(new JSONArray("[\"a\",\"b\"]"));
        AtomicInteger marks = new AtomicInteger();
        multiple_choice_question_adapter adapter = new multiple_choice_question_adapter(host.activity,
                new String[]{"one", "two", "three"}, answers, options, "multi_choice_question_self_marking",
                false, "testing", 0, 0, (array, type, gotMarks) -> {
                    // as the player's ticker: a wrong row (0) leaves the shown marks as they are
                    if (type == 1 && gotMarks != 0) marks.set(gotMarks);
                });
        host.show(adapter);

        // Turning check mode on only takes effect once the rows are bound again, so the test
        // notifies the adapter and lays the list out.
        adapter.setCheck(true);
        adapter.notifyDataSetChanged();
        host.layout();

        // The callback keeps the last non-zero count reported, and that count is 2, the number of
        // right rows.
        assertEquals(2, marks.get());
    }

    @Test
    public void checkingAMultiSelectionCountsARowWhoseOneChoiceIsRight() throws JSONException {
        // the player's check mode, still on when a multi-select practice follows a self-marked one
        JSONArray answers = new JSONArray("[{\"ans_pos\":[1],\"ans\":\"b\",\"text_ans\":\"\",\"correct_ans\":1},"
                + "{\"ans_pos\":[0,1],\"ans\":\"a:b\",\"text_ans\":\"\",\"correct_ans\":1}]");
        ArrayList<JSONArray> options = new ArrayList<>();
        for (int i = 0; i < 2; i++) options.add(new JSONArray("[\"a\",\"b\"]"));
        AtomicInteger marks = new AtomicInteger();
        host.show(new multiple_choice_question_adapter(host.activity, new String[]{"one", "two"}, answers, options,
                "multi_choice_question_multiple", true, "testing", 0, 0, (array, type, gotMarks) -> {
                    if (type == 1 && gotMarks != 0) marks.set(gotMarks);
                }));

        // A total of 1 means only row 0 was counted, and row 1, with two choices, was not counted
        // even though it includes the right one.
        assertEquals(1, marks.get());
        // Row 1's first box is ticked because position 0 is in its ans_pos.
        assertTrue(((CheckBox) host.view(1, R.id.radOne)).isChecked());
    }

    @Test
    public void singleSelectionWritingClearsTheOtherRows() throws JSONException {
        // The answers array starts empty, and the adapter writes an entry for each row it touches.
        JSONArray answers = new JSONArray();
        host.show(new Writing_select_multiple_adapter(host.activity, "testing",
                new String[]{"a postcard", "an email"}, answers, "single", saved::set));

        host.tap(0, R.id.chBox);
        // In "single" mode, ticking row 1 unticks row 0 both in saved and on screen.
        host.tap(1, R.id.chBox);
        ((EditText) host.view(1, R.id.writingTxt)).setText("to my aunt");

        assertFalse(saved.get().getJSONObject(0).getBoolean("checked"));
        assertTrue(saved.get().getJSONObject(1).getBoolean("checked"));
        // Text typed in a row is saved as that row's text_ans.
        assertEquals("to my aunt", saved.get().getJSONObject(1).getString("text_ans"));
        assertFalse(((CheckBox) host.view(0, R.id.chBox)).isChecked());
    }

    @Test
    public void canDoStatementKeepsOneRatingAndTheEvidence() throws JSONException {
        JSONArray answers = new JSONArray("[{\"question\":\"Speaking@@\",\"selection\":0,\"extra_text\":\"\"},"
                + "{\"question\":\"I can introduce myself\",\"selection\":1,\"extra_text\":\"\"}]");
        host.show(new CanDoStatementAdapter("testing", host.activity, answers, saved::set));

        // Here radThree stores 3, whereas the radio adapter above stores radTwo as 1.
        host.tap(1, R.id.radThree);
        ((EditText) host.view(1, R.id.edtEvidence)).setText("class video");

        assertEquals(3, saved.get().getJSONObject(1).getInt("selection"));
        assertEquals("class video", saved.get().getJSONObject(1).getString("extra_text"));
        // Only the tapped rating stays checked, so the row holds one rating at a time.
        assertFalse(((RadioButton) host.view(1, R.id.radOne)).isChecked());
        assertTrue(((RadioButton) host.view(1, R.id.radThree)).isChecked());
    }
}
