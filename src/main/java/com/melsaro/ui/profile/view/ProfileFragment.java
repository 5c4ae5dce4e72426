/*
 * Shows and edits a student's profile. On creation it fetches the profile and the class list over
 * the network, caches both in preferences, and fills the views. Taps on the gender, ethnicity,
 * employment and ability rows open pick-lists whose choices are kept in fields. The contact rows
 * open an add/edit dialog that returns a four-item JSON array, and the photo opens the camera
 * after a permission check. The captured image is shrunk, shown and kept as Base64, and the Update
 * button validates the fields, builds a JSON body with the stored token and posts it. Views are
 * bound in onCreateView, so the fetch callbacks started in onCreate rely on that having run before
 * they fire.
 */
package com.melsaro.ui.profile.view;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.R;
import com.melsaro.adapter.RegisteredClassAdapter;
import com.melsaro.helper.CameraUtils;
import com.melsaro.helper.Utils;
import com.melsaro.model.EmergencyContactModel;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extends BaseFragment, whose context, preferences, helper, connectionDetector, progDialog and
 * customDialog members are used throughout without being assigned here.
 */
public class ProfileFragment extends BaseFragment {

    /**
     * Inflated once and kept, so later onCreateView calls hand back the same tree with its views
     * and listeners already bound.
     */
    View root;
    ImageView iv_cnt_edit_one, iv_cnt_edit_two;
    LinearLayout lin_contact_one, lin_contact_two, lin_contact_add;
    CircleImageView iv_user_img;
    TextView tv_st_name, tv_ac_name, tv_ac_id, tv_st_id, tv_gender, tv_ethnicity, tv_emp_status, tv_ability_status,
            tv_bd, tv_privacy, tv_terms, tv_update, tv_cnt_name_one, tv_cnt_name_two, tv_cnt_rel_one, tv_cnt_rel_two,
            tv_cnt_email_one, tv_cnt_email_two, tv_cnt_num_one, tv_cnt_num_two, tv_email, tvNoClassFound;
    EditText edt_name, edt_num, edt_address, edt_med_rec, edt_lastname;
    RecyclerView rv_classes;
    ConstraintLayout const_up;
    /**
     * Holds the dialog last built by openAddEditContactDialog; its Cancel and Done handlers
     * dismiss through this field. openListDialog uses its own local of the same name and leaves
     * this untouched.
     */
    AlertDialog alertDialog = null;

    /**
     * Item 0 of each pick-list array is a prompt, not a value. It can still be picked, and
     * validateData rejects it by exact text, so the prompt strings here and in validateData must
     * stay equal.
     */
    String[] ethnicityArray = {"Select Ethnicity","Not stated", "White British",
            "White Irish", "Any other white background", "Mixed white and black Carribean",
            "Mixed white and black African", "Mixed white and Asian", "Any other mixed background",
            "Indian", "Pakistani", "Bangladeshi", "Any other Asian background",
            "Caribbean", "African", "Any other black background",
            "Chinese", "Any other ethnic group"};
    String[] employeeArray = {"Select Employment Status","Not specified",
            "Full time student", "Employed full time", "Employed part time",
            "Unemployed and seeking work", "Unemployed and not seeking work"};

