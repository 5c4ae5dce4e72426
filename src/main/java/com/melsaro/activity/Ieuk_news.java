/*
 * Shows the information books for one course, whose id arrives in the cid extra, as a horizontal
 * list, and opens a chosen entry in a web view dialog. getBrochuresList runs once from onCreate.
 * It fetches the list for the course and the student, builds one BrochuresModel per result entry,
 * and switches between the list and the no-record view. The activity also holds an image viewer
 * whose arrow buttons step current_image_position through images. Back closes that viewer first,
 * before leaving the screen.
 */
package com.melsaro.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.adapter.Brochure_adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.BrochuresModel;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Ieuk_news extends AppCompatActivity implements Brochure_adapter.Open_Brochure {
    /**
     * Both are set from the launching intent's extras, and cid goes straight into the request URL.
     */
    String from = "", cid = "";
    TextView about_txt, no_record_found_txt;
    RecyclerView brochure_recycler;
    ImageView left_arrow_img, right_arrow_img, data_img, back_img;
    CardView close_card;
    LinearLayout main_data;
    RelativeLayout image_viewer;
    RelativeLayout no_record_found;
    /**
     * images and current_image_position hold the image viewer's state. The arrow handlers hide the
     * left arrow at position 0 and the right arrow at the last position, and rely on that to keep
     * the position inside the list.
     */
    ArrayList<String> images = new ArrayList<>();
    int current_image_position = 0;
    ArrayList<BrochuresModel> brochuresList;
    CustomDialog customDialog;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    ProgDialog progDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ieuk_news);

        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        from = getIntent().getStringExtra("from");
        cid = getIntent().getStringExtra("cid");

        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        connectionDetector = new ConnectionDetector(this);
        customDialog = new CustomDialog(this);

        about_txt = findViewById(R.id.about_note);
        brochure_recycler = findViewById(R.id.brochure_recycler);
        left_arrow_img = findViewById(R.id.left_arrow_img);
        right_arrow_img = findViewById(R.id.right_arrow_img);
        data_img = findViewById(R.id.data_img);
        close_card = findViewById(R.id.close_card);
        main_data = findViewById(R.id.main_data);
        image_viewer = findViewById(R.id.image_viewer);
        back_img = findViewById(R.id.back_img);
        no_record_found = findViewById(R.id.no_record_found);
        no_record_found_txt = findViewById(R.id.no_record_found_txt);

        // onBackPressed only hides the image viewer when it is open, and finish then closes the
        // activity anyway, so this button always leaves the screen.
        back_img.setOnClickListener(view -> {
            onBackPressed();
            finish();
        });
        // Only reachable while the left arrow is visible, which means the position is above 0.
        // Example: with three images at position 1, a tap moves to 0, loads images[0], shows the
        // right arrow because 0 < 2, and hides the left arrow.
        left_arrow_img.setOnClickListener(v -> {
            current_image_position--;
            // Entries that are empty or the text "null" are skipped. data_img keeps the previous
            // picture, but the position still moves.
            if (!images.get(current_image_position).equals("") && !images.get(current_image_position).equals("null")) {
                Picasso.get().load(images.get(current_image_position)).into(data_img);
            }
            if (current_image_position < images.size() - 1) {
                right_arrow_img.setVisibility(View.VISIBLE);
            }
            if (current_image_position == 0) {
                left_arrow_img.setVisibility(View.INVISIBLE);
            }
        });

        // Works like the left arrow in reverse. From position 1 of three images, a tap moves to 2,
        // shows the left arrow and hides the right one because 2 is the last index.
        right_arrow_img.setOnClickListener(v -> {
            current_image_position++;
            if (!images.get(current_image_position).equals("") && !images.get(current_image_position).equals("null")) {
                Picasso.get().load(images.get(current_image_position)).into(data_img);
            }
            if (current_image_position > 0) {
                left_arrow_img.setVisibility(View.VISIBLE);
            }
            if (current_image_position == images.size() - 1) {
                right_arrow_img.setVisibility(View.INVISIBLE);
            }
        });

        close_card.setOnClickListener(v -> image_viewer.setVisibility(View.GONE));

        getBrochuresList();
    }

    /**
     * Without a network, only the error dialog is shown and the views stay as they are. Otherwise
     * the no-record view is hidden while the request runs, and both callbacks close the progress
     * dialog first.
     */
    private void getBrochuresList() {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            no_record_found.setVisibility(View.GONE);
            // The session query text from Preferences is appended after the course and student
            // ids.
            Json jsonObjReq = new Json(API.GET_COURSE_INFO_BOOK + "?course_id=" + cid + "&student_id=" + preferences.getStringData("student_id")
                    + preferences.getSessionGet(), response -> {
                progDialog.ProgressDialogStop();
                try {
                    if (response.getBoolean("success")) {
                        JSONArray book_array = response.getJSONArray("result");

                        // An empty result array hides the list and shows the no-record view.
                        if (book_array.length() != 0) {
                            brochuresList = new ArrayList<>();
                            for (int i = 0; i < book_array.length(); i++) {
                                JSONObject brochuresObj = book_array.getJSONObject(i);
                                String course_name = Utils.checkStringValueInJsonObject(brochuresObj, "course_name");
                                String brochure_image = Utils.checkStringValueInJsonObject(brochuresObj, "brochure_image");
                                String brochure = Utils.checkStringValueInJsonObject(brochuresObj, "brochure");
                                String framework_image = Utils.checkStringValueInJsonObject(brochuresObj, "framework_image");
                                String framework = Utils.checkStringValueInJsonObject(brochuresObj, "framework");

                                brochuresList.add(new BrochuresModel(course_name, brochure_image, brochure, framework_image, framework));
                            }

                            // The adapter receives this activity, which implements
                            // Brochure_adapter.Open_Brochure, along with the list, and the list is
                            // laid out horizontally.
                            Brochure_adapter adapter = new Brochure_adapter(this, brochuresList);
                            brochure_recycler.setAdapter(adapter);
                            brochure_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                            if (brochuresList.size() > 0) {
                                no_record_found.setVisibility(View.GONE);
                                brochure_recycler.setVisibility(View.VISIBLE);
                            } else {
                                no_record_found.setVisibility(View.VISIBLE);
                                no_record_found_txt.setText("No Course Information Found");
                                brochure_recycler.setVisibility(View.GONE);
                            }
                        } else {
                            no_record_found.setVisibility(View.VISIBLE);
                            no_record_found_txt.setText("No Course Information Found");
                            brochure_recycler.setVisibility(View.GONE);
                        }
                    } else {
                        // A failed response shows the no-record view and also toasts the server
                        // message. A message that is a JSON object is reduced to the first entry
                        // of its first key's array, as in Dashboard.getData.
                        brochure_recycler.setVisibility(View.GONE);
                        no_record_found.setVisibility(View.VISIBLE);
                        no_record_found_txt.setText("No Course Information Found");
                        if (response.getString("message").startsWith("{")) {
                            JSONObject jsonObject = response.getJSONObject("message");
                            Toast.makeText(Ieuk_news.this, jsonObject.getJSONArray(jsonObject.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Ieuk_news.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, error -> {
                // A network or server error keeps the list as it was, with the no-record view
                // still hidden, and only toasts a retry prompt.
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(Ieuk_news.this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the image viewer first. Only a press made while the viewer is hidden leaves
        // the screen.
        if (image_viewer.getVisibility() == View.VISIBLE) {
            image_viewer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void open_brochure_data(String path, String type) {
        customDialog.openWebViewDialog(path);
    }
}
