/*
 * Stand-in for DiscreteScrollView's transform.Pivot (not served on Maven Central): the point of an
 * item that a transformer scales it about.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public final class Pivot {
    private Pivot() {
    }

    public enum X {
        CENTER;

        void setOn(View view) {
            view.setPivotX(view.getWidth() * 0.5f);
        }
    }

    public enum Y {
        CENTER;

        void setOn(View view) {
            view.setPivotY(view.getHeight() * 0.5f);
        }
    }
}
