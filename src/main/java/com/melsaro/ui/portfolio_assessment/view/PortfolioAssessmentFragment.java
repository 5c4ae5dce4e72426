/*
 * Shows a student's portfolio assessment for two courses, AES and GES, each as a two-row list of
 * submission and achievement criteria. On view creation it binds views and click handlers, then
 * init applies stored course-expiry flags and, when online, requests progress data. The response
 * callback splits the result array into a GES object and an AES object, builds two ProgressModel
 * rows for each and attaches a new adapter to each RecyclerView. Taps on the portfolio and
 * progress panels open other screens, passing "AES" or "GES" as the "Screen" extra.
 */
package com.melsaro.ui.portfolio_assessment.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.portfolio_assessment.data.ProgressModel;
import com.melsaro.ui.portfolio_outcome.view.PortfolioOutcome;
import com.melsaro.ui.portfolio_progress.PortfolioProgress;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PortfolioAssessmentFragment extends BaseFragment {

    TextView tv_Back;
    RecyclerView rvPAssessmentAES, rvPAssessmentGES;

    /**
     * Both lists are rebuilt from scratch on each response, so a repeated request replaces rows
     * rather than appending them.
     */
    ArrayList<ProgressModel> listAES;
    ArrayList<ProgressModel> listGES;
    private LinearLayout linViewPortfolioAES, linViewPortfolioGES, linViewProgressGES, linViewProgressAES;
    private TextView tv_GESCourseExpirationMessage, tv_AESCourseExpirationMessage;
    PortfolioAssessmentAdapter adapterAES, adapterGES;

    public PortfolioAssessmentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(context).inflate(R.layout.fragment_portfolio_assessment, container, false);
        findViewBYID(v);
        // findViewBYID must run before init, because init dims panels and shows expiry messages
        // through the view fields it assigns.
        init();
        setUpUi();
        return v;
    }

    /**
     * Sets the layout direction from an English locale, which is left-to-right, by updating the
     * Resources configuration in place.
     */
    private void setUpUi() {
        Configuration config = getResources().getConfiguration();
        Locale desiredLocale = new Locale("en");
        config.setLayoutDirection(desiredLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Creates the helpers, then applies the expiry flags before any network work, so an expired
     * course is dimmed even when the device is offline or the request fails.
     */
    private void init() {
        preferences = new Preferences(getActivity());
        progDialog = new ProgDialog(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());

        // check if course expire for AES
        if (preferences.getBooleanData("aes_course_expire")) {
            // Half opacity and a disabled state keep the panel visible, but taps no longer reach
            // its click listener. The progress panel for the same course stays enabled.
            linViewPortfolioAES.setAlpha(0.5f);
            linViewPortfolioAES.setEnabled(false);
            tv_AESCourseExpirationMessage.setVisibility(View.VISIBLE);
        }

        // check if course expire for GES
        if (preferences.getBooleanData("ges_course_expire")) {
            linViewPortfolioGES.setAlpha(0.5f);
            linViewPortfolioGES.setEnabled(false);
            tv_GESCourseExpirationMessage.setVisibility(View.VISIBLE);
        }

        // The network is checked here and again inside getAssessmentData. When offline, the
        // helper's error dialog is shown and no request is made.
        if (connectionDetector.isNetworkAvailable()) {
            getAssessmentData();
        } else
            connectionDetector.error_Dialog();
    }

    private void findViewBYID(View v) {
        tv_Back = v.findViewById(R.id.tv_Back);
        rvPAssessmentAES = v.findViewById(R.id.rvPAssessmentAES);
        rvPAssessmentGES = v.findViewById(R.id.rvPAssessmentGES);
        linViewPortfolioGES = v.findViewById(R.id.linViewPortfolioGES);
        linViewPortfolioAES = v.findViewById(R.id.linViewPortfolioAES);
        linViewProgressGES = v.findViewById(R.id.linViewProgressGES);
        linViewProgressAES = v.findViewById(R.id.linViewProgressAES);
        tv_GESCourseExpirationMessage = v.findViewById(R.id.tv_GESCourseExpirationMessage);
        tv_AESCourseExpirationMessage = v.findViewById(R.id.tv_AESCourseExpirationMessage);

        // Both lists scroll vertically in normal order. Layout managers are set once here, and the
        // adapters are attached later when the response arrives.
        rvPAssessmentGES.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvPAssessmentAES.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // back press
        tv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Each panel passes a fixed course code; the two start methods differ only in the activity
        // they open.
        linViewPortfolioAES.setOnClickListener(view -> startLOScreen("AES"));
        linViewPortfolioGES.setOnClickListener(view -> startLOScreen("GES"));
        linViewProgressAES.setOnClickListener(view -> startProgressScreen("AES"));
        linViewProgressGES.setOnClickListener(view -> startProgressScreen("GES"));
    }

    private void startLOScreen(String screen) {
        startActivity(new Intent(getActivity(), PortfolioOutcome.class).putExtra("Screen", screen));
    }

    private void startProgressScreen(String screen) {
        startActivity(new Intent(getActivity(), PortfolioProgress.class).putExtra("Screen", screen));
    }

    /**
     * Starts a view intent only when URLUtil accepts the string as a URL; any other string does
     * nothing.
     */
    private void openLink(String link) {
        if (URLUtil.isValidUrl(link)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            startActivity(browserIntent);
        }
    }

    /**
     * Shows the progress dialog, builds a GET URL and queues the request. Both the success and the
     * error listener stop the dialog, so it closes whichever way the request ends.
     */
    private void getAssessmentData() {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            // The URL is the endpoint plus the student_id from preferences, followed directly by
            // the text returned by getSessionGet with no separator added here.
            Json jsonRequest = new Json(API.GET_STUDENT_PORTFOLIO_PROGRESS + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject successResponse) {
                    progDialog.ProgressDialogStop();
                    try {
                        listGES = new ArrayList<>();
                        listAES = new ArrayList<>();
                        // A false "success", an empty result or a JSONException each end with the
                        // same "No data found." toast and no adapters set.
                        if (successResponse.getBoolean("success")) {
                            JSONArray jsonArray = successResponse.getJSONArray("result");
                            if (jsonArray.length() > 0) {
                                JSONObject gesObject, aesObject;
                                // Only the first element is tested. If its course_title equals
                                // "GES" ignoring case, element 0 is GES and element 1 is AES;
                                // otherwise element 0 is taken as AES and element 1 as GES. Either
                                // way the array needs at least two elements.
                                if (jsonArray.getJSONObject(0).has("course_title") && jsonArray.getJSONObject(0).getString("course_title").equalsIgnoreCase("GES")) {
                                    gesObject = jsonArray.getJSONObject(0);
                                    aesObject = jsonArray.getJSONObject(1);
                                } else {
                                    gesObject = jsonArray.getJSONObject(1);
                                    aesObject = jsonArray.getJSONObject(0);
                                }
                                // Each course yields two rows in a fixed order. Submission reads
                                // the progress_* and total_progress_* keys, and achievement reads
                                // the achivment_* keys, spelled exactly so. The result string gets
                                // "%" appended for display, e.g. "75" becomes "75%", and the other
                                // values pass through as text for the adapter to parse.
                                listGES.add(new ProgressModel("Criteria 1 - Submission"
                                        , gesObject.getString("progress_result") + "%"
                                        , gesObject.getString("progress_minimum")
                                        , gesObject.getString("total_progress_count")
                                        , gesObject.getString("total_progress_completed")));

                                listGES.add(new ProgressModel("Criteria 2 - Achievement"
                                        , gesObject.getString("achivment_result") + "%"
                                        , gesObject.getString("achivment_minimum")
                                        , gesObject.getString("achivment_total_marks")
                                        , gesObject.getString("achivment_gained_marks")));

                                listAES.add(new ProgressModel("Criteria 1 - Submission"
                                        , aesObject.getString("progress_result") + "%"
                                        , aesObject.getString("progress_minimum")
                                        , aesObject.getString("total_progress_count")
                                        , aesObject.getString("total_progress_completed")));

                                listAES.add(new ProgressModel("Criteria 2 - Achievement"
                                        , aesObject.getString("achivment_result") + "%"
                                        , aesObject.getString("achivment_minimum")
                                        , aesObject.getString("achivment_total_marks")
                                        , aesObject.getString("achivment_gained_marks")));

                                // Adapters are attached only after all four rows are built, so a
                                // missing key in either object leaves both lists without new
                                // adapters.
                                adapterGES = new PortfolioAssessmentAdapter(getActivity(), listGES);
                                adapterAES = new PortfolioAssessmentAdapter(getActivity(), listAES);
                                rvPAssessmentGES.setAdapter(adapterGES);
                                rvPAssessmentAES.setAdapter(adapterAES);
                            } else
                                Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // A missing key ends parsing here with a message to the user, and the
                        // lists stay unfilled.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "No data found.", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the dialog, logs the error text and shows a generic retry message; no
                    // retry is scheduled.
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            });
            // Hands the request to the app-wide Volley queue; Volley delivers the listener
            // callbacks later on the main thread.
            AppController.getInstance().addToRequestQueue(jsonRequest);
        } else
            connectionDetector.error_Dialog();
    }
}
