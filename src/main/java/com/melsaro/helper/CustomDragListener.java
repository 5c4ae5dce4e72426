/*
 * Moves a dragged view into the container it is dropped on, scrolling the enclosing
 * NestedScrollView while the drag is near its top or bottom. ACTION_DROP records the drop point in
 * curX and curY, and ACTION_DRAG_ENDED then detaches the view from its old parent, centers it on
 * that point and adds it to the view that received the event. When the old parent sits in a
 * RecyclerView backed by DragAndDropAdapter, the row is also removed from the adapter's list using
 * the position stored in the view's tag. A failed drop only makes the view visible again and shows
 * a toast.
 */
package com.melsaro.helper;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.adapter.DragAndDropAdapter;

import java.util.List;

public class CustomDragListener implements View.OnDragListener {

    Context context;
    ViewGroup container;
    float curX = 0;
    float curY = 0;

    public CustomDragListener(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        int dragEvent = event.getAction();

        switch (dragEvent) {
            case DragEvent.ACTION_DRAG_LOCATION:
                try {
                    // find the scroll view that encloses the container
                    NestedScrollView scrollView = (NestedScrollView) ((ViewGroup) ((ViewGroup) container.getParent()).getParent()).getParent();

                    // automatically scroll when the drag is near the top or bottom edge
                    if (event.getY() > 1 && event.getY() < 250) {
                        scrollView.smoothScrollBy(0, (int) event.getY() - 250);
                    } else {
                        // Near the bottom the step is how far y is past the 250-pixel band: with a
                        // measured height of 1000, y = 900 scrolls by 150. Between the two bands
                        // nothing scrolls.
                        if (event.getY() > 0 && event.getY() > scrollView.getMeasuredHeight() - 250)
                            scrollView.smoothScrollBy(0, (int) event.getY() - (scrollView.getMeasuredHeight() - 250));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case DragEvent.ACTION_DRAG_STARTED:
                // Do nothing
                break;

            case DragEvent.ACTION_DROP:
                // Kept for ACTION_DRAG_ENDED, whose own coordinates are not used.
                curX = event.getX();
                curY = event.getY();
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                // Do nothing
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                // Do nothing
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // Check response value
                final boolean result = event.getResult();

                if (result) {

                    // remove view from old parent
                    View view = (View) event.getLocalState();
                    ViewGroup owner = (ViewGroup) view.getParent();

                    if (owner.getParent() instanceof RecyclerView) {

                        DragAndDropAdapter dragAndDropAdapter = (DragAndDropAdapter) ((RecyclerView) owner.getParent()).getAdapter();
                        // The tag must hold an Integer position into the adapter's list, or this
                        // cast fails.
                        final int position = (int) view.getTag();
                        List<String> fileNameList = dragAndDropAdapter.getList();

                        ((RecyclerView) owner.getParent()).removeView(owner);
                        // The row is removed from the list the adapter returned, and that list is
                        // handed back through updateList.
                        fileNameList.remove(position);
                        dragAndDropAdapter.updateList(fileNameList);

                    } else {
                        owner.removeView(view);
                    }

                    // add view to new parent
                    container = (ViewGroup) v;


                    // Centers the view on the drop point, e.g. curX = 300 with a width of 100
                    // gives x = 250; the half size uses integer division.
                    view.setX(curX - (view.getWidth() / 2));
                    view.setY(curY - (view.getHeight() / 2));

                    // A view can have only one parent, so any remaining parent is cleared before
                    // addView.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }

                    container.addView(view);

                    view.setVisibility(View.VISIBLE);


                } else {
                    // If event is false, check locals state and reset visibility to visible
                    Toast.makeText(context, "Oops! Looks like you're outside the boundary area ... please try again!", Toast.LENGTH_SHORT).show();
                    View view = (View) event.getLocalState();
                    view.setVisibility(View.VISIBLE);

                }
                break;

            default:
                break;
        }
        // Returning true for every event keeps this view in the drag for its whole course,
        // including location and drop events.
        return true;
    }
}
