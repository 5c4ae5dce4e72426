/*
 * Login screen activity for a student account. On launch it jumps to Dashboard when the stored
 * "login" flag is set; otherwise it checks the installed version against the server and shows a
 * login form plus a forgot-password panel in the same layout. A login fetches a Firebase device
 * token (or uses "" if that fails), posts the credentials, and saves the returned profile in
 * Preferences. If the response reports emergency contacts as "true" it opens Dashboard; otherwise
 * a full-screen dialog collects contacts and medical details for a profile update. The "login"
 * flag is set only by one of those two successful paths.
 */
package com.melsaro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fields are shared between callbacks: login() fills the profile strings and dialogBox() binds the
 * dialog inputs, and both are read later by edtname1validation() and updateProfile().
 */
public class Login_and_Register extends AppCompatActivity {
    Context context;
    ProgDialog progDialog;
    EditText studentId, emailidedt;
    Button btnsbm, btncnc;
    EditText passwordLogin, edtemail, edtemail2, edtmumber, edtmumber2, edtmail, edtname, edtname2, edtstatus, edtstatus2;
    CardView loginbtn, tech_support, loginDailogbtn, forgot_password_btn;
    LinearLayout loginlayout, cardone, cardtwo, forgot_password_layout;
    ConnectionDetector connectionDetector;
    RelativeLayout loginDailogRelative;
    Preferences preferences;
    /**
     * title and student_image keep their "-" defaults and are sent as-is in the profile update.
     * The student_id field is not written by login(), which declares a local of the same name.
     * updateProfile() reads the id from Preferences instead.
     */
    String student_id, prefix, student_fnamestudent_fname, student_greeting_name, firstname, lastname, gender, age, phone, address, city, country, franchisecode, email, title = "-", student_image = "-", temp_code, emmergency_contact, subscription_id;
    int edt1flag = 0, edt2flag = 0;
    TextView txtlogin, txtforgot, login_forgot_txt, studIdTxt;
    Dialog dialog;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press within that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set App to LTR mode
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        // The updated configuration must be applied before any views are bound, so that the layout
        // direction is in effect for the rest of this screen.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        context = this;
        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);

        preferences = new Preferences(this);
        // Skips the login screen only after a full login, including emergency contacts. finish()
        // does not stop onCreate, so it returns at once and the view setup below does not run.
        if (preferences.getBooleanData("login")) {
            startActivity(new Intent(this, Dashboard.class));
            finish();
            return;
        }
        txtlogin = findViewById(R.id.txtlogin);
        loginbtn = findViewById(R.id.loginbtn);
        txtforgot = findViewById(R.id.txtforgot);
        forgot_password_layout = findViewById(R.id.forgot_password_layout);
        loginlayout = findViewById(R.id.loginlayout);
        loginlayout.setVisibility(View.VISIBLE);
        studentId = findViewById(R.id.studentIdEdt);
        passwordLogin = findViewById(R.id.passwordEdtlogin);
        emailidedt = findViewById(R.id.emailidedt);
        forgot_password_btn = findViewById(R.id.forgot_password_btn);
        login_forgot_txt = findViewById(R.id.login_forgot_txt);
        loginDailogRelative = findViewById(R.id.loginDailogrelative);
        studIdTxt = findViewById(R.id.studentIdTxt);
        loginDailogbtn = findViewById(R.id.loginDailogbtn);
        tech_support = findViewById(R.id.tech_support);
        // The version check runs only when online. Offline, the error dialog is shown and the
        // login form stays usable.
        if (connectionDetector.isNetworkAvailable()) {
            getCurrentVersion();
        } else {
            connectionDetector.error_Dialog();
        }
        // Both this button and the keyboard Done action in the password field lead to
        // validateLogin(), so field checks happen in one place.
        loginbtn.setOnClickListener(v -> validateLogin());

        // Swaps the login panel for the forgot-password panel. Nothing is sent until
        // forgot_password_btn is pressed.
        txtforgot.setOnClickListener(v -> {
            forgot_password_layout.setVisibility(View.VISIBLE);
            loginlayout.setVisibility(View.GONE);
        });

        // Going back from the forgot panel also clears both the email and the password field.
        login_forgot_txt.setOnClickListener(v -> {
            forgot_password_layout.setVisibility(View.GONE);
            loginlayout.setVisibility(View.VISIBLE);
            emailidedt.setText("");
            passwordLogin.setText("");
        });

        // The password is cleared on every press, even when the email check then fails. The check
        // trims the email, but Forgot_password() sends the untrimmed text.
        forgot_password_btn.setOnClickListener(v -> {
            passwordLogin.setText("");
            if (emailidedt.getText().toString().trim().isEmpty()) {
                Toast.makeText(context, "Please enter your Email Id", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (connectionDetector.isNetworkAvailable()) {
                    Forgot_password();
                } else {
                    connectionDetector.error_Dialog();
                }
            }
        });

        // Dismisses the panel that Forgot_password() shows with the server's reset message.
        loginDailogbtn.setOnClickListener(v -> {
            loginDailogRelative.setVisibility(View.GONE);
            loginlayout.setVisibility(View.VISIBLE);
        });

        tech_support.setOnClickListener(v -> {
            // Opens chat first, then tags the SyneVik user with AppName=ieuk as custom data.
            SyneVik.showChatScreen(this);
            HashMap<String, String> customAttrs = new HashMap<>();
            customAttrs.put("AppName", "ieuk");
            SyneVik.updateUser(new HCUser.Builder().withCustomData(customAttrs).build());
        });
        // Returning true consumes the Done action. Any other IME action returns false, so the
        // default handling still runs.
        passwordLogin.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                validateLogin();
                return true;
            }
            return false;
        });
    }

    /**
     * Posts the entered email to API.FORGOT_PASSWORD behind the progress dialog. The progress
     * dialog is stopped in both callbacks. On success the server message is shown in the studIdTxt
     * panel and the login layout returns with the email cleared. A server refusal shows its
     * message as a toast. A missing "success" or "message" key is only printed, leaving the screen
     * as it was.
     */
    private void Forgot_password() {
        progDialog.ProgressDialogStart();
        JSONObject params = new JSONObject();
        try {
            // accumulate on a fresh object with a single key behaves like put.
            params.accumulate("email", emailidedt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json jsonObjRequest = new Json(API.FORGOT_PASSWORD, params, response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                if (response.getBoolean("success")) {
                    loginDailogRelative.setVisibility(View.VISIBLE);
                    studIdTxt.setText(response.getString("message"));
                    forgot_password_layout.setVisibility(View.GONE);
                    loginlayout.setVisibility(View.VISIBLE);
                    emailidedt.setText("");
                } else {
                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonObjRequest);
    }

    /**
     * Queries API.GET_APP_VERSION for app_type=ieuk. It compares the installed versionName (first
     * argument) with the server's "version" (second argument) and shows the update dialog only
     * when Utils.compareVersionNames returns -1. Any other result, a failed response, or a JSON
     * error leaves the login screen as it is.
     */
    private void getCurrentVersion() {
        progDialog.ProgressDialogStart();
        Json jsonObjRequest = new Json(API.GET_APP_VERSION + "?app_type=ieuk", response -> {
            progDialog.ProgressDialogStop();
            Timber.d(response.toString());
            try {
                if (response.getBoolean("success")) {
                    String serverversion = response.getString("version");
                    PackageInfo pInfo;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String currentversion = pInfo.versionName;
                        if (Utils.compareVersionNames(currentversion, serverversion) == -1) {
                            connectionDetector.updateAppDialog(getPackageName());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonObjRequest);
    }

    /**
     * Fields are checked in order: student id, then password, then network. Each check stops at
     * the first failure with its own toast. isEmpty() is used without trim, so an input made only
     * of spaces passes and is sent to the server.
     */
    private void validateLogin() {
        if (studentId.getText().toString().isEmpty()) {
            Toast.makeText(context, "Please enter your Student Id...", Toast.LENGTH_SHORT).show();
        } else if (passwordLogin.getText().toString().isEmpty()) {
            Toast.makeText(context, "Please enter your Password...", Toast.LENGTH_SHORT).show();
        } else {
            if (connectionDetector.isNetworkAvailable()) {
                getDeviceToken();
            } else {
                connectionDetector.error_Dialog();
            }
        }
    }

    /**
     * The token is fetched asynchronously. The success listener is scoped to this activity, so
     * Play services drops it when the activity stops. On failure the login still goes ahead with
     * an empty token, so a Firebase error never blocks signing in.
     */
    private void getDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(Login_and_Register.this, instanceIdResult -> {
            String deviceToken = instanceIdResult.getToken();
            login(deviceToken);
        }).addOnFailureListener(e -> {
            e.printStackTrace();
            login("");
        });
    }

    /**
     * Posts id, password and the ieuk app-type fields to API.LOGIN. All session data is written to
     * Preferences before the emergency-contact branch. The dialog path therefore already has the
     * student_id and other session values that updateProfile() needs. Any missing key in "result"
     * throws, which is caught and printed. The progress dialog is already stopped when that
     * happens, so no message appears.
     */
    private void login(String deviceToken) {
        progDialog.ProgressDialogStart();
        JSONObject params = new JSONObject();
        try {
            params.accumulate("id", studentId.getText().toString());
            params.accumulate("password", passwordLogin.getText().toString());
            params.accumulate("student_type", "ieuk");
            params.accumulate("app_device_token", deviceToken);
            params.accumulate("token_login", true);
            params.accumulate("token_app_type", "ieuk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json jsonObjRequest = new Json(API.LOGIN, params, response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    // Each getString below throws if its key is absent, which abandons the
                    // remaining stores. The "login" flag is then never set.
                    JSONObject jObject = response.getJSONObject("result");
                    String student_id = jObject.getString("student_id");
                    prefix = jObject.getString("prefix");
                    firstname = jObject.getString("firstname");
                    lastname = jObject.getString("lastname");
                    gender = jObject.getString("gender");
                    age = jObject.getString("age");
                    email = jObject.getString("email");
                    phone = jObject.getString("phone");
                    address = jObject.getString("address");
                    city = jObject.getString("city");
                    country = jObject.getString("country");
                    franchisecode = jObject.getString("franchisecode");
                    emmergency_contact = jObject.getString("emmergency_contact");
                    temp_code = jObject.getString("temp_code");
                    preferences.setStringData("student_id", student_id);
                    preferences.setStringData("name", firstname + " " + lastname);
                    preferences.setStringData("student_email", email);
                    preferences.setStringData("franchise_code", franchisecode);
                    // "version_server" is filled with the installed app's versionName, not a value
                    // from the server response.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    preferences.setStringData("version_server", version);
                    preferences.setStringData("token_ieuk", jObject.getString("token_ieuk"));
                    // The stored value is false when the key is absent. It is true only when the
                    // key is present and its value is true.
                    preferences.setBooleanData("is_subscription_activation", jObject.has("is_subscription_activation") && jObject.getBoolean("is_subscription_activation"));
                    // Only the exact text "true", in any letter case, counts as having emergency
                    // contacts. Any other value, including "false" or "", opens the dialog
                    // instead.
                    if (emmergency_contact.equalsIgnoreCase("true")) {
                        preferences.setBooleanData("login", true);
                        startActivity(new Intent(this, Dashboard.class));
                        finish();
                    } else {
                        dialogBox();
                    }
                } else {
                    // getString renders a nested object as its JSON text, so a leading "{" means
                    // "message" holds a map of field name to an array of errors. For example,
                    // {"password":["Wrong password"]} toasts "Wrong password": the first string of
                    // the array under the first key from keys().
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonObject = response.getJSONObject("message");
                        Toast.makeText(this, jsonObject.getJSONArray(jsonObject.keys().next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(jsonObjRequest);


    }

    /**
     * Builds the emergency-contact dialog and stores its inputs in fields for the validation and
     * update steps. setCancelable(false) stops back presses and outside touches from closing it.
     * Only the cancel button or a server response dismisses it. Cancelling leaves the "login" flag
     * unset, so the next launch shows this screen again.
     */
    private void dialogBox() {
        dialog = new Dialog(Login_and_Register.this, R.style.full_screen_dialog);
        LayoutInflater layoutInflater = LayoutInflater.from(Login_and_Register.this);
        View promptView = layoutInflater.inflate(R.layout.row_emergency_dialog, null, false);
        cardone = promptView.findViewById(R.id.cardone);
        cardtwo = promptView.findViewById(R.id.cardtwo);
        edtname = promptView.findViewById(R.id.edtname);
        edtname2 = promptView.findViewById(R.id.edtname2);
        edtstatus = promptView.findViewById(R.id.edtstatus);
        edtstatus2 = promptView.findViewById(R.id.edtstatus2);
        edtmail = promptView.findViewById(R.id.edit_medicaldetails);
        edtmumber = promptView.findViewById(R.id.edtnumber);
        edtmumber2 = promptView.findViewById(R.id.edtmnumber2);
        edtemail = promptView.findViewById(R.id.edtemail);
        edtemail2 = promptView.findViewById(R.id.edtemail2);
        btnsbm = promptView.findViewById(R.id.btnsbm);
        btncnc = promptView.findViewById(R.id.btncnc);
        LinearLayout addressLayout = promptView.findViewById(R.id.crdmedical);
        LinearLayout subLayout = promptView.findViewById(R.id.subLay);
        cardone.setVisibility(View.VISIBLE);
        cardtwo.setVisibility(View.VISIBLE);
        addressLayout.setVisibility(View.VISIBLE);
        subLayout.setVisibility(View.VISIBLE);
        btnsbm.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(Login_and_Register.this, btnsbm);
            edtname1validation();
        });
        dialog.setCancelable(false);
        btncnc.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(Login_and_Register.this, btncnc);
            dialog.dismiss();
        });
        dialog.setContentView(promptView);
        // The window layout is applied after setContentView so the dialog fills the width and
        // wraps its content height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void edtname1validation() {
        if (edtname.getText().toString().isEmpty() && edtname2.getText().toString().isEmpty()) {
            Toast.makeText(Login_and_Register.this, "Enter Name", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtstatus.getText().toString().isEmpty() && edtstatus2.getText().toString().isEmpty()) {
            Toast.makeText(Login_and_Register.this, "Enter Status", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtmumber.getText().toString().isEmpty() && edtmumber2.getText().toString().isEmpty()) {
            Toast.makeText(Login_and_Register.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtemail.getText().toString().isEmpty() && edtemail2.getText().toString().isEmpty()) {
            Toast.makeText(Login_and_Register.this, "Enter Email Id", Toast.LENGTH_SHORT).show();
            return;
        } else if (!(Patterns.EMAIL_ADDRESS.matcher(edtemail.getText().toString().trim()).matches()) && !(Patterns.EMAIL_ADDRESS.matcher(edtemail2.getText().toString().trim()).matches())) {
            Toast.makeText(Login_and_Register.this, "Enter Valid Email Id", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtmail.getText().toString().isEmpty()) {
            Toast.makeText(Login_and_Register.this, "Enter Medical Detail", Toast.LENGTH_SHORT).show();
            return;
        } else {
            updateProfile();
        }
    }

    /**
     * Resends the profile values saved from the login response together with both emergency
     * contacts and the medical text. Blank inputs are sent as "". Most values are trimmed. The
     * params are passed through preferences.getSessionPost before being queued for
     * API.UPDATE_PROFILE.
     */
    private void updateProfile() {

        String emmer_call_conmob2;
        String emmer_call_conName2;
        String emmer_call_conmail2;
        String emmer_call_conmail;
        String emmer_call_conName;
        String emmer_call_conmob;
        String emmer_call_conrltnshpst2;
        String emmer_call_conrltnshpst;
        String mname;

        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject params = new JSONObject();
            try {
                params.accumulate("student_id", preferences.getStringData("student_id"));
                params.accumulate("title", title);
                params.accumulate("firstname", firstname);
                params.accumulate("lastname", lastname);
                params.accumulate("phone", phone);
                params.accumulate("gender", gender);
                params.accumulate("age", age);
                params.accumulate("address", address);
                params.accumulate("country", country);
                params.accumulate("city", city);
                params.accumulate("student_image", student_image);
                // Each ternary yields the trimmed text, or "" when the trimmed text is empty. The
                // result equals the trimmed text in both cases.
                emmer_call_conName = edtname.getText().toString().trim().equalsIgnoreCase("") ? "" : edtname.getText().toString().trim();
                emmer_call_conrltnshpst = edtstatus.getText().toString().trim().equalsIgnoreCase("") ? "" : edtstatus.getText().toString();
                emmer_call_conmob = edtmumber.getText().toString().trim().equalsIgnoreCase("") ? "" : edtmumber.getText().toString().trim();
                emmer_call_conmail = edtemail.getText().toString().trim().equalsIgnoreCase("") ? "" : edtemail.getText().toString().trim();
                emmer_call_conName2 = edtname2.getText().toString().trim().equalsIgnoreCase("") ? "" : edtname2.getText().toString().trim();
                emmer_call_conrltnshpst2 = edtstatus2.getText().toString().trim().equalsIgnoreCase("") ? "" : edtstatus2.getText().toString().trim();
                emmer_call_conmob2 = edtmumber2.getText().toString().trim().equalsIgnoreCase("") ? "" : edtmumber2.getText().toString().trim();
                emmer_call_conmail2 = edtemail2.getText().toString().trim().equalsIgnoreCase("") ? "" : edtemail2.getText().toString().trim();
                mname = !edtmail.getText().toString().trim().equalsIgnoreCase("") ? edtmail.getText().toString().trim() : "";
                params.accumulate("emmergency_contact_name1", emmer_call_conName);
                params.accumulate("emmergency_contact_relationshipstatus1", emmer_call_conrltnshpst);
                params.accumulate("emmergency_mobile1", emmer_call_conmob);
                params.accumulate("emmergency_contact_email1", emmer_call_conmail);
                params.accumulate("emmergency_contact_name2", emmer_call_conName2);
                params.accumulate("emmergency_contact_relationshipstatus2", emmer_call_conrltnshpst2);
                params.accumulate("emmergency_mobile2", emmer_call_conmob2);
                params.accumulate("emmergency_contact_email2", emmer_call_conmail2);
                params.accumulate("medical_record", mname);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On a network error only the progress dialog stops. The emergency dialog stays open
            // with its inputs, so the user can submit again.
            Json jsonObjRequest = new Json(API.UPDATE_PROFILE, preferences.getSessionPost(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is dismissed on any server response, including a refusal. A
                    // refusal shows only a toast and leaves the user on the login screen.
                    dialog.dismiss();
                    progDialog.ProgressDialogStop();
                    try {
                        // "success" is read with getString, so both a JSON boolean true and the
                        // string "true" count as success.
                        if (response.getString("success").equalsIgnoreCase("true")) {
                            preferences.setBooleanData("login", true);
                            startActivity(new Intent(Login_and_Register.this, Dashboard.class));
                            finish();

                        } else {
                            Toast.makeText(Login_and_Register.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    Timber.d(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progDialog.ProgressDialogStop();
                    Timber.d(error.toString());
                    Toast.makeText(Login_and_Register.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjRequest);
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * super.onBackPressed() is never called, so back never just closes this screen. A second press
     * within the 2000 ms window calls finishAffinity(), which finishes this activity and those
     * below it in the task.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is bound to the main looper because it is created on the UI thread, so the
        // reset runs on the same thread that reads the flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

}
