/*
 * Shows task feedback records in a RecyclerView, one expandable row per item, and lets the student
 * edit their own emoji rating and comment for a task in a full-screen dialog. Rows are bound from
 * flistFilter, which the Filter refills from the flist snapshot when a search string is applied.
 * Tapping a row opens or closes that row's marks section, with at most one row open at a time, and
 * passes the item to Get_Feedback_Obj. Tapping the review area opens the dialog instead. Saving
 * posts the edited fields through the shared Volley queue and, on success, asks the owning
 * fragment to reload through Get_data_after_update.
 */
package com.melsaro.ui.work_record.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsaro.Interface_list.GetJSONArray;
import com.melsaro.Interface_list.Get_Feedback_Obj;
import com.melsaro.Interface_list.OnFinishListener;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Feedback;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Work_record_adapter extends RecyclerView.Adapter<Work_record_adapter.Item_view_holder> implements Filterable {

    Context context;
    /**
     * Copy of the constructor's list taken once. The filter always searches this snapshot, never
     * the rows currently shown.
     */
    ArrayList<Feedback> flist;
    /**
     * The caller's own list object, not a copy. publishResults clears and refills it in place, so
     * filtering changes the list the caller passed in.
     */
    ArrayList<Feedback> flistFilter;
    GetJSONArray getJSONArray;
    Get_Feedback_Obj get_feedback_obj;
    ProgDialog progDialog;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    Get_data_after_update get_data_after_update;
    /**
     * Open state of the row at current_position: 1 means its marks section should be shown, 0
     * means it should be hidden.
     */
    Integer cur_open_close = 0;
    Work_Practise_Adapter adapter;
    /**
     * Position of the row last tapped. It stays null until the first tap, and while it is null
     * bind leaves every marks section at its layout default.
     */
    Integer current_position;
    OnFinishListener onFinishListener;


    /**
     * The fragment argument is stored as a Get_data_after_update, so WorkRecordFragment must
     * implement that interface for this assignment to compile.
     */
    public Work_record_adapter(final Context context, ArrayList<Feedback> flist, GetJSONArray getJSONArray, Get_Feedback_Obj get_feedback_obj, OnFinishListener onFinishListener, WorkRecordFragment get_data_after_update) {
        this.context = context;
        this.flist = new ArrayList<>(flist);
        this.flistFilter = flist;
        progDialog = new ProgDialog(context);
        preferences = new Preferences(context);
        connectionDetector = new ConnectionDetector(context);
        this.get_data_after_update = get_data_after_update;
        this.getJSONArray = getJSONArray;
        this.get_feedback_obj = get_feedback_obj;
        this.onFinishListener = onFinishListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never rebound
        // to a different position. Each bind hides all emoji rows before showing the one that
        // applies, since filtering can put a different item at the same position.
        return position;
    }

    @Override
    public Item_view_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.work_record_item, parent, false);

        return new Item_view_holder(view);
    }

    @Override
    public void onBindViewHolder(final Item_view_holder holder, final int position) {

        // Alternating stripes: positions 0, 2, 4 get light_white and positions 1, 3, 5 get white.
        if (position % 2 == 0) {
            holder.linContainer.setBackgroundColor(context.getResources().getColor(R.color.light_white));
        } else {
            holder.linContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        final Feedback feedback = flistFilter.get(position);
        if (null != feedback) {
            holder.topic_name_txt.setText(feedback.getTopicname());
            holder.task_name_txt.setText(feedback.getTaskname());

            // The teacher-comment marker is shown only while the feedback object reports that it
            // has not been read.
            if(!feedback.getFeedbackObj().isIs_read()){
                holder.ImgTeacherComment.setVisibility(View.VISIBLE);
            }else
                holder.ImgTeacherComment.setVisibility(View.GONE);

            // current_position is an Integer but position is an int, so this comparison unboxes
            // and compares values, not references.
            if (current_position != null) {
                if (current_position == position) {
                    // Closing case: the slide-up animation plays first, and the section is hidden
                    // only when the animation ends. Setting GONE here instead would cut the
                    // animation off before it is seen.
                    if (cur_open_close == 0) {
                        final Animation bottomUpAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
                        holder.marks_lay.startAnimation(bottomUpAnim);

                        bottomUpAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                holder.marks_lay.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        holder.ivViewRecord.setRotation(0);
                    } else {
                        // Opening case: the section is made visible at the same time as the
                        // slide-down starts, and the arrow icon turns 90 degrees to show the
                        // expanded state.
                        final Animation bottomDownAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                        holder.marks_lay.startAnimation(bottomDownAnim);
                        holder.marks_lay.setVisibility(View.VISIBLE);
                        holder.ivViewRecord.setRotation(90);
                    }


                } else {
                    // Every row other than the tapped one is forced closed, so at most one marks
                    // section is open at a time.
                    holder.marks_lay.setVisibility(View.GONE);
                }
            }

            // Worked example: the first tap on row 3 turns null into 0, and since 0 differs from 3
            // the row becomes current with state 1 and expands. A second tap on row 3 flips the
            // state to 0 and collapses it. A tap on row 5 then makes row 5 current and open.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current_position == null) {
                        current_position = 0;
                    }

                    if (current_position == position) {
                        if (cur_open_close == null) {
                            cur_open_close = 0;
                        }
                        if (cur_open_close == 1) {

                            cur_open_close = 0;
                        } else {
                            cur_open_close = 1;
                        }
                    } else {
                        current_position = position;
                        cur_open_close = 1;
                    }
                        // The tapped item goes to the listener before the refresh.
                        // notifyDataSetChanged rebinds every row, and that rebind is what plays
                        // the open or close animation chosen above.
                        get_feedback_obj.dialog_item_position(feedback);
                    notifyDataSetChanged();
                }
            });

            // The student's own rating comes from the task emoji and the teacher's from the
            // teacher emoji. Both are drawn into separate sets of four indicator rows.
            setEmojiesMyReview(feedback.getFeedbackObj().getFtask_emoji(), holder, holder.student_emoji_txt);
            setEmojies(feedback.getFeedbackObj().getFteacher_emoji(), holder, holder.teacher_emoji_txt);
            if (feedback.isFisMarked()) {
                // Worked example: 7 gained out of 10 gives "7 / 10". Unmarked tasks show a single
                // dash.
                String mark = String.valueOf(feedback.getTaskgainedmarked()).trim() + " / " + String.valueOf(feedback.getTasktotalmarks()).trim();
                holder.marks_txt.setText(mark);
            } else {
                holder.marks_txt.setText("-");
            }



            if (feedback.getPractiseList() != null && feedback.getPractiseList().size() != 0) {
                ArrayList<Feedback> myList = feedback.getPractiseList();
                // The list returned by getPractiseList is sorted in place, in ascending order of
                // each entry's sorting value, before a fresh nested adapter is built for this row.
                Collections.sort(myList, (o1, o2) -> Integer.valueOf(o1.getSorting()).compareTo(Integer.valueOf(o2.getSorting())));

                adapter = new Work_Practise_Adapter(context, myList, getJSONArray, onFinishListener);
                holder.practiseRecycler.setAdapter(adapter);
                holder.practiseRecycler.setLayoutManager(new LinearLayoutManager(context));

            }


            // A tap on the review area opens the edit dialog for this item; it does not change the
            // row's open or close state.
            holder.linMr.setOnClickListener(v -> {

                show_work_record_dialog(feedback);
            });
        }

    }

    /**
     * Every indicator is hidden first, so a rebound row never keeps a previous item's emoji. "",
     * "null" and "0" show the no-rating placeholder. "1" to "4" each show one row, from very good
     * down to bad. Any other value, such as "5", leaves all five views hidden.
     */
    private void setEmojies(String emoji, final Item_view_holder holder, TextView teacher_emoji_txt) {
        teacher_emoji_txt.setVisibility(View.GONE);
        holder.linTrVgdFour.setVisibility(View.GONE);
        holder.linTrGdThree.setVisibility(View.GONE);
        holder.linTrAvTwo.setVisibility(View.GONE);
        holder.linTrBadOne.setVisibility(View.GONE);
        if (emoji.equals("") || emoji.equals("null") || emoji.equals("0")) {
            teacher_emoji_txt.setVisibility(View.VISIBLE);
        } else {

            switch (emoji) {
                case "1":
                    holder.linTrVgdFour.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    holder.linTrGdThree.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    holder.linTrAvTwo.setVisibility(View.VISIBLE);

                    break;
                case "4":
                    holder.linTrBadOne.setVisibility(View.VISIBLE);

                    break;
            }

        }
    }


    /**
     * Same mapping as setEmojies, but it drives the student's own review indicators, and its
     * placeholder is an ImageView.
     */
    private void setEmojiesMyReview(String emoji, final Item_view_holder holder, ImageView student_emoji_txt) {
        student_emoji_txt.setVisibility(View.GONE);
        holder.linMrVgdFour.setVisibility(View.GONE);
        holder.linMrGdThree.setVisibility(View.GONE);
        holder.linMrAvTwo.setVisibility(View.GONE);
        holder.linMrBadOne.setVisibility(View.GONE);
        if (emoji.equals("") || emoji.equals("null") || emoji.equals("0")) {
            student_emoji_txt.setVisibility(View.VISIBLE);
        } else {


            switch (emoji) {
                case "1":
                    holder.linMrVgdFour.setVisibility(View.VISIBLE);

                    break;
                case "2":
                    holder.linMrGdThree.setVisibility(View.VISIBLE);

                    break;
                case "3":
                    holder.linMrAvTwo.setVisibility(View.VISIBLE);

                    break;
                case "4":
                    holder.linMrBadOne.setVisibility(View.VISIBLE);

                    break;
            }

        }
    }


    @Override
    public int getItemCount() {
        // The count follows the filtered list, so an empty search result shows no rows.
        return flistFilter.size();
    }

    public Filter getFilter() {
        return filter;
    }


    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. So
     * only the main-thread step touches the list the adapter reads.
     */
    private Filter filter = new Filter() {

        protected FilterResults performFiltering(CharSequence constraint) {

            List<Feedback> filteredList = new ArrayList<>();
            // A null or empty search string restores every item from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(flist);
            } else {
                // Worked example: the input " Alg " becomes "alg", which matches a task or topic
                // named "Algebra" because both sides are lowercased before the substring test.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Feedback item : flist) {
                    if (item.getTaskname().toLowerCase().contains(filterPattern) || item.getTopicname().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }


        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Clearing and refilling the same list object keeps getItemCount and onBindViewHolder
            // reading the new contents without any reassignment.
            flistFilter.clear();
            flistFilter.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };


    /**
     * Looks up every view of work_record_item once, when the holder is created, so bind calls only
     * set their state.
     */
    public static class Item_view_holder extends RecyclerView.ViewHolder {
        TextView marks_txt, topic_name_txt, task_name_txt, teacher_emoji_txt;
        ImageView ImgTeacherComment, student_emoji_txt;
        LinearLayout marks_lay, linContainer, linTrBadOne, linTrAvTwo, linTrGdThree, linTrVgdFour,
                linMrBadOne, linMrAvTwo, linMrGdThree, linMrVgdFour, linMr;
        RecyclerView practiseRecycler;
        ImageView ivViewRecord;


        public Item_view_holder(View itemView) {
            super(itemView);

            marks_txt = itemView.findViewById(R.id.marks_txt);
            topic_name_txt = itemView.findViewById(R.id.topic_name_txt);
            task_name_txt = itemView.findViewById(R.id.task_name_txt);
            teacher_emoji_txt = itemView.findViewById(R.id.teacher_emoji_txt);
            student_emoji_txt = itemView.findViewById(R.id.student_emoji_txt);
            marks_lay = itemView.findViewById(R.id.marks_lay);
            linContainer = itemView.findViewById(R.id.linContainer);
            practiseRecycler = itemView.findViewById(R.id.recyclerPractise);
            ImgTeacherComment = itemView.findViewById(R.id.ImgTeacherComment);
            linTrBadOne = itemView.findViewById(R.id.linTrBadOne);
            linTrAvTwo = itemView.findViewById(R.id.linTrAvTwo);
            linTrGdThree = itemView.findViewById(R.id.linTrGdThree);
            linTrVgdFour = itemView.findViewById(R.id.linTrVgdFour);
            linMrBadOne = itemView.findViewById(R.id.linMrBadOne);
            linMrAvTwo = itemView.findViewById(R.id.linMrAvTwo);
            linMrGdThree = itemView.findViewById(R.id.linMrGdThree);
            linMrVgdFour = itemView.findViewById(R.id.linMrVgdFour);
            ivViewRecord = itemView.findViewById(R.id.iv_view_record);
            linMr = itemView.findViewById(R.id.linMr);
        }
    }

    /**
     * Callback through which a successful save asks the owner to fetch the feedback list again.
     */
    public interface Get_data_after_update {
        void Get_feedback_data();
    }

    // Show Dialog for Work Record
    public void show_work_record_dialog(Feedback feedback) {

        // The dialog is full screen and cannot be cancelled, so the back key and outside taps
        // leave it open. Only Cancel, or a save that succeeds, closes it.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault);
        String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"};
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.work_record_dialog);

        CardView cvSave = dialog.findViewById(R.id.cvSave);
        CardView cvCancel = dialog.findViewById(R.id.cvCancel);

        final TextView topic_name_txt = dialog.findViewById(R.id.topic_name);
        final TextView task_name = dialog.findViewById(R.id.task_name);

        final TextView task_name_scnd = dialog.findViewById(R.id.task_name_scnd);
        EditText student_comment_edt = dialog.findViewById(R.id.student_comment_edt);

        ImageView one_img_stu = dialog.findViewById(R.id.one_img_stu);
        ImageView two_img_stu = dialog.findViewById(R.id.two_img_stu);
        ImageView three_img_stu = dialog.findViewById(R.id.three_img_stu);
        ImageView four_img_stu = dialog.findViewById(R.id.four_img_stu);
        topic_name_txt.setText(feedback.getTopicname());
        task_name.setText(feedback.getTaskname());
        task_name_scnd.setVisibility(View.GONE);
        // The comment box and the selected emoji both start from the stored feedback object, not
        // from the top-level feedback fields.
        student_comment_edt.setText(feedback.getFeedbackObj().getFtask_comment());
        setDialogEmojies(feedback.getFeedbackObj().getFtask_emoji(), one_img_stu, two_img_stu, three_img_stu,
                four_img_stu);
        student_comment_edt.setEnabled(true);
        // Captured before the copy below, so Cancel undoes both that copy and any emoji taps, and
        // restores the value the item had when the dialog opened.
        final String previous_emoji = feedback.getFtask_emoji();
        cvCancel.setOnClickListener(v -> {

            feedback.setFtask_emoji(previous_emoji);
            Utils.hideSoftKeyboard(context, cvCancel);
            dialog.dismiss();
        });

        // A stored emoji is copied to the top-level field, so pressing Save without tapping an
        // emoji still sends the existing rating as task_emoji.
        if(!feedback.getFeedbackObj().getFtask_emoji().isEmpty()  ){
            feedback.setFtask_emoji(feedback.getFeedbackObj().getFtask_emoji());
        }

        one_img_stu.setOnClickListener(v -> {
            // The choice is written to feedback immediately; Cancel restores the earlier value.
            feedback.setFtask_emoji("1");
            setDialogEmojies("1", one_img_stu, two_img_stu, three_img_stu,
                    four_img_stu);

        });
        two_img_stu.setOnClickListener(v -> {
            feedback.setFtask_emoji("2");
            setDialogEmojies("2", one_img_stu, two_img_stu, three_img_stu,
                    four_img_stu);

        });
        three_img_stu.setOnClickListener(v -> {
            feedback.setFtask_emoji("3");
            setDialogEmojies("3", one_img_stu, two_img_stu, three_img_stu,
                    four_img_stu);

        });

        four_img_stu.setOnClickListener(v -> {
            feedback.setFtask_emoji("4");
            setDialogEmojies("4", one_img_stu, two_img_stu, three_img_stu,
                    four_img_stu);


        });


        // Without a network connection, the request is never built and an error dialog is shown.
        // The edit dialog stays open.
        cvSave.setOnClickListener(v -> {

            if (connectionDetector.isNetworkAvailable()) {
                Update_feedback(feedback, dialog, student_comment_edt.getText().toString());
            } else {
                connectionDetector.error_Dialog();
            }

        });


        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();


    }

    /**
     * SHOW_FORCED keeps the keyboard up even though the dialog starts with soft input hidden.
     * Focus is then moved to the given field.
     */
    public void showSoftKeyboard(EditText editField) {
        InputMethodManager inputManager =
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));

        inputManager.toggleSoftInputFromWindow(
                editField.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);

        editField.requestFocus();
    }

    /**
     * All four images are reset to their unselected drawables before one is swapped for its
     * selected drawable. "", "null", "0" and unknown values leave all four unselected.
     */
    private void setDialogEmojies(String emoji, ImageView one_select_emojies, ImageView two_select_emojies,
                                  ImageView three_select_emojies, ImageView four_select_emojies) {

        one_select_emojies.setImageResource(R.drawable.emoji_vgd_four);

        two_select_emojies.setImageResource(R.drawable.emoji_gd_three);

        three_select_emojies.setImageResource(R.drawable.emoji_av_two);

        four_select_emojies.setImageResource(R.drawable.emoji_bad_one);
        if (emoji.equals("") || emoji.equals("null")) {

        } else {
            switch (emoji) {
                case "1":
                    one_select_emojies.setImageResource(R.drawable.emoji_sel_vgd_four);
                    break;
                case "2":
                    two_select_emojies.setImageResource(R.drawable.emoji_sel_gd_three);
                    break;
                case "3":
                    three_select_emojies.setImageResource(R.drawable.emoji_sel_av_two);

                    break;
                case "4":
                    four_select_emojies.setImageResource(R.drawable.emoji_sel_bad_one);

                    break;
            }


        }
    }


    private void Update_feedback(Feedback feedback, Dialog dialog, String student_comment) {
        // Always sent as student_task_emoji. It is also the task_emoji value used when the item
        // has no emoji set.
        String student_task_emoji = "0";
        // The progress dialog starts before the body is built. Both the success and the error
        // callbacks stop it.
        progDialog.ProgressDialogStart();

        JSONObject params = new JSONObject();
        // A JSONException here is only printed, and the request is still sent with whatever fields
        // were added before it.
        try {
            params.accumulate("student_id", preferences.getStringData("student_id"));

            params.accumulate("student_task_emoji", student_task_emoji);
            params.accumulate("topicid", feedback.getTopicid());
            params.accumulate("taskid", feedback.getTaskid());
            // student_task_comment is always sent empty. The text typed in the dialog goes out as
            // task_comment.
            params.accumulate("student_task_comment", "");
            params.accumulate("task_level", feedback.getFeedbackObj().getFtask_level());
            params.accumulate("task_emoji", (feedback.getFtask_emoji()!=null)? feedback.getFtask_emoji():student_task_emoji);
            params.accumulate("task_comment", student_comment);
            params.accumulate("feedbackid", feedback.getFeedbackObj().getFid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        // Worked example: an empty feedback id means no record exists yet, so the add endpoint is
        // used. A non-empty id such as "12" selects the update endpoint.
        if (!feedback.getFeedbackObj().getFid().isEmpty()) {
            url = API.UPDATE_FEEDBACK;
        } else {
            url = API.ADD_FEEDBACK;
        }
        Json jsonObjReq = new Json(url, preferences.getSessionPost(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progDialog.ProgressDialogStop();

                        Timber.d("" + response);


                        try {
                            // If the response has no success flag, the JSONException is only
                            // printed, and the dialog stays open with no message.
                            final Boolean Success = response.getBoolean("success");
                            if (Success) {
                                // On success the dialog closes and the owner reloads its data. On
                                // failure the server's message is shown, and the dialog stays open
                                // so the user can change it and save again.
                                dialog.dismiss();
                                get_data_after_update.Get_feedback_data();

                                Toast.makeText(context, "Feedback updated successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                final String message = response.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors leave the dialog open, with any edits still in the
                // item, so Save can simply be pressed again.
                progDialog.ProgressDialogStop();
                Timber.d(error);

                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            }
        });

        // The request goes to the application-wide Volley queue, which delivers both callbacks on
        // the main thread, where the dialog and toasts can be used.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


}
