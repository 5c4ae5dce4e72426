package com.melsaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.melsaro.R;
import com.melsaro.adapter.Practice_number_adapter;
import com.melsaro.adapter.TaskAdapter;
import com.melsaro.fragments.Task_Dialogs;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Practice_Data;
import com.melsaro.model.Practice_Raw_Data;
import com.melsaro.model.ViewType;
import com.melsaro.ui.base.BaseActivity;
import com.melsaro.utils.Practice_All_View;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

public class Practice_details extends BaseActivity implements Practice_number_adapter.PassPosition, TaskAdapter.ChangeTask, Task_Dialogs.sendReview {

    Context context;
    RecyclerView abcd_recycler;
    LinearLayout cource1, frmlayout1, floatbox;
    GifImageView scrollImg;
    View.OnClickListener scrollImgeClickListener;
    RelativeLayout plusbtn, mainCourse, gkLayout, taskLayout, gkRel, practiseBack, practiseTitle;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    TextView task_nm, practiceQtxt;
    ArrayList<String> practice_lst;
    /**
     * Longest press, in milliseconds, that still counts as a tap on a course book image.
     */
    long MAX_TOUCH_DURATION = 100;
    long m_DownTime = 0;
    CardView backToGroup;
    String cid, lid, tid;
    /**
     * Each entry of viewList belongs to one task; curViewList is the entry of the task currently
     * shown.
     */
    ArrayList<ArrayList<ViewType>> curViewList;
    ArrayList<ArrayList<Practice_All_View>> cur_practise_all_view;
    ArrayList<ArrayList<ArrayList<ViewType>>> viewList;
    private RelativeLayout resetBtn;

