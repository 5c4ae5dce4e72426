/*
 * Lets a student add or edit an individual learning plan entry: pick skill areas by checkbox, tick
 * sub skills for each, fill in three text fields and a score out of 10, then send it to the
 * server. Each checked skill is kept in subSkillList as a two-element JSON array from the bundled
 * sub_skill.json, with index 0 holding sub skill names and index 1 a matching flag array. A list
 * adapter edits those flags and hands the map back, and a summary card lists the ticked names. In
 * edit mode the intent extras refill the form and restore saved flags before listeners are
 * attached; saving validates everything, posts the record and finishes with a result.
 */
package com.melsaro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.R;
import com.melsaro.adapter.ilp_sub_skill_adapter;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IndividualLearningPlan extends AppCompatActivity implements View.OnClickListener {
    ImageView ivBackHeaderCourse;
    Dialog dialog;
    CheckBox cbReadingSkill, cbWritingSkill, cbListeningSkill, cbSpeakingSkill, cbGrammarSkill, cbVocabularySkill, cbLearnerTrainingSkill;
    LinearLayout crddate, cvSubSkills;
    private LinearLayout LLSelectedSubSkillArea;
    private LinearLayout cvSubSkillsSelected;
    EditText etWhatDidYouDo, etHowDidThis, etComments, etScoreObtained;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    Preferences preferences;
    RecyclerView subSkillRecycler;
    /**
     * from decides the mode: "Add" creates a record and any other value updates one. The other
     * strings hold the extras read in edit mode.
     */
    String from = "", currentDateandTime = "",
            ilp_id = "", skill_area = "", what_did_you = "", how_did_this = "", comments = "", score = "", total_score = "";
    TextView txtSave, txtdate;
    /**
     * Maps skill title to [subSkillNames, flags]. It stays null until the first skill is checked
     * or restored, and validation reads that null as "nothing chosen".
     */
    HashMap<String, JSONArray> subSkillList;
    /**
     * Titles in the order they were added; passed to the adapter together with subSkillList.
     */
    ArrayList<String> subSkillNameList;
    /**
     * Parsed sub_skill.json, keyed by the same skill titles used in onClick. A skill's default
     * entry is taken from here when it is first checked.
     */
    JSONObject ilp_sub_skill_text;
    CardView crdSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilp);
        // Sets the English (left to right) layout direction on the resource configuration, so the
        // layout does not follow the device locale.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // Views must be bound before init, which fills them in edit mode. Listeners come last so
        // restoring saved skills does not run through onClick.
        findViewBYID();
        init();
        setListener();

    }

    private void findViewBYID() {
        etWhatDidYouDo = findViewById(R.id.etWhatDidYouDo);
        etHowDidThis = findViewById(R.id.etHowDidThis);
        etComments = findViewById(R.id.etComments);
        etScoreObtained = findViewById(R.id.etScoreObtained);
        txtSave = findViewById(R.id.txtSave);
        txtdate = findViewById(R.id.txtdate);
        subSkillRecycler = findViewById(R.id.subSkillRecycler);
        crdSave = findViewById(R.id.crdSave);
        cbReadingSkill = findViewById(R.id.cbReadingSkill);
        cbWritingSkill = findViewById(R.id.cbWritingSkill);
        cbListeningSkill = findViewById(R.id.cbListeningSkill);
        cbSpeakingSkill = findViewById(R.id.cbSpeakingSkill);
        cbGrammarSkill = findViewById(R.id.cbGrammarSkill);
        cbVocabularySkill = findViewById(R.id.cbVocabularySkill);
        cbLearnerTrainingSkill = findViewById(R.id.cbLearnerTrainingSkill);
        ivBackHeaderCourse = findViewById(R.id.ivBackHeaderCourse);
        crddate = findViewById(R.id.crddate);
        cvSubSkills = findViewById(R.id.cvSubSkills);
        cvSubSkillsSelected = findViewById(R.id.cvSubSkillsSelected);
        LLSelectedSubSkillArea = findViewById(R.id.LLSelectedSubSkillArea);

    }

    private void init() {
        connectionDetector = new ConnectionDetector(IndividualLearningPlan.this);
        progDialog = new ProgDialog(IndividualLearningPlan.this);
        preferences = new Preferences(IndividualLearningPlan.this);
        try {
            // The asset must hold an entry for every title passed to addRemovedatafromList, or
            // getJSONArray throws there.
            ilp_sub_skill_text = new JSONObject(Utils.getAssetJsonData(IndividualLearningPlan.this, "sub_skill.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The launching intent must supply "from". A missing extra leaves null here and the next
        // call throws.
        from = getIntent().getStringExtra("from");
        if (from.equalsIgnoreCase("Edit")) {
            ilp_id = getIntent().getStringExtra("ilp_id");
            skill_area = getIntent().getStringExtra("skill_area");
            if (!TextUtils.isEmpty(skill_area)) {
                // The saved skill_area is a JSON object of skill title to flag array, the same
                // shape getSkillsData sends.
                HashMap<String, JSONArray> data = new Gson().fromJson(skill_area,
                        new TypeToken<HashMap<String, JSONArray>>() {
                        }.getType());

                ArrayList<String> keySet = new ArrayList<>(data.keySet());
                for (int i = 0; i < keySet.size(); i++) {
                    JSONArray skillArray = data.get(keySet.get(i));
                    // Flag 1 marks a restore: the saved flags replace the asset defaults and the
                    // matching checkbox is ticked.
                    addRemovedatafromList(keySet.get(i), true, 1, skillArray);
                }
            }
            what_did_you = getIntent().getStringExtra("what_did_you");
            how_did_this = getIntent().getStringExtra("how_did_this");
            comments = getIntent().getStringExtra("comments");
            score = getIntent().getStringExtra("score");
            total_score = getIntent().getStringExtra("total_score");
            currentDateandTime = getIntent().getStringExtra("record_date");

            // In edit mode the save button reads as update; add mode keeps the layout's own text.
            txtSave.setText(getResources().getString(R.string.update_btn_text));
            etHowDidThis.setText(how_did_this);
            etWhatDidYouDo.setText(what_did_you);
            etComments.setText(comments);
            etScoreObtained.setText(score);
            txtdate.setText(currentDateandTime);
        }
    }

    private void setListener() {
        crddate.setOnClickListener(this);
        ivBackHeaderCourse.setOnClickListener(this);
        cbReadingSkill.setOnClickListener(this);
        cbWritingSkill.setOnClickListener(this);
        cbListeningSkill.setOnClickListener(this);
        cbSpeakingSkill.setOnClickListener(this);
        cbGrammarSkill.setOnClickListener(this);
        cbVocabularySkill.setOnClickListener(this);
        cbLearnerTrainingSkill.setOnClickListener(this);
        crdSave.setOnClickListener(this);

        etScoreObtained.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field fires this callback again with empty text, and the isEmpty
                // check stops that from showing a second toast.
                if (!s.toString().isEmpty() && isScoreOutOfRange(s.toString())) {
                    Toast.makeText(IndividualLearningPlan.this, "Please add proper ILP rating", Toast.LENGTH_SHORT).show();
                    etScoreObtained.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns true for anything above 10 or anything that is not a whole number. For example "11"
     * and "a" return true, while "7" and "0" return false. Only the upper bound is checked.
     */
    public static boolean isScoreOutOfRange(String text) {
        try {
            return Integer.parseInt(text) > 10;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Checks run in screen order and stop at the first failure with a toast: date, at least one
     * skill, sub skills for each skill, the three text fields, then the score. Only when all pass
     * does it submit.
     */
    private void validation() {
        if (txtdate.getText().toString().isEmpty()) {
            Toast.makeText(IndividualLearningPlan.this, "Select Date", Toast.LENGTH_SHORT).show();
            return;
        } else if (!cbReadingSkill.isChecked() && !cbWritingSkill.isChecked()
                && !cbListeningSkill.isChecked() && !cbSpeakingSkill.isChecked()
                && !cbGrammarSkill.isChecked() && !cbVocabularySkill.isChecked()
                && !cbLearnerTrainingSkill.isChecked()) {
            Toast.makeText(IndividualLearningPlan.this, "Please Select Skill Area", Toast.LENGTH_SHORT).show();
            return;
        } else if (subSkillList == null) {
            Toast.makeText(IndividualLearningPlan.this, "Please Select Sub Skill Area", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // every selected skill needs at least one selected sub skill
            ArrayList<String> keySet = new ArrayList<>(subSkillList.keySet());
            for (int i = 0; i < keySet.size(); i++) {
                JSONArray jsonArray = subSkillList.get(keySet.get(i));
                try {
                    // A text match on the flag array: [false,true,false] contains "true" and
                    // passes, while [false,false] stops with the skill's name in the message.
                    if (!jsonArray.getJSONArray(1).toString().contains("true")) {
                        Toast.makeText(IndividualLearningPlan.this, "Please Select Sub Skill Area of " + keySet.get(i), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (etWhatDidYouDo.getText().toString().trim().isEmpty()) {
            Toast.makeText(IndividualLearningPlan.this, "Please enter what did you do", Toast.LENGTH_SHORT).show();
            return;
        } else if (etHowDidThis.getText().toString().trim().isEmpty()) {
            Toast.makeText(IndividualLearningPlan.this, "Please enter how did this help you", Toast.LENGTH_SHORT).show();
            return;
        } else if (etComments.getText().toString().trim().isEmpty()) {
            Toast.makeText(IndividualLearningPlan.this, "Please enter comments", Toast.LENGTH_SHORT).show();
            return;
        } else if (etScoreObtained.getText().toString().isEmpty()) {
            Toast.makeText(IndividualLearningPlan.this, "Please enter your ILP rate", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Anything other than "Add", including "Edit", sends an update carrying ilp_id.
            if (from.equalsIgnoreCase("Add")) {
                addEditStudentData(true);
            } else {
                addEditStudentData(false);
            }
        }
    }

    /**
     * Builds the request body from the form, queues a POST and reports the outcome. Without a
     * network it shows the connection dialog and sends nothing.
     */
    private void addEditStudentData(boolean isAdd) {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject object = new JSONObject();
            try {
                // The object is new, so each accumulate call here stores a single value, the same
                // as put.
                object.accumulate("student_id", preferences.getStringData("student_id"));
                object.accumulate("skill_area", getSkillsData());
                object.accumulate("how_did_this_help", etHowDidThis.getText().toString().trim());
                object.accumulate("what_did_you_do", etWhatDidYouDo.getText().toString().trim());
                object.accumulate("comments", etComments.getText().toString().trim());
                object.accumulate("score", etScoreObtained.getText().toString().trim());
                // The maximum is fixed at 10, which matches the limit in isScoreOutOfRange; the
                // total_score extra read in edit mode is not used.
                object.accumulate("total_score", 10);
                object.accumulate("record_date", txtdate.getText().toString());
                // ilp_id is sent only for an update.
                if (!isAdd) {
                    object.accumulate("ilp_id", ilp_id);
                }

                // The body passes through preferences.getSessionPost before sending. Both the
                // success and error callbacks stop the progress dialog started above.
                Json studentAdd = new Json(API.ADD_EDIT_DELETE_ILP_STUDENT_DATA, preferences.getSessionPost(object),
                        response -> {
                            progDialog.ProgressDialogStop();
                            try {
                                Timber.e("Response_Add_Student_Data " + response.toString());
                                if (response.getBoolean("success")) {
                                    Toast.makeText(IndividualLearningPlan.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    // Result extra "from" is 0 after a successful save and 1 when
                                    // leaving through the back icon, so the caller can tell them
                                    // apart.
                                    setResult(RESULT_OK, new Intent().putExtra("from", 0));
                                    finish();
                                } else {
                                    // A message that starts with "{" is read as an object of field
                                    // name to message list. For example {"score":["msg"]} shows
                                    // "msg": the first entry under the first key.
                                    if (response.getString("message").startsWith("{")) {
                                        JSONObject msg = response.getJSONObject("message");
                                        JSONArray msg_text = msg.getJSONArray(msg.keys().next());
                                        Toast.makeText(IndividualLearningPlan.this, msg_text.getString(0), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(IndividualLearningPlan.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }, error -> {
                    progDialog.ProgressDialogStop();
                    Toast.makeText(IndividualLearningPlan.this, "Please try again...", Toast.LENGTH_SHORT).show();
                });
                AppController.getInstance().addToRequestQueue(studentAdd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Keeps only the flag array (index 1) for each skill and serializes the map with Gson. This is
     * the skill_area value that edit mode later reads back in init.
     */
    private String getSkillsData() {
        HashMap<String, JSONArray> skillObj = new HashMap<>();
        ArrayList<String> keySet = new ArrayList<>(subSkillList.keySet());
        for (int i = 0; i < keySet.size(); i++) {
            JSONArray jsonArray = subSkillList.get(keySet.get(i));
            try {
                skillObj.put(keySet.get(i), jsonArray.getJSONArray(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Gson().toJson(skillObj, new TypeToken<HashMap<String, JSONArray>>() {
        }.getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackHeaderCourse:
                // Back from the header returns RESULT_OK with "from" set to 1 instead of 0.
                setResult(RESULT_OK, new Intent().putExtra("from", 1));
                finish();
                break;
            case R.id.cbReadingSkill:
                // The checkbox state is read after the click has toggled it, so true means the
                // skill was just checked. An empty array is passed because flag 0 ignores it.
                addRemovedatafromList("Reading", cbReadingSkill.isChecked(), 0, new JSONArray());
                break;
            case R.id.cbWritingSkill:
                addRemovedatafromList("Writing", cbWritingSkill.isChecked(), 0, new JSONArray());
                break;
            case R.id.cbListeningSkill:
                addRemovedatafromList("Listening", cbListeningSkill.isChecked(), 0, new JSONArray());
                break;
            case R.id.cbSpeakingSkill:
                addRemovedatafromList("Speaking", cbSpeakingSkill.isChecked(), 0, new JSONArray());
                break;
            case R.id.cbGrammarSkill:
                addRemovedatafromList("Grammar", cbGrammarSkill.isChecked(), 0, new JSONArray());
                break;
            case R.id.cbVocabularySkill:
                addRemovedatafromList("Vocabulary", cbVocabularySkill.isChecked(), 0, new JSONArray());
                break;
            case R.id.cbLearnerTrainingSkill:
                addRemovedatafromList("Learner Training", cbLearnerTrainingSkill.isChecked(), 0, new JSONArray());
                break;

            case R.id.crdSave:
                validation();
                break;
        }
    }

    /**
     * Adds a skill when checked and removes it when unchecked, refreshes the summary and rebuilds
     * the sub skill list. With flag 1 it also applies the saved flags in object and ticks the
     * matching checkbox; with flag 0 object is unused.
     */
    private void addRemovedatafromList(String title, boolean checked, int flag, JSONArray object) {
        try {
            // Unchecking drops the skill from both the map and the name list, so its ticked sub
            // skills are no longer counted.
            if (subSkillList != null && !checked) {
                subSkillList.remove(title);
                subSkillNameList.remove(title);
            } else {
                if (subSkillList == null) {
                    subSkillList = new HashMap<>();
                    subSkillNameList = new ArrayList<>();
                }
                // The containsKey check keeps a repeat add from resetting the flags of a skill
                // that is already listed.
                if (!subSkillList.containsKey(title)) {
                    subSkillList.put(title, ilp_sub_skill_text.getJSONArray(title));
                    if (flag == 1) {
                        JSONArray jsonArray = subSkillList.get(title);
                        JSONArray subskillArray = jsonArray;
                        // remove(1) shifts later items down, then put(1) fills index 1. For a
                        // two-element entry, [names, defaults] becomes [names, savedFlags].
                        subskillArray.remove(1);
                        subskillArray.put(1, object);
                        subSkillList.put(title, subskillArray);
                    }
                    subSkillNameList.add(title);
                }
            }
            refreshSelectedSubkill();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setChecked does not fire the OnClickListener, so ticking the box here does not call this
        // method again.
        if (flag == 1) {
            switch (title) {
                case "Reading":
                    cbReadingSkill.setChecked(true);
                    break;
                case "Writing":
                    cbWritingSkill.setChecked(true);
                    break;
                case "Listening":
                    cbListeningSkill.setChecked(true);
                    break;
                case "Speaking":
                    cbSpeakingSkill.setChecked(true);
                    break;
                case "Grammar":
                    cbGrammarSkill.setChecked(true);
                    break;
                case "Vocabulary":
                    cbVocabularySkill.setChecked(true);
                    break;
                case "Learner Training":
                    cbLearnerTrainingSkill.setChecked(true);

                    break;
            }
        }
        // A new adapter is built on every change, so the list always shows the current map and
        // name list.
        if (subSkillList != null && subSkillList.size() != 0) {
            cvSubSkills.setVisibility(View.VISIBLE);
            subSkillRecycler.setAdapter(new ilp_sub_skill_adapter(this, subSkillList, subSkillNameList, new ResultReceiver<HashMap<String, JSONArray>>() {
                @Override
                public void response(HashMap<String, JSONArray> list) {
                    // The adapter hands back the edited map, which replaces the field so
                    // validation and saving see the new flags.
                    subSkillList = list;
                    refreshSelectedSubkill();
                }
            }));
            subSkillRecycler.setLayoutManager(new LinearLayoutManager(this));
            subSkillRecycler.setNestedScrollingEnabled(false);
        } else {
            cvSubSkills.setVisibility(View.GONE);
            cvSubSkillsSelected.setVisibility(View.GONE);
            // When no skill is left, both cards are hidden and old summary rows are cleared.
            LLSelectedSubSkillArea.removeAllViews();
        }
    }

    /**
     * Rebuilds the summary card from scratch. Each skill with at least one ticked flag becomes a
     * row listing the names whose flags are true. Callers must have created subSkillList first.
     */
    private void refreshSelectedSubkill() {
        if (subSkillList.size() > 0) {
            LLSelectedSubSkillArea.removeAllViews();
            // Set once any skill has a ticked flag and never reset inside the loop. The card's
            // visibility after the loop therefore shows whether any skill had one.
            boolean isViewShown = false;
            for (String skillName : subSkillList.keySet()) {
                try {
                    JSONArray booleanList = subSkillList.get(skillName).getJSONArray(1);
                    View view = LayoutInflater.from(IndividualLearningPlan.this).inflate(R.layout.only_text_lay, null);
                    view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    TextView txtSubSkillArea = view.findViewById(R.id.onlyTxt);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(skillName + " :- ");
                    for (int i = 0; i < booleanList.length(); i++) {
                        boolean isChecked = booleanList.getBoolean(i);
                        if (isChecked) {
                            isViewShown = true;
                            // Flags and names share indexes, so flags [true,false,true] list the
                            // names at index 0 and 2.
                            stringBuilder.append("\n\t\t" + subSkillList.get(skillName).getJSONArray(0).getString(i));
                        }
                    }
                    // A row is added only if something was appended after the "title :- " prefix,
                    // which means at least one flag was true.
                    if (stringBuilder.length() > (skillName + " :- ").length()) {
                        txtSubSkillArea.setText(stringBuilder.toString());
                        LLSelectedSubSkillArea.addView(view);
                    }
                    if (isViewShown) {
                        cvSubSkillsSelected.setVisibility(View.VISIBLE);
                    } else {
                        cvSubSkillsSelected.setVisibility(View.GONE);
                    }
                    LLSelectedSubSkillArea.invalidate();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty map leaves no skills to show, so the summary card is hidden.
            cvSubSkillsSelected.setVisibility(View.GONE);
        }
    }

}
