/*
 * Shows, for the course tab the student picks (GES or AES), how far their assessment is toward a
 * certificate and, once allowed, the certificate itself. A tab tap sets curCource, then setLevel
 * and getStatus pick the stored course and level ids and post them to the status endpoint;
 * setLayout turns the returned flags into a message and image, and a marked assessment triggers
 * getMarks. getMarks reads the pass and verification flags and, when the student passed and is
 * verified, reveals the certificate area, whose button fetches the certificate and passes it to
 * setcertificatedata. All requests share the progress dialog and the cid and lid fields set by the
 * last tab tap.
 */
package com.melsaro.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

public class Certifications extends AppCompatActivity {

    private ImageView ivBackHeaderCourse;
    private RelativeLayout aes_certificate, ges_certificate;
    private CardView cvCertificateView;
    private TextView levelTitleTxt, levelTxt, aestxt, gestxt, tvViewCertificate, tvStudentName,
            tvIEUKStudentID, tvCourse, tvLevelName, tvCertificateNo, tvAwardDate, tvIEUKLink,
            tvExternalLink, tvResultTitle, tvResultMessage;

    private Preferences preferences;
    private ProgDialog progDialog;
    private ScrollView SVDetails;
    private RelativeLayout RLPendingCerificate, view_certificate_main_layout;
    private ConnectionDetector connectionDetector;

