/*
 * Shows each stored time as an analog clock in a RecyclerView row and, when editing is allowed,
 * lets the user change it in a dialog with hour and minute pickers. Each row draws the "hour" and
 * "minute" of its JSON object. A tap calls openSetTimeDialogue, whose Done button returns a
 * two-element [hour, minute] array. The row's callback writes those values into the same object,
 * redraws that row and passes the whole array to the listener given to the constructor.
 */
package com.melsaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.R;
import com.melsaro.helper.clock.MyVectorClock;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class clockAdapter extends RecyclerView.Adapter<clockAdapter.viewholder> {
    Context context;
    JSONArray jsonArray;
    /**
     * Together with from, this decides whether rows can be edited. A tap opens the time dialog
     * only when i is non-zero and from is not "checking".
     */
    int i;
    String from;

    /**
     * Receives the whole array after each edit. Only the five-argument constructor sets it.
     */
    GetJSONArray getJSONArray;

    public clockAdapter(Context context, JSONArray jsonArray, int i, String from) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.i = i;
        this.from = from;
    }

    public clockAdapter(Context context, JSONArray jsonArray, int i, String from, GetJSONArray getJSONArray) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.i = i;
        this.getJSONArray = getJSONArray;
        this.from = from;
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new viewholder(LayoutInflater.from(context).inflate(R.layout.item_clock, null));
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, final int position) {
        try {
            final JSONObject jsonObject = jsonArray.getJSONObject(position);
            // The AnalogClock is a clock that operates with twelve hours and not twenty-four
            Calendar calendar1 = Calendar.getInstance();
            // HOUR is the twelve-hour field, so the stored hour sets the hand directly. AM_PM
            // keeps the value it had for the current time.
            calendar1.set(Calendar.HOUR, jsonObject.getInt("hour"));
            // The minute is set one lower and the seconds to 60. A Calendar from getInstance is
            // lenient, so the 60 seconds carry into the next minute. For hour 3 and minute 0 this
            // gives minute -1 plus 60 seconds, which resolves to 3:00:00.
            if (jsonObject.getInt("minute") != 0) {
                calendar1.set(Calendar.MINUTE, jsonObject.getInt("minute") - 1);
            } else {
                calendar1.set(Calendar.MINUTE, jsonObject.getInt("minute") - 1);
            }
            calendar1.set(Calendar.SECOND, 60);
            // An hour of 0 skips the setShowMinutes and setShowHours calls that other hours make.
            // The dialog also opens such a row at 1:00.
            if (jsonObject.getInt("hour") == 0) {
                holder.vectorClock.setCalendar(calendar1)
                        .setOpacity(1f)
                        .setColor(context.getResources().getColor(R.color.pink));
            } else {
                holder.vectorClock.setCalendar(calendar1)
                        .setOpacity(1f)
                        .setShowMinutes(true)
                        .setShowHours(true)
                        .setColor(context.getResources().getColor(R.color.pink));
            }

            if (i != 0 && !from.equals("checking")) {
                // The listener captures this row's jsonObject and position, so an edit changes
                // that object in place.
                holder.itemView.setOnClickListener(view -> {
                    try {
                        openSetTimeDialogue(jsonArray1 -> {
                            try {
                                // Runs only when Done is pressed. Cancel never calls back, so the
                                // row stays as it was.
                                jsonObject.put("hour", jsonArray1.getInt(0));
                                jsonObject.put("minute", jsonArray1.getInt(1));
                                jsonArray.put(position, jsonObject);
                                // The payload form still runs the two-argument onBindViewHolder
                                // here, because no payload-aware override exists.
                                notifyItemChanged(position, jsonObject);
                                getJSONArray.getJsonArray(jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, jsonObject.getInt("hour"), jsonObject.getInt("minute"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal time picker and hands the chosen [hour, minute] to the callback parameter,
     * which shadows the getJSONArray field. The working array starts from the row's time, or [1,
     * 0] when hour is 0, since the hour picker cannot show 0.
     */
    private void openSetTimeDialogue(GetJSONArray getJSONArray, int hour, int minute) {
        try {
            JSONArray jsonArray = new JSONArray();
            if (hour != 0) {
                jsonArray.put(0, hour);
                jsonArray.put(1, minute);
            } else {
                jsonArray.put(0, 1);
                jsonArray.put(1, 0);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.number_picker_dialog, null);

            builder.setTitle("Set Time...");
            builder.setView(view);

            NumberPicker number_picker_hour = view.findViewById(R.id.hour_picker);
            // Hours run from 1 to 12 to match the clock face. With wrapping off, scrolling stops
            // at the ends instead of jumping from 12 back to 1.
            number_picker_hour.setMaxValue(12);
            number_picker_hour.setMinValue(1);
            number_picker_hour.setValue(jsonArray.getInt(0));
            number_picker_hour.setWrapSelectorWheel(false);
            // Blocking descendant focus keeps the picker's inner text field from taking focus, so
            // values change by scrolling rather than by typing.
            number_picker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Each change goes straight into the working array, so Done reports whatever both
            // pickers show at that moment.
            number_picker_hour.setOnValueChangedListener((picker, oldVal, newVal) -> {
                try {
                    jsonArray.put(0, newVal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });

            NumberPicker number_picker_min = view.findViewById(R.id.minute_picker);
            number_picker_min.setMaxValue(59);
            number_picker_min.setMinValue(0);
            number_picker_min.setValue(jsonArray.getInt(1));
            number_picker_min.setWrapSelectorWheel(false);
            number_picker_min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            number_picker_min.setOnValueChangedListener((picker, oldVal, newVal) -> {
                try {
                    jsonArray.put(1, newVal);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
            builder.setPositiveButton("Done", (dialog, which) -> {
                getJSONArray.getJsonArray(jsonArray);
                dialog.dismiss();
            });
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        MyVectorClock vectorClock;

        public viewholder(View itemView) {
            super(itemView);
            vectorClock = itemView.findViewById(R.id.clock);
        }
    }
}
