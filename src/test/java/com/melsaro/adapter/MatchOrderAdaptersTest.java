/*
 * Builds the match adapter and the reorder adapter inside an AdapterHost and checks what taps and
 * drag moves write back. In the match test, the question and answer columns share one JSONArray,
 * which the adapter changes in place. In the reorder test, moves go through
 * RecyclerViewDragItemHelper, and the reordered list reaches the save callback.
 */
package com.melsaro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.helper.RecyclerViewDragItemHelper;
import com.melsaro.model.ReorderModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Matching and ordering answers, made the way Practice_All_View makes them. */
@RunWith(RobolectricTestRunner.class)
public class MatchOrderAdaptersTest {

    private final AdapterHost host = new AdapterHost();

    @Test
    public void tappingALinkedQuestionUnlinksBothSides() throws JSONException {
        // [questions, answers] at pos 0 and 1
        JSONArray match = new JSONArray("[[{\"name\":\"cat\",\"selected\":false,\"ansposition\":\"\",\"ansname\":\"\",\"color\":\"#F97316\"},"
                + "{\"name\":\"dog\",\"selected\":false,\"ansposition\":\"\",\"ansname\":\"\",\"color\":\"#0EA5E9\"}],"
                + "[{\"name\":\"barks\",\"selected\":false,\"queposition\":\"\",\"quename\":\"\"},"
                + "{\"name\":\"meows\",\"selected\":false,\"queposition\":\"\",\"quename\":\"\"}]]");
        // chosen holds the last position the adapter reports, and -1 is reported when a link is
        // undone.
        AtomicReference<Integer> chosen = new AtomicReference<>();
        host.show(new Match_que_adapter(0, host.activity, new ArrayList<>(Arrays.asList("cat", "dog")), match, 0, "testing",
                (position, side, array) -> chosen.set(position)));

        // Tapping the unlinked cat selects it and reports position 0.
        host.tap(0, R.id.card_back);
        assertEquals(Integer.valueOf(0), chosen.get());
        assertTrue(match.getJSONArray(0).getJSONObject(0).getBoolean("selected"));

        // the answer column links "meows" to "cat"
        match.getJSONArray(0).getJSONObject(0).put("ansposition", "1").put("ansname", "meows");
        // Both sides are linked by hand, the way the answer column would record a pairing of meows
        // with cat.
        match.getJSONArray(1).getJSONObject(1).put("queposition", "0").put("quename", "cat").put("selected", true);
        // Tapping a linked question reports -1 and clears selected and the link positions on the
        // question and on its answer.
        host.tap(0, R.id.card_back);

        assertEquals(Integer.valueOf(-1), chosen.get());
        JSONObject cat = match.getJSONArray(0).getJSONObject(0), meows = match.getJSONArray(1).getJSONObject(1);
        assertFalse(cat.getBoolean("selected"));
        assertEquals("", cat.getString("ansposition"));
        assertFalse(meows.getBoolean("selected"));
        assertEquals("", meows.getString("queposition"));
    }

    @Test
    public void draggedItemTakesItsNewPlaceAndHeadersStay() {
        ArrayList<ReorderModel> items = new ArrayList<>(Arrays.asList(
                new ReorderModel("", 0, 0), new ReorderModel("wake up", 0, 1),
                new ReorderModel("have breakfast", 0, 2), new ReorderModel("go to school", 0, 3)));
        AtomicReference<ArrayList<ReorderModel>> saved = new AtomicReference<>();
        ReorderItemsAdapter adapter = new ReorderItemsAdapter(items, host.activity, true, "testing", saved::set);
        RecyclerViewDragItemHelper helper = new RecyclerViewDragItemHelper(adapter);
        host.show(adapter);
        RecyclerView list = host.list;

        // The empty-text item at position 0 gets zero movement flags, so it can't be dragged,
        // while ordinary items can.
        assertEquals(0, helper.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
        assertNotEquals(0, helper.getMovementFlags(list, list.findViewHolderForAdapterPosition(1)));

        // Moving position 3 to position 1 puts "go to school" second and shifts the two items
        // between down by one, while the header stays at 0.
        helper.onMove(list, list.findViewHolderForAdapterPosition(3), list.findViewHolderForAdapterPosition(1));

        assertEquals(Arrays.asList("", "go to school", "wake up", "have breakfast"),
                Arrays.asList(saved.get().get(0).getQue(), saved.get().get(1).getQue(),
                        saved.get().get(2).getQue(), saved.get().get(3).getQue()));
    }
}
