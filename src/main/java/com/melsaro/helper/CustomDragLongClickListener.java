package com.melsaro.helper;

import android.content.ClipData;
import android.view.View;

/**
 * Starts dragging the long-pressed tile. The tile itself travels as the drag's local state, which
 * CustomDragListener moves into the drop target when the drag ends; until then only its shadow
 * shows.
 */
public class CustomDragLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
        view.startDrag(data, shadowBuilder, view, 0);
        view.setVisibility(View.INVISIBLE);
        return true;
    }
}
