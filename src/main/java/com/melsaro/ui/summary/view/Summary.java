/*
 * Lists a student's summaries split between the AES and GES courses and lets the student add or
 * edit them. Courses and per-level topics are read from the local Realm store. The summary list is
 * then requested from the server, and each entry is sorted into per-course summary lists,
 * topic-title lists and title-to-id maps. setData picks the current course's set, refreshes the
 * topics offered for a new summary (those without one yet) and rebinds the RecyclerView. Search
 * text filters the current list through set_filtered_data. Saving from the dialog posts to the
 * server and reloads the whole list on success.
 */
package com.melsaro.ui.summary.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.adapter.Summary_Adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.SummaryModel;
import com.melsaro.model.TopicModel;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_tasks;
import com.melsaro.realm_db.r_topics;
import com.melsaro.utils.CustomeGridLayout;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Summary extends Fragment
{
    RelativeLayout ivPlus;
    EditText search_edt;
    TextView txtBack,stu_txt,tea_txt;
    RecyclerView summary_recycler;
    ArrayList<String> curTopics,aesTopics,gesTopics;
    ArrayList<SummaryModel> tempSummery,curSummery,aesSummary,gesSummary;
    CardView ges,aes;
    CustomDialog customDialog;
    Preferences preferences;
    ProgDialog progDialog;
    /**
     * An empty value means no topic filter, so getFilteredSummery returns the whole current list.
     */
    String current_topic_id = "";
    /**
     * Either "GES" or "AES"; it decides which course's lists setData copies into the cur* fields.
     * GES is shown first.
     */
    String curCource = "GES";
    /**
     * Trimmed, lower-cased search text, compared against lower-cased topic numbers and titles.
     */
    String search = "";
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    /**
     * Topics of the current course that have no summary yet; this is what the add dialog offers.
     */
    ArrayList<TopicModel> topicList;
    CustomeGridLayout customeGridLayout;
    HashMap<String,String> aesTopicMap = new HashMap<>();
    HashMap<String,String> gesTopicMap = new HashMap<>();
    /**
     * Topic title (original case) to topic id. After a load it also holds "ALL" mapped to an empty
     * id.
     */
    HashMap<String,String> aesTopicsidsMap = new HashMap<>();
    HashMap<String,String> gesTopicsidsMap = new HashMap<>();
    HashMap<String,String> curTopicidsMap = new HashMap<>();
    SummaryModel model;
    ConnectionDetector connectionDetector;
    RealmResults<r_tasks> rTasks;
    RealmResults<r_topics> rTopics,rTopicsGes,rTopicsAes;
    RealmResults<r_course> rCourse;
    r_tasks rtask;
    r_topics rtopic;
    r_course aesRcourse, gesRcourse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_summary, container, false);
        // Applies an English locale's left-to-right layout direction to the resources before the
        // views are set up.
        Configuration config1 = getResources().getConfiguration();
        config1.setLayoutDirection(new Locale("en".toLowerCase()));
        getResources().updateConfiguration(config1, getResources().getDisplayMetrics());

        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(getActivity());
        customDialog = new CustomDialog(getActivity());
        progDialog = new ProgDialog(getActivity());
        preferences = new Preferences(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());

        search_edt = (EditText) view.findViewById(R.id.search_edt);
        ivPlus = (RelativeLayout) view.findViewById(R.id.ivPlus);
        summary_recycler = (RecyclerView) view.findViewById(R.id.summary_recycler);
        txtBack = (TextView) view.findViewById(R.id.txtBack);
        stu_txt = (TextView) view.findViewById(R.id.stu_txt);
        tea_txt = (TextView) view.findViewById(R.id.tea_txt);
        ges = (CardView) view.findViewById(R.id.ges_gray_summary);
        aes = (CardView) view.findViewById(R.id.aes_purple_summary);
        rCourse = get_cource_level_topic_task.getDatafromDb(r_course.class);
        // Picks the AES and GES course rows by exact title and ignores any other title. If one is
        // missing, its reference stays null.
        if(rCourse.size() != 0)
        {
            for(int i=0;i<rCourse.size();i++)
            {
                if(rCourse.get(i).getTitle().equals("AES"))
                {
                    aesRcourse = rCourse.get(i);
                }
                else if(rCourse.get(i).getTitle().equals("GES"))
                {
                    gesRcourse = rCourse.get(i);
                }
            }
        }
        // Topics belonging to the level id stored in preferences for each course.
        rTopicsAes = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class,"level_id",preferences.getStringData("aes_level_id"));
        rTopicsGes = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class,"level_id",preferences.getStringData("ges_level_id"));
        // Runs before any summaries arrive, while gesSummary is still null. getTopicExist
        // therefore returns false for every topic, and every GES topic is listed.
        fillTopicListArray(rTopicsGes,0);
        // Asynchronous; the fetched summaries are shown through setData when the response arrives.
        getSummaryList();

        search_edt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field rather than s and lower-cases it, so getFilteredData can match
                // it against lower-cased titles. Each keystroke reruns the full filter.
                search = search_edt.getText().toString().trim().toLowerCase();
                set_filtered_data(0);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivPlus.setOnClickListener(v ->
        {
            customDialog.setTopics(topicList);
            // A blank model that carries only the student id. The dialog hands the edited model
            // back to Add_Summary.
            model = new SummaryModel("",preferences.getStringData("student_id"),"","","","","","","","","","","");
            customDialog.show_SummeryDialog(model,true,sc-> Add_Summary(sc));

        });
        ges.setVisibility(View.VISIBLE);
        aes.setVisibility(View.VISIBLE);
        ges.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Highlights the selected course card and dims the other one. The AES handler
                // below mirrors this.
                ges.setCardBackgroundColor(getResources().getColor(R.color.level_dark_blue));
                stu_txt.setTextColor(getResources().getColor(R.color.white));
                aes.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                tea_txt.setTextColor(getResources().getColor(R.color.more_light_jambli));
                curCource = "GES";
                setData(curCource);
                fillTopicListArray(rTopicsGes,0);
            }
        });

        aes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ges.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                stu_txt.setTextColor(getResources().getColor(R.color.more_light_jambli));
                aes.setCardBackgroundColor(getResources().getColor(R.color.level_dark_blue));
                tea_txt.setTextColor(getResources().getColor(R.color.white));
                curCource = "AES";
                setData(curCource);
                fillTopicListArray(rTopicsAes,1);
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();

            }
        });
        return view;
    }

    private void fillTopicListArray(RealmResults<r_topics> rTopics, int course_id)
    {
        // Rebuilt from scratch on each call. A topic is kept only when the chosen course has no
        // summary for its id. Labels read "TOPIC " plus the sorting value, for example "TOPIC 3".
        topicList = new ArrayList<>();
        for (int i=0;i<rTopics.size();i++)
        {
            if(!getTopicExist(course_id,rTopics.get(i).getId()))
            {
                topicList.add(new TopicModel(rTopics.get(i).getId(),"TOPIC "+rTopics.get(i).getSorting(),rTopics.get(i).getTitle()));
            }
        }
    }

    private boolean getTopicExist(int course_id, String topic_id)
    {
        // Code 0 scans the GES summaries and code 1 the AES summaries. The id comparison ignores
        // case. A null or empty list, or any other code, gives false.
        switch (course_id)
        {
            case 0:
                if(gesSummary != null && gesSummary.size() > 0)
                {
                    for(int i=0;i<gesSummary.size();i++)
                    {
                        if(gesSummary.get(i).getTopic_id().equalsIgnoreCase(topic_id))
                        {
                            return true;
                        }
                    }
                }
                break;
            case 1:
                if(aesSummary != null && aesSummary.size() > 0)
                {
                    for(int i=0;i<aesSummary.size();i++)
                    {
                        if(aesSummary.get(i).getTopic_id().equalsIgnoreCase(topic_id))
                        {
                            return true;
                        }
                    }
                }
                break;
        }
        return false;
    }

    private void setData(String curCource)
    {
        // Clears any topic filter and starts from fresh containers. The course's own lists are
        // then assigned by reference, not copied.
        current_topic_id = "";
        curSummery = new ArrayList<>();
        curTopics = new ArrayList<>();
        curTopicidsMap = new HashMap<>();
        if(curCource.equals("GES"))
        {
            // An empty course list shows a toast and leaves curSummery as a new empty list.
            if (gesSummary.size() != 0)
            {
                curSummery = gesSummary;
            }
            else
            {
                Toast.makeText(getActivity(), "No summary created yet!", Toast.LENGTH_SHORT).show();
            }
            curTopicidsMap = gesTopicsidsMap;
            curTopics = gesTopics;
            // Refreshes the dialog's topic list so topics that just gained a summary drop out.
            fillTopicListArray(rTopicsGes,0);
        }
        else
        {
            if(aesSummary.size() != 0)
            {
                curSummery = aesSummary;
            }
            else
            {
                Toast.makeText(getActivity(), "No summary created yet!", Toast.LENGTH_SHORT).show();
            }
            curTopicidsMap = aesTopicsidsMap;
            curTopics = aesTopics;
            fillTopicListArray(rTopicsAes,1);
        }

        setFilterData();
    }

    private void setFilterData()
    {
        tempSummery = getFilteredSummery(curSummery);
        // A new layout manager and adapter are created on every refresh. Tapping an item opens the
        // dialog on that entry of tempSummery, and saving goes through Add_Summary.
        customeGridLayout = new CustomeGridLayout(getActivity(),500);
        summary_recycler.setLayoutManager(customeGridLayout);
        summary_recycler.setAdapter(new Summary_Adapter(getActivity(), tempSummery,position -> customDialog.show_SummeryDialog(tempSummery.get(position),false, sc-> Add_Summary(sc))));

    }

    private ArrayList<SummaryModel> getFilteredSummery(ArrayList<SummaryModel> curSummery)
    {
        ArrayList<SummaryModel> tmpSummary = new ArrayList<>();
        // A null or empty input gives a new empty list. With no topic id, the same list instance
        // is returned; otherwise only entries whose topic id matches exactly are kept.
        if(curSummery != null && curSummery.size() != 0)
        {
            if(current_topic_id.equals(""))
            {
                return curSummery;
            }
            else
            {
                for(int i =0;i<curSummery.size();i++)
                {
                    if(curSummery.get(i).getTopic_id().equals(current_topic_id))
                    {
                        tmpSummary.add(curSummery.get(i));
                    }
                }
            }
        }
        return tmpSummary;
    }

    private void getSummaryList()
    {
        // The progress dialog stays up until either the response or the error callback closes it.
        progDialog.ProgressDialogStart();
        // A GET request that carries the student id, with the session part from preferences
        // appended to the query.
        Json json = new Json(API.SUMMARY_LIST+"?student_id="+preferences.getStringData("student_id")+preferences.getSessionGet(), response ->
        {
            progDialog.ProgressDialogStop();
            Timber.tag("SUMMARY_RESPONSE").e(response.toString());
            try
            {
                int courseID;
                // Every per-course container is rebuilt from scratch, so a reload after
                // Add_Summary replaces entries instead of duplicating them. This also happens when
                // success is false, which leaves the lists empty without rebinding.
                aesSummary  = new ArrayList<>();
                gesSummary  = new ArrayList<>();
                aesTopics   = new ArrayList<>();
                gesTopics   = new ArrayList<>();
                aesTopicMap = new HashMap<>();
                gesTopicMap = new HashMap<>();
                aesTopicsidsMap = new HashMap<>();
                gesTopicsidsMap = new HashMap<>();
                if (response.getBoolean("success"))
                {
                    JSONArray array = response.getJSONArray("result");
                    if (array.length() != 0)
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject object = array.getJSONObject(i);
                            String summaryID = checkStringIsAvailabe(object,"_id");
                            String studentID = checkStringIsAvailabe(object,"student_id");
                            String topicID = checkStringIsAvailabe(object,"topic_id");
                            String listening = checkStringIsAvailabe(object,"listening_summary");
                            String reading   = checkStringIsAvailabe(object,"reading_summary");
                            String writing   = checkStringIsAvailabe(object,"writing_summary");
                            String speaking  = checkStringIsAvailabe(object,"speaking_summary");
                            String grammar   = checkStringIsAvailabe(object,"grammar_summary");
                            String vocabulary= checkStringIsAvailabe(object,"vocabulary_summary");
                            String updated_at= checkStringIsAvailabe(object,"updated_at");
                            String created_at= checkStringIsAvailabe(object,"created_at");

                            // Each summary's topic is looked up in the local store by id to find
                            // its course, title and sorting.
                            rTopics = get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_topics.class,"id",topicID);
                            if(rTopics == null)
                            {
                                rtopic = new r_topics();
                            }
                            else
                            {
                                rtopic = rTopics.get(0);
                            }
                            // A topic whose course id equals the AES course id goes to the AES
                            // lists (code 0). Any other course, GES included, goes to the GES
                            // lists (code 1).
                            if(rtopic.getCourse_id().equals(aesRcourse.getId()))
                            {
                                courseID = 0;
                                getFilteredList(courseID, summaryID, studentID, topicID, listening, reading, writing, speaking, grammar, vocabulary, updated_at, created_at, rtopic);
                            }
                            else
                            {
                                courseID = 1;
                                getFilteredList(courseID, summaryID, studentID, topicID, listening, reading, writing, speaking, grammar, vocabulary, updated_at, created_at, rtopic);
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "No summary created yet!", Toast.LENGTH_SHORT).show();
                    }
                    // Inserts "ALL" at the front of both topic lists and maps it to an empty id.
                    // For example, gesTopics ["FOOD"] becomes ["ALL", "FOOD"].
                    aesTopics.add(0,"All".toUpperCase());
                    gesTopics.add(0,"All".toUpperCase());
                    aesTopicsidsMap.put("ALL","");
                    gesTopicsidsMap.put("ALL","");
                    setData(curCource);
                }
                else
                {
                    Toast.makeText(getActivity(), "No summary created yet!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                // Any parsing or lookup exception is printed and the previous display is left
                // unchanged.
                e.printStackTrace();
            }
        },
        error ->
        {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);

    }

    /**
     * Here code 0 selects the AES containers, matching getSummaryList. fillTopicListArray and
     * getTopicExist use 0 for GES.
     */
    private void getFilteredList(int course_id, String summaryID, String studentID, String topicID, String listening, String reading, String writing, String speaking, String grammar, String vocabulary, String updated_at, String created_at,r_topics rtopic)
    {
        ArrayList<SummaryModel> summary;
        HashMap<String,String> topicsidsMap;
        ArrayList<String> topicList;
        if (course_id == 0)
        {
            summary = aesSummary;
            topicsidsMap = aesTopicsidsMap;
            topicList = aesTopics;
        }
        else
        {
            summary = gesSummary;
            topicsidsMap = gesTopicsidsMap;
            topicList = gesTopics;
        }

        // Every summary is added, even when its topic repeats. The number label uses the form
        // "Topic " plus the sorting value.
        summary.add(new SummaryModel(summaryID, studentID, topicID, rtopic.getTitle(),"Topic "+rtopic.getSorting(), listening, reading, writing, speaking, grammar, vocabulary, updated_at, created_at));
        if (topicsidsMap.size() != 0)
        {
            // A topic title is listed only once per course. For example, two summaries for topic
            // id t1 titled "Food" add "FOOD" once. The list holds upper-case titles, while the map
            // key keeps the original case.
            if (!topicsidsMap.containsValue(rtopic.getId()))
            {
                topicList.add(rtopic.getTitle().toUpperCase());
                topicsidsMap.put(rtopic.getTitle(), rtopic.getId());
            }
        }
        else
        {
            topicList.add(rtopic.getTitle().toUpperCase());
            topicsidsMap.put(rtopic.getTitle(), rtopic.getId());
        }
        // Writes the same container references back into the AES or GES fields.
        setDataIntoAESGESMAP(course_id, topicsidsMap, topicList, summary);
    }

    /**
     * Returns the value for key, or an empty string when the key is absent or reading it throws.
     */
    private String checkStringIsAvailabe(JSONObject object, String key)
    {
        String stringValue = "";
        try
        {
            if(object.has(key))
            {
                stringValue = object.getString(key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return stringValue;
    }

    private void setDataIntoAESGESMAP(int course_id,HashMap<String,String> topicsidsMap,ArrayList<String> topicList,ArrayList<SummaryModel> summary)
    {
        if(course_id == 0)
        {
            aesTopicsidsMap = topicsidsMap;
            aesTopics = topicList;
            aesSummary = summary;
        }
        else
        {
            gesTopicsidsMap = topicsidsMap;
            gesTopics = topicList;
            gesSummary = summary;
        }
    }

    private void Add_Summary(SummaryModel sc)
    {
        // Without a network, only the connection error dialog is shown and nothing is sent.
        if(connectionDetector.isNetworkAvailable())
        {
            progDialog.ProgressDialogStart();
            JSONObject object = new JSONObject();
            try
            {
                // The student id comes from preferences, not from the model. Each key is set once
                // on a fresh object.
                object.accumulate("student_id",preferences.getStringData("student_id"));
                object.accumulate("topic_id",sc.getTopic_id());
                object.accumulate("listening_summary",sc.getListening_summary());
                object.accumulate("reading_summary",sc.getReading_summary());
                object.accumulate("writing_summary",sc.getWriting_summary());
                object.accumulate("speaking_summary",sc.getSpeaking_summary());
                object.accumulate("grammar_summary",sc.getGrammar_summary());
                object.accumulate("vocabulary_summary",sc.getVocabulary_summary());

                // The body goes through getSessionPost before it is sent to the add endpoint.
                Json json = new Json(API.ADD_SUMMARY, preferences.getSessionPost(object), response ->
                {
                    progDialog.ProgressDialogStop();
                    try
                    {
                        if(response.has("success"))
                        {
                            // A successful save reloads the full list from the server, which
                            // rebuilds both courses and the current view.
                            if(response.getBoolean("success"))
                            {
                                getSummaryList();
                            }
                        }
                        // The server's message is shown whenever present, on success or failure.
                        if(response.has("message"))
                        {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                },
                error ->
                {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            connectionDetector.error_Dialog();
        }
    }

    // Stage 0 takes the current course list, stage 1 applies the search text, stage 2 shows the result.
    private void set_filtered_data(int stage)
    {
        // Each stage calls the next, so one call at stage 0 always runs all three stages in order.
        switch (stage)
        {
            case 0:
                tempSummery = getFilteredData(stage,curSummery);
                set_filtered_data(1);
                break;
            case 1:
                tempSummery = getFilteredData(stage,tempSummery);
                set_filtered_data(2);
                break;
            case 2:
                // A non-empty result uses the grid layout. An empty result shows a toast and binds
                // an empty adapter with a vertical linear layout, so the old items disappear.
                if(tempSummery.size() != 0)
                {
                    customeGridLayout = new CustomeGridLayout(getActivity(),500);
                    summary_recycler.setLayoutManager(customeGridLayout);
                    summary_recycler.setAdapter(new Summary_Adapter(getActivity(), tempSummery, position -> customDialog.show_SummeryDialog(tempSummery.get(position),false, sc-> Add_Summary(sc))));
                }
                else
                {
                    Toast.makeText(getActivity(), "Result not found", Toast.LENGTH_SHORT).show();
                    summary_recycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                    summary_recycler.setAdapter(new Summary_Adapter(getActivity(), tempSummery, position -> customDialog.show_SummeryDialog(tempSummery.get(position),false, sc-> Add_Summary(sc))));
                }
                break;
        }
    }

    private ArrayList<SummaryModel> getFilteredData(int stage, ArrayList<SummaryModel> sc)
    {
        ArrayList<SummaryModel> tmpSummery = new ArrayList<>();
        switch (stage)
        {
            case 0:
                // Stage 0 returns curSummery itself when it has entries. A null or empty list
                // gives a new empty list.
                if(sc != null && sc.size() != 0)
                {
                    return sc;
                }
                break;
            case 1:
                    if(sc != null && sc.size() != 0)
                    {
                        // An empty search keeps the whole list. Otherwise, substring matching on
                        // the lower-cased topic number or title is used. For example, a search for
                        // "2" keeps "Topic 2" and "Topic 12".
                        if(search.equals("") || search.isEmpty())
                        {
                            return sc;
                        }
                        else
                        {
                            for(int i=0;i<sc.size();i++)
                            {
                                SummaryModel model = sc.get(i);
                                if(model.getTopic_number().toLowerCase().contains(search) || model.getTopic_title().toLowerCase().contains(search))
                                {
                                    tmpSummery.add(model);
                                }
                            }
                        }
                    }
                break;
        }
        return tmpSummery;
    }

}
