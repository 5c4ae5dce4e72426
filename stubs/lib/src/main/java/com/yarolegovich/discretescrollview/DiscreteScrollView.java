/*
 * Stand-in for DiscreteScrollView (not served on Maven Central): a RecyclerView picker that keeps its
 * current item at the centre. A scroll settles with the nearest item centred (one item per fling, or
 * further with setSlideOnFling(true)); the listeners hear when a scroll starts, moves and ends, and
 * when the current item changes. An item transformer is applied to every item as it moves.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Centres items with a LinearLayoutManager, end padding and a swappable SnapHelper rather than a
 * layout manager of its own, and works out the current item each time scrolling goes idle, from
 * the view the snap helper finds centred.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /** scrollPosition: how far the current item has moved towards newPosition, -1 to 1. */
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final PickerLayoutManager layoutManager;
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners = new ArrayList<>();
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private SnapHelper snapHelper = new PagerSnapHelper();
    private ScaleTransformer itemTransformer;
    private int transitionMillis = 150;
    private int offscreenItems;
    /**
     * Starts at 0 and changes only when a scroll settles on another item, so listeners hear
     * nothing for the first item; the library reports the current item once after its first
     * layout.
     */
    private int currentItem;
    private boolean scrolling;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new PickerLayoutManager(context);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    /**
     * Accepts only a ScaleTransformer, where the library takes any DiscreteScrollItemTransformer.
     */
    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    /** How many items beyond the visible ones are kept laid out on each side. */
    public void setOffscreenItems(int items) {
        offscreenItems = items;
        layoutManager.requestLayout();
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setSlideOnFling(boolean slide) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = slide ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** How long smoothScrollToPosition takes to bring its item to the centre. */
    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Pads both ends by half the free room, so that the first and the last item can be centred.
        View child = getChildAt(0);
        if (child != null) {
            boolean vertical = layoutManager.getOrientation() == VERTICAL;
            int pad = Math.max(0, vertical ? (getHeight() - child.getHeight()) / 2 : (getWidth() - child.getWidth()) / 2);
            if (pad != (vertical ? getPaddingTop() : getPaddingLeft())) {
                // Rewrites the padding along the scroll axis whenever a layout finds it different,
                // replacing any padding set from outside; the library centres items in its layout
                // manager without touching padding.
                post(() -> {
                    if (vertical) {
                        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
                    } else {
                        setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                    }
                });
            }
        }
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        if (current == null || getAdapter() == null) {
            return;
        }
        float offset = -distanceFromCentre(current.itemView);
        int next = offset > 0 ? currentItem + 1 : currentItem - 1;
        if (offset == 0 || next < 0 || next >= getAdapter().getItemCount()) {
            return;
        }
        ViewHolder nextHolder = findViewHolderForAdapterPosition(next);
        for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
            listener.onScroll(Math.max(-1f, Math.min(1f, offset)), currentItem, next, current, nextHolder);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            if (!scrolling) {
                scrolling = true;
                ViewHolder current = findViewHolderForAdapterPosition(currentItem);
                if (current != null) {
                    for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
                        listener.onScrollStart(current, currentItem);
                    }
                }
            }
            return;
        }
        View centred = snapHelper.findSnapView(layoutManager);
        if (centred == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, centred);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            return; // the snap helper scrolls on until the item is centred
        }
        ViewHolder holder = getChildViewHolder(centred);
        int position = holder.getAbsoluteAdapterPosition();
        if (position == NO_POSITION) {
            return;
        }
        if (position != currentItem) {
            currentItem = position;
            for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
        if (scrolling) {
            scrolling = false;
            for (ScrollStateChangeListener<ViewHolder> listener : scrollStateListeners) {
                listener.onScrollEnd(holder, position);
            }
        }
    }

    /** The child's distance from the centre in its own lengths, negative before the centre. */
    private float distanceFromCentre(View child) {
        boolean vertical = layoutManager.getOrientation() == VERTICAL;
        float length = vertical ? child.getHeight() : child.getWidth();
        if (length == 0) {
            return 0;
        }
        float childCentre = vertical ? (child.getTop() + child.getBottom()) / 2f : (child.getLeft() + child.getRight()) / 2f;
        return (childCentre - (vertical ? getHeight() : getWidth()) / 2f) / length;
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, distanceFromCentre(child))));
        }
    }

    private class PickerLayoutManager extends LinearLayoutManager {
        PickerLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        protected void calculateExtraLayoutSpace(State state, int[] extraLayoutSpace) {
            View child = getChildAt(0);
            if (offscreenItems > 0 && child != null) {
                int length = getOrientation() == VERTICAL ? child.getHeight() : child.getWidth();
                extraLayoutSpace[0] = offscreenItems * length;
                extraLayoutSpace[1] = offscreenItems * length;
            } else {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }

                @Override
                protected int calculateTimeForDeceleration(int dx) {
                    return transitionMillis;
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
