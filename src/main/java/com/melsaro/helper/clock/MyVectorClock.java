package com.melsaro.helper.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * A twelve-hour analog clock face drawn in one colour: a ring with twelve marks, and the hour and
 * minute hands for the calendar's time once they are switched on. The setters return the clock so
 * they can be chained.
 */
public class MyVectorClock extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar calendar = Calendar.getInstance();
    private boolean showHours, showMinutes;

    public MyVectorClock(Context context) {
        this(context, null);
    }

    public MyVectorClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public MyVectorClock setCalendar(Calendar calendar) {
        this.calendar = calendar;
        invalidate();
        return this;
    }

    public MyVectorClock setOpacity(float opacity) {
        paint.setAlpha(Math.round(opacity * 255));
        invalidate();
        return this;
    }

    public MyVectorClock setColor(int color) {
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        invalidate();
        return this;
    }

    public MyVectorClock setShowHours(boolean showHours) {
        this.showHours = showHours;
        invalidate();
        return this;
    }

    public MyVectorClock setShowMinutes(boolean showMinutes) {
        this.showMinutes = showMinutes;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        float stroke = radius / 20f;
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, paint);
        for (int mark = 0; mark < 12; mark++) {
            hand(canvas, cx, cy, mark * 30f, radius * 0.85f, radius * 0.95f);
        }
        float minutes = calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) / 60f;
        if (showHours) {
            paint.setStrokeWidth(stroke * 2);
            hand(canvas, cx, cy, (calendar.get(Calendar.HOUR) + minutes / 60f) * 30f, 0, radius * 0.5f);
        }
        if (showMinutes) {
            paint.setStrokeWidth(stroke * 1.5f);
            hand(canvas, cx, cy, minutes * 6f, 0, radius * 0.75f);
        }
    }

    /**
     * A line along the given angle (degrees clockwise from twelve o'clock), from one distance from
     * the centre to another.
     */
    private void hand(Canvas canvas, float cx, float cy, float degrees, float from, float to) {
        double angle = Math.toRadians(degrees);
        float sin = (float) Math.sin(angle), cos = (float) Math.cos(angle);
        canvas.drawLine(cx + from * sin, cy - from * cos, cx + to * sin, cy - to * cos, paint);
    }
}
