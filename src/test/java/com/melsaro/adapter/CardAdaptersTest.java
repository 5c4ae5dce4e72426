/*
 * Builds three of the practice player's adapters inside an AdapterHost, whose list is laid out at
 * a fixed size so every row is bound, then checks the bound rows and what the callbacks receive.
 * The saved field keeps the last JSONArray passed to a save callback. JUnit creates a new instance
 * for each test, so each test gets a fresh host and a fresh saved.
 */
package com.melsaro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.melsaro.R;
import com.melsaro.model.Practice_Raw_Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The practice player's cards and swatches, made the way the player makes them. */
@RunWith(RobolectricTestRunner.class)
public class CardAdaptersTest {

    private final AdapterHost host = new AdapterHost();
    private final AtomicReference<JSONArray> saved = new AtomicReference<>();

    /**
     * The adapter gets three groups and three role names, but the last argument, 2, limits it to
     * two rows.
     */
    @Test
    public void roleCardOpensItsGroupAndShowsWhichAreDone() {
        ArrayList<Practice_Raw_Data> groups = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            groups.add(new Practice_Raw_Data("", "", "", "", null, null, null, null, new JSONArray(), null));
        }
        // Only group 1 is marked as submitted, so only row 1 should show the done mark.
        groups.get(1).setIs_submitted(true);
        AtomicReference<String> opened = new AtomicReference<>();
        Role_CardAdapter adapter = new Role_CardAdapter(host.activity,
                new ArrayList<>(Arrays.asList("\"Tourist\"", "\"Guide\"", "\"Driver\"")),
                (position, type, id) -> opened.set(position + " " + type), groups, "testing",
                new String[]{"speaking", "writing", "listening"}, 2);
        host.show(adapter);

        assertEquals(2, adapter.getItemCount());
        // The role name is passed as "\"Guide\"" and shown as Guide, so the adapter strips the
        // quotes.
        assertEquals("Guide", host.<TextView>view(1, R.id.roleTxt).getText().toString());
        assertEquals(View.GONE, host.view(0, R.id.doneImg).getVisibility());
        assertEquals(View.VISIBLE, host.view(1, R.id.doneImg).getVisibility());

        host.list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking row 1 reports position 1 together with "writing", the entry at index 1 of the
        // types array.
        assertEquals("1 writing", opened.get());
    }

    @Test
    public void hideShowTogglesTheAnswer() throws JSONException {
        JSONArray cards = new JSONArray("[{\"question\":\"Capital of France?\",\"answer\":\"Paris\"}]");
        // Each toggle writes the cards array back through saved::set, so saved shows the "show"
        // flag after every tap.
        host.show(new Hide_show_answer_adapter(host.activity, cards, saved::set));
        assertEquals(View.GONE, host.view(0, R.id.ansTxt).getVisibility());

        // The first tap sets "show" to true and reveals ansTxt, and the second tap turns both
        // back.
        host.tap(0, R.id.toggleBtn);
        assertTrue(saved.get().getJSONObject(0).getBoolean("show"));
        assertEquals(View.VISIBLE, host.view(0, R.id.ansTxt).getVisibility());

        host.tap(0, R.id.toggleBtn);
        assertFalse(saved.get().getJSONObject(0).getBoolean("show"));
        assertEquals(View.GONE, host.view(0, R.id.ansTxt).getVisibility());
    }

    @Test
    public void eachSwatchShowsItsOwnColour() {
        AtomicReference<Integer> picked = new AtomicReference<>();
        host.show(new Color_picker_adapter(host.activity,
                new ArrayList<>(Arrays.asList("#FF0000", "#0000FF", "none")), picked::set));

        assertEquals(Color.RED, swatch(0));
        assertEquals(Color.BLUE, swatch(1));
        // The entry "none" is not a colour, and its swatch is disabled instead of being coloured.
        assertFalse(host.view(2, R.id.color_picker_img).isEnabled());
        host.tap(1, R.id.color_picker_img);
        assertEquals(Integer.valueOf(1), picked.get());
    }

    private int swatch(int position) {
        // The swatch colour is read from the default of the GradientDrawable background's colour
        // list, which the adapter sets from the hex string.
        return ((GradientDrawable) host.view(position, R.id.color_picker_img).getBackground()).getColor().getDefaultColor();
    }
}
