/*
 * Stand-in for MPAndroidChart's PieChart (not served on Maven Central): a view that draws its data's
 * slices clockwise from the top as a ring around a hole, each labelled with its value or, with
 * setUsePercentValues(true), its share of the sum (e.g. "81.25%").
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws its data on each onDraw as a still ring of labelled slices; unlike MPAndroidChart, it
 * draws no legend and neither rotates nor highlights slices on touch.
 */
public class PieChart extends View {
    private static final float HOLE_RADIUS_PERCENT = 50f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat format = new DecimalFormat("#.##");
    private PieData data;
    private boolean usePercentValues;
    private String description;
    private final float[] extraOffsets = new float[4];
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Room in dp left free around the chart, besides the view's padding. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
        // The stand-in chart stands still: there is no drag rotation to slow down.
    }

    /** The radius, in percent of the chart's, of the pale ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        RectF area = new RectF(getPaddingLeft() + extraOffsets[0] * density, getPaddingTop() + extraOffsets[1] * density,
                getWidth() - getPaddingRight() - extraOffsets[2] * density,
                getHeight() - getPaddingBottom() - extraOffsets[3] * density);
        float radius = Math.min(area.width(), area.height()) / 2;
        if (description != null) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(12 * density);
            canvas.drawText(description, area.right, area.bottom, paint);
        }
        // With null data only the description is drawn, where the library writes its no-data text.
        if (data == null || radius <= 0) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        if (total <= 0) {
            return;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        int[] colors = dataSet.getColors();
        paint.setStyle(Paint.Style.FILL);
        float angle = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * entries.get(i).getValue() / total;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        // The gaps between slices, in the hole's colour.
        if (dataSet.getSliceSpace() > 0 && entries.size() > 1) {
            // The library leaves these gaps see-through; here lines in the hole colour are painted
            // over the slices.
            paint.setColor(holeColor);
            paint.setStrokeWidth(dataSet.getSliceSpace() * density);
            angle = -90f;
            for (PieEntry entry : entries) {
                double radians = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + radius * (float) Math.cos(radians), cy + radius * (float) Math.sin(radians), paint);
                angle += 360f * entry.getValue() / total;
            }
        }
        float holeRadius = radius * HOLE_RADIUS_PERCENT / 100f;
        paint.setColor(holeColor);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, holeRadius, paint);

        paint.setColor(data.getValueTextColor());
        // The label size is scaled as sp here; the library converts the value text size as dp, so
        // sizes differ when the font scale is not 1.
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = (radius + holeRadius) / 2;
        angle = -90f;
        for (PieEntry entry : entries) {
            float sweep = 360f * entry.getValue() / total;
            if (entry.getValue() > 0) {
                double middle = Math.toRadians(angle + sweep / 2);
                String label = usePercentValues
                        ? format.format(entry.getValue() / total * 100) + "%" : format.format(entry.getValue());
                canvas.drawText(label, cx + labelRadius * (float) Math.cos(middle),
                        cy + labelRadius * (float) Math.sin(middle) + paint.getTextSize() / 3, paint);
            }
            angle += sweep;
        }
    }
}
