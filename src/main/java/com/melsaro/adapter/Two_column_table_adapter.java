/*
 * Binds a grid of up to nine columns per row into RecyclerView items, with each cell shown either
 * as an editable text field or as a tick/cancel image. ansarray index 0 holds one JSONObject per
 * row, keyed col_1 to col_9. Index 1 holds one JSONArray of booleans per row, read in key order,
 * that picks each cell's mode and whether it is enabled. onBindViewHolder detaches old watchers
 * and fills the cells through setData and visibleAndSettext. When from contains "testing", it
 * attaches listeners that write edits back into ansarray, and text edits then hand the whole array
 * to the GetJSONArray callback.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.utils.MyTextWatcher;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Two_column_table_adapter extends RecyclerView.Adapter<Two_column_table_adapter.Item_view_holder> {
    Context context;
    /**
     * Shared with the caller and changed in place: text edits in testing mode replace row objects
     * inside index 0 and then pass this same array back through getJSONArray.
     */
    public JSONArray ansarray;
    /**
     * Together with colomn and setHeader, decides whether the first row is a header (see
     * getItemCount); setEnableDisable also uses it to choose which columns are enabled.
     */
    boolean enbdsb;
    boolean setHeader;
    /**
     * Zero-based column index for setEnbDsb, or -1 for none; colomn -1 with enbdsb false keeps the
     * first row as data even when setHeader is true.
     */
    int colomn;
    /**
     * Only 1 lets a cell switch to image mode when its boolean is true; any other value always
     * shows text. With from equal to "checking", vtype 0 also means the boolean list is never
     * read.
     */
    int vtype;
    /**
     * An exact "checking" disables image taps and, with vtype 0, skips the boolean list; any value
     * containing "testing" turns on the write-back listeners.
     */
    String from;
    /**
     * Last line count seen by viewRequestLayout; a single value shared by every field in every
     * row, not kept per field.
     */
    int lineCount = 0;
    /**
     * Receives the whole ansarray after each text edit in testing mode; image toggles do not call
     * it.
     */
    GetJSONArray getJSONArray;

    /**
     * Stores references only; no JSON is read until getItemCount or onBindViewHolder runs.
     */
    public Two_column_table_adapter(Context context, JSONArray ansarray, boolean enbdsb, int colomn, int vtype, boolean setHeader, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.ansarray = ansarray;
        this.enbdsb = enbdsb;
        this.colomn = colomn;
        this.vtype = vtype;
        this.getJSONArray = getJSONArray;
        this.setHeader = setHeader;
        this.from = from;
    }

    @NonNull
    @Override
    public Item_view_holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.two_column_table_item, parent, false);
        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Item_view_holder holder, int position) {
        // Detaches the watchers left from this holder's previous bind before any setText below, so
        // text set for the new row cannot fire watchers that write into another row's object.
        removeWatchers(holder);
        JSONObject data;
        JSONArray caArr = null;
        try {
            // Same test as getItemCount: the first row is skipped only when setHeader is true and
            // either colomn is a real index or enbdsb is true.
            if ((colomn == -1 && !enbdsb) || !setHeader) {
                data = ansarray.getJSONArray(0).getJSONObject(position);
                // caArr stays null only for "checking" with vtype 0; the loop below then passes
                // false for every cell instead of reading it.
                if (!from.equals("checking") || vtype != 0) {
                    caArr = ansarray.getJSONArray(1).getJSONArray(position);
                }
            } else {
                // Skip the header row
                position++;
                // Example: with a header and rows 0 to 4, adapter position 0 reads row 1 and
                // position 3 reads row 4. The shifted value is what finalPosition captures for
                // write-back.
                data = ansarray.getJSONArray(0).getJSONObject(position);
                if (!from.equals("checking") || vtype != 0) {
                    caArr = ansarray.getJSONArray(1).getJSONArray(position);
                }
            }
            if (data != null) {
                int i = 0;
                // i counts keys in the order data.keys() yields them, so the i-th boolean of caArr
                // applies to the i-th key. A key outside col_1 to col_9 still uses up a boolean,
                // but setData ignores it.
                for (Iterator<String> it = data.keys(); it.hasNext(); i++) {
                    String key = it.next();
                    // If caArr has fewer booleans than the row has keys, getBoolean throws and the
                    // outer catch ends the bind part-way.
                    if (!from.equals("checking") || vtype != 0)
                        setData(key, data.getString(key), Objects.requireNonNull(caArr).getBoolean(i), holder);
                    else
                        setData(key, data.getString(key), false, holder);
                }
            }

            // Uses contains rather than equals, so any mode name with "testing" in it gets
            // write-back listeners.
            if (from.contains("testing")) {
                // These copies are needed because data and position are reassigned above, and
                // lambdas can capture only effectively final locals.
                JSONObject finalData = data;
                int finalPosition = position;
                // Stored in watchers[0] so removeWatchers can detach it on the next bind. It saves
                // the value MyTextWatcher delivers under col_1, puts the row back at its shifted
                // index and hands the whole ansarray to the callback. It is added after setData,
                // so the text set while binding does not fire it.
                holder.hedt1.addTextChangedListener(holder.watchers[0] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_1", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));

                // Same pattern for col_2 in slot 1; each column n uses slot n-1, which matches the
                // order removeWatchers walks.
                holder.hedt2.addTextChangedListener(holder.watchers[1] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_2", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                holder.hedt3.addTextChangedListener(holder.watchers[2] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_3", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));

                holder.hedt4.addTextChangedListener(holder.watchers[3] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_4", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                holder.hedt5.addTextChangedListener(holder.watchers[4] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_5", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt5);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));

                holder.hedt6.addTextChangedListener(holder.watchers[5] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_6", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt6);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                holder.hedt7.addTextChangedListener(holder.watchers[6] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_7", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt7);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));

                holder.hedt8.addTextChangedListener(holder.watchers[7] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_8", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt8);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                // The last field uses slot 8, filling the nine-slot watchers array.
                holder.hedt9.addTextChangedListener(holder.watchers[8] = new MyTextWatcher(context, value -> {
                    try {
                        finalData.put("col_9", value);
                        ansarray.getJSONArray(0).put(finalPosition, finalData);
                        getJSONArray.getJsonArray(ansarray);
                        viewRequestLayout(holder.hedt9);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }));
                // Toggles col_1: an empty value or "0" becomes "1" with the tick, and anything
                // else becomes "0" with the cancel image. setOnClickListener replaces any earlier
                // listener, so, unlike the watchers, nothing needs detaching when the holder is
                // rebound.
                holder.timage1.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_1").equals("") || finalData.getString("col_1").equals("0")) {
                            finalData.put("col_1", "1");
                            holder.timage1.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_1", "0");
                            holder.timage1.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                // Same toggle for col_2; for example "1" becomes "0" with cancel, and a second tap
                // makes it "1" with tick.
                holder.timage2.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_2").equals("") || finalData.getString("col_2").equals("0")) {
                            finalData.put("col_2", "1");
                            holder.timage2.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_2", "0");
                            holder.timage2.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                holder.timage3.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_3").equals("") || finalData.getString("col_3").equals("0")) {
                            finalData.put("col_3", "1");
                            holder.timage3.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_3", "0");
                            holder.timage3.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                holder.timage4.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_4").equals("") || finalData.getString("col_4").equals("0")) {
                            finalData.put("col_4", "1");
                            holder.timage4.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_4", "0");
                            holder.timage4.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                holder.timage5.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_5").equals("") || finalData.getString("col_5").equals("0")) {
                            finalData.put("col_5", "1");
                            holder.timage5.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_5", "0");
                            holder.timage5.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });


                holder.timage6.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_6").equals("") || finalData.getString("col_6").equals("0")) {
                            finalData.put("col_6", "1");
                            holder.timage6.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_6", "0");
                            holder.timage6.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                holder.timage7.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_7").equals("") || finalData.getString("col_7").equals("0")) {
                            finalData.put("col_7", "1");
                            holder.timage7.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_7", "0");
                            holder.timage7.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                holder.timage8.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_8").equals("") || finalData.getString("col_8").equals("0")) {
                            finalData.put("col_8", "1");
                            holder.timage8.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_8", "0");
                            holder.timage8.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

                // col_9 is the last column the holder has views for; rows never get listeners
                // beyond it.
                holder.timage9.setOnClickListener(v -> {
                    try {
                        if (Objects.requireNonNull(finalData).getString("col_9").equals("") || finalData.getString("col_9").equals("0")) {
                            finalData.put("col_9", "1");
                            holder.timage9.setImageResource(R.drawable.tick);
                        } else {
                            finalData.put("col_9", "0");
                            holder.timage9.setImageResource(R.drawable.cancel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            // Any JSON error or a null caArr ends up here; cells bound before the failure keep
            // their new values and the rest keep what they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Routes a col_n key to the n-th EditText, LinearLayout and ImageView of the holder; keys
     * outside col_1 to col_9 match no case and change nothing.
     */
    private void setData(String col, String txt, boolean cVisibility, @NonNull Item_view_holder holder) {
        switch (col) {
            case "col_1":
                visibleAndSettext(holder.hedt1, txt, cVisibility, holder.tlin1, holder.timage1);
                break;
            case "col_2":
                visibleAndSettext(holder.hedt2, txt, cVisibility, holder.tlin2, holder.timage2);
                break;
            case "col_3":
                visibleAndSettext(holder.hedt3, txt, cVisibility, holder.tlin3, holder.timage3);
                break;
            case "col_4":
                visibleAndSettext(holder.hedt4, txt, cVisibility, holder.tlin4, holder.timage4);
                break;
            case "col_5":
                visibleAndSettext(holder.hedt5, txt, cVisibility, holder.tlin5, holder.timage5);
                break;
            case "col_6":
                visibleAndSettext(holder.hedt6, txt, cVisibility, holder.tlin6, holder.timage6);
                break;
            case "col_7":
                visibleAndSettext(holder.hedt7, txt, cVisibility, holder.tlin7, holder.timage7);
                break;
            case "col_8":
                visibleAndSettext(holder.hedt8, txt, cVisibility, holder.tlin8, holder.timage8);
                break;
            case "col_9":
                visibleAndSettext(holder.hedt9, txt, cVisibility, holder.tlin9, holder.timage9);
                break;
        }
    }

    /**
     * Chooses text or image display for one cell. With vtype 1, txt "1" and cVisibility true show
     * the layout with the tick, while txt "abc" and cVisibility false show the disabled text abc.
     * With any other vtype, "-1" only tints the field green and leaves its text unset.
     */
    private void visibleAndSettext(EditText editText, String txt, boolean cVisibility, LinearLayout linearLayout, ImageView imageView) {
        // The literal text "null" is shown as an empty cell.
        if (txt.equals("null"))
            txt = "";
        if (vtype == 1) {
            if (cVisibility) {
                linearLayout.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                // Values other than "1" and "0" leave the image resource as it was.
                switch (txt) {
                    case "1":
                        imageView.setImageResource(R.drawable.tick);
                        break;
                    case "0":
                        imageView.setImageResource(R.drawable.cancel);
                        break;
                }
                // In "checking" mode the image is shown but cannot be tapped; otherwise it is
                // enabled, because cVisibility is true on this branch.
                if (from.equals("checking"))
                    imageView.setEnabled(false);
                else
                    imageView.setEnabled(cVisibility);
            } else {
                editText.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                editText.setText(Html.fromHtml(txt));
                // cVisibility is false on this branch, so the field is always disabled here.
                editText.setEnabled(cVisibility);
            }
        } else {
            if (txt.trim().equals("-1"))
                editText.setBackgroundColor(context.getResources().getColor(R.color.green));
            else
                editText.setText(Html.fromHtml(txt));
            linearLayout.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // Outside vtype 1, the boolean only controls whether the text can be edited, never
            // which view is shown.
            editText.setEnabled(cVisibility);
        }
    }

    /**
     * Walks the nine fields with watchers[i] paired to the (i+1)-th EditText. Empty slots are
     * skipped and each removed slot is cleared, so a second call does nothing.
     */
    private void removeWatchers(@NonNull Item_view_holder holder) {
        EditText[] edits = {holder.hedt1, holder.hedt2, holder.hedt3, holder.hedt4, holder.hedt5, holder.hedt6, holder.hedt7, holder.hedt8, holder.hedt9};
        for (int i = 0; i < edits.length; i++) {
            if (holder.watchers[i] != null) {
                edits[i].removeTextChangedListener(holder.watchers[i]);
                holder.watchers[i] = null;
            }
        }
    }

    /**
     * Lets a field scroll its own text vertically inside its bounds instead of growing to fit it.
     */
    private void setScrollable(EditText editText) {
        editText.setScroller(new Scroller(context));
        editText.setVerticalScrollBarEnabled(true);
        editText.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * enbdsb with colomn -1 enables every field, and enbdsb with colomn n enables only that
     * column. Without enbdsb, colomn -1 disables every field and colomn n enables all fields
     * except that column.
     */
    private void setEnableDisable(Item_view_holder holder) {
        if (enbdsb) {
            if (colomn == -1) {
                enableAll(holder);
            } else {
                disableAll(holder);
                setEnbDsb(colomn, true, holder);
            }
        } else {
            if (colomn == -1) {
                disableAll(holder);
            } else {
                enableAll(holder);
                setEnbDsb(colomn, false, holder);
            }
        }
    }

    /**
     * colomn is zero-based: 0 maps to hedt1 and 8 to hedt9, and any other value changes nothing.
     */
    private void setEnbDsb(int colomn, boolean enbDsb, @NonNull Item_view_holder holder) {
        switch (colomn) {
            case 0:
                holder.hedt1.setEnabled(enbDsb);
                break;
            case 1:
                holder.hedt2.setEnabled(enbDsb);
                break;
            case 2:
                holder.hedt3.setEnabled(enbDsb);
                break;
            case 3:
                holder.hedt4.setEnabled(enbDsb);
                break;
            case 4:
                holder.hedt5.setEnabled(enbDsb);
                break;
            case 5:
                holder.hedt6.setEnabled(enbDsb);
                break;
            case 6:
                holder.hedt7.setEnabled(enbDsb);
                break;
            case 7:
                holder.hedt8.setEnabled(enbDsb);
                break;
            case 8:
                holder.hedt9.setEnabled(enbDsb);
                break;
        }
    }

    private void disableAll(@NonNull Item_view_holder holder) {
        holder.hedt1.setEnabled(false);
        holder.hedt2.setEnabled(false);
        holder.hedt3.setEnabled(false);
        holder.hedt4.setEnabled(false);
        holder.hedt5.setEnabled(false);
        holder.hedt6.setEnabled(false);
        holder.hedt7.setEnabled(false);
        holder.hedt8.setEnabled(false);
        holder.hedt9.setEnabled(false);
    }

    private void enableAll(@NonNull Item_view_holder holder) {
        holder.hedt1.setEnabled(true);
        holder.hedt2.setEnabled(true);
        holder.hedt3.setEnabled(true);
        holder.hedt4.setEnabled(true);
        holder.hedt5.setEnabled(true);
        holder.hedt6.setEnabled(true);
        holder.hedt7.setEnabled(true);
        holder.hedt8.setEnabled(true);
        holder.hedt9.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        // Example: 6 rows in index 0 with the header skipped gives 5 items. A missing index 0
        // makes getJSONArray throw, and the count falls back to 0.
        try {
            if ((colomn == -1 && !enbdsb) || !setHeader)
                return ansarray.getJSONArray(0).length();
            else
                return ansarray.getJSONArray(0).length() - 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder at the
        // position it was created for.
        return position;
    }

    /**
     * For each column n, holds an EditText hedtn, an ImageView timagen and a LinearLayout tlinn;
     * visibleAndSettext shows either the EditText or the layout.
     */
    public class Item_view_holder extends RecyclerView.ViewHolder {

        EditText hedt1, hedt2, hedt3, hedt4, hedt5, hedt6, hedt7, hedt8, hedt9;
        ImageView timage1, timage2, timage3, timage4, timage5, timage6, timage7, timage8, timage9;
        LinearLayout tlin1, tlin2, tlin3, tlin4, tlin5, tlin6, tlin7, tlin8, tlin9;
        /**
         * One slot per EditText, filled only in testing mode and emptied by removeWatchers.
         */
        MyTextWatcher[] watchers = new MyTextWatcher[9];

        public Item_view_holder(@NonNull View view) {
            super(view);
            tlin1 = view.findViewById(R.id.tlin1);
            tlin2 = view.findViewById(R.id.tlin2);
            tlin3 = view.findViewById(R.id.tlin3);
            tlin4 = view.findViewById(R.id.tlin4);
            tlin5 = view.findViewById(R.id.tlin5);
            tlin6 = view.findViewById(R.id.tlin6);
            tlin7 = view.findViewById(R.id.tlin7);
            tlin8 = view.findViewById(R.id.tlin8);
            tlin9 = view.findViewById(R.id.tlin9);
            timage1 = view.findViewById(R.id.true_false1);
            timage2 = view.findViewById(R.id.true_false2);
            timage3 = view.findViewById(R.id.true_false3);
            timage4 = view.findViewById(R.id.true_false4);
            timage5 = view.findViewById(R.id.true_false5);
            timage6 = view.findViewById(R.id.true_false6);
            timage7 = view.findViewById(R.id.true_false7);
            timage8 = view.findViewById(R.id.true_false8);
            timage9 = view.findViewById(R.id.true_false9);
            hedt1 = view.findViewById(R.id.hedt1);
            hedt2 = view.findViewById(R.id.hedt2);
            hedt3 = view.findViewById(R.id.hedt3);
            hedt4 = view.findViewById(R.id.hedt4);
            hedt5 = view.findViewById(R.id.hedt5);
            hedt6 = view.findViewById(R.id.hedt6);
            hedt7 = view.findViewById(R.id.hedt7);
            hedt8 = view.findViewById(R.id.hedt8);
            hedt9 = view.findViewById(R.id.hedt9);
        }
    }

    /**
     * Requests layout only when the line count changes, so a field that wraps from 1 to 2 lines is
     * re-measured once and later typing at 2 lines does nothing. Because lineCount is shared, an
     * edit in another field also triggers a request whenever its count differs from the last value
     * recorded.
     */
    private void viewRequestLayout(EditText editText) {
        try {
            if (lineCount != editText.getLineCount()) {
                lineCount = editText.getLineCount();
                editText.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
