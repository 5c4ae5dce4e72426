/*
 * Wraps the app's Volley GET requests and, for the feedback list, turns the server's answers and
 * feedbacks into per-course summaries of progress. Each request builds its URL from an API
 * constant, the stored student_id and the session query string, queues a Json request on
 * AppController, and passes the parsed result to a ResultReceiver. getFeedList resets the shared
 * accumulator fields and finds the course titled AES in the local Realm data. It then runs each
 * answer through getAllTaskNameUsingTopicid, getFilteredList and setDataIntoAESGESMAP, so the
 * task-name cache must be built before a task is grouped. Feedback items are then attached to the
 * grouped tasks, and the collected state is packed into one JSONObject.
 */
package com.melsaro.webservice;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.Feedback;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.realm_db.r_topicwisetask;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ApiHelper {

    /**
     * Used for every Toast and to build the dialog, preferences and Realm helpers in the
     * constructor.
     */
    Context context;
    /**
     * The fields from here to aesTaskCompletedCount come in AES and GES pairs and are rebuilt
     * inside every getFeedList response. AES holds answers from the course titled AES; GES holds
     * answers from any other course.
     */
    protected ArrayList<String> aesTopics ;
    protected ArrayList<String> gesTopics  ;
    protected HashMap<String, Feedback> aestaskMap ;
    protected HashMap<String, Feedback> gestaskMap ;
    protected HashMap<String, String> aesTopicsidsMap ;
    protected HashMap<String, String> gesTopicsidsMap ;
    protected ArrayList<String> aestempTasksids ;
    protected ArrayList<String> gestempTasksids ;
    protected HashMap<String, Integer> aesCompletedTaskTopicWise;
    protected HashMap<String, Integer> gesCompletedTaskTopicWise ;
    /**
     * Cache keyed by topic id. Each value maps a task id to its display name ("Task n" or "GP"),
     * and the size of that inner map is the number of tasks a topic needs before it counts as
     * complete.
     */
    protected HashMap<String, HashMap<String,String>> topicWiseTasks ;
    /**
     * Counts of fully completed topics and tasks. They are ints, so getFilteredList works on local
     * copies and writes them back through setDataIntoAESGESMAP.
     */
    protected int gesTopicCompletedCount = 0;
    protected int aesTopicCompletedCount = 0;
    protected int gesTaskCompletedCount = 0;
    protected int aesTaskCompletedCount = 0;


    protected Preferences preferences;
    protected ProgDialog progDialog;
    protected Get_Cource_Level_Topic_Task get_cource_level_topic_task;

    public ApiHelper(Context context) {
        this.context = context;
        progDialog = new ProgDialog(context);
        preferences = new Preferences(context);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(context);
    }

    public void get_profile_data(ResultReceiver resultReceiver) {
        // The dialog is stopped in both the success and the error callbacks, so it closes
        // whichever way the request ends.
        progDialog.ProgressDialogStart();
        Json request = new Json(
                API.PROFILE_DATA + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                (JSONObject response) -> {
                    progDialog.ProgressDialogStop();
                    try {
                        if (response.getBoolean("success")) {
                            // The receiver is only called when success is true; a missing key
                            // throws JSONException, which is only printed.
                            resultReceiver.response(response.getJSONObject("result"));

                        } else {
                            Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, (VolleyError error) -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(request);
    }

    public void getClassList(ResultReceiver resultReceiver) {
        Json request = new Json(
                API.GET_CLASS_LIST + "?student_id=" + preferences.getStringData("student_id")+preferences.getSessionGet(),
                (JSONObject response) -> {
                    Timber.d(response.toString());
                    try {
                        // Unlike get_profile_data, this request shows no progress dialog.
                        if (response.getBoolean("success")) {

                            JSONArray result = response.getJSONArray("result");
                            // An empty result array calls neither the receiver nor a Toast, so the
                            // caller hears nothing back.
                            if (result.length() != 0) {
                                resultReceiver.response(result);

                            }
                        } else {
                            // the message may be a JSON object of field errors; show the first one
                            if (response.getString("message").startsWith("{")) {
                                JSONObject jsonObject = response.getJSONObject("message");
                                // The first key of the error object is taken and the first string
                                // of its array is shown. An empty object makes next() throw, and
                                // the catch below absorbs that.
                                Iterator<String> iterator = jsonObject.keys();
                                Toast.makeText(context, jsonObject.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, (VolleyError error) -> {
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * rCourse and aesRcourse hold the local course records; aesRcourse decides which answers
     * belong to the AES set.
     */
    protected RealmResults<r_course> rCourse;
    protected r_course aesRcourse;
    protected RealmResults<r_topicwisetask> r_topicwisetasks;

    public void getFeedList(ResultReceiver resultReceiver) {


        // This lookup runs before the request is sent, so the AES course is known when the
        // response is parsed.
        rCourse = get_cource_level_topic_task.getDatafromDb(r_course.class);
        if (rCourse.size() != 0) {
            for (int i = 0; i < rCourse.size(); i++) {
                // When several courses are titled AES, the last one wins; a null row makes
                // requireNonNull throw.
                if (Objects.requireNonNull(rCourse.get(i)).getTitle().equals("AES")) {
                    aesRcourse = rCourse.get(i);
                }
            }
        }
        progDialog.ProgressDialogStart();


        Json request = new Json(
                API.FEEDBACK_LIST + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                (JSONObject response) -> {
                    progDialog.ProgressDialogStop();

                    Timber.d(response.toString());
                    try {
                        // Every accumulator is reset before success is checked, so repeated calls
                        // never mix results. Even a failed response still reaches the receiver,
                        // with "All" as the only topic.
                        aesTopics = new ArrayList<>();
                        gesTopics = new ArrayList<>();
                        aestaskMap = new HashMap<>();
                        gestaskMap = new HashMap<>();
                        aesTopicsidsMap = new HashMap<>();
                        gesTopicsidsMap = new HashMap<>();
                        aestempTasksids = new ArrayList<>();
                        gestempTasksids = new ArrayList<>();
                        aesCompletedTaskTopicWise = new HashMap<>();
                        gesCompletedTaskTopicWise = new HashMap<>();
                        topicWiseTasks = new HashMap<>();
                        gesTopicCompletedCount = 0;
                        aesTopicCompletedCount = 0;
                        gesTaskCompletedCount = 0;
                        aesTaskCompletedCount = 0;

                        if (response.getBoolean("success")) {
                            JSONObject result = response.getJSONObject("result");
                            if (result.has("answers")) {
                                JSONArray answers = result.getJSONArray("answers");
                                if (answers.length() != 0) {
                                    for (int i = 0; i < answers.length(); i++) {
                                        // isVerifiedTask tells getFilteredList whether this one
                                        // answer finished its task. It must start false for each
                                        // answer.
                                        isVerifiedTask = false;
                                        JSONObject answersObj = answers.getJSONObject(i);
                                        // These seven fields are required: a missing one throws
                                        // JSONException. The catch then shows the retry Toast and
                                        // the receiver is not called.
                                        String cource_id = answersObj.getString("cource_id");
                                        String level_id = answersObj.getString("level_id");
                                        String topic_id = answersObj.getString("topic_id");
                                        String task_id = answersObj.getString("task_id");
                                        String practise_id = answersObj.getString("practise_id");
                                        String original_marks = answersObj.getString("original_marks");
                                        String marks_gained = "";
                                        String updated_at = answersObj.getString("updated_at");
                                        String is_marked_by = "";
                                        String sorting = "0";
                                        if (answersObj.has("sorting")) {
                                            sorting = answersObj.getString("sorting");
                                        }

                                        String comment_image = "";
                                        if (answersObj.has("comment_image")) {
                                            comment_image = answersObj.getString("comment_image");
                                        }

                                        boolean is_marked = false;
                                        if (answersObj.has("is_marked")) {
                                            is_marked = answersObj.getBoolean("is_marked");
                                        }

                                        boolean is_extra = false;
                                        if (answersObj.has("is_extra")) {
                                            is_extra = answersObj.getBoolean("is_extra");
                                        }

                                        if (answersObj.has("marks_gained")) {
                                            marks_gained = answersObj.getString("marks_gained");
                                        }

                                        if (answersObj.has("is_marked_by")) {
                                            is_marked_by = answersObj.getString("is_marked_by");
                                            // With no_marking, both marks are blanked so
                                            // validateStringToInt counts them as 0 in the task
                                            // totals.
                                            if (is_marked_by.equals("no_marking")) {
                                                original_marks = "";
                                                marks_gained = "";
                                            }
                                        }

                                        // This must run before getFilteredList, which reads
                                        // topicWiseTasks for the task name and topic completion.
                                        // It also overwrites the rTasks and rtask fields, which
                                        // are queried again just below.
                                        getAllTaskNameUsingTopicid(topic_id);
                                        rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class, "id", topic_id);

                                        r_topicwisetasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topicwisetask.class, "tid", topic_id);


                                        // A topic or task missing from the local database is
                                        // replaced by an empty record, so later getters run on a
                                        // fresh object instead of null.
                                        if (rTopics != null && rTopics.size() != 0) {
                                            rtopic = rTopics.get(0);
                                        } else {
                                            rtopic = new r_topics();
                                        }

                                        rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "id", task_id);


                                        if (rTasks != null && rTasks.size() != 0) {
                                            rtask = rTasks.get(0);
                                        } else {
                                            rtask = new r_tasks();
                                        }

                                        // The AES course maps to course_type 0 and every other
                                        // course to 1. With no AES course found, every answer goes
                                        // to the GES set.
                                        if (aesRcourse != null && cource_id.equals(aesRcourse.getId())) {
                                            getFilteredList(0, cource_id, level_id, topic_id, task_id, practise_id, original_marks,
                                                    updated_at, comment_image, is_marked, is_extra, marks_gained, rtopic, rtask,
                                                    sorting);

                                        } else {
                                            getFilteredList(1, cource_id, level_id, topic_id, task_id, practise_id, original_marks,
                                                    updated_at, comment_image, is_marked, is_extra, marks_gained, rtopic, rtask, sorting);

                                        }

                                    }

                                }

                            }
                            // Unlike answers, feedbacks is required; a result without it throws,
                            // and the receiver is not called.
                            JSONArray feedbacks = result.getJSONArray("feedbacks");
                            if (feedbacks.length() != 0) {
                                for (int i = 0; i < feedbacks.length(); i++) {
                                    JSONObject feedback = feedbacks.getJSONObject(i);
                                    String id = feedback.getString("id");
                                    // The values of these bare getString calls are discarded, but
                                    // each call still requires its key to be present.
                                    feedback.getString("student_task_emoji");
                                    String task_emoji = feedback.getString("task_emoji");
                                    String task_level = feedback.getString("task_level");
                                    feedback.getString("student_task_comment");
                                    String task_comment = feedback.getString("task_comment");
                                    String teacher_emoji = feedback.getString("teacher_emoji");
                                    String teacher_comment = feedback.getString("teacher_comment");
                                    // is_read defaults to true when the key is absent.
                                    boolean is_read = true;
                                    if (feedback.has("is_read")) {
                                        is_read = feedback.getBoolean("is_read");
                                    }
                                    feedback.getString("topic_id");
                                    String task_id = feedback.getString("task_id");
                                    String teacher_audio = "";
                                    if (feedback.has("teacher_audio")) {
                                        teacher_audio = feedback.getString("teacher_audio");
                                    }
                                    Feedback obj = new Feedback(id, task_emoji, task_level, task_comment, teacher_emoji, teacher_comment, teacher_audio, is_read);
                                    // A feedback whose task_id matches no grouped task is dropped.
                                    setFeedbackInTask(obj, task_id);
                                }
                            }


                        } else {
                            Toast.makeText(context, "data not found", Toast.LENGTH_SHORT).show();
                        }

                        // Deduplication loses order, so the numeric sort comes next. For example,
                        // ["Topic 10","Topic 2","Topic 2"] becomes ["Topic 2","Topic 10"] and then
                        // ["All","Topic 2","Topic 10"]. A plain string sort would put "Topic 10"
                        // first.
                        aesTopics = getUniqueList(aesTopics);
                        gesTopics = getUniqueList(gesTopics);


                        // The comparator parses the word after the first space. A label whose
                        // second word is not an integer throws NumberFormatException, and the
                        // catch then shows the retry Toast.
                        Collections.sort(aesTopics, (o1, o2) -> Integer.valueOf(o1.split(" ")[1]) - Integer.valueOf(o2.split(" ")[1]));
                        Collections.sort(gesTopics, (o1, o2) -> Integer.valueOf(o1.split(" ")[1]) - Integer.valueOf(o2.split(" ")[1]));

                        aesTopics.add(0, "All");
                        // Both id maps get a "Topic 0" entry with an empty id, alongside the "All"
                        // label added at the front of each topic list.
                        aesTopicsidsMap.put("Topic 0", "");
                        gesTopicsidsMap.put("Topic 0", "");
                        gesTopics.add(0, "All");


                        resultReceiver.response(getGenratedJsonObjectForWorkRecord());


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }, (VolleyError error) -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * These fields are scratch space shared by the answer loop and its helpers. They are
     * overwritten for every answer.
     */
    protected r_tasks rtask;
    protected r_topics rtopic;
    protected RealmResults<r_topics> rTopics;
    protected RealmResults<r_tasks> rTasks;
    protected boolean isVerifiedTask;

    /**
     * Each key is new on this object, so accumulate simply inserts it. The receiver gets the whole
     * AES and GES state under the field names.
     */
    private Object getGenratedJsonObjectForWorkRecord() {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("aesTopics", aesTopics);
            jsonObject.accumulate("gesTopics", gesTopics);
            jsonObject.accumulate("aestaskMap", aestaskMap);
            jsonObject.accumulate("gestaskMap", gestaskMap);
            jsonObject.accumulate("aesTopicsidsMap", aesTopicsidsMap);
            jsonObject.accumulate("gesTopicsidsMap", gesTopicsidsMap);
            jsonObject.accumulate("aestempTasksids", aestempTasksids);
            jsonObject.accumulate("gestempTasksids", gestempTasksids);
            jsonObject.accumulate("aesCompletedTaskTopicWise", aesCompletedTaskTopicWise);
            jsonObject.accumulate("gesCompletedTaskTopicWise", gesCompletedTaskTopicWise);
            jsonObject.accumulate("topicWiseTasks", topicWiseTasks);
            jsonObject.accumulate("gesTopicCompletedCount", gesTopicCompletedCount);
            jsonObject.accumulate("aesTopicCompletedCount", aesTopicCompletedCount);
            jsonObject.accumulate("gesTaskCompletedCount", gesTaskCompletedCount);
            jsonObject.accumulate("aesTaskCompletedCount", aesTaskCompletedCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each topic's task query runs at most once per response. A topic with no tasks still caches
     * an empty map.
     */
    private void getAllTaskNameUsingTopicid(String topic_id) {

        if (!topicWiseTasks.containsKey(topic_id)) {

            rTasks = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_tasks.class, "topic_id", topic_id);

            ArrayList<r_tasks> tasksArrayList = new ArrayList<>();
            tasksArrayList.addAll(rTasks);

            // Tasks are ordered by their numeric sorting value, so the name numbering follows that
            // order.
            Collections.sort(tasksArrayList, (o1, o2) -> Integer.parseInt(o1.getSorting()) - Integer.parseInt(o2.getSorting()));
            HashMap<String, String> taskMap = new HashMap<>();
            // grammar key tasks are skipped and do not count towards the task numbering
            int grammarKey = 0;
            // Example with sorting 1 Intro, 2 Grammar Key, 3 Reading, 4 Grammar Practice: 1
            // becomes "Task 1", 2 is skipped and grammarKey becomes 1, 3 becomes "Task 2", and 4
            // becomes "GP". The map holds 3 entries, so the topic needs 3 completed tasks.
            if (tasksArrayList.size() != 0) {
                for (int i = 0; i < tasksArrayList.size(); i++) {
                    rtask = tasksArrayList.get(i);
                    if (!rtask.getTitle().trim().toLowerCase().equals("grammar key")) {
                        String task_name = "Task " + (Integer.parseInt(rtask.getSorting()) - grammarKey);
                        if (rtask.getTitle().trim().toLowerCase().equals("grammar practice")) {
                            task_name = "GP";
                        }

                        taskMap.put(rtask.getId(), task_name);

                    } else {
                        grammarKey++;
                    }
                }
            }

            topicWiseTasks.put(topic_id, taskMap);
        }
    }


    private void getFilteredList(int course_type, String cource_id, String level_id, String topic_id, String task_id,
                                 String practise_id, String original_marks, String updated_at, String comment_image,
                                 boolean is_marked, boolean is_extra, String marks_gained, r_topics rtopic, r_tasks rtask, String sorting) {

        // An empty placeholder used as the feedback of a newly created task entry, until
        // setFeedbackInTask attaches a real one.
        Feedback object = new Feedback("", "", "", "", "", "", "", true);
        // These locals point at the AES collections and counters by default, and at the GES ones
        // when course_type is not 0. Collections are shared references, but the int counters are
        // copies and must be written back at the end.
        ArrayList<String> tempTasksids = aestempTasksids;
        HashMap<String, Feedback> taskMap = aestaskMap;
        int taskcompairetaskcount = aesTaskCompletedCount;
        int topiccompairetaskcount = aesTopicCompletedCount;
        HashMap<String, String> topicsidsMap = aesTopicsidsMap;
        ArrayList<String> topics = aesTopics;
        HashMap<String, Integer> completed_taskTopicWise = aesCompletedTaskTopicWise;

        if (course_type != 0) {
            tempTasksids = gestempTasksids;
            taskMap = gestaskMap;
            taskcompairetaskcount = gesTaskCompletedCount;
            topiccompairetaskcount = gesTopicCompletedCount;
            topicsidsMap = gesTopicsidsMap;
            topics = gesTopics;
            completed_taskTopicWise = gesCompletedTaskTopicWise;
        }


        // A task already seen in this course set takes the extra practice answer. Its total and
        // gained marks are summed; for example, 10+10+10 original and 7+""+8 gained give totals 30
        // and 15.
        if (taskMap.size() != 0 && taskMap.containsKey(task_id)) {

            Feedback feedbackObj = taskMap.get(task_id);
            int subtotal_marks = validateStringToInt(feedbackObj.getTasktotalmarks());
            int subtotal_gained = validateStringToInt(feedbackObj.getTaskgainedmarked());
            subtotal_marks = subtotal_marks + validateStringToInt(original_marks);
            subtotal_gained = subtotal_gained + validateStringToInt(marks_gained);
            feedbackObj.setTasktotalmarks(String.valueOf(subtotal_marks));
            feedbackObj.setTaskgainedmarked(String.valueOf(subtotal_gained));
            ArrayList<Feedback> practiseList = feedbackObj.getPractiseList();


            practiseList.add(new Feedback(cource_id, level_id, topic_id, task_id, practise_id, original_marks, updated_at, comment_image, is_marked, is_extra, marks_gained, sorting));
            feedbackObj.setPractiseList(practiseList);

            taskMap.put(task_id, feedbackObj);

            // A task counts as complete once its practice list reaches the task's total_practise.
            // For example, with 3 practices, the third answer raises the completed-task count. A
            // non-numeric total_practise throws and ends the whole response parse.
            if (taskMap.get(task_id).getPractiseList().size() == Integer.valueOf(rtask.getTotal_practise())) {

                taskcompairetaskcount++;
                isVerifiedTask = true;
            } else {
                Timber.d("task_id %s", task_id);
            }

        } else {
            // The first answer for a task creates its entry. The entry is labelled with the
            // topic's sorting number and the name cached in topicWiseTasks.
            tempTasksids.add(task_id);

            ArrayList<Feedback> practiseList = new ArrayList<>();
            practiseList.add(new Feedback(cource_id, level_id, topic_id, task_id, practise_id, original_marks, updated_at, comment_image, is_marked, is_extra, marks_gained, sorting));

            taskMap.put(task_id, new Feedback(topic_id, "Topic " + rtopic.getSorting(), task_id, getTaskname(rtask), original_marks, marks_gained, practiseList, updated_at, is_marked, object));

            // A single-practice task is complete as soon as its first answer arrives.
            if (1 == Integer.valueOf(rtask.getTotal_practise())) {
                isVerifiedTask = true;
                taskcompairetaskcount++;
            }
        }


        // The topic is looked up by its id among the map's values, because the keys are the "Topic
        // n" labels.
        if (topicsidsMap.size() != 0 && topicsidsMap.containsValue(rtopic.getId())) {
            if (isVerifiedTask) {
                // A topic's completed-task count only rises on the answer that finished a task.
                // The topic counts as complete when that count equals the number of named tasks
                // from getAllTaskNameUsingTopicid.
                int tempcount = completed_taskTopicWise.get(topic_id);
                tempcount++;
                completed_taskTopicWise.put(topic_id, tempcount);
                if (topicWiseTasks.get(topic_id).size() == tempcount) {
                    topiccompairetaskcount++;
                } else {
                    Timber.d("Not compleated Id %s", topic_id);
                }
            } else {
                Timber.d("VarifiedFalse topic_id %s", topic_id);
            }
        } else {
            // On the first answer for a topic, its label is recorded and its count starts at 1 if
            // that answer finished a task, else 0. A topic with exactly one named task can then
            // complete at once.
            topics.add("Topic " + rtopic.getSorting());
            topicsidsMap.put("Topic " + rtopic.getSorting(), rtopic.getId());
            completed_taskTopicWise.put(topic_id, 0);
            if (isVerifiedTask) {
                completed_taskTopicWise.put(topic_id, 1);
            } else {
                Timber.d("Topicid %s", topic_id);
            }
            try {
                if (topicWiseTasks.get(topic_id).size() == completed_taskTopicWise.get(topic_id)) {
                    topiccompairetaskcount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Writes the locals back, which matters most for the int counters that were copied by
        // value.
        setDataIntoAESGESMAP(course_type, tempTasksids, taskMap, taskcompairetaskcount, topiccompairetaskcount, topicsidsMap, topics, completed_taskTopicWise);
    }

    /**
     * course_type 0 writes to the AES fields; any other value writes to the GES fields, matching
     * the choice made in getFilteredList.
     */
    private void setDataIntoAESGESMAP(int course_type, ArrayList<String> temptaskMap, HashMap<String, Feedback> taskMap, int taskCompletedCount, int topicCompletedCount, HashMap<String, String> topicsidsMap, ArrayList<String> topics, HashMap<String, Integer> completed_taskTopicWise) {
        if (course_type == 0) {
            aestempTasksids = temptaskMap;
            aestaskMap = taskMap;
            aesTaskCompletedCount = taskCompletedCount;
            aesTopicCompletedCount = topicCompletedCount;
            aesTopicsidsMap = topicsidsMap;
            aesTopics = topics;
            aesCompletedTaskTopicWise = completed_taskTopicWise;
        } else {
            gestempTasksids = temptaskMap;
            gestaskMap = taskMap;
            gesTaskCompletedCount = taskCompletedCount;
            gesTopicCompletedCount = topicCompletedCount;
            gesTopicsidsMap = topicsidsMap;
            gesTopics = topics;
            gesCompletedTaskTopicWise = completed_taskTopicWise;
        }
    }

    private void setFeedbackInTask(Feedback object, String task_id) {


        // The AES map is checked first, so a task id present in both sets gets its feedback only
        // on the AES entry.
        if (aestaskMap.size() != 0 && aestaskMap.containsKey(task_id)) {
            Feedback feedback = aestaskMap.get(task_id);
            feedback.setFeedbackObj(object);
            aestaskMap.put(task_id, feedback);
        } else if (gestaskMap.size() != 0 && gestaskMap.containsKey(task_id)) {
            Feedback feedback = gestaskMap.get(task_id);
            feedback.setFeedbackObj(object);
            gestaskMap.put(task_id, feedback);
        }

    }

    /**
     * A blank or whitespace-only string gives 0. Anything else is parsed untrimmed, so " 5" or
     * "5.0" throws NumberFormatException.
     */
    private int validateStringToInt(String key) {

        return key.trim().equals("") ? 0 : Integer.parseInt(key);
    }

    /**
     * Relies on the task's topic having been cached by getAllTaskNameUsingTopicid. It returns null
     * for a task not in that map, such as a "grammar key" task.
     */
    private String getTaskname(r_tasks rtask) {
        HashMap<String, String> taskMap = topicWiseTasks.get(rtask.getTopic_id());
        return taskMap.get(rtask.getId());

    }

    public void getAccessStatus(ResultReceiver resultReceiver, String course_id, String level_id) {
        Json request = new Json(
                API.GET_ASSESS_STATUS + "?student_id=" + preferences.getStringData("student_id") + "&course_id=" + course_id + "&level_id=" + level_id + preferences.getSessionGet(),
                (JSONObject response) -> {
                    Timber.d(response.toString());
                    try {
                        // On success the result object is only checked for presence: if it is
                        // missing, the call throws and the receiver is skipped. Otherwise the
                        // whole response goes to the receiver, whether success is true or false.
                        if (response.getBoolean("success")) {
                            response.getJSONObject("result");
                        }
                        resultReceiver.response(response);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, (VolleyError error) -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();

        });
        AppController.getInstance().addToRequestQueue(request);


    }

    /**
     * Removes duplicates by passing the list through a HashSet. The same list is refilled in no
     * set order, and callers sort it afterwards.
     */
    private ArrayList getUniqueList(ArrayList<String> arrayList) {
        HashSet<String> s = new HashSet<>(arrayList);
        arrayList.clear();
        arrayList.addAll(s);
        return arrayList;
    }
}
