/*
 * Each stroke is a Path stored at the same index as its own Paint, built on ACTION_DOWN, so later
 * calls to changeColor or increaseWidth leave earlier strokes unchanged. paint() serves both
 * onDraw and saveView: a white background, the picture scaled to the given width with its aspect
 * ratio kept, then every stroke in the order drawn. onMeasure takes the height from heightMode,
 * the picture and the minimum set by setMinHeightAndWidth.
 */
package com.melsaro.utils.drawShape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A sheet to draw on with a finger, over an optional picture. Strokes take the colour and pen
 * size set when they start. While scrolling is enabled, touches are left to the scrolling parent
 * and nothing is drawn.
 */
public class CustomCanvasForDraw extends View {

    /**
     * paths and paints are parallel: paths.get(i) is drawn with paints.get(i), and every add or
     * remove touches both lists.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    /**
     * The stroke being drawn; null between touches.
     */
    private Path current;
    private int color = Color.BLACK;
    private int penSize = 10;
    private Bitmap image;
    private boolean scrolling;
    private int minHeight, minWidth;
    /** 1: the sheet is as tall as the picture needs (to scroll through); 0: it keeps its minimum height. */
    private int heightMode = 1;

    public CustomCanvasForDraw(Context context) {
        super(context);
    }

    public CustomCanvasForDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        requestLayout();
        invalidate();
    }

    public void changeColor(int color) {
        this.color = color;
    }

    public void increaseWidth(int size) {
        // Sizes below 1 become 1, so 0 or -5 give a 1-pixel pen; only strokes started afterwards
        // use it.
        penSize = Math.max(1, size);
    }

    public int getPensSize() {
        return penSize;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrolling = enabled;
    }

    /**
     * With mode 1 and no picture, or any mode other than 0 and 1, the height is just minHeight.
     */
    public void increaseDecreaseImageHeight(int mode) {
        heightMode = mode;
        requestLayout();
    }

    public void setMinHeightAndWidth(int height, int width) {
        minHeight = height;
        minWidth = width;
        // These minimums serve both measuring and saveView before the view has a size.
        requestLayout();
    }

    /** Removes every stroke and the picture. */
    public void resetView() {
        paths.clear();
        paints.clear();
        current = null;
        // The picture is dropped too; setImageBitmap must be called again to draw over one.
        image = null;
        invalidate();
    }

    /** Removes the last stroke. */
    public void undoView() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    /** The picture with its strokes, as big as the sheet; null while the sheet has no size. */
    public Bitmap saveView() {
        // Falls back to the minimums before layout; both still zero gives null.
        int width = getWidth() > 0 ? getWidth() : minWidth;
        int height = getHeight() > 0 ? getHeight() : minHeight;
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        paint(new Canvas(bitmap), width);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width, as inside a horizontal scroller, uses minWidth; otherwise the
        // offered size is taken.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? minWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = minHeight;
        if (heightMode == 1 && image != null && image.getWidth() > 0) {
            // Example: a 1000x1500 picture on a 500-pixel-wide sheet needs 1500*500/1000 = 750,
            // used if that exceeds minHeight.
            height = Math.max(height, image.getHeight() * width / image.getWidth());
        } else if (heightMode == 0) {
            // resolveSize follows the parent: EXACTLY gives the spec size, AT_MOST the smaller of
            // it and minHeight.
            height = resolveSize(minHeight, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint(canvas, getWidth());
    }

    private void paint(Canvas canvas, int width) {
        canvas.drawColor(Color.WHITE);
        if (image != null && image.getWidth() > 0) {
            // Same formula as onMeasure, so in mode 1 the picture fills the width and fits the
            // measured height, drawn from the top.
            int height = image.getHeight() * width / image.getWidth();
            canvas.drawBitmap(image, null, new Rect(0, 0, width, height), null);
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent, which can then scroll.
        if (scrolling) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(x, y);
                // A tiny extra segment makes a single tap show a dot through the round cap.
                current.lineTo(x + 0.1f, y);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(penSize);
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also ends the stroke, and the stroke stays in the list.
                if (current != null) current.lineTo(x, y);
                current = null;
                break;
            default:
                // Other actions, such as a second finger going down, are not consumed and cause no
                // redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