    String[] abilityArray = {"Select Ability Status","Learner considers that they have a disability",
            "Learner considers that they don’t have a disability",
            "No information provided"};
    String[] genderArray = {"Select Gender","Male","Female","Other"};
    /**
     * Raw selections sent on update, seeded from the server profile in setData and replaced by
     * pick-list choices. encodedImage stays empty until a photo is taken, so an update without a
     * new photo sends an empty student_image.
     */
    String genderVal, ethnicityVal, empstatusVal, abilityVal, encodedImage = "";
    /**
     * Static, so the path belongs to the class rather than the instance. It is set before the
     * camera launches and read back in onActivityResult.
     */
    private static String imageStoragePath;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both requests run only with a network. Otherwise only the error dialog shows and the
        // profile and class views stay unfilled.
        if (connectionDetector.isNetworkAvailable()) {
            // The raw JSON is cached under profile_data before parsing, so the cache is written
            // even if mapping into EmergencyContactModel or setData throws. Any such exception is
            // only printed.
            helper.get_profile_data(response -> {
                try {
                    JSONObject jsonObject = (JSONObject) response;

                    preferences.setStringData("profile_data",
                            jsonObject.toString());
                    setData(new Gson().fromJson(jsonObject.toString(), EmergencyContactModel.class));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            helper.getClassList(response -> {
                JSONArray jsonArray = (JSONArray) response;
                // Class names map to ids, as the ILP screen reads them back.
                HashMap<String, String> map = new HashMap<>();
                // Duplicate class names keep the id of the last entry, since put overwrites. The
                // full array still goes to the adapter unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject listObj = jsonArray.optJSONObject(i);
                    map.put(listObj.optString("class_name"), listObj.optString("id"));
                }
                preferences.setStringData("class_list_map", new Gson().toJson(map));
                setClassData(jsonArray);
            });
        }else{
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Always shows the list and hides the no-class text, even when the array is empty. The grid
     * lays the classes out in two columns.
     */
    private void setClassData(JSONArray jsonArray) {
        tvNoClassFound.setVisibility(View.GONE);
        rv_classes.setVisibility(View.VISIBLE);
        RegisteredClassAdapter adapter = new RegisteredClassAdapter(context,jsonArray);
        rv_classes.setAdapter(adapter);
        rv_classes.setLayoutManager(new GridLayoutManager(context,2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A repeated call returns the cached tree, keeping the text, selections and listeners set
        // up by the first call.
        if (root != null) {
            return root;
        }

        root = inflater.inflate(R.layout.fragment_profile, container, false);

        // findIds must run before setListener, which attaches handlers to the fields it fills.
        findIds(root);
        setListener();

        return root;
    }

    private void setListener() {
        // Mode 0 opens empty fields. The result goes to the first free slot: if slot one is shown,
        // slot two is filled and the add row hidden, because this screen holds at most two
        // contacts. Otherwise slot one is filled and the add row stays.
        lin_contact_add.setOnClickListener(view -> openAddEditContactDialog("", "", "", "", 0, response -> {
            JSONArray jsonArray = (JSONArray) response;
            if (lin_contact_one.getVisibility() == View.VISIBLE){
                lin_contact_two.setVisibility(View.VISIBLE);
                setEmData(tv_cnt_name_two,tv_cnt_rel_two,tv_cnt_num_two,tv_cnt_email_two,jsonArray);
                lin_contact_add.setVisibility(View.GONE);
            }else{
                lin_contact_one.setVisibility(View.VISIBLE);
                setEmData(tv_cnt_name_one,tv_cnt_rel_one,tv_cnt_num_one,tv_cnt_email_one,jsonArray);
            }
        }));

        // Passing 1 prefills the dialog from this slot's current text. The argument order is name,
        // relation, email, number, while the returned array is ordered name, relation, number,
        // email.
        iv_cnt_edit_one.setOnClickListener(view -> openAddEditContactDialog(tv_cnt_name_one.getText().toString(),
                tv_cnt_rel_one.getText().toString(),
                tv_cnt_email_one.getText().toString(),
                tv_cnt_num_one.getText().toString(), 1,
                response -> {
                    JSONArray jsonArray = (JSONArray) response;
                    setEmData(tv_cnt_name_one,tv_cnt_rel_one,tv_cnt_num_one,tv_cnt_email_one,jsonArray);
                }));

        iv_cnt_edit_two.setOnClickListener(view -> openAddEditContactDialog(tv_cnt_name_two.getText().toString(),
                tv_cnt_rel_two.getText().toString(),
                tv_cnt_email_two.getText().toString(),
                tv_cnt_num_two.getText().toString(), 1,
                response -> {
                    JSONArray jsonArray = (JSONArray) response;
                    setEmData(tv_cnt_name_two,tv_cnt_rel_two,tv_cnt_num_two,tv_cnt_email_two,jsonArray);
                }));

        // The raw item is stored for sending, while the label is built from a formatted string
        // resource, so the shown text differs from the value posted.
        tv_ethnicity.setOnClickListener(view -> openListDialog(ethnicityArray,"Select Ethnicity",response -> {
            ethnicityVal = (String)response;
            tv_ethnicity.setText(getString(R.string.ethnicityOther,ethnicityVal));
        }));

        tv_emp_status.setOnClickListener(view -> openListDialog(employeeArray,"Select Employement Status",response -> {
            empstatusVal = (String)response;
            tv_emp_status.setText(getString(R.string.employeeStatus,empstatusVal));
        }));

        tv_ability_status.setOnClickListener(view -> openListDialog(abilityArray,"Select Ability Status",response -> {
            abilityVal = (String)response;
            tv_ability_status.setText(getString(R.string.abilityStatusValue,abilityVal));
        }));

        tv_gender.setOnClickListener(view -> openListDialog(genderArray,"Select Gender",response -> {
            genderVal = (String)response;
            tv_gender.setText(genderVal);
        }));

        tv_bd.setOnClickListener(view -> Utils.openDatePickerDialog(context, tv_bd, false, true));

        iv_user_img.setOnClickListener(view -> allowPermission());

        // Nothing is sent unless validateData passes; otherwise its first failing check has
        // already shown a toast.
        tv_update.setOnClickListener(view -> {
            if (validateData()){
                try {
                    JSONObject obj = new JSONObject();
                    // Names, contact fields and medical record are trimmed before sending; phone,
                    // birth date and address go as displayed.
                    obj.accumulate("student_id",preferences.getStringData("student_id"));
                    obj.accumulate("firstname",edt_name.getText().toString().trim());
                    obj.accumulate("lastname",edt_lastname.getText().toString().trim());
                    obj.accumulate("phone",edt_num.getText().toString());
                    obj.accumulate("date_of_birth",tv_bd.getText().toString());
                    // By this point validateData has checked that these four selections are
                    // non-null, non-empty and not the prompt item.
                    obj.accumulate("gender",genderVal);
                    obj.accumulate("ability_status",abilityVal);
                    obj.accumulate("ethnicity",ethnicityVal);
                    obj.accumulate("employment_status",empstatusVal);
                    obj.accumulate("address",edt_address.getText().toString());
                    obj.accumulate("student_image",encodedImage);
                    obj.accumulate("token",preferences.getStringData("token_ieuk"));
                    obj.accumulate("medical_record",edt_med_rec.getText().toString().trim());

                    // A contact block is added only when its name text is non-blank, so an
                    // unfilled slot sends no keys at all rather than empty strings.
                    if (!tv_cnt_name_one.getText().toString().trim().isEmpty()){
                        obj.accumulate("emmergency_contact_name1",tv_cnt_name_one.getText().toString().trim());
                        obj.accumulate("emmergency_contact_relationshipstatus1",tv_cnt_rel_one.getText().toString().trim());
                        obj.accumulate("emmergency_mobile1",tv_cnt_num_one.getText().toString().trim());
                        obj.accumulate("emmergency_contact_email1",tv_cnt_email_one.getText().toString().trim());
                    }
                    if (!tv_cnt_name_two.getText().toString().trim().isEmpty()){
                        obj.accumulate("emmergency_contact_name2",tv_cnt_name_two.getText().toString().trim());
                        obj.accumulate("emmergency_contact_relationshipstatus2",tv_cnt_rel_two.getText().toString().trim());
                        obj.accumulate("emmergency_mobile2",tv_cnt_num_two.getText().toString().trim());
                        obj.accumulate("emmergency_contact_email2",tv_cnt_email_two.getText().toString().trim());
                    }

                    obj.accumulate("token_app_type","ieuk");

                    updateProfile(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        const_up.setOnClickListener(view -> customDialog.showUpdatePassword());
    }

    private void allowPermission() {
        // Camera and storage permission are both required. If either is missing, both are
        // requested with code 100 and no capture starts on this tap; otherwise the camera opens at
        // once.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            captureImage();
        }
    }

    private void captureImage() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // imageStoragePath is updated only when a file is returned. The camera writes to the
        // EXTRA_OUTPUT Uri, so onActivityResult reads the picture from this path, not from the
        // result intent.
        File file = CameraUtils.getOutputMediaFile(1);
        if (file != null) {
            imageStoragePath = file.getAbsolutePath();
        }
        Uri fileUri = CameraUtils.getOutputMediaFileUri(getActivity().getApplicationContext(), file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Request code 100 is the value onActivityResult checks to recognise this capture.
        startActivityForResult(captureIntent, 100);
    }

    private void updateProfile(JSONObject profileObj){

        // The progress dialog is stopped in both the success and the error listener, so each
        // finished request closes it.
        progDialog.ProgressDialogStart();
        // The body from setListener is wrapped by getSessionPost. On success the server's message
        // field is shown as a toast; a missing message key is only printed.
        Json json = new Json(API.UPDATE_PROFILE, preferences.getSessionPost(profileObj), response -> {
            progDialog.ProgressDialogStop();
            try {
                Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, volleyError -> {
            progDialog.ProgressDialogStop();
            Timber.d(volleyError.toString());
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
        });

        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Checks run in screen order and stop at the first failure, showing one toast and returning
     * false; true comes only when all pass. Text fields are tested untrimmed, so whitespace counts
     * as filled. Selections fail on null, empty or the prompt item: genderVal "Select Gender"
     * fails, "Male" passes.
     */
    private boolean validateData() {

        if (edt_name.getText().toString().isEmpty()){
            Toast.makeText(context, "Please enter your first name...", Toast.LENGTH_SHORT).show();
        }else if (edt_lastname.getText().toString().isEmpty()){
            Toast.makeText(context, "Please enter your last name...", Toast.LENGTH_SHORT).show();
        }else if (genderVal == null || genderVal.isEmpty() || genderVal.trim().equals("Select Gender")){
            Toast.makeText(context, "Please select your gender...", Toast.LENGTH_SHORT).show();
        }else if (tv_bd.getText().toString().isEmpty()){
            Toast.makeText(context, "Please enter your birth date...", Toast.LENGTH_SHORT).show();
        }else if (edt_num.getText().toString().isEmpty()) {
            Toast.makeText(context, "Please enter your phone number...", Toast.LENGTH_SHORT).show();
        }else if (edt_address.getText().toString().isEmpty()) {
            Toast.makeText(context, "Please enter your address...", Toast.LENGTH_SHORT).show();
        }else if (ethnicityVal == null || ethnicityVal.isEmpty() || ethnicityVal.trim().equals("Select Ethnicity")){
            Toast.makeText(context, "Please select your ethnicity...", Toast.LENGTH_SHORT).show();
        }else if (empstatusVal == null || empstatusVal.isEmpty() || empstatusVal.trim().equals("Select Employment Status")){
            Toast.makeText(context, "Please select your employment status...", Toast.LENGTH_SHORT).show();
        }else if (abilityVal == null || abilityVal.isEmpty() || abilityVal.trim().equals("Select Ability Status")) {
            Toast.makeText(context, "Please select your ability status...", Toast.LENGTH_SHORT).show();
        }else{
            return true;
        }

        return false;
    }

    /**
     * The array parameter is whichever list the caller passes. The tapped item's text, not its
     * index, goes to the receiver, and the dialog then dismisses itself.
     */
    private void openListDialog(String[] ethnicityArray,String operation, ResultReceiver resultReceiver) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(operation);
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setPadding(0, 10, 0, 10);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextColor(context.getResources().getColor(R.color.light_white));
        title.setBackgroundColor(context.getResources().getColor(R.color.dark_blue));

        builder.setCancelable(true);
        builder.setCustomTitle(title);
        builder.setItems(ethnicityArray, (dialog, which) -> {
            resultReceiver.response(ethnicityArray[which]);
            dialog.dismiss();
        });
        // A local that shadows the field, so a pick-list never replaces the handle the contact
        // dialog's buttons use.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads index 0 as name, 1 relation, 2 number, 3 email, the order built in
     * openAddEditContactDialog. A missing index throws partway: a three-item array sets the name,
     * then fails on email, leaving mobile and relation as they were.
     */
    private void setEmData(TextView name, TextView relation,
                           TextView mobile, TextView email, JSONArray jsonArray) {
        try{
            name.setText(jsonArray.getString(0));
            email.setText(jsonArray.getString(3));
            mobile.setText(jsonArray.getString(2));
            relation.setText(jsonArray.getString(1));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Binds every view field used elsewhere from the inflated layout. An id absent from the layout
     * would leave its field null.
     */
    private void findIds(View root) {
        const_up = root.findViewById(R.id.const_up);
        tv_st_name = root.findViewById(R.id.tv_st_name);
        tv_update = root.findViewById(R.id.tv_update);
        tv_ac_name = root.findViewById(R.id.tv_ac_name);
        tv_ac_id = root.findViewById(R.id.tv_ac_id);
        tv_st_id = root.findViewById(R.id.tv_st_id);
        tv_gender = root.findViewById(R.id.tv_gender);
        tv_bd = root.findViewById(R.id.tv_bd);
        tv_ethnicity = root.findViewById(R.id.tv_ethnicity);
        tv_emp_status = root.findViewById(R.id.tv_emp_status);
        tv_ability_status = root.findViewById(R.id.tv_ability_status);
        tv_cnt_name_one = root.findViewById(R.id.tv_cnt_name_one);
        tv_cnt_rel_one = root.findViewById(R.id.tv_cnt_rel_one);
        tv_cnt_num_one = root.findViewById(R.id.tv_cnt_num_one);
        tv_cnt_email_one = root.findViewById(R.id.tv_cnt_email_one);
        tv_cnt_name_two = root.findViewById(R.id.tv_cnt_name_two);
        tv_cnt_rel_two = root.findViewById(R.id.tv_cnt_rel_two);
        tv_cnt_num_two = root.findViewById(R.id.tv_cnt_num_two);
        tv_cnt_email_two = root.findViewById(R.id.tv_cnt_email_two);
        tv_terms = root.findViewById(R.id.tv_terms);
        tv_privacy = root.findViewById(R.id.tv_privacy);
        tvNoClassFound = root.findViewById(R.id.tvNoClassFound);

        edt_name = root.findViewById(R.id.edt_name);
        edt_lastname = root.findViewById(R.id.edt_lastname);
        tv_email = root.findViewById(R.id.tv_email);
        edt_num = root.findViewById(R.id.edt_num);
        edt_address = root.findViewById(R.id.edt_address);
        edt_med_rec = root.findViewById(R.id.edt_med_rec);

        iv_cnt_edit_one = root.findViewById(R.id.iv_cnt_edit_one);
        iv_cnt_edit_two = root.findViewById(R.id.iv_cnt_edit_two);
        iv_user_img = root.findViewById(R.id.iv_user_img);

        rv_classes = root.findViewById(R.id.rv_classes);

        lin_contact_add = root.findViewById(R.id.lin_contact_add);
        lin_contact_one = root.findViewById(R.id.lin_contact_one);
        lin_contact_two = root.findViewById(R.id.lin_contact_two);
    }

    /**
     * Resets the contact area to add row shown and both slots hidden, then reveals each slot whose
     * name is non-blank; only a second contact hides the add row. With contact one set and two
     * blank, slot one and the add row show, so a new contact lands in slot two.
     */
    private void setData(EmergencyContactModel responce) {

        lin_contact_add.setVisibility(View.VISIBLE);
        lin_contact_one.setVisibility(View.GONE);
        lin_contact_two.setVisibility(View.GONE);

        // A null or empty image URL shows the default user drawable. Otherwise Picasso loads the
        // URL without storing it in the memory or disk cache, showing the same drawable until it
        // arrives.
        if (responce.getStudent_image() != null) {
            if (!responce.getStudent_image().equals("")) {
                Picasso.get().load(responce.getStudent_image()).memoryPolicy(MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_STORE).placeholder(R.drawable.user).into(iv_user_img);
            }else{
                iv_user_img.setImageResource(R.drawable.user);
            }
        } else {
            iv_user_img.setImageResource(R.drawable.user);
        }

        // String concatenation prints "null" for a missing name part.
        tv_st_name.setText("Hello "+responce.getFirstname()+" "+responce.getLastname());
        tv_ac_name.setText(responce.getAcademy_name());
        tv_ac_id.setText(getString(R.string.academy_id, responce.getFranchisecode()));
        edt_name.setText(responce.getFirstname());
        edt_lastname.setText(responce.getLastname());
        tv_st_id.setText(getString(R.string.student_id, preferences.getStringData("student_id")));
        // The four selection fields are seeded from the server here, so Update can pass validation
        // without reopening the pick-lists when saved values exist.
        genderVal = responce.getGender();
        tv_gender.setText(responce.getGender());
        tv_bd.setText(responce.getDate_of_birth());
        tv_email.setText(responce.getEmail());
        edt_num.setText(responce.getPhone());
        edt_address.setText(responce.getAddress());
        ethnicityVal = responce.getEthnicity();
        tv_ethnicity.setText(getString(R.string.ethnicityOther,responce.getEthnicity()));
        empstatusVal = responce.getEmployment_status();
        tv_emp_status.setText(getString(R.string.employeeStatus,responce.getEmployment_status()));
        abilityVal = responce.getAbility_status();
        tv_ability_status.setText(getString(R.string.abilityStatusValue,responce.getAbility_status()));
        edt_med_rec.setText(responce.getMedical_record());

        if (!(responce.getEmmergency_contact_name1() == null || responce.getEmmergency_contact_name1().trim().isEmpty())){
            lin_contact_one.setVisibility(View.VISIBLE);
            tv_cnt_name_one.setText(responce.getEmmergency_contact_name1());
            tv_cnt_email_one.setText(responce.getEmmergency_contact_email1());
            tv_cnt_num_one.setText(responce.getEmmergency_mobile1());
            tv_cnt_rel_one.setText(responce.getEmmergency_contact_relationshipstatus1());
        }
        if (!(responce.getEmmergency_contact_name2() == null || responce.getEmmergency_contact_name2().trim().isEmpty())){
            lin_contact_two.setVisibility(View.VISIBLE);
            tv_cnt_name_two.setText(responce.getEmmergency_contact_name2());
            tv_cnt_email_two.setText(responce.getEmmergency_contact_email2());
            tv_cnt_num_two.setText(responce.getEmmergency_mobile2());
            tv_cnt_rel_two.setText(responce.getEmmergency_contact_relationshipstatus2());
            lin_contact_add.setVisibility(View.GONE);
        }

        // Terms and privacy labels are HTML from resources; tapping them opens the fixed pages in
        // a web dialog.
        tv_terms.setText(Html.fromHtml(getString(R.string.terms)));
        tv_privacy.setText(Html.fromHtml(getString(R.string.privacy)));

        tv_terms.setOnClickListener(view -> customDialog.openWebDialog("https://school.example/termsofuse.html",
                "Terms Of Use"));
        tv_privacy.setOnClickListener(view -> customDialog.openWebDialog("https://school.example/privacypoliscy.html",
                "Privacy Policy"));
    }

    /**
     * i picks the mode: 0 adds with empty fields, any other value prefills from the given strings.
     * On a valid Done, the receiver gets a new JSONArray of name, relation, number and email, all
     * trimmed.
     */
    private void openAddEditContactDialog(String name, String rel, String email, String num, int i, ResultReceiver response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.row_new_emergency_dialog, null);
        builder.setView(dialogView);

        EditText edt_name = dialogView.findViewById(R.id.edt_name);
        EditText edt_relation = dialogView.findViewById(R.id.edt_relation);
        EditText edt_num = dialogView.findViewById(R.id.edt_num);
        EditText edt_email = dialogView.findViewById(R.id.edt_email);

        if (i != 0){
            edt_name.setText(name);
            edt_relation.setText(rel);
            edt_email.setText(email);
            edt_num.setText(num);
        }

        // Not cancelable, so the dialog closes only through Done with valid input or through
        // Cancel.
        builder.setCancelable(false);
        // The Done listener is left null here and attached in the show listener, because a builder
        // listener would dismiss the dialog on every tap, even when validation fails.
        builder.setPositiveButton("Done", null);
        builder.setNegativeButton("Cancel", (dialog, which) -> alertDialog.dismiss());

        //Creating dialog box
        alertDialog = builder.create();
        alertDialog.setOnShowListener(dialog -> {

            // getButton returns the button only once the dialog is shown, which is why the lookup
            // sits inside onShow.
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {

                // All four fields must be non-blank and the email must match
                // Patterns.EMAIL_ADDRESS. The pattern is tested on the untrimmed text, so a
                // trailing space makes it fail.
                if (!edt_name.getText().toString().trim().isEmpty() && !edt_relation.getText().toString().trim().isEmpty() &&
                        !edt_email.getText().toString().trim().isEmpty() && !edt_num.getText().toString().trim().isEmpty()
                        && Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()).matches()) {

                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonArray.put(0, edt_name.getText().toString().trim());
                        jsonArray.put(1, edt_relation.getText().toString().trim());
                        jsonArray.put(2, edt_num.getText().toString().trim());
                        jsonArray.put(3, edt_email.getText().toString().trim());
                        // The receiver runs before dismissal; if a put throws, neither happens and
                        // the dialog stays open.
                        response.response(jsonArray);

                        alertDialog.dismiss();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Please fill proper details...", Toast.LENGTH_SHORT).show();
                }
            });
        });

        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // if the result is capturing Image
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                CameraUtils.refreshGallery(getActivity().getApplicationContext(), imageStoragePath);
                previewCapturedImage();
            }
        }
    }

    private void previewCapturedImage() {
        try {
            // If optimizeBitmap returns null, the image view is cleared and compress throws the
            // caught NullPointerException, leaving encodedImage at its previous value.
            Bitmap bitmap = CameraUtils.optimizeBitmap(8, imageStoragePath);
            iv_user_img.setImageBitmap(bitmap);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100, then Base64 with DEFAULT flags, which breaks the output into
            // lines. The resulting string becomes student_image on the next update.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , stream);
            byte[] imgBytes = stream.toByteArray();
            encodedImage = Base64.encodeToString(imgBytes, Base64.DEFAULT);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
