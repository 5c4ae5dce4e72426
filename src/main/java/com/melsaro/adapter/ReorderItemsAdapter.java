/*
 * Shows a reorderable list of ReorderModel entries: an entry with empty question text is drawn as
 * a section header, and any other entry as an item with a drag handle. Touching a handle starts a
 * drag through the ItemTouchHelper passed to setTouchHelper, which must be set before any handle
 * is touched. RecyclerViewDragItemHelper reports moves and swipes back through onViewMoved and
 * onViewSwiped. A move reorders itemList in place and passes the whole list to ItemHelperListener.
 * When from equals "checking", handles get no touch listener, so items cannot be dragged by them.
 */
package com.melsaro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.ItemHelperListener;
import com.melsaro.R;
import com.melsaro.helper.RecyclerViewDragItemHelper;
import com.melsaro.helper.SectionHeaderViewHolder;
import com.melsaro.helper.SectionItemViewHolder;
import com.melsaro.model.ReorderModel;

import java.util.ArrayList;

public class ReorderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewDragItemHelper.ActionCompletionContract {

    /**
     * Public and changed in place by moves and swipes, so any holder of this reference sees the
     * new order.
     */
    public ArrayList<ReorderModel> itemList;
    Context context;
    ItemHelperListener listener;
    String from;
    private ItemTouchHelper touchHelper;
    private static final int USER_TYPE = 1;
    private static final int HEADER_TYPE = 2;
    public boolean isPartition = false;

    public ReorderItemsAdapter(ArrayList<ReorderModel> alItems, Context context, boolean isPartition,String from,ItemHelperListener listener) {
        this.itemList = alItems;
        this.context = context;
        this.isPartition = isPartition;
        this.listener = listener;
        this.from = from;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header entries use the header layout; every other type uses the item layout.
        switch (viewType) {
            case USER_TYPE:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_view, parent, false);
                return new SectionItemViewHolder(v1);
            case HEADER_TYPE:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_header_view, parent, false);
                return new SectionHeaderViewHolder(v2);
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_view, parent, false);
                return new SectionItemViewHolder(v);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        ReorderModel model = itemList.get(position);
        if (viewType == USER_TYPE) {
            SectionItemViewHolder vHolder = (SectionItemViewHolder) holder;
            vHolder.txtQue.setText(Html.fromHtml(model.getQue()));
            // from must be non-null, since equals is called on it during every item bind.
            if(!from.equals("checking")) {
                vHolder.handleImg.setOnTouchListener((v, event) -> {
                    // Only the initial finger-down on the handle starts the drag; returning false
                    // lets the touch still reach the view's other handlers.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        touchHelper.startDrag(holder);
                    }
                    return false;
                });
            }
        } else {
            SectionHeaderViewHolder sHolder = (SectionHeaderViewHolder) holder;
            sHolder.txtQue.setText(Html.fromHtml(model.getQue()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one makes the entry a
        // header.
        return TextUtils.isEmpty(itemList.get(position).getQue()) ?
                HEADER_TYPE : USER_TYPE;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public void onViewMoved(int fromPosition, int toPosition) {

        // Removing and then inserting shifts the entries in between; for example, moving 0 to 2 in
        // [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
        ReorderModel obj = itemList.get(fromPosition);
        itemList.remove(fromPosition);
        itemList.add(toPosition, obj);
        notifyItemMoved(fromPosition, toPosition);
        // The listener gets the same list object on every move callback, so it sees each step of a
        // drag as it happens.
        listener.getItemArray(itemList);
    }

    @Override
    public void onViewSwiped(int position) {
        // A swipe removes the entry and animates it out, but it does not notify
        // ItemHelperListener.
        itemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Must be called before any handle is touched, because the touch listener uses this helper to
     * start the drag.
     */
    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }
}
