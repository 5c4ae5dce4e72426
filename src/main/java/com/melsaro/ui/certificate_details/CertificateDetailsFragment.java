/*
 * Shows a student's certificate progress as four status steps (pending, academy, IEUK,
 * certificate) joined by three connector lines, filled from a queued Json request built from the
 * stored student id and session. Each response first resets every step to its grey pending look
 * and disables the buttons; only a response carrying certificate_url turns the view, download,
 * share and verification buttons back on. Download and share both go through allowPermission,
 * which checks three runtime permissions, then reuses a file already in the public Downloads
 * folder or downloads it, and opens or shares it. When permissions are granted later,
 * onRequestPermissionsResult clicks again the button that asked.
 */
package com.melsaro.ui.certificate_details;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.Interface_list.DownloadImageListener;
import com.melsaro.R;
import com.melsaro.helper.CameraUtils;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.utils.MyDownloadListener;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements DownloadImageListener so that a downloaded file's path can arrive in
 * onSuccessDownloaded and be opened through shareFile.
 */
public class CertificateDetailsFragment extends BaseFragment implements DownloadImageListener {


    private TextView  tv_studentName, tv_level, tv_course,tv_certificateType,levelTitleTxt,levelTxt;
    private TextView tv_accessCertificate;
    private ImageView ivCirclePending,iv_pending1,iv_pending2,iv_pending3,iv_pending4,ivCircleAcademyVerification,ivCircleIEUKVerification,ivCircleCertificateVerification,ivBackHeaderCourse;
    private LinearLayout linVerificationLink,LLCertificateButtons, LLStatuses,linViewCertificate,linShareCertifcate,linDownload;
    private Preferences preferences;
    private ProgDialog progDialog;
    private ConnectionDetector connectionDetector;
    /**
     * Filled only from the certificate response; until then the handlers that check them for
     * emptiness skip their action.
     */
    String certificate_url="",certificate_number=""; private View view_Line1,view_Line2,view_Line3;
    private String cidges = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_certifications, container, false);
        // Views must be bound before init, because init's disableEnableButtons touches the button
        // layouts, and init must run before setUpUi, which uses preferences and
        // connectionDetector.
        findViewBYID(view);
        init();
        setLevel();
        setUpUi();
        setListener();
        return view;
    }

    //Load the certificate data and show it on the UI
    private void setUpUi() {
        // Sets the resources' configuration to the layout direction of an English locale, which is
        // left-to-right.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            // Without a network only the error dialog is shown, and the buttons stay disabled as
            // init left them.
            if (connectionDetector.isNetworkAvailable()) {
                getCertificateDataGESAES();
            } else {
                connectionDetector.error_Dialog();
            }

        // The level name comes from preferences, so it is shown whatever the request's outcome.
        tv_level.setText(preferences.getStringData("level_name"));

    }

    //initialisation of the declared object
    private void init() {
        preferences = new Preferences(getActivity());
        progDialog = new ProgDialog(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        disableEnableButtons(false);
    }

    //in this method the Ids are mapped to their view
    private void findViewBYID(View view) {
        linVerificationLink = view.findViewById(R.id.linVerificationLink);
        tv_studentName = view.findViewById(R.id.tv_studentName);
        tv_level = view.findViewById(R.id.tv_level);
        tv_course = view.findViewById(R.id.tv_course);
        view_Line1 = view.findViewById(R.id.view_Line1);
        view_Line2 = view.findViewById(R.id.view_Line2);
        iv_pending1 = view.findViewById(R.id.iv_pending1);
        iv_pending2 = view.findViewById(R.id.iv_pending2);
        iv_pending3 = view.findViewById(R.id.iv_pending3);
        tv_certificateType = view.findViewById(R.id.tv_certificateType);
        ivCirclePending = view.findViewById(R.id.ivCirclePending);
        ivCircleAcademyVerification = view.findViewById(R.id.ivCircleAcademyVerification);
        ivCircleIEUKVerification = view.findViewById(R.id.ivCircleIEUKVerification);
        iv_pending4 = view.findViewById(R.id.iv_pending4);
        tv_accessCertificate = view.findViewById(R.id.tv_accessCertificate);
        ivCircleCertificateVerification = view.findViewById(R.id.ivCircleCertificateVerification);
        view_Line3 = view.findViewById(R.id.view_Line3);
        LLCertificateButtons = view.findViewById(R.id.LLCertificateButtons);
        linShareCertifcate = view.findViewById(R.id.linShareCertifcate);
        linViewCertificate = view.findViewById(R.id.linViewCertificate);
        linDownload = view.findViewById(R.id.linDownload);
        // The GES/AES tabs and the back arrow are the older Certifications screen's, which shares this layout.
        view.findViewById(R.id.ges_certificate).setVisibility(View.GONE);
        view.findViewById(R.id.ivBackHeaderCourse).setVisibility(View.GONE);
        view.findViewById(R.id.aes_certificate).setVisibility(View.GONE);
        linVerificationLink.setOnClickListener(view1 -> {
            // The dialog only opens once a certificate_number has been received; the number is
            // appended as the query value of the verification page.
            if(!certificate_number.equalsIgnoreCase(""))
            customDialog.openWebViewDialog("https://www.verification-portal.example/verification.php?no="+certificate_number);
        });

        linShareCertifcate.setOnClickListener(view1 -> {
            // Flag 2 makes allowPermission share the PDF instead of opening it.
            allowPermission(2);
        });
        linViewCertificate.setOnClickListener(view1 -> {
            if(!certificate_url.equalsIgnoreCase(""))
               customDialog.openWebViewDialog(certificate_url);
        });

        linDownload.setOnClickListener(view1 -> {
            // Lifts every StrictMode thread check on the UI thread before allowPermission(1) looks
            // up files; the relaxed policy stays in force for that thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            allowPermission(1);
        });

    }

    private void setLevel(){
        cidges = preferences.getStringData("ges_id");

    }

    //Open a valid link in an external viewer
    private void openLink(String link) {
        // Invalid links are ignored without any message.
        if (URLUtil.isValidUrl(link)) {
            Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setData(Uri.parse(link));
            startActivity(emailIntent);
        }
    }

    //    api call to get certificate data of the student
    private void getCertificateDataGESAES() {
        progDialog.ProgressDialogStart();
        // The session suffix from preferences is appended directly after the student id parameter.
        String url = API.GET_STUDENT_ASSESSMENT_CERTIFICATE  + "?student_id=" + preferences.getStringData("student_id")+preferences.getSessionGet();
        Json json = new Json(url, response -> {
            // The progress dialog is stopped first here and also in the error callback, so it
            // closes on every outcome.
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            // Resetting before applying the response keeps steps and buttons from an earlier load
            // from staying lit.
            disableEnableButtons(false); unSelectAll();
            try {
                // A missing required key such as course_title throws a JSONException that the
                // catch below only prints, leaving the UI partly filled.
                if (response.getBoolean("success")) {
                    if (response.has("result")) {
                        JSONObject resultObject = response.getJSONObject("result");
                        tv_course.setText(resultObject.getString("course_title"));
                        tv_studentName.setText(resultObject.getString("student_name"));
                        // pending_status gates every later step; when it is false only the pending
                        // circle is set, which stays dark as unSelectAll left it. For example,
                        // {pending_status:true, academy_verification:false,
                        // certificate_url:"…/c12.pdf"} gives a pink pending circle, a dark academy
                        // circle with a pink line1 and new-certificate icon (has() checks only key
                        // presence), a grey IEUK step, and a lit certificate step with enabled
                        // buttons.
                        if(resultObject.getBoolean("pending_status")){
                            iv_pending1.setImageResource(R.drawable.ic_new_certificate);
                            circleEnable(resultObject.getBoolean("pending_status"), ivCirclePending);
                            if (resultObject.has("academy_verification")){
                                circleEnable(resultObject.getBoolean("academy_verification"), ivCircleAcademyVerification);
                                view_Line1.setBackgroundColor(getResources().getColor(R.color.pink_theme));
                                iv_pending2.setImageResource(R.drawable.ic_new_certificate);}

                                if(resultObject.has("ieuk_verification")) {
                                    circleEnable(resultObject.getBoolean("ieuk_verification"), ivCircleIEUKVerification);
                                    view_Line2.setBackgroundColor(getResources().getColor(R.color.pink_theme));
                                    iv_pending3.setImageResource(R.drawable.ic_new_certificate); }

                                    // The number is stored even when no certificate_url follows,
                                    // so the verification link can work without the file.
                                    if(resultObject.has("certificate_number")){
                                        certificate_number = resultObject.getString("certificate_number");}
                                    // The mere presence of certificate_url lights the last step
                                    // and enables all four buttons; the stored value is what view,
                                    // download and share use.
                                    if (resultObject.has("certificate_url")) {
                                        certificate_url = resultObject.getString("certificate_url");
                                        circleEnable(true, ivCircleCertificateVerification);
                                        disableEnableButtons(true);
                                        view_Line3.setBackgroundColor(getResources().getColor(R.color.pink_theme));
                                        iv_pending4.setImageResource(R.drawable.ic_new_certificate);}

                                        // Without certificate_type the heading falls back to the
                                        // generic certificate details string.
                                        if(resultObject.has("certificate_type"))
                                            tv_certificateType.setText(resultObject.getString("certificate_type"));
                                        else tv_certificateType.setText(getString(R.string.certificate_details));

                        }else circleEnable(resultObject.getBoolean("pending_status"), ivCirclePending);
                    } else {
                        // A successful response without a result only dims the verification link;
                        // the other buttons are already disabled by the reset above.
                        disableButtons(0);
                    }
                } else if (!response.getBoolean("success")) {
                    if (response.has("message")) {
                        disableButtons(0);
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }else {
                        disableButtons(0);
                        Toast.makeText(getActivity(), "Data not found", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            // Network errors dim the verification link, close the progress dialog and ask the user
            // to retry.
            disableButtons(0);
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
        });
        // Nothing is sent until the request is queued on the shared AppController queue; the
        // callbacks above run later.
        AppController.getInstance().addToRequestQueue(json);

    }

    //Method to disable buttons with reference types
    private void disableButtons(int btnRef) {
        // Both defined references dim and disable only the verification link; any other value
        // changes nothing.
        switch (btnRef) {
            case 0:
                linVerificationLink.setEnabled(false);
                linVerificationLink.setAlpha(0.5f);
                break;
            case 1:
                linVerificationLink.setEnabled(false);
                linVerificationLink.setAlpha(0.5f);
                break;
        }
    }

    //to change status of exam
    private void setStatus(TextView tvFor, int passedValue) {
        // Zero maps to the passed-exam message and every other value to the pending text.
        if (passedValue == 0) {
            tvFor.setText(getString(R.string.congratulations_passed_exam));
        } else {
            tvFor.setText(getString(R.string.pending));
        }
    }

    //to change the color of drawable of statuses
    private void circleEnable(boolean value, ImageView imageView) {
        // True paints the step circle pink, false paints it dark.
        if (value)
            imageView.setImageResource(R.drawable.pink_circle);
        else
            imageView.setImageResource(R.drawable.dark_circle);
    }

    @Override
    public void onSuccessDownloaded(String data) {
        // Opens the received path with shareFile flag 2, which builds an ACTION_VIEW intent.
        progDialog.ProgressDialogStop();
        shareFile(data,2); }

    private boolean permission;
    /** The flag of the last allowPermission call, whose button is clicked again once the permissions are allowed. */
    private int askedFlag;
    //Opens (flag 1) or shares (flag 2) the certificate file, downloading it first when it is not stored yet
    private void allowPermission(int flag) {
        // Stored before the check so a later permission grant can replay the same action.
        askedFlag = flag;
        // All three permissions must be granted; if any one is missing, all three are requested
        // together under request code 100.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            permission = true;
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                if (flag==1 || flag==2){
                    if (!certificate_url.equalsIgnoreCase("")) {
                        // The file name is the last path segment of the URL, so a URL ending in
                        // /files/c12.pdf gives c12.pdf.
                        String[] split = certificate_url.split("/");
                        String filename = certificate_url.split("/")[split.length - 1];
                        Log.i("FILE",getContext().getFilesDir().getPath() + "/Download/" + filename);
                        // The file is looked up in the public Downloads folder, which is where a
                        // reused or newly downloaded certificate is expected.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + filename);
                        // An existing file is shared with ACTION_SEND for flag 2, or announced and
                        // opened for flag 1, with no new download.
                        if (file.exists() && flag==2) shareFile(file.getPath(), 1);
                        else if (file.exists()) {
                            Toast.makeText(getActivity(), "File Available", Toast.LENGTH_LONG).show();
                            Utils.openFile(file, getActivity());
                        }
                        else {
                            // The progress dialog stays up until the listener's callback; a
                            // non-empty result then shares or opens the file at the Downloads
                            // path, while an empty result only closes the dialog.
                            progDialog.ProgressDialogStart();
                            MyDownloadListener downloadListener = new MyDownloadListener(getActivity(), new DownloadImageListener() {
                                @Override
                                public void onSuccessDownloaded(String data) {
                                    progDialog.ProgressDialogStop();
                                    if (!data.isEmpty() && flag==2) shareFile(file.getPath(), 1);
                                    else if (!data.isEmpty())
                                        Utils.openFile(file, getActivity());
                                }
                            });
                            downloadListener.onDownloadStart(certificate_url, "", filename, "application/pdf", 1L);

                        }
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        } else requestPermissions(
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                100
        );
    }

    //To share file
    private void shareFile(String filepath, int flag) {
        // Flag 1 builds an ACTION_SEND intent to share the file; any other flag builds ACTION_VIEW
        // to open it.
        File media = new File(filepath);
        Intent share =null;
        if (flag==1){
            share = new Intent(Intent.ACTION_SEND);
        }else {
            share = new Intent(Intent.ACTION_VIEW);
        }
        // A path that does not exist produces no intent and no message.
        if (new File(filepath).exists()) {
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filepath));
            share.putExtra(Intent.EXTRA_SUBJECT, "File Share: " + media.getName());
            share.putExtra(Intent.EXTRA_TEXT, "Vocabulary File Share: " + media.getName());
            startActivity(Intent.createChooser(share, media.getName()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Result indexes follow the order of the requested array. performClick() runs the
            // handler of the button that asked (Download or Share) again, which re-checks all three permissions.
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                (askedFlag == 2 ? linShareCertifcate : linDownload).performClick();
            } else {
                // If neither RECORD_AUDIO nor WRITE_EXTERNAL_STORAGE should show a rationale, as
                // after a permanent denial, the user is sent to the settings alert; otherwise all
                // three permissions are requested again at once.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionsAlert();
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                }
            }
        }
    }
    //show Permission Alert
    private void showPermissionsAlert() {
        // The OK button opens the app's settings through CameraUtils so the permissions can be
        // granted there.
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle("Permissions required!")
                .setMessage("Sharing vocabulary needs storage permission, please. Grant them in settings.")
                .setPositiveButton("OK", (dialog, id) -> CameraUtils.openSettings(getActivity()))
                .show();
    }



    /**
     * Enabling shows the button row at full opacity; disabling hides it and dims all four buttons
     * to half opacity, so the row appears only once a certificate_url has arrived.
     */
    private void disableEnableButtons(boolean enable) {
        linShareCertifcate.setEnabled(enable);
        linViewCertificate.setEnabled(enable);
        linDownload.setEnabled(enable);
        linVerificationLink.setEnabled(enable);

        if(enable){
            LLCertificateButtons.setVisibility(View.VISIBLE);
            linShareCertifcate.setAlpha(1.0f);
            linViewCertificate.setAlpha(1.0f);
            linDownload.setAlpha(1.0f);
            linVerificationLink.setAlpha(1.0f);
        }else {
            LLCertificateButtons.setVisibility(View.GONE);
            linShareCertifcate.setAlpha(0.5f);
            linViewCertificate.setAlpha(0.5f);
            linDownload.setAlpha(0.5f);
            linVerificationLink.setAlpha(0.5f);
        }
    }



    private void setListener(){

    }

    /**
     * Puts every step back to its not-reached look, with dark circles, dark connector lines and
     * pending icons, before a response is applied.
     */
    private void unSelectAll(){
        circleEnable(false, ivCirclePending);
        circleEnable(false, ivCircleAcademyVerification);
        circleEnable(false, ivCircleIEUKVerification);
        circleEnable(false, ivCircleCertificateVerification);
        view_Line1.setBackgroundColor(getResources().getColor(R.color.new_text_color_dark));
        view_Line2.setBackgroundColor(getResources().getColor(R.color.new_text_color_dark));
        view_Line3.setBackgroundColor(getResources().getColor(R.color.new_text_color_dark));
        iv_pending1.setImageResource(R.drawable.ic_pending_certi);
        iv_pending2.setImageResource(R.drawable.ic_pending_certi);
        iv_pending3.setImageResource(R.drawable.ic_pending_certi);
        iv_pending4.setImageResource(R.drawable.ic_pending_certi);
    }

}
