/*
 * Drives each writing-practice adapter inside a Robolectric-hosted RecyclerView. Each test types
 * or taps the way a student would, then checks the JSON answers the adapter passes to its save
 * callback. JUnit gives each test a fresh AdapterHost, whose activity builds the adapters and
 * whose view, tap and layout helpers reach into rows. Each test also gets a fresh AtomicReference
 * that the callback fills, so saved.get() is only meaningful after an input that makes the adapter
 * call back.
 */
package com.melsaro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The answers the writing practices collect, made the way Practice_All_View makes them. */
@RunWith(RobolectricTestRunner.class)
public class WritingAdaptersTest {

    private final AdapterHost host = new AdapterHost();
    /**
     * Holds only the last array passed to the callback, since each call overwrites the one before,
     * so assertions see the state after the final edit.
     */
    private final AtomicReference<JSONArray> saved = new AtomicReference<>();

    @Test
    public void writingLinesKeepEachLinesText() throws JSONException {
        JSONArray answers = new JSONArray();
        host.show(new Writing_lines_adapter(host.activity,
                new ArrayList<>(Arrays.asList("Describe your town.", "Describe your school.")), "testing", answers, saved::set));

        ((EditText) host.view(1, R.id.writingTxt)).setText("It is big.");

        // Row 0 was never edited yet still holds an empty string, so the array stays aligned with
        // the question list and index 1 is the second question's answer.
        assertEquals("[\"\",\"It is big.\"]", saved.get().toString());
    }

    @Test
    public void conversationBlankAnswersItsOwnSide() throws JSONException {
        JSONArray lines = new JSONArray("[{\"text_one\":\"How are you?\",\"text_two\":\"I'm @@, thanks.\",\"ans\":[]}]");
        host.show(new conversionAdapter(host.activity, lines, -1, "testing", saved::set));

        // Once the right card is tapped, the blank box answers that side: the typed word is stored
        // at ans index 1, while index 0 stays JSON null rather than an empty string.
        host.tap(0, R.id.rightCard);
        ((EditText) host.view(0, R.id.edtBlank)).setText("fine");

        JSONArray ans = saved.get().getJSONObject(0).getJSONArray("ans");
        assertTrue(ans.isNull(0));
        assertEquals("fine", ans.getString(1));
    }

    @Test
    public void chatBlankTakesTheTypedWord() throws JSONException {
        JSONArray lines = new JSONArray("[{\"que\":\"I @@ to school yesterday.\",\"ans\":[]}]");
        host.show(new conversionChatAdapter(host.activity, lines, -1, "testing", saved::set));
        // Binding alone seeds ans with one empty string for the single @@ in the question, before
        // any tap.
        assertEquals("[\"\"]", lines.getJSONObject(0).getJSONArray("ans").toString());

        TextView question = host.view(0, R.id.txtOne);
        Spanned text = (Spanned) question.getText();
        // The blank is drawn as a ClickableSpan in the question text; clicking the first span
        // opens the edit box, and layout() rebinds the row so edtBlank can be found.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(question);
        host.layout();
        ((EditText) host.view(0, R.id.edtBlank)).setText("went");

        // The stored answer wraps the typed word in spaces and underscores, so "went" becomes "
        // _went_ ".
        assertEquals(" _went_ ", saved.get().getJSONObject(0).getJSONArray("ans").getString(0));
    }

    @Test
    public void chatBlanksAreTappableWhereDrawn() throws JSONException {
        JSONArray lines = new JSONArray("[{\"que\":\"@@ and @@ or @@ too.\",\"ans\":[]}]");
        conversionChatAdapter adapter = new conversionChatAdapter(host.activity, lines, -1, "testing", saved::set);
        host.show(adapter);
        // The three @@ blanks are checked on the first bind and again after notifyDataSetChanged
        // and layout rebind the row, so each span must cover its "___" in freshly drawn text, not
        // in stale offsets.
        for (int bind = 0; bind < 2; bind++) { // as first shown, then redrawn
            Spanned text = (Spanned) ((TextView) host.view(0, R.id.txtOne)).getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
                assertTrue(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains("___"));
            adapter.notifyDataSetChanged();
            host.layout();
        }
    }

    @Test
    public void quizAnswerIsTheLetterPicked() throws JSONException {
        JSONArray quiz = new JSONArray("[{\"question\":\"2 + 2?\",\"total_option\":\"3\",\"option_a\":\"3\","
                + "\"option_b\":\"4\",\"option_c\":\"5\",\"answer\":0}]");
        host.show(new CreateQuizAdapter("testing", host.activity, quiz, saved::set));

        RecyclerView letters = host.view(0, R.id.optionRecycler);
        assertEquals(3, letters.getAdapter().getItemCount());
        // Clicking the letter at position 1 stores the zero-based index 1 as answer, not the
        // option text "4".
        letters.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(1, saved.get().getJSONObject(0).getInt("answer"));
    }
}
