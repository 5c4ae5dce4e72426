package com.melsaro.activity.test;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsaro.R;

import java.util.Locale;

import timber.log.Timber;

public class MyActivity extends AppCompatActivity implements View.OnTouchListener {

    private int _xDelta;
    private int _yDelta;
    ViewGroup _root;
    ViewGroup _root1;

    TextView _view;
    private static final String IMAGEVIEW_TAG = "icon bitmap";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        // Forces the layout direction from an English locale, so this screen is laid out left to
        // right even on right-to-left devices.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        _root = findViewById(R.id.root);
        _root1 = findViewById(R.id.root1);

        // The draggable view is built in code, tagged, and placed in _root; drops are handled by
        // _root1.
        _view = new TextView(this);
        _view.setTag(IMAGEVIEW_TAG);
        _view.setText("TextView!!!!!!!!");
        // A touch on this view starts a system drag rather than moving it by margins.
        _view.setOnTouchListener(new MyTouchListener());

        _root.addView(_view);

        /* Set a 'OnDragListener' to the layout that will handle the 'drop'. */
        _root1.setOnDragListener(new MyDragListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        // Masking drops the pointer index, so secondary-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The view's parent must use RelativeLayout params; any other type fails this
                // cast.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Stores the finger's offset from the view's margin. For example, a down at raw X
                // 300 with leftMargin 100 gives a delta of 200, and a later move to 350 then sets
                // leftMargin to 150.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                // Negative right and bottom margins stop RelativeLayout from shrinking the view as
                // it nears the parent's right or bottom edge.
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        _root.invalidate();
        // Returning true keeps the move and up events of this gesture coming here.
        return true;
    }

