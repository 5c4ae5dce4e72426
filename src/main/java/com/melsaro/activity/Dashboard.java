/*
 * Shows the student's home screen, where tiles and two course cards lead to other screens, and on
 * open it checks the published app version and then loads the student's courses. onCreate wires
 * every listener first and reads is_subscription_activation from preferences last. The listeners
 * run only after onCreate returns, so they see that value. getCurrentVersion queues a request
 * whose success path calls getData, and getData's response goes to setData. setData writes the GES
 * and AES course and level ids into preferences and fills the level texts. The card, assessment
 * and info listeners read those ids from preferences at click time, so they use whatever setData
 * or an earlier session stored.
 */
package com.melsaro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.realm_db.r_course;
import com.melsaro.realm_db.r_total;
import com.melsaro.ui.summary.view.Summary;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import io.realm.RealmResults;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Dashboard extends AppCompatActivity {
    TextView aes_txt_1, aes_txt_2, aes_txt_3, ges_txt_1, ges_txt_2, ges_txt_3, txt_logout, txt_greeting;
    ImageButton relInfoGES, relInfoAES;
    ImageView imgprofile;
    Preferences preferences;
    ProgDialog progDialog;
    RelativeLayout notes_u, work_record_u, assessment_u, course_u, summary_u;
    LinearLayout aes_main_lay, ges_main_lay;
    /**
     * True for 2000 ms after a back press. A second press inside that window closes the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    ConnectionDetector cd;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    RealmResults<r_total> r_totals_list;
    /**
     * Read once in onCreate. It gates the notes, assessment, course and summary tiles and both
     * course cards, but not the work record, info, profile or logout buttons.
     */
    boolean is_subscription_activation;
    LinearLayout levelLin1, levelLin2;
    LinearLayout noAnyLevel1, noAnyLevel2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Configuration config = getResources().getConfiguration();
        // Sets this activity's resource configuration to the layout direction of English (left to
        // right), whatever the device locale. The other activities here do the same.
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        cd = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        r_totals_list = get_cource_level_topic_task.getDatafromDb(r_total.class);

        txt_logout = (TextView) findViewById(R.id.txt_logout);
        aes_main_lay = (LinearLayout) findViewById(R.id.aes_main_lay);
        ges_main_lay = (LinearLayout) findViewById(R.id.ges_main_lay);
        txt_greeting = (TextView) findViewById(R.id.txt_greeting);
        imgprofile = (ImageView) findViewById(R.id.imgprofile);
        notes_u = (RelativeLayout) findViewById(R.id.notes_u);
        work_record_u = (RelativeLayout) findViewById(R.id.work_record_u);
        assessment_u = (RelativeLayout) findViewById(R.id.assessment_u);
        course_u = (RelativeLayout) findViewById(R.id.course_u);
        summary_u = (RelativeLayout) findViewById(R.id.summary_u);

        ges_txt_1 = (TextView) findViewById(R.id.ges_txt_1);
        ges_txt_2 = (TextView) findViewById(R.id.ges_txt_2);
        ges_txt_3 = (TextView) findViewById(R.id.ges_txt_3);

        aes_txt_1 = (TextView) findViewById(R.id.aes_txt_1);
        aes_txt_2 = (TextView) findViewById(R.id.aes_txt_2);
        aes_txt_3 = (TextView) findViewById(R.id.aes_txt_3);

        noAnyLevel1 = (LinearLayout) findViewById(R.id.noAnyLevelLin1);
        noAnyLevel2 = (LinearLayout) findViewById(R.id.noAnyLevelLin2);
        levelLin1 = (LinearLayout) findViewById(R.id.levelLin1);
        levelLin2 = (LinearLayout) findViewById(R.id.levelLin2);
        relInfoGES = findViewById(R.id.relInfoGES);
        relInfoAES = findViewById(R.id.relInfoAES);

        // TextView marquee scrolling only runs while the view is selected, so this lets a long
        // greeting scroll when the view is set to marquee ellipsizing.
        txt_greeting.setSelected(true);

        // Each gated tile shows the expiry dialog instead of opening its screen when there is no
        // active subscription.
        notes_u.setOnClickListener(v -> {
            if (is_subscription_activation) {
                startActivity(new Intent(Dashboard.this, Notes.class));
            } else {
                openSubscriptionExpireDialog();
            }
        });

        // The work record tile is the only tile opened without the subscription check.
        work_record_u.setOnClickListener(view -> startActivity(new Intent(Dashboard.this, Work_record.class)));

        assessment_u.setOnClickListener(v -> {
            if (is_subscription_activation) {
                // The assessment of the GES course and level that the GES card opens; "type" is
                // required there, and only "speaking" asks for the speaking assessment.
                startActivity(new Intent(Dashboard.this, Assessments_Tasks.class)
                        .putExtra("cid", preferences.getStringData("ges_id"))
                        .putExtra("lid", preferences.getStringData("ges_level_id"))
                        .putExtra("type", ""));
            } else {
                openSubscriptionExpireDialog();
            }
        });

        course_u.setOnClickListener(v -> {
            if (is_subscription_activation) {
                startActivity(new Intent(Dashboard.this, Vocabulary.class));
            } else {
                openSubscriptionExpireDialog();
            }
        });

        summary_u.setOnClickListener(v -> {
            if (is_subscription_activation) {
                startActivity(new Intent(Dashboard.this, FragmentScreen.class).putExtra(FragmentScreen.FRAGMENT, Summary.class.getName()));
            } else {
                openSubscriptionExpireDialog();
            }
        });

        // Both info buttons open the course information screen for their own course id, read from
        // preferences at the moment of the click.
        relInfoGES.setOnClickListener(v -> {
            sendToFeedback(preferences.getStringData("ges_id"));
        });

        relInfoAES.setOnClickListener(v -> {
            sendToFeedback(preferences.getStringData("aes_id"));
        });

        imgprofile.setOnClickListener(v -> startActivity(new Intent(Dashboard.this, ProfileActivity.class).putExtra("from", "home")));

        txt_logout.setOnClickListener(v -> {
            openLogoutDialog();
        });

        // level_nm is the level title currently shown on the card, which setData writes. Before
        // that it is whatever text the view already had.
        aes_main_lay.setOnClickListener(view -> {
            if (is_subscription_activation) {
                startActivity(new Intent(Dashboard.this, Topic_Task_List.class)
                        .putExtra("level_nm", aes_txt_1.getText().toString())
                        .putExtra("cid", preferences.getStringData("aes_id"))
                        .putExtra("lid", preferences.getStringData("aes_level_id")));
            } else {
                openSubscriptionExpireDialog();
            }
        });

        ges_main_lay.setOnClickListener(view -> {
            if (is_subscription_activation) {
                startActivity(new Intent(Dashboard.this, Topic_Task_List.class)
                        .putExtra("level_nm", ges_txt_1.getText().toString())
                        .putExtra("cid", preferences.getStringData("ges_id"))
                        .putExtra("lid", preferences.getStringData("ges_level_id")));
            } else {
                openSubscriptionExpireDialog();
            }
        });

        txt_greeting.setText("Hello, " + preferences.getStringData("name"));
        // Without a network, only the error dialog is shown and neither request runs, so the level
        // texts and stored ids are not refreshed.
        if (cd.isNetworkAvailable()) {
            getCurrentVersion();
        } else {
            cd.error_Dialog();
        }
        get_cource_level_topic_task.getDatafromDb(r_course.class);

        // Read after the listeners are set but before any of them can fire. It is not read again
        // in onResume, so a change to the stored flag reaches this screen only when the activity
        // is created again.
        is_subscription_activation = preferences.getBooleanData("is_subscription_activation");
    }

    /**
     * Every caller passes "home" as the source, with the course id chosen by the button.
     */
    private void sendToFeedback(String cid) {
        startActivity(new Intent(Dashboard.this, Ieuk_news.class)
                .putExtra("from", "home")
                .putExtra("cid", cid)
        );
    }

    /**
     * Fetches the latest published version before loading courses. The progress dialog opened here
     * is closed here when getData is not called, or by getData's callbacks. A result of -1 from
     * compareVersionNames shows the update dialog. Any other result moves on to getData.
     */
    private void getCurrentVersion() {
        progDialog.ProgressDialogStart();
        Json vReq = new Json(API.GET_APP_VERSION + "?app_type=ieuk", response -> {
            Timber.e(response.toString());
            try {
                if (response.getBoolean("success")) {

                    String new_version = response.getString("version");
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String currentVersion = pInfo.versionName;
                        if (Utils.compareVersionNames(currentVersion, new_version) == -1) {
                            progDialog.ProgressDialogStop();
                            cd.updateAppDialog(getPackageName());
                        } else {
                            // The network is checked again because the course request is a second
                            // round trip made after the version response arrives.
                            if (cd.isNetworkAvailable()) {
                                getData();
                            } else {
                                progDialog.ProgressDialogStop();
                                cd.error_Dialog();
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(Dashboard.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(Dashboard.this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        // The request runs asynchronously, so onCreate finishes before either callback runs.
        AppController.getInstance().addToRequestQueue(vReq);
    }

    /**
     * Requests the student's courses, with the session query text from Preferences appended to the
     * URL. The progress dialog started in getCurrentVersion is stopped at the top of both
     * callbacks, so it closes even when parsing then fails.
     */
    private void getData() {
        Json vReq = new Json(API.COURSES + "?student_id=" + preferences.getStringData("student_id")
                + preferences.getSessionGet()
                , response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    JSONArray courses_array = response.getJSONArray("result");
                    setData(courses_array);
                } else {
                    // When the message value is a JSON object, getString returns its text, which
                    // starts with "{". The toast then shows the first entry of the first key's
                    // array. For example, {"student_id":["Invalid"]} shows Invalid.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonObject = response.getJSONObject("message");
                        Toast.makeText(Dashboard.this, jsonObject.getJSONArray(jsonObject.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Dashboard.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(Dashboard.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(vReq);
    }

    /**
     * Expects the GES course at index 0 and the AES course at index 1. A null or empty array
     * changes nothing. A one-element array makes getJSONObject(1) throw, and that is caught before
     * any preference is written.
     */
    private void setData(JSONArray courses_array) {
        if (courses_array != null && courses_array.length() != 0) {
            try {
                JSONObject ges_obj = courses_array.getJSONObject(0);
                JSONObject aes_obj = courses_array.getJSONObject(1);

                preferences.setStringData("ges_id", ges_obj.getString("id"));
                preferences.setStringData("aes_id", aes_obj.getString("id"));

                // Only the GES course is checked for levels. If the AES course lacks them, the
                // throw at its getJSONArray comes after both course ids are stored and leaves the
                // level views unchanged.
                if (ges_obj.has("levels")) {

                    // Only the first level of each course is used.
                    JSONObject obj = ges_obj.getJSONArray("levels").getJSONObject(0);
                    JSONObject aes_lvl_obj = aes_obj.getJSONArray("levels").getJSONObject(0);

                    preferences.setStringData("ges_level_id", obj.getString("id"));
                    preferences.setStringData("aes_level_id", aes_lvl_obj.getString("id"));
                    String levelNm = "", levelNm1 = "", levelNm2 = "";

                    // Maps the GES level title to its CEFR and IELTS texts and stores a level
                    // number from 1 to 3. For example, PRE-INTERMEDIATE gives CEFR LEVEL B1, IELTS
                    // BAND 4.5 - 5.5 and level 2. Any other title leaves all three texts empty and
                    // the stored level number unchanged.
                    switch (ges_obj.getJSONArray("levels").getJSONObject(0).getString("title")) {

                        case "ELEMENTARY":
                            levelNm = "ELEMENTARY";
                            levelNm1 = "CEFR LEVEL A2";
                            levelNm2 = "IELTS BAND 3.5 - 4.5";
                            preferences.setIntData("level", 1);
                            break;

                        case "PRE-INTERMEDIATE":
                            levelNm = "PRE-INTERMEDIATE";
                            levelNm1 = "CEFR LEVEL B1";
                            levelNm2 = "IELTS BAND 4.5 - 5.5";
                            preferences.setIntData("level", 2);
                            break;

                        case "INTERMEDIATE":
                            levelNm = "INTERMEDIATE";
                            levelNm1 = "CEFR LEVEL B2";
                            levelNm2 = "IELTS BAND 5.5 - 6.5";
                            preferences.setIntData("level", 3);
                            break;
                    }

                    // Both cards show the GES level texts. Of the AES level, only its id is read,
                    // never its title.
                    ges_txt_1.setText(levelNm);
                    ges_txt_2.setText(levelNm1);
                    ges_txt_3.setText(levelNm2);
                    aes_txt_1.setText(levelNm);
                    aes_txt_2.setText(levelNm1);
                    aes_txt_3.setText(levelNm2);
                    // Stored as an empty string when the title matched no case.
                    preferences.setStringData("level_name", levelNm);
                    levelLin1.setVisibility(View.VISIBLE);
                    levelLin2.setVisibility(View.VISIBLE);
                    imgprofile.setVisibility(View.VISIBLE);

                } else {
                    // A GES course without a levels key shows the no-level views on both cards
                    // instead of the level texts.
                    noAnyLevel1.setVisibility(View.VISIBLE);
                    noAnyLevel2.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity.
            finishAffinity();
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, here the main thread, so the flag is
        // reset on the UI thread 2000 ms later.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void openLogoutDialog() {
        // Not cancelable, so only Logout or Cancel close the dialog. Logout dismisses it first and
        // then hands over to Preferences.logout with "dashboard" as the argument.
        new MaterialAlertDialogBuilder(Dashboard.this)
                .setTitle("Logout")
                .setCancelable(false)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Logout", (dialog, i) -> {
                    dialog.dismiss();
                    preferences.logout("dashboard");
                })
                .setNegativeButton("Cancel", (dialog, i) -> dialog.dismiss()).create().show();
    }

    private void openSubscriptionExpireDialog() {
        // Only informs the user and leads nowhere. OK just dismisses it.
        new MaterialAlertDialogBuilder(Dashboard.this)
                .setTitle("Subscription Expired")
                .setCancelable(false)
                .setMessage("Your subscription for this app has expired")
                .setPositiveButton("OK", (dialog, i) -> dialog.dismiss()).create().show();
    }
}