    /**
     * Switches the screen to the task at pos. pos must index task_dataArrayList, viewList and
     * praticeAllviewList alike, since all three are read with it. The group and the selected
     * practice are reset before the layout is rebuilt.
     */
    private void Set_Task(int pos) {
        this.backToGroup.setVisibility(View.GONE);
        groupPos = 0;
        current_task_data = task_dataArrayList.get(pos);
        curViewList = viewList.get(pos);
        cur_practise_all_view = praticeAllviewList.get(pos);
        pracice_pos = current_task_data.getPracise_pos();
        task_nm.setText(current_task_data.getTtitle());
        // Cleared so a task with no practices never keeps the previous task's practice.
        current_practice_data = null;
        practice_lst = new ArrayList<>();

        // The task title picks one of three layouts, compared in lower case: numbered tasks for
        // "grammar practice" and "assessment", a single web page for "grammar key", and the course
        // book with lettered practices for everything else.
        if (current_task_data.getTtitle().toLowerCase().equals("grammar practice") || current_task_data.getTtitle().toLowerCase().equals("assessment")) {
            taskLayout.setVisibility(View.VISIBLE);
            mainCourse.setVisibility(View.GONE);
            gkLayout.setVisibility(View.GONE);

            practiseTitle.setVisibility(View.GONE);
            floatbox.setVisibility(View.GONE);
            plusbtn.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) resetBtn.getLayoutParams();
            // Moves the reset button to the parent's end edge, because the plus button is hidden
            // in this layout.
            params1.setMargins(0, // left
                    Utils.getDpfromPixel(context, 10), //top
                    Utils.getDpfromPixel(context, 70), //right
                    0); //bottom
            params1.addRule(RelativeLayout.ALIGN_PARENT_END);
            resetBtn.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) frmlayout1.getLayoutParams();
            params2.setMargins(Utils.getDpfromPixel(context, 70), // left
                    0, //top
                    Utils.getDpfromPixel(context, 70), //right
                    0); //bottom
            frmlayout1.setLayoutParams(params2);
            taskLayout.setBackgroundResource(R.drawable.content3);
            practiseBack.setBackgroundResource(0);

            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int k = 0; k <= current_task_data.getPractice_dataArrayList().size() - 1; k++) {
                    // Three practices give the labels "Task 1", "Task 2" and "Task 3".
                    practice_lst.add("Task " + (k + 1));
                }
                // pracice_pos comes from the task and must be below the practice count, or get()
                // throws.
                current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(pracice_pos);
                practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                frmlayout1.setVisibility(View.VISIBLE);
            } else {
                frmlayout1.setVisibility(View.GONE);
            }


            // The chip row appears only when there are at least two practices. More than eight
            // chips also shows the scroll hint.
            if (practice_lst.size() > 1) {
                if (practice_lst.size() > 8) {
                    scrollImg.setVisibility(View.VISIBLE);
                    scrollImg.setOnClickListener(scrollImgeClickListener);
                } else {
                    scrollImg.setVisibility(View.GONE);
                }
                abcd_recycler.setVisibility(View.VISIBLE);
            } else {
                scrollImg.setVisibility(View.GONE);
                abcd_recycler.setVisibility(View.GONE);
            }

            // The adapter receives pracice_pos so the selected chip matches the practice on
            // screen.
            Practice_number_adapter adapter = new Practice_number_adapter(this, practice_lst, pracice_pos);
            abcd_recycler.setAdapter(adapter);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            abcd_recycler.setLayoutManager(horizontalLayoutManagaer);

        } else if (current_task_data.getTtitle().toLowerCase().equals("grammar key")) {
            mainCourse.setVisibility(View.GONE);
            taskLayout.setVisibility(View.GONE);
            gkLayout.setVisibility(View.VISIBLE);
            WebView gk_webview = new WebView(this);
            gk_webview.setVerticalScrollBarEnabled(false);
            gk_webview.setHorizontalScrollBarEnabled(false);
            gk_webview.getSettings().setBuiltInZoomControls(true);
            gk_webview.getSettings().setDisplayZoomControls(false);
            gk_webview.getSettings().setJavaScriptEnabled(true);
            current_task_data.getDescription().toString().replace("\\", "");

            // Backslashes are removed from the description before it is loaded as HTML with an
            // empty base URL.
            gk_webview.loadDataWithBaseURL("", getHtmlStringForFileImage(current_task_data.getDescription().toString().replace("\\", "")), "text/html", "utf-8", "");
            // Replaced on every call so only the current task's key is shown.
            gkRel.removeAllViews();
            gkRel.addView(gk_webview);
        } else {
            mainCourse.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.VISIBLE);
            gkLayout.setVisibility(View.GONE);

            taskLayout.setBackgroundResource(0);
            practiseBack.setBackgroundResource(R.drawable.content2);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frmlayout1.getLayoutParams();
            params.setMargins(Utils.getDpfromPixel(context, 30), // left
                    Utils.getDpfromPixel(context, 20), //top
                    Utils.getDpfromPixel(context, 60), //right
                    0); //bottom
            frmlayout1.setLayoutParams(params);

            practiseTitle.setVisibility(View.VISIBLE);
            plusbtn.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) resetBtn.getLayoutParams();
            params1.setMargins(0, // left
                    0, //top
                    0, //right
                    0); //bottom
            // Undoes the end alignment from the numbered layout and places the reset button before
            // the plus button.
            params1.removeRule(RelativeLayout.ALIGN_PARENT_END);
            params1.addRule(RelativeLayout.START_OF, R.id.plusbtn);
            resetBtn.setLayoutParams(params1);

            if (current_task_data.getPractice_dataArrayList().size() != 0) {
                for (int l = 0; l <= current_task_data.getPractice_dataArrayList().size() - 1; l++) {
                    // Practices are labelled by entries of alphabets, so there must be at least as
                    // many entries as practices. Otherwise this index throws.
                    practice_lst.add(alphabets[l]);
                }
                current_practice_data = (Practice_Data) current_task_data.getPractice_dataArrayList().get(pracice_pos);
                practiceQtxt.setText(Html.fromHtml(current_practice_data.getQuestiontitle()));
                checkGroupOrSingle();
                frmlayout1.setVisibility(View.VISIBLE);
            } else {
                frmlayout1.setVisibility(View.GONE);
            }

            if (practice_lst.size() > 1) {
                // This layout has room for nine labels before the scroll hint appears, against
                // eight for the numbered layout.
                if (practice_lst.size() > 9) {
                    scrollImg.setVisibility(View.VISIBLE);
                    scrollImg.setOnClickListener(scrollImgeClickListener);
                } else {
                    scrollImg.setVisibility(View.GONE);
                }
                abcd_recycler.setVisibility(View.VISIBLE);
            } else {
                scrollImg.setVisibility(View.GONE);
                abcd_recycler.setVisibility(View.GONE);
            }

            Practice_number_adapter adapter = new Practice_number_adapter(this, practice_lst, pracice_pos);
            abcd_recycler.setAdapter(adapter);
            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            abcd_recycler.setLayoutManager(horizontalLayoutManagaer);


            WebView webView = new WebView(this);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL("", getHtmlStringForFileImage(current_task_data.getDescription().toString().replace("\\", "")), "text/html", "utf-8", "");
            // Clearing first stops repeated task switches from stacking course book views.
            cource1.removeAllViewsInLayout();
            // The course book is shown unless the selected practice asks to hide it. A task with
            // no practices always shows it.
            if (current_practice_data != null) {
                if (!current_practice_data.isHide_coursebook()) {
                    cource1.addView(webView);
                }
            } else {
                cource1.addView(webView);
            }
            // A short tap on an image in the course book opens it
            webView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    this.m_DownTime = motionEvent.getEventTime();
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // event times are in milliseconds, so only a press released within
                        // MAX_TOUCH_DURATION counts as a tap. Longer presses are left to scrolling
                        // and zooming.
                        if ((motionEvent.getEventTime() - this.m_DownTime) <= this.MAX_TOUCH_DURATION) {
                            WebView.HitTestResult result = webView.getHitTestResult();
                            // Only hits on images, including images inside links, open a preview,
                            // and only when the hit carries a non-blank, valid URL.
                            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                                if (result.getExtra() != null) {
                                    String url = result.getExtra();
                                    if (!url.trim().isEmpty()) {
                                        if (URLUtil.isValidUrl(url)) {
                                            showImage(url);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false lets the WebView still receive every event for its own scrolling
                // and zooming.
                return false;
            });
        }
    }

    /**
     * Collects the src of every img tag in document order. Returns an empty list when there are
     * none; a null htmlString throws.
     */
    public static ArrayList<String> getHtmlURL(String htmlString) {
        ArrayList<String> imageStringList = new ArrayList<>();
        // The src value ends at the first ", ' or ^ character. An img tag with no quoted src is
        // not matched at all.
        final Pattern pattern = Pattern.compile("<img [^>]*src=[\\\"']([^\\\"^']*)");
        final Matcher matcher = pattern.matcher(htmlString);
        while (matcher.find()) {
            String s = matcher.group();
            // group() returns the whole match from "<img", so the offset skips the four characters
            // of "src=" plus the opening quote. For <img class="x" src="a.png" this yields a.png.
            s = s.substring(s.indexOf("src=") + 5, s.length());
            imageStringList.add(s);
        }
        return imageStringList;
    }

    /**
     * The dialog is dismissed before the network check, so it also closes when offline. The
     * progress dialog is stopped by both the success and the error callback.
     */
    private void Add_Note(String data, String title, String skillid, String topicId, String taskid,
                          Dialog dialog) {
        dialog.dismiss();
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject obj = new JSONObject();
            try {
                obj.accumulate("student_id", preferences.getStringData("student_id"));
                obj.accumulate("skillid", skillid);
                obj.accumulate("topicid", topicId);
                obj.accumulate("taskid", taskid);
                obj.accumulate("title", title);
                obj.accumulate("description", data);

                Json sr = new Json(API.ADD_NOTE, preferences.getSessionPost(obj),
                        response -> {
                            progDialog.ProgressDialogStop();
                            Toast.makeText(context, "Note added successfully", Toast.LENGTH_SHORT).show();
                        },
                        error -> {
                            progDialog.ProgressDialogStop();
                            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                        });
                AppController.getInstance().addToRequestQueue(sr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * submit_type 0 sends the student's answer. Any other value sends the final role-play submit
     * with an empty answer. is_save is true for every save_str except "Save", compared without
     * case. The request always sets save_for_later to true.
     */
    public void submit_answer(int submit_type, String save_str) {
        clearData(0);
        try {
            JSONObject obj = new JSONObject();
            obj.accumulate("student_id", preferences.getStringData("student_id"));
            obj.accumulate("cource_id", cid);
            obj.accumulate("level_id", lid);
            obj.accumulate("topic_id", tid);
            obj.accumulate("task_id", task_dataArrayList.get(task_postion).getTaskid());
            obj.accumulate("practise_id", current_practice_data.getPractiseid());
            obj.accumulate("save_for_later", true);
            obj.accumulate("is_save", !save_str.equalsIgnoreCase("Save"));

            if (submit_type == 0) {
                // Role-play speaking types send only the current group's object. Every other
                // role-play type spreads the answer across all groups.
                if (current_practice_data.isIs_roleplay()) {
                    JSONObject tempObj;
                    switch (groupQtype) {
                        //Advance Question Type for group

                        case "match_answer_speaking":
                        case "match_answer_speaking_image":
                        case "match_answer_listening_speaking_image":
                        case "speaking_multiple":
                        case "speaking_multiple_listening":
                        case "speaking_multiple_up":
                        case "speaking_multiple_up_listening":
                        case "speaking_multiple_single_writing":
                        case "speaking_multiple_single_image":
                        case "speaking_writing":
                        case "speaking_writing_up":
                        case "writing_at_end_speaking_multiple":
                        case "writing_at_end_speaking_multiple_up":
                        case "writing_at_end_up_speaking_multiple_up":
                        case "writing_at_end_speaking_multiple_record_video":
                        case "writing_at_end_up_speaking_multiple":
                        case "listening_writing_at_end_speaking":
                        case "writing_at_end_speaking_multiple_listening":
                        case "writing_at_end_speaking_multiple_up_listening":
                        case "reading_no_blanks_speaking":
                        case "reading_no_blanks_speaking_down":
                        case "reading_no_blanks_listening_speaking":
                        case "reading_no_blanks_listening_speaking_down":
                        case "single_speaking_writing":
                        case "single_speaking_up_writing":
                        case "two_blank_table_speaking":
                        case "two_blank_table_speaking_up":
                        case "three_blank_table_speaking":
                        case "two_table_option_speaking":
                        case "two_table_option_speaking_up":
                        case "three_table_option_speaking":
                        case "three_blank_table_speaking_up":
                        case "four_blank_table_speaking_writing":
                        case "two_blank_table_speaking_up_writing":
                        case "four_blank_table_speaking_up":
                        case "four_blank_table_speaking":
                        case "five_blank_table_speaking":
                        case "five_blank_table_speaking_up":
                        case "listening_speaking":
                        case "writing_at_end_speaking":
                        case "writing_at_end_up_speaking":
                        case "writing_at_end_speaking_up":
                        case "writing_at_end_up_speaking_up":
                        case "single_image_writing_at_end_speaking":
                        case "single_image_writing_at_end_speaking_up":
                        case "true_false_speaking":
                        case "true_false_speaking_up":
                        case "true_false_speaking_writing":
                        case "true_false_speaking_up_writing":
                        case "true_false_speaking_simple":
                        case "true_false_speaking_up_simple":
                        case "true_false_speaking_writing_simple":
                        case "true_false_speaking_up_writing_simple":
                        case "true_false_speaking_left_align":
                        case "true_false_speaking_up_left_align":
                        case "true_false_speaking_writing_left_align":
                        case "true_false_speaking_up_writing_left_align":
                        case "true_false_speaking_simple_left_align":
                        case "true_false_speaking_up_simple_left_align":
                        case "true_false_speaking_writing_simple_left_align":
                        case "true_false_speaking_up_writing_simple_left_align":
                        case "true_false_symbol_speaking":
                        case "image_box_listening_speaking":
                        case "clock_view_speaking":
                        case "reading_total_blanks_speaking_up":
                        case "reading_total_blanks_speaking":
                        case "underline_text_speaking":
                        case "underline_text_speaking_down":
                        case "underline_text_writing_speaking":
                        case "underline_text_multiple_writing_speaking":
                        case "single_tick_writing_speaking":
                        case "single_tick_speaking":
                        case "speaking_up_option":
                        case "multi_choice_question_speaking_up":
                        case "multi_choice_question_multiple_speaking":
                        case "single_speaking_up_conversation_simple_view":
                            // A null result stops the submission before the progress dialog
                            // starts, so no request is sent.
                            tempObj = getSubmitObject(obj, (Practice_Raw_Data) current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, 0);
                            if (tempObj == null) {
                                return;
                            }
                            obj = tempObj;
                            break;

                        default:
                            tempObj = getSubmitObject(obj, (Practice_Raw_Data) current_practice_data.getPractice_raw_dataList().get(groupPos), current_practice_data, groupQtype, 0, 0);
                            if (tempObj == null) {
                                return;
                            }
                            obj = tempObj;
                            JSONArray jsonTemp = null;
                            String nonJsonUserValue = null;
                            String userAnswer = "";
                            // getSubmitObject may store user_answer either as a JSONArray or as a
                            // plain value. The shape found here decides how the per-group payload
                            // below is built.
                            if (obj.get("user_answer") instanceof JSONArray) {
                                jsonTemp = obj.getJSONArray("user_answer");
                            } else {
                                nonJsonUserValue = obj.getString("user_answer");
                            }
                            JSONArray jsonArray = new JSONArray();
                            // One slot is written per group and joined by "##" markers. Only the
                            // slot at groupPos carries the answer; the others stay empty. For
                            // three groups with the answer A at groupPos 1, user_answer becomes
                            // ["", "##", A, "##", ""]. Board games use the same layout whether the
                            // answer is an array or a string.
                            for (int i = 0; i < current_practice_data.getPractice_raw_dataList().size(); i++) {
                                if (!current_practice_data.getQuestiontype().equals("board_game")) {
                                    if (jsonTemp != null) {
                                        if (i == groupPos) {
                                            jsonArray.put(jsonTemp);
                                        } else {
                                            jsonArray.put("");
                                        }
                                        if (i < current_practice_data.getPractice_raw_dataList().size() - 1) {
                                            jsonArray.put("##");
                                        }
                                    } else if (current_practice_data.isIs_roleplay()) {
                                        if (i == groupPos) {
                                            jsonArray.put(nonJsonUserValue);
                                        } else {
                                            jsonArray.put("");
                                        }
                                        if (i < current_practice_data.getPractice_raw_dataList().size() - 1) {
                                            jsonArray.put("##");
                                        }
                                    } else {
                                        if (i == groupPos) {
                                            userAnswer += nonJsonUserValue;
                                        } else {
                                            userAnswer += " ";
                                        }
                                        userAnswer += " ## ";
                                    }
                                } else {
                                    if (i == groupPos) {
                                        if (jsonTemp != null) {
                                            jsonArray.put(jsonTemp);
                                        } else {
                                            jsonArray.put(nonJsonUserValue);
                                        }
                                    } else {
                                        jsonArray.put("");
                                    }
                                    if (i < current_practice_data.getPractice_raw_dataList().size() - 1) {
                                        jsonArray.put("##");
                                    }
                                }
                            }

                            if (!current_practice_data.getQuestiontype().equals("board_game")) {
                                if (jsonTemp != null) {
                                    obj.put("user_answer", jsonArray);
                                } else if (current_practice_data.isIs_roleplay()) {
                                    obj.put("user_answer", jsonArray);
                                } else {
                                    obj.put("user_answer", userAnswer);
                                }
                            } else {
                                obj.put("user_answer", jsonArray);
                            }
                            break;
                    }
                    // Every role-play answer is tagged so the server handles it as part of a role
                    // play.
                    obj.put("is_roleplay", true);

                } else {
                    // Non-role-play practices send a single object for the current raw data. A
                    // null result stops the submission.
                    obj = getSubmitObject(obj, getPractiseRawData(), getCurrent_practice_data(), groupQtype, 0, 0);
                    if (obj == null) {
                        return;
                    }
                }
            } else {
                // The final role-play submit carries no answer of its own, only the role-play
                // flags.
                obj.put("user_answer", "");
                obj.put("is_roleplay", true);
                obj.put("is_roleplay_submit", true);
            }

            progDialog.ProgressDialogStart();
            Json navi_req = new Json(API.PRACTISE_SUBMIT, preferences.getSessionPost(obj), response -> {
                progDialog.ProgressDialogStop();
                // An empty response body is ignored and nothing is shown.
                if (response.length() != 0) {
                    try {
                        if (response.getBoolean("success")) {
                            // A success with submit_type 1 or checkSpeaking() ends the flow. Any
                            // other success sends the same save_str again as an answer submission
                            // of type 0, provided the network is up.
                            if (submit_type == 1 || checkSpeaking()) {
                                // Only an answer submission marks the current raw data as
                                // submitted; the final role-play submit does not.
                                if (submit_type != 1) {
                                    current_practise_raw_data.setIs_submitted(true);
                                }
                                // The callback is skipped when save_str is "Save" in any case,
                                // matching is_save being false for that value.
                                if (!save_str.equalsIgnoreCase("Save")) {
                                    submitCallBack(response.getString("message"), 0, submit_type, save_str);
                                }
                            } else {
                                if (connectionDetector.isNetworkAvailable())
                                    submit_answer(0, save_str);
                                else
                                    connectionDetector.error_Dialog();
                            }
                        } else {
                            // When the message text starts with "{", it holds an object mapping
                            // each field to a list of errors. Only the first error of the first
                            // key is shown; for {"title":["required"]} the toast reads "required".
                            if (response.getString("message").startsWith("{")) {
                                JSONObject error = response.getJSONObject("message");
                                Iterator<String> errorKey = error.keys();
                                String errorMessage = error.getJSONArray(errorKey.next()).getString(0);
                                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                                Timber.tag("Practice error " + errorMessage);

                            } else {
                                Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                Timber.tag("Practice error " + response.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(navi_req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
