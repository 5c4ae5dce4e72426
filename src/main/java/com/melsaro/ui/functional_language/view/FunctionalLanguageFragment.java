/*
 * Fetches the student's functional-language entries, lists them, and lets the user filter them by
 * topic. The first creation inflates the layout, finds the views, and requests page 1. Each
 * successful response replaces mListData with the Gson-parsed result, then setListViewData builds
 * both the topic list and the adapter from it. The topic dialog filters that adapter by the chosen
 * name. Swipe-to-refresh repeats the load, and the instructions row opens a notes dialog.
 */
package com.melsaro.ui.functional_language.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaro.R;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.functional_language.view.adapter.FunctionalLanguageAdapter;
import com.melsaro.ui.functional_language.view.data.FunctionalLanguageData;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

import timber.log.Timber;

public class FunctionalLanguageFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView rvFunctionalLanguage;
    ArrayList<FunctionalLanguageData> mListData;
    LinearLayoutManager mLayoutManager;
    FunctionalLanguageAdapter adapter;
    SwipeRefreshLayout swipeToRefresh;
    View root;
    TextView tv_Back;
    TextView topic_txt;
    ArrayList<String> mListTopic;
    LinearLayout linViewInstructions;
    LinearLayout topicFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept across view recreations. Once it exists, it is returned as is,
        // and no listeners are reattached and no new request is made.
        if (root != null) {
            return root;
        }
        //inflate View
        root = inflater.inflate(R.layout.fragment_comming_soon, container, false);

        mLayoutManager = new LinearLayoutManager(getActivity());

        // Find IDs
        findIds(root);
        mListData = new ArrayList<>();

        if (connectionDetector.isNetworkAvailable()) {
            getFunctionalLanguageData(1, false);
        } else {
            connectionDetector.error_Dialog();
        }

        // Refresh clears the current list and reloads page 1 through the same first-load path, so
        // a new adapter is built.
        swipeToRefresh.setOnRefreshListener(() -> {

            if (connectionDetector.isNetworkAvailable()) {
                mListData.clear();
                getFunctionalLanguageData(1, false);
            } else {
                connectionDetector.error_Dialog();
            }
            // The spinner is cleared right after the request is queued, and again in both response
            // listeners.
            swipeToRefresh.setRefreshing(false);
        });

        topicFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 of mListTopic is "All", which clears the filter. Any other index filters
                // by that topic name, so picking 2 in ["All","Greetings","Numbers"] filters by
                // "Numbers". Both mListTopic and adapter are assigned only in setListViewData.
                customDialog.openListDialog("SELECT TOPIC", mListTopic, topic_txt, R.color.dark_red, position -> {
                    if (position > 0) {
                        adapter.getFilter().filter(mListTopic.get(position));
                    } else {
                        adapter.getFilter().filter("");
                    }

                });
            }
        });
        return root;
    }

    private void findIds(View view) {

        rvFunctionalLanguage = view.findViewById(R.id.rvFunctionalLanguage);
        linViewInstructions = view.findViewById(R.id.linViewInstructions);
        linViewInstructions.setOnClickListener(this);
        topic_txt = view.findViewById(R.id.topic_txt);
        topic_txt.setSelected(true);
        topicFilter = view.findViewById(R.id.topicFilter);
        rvFunctionalLanguage.setLayoutManager(mLayoutManager);
        tv_Back = view.findViewById(R.id.tv_Back);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        // The pull distance is in pixels, so the gesture must travel 400 before a refresh fires.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.blue);
        tv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every call in this class passes page 1 and false. The network is checked again here before
     * the request is built.
     */
    private void getFunctionalLanguageData(int pageCount, boolean isRefreshPage) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            Json jsonObjectRequest = new Json(API.GET_FUNCTIONAL_LANGUAGE
                    + "?student_id=" + preferences.getStringData("student_id")
                    + "&page=" + pageCount
                    + preferences.getSessionGet(), response -> {
                /**Volley Listener**/
                progDialog.ProgressDialogStop();
                swipeToRefresh.setRefreshing(false);
                try {
                    if (response.getBoolean("success")) {
                        // A successful response with a missing or empty result changes nothing and
                        // shows no message.
                        if (response.has("result") && response.getJSONArray("result").length() > 0) {
                            Type listType = new TypeToken<ArrayList<FunctionalLanguageData>>() {
                            }.getType();
                            // Gson maps the result array into a new list that replaces mListData,
                            // rather than adding to it.
                            mListData = new Gson().fromJson(response.getJSONArray("result").toString(), listType);
                            setListViewData(isRefreshPage);
                        }
                    } else {
                        Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                /** Error Listener**/
                progDialog.ProgressDialogStop();
                swipeToRefresh.setRefreshing(false);
                Timber.d("%s", error);
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * The topic list is rebuilt from the current data on every load, with "All" at index 0 so that
     * dialog positions line up with the filter rule.
     */
    private void setListViewData(boolean isRefreshPage) {
        mListTopic = new ArrayList<>();
        mListTopic.add("All");
        for (FunctionalLanguageData data : mListData) {
            mListTopic.add(data.getTopicName());
        }
        // A new adapter is set unless isRefreshPage is true, in which case the existing adapter is
        // only told that its data changed.
        if (!isRefreshPage) {
            adapter = new FunctionalLanguageAdapter(getActivity(), mListData);
            rvFunctionalLanguage.setAdapter(adapter);
        } else {
            rvFunctionalLanguage.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linViewInstructions:

                // Shows the instructions note strings in a dialog.
                customDialog.showNotes(getString(R.string.instructions_note), getString(R.string.instructions));

                break;
        }
    }
}
