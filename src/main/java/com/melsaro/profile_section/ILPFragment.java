/*
 * Shows a student's individual learning plan entries in one list that switches between the
 * student's own entries and entries written by teachers, both loaded by a single server request.
 * Student entries are added or edited in a full-screen dialog whose skill checkboxes fill
 * subSkillList, a map from skill area name to a two-part JSONArray: index 0 holds sub-skill labels
 * and index 1 holds matching selection flags, taken from the sub_skill.json asset. The fields
 * from, ilp_id and the dialog's views are shared state: onClick or an edit callback sets them, and
 * validation and addEditStudentData read them later, so openAddDialog must run before any dialog
 * handler fires. Each load ends by clicking the student tab, which rebuilds its adapter over the
 * fresh list. The search box filters whichever tab's header is visible.
 */
package com.melsaro.profile_section;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsaro.Interface_list.ResultReceiver;
import com.melsaro.R;
import com.melsaro.activity.IndividualLearningPlan;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fragment that hosts the two list tabs, the add and edit dialog, the teacher view dialog and the
 * search filter. It handles clicks for both its own layout and the add dialog's views through one
 * onClick.
 */
public class ILPFragment extends Fragment implements View.OnClickListener {

    /**
     * from is "Add" or "Edit" and decides in validation whether a new record is created or ilp_id
     * is sent for an update. The other strings are copied from the row being edited and put back
     * into the dialog by setTexts.
     */
    String from ="", currentDateandTime = "", ilp_id= "", skill_area = "", what_did_you = "",
            how_did_this = "", comments = "", score = "", total_score ="";

