/*
 * Stand-in for DrawableToolbox's DrawableBuilder (not served): builds a rectangle or oval with a
 * fill, a stroke and rounded corners, optionally inside a ripple of the given colour.
 */
package top.defaults.drawabletoolbox;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;

public class DrawableBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    private int cornerRadius;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private boolean ripple;
    private int rippleColor;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public DrawableBuilder ripple() {
        return ripple(true);
    }

    public DrawableBuilder ripple(boolean enabled) {
        ripple = enabled;
        return this;
    }

    public DrawableBuilder rippleColor(int color) {
        rippleColor = color;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(solidColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (!ripple) {
            return drawable;
        }
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(shape);
        mask.setCornerRadius(cornerRadius);
        mask.setColor(0xFFFFFFFF);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, mask);
    }
}