    private final class MyTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // The clip carries no content; only the view passed as local state is used when
                // the drag ends.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                // Hidden so only the shadow shows during the drag; both branches of
                // ACTION_DRAG_ENDED make it visible again.
                view.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }
    }

    /* This is the method that listens for the drag gesture. */
    class MyDragListener implements View.OnDragListener {
        // This is the method that the system calls when it dispatches a drag event to the
        // listener.
        public boolean onDrag(View v, DragEvent event) {

            // Defines a variable to store the action type for the incoming event
            int action = event.getAction();

            // Handles each of the expected events
            switch (action) {

                // Returning true here is what lets this listener receive the later drop and end
                // events.
                case DragEvent.ACTION_DRAG_STARTED:
                    return true;

                // Moves the dragged view to the last drop position, or shows it again if the drop failed
                case DragEvent.ACTION_DRAG_ENDED:

                    // getResult() is true only when a drop listener returned true for ACTION_DROP.
                    if (event.getResult()) {
                        View view = (View) event.getLocalState();

                        // Moves the view out of its current parent into v, which must be a
                        // RelativeLayout.
                        ViewGroup viewGroup = (ViewGroup) view.getParent();
                        viewGroup.removeView(view);

                        RelativeLayout containView = (RelativeLayout) v;
                        // Centres the view on the stored drop point. For example, a drop at (200,
                        // 300) with a 100×40 view places it at (150, 280).
                        view.setX(x - (view.getWidth() / 2));
                        view.setY(y - (view.getHeight() / 2));

                        containView.addView(view);
                        view.setVisibility(View.VISIBLE);

                    } else {
                        Toast.makeText(MyActivity.this, "draggedOutside", Toast.LENGTH_SHORT).show();
                        View view = (View) event.getLocalState();
                        view.setVisibility(View.VISIBLE);
                    }
                    return true;

                case DragEvent.ACTION_DRAG_LOCATION:

                    // Ignore the event
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    return true;

                // Remembers the drop position
                case DragEvent.ACTION_DROP:
                    // ACTION_DRAG_ENDED carries no position, so the drop point is saved here for
                    // it, in v's coordinates.
                    x = event.getX();
                    y = event.getY();
                    return true;

                default:
                    break;

            }
            return true;
        }
    }

    /**
     * Written on drop and read on drag end; both start at 0.
     */
    float x = 0;
    float y = 0;

    // Shadow builder
    private static class MyDragShadowBuilder extends View.DragShadowBuilder {

        // The drag shadow image, defined as a drawable object
        private static Drawable shadow;

        // Constructor
        public MyDragShadowBuilder(View v) {
            // Stores the View parameter passed to myDragShadowBuilder.
            super(v);

            // Creates a draggable image that will fill the Canvas provided by the system.
            shadow = new ColorDrawable(Color.LTGRAY);
        }

        // Defines a callback that sends the drag shadow dimensions and touch point back to the
        // system.
        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // Defines local variables
            int width, height;

            // Sets the width of the shadow to half the width of the original View
            width = getView().getWidth() / 2;

            // Sets the height of the shadow to half the height of the original View
            height = getView().getHeight() / 2;

            // The drag shadow is a ColorDrawable. This sets its dimensions to be the same as the
            // Canvas that the system will provide. As a result, the drag shadow will fill the
            // Canvas.
            shadow.setBounds(0, 0, width, height);

            // Sets the size parameter's width and height values. These get back to the system
            // through the size parameter.
            size.set(width, height);

            // Sets the touch point's position to be in the middle of the drag shadow
            touch.set(width / 2, height / 2);
        }

        // Defines a callback that draws the drag shadow in a Canvas that the system constructs
        // from the dimensions passed in onProvideShadowMetrics().
        @Override
        public void onDrawShadow(Canvas canvas) {

            // Draws the ColorDrawable in the Canvas passed in from the system.
            shadow.draw(canvas);
        }
    }

    /** Definition of the one requirement for drag and drop.  */
    protected class myDragEventListener implements View.OnDragListener {

        /**
         * Tints the target blue while a plain-text drag is running and green while the drag is
         * over it, then clears the tint on drop or end.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {


            // Defines a variable to store the action type for the incoming event
            final int action = event.getAction();

            // Handles each of the expected events
            switch(action) {

                case DragEvent.ACTION_DRAG_STARTED:

                    // Determines if this View can accept the dragged data
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                        // Applies a blue tint to the View
                        v.setBackgroundColor(Color.BLUE);
                        v.invalidate();

                        // Returns true to indicate that the View can accept the dragged data.
                        return(true);

                    }

                    // Returns false to indicate that, during the current drag and drop operation,
                    // this View will not receive events again until ACTION_DRAG_ENDED is sent.
                    return(false);

                case DragEvent.ACTION_DRAG_ENTERED:

                    // Applies a green tint to the View. Return true; the return value is ignored.
                    v.setBackgroundColor(Color.GREEN);

                    // Invalidate the view to force a redraw in the new tint
                    v.invalidate();

                    return(true);

                case DragEvent.ACTION_DRAG_LOCATION:

                    // Ignore the event
                    return(true);

                case DragEvent.ACTION_DRAG_EXITED:

                    // Re-sets the color tint to blue. Returns true; the return value is ignored.
                    v.setBackgroundColor(Color.BLUE);

                    // Invalidate the view to force a redraw in the new tint
                    v.invalidate();

                    // Returns true; the value is ignored.
                    return(true);

                case DragEvent.ACTION_DROP:

                    // Gets the item containing the dragged data
                    event.getClipData().getItemAt(0);

                    // Turns off any color tints
                    v.setBackgroundColor(Color.TRANSPARENT);

                    // Invalidates the view to force a redraw
                    v.invalidate();

                    // Returns true. DragEvent.getResult() will return true.
                    return(true);

                case DragEvent.ACTION_DRAG_ENDED:

                    // Turns off any color tinting
                    v.setBackgroundColor(Color.TRANSPARENT);

                    // Invalidates the view to force a redraw
                    v.invalidate();

                    // returns true; the value is ignored.
                    return (true);

                // An unknown action type was received.
                default:
                    Timber.e("DragDrop Example Unknown action type received by OnDragListener.");
                    break;
            }

            // Unknown actions return false.
            return false;
        }
    }
}
