/*
 * Shows the student's academy policies in a four-column grid, fetched from the server when the
 * view is created. onCreateView sets a left-to-right layout direction, wires the helpers and
 * views, and calls getAPIData only when a network is available. The Volley response builds a fresh
 * PoliciesModel list and attaches a Policies_adapter whose card taps open the policy file in a web
 * view dialog; it also toggles the no-record view. The progress dialog started before the request
 * is stopped on every response, failure and parse-error path.
 */
package com.melsaro.profile_section;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.model.PoliciesModel;
import com.melsaro.utils.CustomeGridLayout;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class PolicyFragment extends Fragment {

    RelativeLayout no_record_found;
    ImageView back_img;
    CustomeGridLayout customeGridLayoutextend;
    Preferences preferences;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    RecyclerView policy_recycler;
    ArrayList<PoliciesModel> listData;
    CustomDialog customDialog;
    /**
     * The first four are scratch fields, overwritten for each JSON item in the response loop, so
     * only the last item's values remain afterwards. newpolices holds the file of the most
     * recently tapped policy.
     */
    String _id, title, policy_date, policy_file, newpolices;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_profile_policies, container, false);

        // An English locale gives a left-to-right layout direction, which is written back into the
        // app's Resources configuration.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        //initilise
        preferences = new Preferences(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        progDialog = new ProgDialog(getActivity());
        customDialog = new CustomDialog(getActivity());

        //findbyid
        policy_recycler = view.findViewById(R.id.policy_recycler);
        no_record_found = view.findViewById(R.id.no_record_found);
        back_img = view.findViewById(R.id.back_img);

        // Without a network the request is never sent and no progress dialog is started; only the
        // connection error dialog is shown.
        if (connectionDetector.isNetworkAvailable()) {
            getAPIData();
        } else {
            connectionDetector.error_Dialog();
        }
        // BACK PRESS ONCLICK
        back_img.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        return view;
    }

    private void getAPIData() {
        progDialog.ProgressDialogStart();
        // The query is built by plain concatenation. franchise_code and student_id come from
        // Preferences, and policy_type is fixed to student. The string from getSessionGet is
        // appended right after the student id, with no separator added here.
        Json json = new Json(API.GET_ACADEMY_POLICIES + "?franchise_code=" + preferences.getStringData("franchise_code") + "&policy_type=student&student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Timber.d(object.toString());


                try {
                    if (object.getBoolean("success")) {

                        JSONArray jsonArray = object.getJSONArray("result");
                        // A new list is built for every successful response, and the adapter below
                        // is given this same instance. That way the click handler's listData
                        // lookup matches the rows on screen.
                        listData = new ArrayList<>();

                        if (jsonArray.length() != 0) {
                            no_record_found.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                _id = jsonObject.getString("_id");
                                title = jsonObject.getString("title");
                                policy_date = jsonObject.getString("policy_date");
                                policy_file = jsonObject.getString("policy_file");

                                listData.add(new PoliciesModel(_id, title, policy_date, policy_file));
                            }

                            customeGridLayoutextend = new CustomeGridLayout(getActivity(), 370);
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                            policy_recycler.setLayoutManager(layoutManager);
                            policy_recycler.setAdapter(new Policies_adapter(getActivity(), listData, (position) -> {
                                newpolices = listData.get(position).getPolicy_file();
                                customDialog.openWebViewDialog(newpolices);

                            }));
                        } else {
                            no_record_found.setVisibility(View.VISIBLE);
                        }

                        progDialog.ProgressDialogStop();
                    } else {
                        progDialog.ProgressDialogStop();
                        no_record_found.setVisibility(View.VISIBLE);
                        // Some error messages arrive as a JSON object whose keys map to arrays of
                        // texts. Only the first key's first text is shown; for example,
                        // {"student_id":["required"]} toasts "required".
                        if (object.getString("message").startsWith("{")) {
                            JSONObject jObj = object.getJSONObject("message");
                            Iterator<?> keys = jObj.keys();
                            String key = (String) keys.next();
                            JSONArray valuess = jObj.getJSONArray(key);
                            Toast.makeText(getActivity(), valuess.getString(0), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progDialog.ProgressDialogStop();
                    no_record_found.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                // The fragment may be detached by the time the request fails. In that case
                // getActivity() is null and no toast is attempted.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The request runs on the app-wide Volley queue, and both listeners are called back later,
        // after onCreateView has returned.
        AppController.getInstance().addToRequestQueue(json);
    }
}