    GifImageView load_lay_gif;
    private TextView info_text;
    /**
     * Shared selection state: curCource names the selected tab and starts as GES, while cid and
     * lid stay empty until a tab tap runs setLevel; every request below reads lid from the last
     * selected course.
     */
    private String curCource = "GES", lid = "", cid = "";
    LinearLayout main_info_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certifications);
        // Forces a left-to-right layout by taking the layout direction from the English locale.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale(Locale.ENGLISH.getLanguage()));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // No request is made here; status is loaded only after the user taps one of the two course
        // tabs.
        findViewBYID();
        init();
        setListener();
    }

    private void findViewBYID() {
        ivBackHeaderCourse = findViewById(R.id.ivBackHeaderCourse);
        aes_certificate = findViewById(R.id.aes_certificate);
        ges_certificate = findViewById(R.id.ges_certificate);
        cvCertificateView = findViewById(R.id.cvCertificateView);
        levelTitleTxt = findViewById(R.id.levelTitleTxt);
        levelTxt = findViewById(R.id.levelTxt);
        aestxt = findViewById(R.id.aestxt);
        gestxt = findViewById(R.id.gestxt);
        SVDetails = findViewById(R.id.SVDetails);
        RLPendingCerificate = findViewById(R.id.RLPendingCerificate);
        view_certificate_main_layout = findViewById(R.id.view_certificate_main_layout);
        info_text = findViewById(R.id.info_text);
        load_lay_gif = findViewById(R.id.load_lay_gif);
        tvViewCertificate = findViewById(R.id.tvViewCertificate);

        tvStudentName = findViewById(R.id.tvStudentName);
        tvIEUKStudentID = findViewById(R.id.tvIEUKStudentID);
        tvCourse = findViewById(R.id.tvCourse);
        tvLevelName = findViewById(R.id.tvLevelName);
        tvCertificateNo = findViewById(R.id.tvCertificateNo);
        tvAwardDate = findViewById(R.id.tvAwardDate);
        tvIEUKLink = findViewById(R.id.tvIEUKLink);
        tvExternalLink = findViewById(R.id.tvExternalLink);
        tvResultTitle = findViewById(R.id.tvResultTitle);
        tvResultMessage = findViewById(R.id.tvResultMessage);
        main_info_layout = findViewById(R.id.main_info_layout);

    }

    private void init() {
        preferences = new Preferences(this);
        progDialog = new ProgDialog(this);
        connectionDetector = new ConnectionDetector(this);

        // Both course tabs start in the unselected grey style; the tap handlers swap between these
        // drawables and colours to mark the chosen one.
        ges_certificate.setBackground(getResources().getDrawable(R.drawable.dotted_line_border_white_solid_gray));
        gestxt.setTextColor(getResources().getColor(R.color.task_gray));
        aes_certificate.setBackground(getResources().getDrawable(R.drawable.dotted_line_border_white_solid_gray));
        aestxt.setTextColor(getResources().getColor(R.color.task_gray));
        // The certificate's buttons are CertificateDetailsFragment's, which shares this layout.
        findViewById(R.id.LLCertificateButtons).setVisibility(View.GONE);
        findViewById(R.id.linVerificationLink).setVisibility(View.GONE);
    }

    /**
     * Fills the header from stored level data and picks the stored course and level ids for the
     * current tab; getStatus repeats the same id selection before posting.
     */
    private void setLevel() {
        levelTitleTxt.setText(preferences.getStringData("level_name") + "");
        levelTxt.setText(curCource + " : LEVEL " + preferences.getIntData("level"));
        if (curCource.equalsIgnoreCase("GES")) {
            cid = preferences.getStringData("ges_id");
            lid = preferences.getStringData("ges_level_id");
        } else {
            cid = preferences.getStringData("aes_id");
            lid = preferences.getStringData("aes_level_id");
        }
    }

    private void setListener() {
        ivBackHeaderCourse.setOnClickListener(v -> finish());
        // Selecting AES highlights its tab, resets the status area and hides any certificate shown
        // for the other course, then sets curCource before setLevel and getStatus, which both read
        // it.
        aes_certificate.setOnClickListener(v -> {
            main_info_layout.setVisibility(View.VISIBLE);
            view_certificate_main_layout.setVisibility(View.GONE);
            ges_certificate.setBackground(getResources().getDrawable(R.drawable.dotted_line_border_white_solid_gray));
            gestxt.setTextColor(getResources().getColor(R.color.task_gray));
            aes_certificate.setBackground(getResources().getDrawable(R.drawable.dotted_line_border_with_solid_blue));
            aestxt.setTextColor(getResources().getColor(R.color.white));
            curCource = "AES";
            cvCertificateView.setVisibility(View.GONE);
            view_certificate_main_layout.setVisibility(View.GONE);
            setLevel();
            getStatus();
        });
        // Mirror of the AES handler with the styles swapped and curCource set to GES.
        ges_certificate.setOnClickListener(v -> {
            main_info_layout.setVisibility(View.VISIBLE);
            view_certificate_main_layout.setVisibility(View.GONE);
            ges_certificate.setBackground(getResources().getDrawable(R.drawable.dotted_line_border_with_solid_blue));
            gestxt.setTextColor(getResources().getColor(R.color.white));
            aes_certificate.setBackground(getResources().getDrawable(R.drawable.dotted_line_border_white_solid_gray));
            aestxt.setTextColor(getResources().getColor(R.color.task_gray));
            curCource = "GES";
            cvCertificateView.setVisibility(View.GONE);
            view_certificate_main_layout.setVisibility(View.GONE);
            setLevel();
            getStatus();
        });

        // Loads the certificate only when online; otherwise shows the connection error dialog.
        tvViewCertificate.setOnClickListener(v -> {
            if (connectionDetector.isNetworkAvailable())
                getCertificateData();
            else
                connectionDetector.error_Dialog();
        });

        // The link texts come from the certificate response; openLink ignores any text that is not
        // a valid URL, such as an empty field.
        tvIEUKLink.setOnClickListener(v -> openLink(tvIEUKLink.getText().toString().trim()));
        tvExternalLink.setOnClickListener(v -> openLink(tvExternalLink.getText().toString().trim()));
    }

    private void getCertificateData() {
        progDialog.ProgressDialogStart();
        // The level id in the query is the one chosen by the last tab tap.
        String url = API.GET_IEUK_CERTIFICATE + "?student_id=" + preferences.getStringData("student_id") + "&level_id=" + lid + preferences.getSessionGet();
        Json json = new Json(url, response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());

            try {
                // Three outcomes: success fills the certificate details; a failure carrying the
                // exact contact-your-Academy message shows the pending panel built from this same
                // response; any other message is toasted, and a failure with no message shows Data
                // not found.
                if (response.getBoolean("success")) {
                    setcertificatedata(response.getJSONObject("result"), true);
                } else if (!response.getBoolean("success") && response.has("message")) {
                    // The match ignores case but needs the full text; any other wording falls
                    // through to the toast.
                    if (response.getString("message").equalsIgnoreCase("Please contact your Academy to generate your certificate."))
                        setcertificatedata(response, false);
                    else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Data not found", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);

    }

    /**
     * pass selects which panel is visible: true expects result to be the certificate object, false
     * expects the raw response carrying an ispass flag.
     */
    private void setcertificatedata(JSONObject result, boolean pass) {
        cvCertificateView.setVisibility(View.VISIBLE);
        view_certificate_main_layout.setVisibility(View.GONE);
        if (pass) {
            SVDetails.setVisibility(View.VISIBLE);
            RLPendingCerificate.setVisibility(View.GONE);
            // Fields are set in order, so a missing key stops the rest: fields before it keep
            // their new values and those after it keep whatever they showed before. Only the level
            // key is optional, becoming empty text when absent.
            try {
                tvStudentName.setText(result.getString("student_name"));
                tvIEUKStudentID.setText(result.getString("student_id"));
                tvCourse.setText(result.getString("course"));
                tvLevelName.setText(result.has("level") ? result.getString("level") : "");
                tvCertificateNo.setText(result.getString("certificate_number"));
                tvIEUKLink.setText(result.getString("ieuk_online_verification_link"));
                tvIEUKLink.setOnClickListener(view -> openLink(tvIEUKLink.getText().toString().trim()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            SVDetails.setVisibility(View.GONE);
            RLPendingCerificate.setVisibility(View.VISIBLE);

            try {
                // ispass chooses between the passed and failed wording; if the key is missing, the
                // exception leaves both texts unchanged.
                if (result.getBoolean("ispass")) {
                    tvResultTitle.setText(getString(R.string.congratulations_passed_exam));
                    tvResultMessage.setText(getString(R.string.passed_message));
                } else {
                    tvResultTitle.setText(getString(R.string.unfortunately_failed_exam));
                    tvResultMessage.setText(getString(R.string.certificate_failed_message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * URLUtil.isValidUrl rejects empty and malformed strings, in which case nothing happens;
     * otherwise the URL is handed to an app that can view it.
     */
    private void openLink(String url) {
        if (URLUtil.isValidUrl(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * Asks the server where the student's assessment stands for the selected course and level,
     * then hands the outcome to setLayout.
     */
    private void getStatus() {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject object = new JSONObject();
            try {
                if (curCource.equalsIgnoreCase("GES")) {
                    cid = preferences.getStringData("ges_id");
                    lid = preferences.getStringData("ges_level_id");
                } else {
                    cid = preferences.getStringData("aes_id");
                    lid = preferences.getStringData("aes_level_id");
                }
                // accumulate on a fresh object with distinct keys acts like put, giving a body of
                // course_id, level_id and student_id, which is passed through getSessionPost
                // before sending.
                object.accumulate("course_id", cid);
                object.accumulate("level_id", lid);
                object.accumulate("student_id", preferences.getStringData("student_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Json json = new Json(API.CHECK_STATUS, preferences.getSessionPost(object), response -> {
                progDialog.ProgressDialogStop();
                try {
                    if (response.getBoolean("success")) {
                        boolean is_approved = response.getBoolean("approved");
                        boolean is_submited = response.getBoolean("is_submited");
                        boolean is_speaking_assessment_approved = response.getBoolean("speaking_assessment_approved");
                        boolean is_speaking_submited = response.getBoolean("is_speaking_submited");
                        boolean is_marked = response.getBoolean("is_marked");

                        // is_marked wins over everything else; layout 5 needs all four approval
                        // and submission flags true, so a single false one, or an unsuccessful
                        // response, falls back to layout 1. A missing flag throws and leaves the
                        // screen as it was.
                        if (is_marked)
                            setLayout(6);
                        else if (is_approved && is_submited && is_speaking_assessment_approved && is_speaking_submited) {
                            setLayout(5);
                        } else {
                            setLayout(1);
                        }
                    } else setLayout(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(json);
        } else
            connectionDetector.error_Dialog();
    }

    // 1: assessment not complete, 5: submitted and awaiting marks, 6: marked
    private void setLayout(int i) {
        // Text is cleared and the image dimmed first, so a value outside 1, 5 and 6 leaves an
        // empty message.
        info_text.setText("");
        load_lay_gif.setAlpha(0.7f);
        switch (i) {
            case 1:
                info_text.setText("You need to complete the assessment to get a certificate.");
                load_lay_gif.setImageResource(R.drawable.assessment_show_img);
                break;
            case 5:
                info_text.setText("Assessment has been submitted, please wait while your assessment is marked.");
                load_lay_gif.setImageResource(R.drawable.check_list);
                break;
            case 6:
                info_text.setText("Assessment has been submitted, please wait while your assessment is marked.");
                load_lay_gif.setImageResource(R.drawable.check_list);
                // Marked assessments first show the waiting message, which getMarks may then
                // replace with the pass, processing or fail result.
                getMarks();
                break;
        }
    }

    /**
     * Reads the assessment flags from the feedback list for the current level and turns them into
     * the final certificate state.
     */
    private void getMarks() {
        if (!connectionDetector.isNetworkAvailable()) {
            connectionDetector.error_Dialog();
        } else {
            progDialog.ProgressDialogStart();
            Json json = new Json(API.FEEDBACK_LIST + "?student_id=" + preferences.getStringData("student_id") + "&level_id=" + lid + "&type=assessment" + preferences.getSessionGet(), response -> {
                progDialog.ProgressDialogStop();
                Timber.d(response.toString());
                try {
                    if (response.getBoolean("success")) {
                        JSONObject mResultObj = response.getJSONObject("result");
                        JSONObject object = mResultObj.getJSONObject("assessment_flags");
                        String pass_fail = object.getString("pass_fail");
                        String verification_status = object.getString("verification_status");
                        // Both flags must be non-blank; otherwise nothing changes and the waiting
                        // message from setLayout stays.
                        if (!pass_fail.trim().isEmpty() && !verification_status.trim().isEmpty()) {
                            // parseBoolean is true only for the text true in any letter case, so a
                            // value such as 1 or yes counts as a fail.
                            if (Boolean.parseBoolean(pass_fail)) {
                                // verification_status must be an integer string: for example 2 or
                                // 3 swaps to the certificate view, 1 shows the processing message,
                                // and non-numeric text throws NumberFormatException, caught below,
                                // leaving the screen unchanged.
                                if (Integer.parseInt(verification_status) >= 2) {
                                    main_info_layout.setVisibility(View.GONE);
                                    view_certificate_main_layout.setVisibility(View.VISIBLE);
                                } else {
                                    info_text.setText("You've passed and your certification is being processed.");
                                    load_lay_gif.setImageResource(R.drawable.pass);
                                    // The pass image is shown fully opaque, unlike the 0.7 alpha
                                    // set in setLayout.
                                    load_lay_gif.setAlpha(1f);
                                }
                            } else {
                                // The fail image keeps the dimmed 0.7 alpha set in setLayout.
                                info_text.setText("Unfortunately you have failed. You need to pass in order to get a certificate.");
                                load_lay_gif.setImageResource(R.drawable.fail);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(json);
        }
    }

}
