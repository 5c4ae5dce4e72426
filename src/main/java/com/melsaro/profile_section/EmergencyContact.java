/*
 * Shows and edits two emergency contacts and a medical record that belong to the student's
 * profile. When the device is online, onCreate starts get_profile_data. It copies the profile
 * response into the activity's string fields, and setData draws them. Each edit icon picks ADD or
 * UPDATE from whether its slot is blank, then opens openDialogEditDetails. The dialog's submit
 * goes through edtname1validation, which writes the edited slot into the shared fields and calls
 * updateProfile. That call posts the whole profile, so it relies on the personal fields from an
 * earlier successful load.
 */
package com.melsaro.profile_section;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melsaro.R;
import com.melsaro.adapter.EmergencyContactAdapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.EmergencyContactModel;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class EmergencyContact extends AppCompatActivity {

    /**
     * Each slot has a filled card (LLContact) and an add placeholder (LLAddContect); setData keeps
     * exactly one of each pair visible.
     */
    private LinearLayout LLContact1, LLContact2,
             LLAddContect1, LLAddContect2;
    /**
     * Sections of the edit dialog's layout; openDialogEditDetails rebinds them on every open and
     * makes only the one for the chosen position visible.
     */
    LinearLayout cardone, cardtwo, crdmedical;
    ConnectionDetector connectionDetector;
    Preferences preferences;
    String student_id;
    String student_image;
    String student_fnamestudent_fname;
    String student_greeting_name;
    String subscription_id;

    ImageView edit_img;
    TextView txtname, txtstatus, txtmumber, txtemail, medicaldetails,
              txtname2, txtstatus2, txtmumber2, txtemail2;
    /**
     * Rebound to the newest dialog's views each time openDialogEditDetails runs, so the validators
     * always read the dialog that is currently open.
     */
    EditText edtname, edtstatus, edtmumber, edtemail, edtname2,
              edit_medicaldetails, edtstatus2, edtmumber2, edtemail2;
    Button btnsbm;
    ProgDialog progDialog;
    ImageView btn_contact1, btn_contact2, btn_emergency;
    Button btncnc;

    /**
     * These start as empty strings rather than null because the click handlers and setData call
     * isEmpty on them, which would throw before a profile has loaded.
     */
    String emmergency_contact_name1 = "", emmergency_contact_relationshipstatus1 = "", emmergency_mobile1 = "", emmergency_contact_email1 = "";
    String emmergency_contact_name2 = "", emmergency_contact_relationshipstatus2 = "", emmergency_mobile2 = "", emmergency_contact_email2 = "";
    String medicalrecord = "";

    EmergencyContactAdapter emergencyContactAdapter;
    ArrayList<EmergencyContactModel> listData;
    ImageView whitearrow;
    int count;
    Dialog dialog;
    /**
     * Holds "ADD" or "UPDATE" from the latest edit click; it becomes the label of the dialog's
     * submit button.
     */
    String operation = "";
    RelativeLayout no_record_found;
    String title;
    /**
     * The personal fields stay null until a successful profile response fills them; updateProfile
     * checks firstname for null to tell whether that has happened.
     */
    String firstname;
    String lastname;
    String phone;
    String gender;
    String age;
    String address;
    String country;
    String city;


    /**
     * Parses the subscription activation date as year-month-day with four-digit year, two-digit
     * month and two-digit day.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dateFormat_new = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Posts the keyboard hide to the view's queue 100 ms later instead of running it at once, so
     * it happens after the current event has been handled.
     */
    public static void closeInput(View view) {
        view.postDelayed(() -> {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        // Sets the layout direction of the resource configuration to that of the English locale,
        // which is left-to-right.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // Must run before the listeners below, because they are attached to views that bindID
        // looks up.
        bindID();

        whitearrow = findViewById(R.id.back_img);
        medicaldetails = findViewById(R.id.medicaldetails);

        edit_img = (ImageView) findViewById(R.id.edit_img);


        progDialog = new ProgDialog(EmergencyContact.this);
        preferences = new Preferences(EmergencyContact.this);
        connectionDetector = new ConnectionDetector(EmergencyContact.this);

        no_record_found = findViewById(R.id.no_record_found);
        listData = new ArrayList<>();


        // onBackPressed already finishes through the override at the end of this class, so the
        // extra finish call makes no difference.
        whitearrow.setOnClickListener(view -> {
            onBackPressed();
            finish();

        });


        // Tapping the placeholder reuses the edit icon's handler, so both take the same ADD/UPDATE
        // decision.
        LLAddContect1.setOnClickListener(view -> {
            btn_contact1.performClick();
        });
        btn_contact1.setOnClickListener(view -> {
            // ADD only when all four fields of slot 1 are empty; if any one is non-empty, for
            // example an empty name but a mobile of "123", the choice is UPDATE.
            if ((emmergency_contact_name1.isEmpty()
                    && emmergency_contact_relationshipstatus1.isEmpty()
                    && emmergency_mobile1.isEmpty()
                    && emmergency_contact_email1.isEmpty())) {
                operation = "ADD";
            } else {
                operation = "UPDATE";
            }
            openDialogEditDetails(1, operation);
        });


        LLAddContect2.setOnClickListener(view -> {
            btn_contact2.performClick();
        });

        btn_contact2.setOnClickListener(view -> {
            if ((emmergency_contact_name2.isEmpty()
                    && emmergency_contact_relationshipstatus2.isEmpty()
                    && emmergency_mobile2.isEmpty()
                    && emmergency_contact_email2.isEmpty())) {
                operation = "ADD";
            } else {
                operation = "UPDATE";
            }
            openDialogEditDetails(2, operation);
        });

        // The medical record uses position 3, and its ADD/UPDATE choice depends only on
        // medicalrecord.
        btn_emergency.setOnClickListener(view -> {
            if ((medicalrecord.isEmpty())) {
                operation = "ADD";
            } else {
                operation = "UPDATE";
            }
            openDialogEditDetails(3, operation);
        });


        // get_profile_data only enqueues the request; the fields and the screen are filled later,
        // in its response callback. When offline nothing loads and setData is not called.
        if (connectionDetector.isNetworkAvailable()) {
            get_profile_data();
            sendData();
        } else {
            connectionDetector.error_Dialog();
        }

    }

    /**
     * Looks up the slot views that the click handlers and setData use; medicaldetails and the back
     * arrow are looked up in onCreate instead.
     */
    private void bindID() {
        btn_contact1 = findViewById(R.id.edit_contact1_btn);
        btn_contact2 = findViewById(R.id.edit_contact2_btn);
        btn_emergency = findViewById(R.id.edit_emergency_btn);
        txtname = findViewById(R.id.txtname);
        txtstatus = findViewById(R.id.txtstatus);
        txtmumber = findViewById(R.id.txtmumber);
        txtemail = findViewById(R.id.txtemail);
        txtname2 = findViewById(R.id.txtname2);
        txtstatus2 = findViewById(R.id.txtstatus2);
        txtmumber2 = findViewById(R.id.txtmumber2);
        txtemail2 = findViewById(R.id.txtemail2);
        LLContact2 = findViewById(R.id.LLContact2);
        LLAddContect2 = findViewById(R.id.LLAddContect2);
        LLAddContect1 = findViewById(R.id.LLAddContect1);
        LLContact1 = findViewById(R.id.LLContact1);
    }

    /**
     * A slot counts as present if any of its four fields is non-empty. Texts are written even when
     * empty, so a slot that has been reset also clears its card.
     */
    private void setData() {
        if ((emmergency_contact_name1.isEmpty()
                && emmergency_contact_relationshipstatus1.isEmpty()
                && emmergency_mobile1.isEmpty()
                && emmergency_contact_email1.isEmpty())) {
            LLAddContect1.setVisibility(View.VISIBLE);
            LLContact1.setVisibility(View.GONE);
        } else {
            LLAddContect1.setVisibility(View.GONE);
            LLContact1.setVisibility(View.VISIBLE);
        }

        if ((emmergency_contact_name2.isEmpty()
                && emmergency_contact_relationshipstatus2.isEmpty()
                && emmergency_mobile2.isEmpty()
                && emmergency_contact_email2.isEmpty())) {
            LLAddContect2.setVisibility(View.VISIBLE);
            LLContact2.setVisibility(View.GONE);
        } else {
            LLAddContect2.setVisibility(View.GONE);
            LLContact2.setVisibility(View.VISIBLE);
        }


        txtname.setText(emmergency_contact_name1);
        txtstatus.setText(emmergency_contact_relationshipstatus1);
        txtmumber.setText(emmergency_mobile1);
        txtemail.setText(emmergency_contact_email1);

        txtname2.setText(emmergency_contact_name2);
        txtstatus2.setText(emmergency_contact_relationshipstatus2);
        txtmumber2.setText(emmergency_mobile2);
        txtemail2.setText(emmergency_contact_email2);
        medicaldetails.setText(medicalrecord);
    }

    private void sendData() { }

    /**
     * Sends a GET request with the student_id from preferences as a query parameter, followed by
     * whatever getSessionGet appends. On success it replaces the slot fields and the personal
     * fields, then redraws.
     */
    private void get_profile_data() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.PROFILE_DATA + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(response.toString());
                    try {
                        // getString throws JSONException for a missing key, and the outer catch
                        // then skips the rest of parsing, setData and the medical hint step.
                        if (response.getBoolean("success")) {
                            no_record_found.setVisibility(View.GONE);
                            JSONObject jsonObject = response.getJSONObject("result");
                            String id = jsonObject.getString("id");
                            String franchiseCode = jsonObject.getString("franchisecode");
                            String franchise_Email = jsonObject.getString("franchise_email");
                            String franchisePhone = jsonObject.getString("franchise_phone");
                            String franchiseMobile = jsonObject.getString("franchise_mobile");
                            title = jsonObject.getString("title");
                            firstname = jsonObject.getString("firstname");
                            lastname = jsonObject.getString("lastname");
                            gender = jsonObject.getString("gender");
                            age = jsonObject.getString("age");
                            String Email = jsonObject.getString("email");
                            phone = jsonObject.getString("phone");
                            address = jsonObject.getString("address");
                            city = jsonObject.getString("city");
                            country = jsonObject.getString("country");
                            String subscriptionId = jsonObject.getString("subscription_id");
                            String subscriptionLevel = jsonObject.getString("subscription_level");
                            String subscriptionCourse = jsonObject.getString("subscription_course");
                            String subscriptionActivationDate = jsonObject.getString("subscription_activation_date");
                            // student_image is optional and falls back to an empty string, so
                            // updateProfile posts "" rather than a null value.
                            if (jsonObject.has("student_image"))
                                student_image = jsonObject.getString("student_image");
                            else student_image = "";

                            // If the date string fails to parse, the current time stays as the
                            // activation date.
                            Date activationdate = new Date();
                            try {
                                activationdate = dateFormat.parse(subscriptionActivationDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String ieukNotification = jsonObject.getString("ieuk_notification");
                            String courseNotification = jsonObject.getString("course_notification");
                            String academyNotification = jsonObject.getString("academy_notification");
                            // All slots are cleared before reading, so a repeated load does not
                            // keep values that the new response leaves out.
                            emmergency_contact_name1 = "";
                            emmergency_contact_relationshipstatus1 = "";
                            emmergency_mobile1 = "";
                            emmergency_contact_email1 = "";
                            emmergency_contact_name2 = "";
                            emmergency_contact_relationshipstatus2 = "";
                            emmergency_mobile2 = "";
                            emmergency_contact_email2 = "";
                            medicalrecord = "";
                            // Slot 1 is read only if its name key exists and the name is not blank
                            // after trim. A name of "  " leaves the slot empty, and its click then
                            // means ADD. Once the name is read, the other three keys must be
                            // present too, or getString throws. The stored name keeps its
                            // untrimmed form.
                            if (jsonObject.has("emmergency_contact_name1")
                                    && !jsonObject.getString("emmergency_contact_name1").trim().isEmpty()) {
                                emmergency_contact_name1 = jsonObject.getString("emmergency_contact_name1");
                                Timber.d("name1 " + emmergency_contact_name1);
                                emmergency_contact_relationshipstatus1 = jsonObject.getString("emmergency_contact_relationshipstatus1");
                                emmergency_mobile1 = jsonObject.getString("emmergency_mobile1");
                                emmergency_contact_email1 = jsonObject.getString("emmergency_contact_email1");
                            }

                            // Slot 2 follows the same rule as slot 1: its keys are read only when
                            // a non-blank name is present.
                            if (jsonObject.has("emmergency_contact_name2")
                                    && !jsonObject.getString("emmergency_contact_name2").trim().isEmpty()) {
                                emmergency_contact_name2 = jsonObject.getString("emmergency_contact_name2");
                                emmergency_contact_relationshipstatus2 = jsonObject.getString("emmergency_contact_relationshipstatus2");
                                emmergency_mobile2 = jsonObject.getString("emmergency_mobile2");
                                Timber.d("emereeeeeee2 " + emmergency_mobile2);
                                emmergency_contact_email2 = jsonObject.getString("emmergency_contact_email2");
                            }

                            // The record is taken as it comes, with no blank check, so a value of
                            // "  " counts as non-empty and makes the medical click an UPDATE.
                            if (jsonObject.has("medical_record")) {
                                medicalrecord = jsonObject.getString("medical_record");
                            }
                            // Saves "firstname lastname" under the preferences key "name".
                            preferences.setStringData("name", firstname + " " + lastname);
                            setData();
                            // Every successful load appends one model here, and the list is never
                            // cleared, so loading twice leaves two entries.
                            listData.add(new EmergencyContactModel(id, franchiseCode,
                                    franchise_Email, franchisePhone, franchiseMobile, title,
                                    firstname, lastname, gender, age, Email, phone, address,
                                    city, country, subscriptionId, subscriptionLevel, subscriptionCourse, activationdate,
                                    student_image, ieukNotification, courseNotification,
                                    academyNotification, emmergency_contact_name1, emmergency_contact_relationshipstatus1,
                                    emmergency_mobile1, emmergency_contact_email1,emmergency_contact_name2, emmergency_contact_relationshipstatus2,
                                    emmergency_mobile2, emmergency_contact_email2));

                        } else {
                            // When the success flag is false, the no-record view is shown and the
                            // slot fields keep their earlier values.
                            no_record_found.setVisibility(View.VISIBLE);
                            Toast.makeText(EmergencyContact.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both branches. An empty record shows a hint; otherwise the
                        // text is shown and the view is made non-focusable and non-clickable, so
                        // editing goes only through the dialog.
                        if (medicalrecord.equalsIgnoreCase(""))
                            medicaldetails.setHint("Enter your Medical Details");
                        else {
                            medicaldetails.setText(medicalrecord);
                            medicaldetails.setFocusable(false);
                            medicaldetails.setClickable(false);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }, new Response.ErrorListener() {
            // A failed request only stops the progress dialog and shows a toast; fields and views
            // stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(EmergencyContact.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
        );
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Checks the fields of the chosen position in order and stops at the first failure with a
     * toast. Emptiness is tested on raw text, but the saved values are trimmed. A name of only
     * spaces therefore passes the check and is saved as "", while the email pattern is matched
     * against the trimmed text.
     */
    private void edtname1validation(int position, int count) {
        switch (position) {
            case 1:
                if (edtname.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter name...", Toast.LENGTH_SHORT).show();
                } else if (edtstatus.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter status...", Toast.LENGTH_SHORT).show();
                } else if (edtmumber.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter mobile number...", Toast.LENGTH_SHORT).show();
                } else if (edtemail.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter email address...", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(edtemail.getText().toString().trim()).matches()) {
                    Toast.makeText(EmergencyContact.this, "Please enter valid email address...", Toast.LENGTH_SHORT).show();
                } else {
                    // Overwrites the slot fields only when online. From then on they hold the new
                    // values even if the request fails, but the screen is redrawn only on a
                    // response.
                    if (connectionDetector.isNetworkAvailable()) {
                        emmergency_contact_name1 = edtname.getText().toString().trim();
                        emmergency_contact_relationshipstatus1 = edtstatus.getText().toString().trim();
                        emmergency_mobile1 = edtmumber.getText().toString().trim();
                        emmergency_contact_email1 = edtemail.getText().toString().trim();
                        updateProfile(position, "normal");
                    } else {
                        connectionDetector.error_Dialog();
                    }
                }
                break;
            case 2:
                if (edtname2.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter name...", Toast.LENGTH_SHORT).show();
                } else if (edtstatus2.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter status...", Toast.LENGTH_SHORT).show();
                } else if (edtmumber2.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter mobile number...", Toast.LENGTH_SHORT).show();
                } else if (edtemail2.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter email address...", Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(edtemail2.getText().toString().trim()).matches()) {
                    Toast.makeText(EmergencyContact.this, "Please enter valid email address...", Toast.LENGTH_SHORT).show();
                } else {
                    if (connectionDetector.isNetworkAvailable()) {
                        emmergency_contact_name2 = edtname2.getText().toString().trim();
                        emmergency_contact_relationshipstatus2 = edtstatus2.getText().toString().trim();
                        emmergency_mobile2 = edtmumber2.getText().toString().trim();
                        emmergency_contact_email2 = edtemail2.getText().toString().trim();
                        // Slot 1's fields are sent unchanged with it, so saving slot 2 rewrites
                        // slot 1 with its currently loaded values.
                        updateProfile(position, "normal");
                    } else {
                        connectionDetector.error_Dialog();
                    }
                }
                break;

            case 3:
                if (edit_medicaldetails.getText().toString().isEmpty()) {
                    Toast.makeText(EmergencyContact.this, "Please enter medical record...", Toast.LENGTH_SHORT).show();

                } else {
                    if (connectionDetector.isNetworkAvailable()) {
                        // Unlike the contact fields, the medical record is saved without trimming,
                        // and a text of only spaces passes the emptiness check.
                        medicalrecord = edit_medicaldetails.getText().toString();
                        updateProfile(position, "normal");
                    } else {
                        connectionDetector.error_Dialog();
                    }
                }

                break;

        }
    }


    /**
     * Runs the same checks as case 2 of edtname1validation with different messages. It only shows
     * toasts; it neither stores the values nor calls updateProfile.
     */
    private void edtname2validation(int count) {

        if (edtname2.getText().toString().isEmpty()) {
            Toast.makeText(EmergencyContact.this, "Enter Name", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtstatus2.getText().toString().isEmpty()) {
            Toast.makeText(EmergencyContact.this, "Enter Status", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtmumber2.getText().toString().isEmpty()) {
            Toast.makeText(EmergencyContact.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
            return;
        } else if (edtemail2.getText().toString().isEmpty()) {
            Toast.makeText(EmergencyContact.this, "Enter Email Id", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!Patterns.EMAIL_ADDRESS.matcher(edtemail2.getText().toString().trim()).matches()) {
                Toast.makeText(EmergencyContact.this, "Enter Valid Email Id", Toast.LENGTH_SHORT).show();

            }
        }
    }

    private void updateProfile(int position, String operation) {

        if (connectionDetector.isNetworkAvailable()) {
            // A profile that never loaded would post its other fields empty over the stored ones.
            // It is loaded now, and the dialog stays open for the user to save again.
            if (firstname == null) {
                get_profile_data();
                Toast.makeText(EmergencyContact.this, "Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request carries every profile field, so the slots and personal data that are not
            // being edited come from the values loaded earlier. Each key is added once, so
            // accumulate acts like put.
            progDialog.ProgressDialogStart();
            JSONObject options = new JSONObject();
            try {

                options.accumulate("student_id", preferences.getStringData("student_id"));
                options.accumulate("title", title);
                options.accumulate("firstname", firstname);
                options.accumulate("lastname", lastname);
                options.accumulate("phone", phone);
                options.accumulate("gender", gender);
                options.accumulate("age", age);
                options.accumulate("address", address);
                options.accumulate("country", country);
                options.accumulate("city", city);
                options.accumulate("student_image", student_image);
                options.accumulate("emmergency_contact_name1", emmergency_contact_name1);
                options.accumulate("emmergency_contact_relationshipstatus1", emmergency_contact_relationshipstatus1);
                options.accumulate("emmergency_mobile1", emmergency_mobile1);
                options.accumulate("emmergency_contact_email1", emmergency_contact_email1);
                options.accumulate("emmergency_contact_name2", emmergency_contact_name2);
                options.accumulate("emmergency_contact_relationshipstatus2", emmergency_contact_relationshipstatus2);
                options.accumulate("emmergency_mobile2", emmergency_mobile2);
                options.accumulate("emmergency_contact_email2", emmergency_contact_email2);
                options.accumulate("medical_record", medicalrecord);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getSessionPost receives the assembled body and produces what is posted to
            // UPDATE_PROFILE.
            Json json = new Json(API.UPDATE_PROFILE, preferences.getSessionPost(options),
                    response -> {
                        // Runs for any response delivered as a success, whatever its success flag.
                        // setData redraws from the fields already written by the validator, and
                        // dismiss closes the dialog most recently opened.
                        setData();
                        dialog.dismiss();
                        progDialog.ProgressDialogStop();
                        Timber.d(response.toString());
                        try {
                            // A missing "message" key throws here and is caught; the dialog is
                            // already dismissed by then.
                            Toast.makeText(EmergencyContact.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, new Response.ErrorListener() {
                // On error the dialog stays open with the user's input, and the fields keep the
                // edited values, so pressing submit again resends them.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progDialog.ProgressDialogStop();
                    System.out.println(error.toString());
                    Toast.makeText(EmergencyContact.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
            );
            AppController.getInstance().addToRequestQueue(json);
        } else {
            connectionDetector.error_Dialog();
        }

    }

    /**
     * Creates a new dialog on each call and stores it in the dialog field, which updateProfile
     * later dismisses. The layout is inflated with no parent, and its size is set afterwards
     * through the window.
     */
    private void openDialogEditDetails(int position, String operation) {
        dialog = new Dialog(EmergencyContact.this, R.style.full_screen_dialog);
        final View dialog_view = LayoutInflater.from(EmergencyContact.this).inflate(R.layout.row_emergency_dialog, null, false);
        count = position;
        RelativeLayout relMain = dialog_view.findViewById(R.id.relMainView);
        LinearLayout subLay = dialog_view.findViewById(R.id.subLay);

        cardone = dialog_view.findViewById(R.id.cardone);
        cardtwo = dialog_view.findViewById(R.id.cardtwo);
        crdmedical = dialog_view.findViewById(R.id.crdmedical);

        // All EditTexts are bound, including those in hidden sections, so every field reference
        // points into this dialog.
        edtname = dialog_view.findViewById(R.id.edtname);
        edtname2 = dialog_view.findViewById(R.id.edtname2);
        edtstatus = dialog_view.findViewById(R.id.edtstatus);
        edtstatus2 = dialog_view.findViewById(R.id.edtstatus2);
        edtmumber = dialog_view.findViewById(R.id.edtnumber);
        edtmumber2 = dialog_view.findViewById(R.id.edtmnumber2);
        edtemail = dialog_view.findViewById(R.id.edtemail);
        edtemail2 = dialog_view.findViewById(R.id.edtemail2);
        btnsbm = dialog_view.findViewById(R.id.btnsbm);
        btnsbm.setText(operation);
        btncnc = dialog_view.findViewById(R.id.btncnc);
        edit_medicaldetails = dialog_view.findViewById(R.id.edit_medicaldetails);
        // Only the section for the position is made visible, and it is prefilled from the current
        // fields; position 3 shows the medical record.
        switch (position) {
            case 1:
                cardone.setVisibility(View.VISIBLE);
                edtname.setText(emmergency_contact_name1);
                edtstatus.setText(emmergency_contact_relationshipstatus1);
                edtmumber.setText(emmergency_mobile1);
                edtemail.setText(emmergency_contact_email1);
                break;
            case 2:
                cardtwo.setVisibility(View.VISIBLE);
                edtname2.setText(emmergency_contact_name2);
                edtstatus2.setText(emmergency_contact_relationshipstatus2);
                edtmumber2.setText(emmergency_mobile2);
                edtemail2.setText(emmergency_contact_email2);
                break;
            case 3:
                crdmedical.setVisibility(View.VISIBLE);
                edit_medicaldetails.setText(medicalrecord);
                break;
        }
        subLay.setVisibility(View.VISIBLE);
        relMain.requestLayout();
        relMain.invalidate();

        // The position is passed as both arguments; the validator decides by the first one.
        btnsbm.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(EmergencyContact.this, dialog_view);
            edtname1validation(position, position);
        });

        btncnc.setOnClickListener(view -> {
            Utils.hideSoftKeyboard(EmergencyContact.this, dialog_view);
            dialog.dismiss();
        });

        // Not cancelable, so the back key and outside taps do not close the dialog; only Cancel or
        // a successful save does.
        dialog.setCancelable(false);
        dialog.setContentView(dialog_view);
        // Full width with height wrapping the content, applied once the content view is set.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Keeps the keyboard hidden when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; finish is then called again.
        super.onBackPressed();
        finish();
    }
}