    /**
     * Keyed by skill area name, each value is [labels, flags]. It stays null until the first area
     * is ticked, and it is cleared, not nulled, when a dialog opens for add or edit.
     */
    HashMap<String, JSONArray> subSkillList;
    /**
     * Area names in the order they were ticked, kept alongside subSkillList and handed to the
     * sub-skill adapter.
     */
    ArrayList<String> subSkillNameList;
    Preferences preferences;
    /**
     * Both lists are replaced with new objects at the start of every load and filled newest-first,
     * because each parsed row is inserted at index 0.
     */
    ArrayList<ILP_student_list_model> ilp_student_data_list = new ArrayList<>();
    ArrayList<ILP_teacher_list_model> ilp_teacher_data_list = new ArrayList<>();
    RecyclerView policy_recycler,subSkillRecycler;
    EditText etWhatDidYouDo,etHowDidThis,etComments,etScoreObtained,edtSearch;
    TextView txtSave,stu_txt,tea_txt,txtdate;
    CheckBox cbReadingSkill,cbWritingSkill,cbListeningSkill,cbSpeakingSkill,cbGrammarSkill,
            cbVocabularySkill,cbLearnerTrainingSkill;
    CardView crdSave,crdCancel,student_header_recy,teacher_header_recy;
    CardView student_led,teacher_led;
    private LinearLayout LLSelectedSubSkillArea;
    LinearLayout cvSubSkills;
    private LinearLayout cvSubSkillsSelected;
    private SwipeRefreshLayout swipeToRefresh;
    Dialog Adddialog;
    RelativeLayout no_record_found,add_student;
    ProgDialog progDialog;
    ConnectionDetector connectionDetector;
    ImageView ivBackHeaderCourse,iv_close;
    LinearLayout crddate;
    View titleTableLineUp;
    /**
     * Parsed again from the asset each time the dialog opens, so flags changed in one dialog do
     * not carry over into the next.
     */
    JSONObject ilp_sub_skill_text;
    /**
     * Maps class names to class ids and is read in reverse to find a teacher entry's class name.
     * It can be null, and that case shows "-".
     */
    HashMap<String, String> classNameIdMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_ilp, container, false);
        // Views must be bound before init, because init sets the list's layout manager and may
        // start a load whose callback touches those views.
        findViewByid(v);
        init(v);
        setListner(v);
        addTextChangeListner(v);

        return v;

    }

    public void findViewByid(View v) {

        policy_recycler = (RecyclerView) v.findViewById(R.id.policy_recycler);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        add_student = v.findViewById(R.id.add_student);
        stu_txt = v.findViewById(R.id.stu_txt);
        tea_txt = v.findViewById(R.id.tea_txt);
        student_led = v.findViewById(R.id.student_led);
        teacher_led = v.findViewById(R.id.teacher_led);
        no_record_found = v.findViewById(R.id.no_record_found);
        titleTableLineUp = v.findViewById(R.id.titleTableLineUp);
        teacher_header_recy  = v.findViewById(R.id.teacher_header_recy);
        student_header_recy = v.findViewById(R.id.student_header_recy);
        swipeToRefresh = v.findViewById(R.id.swipeToRefresh);
        // The user must pull this far before the refresh listener fires.
        swipeToRefresh.setDistanceToTriggerSync(400);
        swipeToRefresh.setColorSchemeResources(R.color.blue);

    }

    private void init(View v) {
        // Forces left-to-right layout by giving the configuration of the Resources this fragment
        // uses an English locale, then applies the change straight away.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        connectionDetector = new ConnectionDetector(getActivity());
        progDialog = new ProgDialog(getActivity());
        preferences = new Preferences(getActivity());

        try {
            Gson gson = new Gson();
            // Reads the stored class map back from JSON. Gson yields null for a null string, and a
            // malformed string is caught here, so either way the map stays null and class names
            // show as "-".
            classNameIdMap = gson.fromJson(preferences.getStringData("class_list_map"),
                    new TypeToken<HashMap<String, String>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        policy_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list is only fetched when a network is present; otherwise the connection error
        // dialog is shown and the list stays empty.
        if (connectionDetector.isNetworkAvailable()) {
            getIlpStudentDataList();
        } else {
            connectionDetector.error_Dialog();
        }
    }


    private void setListner(View v) {
        add_student.setOnClickListener(this);
        student_led.setOnClickListener(this);
        teacher_led.setOnClickListener(this);

        // Pull-to-refresh reloads both lists. The spinner is stopped at once because the load
        // shows its own progress dialog.
        swipeToRefresh.setOnRefreshListener(() -> {
            if (connectionDetector.isNetworkAvailable()) {
                getIlpStudentDataList();
            } else {
                connectionDetector.error_Dialog();
            }
            swipeToRefresh.setRefreshing(false);
        });
    }

    private void addTextChangeListner(View v) {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is blank after trimming becomes "", which restores the full list.
                // Other text is passed untrimmed, so any leading or trailing spaces take part in
                // the match.
                if (!s.toString().trim().isEmpty()) {
                    filter(s.toString());
                } else {
                    filter("");
                }
            }
        });
        // The student tab is shown first, so the teacher table heading starts hidden.
        titleTableLineUp.setVisibility(View.GONE);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // One handler serves the tabs, the add button and every dialog control. The dialog's ids
        // only reach it after setListnerdialog has attached this fragment to the current dialog's
        // views.
        switch (v.getId()) {

            case R.id.add_student:
                // Clears the earlier dialog's selections so a new entry starts with no areas
                // ticked. An empty ilp_id and from "Add" make validation take the create path.
                if (subSkillNameList != null) subSkillNameList.clear();
                if (subSkillList != null) subSkillList.clear();
                ilp_id = "";
                from = "Add";
                openAddDialog(true);
                break;

            case R.id.crdCancel:
                Adddialog.cancel();
                break;
            case R.id.crdSave:
                validation();

                break;


            case R.id.cbGrammarSkill:
                // When the click fires, isChecked already holds the new state. isFrom 0 marks a
                // user action, so the asset's default flags are kept and the checkbox is not set
                // again.
                addRemovedatafromList("Grammar", cbGrammarSkill.isChecked(), 0, new JSONArray());
                break;


            case R.id.cbLearnerTrainingSkill:
                addRemovedatafromList("Learner Training", cbLearnerTrainingSkill.isChecked(), 0, new JSONArray());
                break;


            case R.id.cbListeningSkill:
                addRemovedatafromList("Listening", cbListeningSkill.isChecked(), 0, new JSONArray());
                break;

            case R.id.cbReadingSkill:
                addRemovedatafromList("Reading", cbReadingSkill.isChecked(), 0, new JSONArray());
                break;

            case R.id.cbSpeakingSkill:
                addRemovedatafromList("Speaking", cbSpeakingSkill.isChecked(), 0, new JSONArray());
                break;


            case R.id.cbVocabularySkill:
                addRemovedatafromList("Vocabulary", cbVocabularySkill.isChecked(), 0, new JSONArray());
                break;


            case R.id.cbWritingSkill:
                addRemovedatafromList("Writing", cbWritingSkill.isChecked(), 0, new JSONArray());
                break;


            case R.id.student_led:
                student_header_recy.setVisibility(View.VISIBLE);
                add_student.setVisibility(View.VISIBLE);
                teacher_header_recy.setVisibility(View.GONE);
                titleTableLineUp.setVisibility(View.GONE);

                // An empty list shows the placeholder instead of the recycler.
                if (ilp_student_data_list.size() <= 0) {
                    no_record_found.setVisibility(View.VISIBLE);
                    policy_recycler.setVisibility(View.GONE);
                } else {
                    no_record_found.setVisibility(View.GONE);
                    policy_recycler.setVisibility(View.VISIBLE);
                }


                // A new adapter is built over the current list on every tab click. Because each
                // load replaces the list object, clicking here after a load binds the fresh data.
                Ilp_student_list_adapter ilp_student_list_adapter = new Ilp_student_list_adapter(getActivity(), ilp_student_data_list, new ILP_Student() {
                    @Override
                    public void Edit_student_data(int pos) {

                        Intent intent = new Intent(getActivity(), IndividualLearningPlan.class);
                        from = "Edit";
                        // The row's id is kept so addEditStudentData can send it as ilp_id. The
                        // other copied fields prefill the dialog through setTexts.
                        ilp_id = ilp_student_data_list.get(pos).getId();
                        skill_area = ilp_student_data_list.get(pos).getSkill_area();
                        what_did_you = ilp_student_data_list.get(pos).getWhat_did_you_do();
                        how_did_this = ilp_student_data_list.get(pos).getHow_did_this_help();
                        comments = ilp_student_data_list.get(pos).getComments();
                        score = ilp_student_data_list.get(pos).getScore();
                        total_score = ilp_student_data_list.get(pos).getTotal_score();
                        // Clearing first lets setTexts rebuild the selections only from the saved
                        // skill_area of this row.
                        if (subSkillNameList != null) subSkillNameList.clear();
                        if (subSkillList != null) subSkillList.clear();

                        openAddDialog(false);
                    }

                    @Override
                    public void Delete_student_data(int pos) {
                        // The record itself is passed along; the delete callback removes it by
                        // object, not by position.
                        deleteStudentData(ilp_student_data_list.get(pos), pos);
                    }
                });

                policy_recycler.setAdapter(ilp_student_list_adapter);
                // The chosen tab gets the highlight card colour and white text, and the other tab
                // is dimmed. The teacher branch mirrors this.
                student_led.setCardBackgroundColor(getResources().getColor(R.color.mix_red));
                teacher_led.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                stu_txt.setTextColor(getResources().getColor(R.color.white));
                tea_txt.setTextColor(getResources().getColor(R.color.more_light_jambli));

                break;

            case R.id.teacher_led:
                // Teacher entries are read-only here: the add button is hidden, and tapping a row
                // opens the view dialog.
                student_header_recy.setVisibility(View.GONE);
                add_student.setVisibility(View.GONE);

                titleTableLineUp.setVisibility(View.VISIBLE);
                teacher_header_recy.setVisibility(View.VISIBLE);

                // Same empty-list check as the student tab, applied to the teacher list.
                if (ilp_teacher_data_list.size() <= 0) {
                    no_record_found.setVisibility(View.VISIBLE);
                    policy_recycler.setVisibility(View.GONE);
                } else {
                    no_record_found.setVisibility(View.GONE);
                    policy_recycler.setVisibility(View.VISIBLE);
                }


                Ilp_teacher_list_adapter ilp_teacher_list_adapter = new Ilp_teacher_list_adapter(getActivity(), ilp_teacher_data_list, new ILP_Student_view() {
                    @Override
                    public void View_student_data(ILP_teacher_list_model ilp_teacher_list_model) {
                        openDialogBox(ilp_teacher_list_model,1);
                    }
                });

                policy_recycler.setAdapter(ilp_teacher_list_adapter);
                teacher_led.setCardBackgroundColor(getResources().getColor(R.color.mix_red));
                student_led.setCardBackgroundColor(getResources().getColor(R.color.light_white_assessment));
                stu_txt.setTextColor(getResources().getColor(R.color.more_light_jambli));
                tea_txt.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }

    /**
     * Builds a new Dialog on each open and rebinds every dialog field to its views. inits must run
     * before setTexts, because restoring areas reads ilp_sub_skill_text. The dialog cannot be
     * dismissed by back or outside touch, so only cancel, close or a successful save closes it.
     */
    private void openAddDialog(boolean isEmpty) {
        Adddialog = new Dialog(getActivity(),
                R.style.AppTheme);
        Adddialog.setContentView(R.layout.activity_ilp);

        Adddialog.setCanceledOnTouchOutside(false);
        Adddialog.setCancelable(false);
        findViewByids(Adddialog);
        inits(Adddialog);
        // isEmpty false means editing: the saved row's values are put into the views before the
        // listeners are attached.
        if(!isEmpty) setTexts();
        setListnerdialog(Adddialog);

        Adddialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        Adddialog.show();
    }

    /**
     * Turns the saved skill_area JSON back into a map and re-adds each area with its saved flags
     * through addRemovedatafromList with isFrom 1, which also ticks that area's checkbox.
     */
    private void setTexts() {
        if (!TextUtils.isEmpty(skill_area)) {
            Gson gson = new Gson();
            HashMap<String, JSONArray> tempMap = gson.fromJson(skill_area,
                    new TypeToken<HashMap<String, JSONArray>>() {
                    }.getType());
            ArrayList<String> tempNameList = new ArrayList<>(tempMap.keySet());
            for (int i = 0; i < tempNameList.size(); i++) {

                JSONArray tempJArray = tempMap.get(tempNameList.get(i));
                addRemovedatafromList(tempNameList.get(i), true,1, tempJArray);
            }
        }

        // In edit mode the save button shows the update label.
        txtSave.setText(getResources().getString(R.string.update_btn_text));
        etHowDidThis.setText(how_did_this);
        etWhatDidYouDo.setText(what_did_you);
        etComments.setText(comments);
        // The score watcher is only added later in setListnerdialog, so filling the saved score
        // here does not run the range check.
        etScoreObtained.setText(score);
    }

    /**
     * Adds or removes one skill area in subSkillList and subSkillNameList, then redraws the
     * selected summary and the sub-skill list. isFrom 1 means a saved entry is being restored: its
     * flags replace the asset defaults and its checkbox is ticked in code.
     */
    private void addRemovedatafromList(String name, boolean checkboxIsChecked, int isFrom, JSONArray tempJSONArray) {

        try {
            // An unticked checkbox drops the area from both collections.
            if (subSkillList != null && !checkboxIsChecked) {
                subSkillList.remove(name);
                subSkillNameList.remove(name);
            } else {
                if (subSkillList == null) {
                    subSkillList = new HashMap<String, JSONArray>();
                    subSkillNameList = new ArrayList<>();
                }
                // Ticking an area that is already present leaves its current flags as they are.
                if (!subSkillList.containsKey(name)) {
                    // The value is the array held inside ilp_sub_skill_text. An area name missing
                    // from the asset throws JSONException, which is caught, so that area is simply
                    // not added.
                    subSkillList.put(name, ilp_sub_skill_text.getJSONArray(name));
                    if (isFrom == 1) {
                        // replace the selection flags with the saved ones
                        JSONArray tempJA = subSkillList.get(name);
                        // Worked example with the two-part layout: [labels, defaults] becomes
                        // [labels] after remove(1), and put(1, saved) then appends, giving
                        // [labels, saved].
                        tempJA.remove(1);
                        tempJA.put(1, tempJSONArray);
                        subSkillList.put(name, tempJA);
                    }
                    subSkillNameList.add(name);
                }
            }

            // The summary is redrawn after every add or remove so it matches the flags.
            refreshSelectedSubkill();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setChecked does not fire the click listener, and while restoring the listeners are not
        // attached yet anyway, so ticking here does not call this method again.
        if (isFrom == 1) {
            switch (name) {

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

        // With no areas left, both sub-skill cards are hidden and the summary rows are removed.
        if (subSkillList == null || subSkillList.size() == 0) {
            cvSubSkills.setVisibility(View.GONE);
            cvSubSkillsSelected.setVisibility(View.GONE);
            LLSelectedSubSkillArea.removeAllViews();
        } else {
            cvSubSkills.setVisibility(View.VISIBLE);

            // A new adapter is built on every change. Its callback hands back the updated map,
            // which becomes subSkillList, and the summary is redrawn from it.
            ilp_sub_skill_adapter adapter = new ilp_sub_skill_adapter(getActivity(), subSkillList, subSkillNameList, new ResultReceiver<HashMap<String, JSONArray>>() {
                @Override
                public void response(HashMap<String, JSONArray> object) {
                    subSkillList = object;
                    refreshSelectedSubkill();
                }
            });

            subSkillRecycler.setAdapter(adapter);
            subSkillRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            subSkillRecycler.setNestedScrollingEnabled(false);
        }


    }

    /**
     * Rebuilds the summary with one row per area that has at least one true flag. Each label is
     * taken from index 0 at the same position as its true flag at index 1. Example: area "Reading"
     * with labels [A, B, C] and flags [true, false, true] builds "Reading :- A\nC", which shows
     * title "Reading" and description "A\nC". Expects subSkillList to be non-null.
     */
    private void refreshSelectedSubkill() {
        if (subSkillList.size() > 0) {
            LLSelectedSubSkillArea.removeAllViews();
            // The flag carries across areas, so the selected card becomes visible once any area
            // has a true flag and stays visible for the rest of the loop.
            boolean isAnySkillSelected = false;
            for (String key : subSkillList.keySet()) {
                try {
                    // Index 1 holds the flags; a missing or malformed entry throws and skips only
                    // this area.
                    JSONArray tempJA = subSkillList.get(key).getJSONArray(1);

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.only_text_lay, null);
                    view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    final TextView txt = view.findViewById(R.id.onlyTxt);
                    final TextView txtD = view.findViewById(R.id.descriptionTxt);

                    StringBuilder titleText = new StringBuilder().append(key + " :- ");

                    txt.setText(key);

                    // Flags and labels share indexes, so position i of the flags selects label i.
                    for (int i = 0; i < tempJA.length(); i++) {
                        if (tempJA.getBoolean(i)) {
                            isAnySkillSelected = true;

                            // A newline goes before every chosen label except the first one chosen.
                            if(titleText.length() == (key + " :- ").length()) {
                                titleText.append(subSkillList.get(key).getJSONArray(0).getString(i));
                            } else {
                                titleText.append ("\n" + subSkillList.get(key).getJSONArray(0).getString(i));
                            }
                        }
                    }

                    // If the text is longer than the bare prefix, at least one label was appended;
                    // areas with every flag false add no row.
                    if (titleText.length() > (key + " :- ").length()) {
                        // Splitting on the separator gives the area name as part 0 and the joined
                        // labels as part 1.
                        String[] arr = titleText.toString().split(" :- ");
                        txt.setText(arr[0]);
                        txtD.setText(arr[1]);

                        LLSelectedSubSkillArea.addView(view);
                    }

                    // Set on each pass, but since the flag never goes back to false, the final
                    // state reflects every area seen so far.
                    if (isAnySkillSelected)
                        cvSubSkillsSelected.setVisibility(View.VISIBLE);
                    else cvSubSkillsSelected.setVisibility(View.GONE);

                    LLSelectedSubSkillArea.invalidate();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty map means nothing is selected, so the summary card is hidden.
            cvSubSkillsSelected.setVisibility(View.GONE);
        }

    }

    /**
     * Points the shared dialog fields at the views of the dialog just built, replacing any
     * references to an earlier dialog.
     */
    private void findViewByids(Dialog Adddialog) {
        etWhatDidYouDo = (EditText) Adddialog.findViewById(R.id.etWhatDidYouDo);
        etHowDidThis = (EditText) Adddialog.findViewById(R.id.etHowDidThis);
        etComments = (EditText) Adddialog.findViewById(R.id.etComments);
        etScoreObtained = (EditText) Adddialog.findViewById(R.id.etScoreObtained);
        txtSave = (TextView) Adddialog.findViewById(R.id.txtSave);
        txtdate = (TextView) Adddialog.findViewById(R.id.txtdate);
        subSkillRecycler = (RecyclerView) Adddialog.findViewById(R.id.subSkillRecycler);

        crdSave = (CardView) Adddialog.findViewById(R.id.crdSave);
        crdCancel = (CardView) Adddialog.findViewById(R.id.crdCancel);

        cbReadingSkill = Adddialog.findViewById(R.id.cbReadingSkill);
        cbWritingSkill = Adddialog.findViewById(R.id.cbWritingSkill);
        cbListeningSkill = Adddialog.findViewById(R.id.cbListeningSkill);
        cbSpeakingSkill = Adddialog.findViewById(R.id.cbSpeakingSkill);
        cbGrammarSkill = Adddialog.findViewById(R.id.cbGrammarSkill);
        cbVocabularySkill = Adddialog.findViewById(R.id.cbVocabularySkill);
        cbLearnerTrainingSkill = Adddialog.findViewById(R.id.cbLearnerTrainingSkill);
        iv_close = Adddialog.findViewById(R.id.iv_close);

        cvSubSkills = Adddialog.findViewById(R.id.cvSubSkills);
        cvSubSkillsSelected = Adddialog.findViewById(R.id.cvSubSkillsSelected);
        LLSelectedSubSkillArea = Adddialog.findViewById(R.id.LLSelectedSubSkillArea);


    }

    /**
     * Loads the sub-skill definitions from the app's asset for each new dialog. On a parse failure
     * the field keeps whatever it held before.
     */
    private void inits(Dialog Adddialog) {
        try {
            ilp_sub_skill_text = new JSONObject(Utils
                    .getAssetJsonData(getActivity(), "sub_skill.json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the checkbox, save and cancel clicks to onClick, and makes the close icon act as
     * cancel.
     */
    private void setListnerdialog(Dialog Adddialog) {

        cbReadingSkill.setOnClickListener(this);
        cbWritingSkill.setOnClickListener(this);
        cbListeningSkill.setOnClickListener(this);
        cbSpeakingSkill.setOnClickListener(this);
        cbGrammarSkill.setOnClickListener(this);
        cbVocabularySkill.setOnClickListener(this);
        cbLearnerTrainingSkill.setOnClickListener(this);

        crdSave.setOnClickListener(this);
        crdCancel.setOnClickListener(this);

        iv_close.setOnClickListener(view -> crdCancel.performClick());
        etScoreObtained.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks each change to the score: when IndividualLearningPlan.isScoreOutOfRange
                // returns true, a toast is shown and the field is cleared. Clearing calls this
                // method again with empty text, which the isEmpty check passes over.
                if (!s.toString().isEmpty()) {
                    if (IndividualLearningPlan.isScoreOutOfRange(s.toString())) {
                        Toast.makeText(getActivity(), "Please add proper ILP rating", Toast.LENGTH_SHORT).show();
                        etScoreObtained.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Stops at the first failed check and shows a toast for it. The order is: some area ticked,
     * subSkillList present, every area has at least one sub-skill chosen, then the three text
     * fields (trimmed) and the score (not trimmed). If all pass, the request is sent as create or
     * update.
     */
    private void validation() {
        if (!cbReadingSkill.isChecked() && !cbWritingSkill.isChecked() && !cbListeningSkill.isChecked()
                && !cbSpeakingSkill.isChecked() && !cbGrammarSkill.isChecked()
                && !cbVocabularySkill.isChecked() && !cbLearnerTrainingSkill.isChecked()) {
            Toast.makeText(getActivity(), "Please Select Skill Area", Toast.LENGTH_SHORT).show();
            return;
        } else if (subSkillList == null) {
            Toast.makeText(getActivity(), "Please Select Sub Skill Area", Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> tempKeyList = new ArrayList<>(subSkillList.keySet());
        for (int i = 0; i < tempKeyList.size(); i++) {
            JSONArray tempJA = subSkillList.get(tempKeyList.get(i));
            try {
                // Tests the flags' JSON text, so "[false,true]" passes and "[false,false]" stops
                // with that area's name in the message.
                if (!tempJA.getJSONArray(1).toString().contains("true")) {
                    Toast.makeText(getActivity(), "Please Select Sub Skill Area of " + tempKeyList.get(i), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (etWhatDidYouDo.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter what did you do", Toast.LENGTH_SHORT).show();

        } else if (etHowDidThis.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter how did this help you", Toast.LENGTH_SHORT).show();

        } else if (etComments.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter comments", Toast.LENGTH_SHORT).show();

        } else if (etScoreObtained.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Please enter your ILP rate", Toast.LENGTH_SHORT).show();

        } else {
            // Only from "Add" creates a record; any other value, set to "Edit" by the edit
            // callback, sends ilp_id as an update.
            if (from.equalsIgnoreCase("Add")) {
                addEditStudentData(true);
            } else {
                addEditStudentData(false);
            }
        }
    }


    /**
     * Builds the request body from the dialog fields and the stored student id and posts it to the
     * shared add, edit and delete endpoint. On success the dialog closes and both lists reload; on
     * failure the dialog stays open so the user can retry.
     */
    private void addEditStudentData(boolean isNew) {

        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                // Only the flag arrays are sent, in the form that setTexts reads back on edit.
                jsonObject.accumulate("skill_area", getSkillsData());
                jsonObject.accumulate("how_did_this_help", etHowDidThis.getText().toString().trim());
                jsonObject.accumulate("what_did_you_do", etWhatDidYouDo.getText().toString().trim());
                jsonObject.accumulate("comments", etComments.getText().toString().trim());
                jsonObject.accumulate("score", etScoreObtained.getText().toString().trim());
                // Every save sends the fixed number 10, whatever total_score the edited row held.
                jsonObject.accumulate("total_score", 10);

                // ilp_id is added only for updates; without it the same endpoint creates a record.
                if (!isNew) {
                    jsonObject.accumulate("ilp_id", ilp_id);
                }

                Json json = new Json(API.ADD_EDIT_DELETE_ILP_STUDENT_DATA,
                        preferences.getSessionPost(jsonObject), response -> {
                    progDialog.ProgressDialogStop();
                    try {
                        Timber.e("Response_Add_Student_Data " + response.toString());
                        if (response.getBoolean("success")) {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            Adddialog.dismiss();
                            getIlpStudentDataList();
                        } else {
                            // Android's org.json returns an object value as its JSON text, so a
                            // leading "{" means the message is a map of field names to message
                            // arrays. The first message of the first key is shown.
                            if (response.getString("message").startsWith("{")) {
                                JSONObject tempJO = response.getJSONObject("message");
                                Iterator<String> iterator = tempJO.keys();
                                Toast.makeText(getActivity(), tempJO.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }, error -> {
                    progDialog.ProgressDialogStop();
                    // The toast is skipped once the fragment is detached, since there is no
                    // context to show it in.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                });

                AppController.getInstance().addToRequestQueue(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            connectionDetector.error_Dialog();
        }

    }


    /**
     * Keeps only index 1, the flags, of each area and drops the labels before serializing with
     * Gson. Example: {Reading: [labels, flags]} becomes {Reading: flags}.
     */
    private String getSkillsData() {
        HashMap<String, JSONArray> tempMap = new HashMap<>();
        ArrayList<String> tempKeyList = new ArrayList<>(subSkillList.keySet());
        for (int i = 0; i < tempKeyList.size(); i++) {
            JSONArray tempJ = subSkillList.get(tempKeyList.get(i));
            try {
                tempMap.put(tempKeyList.get(i), tempJ.getJSONArray(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Gson gson = new Gson();
        String tempString = gson.toJson(tempMap, new TypeToken<HashMap<String, JSONArray>>() {
        }.getType());

        return tempString;
    }

    /**
     * Fetches both the student entries and the teacher entries for the stored student id in one
     * GET request. Rows are parsed into the two lists, newest-first, and the student tab is then
     * clicked to rebind the recycler.
     */
    private void getIlpStudentDataList() {
        progDialog.ProgressDialogStart();
        swipeToRefresh.setRefreshing(false);
        // Lists are replaced before the request, so the tabs and the search filter see empty lists
        // until the response is parsed.
        ilp_student_data_list = new ArrayList<>();
        ilp_teacher_data_list = new ArrayList<>();

        Json json = new Json(API.GET_ILP_STUDENT_DATA_LIST + "?student_id=" + preferences.getStringData("student_id")
                + preferences.getSessionGet(),
                response -> {
                    progDialog.ProgressDialogStop();
                    Timber.d(response.toString());

                    try {
                        if (response.getBoolean("success")) {

                            JSONArray resultArray = response.getJSONArray("result");
                            JSONArray teacherArray = response.getJSONArray("teacher_ilps");

                            // These visibility settings are worked out again by the student tab
                            // click that follows parsing.
                            if (resultArray.length() != 0) {
                                no_record_found.setVisibility(View.GONE);
                                policy_recycler.setVisibility(View.VISIBLE);
                                // Each row is inserted at index 0, so a server order of A, B, C is
                                // shown as C, B, A.
                                for (int i = 0; i < resultArray.length(); i++) {
                                    JSONObject mainObj = resultArray.getJSONObject(i);

                                    final String ilpID = mainObj.getString("id");

                                    final String skillArea = mainObj.getString("skill_area");
                                    final String whatDidYouDo = mainObj.getString("what_did_you_do");
                                    final String howDidYouDo = mainObj.getString("how_did_this_help");
                                    final String score = mainObj.getString("score");
                                    final String totalScore = mainObj.getString("total_score");
                                    final String recordDate = mainObj.getString("record_date");
                                    final String comments = mainObj.getString("comments");

                                    ILP_student_list_model ilp = new ILP_student_list_model(
                                            ilpID,
                                            skillArea,
                                            whatDidYouDo,
                                            howDidYouDo,
                                            score,
                                            totalScore,
                                            recordDate,
                                            comments);
                                    // Any missing key throws and ends parsing in the catch below.
                                    // Rows already added stay in the list.
                                    ilp_student_data_list.add(0, ilp);

                                }
                            }

                            if (teacherArray.length() != 0) {

                                for (int i = 0; i < teacherArray.length(); i++) {
                                    JSONObject mainObj = teacherArray.getJSONObject(i);

                                    final String id = mainObj.getString("id");
                                    final String learning_style = mainObj.getString("learning_style");
                                    final String next_review_date = mainObj.getString("next_review_date");
                                    final String useful_ways = mainObj.getString("useful_ways");
                                    final String strengths = mainObj.getString("strengths");
                                    final String weakness = mainObj.getString("weakness");
                                    final String end_target = mainObj.getString("end_target");
                                    final String created_at = mainObj.getString("created_at");
                                    final String updated_at = mainObj.getString("updated_at");
                                    // class_id and teacher_id may be absent and then default to
                                    // empty strings; current_date is read through the Utils
                                    // helper.
                                    final String classId = mainObj.has("class_id") ? mainObj.getString("class_id") : "";
                                    final String teacherId = mainObj.has("teacher_id") ? mainObj.getString("teacher_id") : "";
                                    final String currentDate = Utils.checkStringValueInJsonObject(mainObj, "current_date");

                                    // The class name comes from a reverse lookup of classId in
                                    // classNameIdMap, with "-" when the map is null or holds no
                                    // such id.
                                    ILP_teacher_list_model ilp = new ILP_teacher_list_model(
                                            id,
                                            learning_style,
                                            next_review_date,
                                            useful_ways,
                                            strengths,
                                            weakness,
                                            end_target,
                                            created_at,
                                            updated_at,
                                            classId,
                                            classNameIdMap == null ? "-" : (
                                                    (classNameIdMap.containsValue(classId)) ?
                                                    Utils.getKeyByValue(classNameIdMap,classId) : "-"
                                            ),
                                            teacherId,
                                            currentDate
                                    );

                                    ilp_teacher_data_list.add(0, ilp);
                                }
                            }

                        } else {
                            // A failed response shows the placeholder and the server message,
                            // decoded the same way as in addEditStudentData.
                            no_record_found.setVisibility(View.VISIBLE);
                            policy_recycler.setVisibility(View.GONE);

                            if (response.getString("message").startsWith("{")) {
                                JSONObject jo = response.getJSONObject("message");
                                Iterator<String> iterator = jo.keys();
                                Toast.makeText(getActivity(), jo.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs on both success and failure, so the view always returns to the student
                    // tab with a fresh adapter. It does not run in the network error callback.
                    student_led.performClick();

                }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(json);

    }


    /**
     * Asks for confirmation, then posts the record's own stored values with is_delete set to the
     * shared endpoint. The confirm text is placed on the dialog's negative button and the cancel
     * text on the positive one.
     */
    private void deleteStudentData(ILP_student_list_model ilp_student_list_model, int index) {

        new MaterialAlertDialogBuilder(getActivity())
                .setTitle("Delete Record")
                .setCancelable(false)
                .setMessage("Are you sure you want to delete?")
                .setNegativeButton(getResources().getString(R.string.yes), (dialog, which) -> {
                    dialog.dismiss();
                    if (connectionDetector.isNetworkAvailable()) {
                        progDialog.ProgressDialogStart();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                            jsonObject.accumulate("skill_area", ilp_student_list_model.getSkill_area());
                            jsonObject.accumulate("how_did_this_help", ilp_student_list_model.getHow_did_this_help());
                            jsonObject.accumulate("what_did_you_do", ilp_student_list_model.getWhat_did_you_do());
                            jsonObject.accumulate("comments", ilp_student_list_model.getComments());
                            jsonObject.accumulate("score", ilp_student_list_model.getScore());
                            jsonObject.accumulate("total_score", ilp_student_list_model.getTotal_score());
                            jsonObject.accumulate("ilp_id", ilp_student_list_model.getId());
                            // With ilp_id, this flag tells the shared endpoint to delete the
                            // record instead of saving it.
                            jsonObject.accumulate("is_delete", true);

                            Json json = new Json(API.ADD_EDIT_DELETE_ILP_STUDENT_DATA,
                                    preferences.getSessionPost(jsonObject), response -> {
                                progDialog.ProgressDialogStop();
                                try {

                                    if (response.getBoolean("success")) {
                                        // On success the row is removed locally and the bound
                                        // adapter is refreshed, without reloading from the server.
                                        // index is the row's place in the list shown, which a
                                        // search may have narrowed: the record is removed by itself.
                                        ilp_student_data_list.remove(ilp_student_list_model);
                                        ((Ilp_student_list_adapter) policy_recycler.getAdapter()).ilp_student_data_list.remove(ilp_student_list_model);
                                        // Redraws the rows with the record gone.
                                        policy_recycler.getAdapter().notifyDataSetChanged();
                                    } else {
                                        if (response.getString("message").startsWith("{")) {
                                            JSONObject jo = response.getJSONObject("message");
                                            Iterator<String> iterator = jo.keys();
                                            Toast.makeText(getActivity(), jo.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }, error -> {
                                progDialog.ProgressDialogStop();
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Please try again...", Toast.LENGTH_SHORT).show();
                                }
                            });

                            AppController.getInstance().addToRequestQueue(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        connectionDetector.error_Dialog();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .create().show();

    }

    public void viewTeacherData(ILP_teacher_list_model ilp_teacher_list_model) {

    }

    /**
     * Opens a read-only, full-screen view of one teacher entry. Text fields are disabled and made
     * non-focusable so they can be read but not edited. Only type 1, which every caller here
     * passes, fills the views; the student name comes from the stored preference.
     */
    private void openDialogBox(Object ob, int type){
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_teacher_ilp);

        dialog.findViewById(R.id.txtdate).setEnabled(false);
        dialog.findViewById(R.id.txtdate).setEnabled(false);
        dialog.findViewById(R.id.txtdate).setEnabled(false);

        TextView next_review_date = (TextView) dialog.findViewById(R.id.txtdate);
        TextView class_name = (TextView) dialog.findViewById(R.id.txtclass);
        TextView student_name = (TextView) dialog.findViewById(R.id.txtstudent);
        TextView learning_style = (TextView) dialog.findViewById(R.id.txtlearning);
        EditText useful_ways = (EditText) dialog.findViewById(R.id.edtUsefull);
        CardView crdCancel = (CardView) dialog.findViewById(R.id.crdCancel);

        useful_ways.setEnabled(false);
        useful_ways.setFocusable(false);
        learning_style.setSelected(true);

        EditText strengths = (EditText) dialog.findViewById(R.id.edtStrengths);
        strengths.setEnabled(false);
        strengths.setFocusable(false);
        EditText weakness = (EditText) dialog.findViewById(R.id.edtweekness);
        weakness.setEnabled(false);
        weakness.setFocusable(false);
        EditText end_target = (EditText) dialog.findViewById(R.id.edtEndOfTarget);
        end_target.setEnabled(false);
        end_target.setFocusable(false);

        switch (type) {
            case 0:
                ILP_teacher_list_model teacher_list_model = (ILP_teacher_list_model) ob;
                break;

            case 1:
                ILP_teacher_list_model ilp_teacher_list_model = (ILP_teacher_list_model) ob;

                next_review_date.setText(ilp_teacher_list_model.getNext_review_date());
                class_name.setText(ilp_teacher_list_model.getClassName());
                student_name.setText(preferences.getStringData("name"));
                learning_style.setText(ilp_teacher_list_model.getLearning_style());
                useful_ways.setText(ilp_teacher_list_model.getUseful_ways());
                strengths.setText(ilp_teacher_list_model.getStrengths());
                weakness.setText(ilp_teacher_list_model.getWeakness());
                end_target.setText(ilp_teacher_list_model.getEnd_target());
                break;
        }

        // Closing only dismisses the dialog; nothing is saved.
        crdCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
    }

    /**
     * Handles the result of the edit activity opened from the search list with request code 100.
     * The list reloads only when the result is OK and the "from" extra is 0; a missing extra
     * defaults to 1, which skips the reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data != null) {
                int from = data.getIntExtra("from", 1);
                if (from == 0) {

                    if (connectionDetector.isNetworkAvailable()) {
                        getIlpStudentDataList();
                    } else {
                        connectionDetector.error_Dialog();
                    }
                }
            }
        }
    }


    /**
     * Picks the tab by which header is visible. Empty text rebinds the full list; other text keeps
     * rows that contain it as a case-insensitive substring, so "abc" matches a comment "xABCy".
     * Edits started from these adapters open IndividualLearningPlan for result instead of the
     * in-fragment dialog.
     */
    private void filter(String text) {

        if (student_header_recy.getVisibility() == View.VISIBLE) {
            if (text.equals("")) {

                Ilp_student_list_adapter ilp_student_list_adapter = new Ilp_student_list_adapter(getActivity(), ilp_student_data_list, new ILP_Student() {
                    @Override
                    public void Edit_student_data(int pos) {
                        Intent intent = new Intent(getActivity(), IndividualLearningPlan.class);
                        intent.putExtra("from", "Edit");
                        intent.putExtra("ilp_id", ilp_student_data_list.get(pos).getId());
                        intent.putExtra("skill_area", ilp_student_data_list.get(pos).getSkill_area());
                        intent.putExtra("what_did_you", ilp_student_data_list.get(pos).getWhat_did_you_do());
                        intent.putExtra("how_did_this", ilp_student_data_list.get(pos).getHow_did_this_help());
                        intent.putExtra("comments", ilp_student_data_list.get(pos).getComments());
                        intent.putExtra("score", ilp_student_data_list.get(pos).getScore());
                        intent.putExtra("total_score", ilp_student_data_list.get(pos).getTotal_score());
                        intent.putExtra("record_date", ilp_student_data_list.get(pos).getRecord_date());
                        // Request code 100 is the one onActivityResult checks before reloading.
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void Delete_student_data(int pos) {
                        deleteStudentData(ilp_student_data_list.get(pos), pos);
                    }

                });
                policy_recycler.setAdapter(ilp_student_list_adapter);


                policy_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            } else {
                // Student rows are matched on record date, what was done, how it helped and
                // comments.
                ArrayList<ILP_student_list_model> filteredList = new ArrayList<>();

                // running a for loop to compare elements.
                for (ILP_student_list_model item : ilp_student_data_list) {
                    // checking if the entered string matched with any item of our recycler view.
                    if (item.getRecord_date().toLowerCase().contains(text.toLowerCase()) ||
                            item.getWhat_did_you_do().toLowerCase().contains(text.toLowerCase()) ||
                            item.getHow_did_this_help().toLowerCase().contains(text.toLowerCase()) ||
                            item.getComments().toLowerCase().contains(text.toLowerCase())
                    ) {
                        // if the item is matched we are
                        // adding it to our filtered list.
                        filteredList.add(item);
                    }
                }

                Ilp_student_list_adapter ilp_student_list_adapter = new Ilp_student_list_adapter(getActivity(), filteredList, new ILP_Student() {
                    @Override
                    public void Edit_student_data(int position) {
                        Intent intent = new Intent(getActivity(), IndividualLearningPlan.class);
                        intent.putExtra("from", "Edit");
                        // Positions come from the filtered adapter, so they index filteredList,
                        // not the full list.
                        intent.putExtra("ilp_id", filteredList.get(position).getId());
                        intent.putExtra("skill_area", filteredList.get(position).getSkill_area());
                        intent.putExtra("what_did_you", filteredList.get(position).getWhat_did_you_do());
                        intent.putExtra("how_did_this", filteredList.get(position).getHow_did_this_help());
                        intent.putExtra("comments", filteredList.get(position).getComments());
                        intent.putExtra("score", filteredList.get(position).getScore());
                        intent.putExtra("total_score", filteredList.get(position).getTotal_score());
                        intent.putExtra("record_date", filteredList.get(position).getRecord_date());
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void Delete_student_data(int position) {
                        // The filtered record is passed, and the delete callback removes it from
                        // the full list by object.
                        deleteStudentData(filteredList.get(position),position);
                    }

                });
                policy_recycler.setAdapter(ilp_student_list_adapter);


                policy_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            }
        } else {

            if (text.equals("")) {

                Ilp_teacher_list_adapter ilp_teacher_list_adapter = new Ilp_teacher_list_adapter(getActivity(), ilp_teacher_data_list, new ILP_Student_view() {
                    @Override
                    public void View_student_data(ILP_teacher_list_model ilp_teacher_list_model) {
                        openDialogBox(ilp_teacher_list_model,1);
                    }
                });
                policy_recycler.setAdapter(ilp_teacher_list_adapter);
                policy_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            } else {
                // Teacher rows are matched on next review date, strengths and end target only.
                ArrayList<ILP_teacher_list_model> filteredList = new ArrayList<>();
                for (ILP_teacher_list_model item : ilp_teacher_data_list) {
                    if (item.getNext_review_date().toLowerCase().contains(text.toLowerCase()) ||
                            item.getStrengths().toLowerCase().contains(text.toLowerCase()) ||
                            item.getEnd_target().toLowerCase().contains(text.toLowerCase())
                    ) {
                        filteredList.add(item);
                    }
                }

                Ilp_teacher_list_adapter ilp_student_list_adapter = new Ilp_teacher_list_adapter(getActivity(), filteredList, new ILP_Student_view() {
                    @Override
                    public void View_student_data(ILP_teacher_list_model ilp_teacher_list_model) {
                        // A match opens the same read-only view dialog as the unfiltered teacher
                        // list.
                        openDialogBox(ilp_teacher_list_model,1);
                    }
                });
                policy_recycler.setAdapter(ilp_student_list_adapter);


                policy_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

            }
        }

    }

}
