/*
 * Stand-in for AlphabetIndex-Fast-Scroll-RecyclerView's IndexFastScrollRecyclerView (not served on
 * Maven Central): a RecyclerView that, when its adapter is a SectionIndexer, draws the adapter's
 * sections (e.g. the letters A to Z) in a bar along its right edge; touching a section scrolls to the
 * section's first item. The int colours are colour resources, as the callers pass them (R.color.*).
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final AdapterDataObserver sectionsObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            readSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            readSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            readSections();
        }
    };
    private Object[] sections = new Object[0];
    private boolean touchingBar;
    private int touchedSection = -1;
    private Typeface typeface;
    private int barColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int highlightTextColor = Color.rgb(33, 150, 243);
    private boolean highlightVisible;
    private float transparentValue = 0.6f;
    private int strokeColor = Color.BLACK;
    private int strokeWidthDp;

    /**
     * Attributes go only to RecyclerView, so the bar's colours and sizes come from the setters
     * alone; the library's view also reads its own index-bar settings from the layout's
     * attributes.
     */
    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(sectionsObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(sectionsObserver);
        }
        readSections();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        invalidate();
    }

    public void setIndexBarColor(int colorRes) {
        barColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarTextColor(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexbarHighLightTextColor(int colorRes) {
        highlightTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    /** Whether the touched section is drawn in the highlight colour. */
    public void setIndexBarHighLightTextVisibility(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    /** The bar's opacity, 0 to 1. */
    public void setIndexBarTransparentValue(float value) {
        transparentValue = value;
        invalidate();
    }

    public void setIndexBarStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setIndexBarStrokeWidth(int widthDp) {
        strokeWidthDp = widthDp;
        invalidate();
    }

    private void readSections() {
        Object[] read = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        sections = read == null ? new Object[0] : read;
        invalidate();
    }

    /**
     * The bar's 20dp width and 5dp margin are fixed here, as is the 12sp cap on the text size in
     * draw, whereas the library lets these be chosen.
     */
    private RectF bar() {
        float margin = 5 * density;
        return new RectF(getWidth() - margin - 20 * density, margin, getWidth() - margin, getHeight() - margin);
    }

    private int sectionAt(float y) {
        RectF bar = bar();
        int section = (int) ((y - bar.top) / bar.height() * sections.length);
        return Math.max(0, Math.min(sections.length - 1, section));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (sections.length == 0) {
            return;
        }
        RectF bar = bar();
        float corner = 5 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(barColor);
        paint.setAlpha((int) (255 * transparentValue));
        canvas.drawRoundRect(bar, corner, corner, paint);
        if (strokeWidthDp > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidthDp * density);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(bar, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        float sectionHeight = bar.height() / sections.length;
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(12 * getResources().getDisplayMetrics().scaledDensity, sectionHeight));
        for (int i = 0; i < sections.length; i++) {
            paint.setColor(highlightVisible && i == touchedSection ? highlightTextColor : textColor);
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(),
                    bar.top + sectionHeight * (i + 0.5f) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingBar = sections.length > 0 && bar().contains(e.getX(), e.getY());
        }
        return touchingBar || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchingBar) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchingBar = false;
            touchedSection = -1;
        } else {
            int section = sectionAt(e.getY());
            if (section != touchedSection) {
                touchedSection = section;
                scrollToSection(section);
            }
        }
        invalidate();
        return true;
    }

    private void scrollToSection(int section) {
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
