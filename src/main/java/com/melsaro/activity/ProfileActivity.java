/*
 * Shows and edits a student's profile. On creation, if a network is available, it loads the
 * profile and the registered class list from the server, fills the views and caches the returned
 * values in Preferences. The save button validates the editable fields and posts them to the
 * update endpoint. Any photo taken through the camera flow goes with them: permission check,
 * capture intent, result callback, then Base64 encoding. Menu cards open other screens through one
 * click handler, and the terms and privacy texts open web dialogs.
 */
package com.melsaro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;
import com.melsaro.R;
import com.melsaro.adapter.RegisteredClassAdapter;
import com.melsaro.helper.CameraUtils;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.profile_section.ClassListModel;
import com.melsaro.profile_section.EmergencyContact;
import com.melsaro.profile_section.ILPFragment;
import com.melsaro.profile_section.PolicyFragment;
import com.melsaro.profile_section.Profile_complaints;
import com.melsaro.profile_section.Profile_tutorials;
import com.melsaro.profile_section.profile_feedback;
import com.melsaro.ui.course.view.CourseFragment;
import com.melsaro.ui.fees.view.FeesFragment;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the file the camera writes to. It is set in captureImage before the capture
     * intent starts and read back in onActivityResult and previewCapturedImage. Because it is
     * static, every instance of this activity in the process shares it.
     */
    private static String imageStoragePath;

    private Preferences preferences;
    private ConnectionDetector connectionDetector;
    private ProgDialog progDialog;
    private CustomDialog customDialog;
    CardView update_profile_btn;

    private TextView student_greeting_name,student_id,student_gender,
            course_subscription,course_subscription_date, course_expiry_date,student_age,student_email;
    private TextView franchise_id;
    private EditText student_number, student_address, student_fname;
    private CircleImageView profImg;
    /**
     * Base64 JPEG of the last captured photo, which validate sends as student_image. It stays
     * empty when no photo was taken on this screen, so the update then carries an empty string.
     */
    private String encodedImage = "";

    private String from;

    private RecyclerView rvClassList;
    private TextView noClassesFoundTxt, privacyTxt;
    private TextView termsTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Applies the layout direction of an English locale, which is left-to-right, to the app
        // resources, so this screen does not mirror under a right-to-left system language.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("en");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());


        CardView course_fees_n = findViewById(R.id.course_fees_n);
        CardView emergency_contact_n = findViewById(R.id.emergency_contact_n);
        CardView tutorials_n = findViewById(R.id.tutorials_n);
        CardView feedback_n = findViewById(R.id.feedback_n);
        CardView complaint_n = findViewById(R.id.complaint_n);
        CardView policy_n = findViewById(R.id.policy_n);
        CardView course_n = findViewById(R.id.course_n);
        CardView timetable_n = findViewById(R.id.timetable_n);
        CardView award_n = findViewById(R.id.award_n);
        CardView ilp_n = findViewById(R.id.ilp_n);
        CardView tech_support = findViewById(R.id.tech_support);
        update_profile_btn = findViewById(R.id.update_profile_btn);
        LinearLayout updatePassword = findViewById(R.id.linUpdatePassword);
        noClassesFoundTxt = findViewById(R.id.noClassFoundTxt);
        privacyTxt = findViewById(R.id.privacyTxt);
        termsTxt = findViewById(R.id.termsTxt);
        // Both strings go through Html.fromHtml, so any markup in the string resources shows as
        // styled text.
        termsTxt.setText(Html.fromHtml(getString(R.string.terms)));
        privacyTxt.setText(Html.fromHtml(getString(R.string.privacy)));


        LinearLayout age_lay = findViewById(R.id.age_lay);
        rvClassList = findViewById(R.id.rvClassList);

        course_fees_n.setOnClickListener(this);
        emergency_contact_n.setOnClickListener(this);
        tutorials_n.setOnClickListener(this);
        feedback_n.setOnClickListener(this);
        complaint_n.setOnClickListener(this);
        policy_n.setOnClickListener(this);
        course_n.setOnClickListener(this);
        timetable_n.setOnClickListener(this);
        award_n.setOnClickListener(this);
        ilp_n.setOnClickListener(this);
        tech_support.setOnClickListener(this);



        // Both listeners use customDialog, which is only assigned further below. This works
        // because the lambdas run on a tap, after onCreate has finished.
        termsTxt.setOnClickListener(view -> customDialog.openWebDialog("https://school.example/termsofuse.html",
                "Terms Of Use"));
        privacyTxt.setOnClickListener(view -> customDialog.openWebDialog(
                "https://school.example/privacypoliscy.html", "Privacy Policy"));

        from = getIntent().getStringExtra("from");

        progDialog = new ProgDialog(this);

        preferences = new Preferences(this);
        connectionDetector = new ConnectionDetector(this);

        customDialog = new CustomDialog(this);

        student_greeting_name = (TextView) findViewById(R.id.student_greeting_name);
        student_id = (TextView) findViewById(R.id.student_id);
        franchise_id = (TextView) findViewById(R.id.franchise_id);
        student_gender = (TextView) findViewById(R.id.student_gender);
        course_subscription = (TextView) findViewById(R.id.course_subscription);
        course_subscription_date = (TextView) findViewById(R.id.course_subscription_date);
        course_expiry_date = (TextView) findViewById(R.id.course_subscription_expiry_date);
        student_fname = (EditText) findViewById(R.id.student_fnm);
        student_age = (TextView) findViewById(R.id.student_age);
        student_email = (TextView) findViewById(R.id.student_email);
        student_number = (EditText) findViewById(R.id.student_number);
        student_address = (EditText) findViewById(R.id.student_address);
        LinearLayout gender_lay = (LinearLayout) findViewById(R.id.gender_lay);
        LinearLayout imgLay = (LinearLayout) findViewById(R.id.imgLay);

        profImg = (CircleImageView) findViewById(R.id.profImg);

        // Both loads need the network. Offline, only the connection error dialog appears and
        // neither request is made.
        if (connectionDetector.isNetworkAvailable()) {
            get_profile_data();
            getClassList();
        } else {
            connectionDetector.error_Dialog();
        }

        update_profile_btn.setOnClickListener(v -> {
            // The button is disabled for 500 ms so that rapid repeat taps are dropped, giving at
            // most one validate and update request in that window.
            update_profile_btn.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    update_profile_btn.setEnabled(true);
                }
            }, 500);
            Utils.hideSoftKeyboard(ProfileActivity.this, update_profile_btn);
            if (connectionDetector.isNetworkAvailable()) {
                validate();
            } else {
                connectionDetector.error_Dialog();
            }
        });


        // Tapping the photo area starts the permission check, which leads to the camera once both
        // permissions are held.
        imgLay.setOnClickListener(v -> allowPermission());

        gender_lay.setOnClickListener(view -> {
            // The choices are fixed, so the size check always passes. The dialog is given
            // student_gender, the view that validate reads back, and the item callback does
            // nothing here.
            ArrayList<String> detailList = new ArrayList<>(Arrays.asList("Male", "Female", "Other"));
            if (detailList.size() != 0) {
                customDialog.openListDialog("SELECT GENDER", detailList,
                        student_gender, R.color.blue, item -> {

                        });
            }
        });

        age_lay.setOnClickListener(view -> {
            // Age is picked from fixed ranges rather than typed. The dialog is given student_age,
            // which validate requires to be non-empty and sends as the age field.
            ArrayList<String> detailList = new ArrayList<>(Arrays.asList("5-12", "13-19", "20-25", "26-30", "31-35",
                    "36-40", "41-50", "50+"));
            if (detailList.size() != 0) {
                customDialog.openListDialog("SELECT AGE", detailList,
                        student_age, R.color.blue, item -> {

                        });
            }
        });
        updatePassword.setOnClickListener(view -> customDialog.showUpdatePassword());
    }

    /**
     * Starts the capture only when both the camera and external storage write permissions are
     * granted. Otherwise it requests both under code 100, and onRequestPermissionsResult continues
     * from there.
     */
    private void allowPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            captureImage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    100);
        }
    }

    /**
     * Splits the full-name field at its first space, then checks each field in turn and shows a
     * toast for the first one that fails. Only when all checks pass does it build the payload and
     * call updateprofile.
     */
    private void validate() {
        String name = student_fname.getText().toString();
        if (name.trim().isEmpty()) {
            Toast.makeText(this, "Please enter name", Toast.LENGTH_SHORT).show();
        } else {
            // For "Ana Maria Lopez" the index is 3, so first_name is "Ana" and last_name is "
            // Maria Lopez". The leading space is kept because substring starts at the space
            // itself. For "Ana " the last_name is blank and the last-name toast shows.
            int index = name.indexOf(" ");
            if (index != -1) {
                String first_name = name.substring(0, index);
                String last_name = name.substring(index);
                if (last_name.trim().isEmpty()) {
                    Toast.makeText(this, "Please enter last name", Toast.LENGTH_SHORT).show();
                } else if (student_gender.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
                } else if (student_age.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Please select age", Toast.LENGTH_SHORT).show();
                } else if (student_number.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Please enter phone number", Toast.LENGTH_SHORT).show();
                } else if (student_address.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Please enter address", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // student_id comes from Preferences, not from the screen. Each key is put
                        // once on a fresh object, so accumulate behaves like put here.
                        jsonObject.accumulate("student_id", preferences.getStringData("student_id"));

                        jsonObject.accumulate("firstname", first_name);
                        jsonObject.accumulate("lastname", last_name);
                        jsonObject.accumulate("phone", student_number.getText().toString());
                        jsonObject.accumulate("gender", student_gender.getText().toString());
                        jsonObject.accumulate("age", student_age.getText().toString());
                        jsonObject.accumulate("address", student_address.getText().toString());
                        // Empty unless a photo was captured; see previewCapturedImage.
                        jsonObject.accumulate("student_image", encodedImage);
                        updateprofile(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A name with no space at all, such as a single word, counts as a missing last
                // name.
                Toast.makeText(this, "Please enter last name", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a camera intent that writes the full-size photo to a file from CameraUtils. The path
     * is saved before launching because onActivityResult reads the file from imageStoragePath, not
     * from the returned Intent.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = CameraUtils.getOutputMediaFile(1);
        if (file != null) {
            imageStoragePath = file.getAbsolutePath();
        }

        Uri fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Request code 100 is shared with the permission request. The two arrive through different
        // callbacks, so they do not clash.
        startActivityForResult(intent, 100);
    }

    /**
     * Shown when a permission was denied and the system no longer offers a rationale. OK sends the
     * user to the app settings through CameraUtils.
     */
    private void showPermissionsAlert() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Permissions required!")
                .setMessage("Camera needs few permissions to work properly. Grant them in settings.")
                .setPositiveButton("OK", (dialog, which) -> CameraUtils.openSettings(ProfileActivity.this))
                .show();
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // check result code
        if (requestCode == 100) {
            // get the captured image file path and show in imageview
            if (resultCode == RESULT_OK) {
                // The saved file is first registered with the gallery, then decoded from
                // imageStoragePath. A cancelled capture skips both steps, leaving the previous
                // photo and encodedImage as they were.
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                previewCapturedImage();
            }
        }
    }

    /**
     * Display image from a path to ImageView
     */
    @SuppressLint({"SetTextI18n", "WrongThread"})
    private void previewCapturedImage() {
        // Decodes the file through CameraUtils.optimizeBitmap and shows it. It then re-encodes it
        // as JPEG at quality 100 and as Base64 with DEFAULT flags, which wrap the output in lines.
        // If decoding yields null, compress throws NullPointerException; the catch keeps
        // encodedImage unchanged and shows a retry toast.
        try {
            Bitmap bitmap = CameraUtils.optimizeBitmap(8, imageStoragePath);
            profImg.setImageBitmap(bitmap);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the profile with a GET whose query holds the stored student_id followed by the
     * session suffix from Preferences. The progress dialog is stopped in both the success and
     * error callbacks. A true success flag sends the result object to setData; otherwise the
     * server message is toasted.
     */
    private void get_profile_data() {
        progDialog.ProgressDialogStart();
        Json jsObjRequest = new Json(API.PROFILE_DATA + "?student_id=" +
                preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());

            try {
                boolean success = response.getBoolean("success");
                if (success) {
                    JSONObject jsonObject = response.getJSONObject("result");
                    setData(jsonObject);
                } else {
                    Toast.makeText(ProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(ProfileActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Copies each profile field into Preferences, then into the views. Every field except
     * student_image is read with getString, so a missing key throws and the final catch skips all
     * later steps. Preferences written before that point keep their new values, but no view is
     * filled, because all views are set after all reads.
     */
    private void setData(JSONObject jsonObject) {
        try {
            String id = jsonObject.getString("id");
            String franchisecode = jsonObject.getString("franchisecode");
            preferences.setStringData("franchise_code", franchisecode);
            String franchiseEmail = jsonObject.getString("franchise_email");
            preferences.setStringData("franchise_email", franchiseEmail);
            String franchisephone = jsonObject.getString("franchise_phone");
            String franchisemobile = jsonObject.getString("franchise_mobile");
            String title = jsonObject.getString("title");
            String firstname = jsonObject.getString("firstname");
            String lastname = jsonObject.getString("lastname");
            // The name is stored as first and last joined by one space. The name field shows this
            // value, and validate splits it back at the first space.
            preferences.setStringData("name", firstname + " " + lastname);
            String gender = jsonObject.getString("gender");
            preferences.setStringData("gender", gender);
            String age = jsonObject.getString("age");
            preferences.setStringData("age", age);
            String email = jsonObject.getString("email");
            preferences.setStringData("student_email", email);
            String phone = jsonObject.getString("phone");
            preferences.setStringData("phone", phone);
            String address = jsonObject.getString("address");
            preferences.setStringData("address", address);
            String subscription_id = jsonObject.getString("subscription_id");
            preferences.setStringData("subscription_id", subscription_id);
            String subscription = jsonObject.getString("subscription_course");
            preferences.setStringData("subscription_course", subscription);
            String subscription_activation_date = jsonObject.getString("subscription_activation_date");
            preferences.setStringData("subscription_activation_date", subscription_activation_date);
            String image = "";
            // student_image is optional. When it is absent, an empty string is stored and the
            // default avatar is shown below.
            if (jsonObject.has("student_image")) {
                image = jsonObject.getString("student_image");
            }
            preferences.setStringData("image", image);


            student_greeting_name.setText("Hello " + title + " " + firstname + " " + lastname);
            student_id.setText(preferences.getStringData("student_id"));
            franchise_id.setText(franchisecode);
            student_fname.setText(preferences.getStringData("name"));
            student_gender.setText(gender);
            student_age.setText(age);
            student_email.setText(email);
            student_number.setText(phone);
            student_address.setText(address);
            // The level number and name come from Preferences, where other code writes them, not
            // from this response.
            String level_name = preferences.getStringData("level_name");
            String levelNumber = "Level " + preferences.getIntData("level");
            course_subscription.setText(levelNumber + "\n" + level_name + "\n" + subscription);
            // The formatted activation date feeds getExpiryDate, so the expiry only parses when
            // Utils.getFormatedDate returns the dd-MM-yyyy pattern that method uses.
            String date = Utils.getFormatedDate(subscription_activation_date);
            course_subscription_date.setText(date);
            course_expiry_date.setText(getExpiryDate(date));
            if (image != null) {
                if (!image.equals("")) {
                    // The NO_STORE memory and network policies keep the downloaded avatar out of
                    // those caches, so a later visit downloads it again. The user drawable shows
                    // until it arrives.
                    Picasso.get()
                            .load(image)
                            .memoryPolicy(MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_STORE)
                            .placeholder(R.drawable.user)
                            .into(profImg);
                } else {
                    profImg.setImageResource(R.drawable.user);
                }
            } else {
                profImg.setImageResource(R.drawable.user);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a dd-MM-yyyy string, adds 12 months and formats it the same way. Calendar clamps the
     * day, so 29 February of a leap year comes back as 28 February of the next year. A string that
     * does not parse is returned unchanged.
     */
    private String getExpiryDate(String date) {
        StringBuilder expiryDate = new StringBuilder(date);
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date dateObj = df.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateObj);
            calendar.add(Calendar.MONTH, 12);
            return df.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return expiryDate.toString();
        }
    }

    /**
     * Posts the payload, wrapped by Preferences.getSessionPost, to the update endpoint. Whatever
     * the outcome, the server message is toasted. Nothing local, such as Preferences or the
     * greeting, is refreshed after a save.
     */
    private void updateprofile(JSONObject jsonObject) {
        progDialog.ProgressDialogStart();
        Json jsonRequest = new Json(API.UPDATE_PROFILE, preferences.getSessionPost(jsonObject), response -> {
            progDialog.ProgressDialogStop();
            try {
                Toast.makeText(ProfileActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(ProfileActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Routes each menu card to its screen. The fees, policy, course and ILP cards all open
     * FragmentScreen and name the fragment class to host in its FRAGMENT extra; the other cards
     * start their own activities. An id without a case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_fees_n:
                startActivity(new Intent(ProfileActivity.this, FragmentScreen.class).putExtra(FragmentScreen.FRAGMENT, FeesFragment.class.getName()));
                break;
            case R.id.emergency_contact_n:
                startActivity(new Intent(ProfileActivity.this, EmergencyContact.class));
                break;
            case R.id.tutorials_n:
                startActivity(new Intent(ProfileActivity.this, Profile_tutorials.class));
                break;
            case R.id.feedback_n:
                startActivity(new Intent(ProfileActivity.this, profile_feedback.class));
                break;
            case R.id.complaint_n:
                startActivity(new Intent(ProfileActivity.this, Profile_complaints.class));
                break;
            case R.id.policy_n:
                startActivity(new Intent(ProfileActivity.this, FragmentScreen.class).putExtra(FragmentScreen.FRAGMENT, PolicyFragment.class.getName()));
                break;
            case R.id.course_n:
                startActivity(new Intent(ProfileActivity.this, FragmentScreen.class).putExtra(FragmentScreen.FRAGMENT, CourseFragment.class.getName()));
                break;
            case R.id.timetable_n:
                startActivity(new Intent(ProfileActivity.this, TimetableAttendance.class));
                break;
            case R.id.award_n:
                startActivity(new Intent(ProfileActivity.this, Certifications.class));
                break;
            case R.id.ilp_n:
                startActivity(new Intent(ProfileActivity.this, FragmentScreen.class).putExtra(FragmentScreen.FRAGMENT, ILPFragment.class.getName()));
                break;
            case R.id.tech_support:
                // The chat screen opens first. The chat user is then updated with the stored
                // student id and name, plus a fixed app-name entry as custom data.
                SyneVik.showChatScreen(this);
                Map map = new HashMap<String, String>();
                map.put("AppName", "demoapp");
                HCUser hcUser = new HCUser.Builder()
                        .withUserId(preferences.getStringData("student_id"))
                        .withName(preferences.getStringData("name"))
                        .withCustomData(map).build();
                SyneVik.updateUser(hcUser);
                break;
        }
    }

    /**
     * Handles the answer to the request made in allowPermission, or repeated below, both under
     * code 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // Index 0 is the camera and index 1 is storage, matching the request order. Both must
            // be granted to go on to captureImage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                captureImage();
            } else {

                // If the system would still show a rationale for either permission, the request is
                // made again at once. Otherwise the denial is treated as final and the settings
                // alert is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            100);
                } else {
                    showPermissionsAlert();
                }
            }
        }
    }

    /**
     * Loads the registered classes without a progress dialog. The list starts hidden with the
     * empty-state text shown, and only a successful, non-empty result swaps them. Errors and empty
     * arrays therefore leave the empty-state text in place.
     */
    private void getClassList() {
        rvClassList.setVisibility(View.GONE);
        noClassesFoundTxt.setVisibility(View.VISIBLE);
        ArrayList<ClassListModel> list = new ArrayList<>();
        HashMap<String, String> map = new HashMap<String, String>();
        Json jsonRequest = new Json(API.GET_CLASS_LIST +
                "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            Timber.d(response.toString());
            try {
                if (response.getBoolean("success")) {
                    JSONArray array = response.getJSONArray("result");
                    if (array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject listObj = array.getJSONObject(i);
                            String id = listObj.getString("id");
                            String name = listObj.getString("class_name");
                            list.add(new ClassListModel(id, name));
                            // Keys are class names, so a repeated name keeps only its last id. The
                            // map is saved as JSON under class_list_map.
                            map.put(name, id);
                        }
                        preferences.setStringData("class_list_map", new Gson().toJson(map));
                        rvClassList.setLayoutManager(new LinearLayoutManager(ProfileActivity.this));
                        // The adapter reads the raw JSON array.
                        rvClassList.setAdapter(new RegisteredClassAdapter(ProfileActivity.this, array));
                        rvClassList.setVisibility(View.VISIBLE);
                        noClassesFoundTxt.setVisibility(View.GONE);
                    }
                } else {
                    // A failure message can arrive as an object. getString then returns it as JSON
                    // text starting with "{", and the first string of the first key's array is
                    // shown. For example, {"student_id":["required"]} shows "required".
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonObj = response.getJSONObject("message");
                        Toast.makeText(this, jsonObj.getJSONArray(jsonObj.keys().next()).
                                getString(0), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ProfileActivity.this, response.getString("message"),
                                Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            Timber.d(error.toString());
            Toast.makeText(ProfileActivity.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(jsonRequest);
    }
}
