/*
 * Runs the student entry screen in one activity: sign-in, forgot password, registration, a
 * four-box email verification step, and a staged profile form for gender, birth date, ethnicity,
 * employment, ability and address. Screens change through MotionLayout transitions between
 * constraint sets on motionLayout, and navigationStep records which reverse transition backManage
 * should play. Each form is checked locally and then posted through the Json request class onto
 * the AppController queue. Response callbacks move to the next screen, store ids and tokens in
 * Preferences, or show the server's message. The profile form keeps its progress in shared state
 * (manageValue, preManage, mangeProfileView, firstTimeMotion, previousMotion and the step flags),
 * which the click and spinner callbacks read and update in turn.
 */
package com.melsaro.ui.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.TransitionAdapter;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.models.user.HCUser;
import com.melsaro.R;
import com.melsaro.fragments.FragmentViewLoginSlidePager;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.model.Country_City;
import com.melsaro.ui.base.Base;
import com.melsaro.utils.CustomeSpinner;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The activity is its own click listener and spinner-selection listener, so onClick and
 * onItemSelected dispatch on the view id of every widget registered in setListner.
 */
public class LoginWithProfile extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Done icons, the step titles' companions and the gender tick images; genderVisiblity shows
     * the tick (maleRight, femaleRight or notSpecificRight) of the chosen gender and hides the
     * other two.
     */
    ImageView GenderDoneIcon, DateDoneIcon, ethnicityDoneIcon,
            employeDoneIcon, addressDoneIcon, abilityDoneIcon,
            femaleRight, maleRight, notSpecificRight, imgCountryArrow, imgEthinicityDownArrow, imgCityArrow, imgMale, imgFeMale,
            imgDay, imgMonth, imgYear, imgWarning, imgVerificationWarning;

    /**
     * Example of the rule: Abcdefg1 matches, abcdefg1 fails because it lacks an upper-case letter,
     * and Abc 1234 fails because of the space.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^" +
            "(?=.*[0-9])" +         //at least 1 digit
            "(?=.*[a-z])" +         //at least 1 lower case letter
            "(?=.*[A-Z])" +         //at least 1 upper case letter
            "(?=\\S+$)" +           //no white spaces
            ".{8,}" +               //at least 8 characters
            "$");

    /**
     * The sign-up or login response fills email, student_id and token_ieuk, and the verify and
     * resend requests reuse them as their body. dayPos, monthPos and yearPos hold the labels last
     * chosen in the date spinners. cityStr and countryStr hold the chosen spinner labels,
     * placeholders included.
     */
    String email, number, countryCodeValue, student_id, token_ieuk, dayPos, monthPos, yearPos,
            cityStr, countryStr, personTitleValue;

    /**
     * motionLayout switches whole screens (login, forgot, success, registration, verify, profile),
     * while profileMotion animates the steps inside the profile form.
     */
    MotionLayout motionLayout;
    MotionLayout profileMotion;
    /**
     * Card buttons whose clicks setListner routes to onClick by view id.
     */
    CardView crdSignIn, crdFrgRecover, crdSuccessButton, crdCreateRegister, crdVerify, crdDay,
            crdFinish, tech_support;
    CardView crdYear, crdMonth, crdSave;
    TextView txtCreateAccount, txtForgetPass, txtCreatLoginText, termsTxt, privacyTxt;
    EditText edtEmail, edtPass, edtfrgEmail;
    EditText edtOne, edtTwo, edtThree, edtFour, edtCreateAccEmail, edtFirstName, edtSurnameName, edtCreateEmail,
            edtCreateMNumber, edtCreatAccountPassword, edtAddress, edtPostalCode;
    ImageView imgBackArrow, imgUpDown, imgEmployStatus, imgAbilityStatus, imgSpinner, imgMrSpinner;
    ConstraintLayout conRightForget, conVerification, conSuccess, conRightLogin;
    ScrollView scrAddressField, scvRightCreateAccount;
    TextView txtForgetTitle, txtFrgWarningText, txtCreateAccountTitle, txtLoginTitle,
            txtinValidateId, txtInvalidEmail, txtinValidateFirstname, txtinValidateSurname,
            txtInvalidPhone, txtInvalidPassword, txtErrorMsg, txtResendCode, txtVertificationWarningText,
            txtLatterHint, txtTitleError, txtDialError, txtCopywright;
    /**
     * converView is made visible while a transition started by mangeMotionLayout runs and is
     * hidden again when that transition completes.
     */
    View viewEditOneUL, viewEdtTwoUL, viewEdtThreeUL, viewEdtFourUL, converView;
    CheckBox chkBox;
    ImageView imgEdtErrorView, ivIndicator1, ivIndicator2, ivIndicator3;
    /**
     * spnCountry and spnCity get adapters only after the country-city response arrives; the date
     * spinners are filled in init.
     */
    Spinner spnCity, spnCountry, spnProfileDay, spnProfileMonth, spnProfileYear;
    CustomeSpinner spnMrAndMs, spnSpinnerText, spnEthinicity, spnEmployText, spnAbilityText;

    TextView txtGender, txtGenderAns, notSpecificText, txtDateText, txtDateValue, txtEthinicity, txtEthinicityValue, txtEmployeStatus,
            txtFullStudent, txtAbilityStatus, txtDisAbility, txtAddress, txtAddressValue;
    View GenderVertLine, DateVertLine, ethnicityVertLine, employeVertLine, addressVertLine, abilityVertLine;

    RelativeLayout relEthinicity, relEmployeStatus, relAbilityStatus;
    /**
     * Backing arrays of the date spinners, built in init. Index 0 of day and month and the last
     * index of year hold the placeholder labels that the save button checks for.
     */
    String[] day, month, year;

    Preferences preferences;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    CustomDialog customDialog;
    /**
     * Dialling codes in the same order as the dialling-code spinner, filled by
     * getCountryPhoneCodelist; stays null until that response arrives.
     */
    ArrayList<String> phoneCodeList;
    /**
     * Created in onCreate; its data is loaded there only when isCreated reports false.
     */
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;

    /**
     * countryList is the sorted country names with Select Country at index 0. city is the sorted
     * city list of the chosen country with Select City at index 0, rebuilt on every country
     * selection.
     */
    ArrayList<String> countryList, city;
    /**
     * The same countries as countryList, sorted by the same case-insensitive comparison but
     * without the placeholder, so spinner position p maps to index p - 1 here.
     */
    ArrayList<Country_City> country_cities;
    /**
     * Current positions of the city and country spinners, which validationCreateProfile uses to
     * pick entries out of city and countryList.
     */
    int cityPos, countryPos;

    /**
     * Index 0 is the prompt; txtEthinicityValue shows the label at the chosen index, and
     * validationCreateProfile rejects the prompt text.
     */
    String[] ethinicity = {"Select Ethnicity", "Not stated", "White British", "White Irish", "Any other white background",
            "Mixed white and black Carribean", "Mixed white and black African", "Mixed white and Asian",
            "Any other mixed background", "Indian", "Pakistani", "Bangladeshi", "Any other Asian background",
            "Caribbean", "African", "Any other black background", "Chinese", "Any other ethnic group"};

    /**
     * Same scheme as ethinicity: index 0 is the prompt that validationCreateProfile refuses, and
     * txtFullStudent shows the chosen label.
     */
    String[] employe = {"Select Employment Status", "Not specified", "Full time student",
            "Employed full time", "Employed part time", "Unemployed and seeking work", "Unemployed and not seeking work"};


    /**
     * Same scheme again, shown in txtDisAbility, with the prompt at index 0.
     */
    String[] ability = {"Select Ability Status", "Learner considers that they have a disability",
            "Learner considers that they don’t have a disability", "No information provided"};

    /**
     * There is no placeholder here. Every index is a real title, and personTitleValue stays null
     * until the spinner reports its first selection.
     */
    String[] personTitle = {"Mr.", "Ms.", "Mrs.", "Miss"};

    /**
     * -1 means the spinner has not yet made its initial selection callback; the profile spinners
     * ignore that first call. yearInt is the fill counter for the year array.
     */
    int yearInt = 0, ethinicityValue = -1, employeInt = -1, abilityInt = -1, psTitle = -1, dial = -1;
    /**
     * navigationStep tells backManage which reverse transition to run. manageValue counts finished
     * profile steps: the first gender choice sets 1, a saved date 2, ethnicity 3, employment 4,
     * ability 5, and each raise requires the value just below, so re-editing never moves it back
     * or skips ahead.
     */
    int navigationStep = 0, manageValue = 0;

    /**
     * mangeProfileView turns true once ability is chosen; from then on every pick or edit returns
     * to the address step. preManage is true during forward flow and false while a finished step
     * is re-edited. genderFlag, dobFlag, ethinityFlag and employeeFlag are set when the step after
     * gender, date, ethnicity or employment has been completed, which tells a re-edit of that step
     * to go back to previousMotion instead of advancing. manageBackEvent is false while a
     * transition runs.
     */
    boolean mangeProfileView = false, preManage = true, genderFlag = false, dobFlag = false,
            ethinityFlag = false, employeeFlag = false, abilityFlag = false, manageBackEvent = true,
            address = false;

    // motion
    int firstTimeMotion = R.id.startGenderToDateOfBirth, previousMotion = 0;
    /**
     * Index of the next slideshow page; the runnable wraps it from 3 back to 0.
     */
    int currentPage = 0;
    /**
     * Fires every 4 seconds after a 4-second delay, and onDestroy cancels it.
     */
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewByid must run before init, setListner and the watcher setup because all of them
        // dereference the bound view fields. A null second argument to moveNextEditTextListner
        // marks the last field of a chain, whose Done action only hides the keyboard.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_profile);
        preferences = new Preferences(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        findViewByid();
        init();
        setListner();
        addTextChangeLsitner();
        moveNextEditTextListner(edtEmail, edtPass);
        moveNextEditTextListner(edtPass, null);
        moveNextEditTextListner(edtfrgEmail, null);
        moveNextEditTextListner(edtCreateAccEmail, edtFirstName);
        moveNextEditTextListner(edtFirstName, edtSurnameName);
        moveNextEditTextListner(edtSurnameName, edtCreateEmail);
        moveNextEditTextListner(edtCreateEmail, edtCreateMNumber);
        moveNextEditTextListner(edtCreateMNumber, edtCreatAccountPassword);
        moveNextEditTextListner(edtCreatAccountPassword, null);
        moveNextEditTextListner(edtOne, edtTwo);
        moveNextEditTextListner(edtTwo, edtThree);
        moveNextEditTextListner(edtThree, edtFour);
        moveNextEditTextListner(edtFour, null);
        moveNextEditTextListner(edtPostalCode, null);

        // The progress dialog stays up until the load callback runs, whatever isLoaded reports.
        if (!get_cource_level_topic_task.isCreated()) {
            progDialog.ProgressDialogStart();
            get_cource_level_topic_task.getDataFromServer(isLoaded -> progDialog.ProgressDialogStop());
        }

        txtCopywright.setText(getString(R.string.copyright_text, Utils.getCurrentYear()));
    }

    /**
     * Handles only Next and Done: Next focuses nextEditText when one is given, and Done hides the
     * soft keyboard from this field's window. Returning true consumes every editor action, so the
     * default IME behaviour never runs for these fields.
     */
    private void moveNextEditTextListner(EditText currentEditText, EditText nextEditText) {
        currentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextEditText != null) nextEditText.requestFocus();
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
                }
                return true;
            }
        });
    }

    /**
     * Binds each view field to its layout id. Every later method reads these fields, so a view
     * missing from the layout would leave its field null.
     */
    private void findViewByid() {
        imgBackArrow = findViewById(R.id.imgBackArrow);

        motionLayout = findViewById(R.id.motionLayout);
        conRightLogin = findViewById(R.id.conRightLogin);
        txtLoginTitle = findViewById(R.id.txtLoginTitle);
        txtCreateAccount = findViewById(R.id.txtCreateAccount);
        edtEmail = findViewById(R.id.edtEmail);
        edtPass = findViewById(R.id.edtPass);
        crdSignIn = findViewById(R.id.crdSignIn);

        conRightForget = findViewById(R.id.conRightForget);
        conVerification = findViewById(R.id.conVerification);
        txtForgetTitle = findViewById(R.id.txtForgetTitle);
        edtfrgEmail = findViewById(R.id.edtfrgEmail);
        imgWarning = findViewById(R.id.imgWarning);

        txtFrgWarningText = findViewById(R.id.txtFrgWarningText);

        txtForgetPass = findViewById(R.id.txtForgetPass);
        crdFrgRecover = findViewById(R.id.crdFrgRecover);
        edtOne = findViewById(R.id.edtOne);
        edtTwo = findViewById(R.id.edtTwo);
        edtThree = findViewById(R.id.edtThree);
        edtFour = findViewById(R.id.edtFour);

        conSuccess = findViewById(R.id.conSuccess);
        crdSuccessButton = findViewById(R.id.crdSuccessButton);

        txtCreateAccountTitle = findViewById(R.id.txtCreateAccountTitle);
        txtCreatLoginText = findViewById(R.id.txtCreatLoginText);
        txtinValidateId = findViewById(R.id.txtinValidateId);
        txtInvalidEmail = findViewById(R.id.txtInvalidEmail);

        scvRightCreateAccount = findViewById(R.id.scvRightCreateAccount);
        edtCreateAccEmail = findViewById(R.id.edtCreateAccEmail);
        spnMrAndMs = findViewById(R.id.spnMrAndMs);
        imgMrSpinner = findViewById(R.id.imgMrSpinner);
        txtTitleError = findViewById(R.id.txtTitleError);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtSurnameName = findViewById(R.id.edtSurnameName);
        edtCreateEmail = findViewById(R.id.edtCreateEmail);
        spnSpinnerText = findViewById(R.id.spnSpinnerText);
        imgSpinner = findViewById(R.id.imgSpinner);
        txtDialError = findViewById(R.id.txtDialError);
        edtCreateMNumber = findViewById(R.id.edtCreateMNumber);
        edtCreatAccountPassword = findViewById(R.id.edtCreatAccountPassword);
        edtAddress = findViewById(R.id.edtAddress);
        imgUpDown = findViewById(R.id.imgUpDown);
        spnCountry = findViewById(R.id.spnCountry);
        imgCountryArrow = findViewById(R.id.imgCountryArrow);
        imgEthinicityDownArrow = findViewById(R.id.imgEthinicityDownArrow);
        spnCity = findViewById(R.id.spnCity);
        imgCityArrow = findViewById(R.id.imgCityArrow);
        edtPostalCode = findViewById(R.id.edtPostalCode);


        profileMotion = findViewById(R.id.profileMotion);
        GenderDoneIcon = findViewById(R.id.GenderDoneIcon);
        GenderVertLine = findViewById(R.id.GenderVertLine);
        txtGender = findViewById(R.id.txtGender);
        txtGenderAns = findViewById(R.id.txtGenderAns);
        imgMale = findViewById(R.id.imgMale);
        maleRight = findViewById(R.id.maleRight);
        imgFeMale = findViewById(R.id.imgFeMale);
        femaleRight = findViewById(R.id.femaleRight);
        notSpecificText = findViewById(R.id.notSpecificText);
        notSpecificRight = findViewById(R.id.notSpecificRight);

        DateDoneIcon = findViewById(R.id.DateDoneIcon);
        DateVertLine = findViewById(R.id.DateVertLine);
        txtDateText = findViewById(R.id.txtDateText);
        txtDateValue = findViewById(R.id.txtDateValue);

        crdDay = findViewById(R.id.crdDay);
        spnProfileDay = findViewById(R.id.spnProfileDay);
        imgDay = findViewById(R.id.imgDay);
        crdMonth = findViewById(R.id.crdMonth);
        spnProfileMonth = findViewById(R.id.spnProfileMonth);
        imgMonth = findViewById(R.id.imgMonth);
        crdYear = findViewById(R.id.crdYear);
        spnProfileYear = findViewById(R.id.spnProfileYear);
        imgYear = findViewById(R.id.imgYear);
        crdSave = findViewById(R.id.crdSave);

        ethnicityDoneIcon = findViewById(R.id.ethnicityDoneIcon);
        ethnicityVertLine = findViewById(R.id.ethnicityVertLine);
        chkBox = findViewById(R.id.chkBox);
        termsTxt = findViewById(R.id.termsTxt);
        privacyTxt = findViewById(R.id.privacyTxt);
        crdCreateRegister = findViewById(R.id.crdCreateRegister);

        txtEthinicity = findViewById(R.id.txtEthinicity);
        txtEthinicityValue = findViewById(R.id.txtEthinicityValue);
        relEthinicity = findViewById(R.id.relEthinicity);
        spnEthinicity = findViewById(R.id.spnEthinicity);

        employeDoneIcon = findViewById(R.id.employeDoneIcon);
        employeVertLine = findViewById(R.id.employeVertLine);
        txtEmployeStatus = findViewById(R.id.txtEmployeStatus);
        txtFullStudent = findViewById(R.id.txtFullStudent);

        abilityDoneIcon = findViewById(R.id.abilityDoneIcon);
        abilityVertLine = findViewById(R.id.abilityVertLine);
        txtAbilityStatus = findViewById(R.id.txtAbilityStatus);

        relEmployeStatus = findViewById(R.id.relEmployeStatus);
        spnEmployText = findViewById(R.id.spnEmployText);
        imgEmployStatus = findViewById(R.id.imgEmployStatus);
        txtDisAbility = findViewById(R.id.txtDisAbility);

        relAbilityStatus = findViewById(R.id.relAbilityStatus);
        spnAbilityText = findViewById(R.id.spnAbilityText);

        addressDoneIcon = findViewById(R.id.addressDoneIcon);
        addressVertLine = findViewById(R.id.addressVertLine);
        txtAddress = findViewById(R.id.txtAddress);

        txtAddressValue = findViewById(R.id.txtAddressValue);
        scrAddressField = findViewById(R.id.scrAddressField);

        crdFinish = findViewById(R.id.crdFinish);

        crdVerify = findViewById(R.id.crdVerify);

        viewEditOneUL = findViewById(R.id.viewEditOneUL);
        viewEdtTwoUL = findViewById(R.id.viewEdtTwoUL);
        viewEdtThreeUL = findViewById(R.id.viewEdtThreeUL);
        viewEdtFourUL = findViewById(R.id.viewEdtFourUL);

        txtinValidateFirstname = findViewById(R.id.txtinValidateFirstname);
        txtinValidateSurname = findViewById(R.id.txtinValidateSurname);
        imgEdtErrorView = findViewById(R.id.imgEdtErrorView);
        txtErrorMsg = findViewById(R.id.txtErrorMsg);

        txtLatterHint = findViewById(R.id.txtLatterHint);
        txtInvalidPhone = findViewById(R.id.txtInvalidPhone);
        txtInvalidPassword = findViewById(R.id.txtInvalidPassword);

        imgAbilityStatus = findViewById(R.id.imgAbilityStatus);

        imgVerificationWarning = findViewById(R.id.imgVerificationWarning);
        txtResendCode = findViewById(R.id.txtResendCode);
        txtVertificationWarningText = findViewById(R.id.txtVertificationWarningText);

        converView = findViewById(R.id.converView);
        tech_support = findViewById(R.id.tech_support);

        ivIndicator1 = findViewById(R.id.ivIndicator1);
        ivIndicator2 = findViewById(R.id.ivIndicator2);
        ivIndicator3 = findViewById(R.id.ivIndicator3);
        txtCopywright = findViewById(R.id.txtCopywright);
    }

    /**
     * Prepares the dialogs, titles, date arrays, spinner adapters and the auto-advancing
     * slideshow.
     */
    private void init() {
        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        customDialog = new CustomDialog(this);

        // The back arrow starts hidden and transparent because the login screen has no back step;
        // mangeMotionLayout fades it in later.
        imgBackArrow.setVisibility(View.GONE);
        imgBackArrow.animate().alpha(0);

        // The titles are set from HTML so the two words of each title get different colours and
        // weights.
        txtLoginTitle.setText(Html.fromHtml("<font color='#D55D7D'><b>Student </b></font> <font color='#8e98b9'></b>Log In</font>"));
        txtForgetTitle.setText(Html.fromHtml("<font color='#D55D7D'><b>Forgot</b></font> <font color='#8e98b9'></b>Password</font>"));
        txtCreateAccountTitle.setText(Html.fromHtml("<font color='#D55D7D'><b>Create</b></font> <font color='#8e98b9'></b>Account</font>"));

//        Get the Calendar instance
        final Calendar cal = Calendar.getInstance();
        // The latest birth year offered is thirteen years before the current year.
        int maxYeyrs = cal.get(Calendar.YEAR) - 13;

//        Create String and adding the days, months and year in the array.
        day = new String[31 + 1];
        // Index 0 of day and month holds the placeholder, and indices 1..31 and 1..12 hold the
        // numbers, so a spinner position equals the number shown.
        day[0] = "Day";
        month = new String[12 + 1];
        month[0] = "Month";
        // One slot per year from 1900 to maxYeyrs, plus one for the placeholder written later. For
        // example, in 2024 maxYeyrs is 2011, the array has 113 slots, indices 0..111 get
        // 1900..2011, and index 112 becomes Year.
        year = new String[maxYeyrs - 1900 + 2];

        for (int i = 1; i <= 31; i++) {
            day[i] = String.valueOf(i);
        }
        for (int i = 1; i <= 12; i++) {
            month[i] = String.valueOf(i);
        }
        // yearInt starts at 0 and ends equal to year.length - 1, which is the slot left for the
        // placeholder.
        for (int i = 1900; i <= maxYeyrs; i++) {
            year[yearInt] = String.valueOf(i);
            yearInt++;
        }

        // Parks the password error icon and message invisible and 20 pixels up, so
        // validationRegistration can animate them down and into view.
        imgEdtErrorView.setVisibility(View.GONE);
        imgEdtErrorView.animate().alpha(0).setDuration(1);
        imgEdtErrorView.animate().translationY(-20).setDuration(1);
        txtErrorMsg.animate().translationY(-20).setDuration(1);
        txtErrorMsg.animate().alpha(0).setDuration(1);
        Timber.e(String.valueOf(day));
        termsTxt.setText(Html.fromHtml(getString(R.string.terms)));
        privacyTxt.setText(Html.fromHtml(getString(R.string.privacy)));
        // The date spinners use the centred item layout and the others use the sign-up item
        // layout.
        addStringValueInSpinner(day, spnProfileDay, true, 0);
        addStringValueInSpinner(month, spnProfileMonth, true, 0);
        addStringValueInSpinner(year, spnProfileYear, true, 1);
        addStringValueInSpinner(ethinicity, spnEthinicity, false, 0);
        addStringValueInSpinner(employe, spnEmployText, false, 0);
        addStringValueInSpinner(ability, spnAbilityText, false, 0);
        addStringValueInSpinner(personTitle, spnMrAndMs, false, 0);

        cityPos = spnCity.getSelectedItemPosition();
        countryPos = spnCountry.getSelectedItemPosition();

        // ArrayAdapter wraps the array in a list backed by it, so writing the placeholder after
        // the adapter exists still shows Year. Selecting that last index makes the first yearPos
        // callback report Year.
        year[year.length - 1] = "Year";
        spnProfileYear.setSelection(year.length - 1);

        // slide show
        final ViewPager pager = findViewById(R.id.viewPager);

        pager.setAdapter(new LoginSlideAdapter(getSupportFragmentManager()));

        // The Handler is created on the main thread, so Update runs there even though the Timer
        // fires on its own background thread.
        final Handler handler = new Handler();
        // Shows page currentPage and then advances the counter, so selectCircle receives the
        // advanced value and page 0 lights indicator 1. When the counter reaches 3 it is reset to
        // 0 before use, so the pages run 0, 1, 2, 0.
        final Runnable Update = () -> {
            if (currentPage == 3) {
                currentPage = 0;
            }
            pager.setCurrentItem(currentPage++, true);
            selectCircle(currentPage);

        };

        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 4000, 4000);
    }

    /**
     * Registers this activity for clicks and selections. Each arrow icon is wired so that tapping
     * it opens the spinner beside it through performClick.
     */
    private void setListner() {
        imgBackArrow.setOnClickListener(this);
        txtCreateAccount.setOnClickListener(this);
        crdSignIn.setOnClickListener(this);
        txtForgetPass.setOnClickListener(this);
        crdFrgRecover.setOnClickListener(this);
        crdSuccessButton.setOnClickListener(this);
        txtCreatLoginText.setOnClickListener(this);
        edtCreateAccEmail.setOnClickListener(this);
        termsTxt.setOnClickListener(this);
        privacyTxt.setOnClickListener(this);
        crdCreateRegister.setOnClickListener(this);
        imgMale.setOnClickListener(this);
        imgFeMale.setOnClickListener(this);
        notSpecificText.setOnClickListener(this);

        crdDay.setOnClickListener(this);
        crdMonth.setOnClickListener(this);
        crdYear.setOnClickListener(this);
        crdSave.setOnClickListener(this);

        crdFinish.setOnClickListener(this);

        imgUpDown.setOnClickListener(this);
        crdVerify.setOnClickListener(this);

        spnMrAndMs.setOnItemSelectedListener(this);
        spnSpinnerText.setOnItemSelectedListener(this);

        spnProfileDay.setOnItemSelectedListener(this);
        spnProfileMonth.setOnItemSelectedListener(this);
        spnProfileYear.setOnItemSelectedListener(this);

        spnEthinicity.setOnItemSelectedListener(this);
        spnEmployText.setOnItemSelectedListener(this);
        spnAbilityText.setOnItemSelectedListener(this);

        spnCountry.setOnItemSelectedListener(this);
        spnCity.setOnItemSelectedListener(this);

        txtResendCode.setOnClickListener(this);
        tech_support.setOnClickListener(this);


        /*********Arrow*****************/
        imgCountryArrow.setOnClickListener(this);
        imgCityArrow.setOnClickListener(this);
        imgEthinicityDownArrow.setOnClickListener(this);
        imgEmployStatus.setOnClickListener(this);
        imgAbilityStatus.setOnClickListener(this);

        imgDay.setOnClickListener(this);
        imgMonth.setOnClickListener(this);
        imgYear.setOnClickListener(this);

        imgMrSpinner.setOnClickListener(this);
        imgSpinner.setOnClickListener(this);
    }

    /**
     * Each code box moves focus to the next box once it holds one character, and back to the
     * previous box when it is emptied, and it tints its underline with the matching colour. The
     * later watchers only hide a field's error as soon as its text changes.
     */
    private void addTextChangeLsitner() {
        edtOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    manageVerificationEdtViewColor(edtTwo, viewEditOneUL, getResources().getColor(R.color.new_motion_red));
                } else if (s.length() == 0) {
                    // edtOne is the first box, so emptying it recolours the underline without
                    // moving focus.
                    manageVerificationEdtViewColor(null, viewEditOneUL, getResources().getColor(R.color.new_light_color));
                }

            }
        });
        edtTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    manageVerificationEdtViewColor(edtThree, viewEdtTwoUL, getResources().getColor(R.color.new_motion_red));
                } else if (s.length() == 0) {
                    manageVerificationEdtViewColor(edtOne, viewEdtTwoUL, getResources().getColor(R.color.new_light_color));
                }
            }
        });
        edtThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1) {
                    manageVerificationEdtViewColor(edtFour, viewEdtThreeUL, getResources().getColor(R.color.new_motion_red));
                } else if (s.length() == 0) {
                    manageVerificationEdtViewColor(edtTwo, viewEdtThreeUL, getResources().getColor(R.color.new_light_color));
                }

            }
        });
        edtFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no next box, so filling it only tints the underline.
                if (s.length() == 0) {
                    manageVerificationEdtViewColor(edtThree, viewEdtFourUL, getResources().getColor(R.color.new_light_color));
                } else if (s.length() == 1) {
                    manageVerificationEdtViewColor(null, viewEdtFourUL, getResources().getColor(R.color.new_motion_red));
                }

            }
        });

        edtCreateAccEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtinValidateId.setVisibility(View.GONE);
            }
        });
        edtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtinValidateFirstname.setVisibility(View.GONE);
            }
        });
        edtSurnameName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtinValidateSurname.setVisibility(View.GONE);
            }
        });

        edtCreateEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtInvalidEmail.setVisibility(View.GONE);
            }
        });
        edtCreateMNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtInvalidPhone.setVisibility(View.GONE);
            }
        });
        edtCreatAccountPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtInvalidPassword.setVisibility(View.GONE);
            }
        });

        // Editing the forgot-password email hides the warning shown for an empty field.
        edtfrgEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                imgWarning.setVisibility(View.GONE);
                txtFrgWarningText.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Focus moves only when edtView is non-null; the underline colour changes in every case.
     */
    private void manageVerificationEdtViewColor(EditText edtView, View edtUlView, int colorValue) {
        if (edtView != null)
            edtView.requestFocus();
        edtUlView.setBackgroundColor(colorValue);
    }

    /**
     * Builds an ArrayAdapter over the array; dateSpinner selects the centred layout used by the
     * day, month and year spinners.
     */
    private void addStringValueInSpinner(String[] arrayValue, Spinner spinnerView, boolean dateSpinner, int valueIncrement) {
        ArrayAdapter<String> adapter;
        if (dateSpinner) {
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_gravity_center_item, arrayValue);
        } else {
            adapter = new ArrayAdapter<String>(this, R.layout.signup_spinner_item, arrayValue);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(adapter);
    }

    /**
     * Setting a new adapter replaces the old list, and the spinner then selects its first entry,
     * which is the placeholder for both countries and cities.
     */
    private void addArrayListValueInSpinner(ArrayList<String> arrayList, Spinner spinnerView) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.signup_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.imgBackArrow: {
                backManage();
                break;
            }
            case R.id.txtCreateAccount: {
                // Stored preferences are cleared before registration starts. navigationStep 1
                // makes back play the reverse of this login-to-registration transition.
                scvRightCreateAccount.setAlpha(1);
                preferences.clear();
                navigationStep = 1;
                mangeMotionLayout(motionLayout, R.id.startLoginToRegistration, R.id.endLoginToRegistration, View.VISIBLE, 650);
                edtCreateAccEmail.requestFocus();
                break;
            }
            case R.id.txtForgetPass: {
                // navigationStep 4 makes backManage reverse this transition and end at step 0.
                navigationStep = 4;
                conRightForget.setAlpha(1);
                conSuccess.setAlpha(1);
                mangeMotionLayout(motionLayout, R.id.startLoginToForget, R.id.endLoginToForget, View.VISIBLE, 650);
                break;
            }
            case R.id.crdCreateRegister: {
                validationRegistration();
                break;
            }
            case R.id.crdFinish: {
                // The full address line is written before validation because
                // validationCreateProfile sends txtAddressValue's text as the address. Setting
                // address keeps the summary visible during later transitions.
                address = true;
                setValue(edtAddress.getText().toString() + ", " + cityStr + ", " + countryStr + ", " + edtPostalCode.getText().toString());
                validationCreateProfile();
                break;
            }
            case R.id.crdFrgRecover: {
                // An empty email shows the inline warning; otherwise the request is sent only when
                // the network is available.
                if (edtfrgEmail.getText().toString().trim().isEmpty()) {
                    imgWarning.setVisibility(View.VISIBLE);
                    txtFrgWarningText.setVisibility(View.VISIBLE);
                    txtFrgWarningText.setText("Please enter your Email Id");
                } else {
                    if (connectionDetector.isNetworkAvailable()) {
                        Forgot_password();
                    } else {
                        connectionDetector.error_Dialog();
                    }
                }
                break;
            }
            case R.id.crdDay: {
                // The date cards open their spinner's dropdown, just like the arrow icons.
                spnProfileDay.performClick();
                break;
            }
            case R.id.crdMonth: {
                spnProfileMonth.performClick();
                break;
            }
            case R.id.crdYear: {
                spnProfileYear.performClick();
                break;
            }
            case R.id.crdSave: {
                // dayPos, monthPos and yearPos must be non-null here; the first selection
                // callbacks of the date spinners set them to the placeholder labels. The checks
                // run in order, and the first failure shows a toast.
                if (dayPos.equalsIgnoreCase("Day")) {
                    Toast.makeText(this, "Please select day", Toast.LENGTH_SHORT).show();
                } else if (monthPos.equalsIgnoreCase("Month")) {
                    Toast.makeText(this, "Please select month", Toast.LENGTH_SHORT).show();
                } else if (yearPos.equalsIgnoreCase("Year")) {
                    Toast.makeText(this, "Please select year", Toast.LENGTH_SHORT).show();
                } else {
                    // The labels are numeric at this point because every placeholder was rejected
                    // above.
                    int years = Integer.parseInt(yearPos);
                    int days = Integer.parseInt(dayPos);

                    // Day Check
                    if (days == 30) {
                        if (monthPos.equalsIgnoreCase("2")) {
                            Toast.makeText(this, "Sorry this days are not in this month ", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    } else if (days == 31) {
                        if (monthPos.equalsIgnoreCase("2") || monthPos.equalsIgnoreCase("4") || monthPos.equalsIgnoreCase("6") || monthPos.equalsIgnoreCase("9") || monthPos.equalsIgnoreCase("11")) {
                            Toast.makeText(this, "Sorry this month are not 31 days", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // Day Check end

                    // Year Leap and Not Leap check
                    if (dayPos.equalsIgnoreCase("29") && monthPos.equalsIgnoreCase("2")) {
                        if (years % 400 == 0) {
                        } else if (years % 100 == 0) {
                            Toast.makeText(this, "it's not a leep year", Toast.LENGTH_SHORT).show();
                            break;
                        } else if (years % 4 == 0) {
                        } else {
                            Toast.makeText(this, "it's not a leep year", Toast.LENGTH_SHORT).show();
                            break;
                        }

                    }
                    // Year Leap and Not Leap check End

                    if (!mangeProfileView) {
                        if (preManage) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.ethinicityHint, View.GONE, 1000);
                            previousMotion = R.id.ethinicityHint;
                            firstTimeMotion = R.id.ethinicityHint;
                            removeBgorNot(1);
                        } else {
                            if (!dobFlag) {
                                mangeMotionLayout(profileMotion, firstTimeMotion, R.id.ethinicityHint, View.GONE, 1000);
                                previousMotion = firstTimeMotion;
                                firstTimeMotion = R.id.ethinicityHint;
                                removeBgorNot(1);
                            } else {
                                mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                                firstTimeMotion = previousMotion;
                                removeBgorNot(4);
                            }
                            preManage = true;
                        }
                    } else {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                        firstTimeMotion = R.id.showAddressValueHint;
                        removeBgorNot(5);
                    }
                    // The date summary becomes tappable only after a valid save, and manageValue
                    // moves from 1 to 2 only when gender was chosen first.
                    txtDateValue.setOnClickListener(this);
                    if (manageValue == 1) {
                        manageValue = 2;
                    }
                    // Stored as day-month-year without zero padding, for example 5-3-2001, and
                    // sent unchanged as date_of_birth.
                    txtDateValue.setText(dayPos + "-" + monthPos + "-" + yearPos);
                    genderFlag = true;
                }
                break;
            }
            case R.id.notSpecificText: {
                // Each gender choice marks its option, moves the profile animation the same way
                // the date save does, and then makes the gender summary tappable for re-editing.
                genderVisiblity(notSpecificRight, maleRight, femaleRight, notSpecificText, imgMale, imgFeMale);
                if (!mangeProfileView) {
                    if (preManage) {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGenderToDateOfBirth, View.GONE, 1000);
                        previousMotion = R.id.endGenderToDateOfBirth;
                        firstTimeMotion = R.id.endGenderToDateOfBirth;
                    } else {
                        if (!genderFlag) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGenderToDateOfBirth, View.GONE, 1000);
                            previousMotion = firstTimeMotion;
                            firstTimeMotion = R.id.endGenderToDateOfBirth;
                        } else {
                            mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                            firstTimeMotion = previousMotion;
                            removeBgorNot(4);
                        }
                        preManage = true;
                    }
                } else {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                    firstTimeMotion = R.id.showAddressValueHint;
                    removeBgorNot(5);
                }
                txtGenderAns.setOnClickListener(this);
                txtGenderAns.setText("Not Specified");
                // Only the first gender choice raises manageValue from 0 to 1; later changes leave
                // it alone.
                if (manageValue == 0) {
                    manageValue = 1;
                }
                break;
            }
            case R.id.imgFeMale: {
                genderVisiblity(femaleRight, maleRight, notSpecificRight, imgFeMale, notSpecificText, imgMale);
                if (!mangeProfileView) {
                    if (preManage) {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGenderToDateOfBirth, View.GONE, 1000);
                        previousMotion = R.id.endGenderToDateOfBirth;
                        firstTimeMotion = R.id.endGenderToDateOfBirth;
                    } else {
                        if (!genderFlag) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGenderToDateOfBirth, View.GONE, 1000);
                            previousMotion = firstTimeMotion;
                            firstTimeMotion = R.id.endGenderToDateOfBirth;
                        } else {
                            mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                            firstTimeMotion = previousMotion;
                            removeBgorNot(4);
                        }
                        preManage = true;
                    }
                } else {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                    firstTimeMotion = R.id.showAddressValueHint;
                    removeBgorNot(5);
                }
                txtGenderAns.setOnClickListener(this);
                txtGenderAns.setText("Female");
                if (manageValue == 0) {
                    manageValue = 1;
                }
                break;
            }
            case R.id.imgMale: {
                // genderVisiblity receives the tick to show first and the option to highlight
                // fourth.
                genderVisiblity(maleRight, femaleRight, notSpecificRight, imgMale, imgFeMale, notSpecificText);
                if (!mangeProfileView) {
                    if (preManage) {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGenderToDateOfBirth, View.GONE, 1000);
                        previousMotion = R.id.endGenderToDateOfBirth;
                        firstTimeMotion = R.id.endGenderToDateOfBirth;
                        removeBgorNot(0);
                    } else {
                        if (!genderFlag) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGenderToDateOfBirth, View.GONE, 1000);
                            previousMotion = firstTimeMotion;
                            firstTimeMotion = R.id.endGenderToDateOfBirth;
                            removeBgorNot(0);
                        } else {
                            mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                            firstTimeMotion = previousMotion;
                            removeBgorNot(4);
                        }
                        preManage = true;
                    }
                } else {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                    firstTimeMotion = R.id.showAddressValueHint;
                    removeBgorNot(5);
                }
                txtGenderAns.setOnClickListener(this);
                txtGenderAns.setText("Male");
                if (manageValue == 0) {
                    manageValue = 1;
                }
                break;
            }
            case R.id.txtDateValue: {
                // Tapping a summary value reopens its step. Before the form is complete, it moves
                // to the gray edit state, recolours finished steps through
                // setColorOnView(manageValue - 1), and clears preManage so the next choice returns
                // instead of advancing. When manageValue is 0, the argument is -1 and no colour
                // case runs. After completion, it opens the edit item state and sets address so
                // the summary stays visible.
                if (!mangeProfileView) {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.endGrayGenderToDateOfBirth, View.GONE, 650);
                    firstTimeMotion = R.id.endGrayGenderToDateOfBirth;
                    setColorOnView(manageValue - 1);
                    removeBgorNot(0);
                } else {
                    address = true;
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.editDateOfBirthItem, View.GONE, 1000);
                    firstTimeMotion = R.id.editDateOfBirthItem;
                    removeBgorNot(5);
                }
                preManage = false;
                break;
            }
            case R.id.txtGenderAns: {
                // Same pattern as the date summary, using the gender gray and edit states and no
                // step highlight.
                if (!mangeProfileView) {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.startGrayGenderToDateOfBirth, View.GONE, 650);
                    firstTimeMotion = R.id.startGrayGenderToDateOfBirth;
                    setColorOnView(manageValue - 1);
                    removeBgorNot(0);
                } else {
                    address = true;
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.editGenderItem, View.GONE, 1000);
                    firstTimeMotion = R.id.editGenderItem;
                    removeBgorNot(5);
                }
                preManage = false;
                break;
            }
            case R.id.txtEthinicityValue: {
                // Same pattern for the ethnicity step, which highlights the ethnicity row while it
                // is being edited.
                if (!mangeProfileView) {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.ethinicityGrayHint, View.GONE, 650);
                    firstTimeMotion = R.id.ethinicityGrayHint;
                    setColorOnView(manageValue - 1);
                    removeBgorNot(1);
                } else {
                    address = true;
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.editEthinicityItem, View.GONE, 1000);
                    firstTimeMotion = R.id.editEthinicityItem;
                    removeBgorNot(5);
                }
                preManage = false;
                break;
            }
            case R.id.txtFullStudent: {
                // Same pattern for employment, highlighting its row.
                if (!mangeProfileView) {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.employeeGrayHint, View.GONE, 650);
                    firstTimeMotion = R.id.employeeGrayHint;
                    setColorOnView(manageValue - 1);
                    removeBgorNot(2);
                } else {
                    address = true;
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.editEmployeItem, View.GONE, 1000);
                    firstTimeMotion = R.id.editEmployeItem;
                    removeBgorNot(5);
                }
                preManage = false;
                break;
            }
            case R.id.txtDisAbility: {
                // Same pattern for ability, highlighting its row.
                if (!mangeProfileView) {
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.abilityGrayHint, View.GONE, 650);
                    firstTimeMotion = R.id.abilityGrayHint;
                    setColorOnView(manageValue - 1);
                    removeBgorNot(3);
                } else {
                    address = true;
                    mangeMotionLayout(profileMotion, firstTimeMotion, R.id.editAbilityItem, View.GONE, 1000);
                    firstTimeMotion = R.id.editAbilityItem;
                    removeBgorNot(5);
                }
                preManage = false;
                break;
            }
            case R.id.txtAddressValue: {
                // Returns the profile form to the address step from whatever state it shows.
                mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                firstTimeMotion = R.id.showAddressValueHint;
                break;
            }
            case R.id.crdVerify: {
                validationVerification();
                break;
            }

            case R.id.txtResendCode: {
                // The code is resent only when the network is available; otherwise the connection
                // error dialog opens.
                if (connectionDetector.isNetworkAvailable()) {
                    verificationCodeResendApi();
                } else {
                    connectionDetector.error_Dialog();
                }
                break;
            }

            case R.id.crdSuccessButton: {
                // Returns from the success screen to login; navigationStep 0 means a further back
                // press leaves the app.
                navigationStep = 0;
                mangeMotionLayout(motionLayout, R.id.ForgetToSuccess, R.id.SuccessToLogin, View.GONE, 650);

                break;
            }
            case R.id.txtCreatLoginText: {
                // The login link on the registration screen uses the same path as the back arrow.
                backManage();
                break;
            }
            case R.id.termsTxt: {
                // Opens the terms page in an in-app web dialog, and the privacy link below does
                // the same for its page.
                customDialog.openWebDialog("https://www.academy.example/termsofuse.html", "Terms Of Use");
                break;
            }
            case R.id.privacyTxt: {
                customDialog.openWebDialog("https://www.academy.example/privacypoliscy.html", "Privacy Policy");
                break;
            }
            case R.id.crdSignIn: {
                // Preferences are cleared before the fields are checked, so even a failed attempt
                // leaves them empty.
                preferences.clear();
                validateLogin();
                break;
            }
            case R.id.tech_support: {
                // Opens the support chat screen, then attaches an AppName attribute to the chat
                // user as custom data.
                SyneVik.showChatScreen(this);
                HashMap<String, String> att = new HashMap<>();
                att.put("AppName", "ieuk");
                SyneVik.updateUser(new HCUser.Builder().withCustomData(att).build());

                break;
            }

            case R.id.imgCountryArrow: {
                spnCountry.performClick();
                break;
            }

            case R.id.imgEthinicityDownArrow: {
                spnEthinicity.performClick();
                break;
            }

            case R.id.imgEmployStatus: {
                spnEmployText.performClick();
                break;
            }

            case R.id.imgAbilityStatus: {
                spnAbilityText.performClick();
                break;
            }
            case R.id.imgCityArrow: {
                spnCity.performClick();
                break;
            }
            case R.id.imgDay: {
                spnProfileDay.performClick();
                break;
            }

            case R.id.imgMonth: {
                spnProfileMonth.performClick();
                break;
            }

            case R.id.imgYear: {
                spnProfileYear.performClick();
                break;
            }

            case R.id.imgMrSpinner: {
                spnMrAndMs.performClick();
                break;
            }

            case R.id.imgSpinner: {
                spnSpinnerText.performClick();
                break;
            }
        }
    }

    /**
     * Sets the highlight background on the ethnicity, employment and ability rows. 0 clears all
     * three, 1 to 3 highlight only the ethnicity, employment or ability row, 4 follows
     * previousMotion, and 5 highlights all three. Any other value changes nothing.
     */
    public void removeBgorNot(int condition) {
        switch (condition) {
            case 0: {
                relEthinicity.setBackgroundResource(0);
                relEmployeStatus.setBackgroundResource(0);
                relAbilityStatus.setBackgroundResource(0);
                break;
            }
            case 1: {
                relEthinicity.setBackgroundResource(R.drawable.profile_spinner_bg);
                relEmployeStatus.setBackgroundResource(0);
                relAbilityStatus.setBackgroundResource(0);
                break;
            }
            case 2: {
                relEthinicity.setBackgroundResource(0);
                relEmployeStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                relAbilityStatus.setBackgroundResource(0);
                break;
            }
            case 3: {
                relEthinicity.setBackgroundResource(0);
                relEmployeStatus.setBackgroundResource(0);
                relAbilityStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                break;
            }
            case 4: {
                // Used when a re-edit returns to an earlier position, so the highlight follows the
                // step being returned to; a previousMotion that matches none of the three hints
                // clears all rows.
                if (previousMotion == R.id.ethinicityHint) {
                    relEthinicity.setBackgroundResource(R.drawable.profile_spinner_bg);
                    relEmployeStatus.setBackgroundResource(0);
                    relAbilityStatus.setBackgroundResource(0);
                } else if (previousMotion == R.id.employeeHint) {
                    relEthinicity.setBackgroundResource(0);
                    relEmployeStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                    relAbilityStatus.setBackgroundResource(0);
                } else if (previousMotion == R.id.abilityHint) {
                    relEthinicity.setBackgroundResource(0);
                    relEmployeStatus.setBackgroundResource(0);
                    relAbilityStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                } else {
                    relEthinicity.setBackgroundResource(0);
                    relEmployeStatus.setBackgroundResource(0);
                    relAbilityStatus.setBackgroundResource(0);
                }
                break;
            }
            case 5: {
                relEthinicity.setBackgroundResource(R.drawable.profile_spinner_bg);
                relEmployeStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                relAbilityStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                break;
            }
        }

    }

    /**
     * Maps the number of finished steps after gender onto step colours. Condition n paints the
     * first n of date, ethnicity, employment, ability and address with new_motion_red, leaves the
     * rest in the light and purple defaults, and sets alpha 1 on the first n summary values. For
     * example, 2 colours date and ethnicity and sets alpha 1 on txtDateValue and
     * txtEthinicityValue in the ethinicityGrayHint set. Values outside 0..5 do nothing.
     */
    private void setColorOnView(int condition) {
        switch (condition) {
            case 0: {
                setViewColor(getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.Lite_gray_unselect_text),
                        getResources().getColor(R.color.new_trans_purple), getResources().getColor(R.color.new_light_color),
                        getResources().getColor(R.color.Lite_gray_unselect_text), getResources().getColor(R.color.new_trans_purple),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.Lite_gray_unselect_text),
                        getResources().getColor(R.color.new_trans_purple), getResources().getColor(R.color.new_light_color),
                        getResources().getColor(R.color.Lite_gray_unselect_text), getResources().getColor(R.color.new_trans_purple),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.new_trans_purple),
                        R.id.startGrayGenderToDateOfBirth, 0, 0, 0, 0, 0
                );
                break;
            }
            case 1: {
                setViewColor(getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_light_color),
                        getResources().getColor(R.color.Lite_gray_unselect_text), getResources().getColor(R.color.new_trans_purple),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.Lite_gray_unselect_text),
                        getResources().getColor(R.color.new_trans_purple), getResources().getColor(R.color.new_light_color),
                        getResources().getColor(R.color.Lite_gray_unselect_text), getResources().getColor(R.color.new_trans_purple),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.new_trans_purple),
                        R.id.endGrayGenderToDateOfBirth, 1, 0, 0, 0, 0
                );
                break;
            }
            case 2: {
                setViewColor(getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.Lite_gray_unselect_text),
                        getResources().getColor(R.color.new_trans_purple), getResources().getColor(R.color.new_light_color),
                        getResources().getColor(R.color.Lite_gray_unselect_text), getResources().getColor(R.color.new_trans_purple),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.new_trans_purple),
                        R.id.ethinicityGrayHint, 1, 1, 0, 0, 0
                );
                break;
            }
            case 3: {
                setViewColor(getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_light_color),
                        getResources().getColor(R.color.Lite_gray_unselect_text), getResources().getColor(R.color.new_trans_purple),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.new_trans_purple),
                        R.id.employeeGrayHint, 1, 1, 1, 0, 0
                );
                break;
            }
            case 4: {
                setViewColor(getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_light_color), getResources().getColor(R.color.new_trans_purple),
                        R.id.abilityGrayHint, 1, 1, 1, 1, 0
                );
                break;
            }
            case 5: {
                setViewColor(getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        getResources().getColor(R.color.new_motion_red), getResources().getColor(R.color.new_motion_red),
                        R.id.addressGrayHint, 1, 1, 1, 1, 1
                );
                break;
            }
        }
    }

    /**
     * Icons are tinted with SRC_IN, so each drawable keeps its shape but takes the given colour.
     * The five alpha values are written into the constraint set viewId rather than onto the views,
     * so they apply to that state of profileMotion.
     */
    private void setViewColor(int dateDoneIconColor, int dateVertColor, int txtDateTextColor, int ethinicityDoneIconColor,
                              int ethinicityVertColor, int txtEthinicityTextColor, int employeDoneIconColor,
                              int employeVertColor, int txtEmployeTextColor, int abilityDoneIconColor,
                              int abilityVertColor, int txtAbilityTextColor, int addressDoneIconColor,
                              int txtAddressTextColor, int viewId, float dateGenderAlpha, float dateEthinicityAlpha,
                              float dateEthinicityEmployAlpha, float dateEthinicityEmployAbilityAlpha,
                              float dateEthinicityEmployAbilityAddressAlpha) {
        DateDoneIcon.setColorFilter(dateDoneIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        DateVertLine.setBackgroundColor(dateVertColor);
        txtDateText.setTextColor(txtDateTextColor);
        ethnicityDoneIcon.setColorFilter(ethinicityDoneIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        ethnicityVertLine.setBackgroundColor(ethinicityVertColor);
        txtEthinicity.setTextColor(txtEthinicityTextColor);
        employeDoneIcon.setColorFilter(employeDoneIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        employeVertLine.setBackgroundColor(employeVertColor);
        txtEmployeStatus.setTextColor(txtEmployeTextColor);
        abilityDoneIcon.setColorFilter(abilityDoneIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        abilityVertLine.setBackgroundColor(abilityVertColor);
        txtAbilityStatus.setTextColor(txtAbilityTextColor);
        addressDoneIcon.setColorFilter(addressDoneIconColor, android.graphics.PorterDuff.Mode.SRC_IN);
        txtAddress.setTextColor(txtAddressTextColor);
        profileMotion.getConstraintSet(viewId).getConstraint(R.id.txtDateValue).propertySet.alpha = dateGenderAlpha;
        profileMotion.getConstraintSet(viewId).getConstraint(R.id.txtEthinicityValue).propertySet.alpha = dateEthinicityAlpha;
        profileMotion.getConstraintSet(viewId).getConstraint(R.id.txtFullStudent).propertySet.alpha = dateEthinicityEmployAlpha;
        profileMotion.getConstraintSet(viewId).getConstraint(R.id.txtDisAbility).propertySet.alpha = dateEthinicityEmployAbilityAlpha;
        profileMotion.getConstraintSet(viewId).getConstraint(R.id.txtAddressValue).propertySet.alpha = dateEthinicityEmployAbilityAddressAlpha;
    }

    /**
     * Checks the fields in a fixed order and stops with a toast at the first problem. Summary
     * texts must be non-empty and not the prompt label, and countryPos and cityPos must not point
     * at a placeholder. countryList and city must already be loaded, since they are indexed
     * directly.
     */
    private void validationCreateProfile() {
        if (txtGenderAns.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
        } else if (txtDateValue.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please fill your date of birth", Toast.LENGTH_SHORT).show();
        } else if (txtEthinicityValue.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please select ethnicity", Toast.LENGTH_SHORT).show();
        } else if (txtEthinicityValue.getText().toString().equalsIgnoreCase("Select Ethnicity")) {
            Toast.makeText(this, "Please select ethnicity", Toast.LENGTH_SHORT).show();
        } else if (txtFullStudent.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please select employment status", Toast.LENGTH_SHORT).show();
        } else if (txtFullStudent.getText().toString().equalsIgnoreCase("Select Employment Status")) {
            Toast.makeText(this, "Please select employment status", Toast.LENGTH_SHORT).show();
        } else if (txtDisAbility.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please select ability status", Toast.LENGTH_SHORT).show();
        } else if (txtDisAbility.getText().toString().equalsIgnoreCase("Select Ability Status")) {
            Toast.makeText(this, "Please select ability status", Toast.LENGTH_SHORT).show();
        } else if (edtAddress.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please fill your address", Toast.LENGTH_SHORT).show();
        } else if (edtPostalCode.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please fill your postal code", Toast.LENGTH_SHORT).show();
        } else if (countryList.get(countryPos).equalsIgnoreCase("Select Country")) {
            Toast.makeText(this, "Please select country", Toast.LENGTH_SHORT).show();
        } else if ((city.get(cityPos)).equalsIgnoreCase("Select City")) {
            Toast.makeText(this, "Please select city", Toast.LENGTH_SHORT).show();
        } else {
            // student_id and token_ieuk come from the preferences written by the sign-up or login
            // response.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.accumulate("student_id", preferences.getStringData("student_id"));
                jsonObject.accumulate("date_of_birth", txtDateValue.getText().toString());
                jsonObject.accumulate("gender", txtGenderAns.getText().toString());
                jsonObject.accumulate("ability_status", txtDisAbility.getText().toString());
                jsonObject.accumulate("ethnicity", txtEthinicityValue.getText().toString());
                jsonObject.accumulate("employment_status", txtFullStudent.getText().toString());
                // address is the joined summary line that the finish button writes just before
                // validation.
                jsonObject.accumulate("address", txtAddressValue.getText().toString());
                jsonObject.accumulate("post_code", edtPostalCode.getText().toString());
                jsonObject.accumulate("city", city.get(cityPos));
                jsonObject.accumulate("country", countryList.get(countryPos));
                jsonObject.accumulate("token", preferences.getStringData("token_ieuk"));
                jsonObject.accumulate("token_app_type", "ieuk");

                updateprofile(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the profile body after it passes through preferences.getSessionPost. On success, it
     * stores the login flag, opens Base and closes this task's activities. Afterwards it still
     * tries to toast the server message, and JSON errors are only printed.
     */
    private void updateprofile(JSONObject jsonObject) {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.UPDATE_PROFILE, preferences.getSessionPost(jsonObject), result -> {
            progDialog.ProgressDialogStop();
            try {
                JSONObject jsonObject1 = new JSONObject(String.valueOf(result));
                boolean success = jsonObject1.getBoolean("success");
                if (success) {
                    navigationStep = 0;
                    mangeMotionLayout(motionLayout, R.id.VerifyToProfileMotion, R.id.startLoginToRegistration, View.GONE, 650);
                    preferences.setBooleanData("login", true);
                    startActivity(new Intent(this, Base.class));
                    finish();
                    // finishAffinity closes this activity and the ones below it in the task, so
                    // back from Base does not return here.
                    finishAffinity();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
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
     * Clears the previous warning, requires the four boxes in order, and then joins them into one
     * code; for example, boxes 4, 7, 1 and 9 send 4719.
     */
    private void validationVerification() {
        imgVerificationWarning.setVisibility(View.GONE);
        txtVertificationWarningText.setVisibility(View.GONE);
        txtVertificationWarningText.setText("");
        if (edtOne.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter First OTP Value", Toast.LENGTH_SHORT).show();
        } else if (edtTwo.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter Second OTP Value", Toast.LENGTH_SHORT).show();
        } else if (edtThree.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter Third OTP Value", Toast.LENGTH_SHORT).show();
        } else if (edtFour.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter Four OTP Value", Toast.LENGTH_SHORT).show();
        } else {
            if (connectionDetector.isNetworkAvailable()) {
                verificationApi(edtOne.getText().toString().trim() + edtTwo.getText().toString().trim() +
                        edtThree.getText().toString().trim() + edtFour.getText().toString().trim());
            } else {
                connectionDetector.error_Dialog();
            }
        }
    }

    /**
     * Sends the joined code with the email, student_id and token_ieuk kept by the sign-up or login
     * response; these fields are null if neither has succeeded in this activity instance.
     */
    private void verificationApi(String verificationCode) {
        progDialog.ProgressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", email);
            jsonObject.accumulate("verification_code", verificationCode);
            jsonObject.accumulate("student_id", student_id);
            jsonObject.accumulate("token_app_type", "ieuk");
            jsonObject.accumulate("token", token_ieuk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json json = new Json(API.VERIFYEMAIL, jsonObject, result -> {
            progDialog.ProgressDialogStop();
            Timber.d(result.toString());
            try {
                if (result.getBoolean("success")) {
                    navigationStep = 0;
                    mangeMotionLayout(motionLayout, R.id.RegistrationToVerify, R.id.VerifyToProfileMotion, View.GONE, 650);
                } else {
                    // A message that starts with { holds a JSON object that maps field names to
                    // arrays of messages. Only the first message of the first key the iterator
                    // returns is shown; any other message is shown as plain text.
                    if (result.getString("message").startsWith("{")) {
                        JSONObject object = result.getJSONObject("message");
                        Iterator<String> iterator = object.keys();
                        imgVerificationWarning.setVisibility(View.VISIBLE);
                        txtVertificationWarningText.setVisibility(View.VISIBLE);
                        txtVertificationWarningText.setText(object.getJSONArray(iterator.next()).getString(0));
                    } else {
                        imgVerificationWarning.setVisibility(View.VISIBLE);
                        txtVertificationWarningText.setVisibility(View.VISIBLE);
                        txtVertificationWarningText.setText(result.getString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Asks the server to send a new code, using the same email, student_id and token as
     * verification.
     */
    private void verificationCodeResendApi() {
        progDialog.ProgressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", email);
            jsonObject.accumulate("student_id", student_id);
            jsonObject.accumulate("token_app_type", "ieuk");
            jsonObject.accumulate("token", token_ieuk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json json = new Json(API.VERIFYEMAILRESEND, jsonObject, result -> {
            progDialog.ProgressDialogStop();
            Timber.d(result.toString());
            try {
                if (result.getString("message").startsWith("{")) {
                    JSONObject object = result.getJSONObject("message");
                    Iterator<String> iterator = object.keys();
                    Toast.makeText(this, object.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();
                }
                // Focus returns to the first code box whether the message came as an object or as
                // plain text.
                edtOne.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);

    }

    /**
     * Plays the reverse transition for navigationStep and then decrements it. Cases that return to
     * login or registration first set the step to 1 so the decrement lands on 0. For example, step
     * 4 (forgot) ends at 0 and step 2 ends at 1. Step 0 sends the user to the home screen and
     * closes the task.
     */
    private void backManage() {
        switch (navigationStep) {
            case 0: {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                finish();
                finishAffinity();

                break;
            }
            case 1: {
                mangeMotionLayout(motionLayout, R.id.endLoginToRegistration, R.id.startLoginToRegistration, View.GONE, 650);
                break;
            }
            case 2: {
                mangeMotionLayout(motionLayout, R.id.RegistrationToVerify, R.id.endLoginToRegistration, View.VISIBLE, 650);
                break;
            }
            case 3: {
                mangeMotionLayout(motionLayout, R.id.VerifyToProfileMotion, R.id.RegistrationToVerify, View.VISIBLE, 650);
                break;
            }
            case 4: {
                mangeMotionLayout(motionLayout, R.id.endLoginToForget, R.id.startLoginToForget, View.GONE, 650);
                navigationStep = 1;
                break;
            }
            case 5: {
                mangeMotionLayout(motionLayout, R.id.ForgetToSuccess, R.id.endLoginToForget, View.VISIBLE, 650);
                break;
            }
            case 6: {
                mangeMotionLayout(motionLayout, R.id.LoginToVerify, R.id.startLoginToRegistration, View.GONE, 650);
                navigationStep = 1;
                break;
            }
            case 7: {
                mangeMotionLayout(motionLayout, R.id.LoginToProfileMotion, R.id.startLoginToRegistration, View.GONE, 650);
                navigationStep = 1;
                break;
            }
            case 8: {
                mangeMotionLayout(motionLayout, R.id.RegistrationToVerify, R.id.VerifyToLogin, View.GONE, 650);
                navigationStep = 1;
                break;
            }
        }
        navigationStep--;
    }

    /**
     * Hides the soft keyboard using edtOne's window token.
     */
    private void hideKeyword() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtOne.getWindowToken(), 0);
    }

    /**
     * Clears every error first, then shows only the first failing check, in field order. A null
     * personTitleValue or countryCodeValue means that spinner has not reported a selection yet. A
     * weak password animates the error icon and message into place instead of setting text.
     */
    private void validationRegistration() {
        hideErorrView();
        if (edtCreateAccEmail.getText().toString().isEmpty()) {
            txtinValidateId.setVisibility(View.VISIBLE);
            txtinValidateId.setText("Enter Academy Id");
        } else if (personTitleValue == null) {
            txtTitleError.setText("Select Title");
            txtTitleError.setVisibility(View.VISIBLE);
        } else if (edtFirstName.getText().toString().isEmpty()) {
            txtinValidateFirstname.setVisibility(View.VISIBLE);
            txtinValidateFirstname.setText("Enter First Name");
        } else if (edtSurnameName.getText().toString().isEmpty()) {
            txtinValidateSurname.setVisibility(View.VISIBLE);
            txtinValidateSurname.setText("Enter Surname");
        } else if (edtCreateEmail.getText().toString().isEmpty()) {
            txtInvalidEmail.setVisibility(View.VISIBLE);
            txtInvalidEmail.setText("Please Enter Email");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edtCreateEmail.getText().toString()).matches()) {
            txtInvalidEmail.setVisibility(View.VISIBLE);
            txtInvalidEmail.setText(getString(R.string.invalidEmail));
        } else if (countryCodeValue == null) {
            txtDialError.setText("Select Dialling Code");
            txtDialError.setVisibility(View.VISIBLE);
        } else if (edtCreateMNumber.getText().toString().isEmpty()) {
            txtInvalidPhone.setVisibility(View.VISIBLE);
            txtInvalidPhone.setText("Enter Mobile Number");
        } else if (edtCreatAccountPassword.getText().toString().isEmpty()) {
            txtInvalidPassword.setVisibility(View.VISIBLE);
            txtInvalidPassword.setText("Create password");
        } else if (!Utils.isValidPassword(edtCreatAccountPassword.getText().toString())) {
            txtErrorMsg.animate().alpha(1).setDuration(400);
            txtErrorMsg.animate().translationY(2).setDuration(400);
            imgEdtErrorView.setVisibility(View.VISIBLE);
            imgEdtErrorView.animate().alpha(1).setDuration(400);
            imgEdtErrorView.animate().translationY(2).setDuration(400);
        } else if (!chkBox.isChecked()) {
            Toast.makeText(this, "Please accept the terms & conditions.", Toast.LENGTH_SHORT).show();
        } else {
            // After all checks pass, only the id and email errors are hidden again, and signup
            // runs only if the network is available.
            txtinValidateId.setVisibility(View.GONE);
            txtInvalidEmail.setVisibility(View.GONE);
            if (connectionDetector.isNetworkAvailable()) {
                signup();
            } else {
                connectionDetector.error_Dialog();
            }
        }
    }

    /**
     * Sends the form with the academy id field as franchisecode. On success it keeps student_id,
     * email and token_ieuk for verification, sets navigationStep 8 and opens the verification
     * screen with the keyboard on the first box. A key missing from result makes getString throw,
     * and the exception is only printed, leaving the screen unchanged.
     */
    private void signup() {
        progDialog.ProgressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", edtCreateEmail.getText().toString());
            jsonObject.accumulate("password", edtCreatAccountPassword.getText().toString());
            jsonObject.accumulate("franchisecode", edtCreateAccEmail.getText().toString());
            jsonObject.accumulate("title", personTitleValue);
            jsonObject.accumulate("firstname", edtFirstName.getText().toString());
            jsonObject.accumulate("lastname", edtSurnameName.getText().toString());
            jsonObject.accumulate("country_code", countryCodeValue);
            jsonObject.accumulate("phone", edtCreateMNumber.getText().toString());
            jsonObject.accumulate("token_login", true);
            jsonObject.accumulate("token_app_type", "ieuk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json json = new Json(API.SIGNUP, jsonObject, result -> {
            progDialog.ProgressDialogStop();
            try {
                if (result.getBoolean("success")) {
                    JSONObject resultObj = result.getJSONObject("result");
                    student_id = resultObj.getString("student_id");
                    preferences.setStringData("student_id", student_id);
                    String prefix = resultObj.getString("prefix");
                    String firstName = resultObj.getString("firstname");
                    String lastname = resultObj.getString("lastname");
                    String gender = resultObj.getString("gender");
                    String age = resultObj.getString("age");
                    email = resultObj.getString("email");
                    String phone = resultObj.getString("phone");
                    String address = resultObj.getString("address");
                    String city = resultObj.getString("city");
                    String country = resultObj.getString("country");
                    String franchisecode = resultObj.getString("franchisecode");
                    String temp_code = resultObj.getString("temp_code");
                    token_ieuk = resultObj.getString("token_ieuk");
                    // The name is stored capitalised, for example jOHN sMITH becomes John Smith.
                    preferences.setStringData("name", getCapitalLater(firstName) + " " + getCapitalLater(lastname));
                    preferences.setStringData("token_ieuk", resultObj.getString("token_ieuk"));
                    // Step 8 makes back play the verify-to-login transition and end at step 0.
                    navigationStep = 8;
                    mangeMotionLayout(motionLayout, R.id.endLoginToRegistration, R.id.RegistrationToVerify, View.VISIBLE, 650);
                    openKeyboard(edtOne);
                } else {
                    if (result.getString("message").startsWith("{")) {
                        JSONObject object = result.getJSONObject("message");
                        Iterator<String> iterator = object.keys();
                        Toast.makeText(this, object.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        // This exact message, compared ignoring case, appears under the id field;
                        // every other message becomes a toast.
                        if (result.getString("message").equalsIgnoreCase("Invalid Academy ID.")) {
                            txtinValidateId.setVisibility(View.VISIBLE);
                            txtinValidateId.setText("Invalid Academy ID");
                        } else {
                            txtinValidateId.setVisibility(View.GONE);
                            Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Hides the empty-field warning, posts the email, and on success plays the forgot-to-success
     * transition with navigationStep reset to 0.
     */
    private void Forgot_password() {
        imgWarning.setVisibility(View.GONE);
        txtFrgWarningText.setVisibility(View.GONE);
        progDialog.ProgressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", edtfrgEmail.getText().toString());
            jsonObject.accumulate("app_type", "ieuk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json json = new Json(API.FORGOT_PASSWORD, jsonObject, result -> {
            progDialog.ProgressDialogStop();
            Timber.d(result.toString());
            try {
                if (result.getBoolean("success")) {
                    navigationStep = 0;
                    mangeMotionLayout(motionLayout, R.id.endLoginToForget, R.id.ForgetToSuccess, View.GONE, 650);
                } else {
                    Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }

    /**
     * Both fields must be non-blank after trimming, and the request starts only when the network
     * is available.
     */
    private void validateLogin() {
        if (edtEmail.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your email...", Toast.LENGTH_SHORT).show();
        } else if (edtPass.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your Password...", Toast.LENGTH_SHORT).show();
        } else {
            if (connectionDetector.isNetworkAvailable()) {
                getDeviceToken();
            } else {
                connectionDetector.error_Dialog();
            }
        }
    }

    /**
     * Fetches the Firebase instance-id token asynchronously. login runs with the token on success,
     * or with an empty token on failure, so the login is sent either way. The success listener is
     * bound to this activity's lifecycle.
     */
    private void getDeviceToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
            String token = instanceIdResult.getToken();
            login(token);
        }).addOnFailureListener(e -> {
            e.printStackTrace();
            login("");
        });
    }

    /**
     * The login id is lower-cased before sending, while the password is sent exactly as typed.
     */
    private void login(String token) {
        progDialog.ProgressDialogStart();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("id", edtEmail.getText().toString().toLowerCase());
            jsonObject.accumulate("password", edtPass.getText().toString());
            jsonObject.accumulate("app_device_token", token);
            jsonObject.accumulate("token_login", true);
            jsonObject.accumulate("token_app_type", "ieuk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Json json = new Json(API.LOGIN, jsonObject, result -> {
            progDialog.ProgressDialogStop();
            try {
                if (result.getBoolean("success")) {
                    JSONObject resultObj = result.getJSONObject("result");
                    student_id = resultObj.getString("student_id");
                    String prefix = resultObj.getString("prefix");
                    String firstName = resultObj.getString("firstname");
                    String studentProfile = "";
                    // student_profile is optional and is stored as an empty string when it is
                    // missing.
                    if (resultObj.has("student_profile")) {
                        studentProfile = resultObj.getString("student_profile");
                    }

                    preferences.setStringData("student_profile", studentProfile);
                    String lastname = resultObj.getString("lastname");
                    String gender = resultObj.getString("gender");
                    String age = "";
                    if (result.has("age"))
                        age = resultObj.getString("age");
                    email = resultObj.getString("email");
                    String phone = resultObj.getString("phone");
                    String address = resultObj.getString("address");
                    String city = resultObj.getString("city");
                    String country = resultObj.getString("country");
                    String franchisecode = resultObj.getString("franchisecode");
                    preferences.setStringData("franchise_code", franchisecode);


                    String temp_code = resultObj.getString("temp_code");
                    String ethinicity = resultObj.getString("ethnicity");
                    token_ieuk = resultObj.getString("token_ieuk");
                    preferences.setStringData("token_ieuk", resultObj.getString("token_ieuk"));
                    String token_ieuk_time = resultObj.getString("token_ieuk_time");
                    preferences.setStringData("student_id", student_id);
                    preferences.setStringData("name", getCapitalLater(firstName) + " " + getCapitalLater(lastname));
                    preferences.setStringData("name", firstName + " " + lastname);
                    preferences.setStringData("student_email", email);

                    // store the installed app version in preferences
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    preferences.setStringData("version_server", packageInfo.versionName);

                    preferences.setStringData("token_ieuk", resultObj.getString("token_ieuk"));
                    // The subscription flag counts as false when the key is missing.
                    boolean subscriptionValue = resultObj.has("is_subscription_activation") &&
                            resultObj.getBoolean("is_subscription_activation");
                    preferences.setBooleanData("is_subscription_activation", subscriptionValue);
                    // An empty or literal null ethnicity marks an incomplete profile, so the
                    // profile form opens instead of Base. navigationStep 0 makes back leave the
                    // app from there.
                    if (ethinicity.equalsIgnoreCase("") || ethinicity.equalsIgnoreCase("null")) {
                        navigationStep = 0;
                        mangeMotionLayout(motionLayout, R.id.startLoginToRegistration, R.id.LoginToProfileMotion, View.GONE, 650);
                    } else {
                        preferences.setBooleanData("login", true);
                        startActivity(new Intent(this, Base.class));
                        finish();
                        finishAffinity();
                    }

                } else {
                    if (result.getString("message").startsWith("{")) {
                        JSONObject object = result.getJSONObject("message");
                        Iterator<String> iterator = object.keys();
                        Toast.makeText(this, object.getJSONArray(iterator.next()).getString(0), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, result.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }


    /**
     * Forces the soft keyboard open for the window, then moves focus to the given field.
     */
    private void openKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }


    /**
     * Upper-cases the first character and lower-cases the rest: mARY gives Mary, a one-letter
     * string gives its capital, and an empty string gives an empty string.
     */
    private String getCapitalLater(String str) {
        String firstChar;
        if (str.length() == 0) {
            firstChar = "";
        } else {
            firstChar = String.valueOf(str.charAt(0));
            firstChar = firstChar.toUpperCase() + str.substring(1).toLowerCase();
        }
        return firstChar;

    }

    /**
     * Sets the transition between two constraint sets and runs it to the end over durationVal
     * milliseconds. It installs a listener that shows converView and ignores back presses until
     * the transition completes. The back arrow fades in or out over 650 ms, and every call also
     * resets the address summary.
     */
    private void mangeMotionLayout(MotionLayout layoutView, int startSet, int endSet, int visibilityImg, int durationVal) {
        layoutView.setTransition(startSet, endSet);
        layoutView.setTransitionDuration(durationVal);
        layoutView.transitionToEnd();
        // setTransitionListener replaces any earlier listener, so only the latest call's listener
        // is active.
        layoutView.setTransitionListener(new TransitionAdapter() {
            @Override
            public void onTransitionStarted(MotionLayout layout, int startId, int endId) {
                super.onTransitionStarted(layout, startId, endId);
                converView.setVisibility(View.VISIBLE);
                manageBackEvent = false;
            }

            @Override
            public void onTransitionCompleted(MotionLayout layout, int currentId) {
                super.onTransitionCompleted(layout, currentId);
                converView.setVisibility(View.GONE);
                manageBackEvent = true;
            }
        });

//        manage back arrow visibility
        if (visibilityImg == View.VISIBLE) {
            // Clickability changes only when the fade ends, so taps during the fade reach the
            // arrow in its old state.
            imgBackArrow.setVisibility(View.VISIBLE);
            imgBackArrow.animate().alpha(1).setDuration(650).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imgBackArrow.setClickable(true);
                    imgBackArrow.setFocusable(true);
                }
            });
        } else {
            imgBackArrow.animate().alpha(0).setDuration(650).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imgBackArrow.setClickable(false);
                    imgBackArrow.setFocusable(false);
                }
            });
        }

        // manage address value visibility
        txtAddressValue.setAlpha(0);
        // With address set, the summary is rebuilt from whichever of street, postal code, country
        // and city are filled, and placeholders count as empty. countryStr and cityStr must
        // already be set by the spinner callbacks. If all four are empty, the summary hides and
        // address is cleared, and a combination no branch lists keeps the previous text. For
        // example, street Main St 1 with only a country chosen gives Main St 1, Spain.
        if (address) {
            txtAddressValue.animate().alpha(1).setDuration(500);
            txtAddressValue.setEnabled(true);
            address = true;
            if (edtAddress.getText().toString().isEmpty() && edtPostalCode.getText().toString().isEmpty() && countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                txtAddressValue.animate().alpha(0).setDuration(500);
                txtAddressValue.setEnabled(false);
                address = false;
            } else if (!edtAddress.getText().toString().isEmpty() && edtPostalCode.getText().toString().isEmpty() && countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(edtAddress.getText().toString());
            } else if (edtAddress.getText().toString().isEmpty() && !edtPostalCode.getText().toString().isEmpty() && countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(edtPostalCode.getText().toString());
            } else if (edtAddress.getText().toString().isEmpty() && edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(countryStr);
            } else if (!edtAddress.getText().toString().isEmpty() && !edtPostalCode.getText().toString().isEmpty() && countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(edtAddress.getText().toString() + ", " + edtPostalCode.getText().toString());
            } else if (!edtAddress.getText().toString().isEmpty() && edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(edtAddress.getText().toString() + ", " + countryStr);
            } else if (edtAddress.getText().toString().isEmpty() && !edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(countryStr + ", " + edtPostalCode.getText().toString());
            } else if (edtAddress.getText().toString().isEmpty() && edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && !cityStr.equalsIgnoreCase("Select City")) {
                setValue(cityStr + ", " + countryStr);
            } else if (edtAddress.getText().toString().isEmpty() && !edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && !cityStr.equalsIgnoreCase("Select City")) {
                setValue(cityStr + ", " + countryStr + ", " + edtPostalCode.getText().toString());
            } else if (!edtAddress.getText().toString().isEmpty() && !edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && cityStr.equalsIgnoreCase("Select City")) {
                setValue(edtAddress.getText().toString() + ", " + countryStr + ", " + edtPostalCode.getText().toString());
            } else if (!edtAddress.getText().toString().isEmpty() && !edtPostalCode.getText().toString().isEmpty() && !countryStr.equalsIgnoreCase("Select Country") && !cityStr.equalsIgnoreCase("Select City")) {
                setValue(edtAddress.getText().toString() + ", " + cityStr + ", " + countryStr + ", " + edtPostalCode.getText().toString());
            }
        } else {
            txtAddressValue.animate().alpha(0).setDuration(500);
            txtAddressValue.setEnabled(false);
        }
    }

    /**
     * The only writer of the address summary text, which validationCreateProfile later sends as
     * the address.
     */
    private void setValue(String addressValue) {
        txtAddressValue.setText(addressValue);
    }

    /**
     * Shows the first tick and hides the second and third. It gives the fourth view the selected
     * background and the fifth and sixth the default one. Callers pass the chosen option's tick
     * first and its view fourth.
     */
    private void genderVisiblity(ImageView femaleRightVal, ImageView maleRightVal, ImageView notSpecificRightVal, View maleViewVal, View femaleViewVal, View notSpecificRightValVal) {
        femaleRightVal.setVisibility(View.VISIBLE);
        maleViewVal.setBackgroundResource(R.drawable.new_gender_option_bg);
        maleRightVal.setVisibility(View.GONE);
        femaleViewVal.setBackgroundResource(R.drawable.new_gender_default_option_bg);
        notSpecificRightVal.setVisibility(View.GONE);
        notSpecificRightValVal.setBackgroundResource(R.drawable.new_gender_default_option_bg);
    }

    /**
     * Cancels the slideshow timer so no more page changes are posted for this activity.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back is ignored while a transition runs; otherwise it goes through backManage, never the
     * default finish.
     */
    @Override
    public void onBackPressed() {
        if (manageBackEvent) {
            backManage();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // The date spinners store the label at the chosen index, placeholder included, for the
            // save button to check.
            case R.id.spnProfileDay: {
                dayPos = day[position];
                break;
            }
            case R.id.spnProfileMonth: {
                monthPos = month[position];
                break;
            }
            case R.id.spnProfileYear: {
                yearPos = year[position];
                break;
            }
            case R.id.spnCountry: {
                // Position 0 is Select Country and gives an empty city list. Other positions read
                // cities from country_cities at position - 1, which lines up because both lists
                // were sorted the same way before the placeholder was added. For example, with
                // countryList Select Country, Chile, Peru, position 2 reads Peru's cities.
                countryStr = countryList.get(position);
                if (position == 0) {
                    city = new ArrayList<>();
                } else {
                    JSONArray cityArray = country_cities.get(position - 1).getCityArray();

//                    Get Selected City
                    ArrayList<String> countryArray = new ArrayList<>();
                    try {
                        // Empty city names are skipped, and sorting after each add keeps the list
                        // in natural string order.
                        if (cityArray.length() != 0) {
                            for (int i = 0; i < cityArray.length(); i++) {
                                String getCountyName = cityArray.getString(i);
                                if (!getCountyName.equals("")) {
                                    countryArray.add(getCountyName);
                                    Collections.sort(countryArray);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    city = countryArray;
                }
                // The city placeholder is always index 0, and the new adapter replaces the
                // previous country's cities.
                city.add(0, "Select City");
                countryPos = position;
                addArrayListValueInSpinner(city, spnCity);
                break;
            }
            case R.id.spnCity: {
                // Choosing a real city scrolls the address form down by 80 pixels and moves focus
                // to the finish button.
                cityPos = position;
                cityStr = city.get(position);
                if (!city.get(position).equalsIgnoreCase("Select City")) {
                    scrAddressField.smoothScrollBy(0, 80);
                    crdFinish.requestFocus();
                }
                break;
            }
            case R.id.spnSpinnerText: {

                // Every callback, including the initial one, records the shown code.
                // countryCodeValue stays null until the list has loaded, and
                // validationRegistration reports null as a missing dialling code.
                countryCodeValue = phoneCodeList.get(position);
                dial = position;
                txtDialError.setVisibility(View.GONE);
                break;
            }
            case R.id.spnMrAndMs: {
                // Every callback, including the initial one, records the shown title.
                // validationRegistration treats null as "no title chosen".
                personTitleValue = personTitle[position];
                psTitle = position;
                txtTitleError.setVisibility(View.GONE);
                break;
            }
            case R.id.spnEthinicity: {
                // The first callback only records the initial prompt, while ethinicityValue is
                // still -1. Later choices advance or return profileMotion like the date save,
                // highlight the employment row, make the ethnicity summary tappable, set dobFlag
                // and raise manageValue from 2 to 3. The label is stored in every case.
                if (ethinicityValue != -1) {
                    if (!mangeProfileView) {
                        if (preManage) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.employeeHint, View.GONE, 1000);
                            previousMotion = R.id.employeeHint;
                            firstTimeMotion = R.id.employeeHint;
                            removeBgorNot(2);
                        } else {
                            if (!ethinityFlag) {
                                mangeMotionLayout(profileMotion, firstTimeMotion, R.id.employeeHint, View.GONE, 1000);
                                previousMotion = R.id.employeeHint;
                                firstTimeMotion = R.id.employeeHint;
                                removeBgorNot(2);
                            } else {
                                mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                                firstTimeMotion = previousMotion;
                                removeBgorNot(3);
                            }
                            preManage = true;
                        }
                    } else {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                        firstTimeMotion = R.id.showAddressValueHint;
                        removeBgorNot(5);
                    }
                    relEmployeStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                    txtEthinicityValue.setOnClickListener(this);
                    dobFlag = true;
                    if (manageValue == 2) {
                        manageValue = 3;
                    }
                }
                ethinicityValue = position;
                txtEthinicityValue.setText(ethinicity[position]);
                break;
            }
            case R.id.spnEmployText: {
                // Same pattern for employment: after the initial callback, a choice moves toward
                // the ability step, highlights the ability row, sets ethinityFlag and raises
                // manageValue from 3 to 4.
                if (employeInt != -1) {
                    if (!mangeProfileView) {
                        if (preManage) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.abilityHint, View.GONE, 1000);
                            previousMotion = R.id.abilityHint;
                            firstTimeMotion = R.id.abilityHint;
                            removeBgorNot(3);
                        } else {
                            if (!employeeFlag) {
                                mangeMotionLayout(profileMotion, firstTimeMotion, R.id.abilityHint, View.GONE, 1000);
                                previousMotion = R.id.abilityHint;
                                firstTimeMotion = R.id.abilityHint;
                                removeBgorNot(3);
                            } else {
                                mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                                firstTimeMotion = previousMotion;
                                removeBgorNot(3);
                            }
                            preManage = true;
                        }
                    } else {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                        firstTimeMotion = R.id.showAddressValueHint;
                        removeBgorNot(5);
                    }

                    relAbilityStatus.setBackgroundResource(R.drawable.profile_spinner_bg);
                    txtFullStudent.setOnClickListener(this);
                    ethinityFlag = true;
                    if (manageValue == 3) {
                        manageValue = 4;
                    }
                }
                employeInt = position;
                txtFullStudent.setText(employe[position]);
                break;
            }
            case R.id.spnAbilityText: {
                // A real ability choice ends the forward flow. mangeProfileView becomes true, so
                // later edits return to the address step, and both the ability and address
                // summaries become tappable. manageValue rises from 4 to 5.
                if (abilityInt != -1) {
                    if (!mangeProfileView) {
                        if (preManage) {
                            mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                            previousMotion = R.id.showAddressValueHint;
                            firstTimeMotion = R.id.showAddressValueHint;
                            removeBgorNot(0);
                        } else {
                            if (!abilityFlag) {
                                mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                                previousMotion = firstTimeMotion;
                                firstTimeMotion = R.id.showAddressValueHint;
                                removeBgorNot(0);
                            } else {
                                mangeMotionLayout(profileMotion, firstTimeMotion, previousMotion, View.GONE, 1000);
                                firstTimeMotion = previousMotion;
                                removeBgorNot(0);
                            }
                            preManage = true;
                        }
                    } else {
                        mangeMotionLayout(profileMotion, firstTimeMotion, R.id.showAddressValueHint, View.GONE, 1000);
                        firstTimeMotion = R.id.showAddressValueHint;
                        removeBgorNot(5);
                    }
                    mangeProfileView = true;
                    txtDisAbility.setOnClickListener(this);
                    txtAddressValue.setOnClickListener(this);
                    employeeFlag = true;
                    if (manageValue == 4) {
                        manageValue = 5;
                    }
                }

                abilityInt = position;
                txtDisAbility.setText(ability[position]);
                break;
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The version check runs on every resume, so the login redirect and the list loading it
     * triggers repeat each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (connectionDetector.isNetworkAvailable()) {
            getCurrentVersion();
        } else {
            connectionDetector.error_Dialog();
        }
    }

    /**
     * Asks the server for the current version. A result of -1 from
     * Utils.compareVersionNames(installed, server) opens the update dialog and stops. Otherwise a
     * stored login goes straight to Base, and without one the country-city and dialling-code lists
     * are fetched. JSON and package lookup errors are only printed.
     */
    private void getCurrentVersion() {
        progDialog.ProgressDialogStart();
        Json json = new Json(API.GET_APP_VERSION + "?app_type=ieuk", result -> {
            progDialog.ProgressDialogStop();
            Timber.d(result.toString());
            try {
                if (result.getBoolean("success")) {
                    String versionName = result.getString("version");
                    try {
                        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        int result1 = Utils.compareVersionNames(pinfo.versionName, versionName);
                        if (result1 == -1) {
                            connectionDetector.updateAppDialog(getPackageName());
                        } else {
                            if (preferences.getBooleanData("login")) {
                                startActivity(new Intent(this, Base.class));
                                finish();
                            } else {
                                getCountryCitylist();
                                getCountryPhoneCodelist();
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(LoginWithProfile.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, error -> {
            progDialog.ProgressDialogStop();
            Timber.d(error.toString());
            Toast.makeText(LoginWithProfile.this, "Please try again...", Toast.LENGTH_SHORT).show();
        });
        AppController.getInstance().addToRequestQueue(json);
    }


    /**
     * Expects an object whose keys are country names and whose values are arrays of city names.
     * Empty keys are skipped, both lists are sorted ignoring case, and only countryList gets the
     * Select Country placeholder before it fills the spinner.
     */
    private void getCountryCitylist() {
        if (connectionDetector.isNetworkAvailable()) {
            progDialog.ProgressDialogStart();
            Json json = new Json(API.COUNTRYCITY, result -> {
                progDialog.ProgressDialogStop();
                try {
                    // A response with no keys shows a toast and leaves any earlier lists
                    // untouched.
                    if (result.length() != 0) {
                        country_cities = new ArrayList<>();
                        countryList = new ArrayList<>();
                        Iterator<?> keys = result.keys();
                        while (keys.hasNext()) {
                            String currentKey = (String) keys.next();
                            if (!currentKey.equals("")) {
                                JSONArray value = result.getJSONArray(currentKey);
                                countryList.add(currentKey);
                                country_cities.add(new Country_City(currentKey, value));
                            }

                        }
                        Collections.sort(countryList, (lhs, rhs) -> lhs.compareToIgnoreCase(rhs));
                        Collections.sort(country_cities, (lhs, rhs) -> lhs.getKey().compareToIgnoreCase(rhs.getKey()));
                        countryList.add(0, "Select Country");

                        addArrayListValueInSpinner(countryList, spnCountry);

                    } else {
                        Toast.makeText(LoginWithProfile.this, "country or city not found...", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {
                progDialog.ProgressDialogStop();
                Timber.d(error.toString());
                Toast.makeText(LoginWithProfile.this, "Please try again...", Toast.LENGTH_SHORT).show();
            });
            AppController.getInstance().addToRequestQueue(json);
        } else {
            connectionDetector.error_Dialog();
        }

    }


    /**
     * Fetches an array of objects with a dial_code field and builds the dialling-code spinner from
     * it. Empty or literal null codes are skipped, and when the network is down or the request
     * fails, nothing is shown.
     */
    private void getCountryPhoneCodelist() {
        if (connectionDetector.isNetworkAvailable()) {
            JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET,
                    API.COUNTRYPHONECODE,
                    null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            phoneCodeList = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    if (!response.getJSONObject(i).getString("dial_code").equalsIgnoreCase("") && !response.getJSONObject(i).getString("dial_code").equalsIgnoreCase("null")) {
                                        number = response.getJSONObject(i).getString("dial_code");
                                        // A space as the second character removes every space in
                                        // the code, for example + 44 becomes +44.
                                        if (number.charAt(1) == ' ') {
                                            number = number.replaceAll(" ", "");
                                        }
                                        phoneCodeList.add(number);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty result leaves the spinner without an adapter, so
                            // countryCodeValue stays null and registration reports a missing
                            // dialling code.
                            if (phoneCodeList.size() > 0) {
                                // Sorted as strings, so +1 comes before +20, which comes before
                                // +3.
                                Collections.sort(phoneCodeList, (i1, i2) -> i1.compareToIgnoreCase(i2));
                                addArrayListValueInSpinner(phoneCodeList, spnSpinnerText);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(arrReq);
        }

    }

    /**
     * Resets every registration error; the password icon and message go back to transparent and 20
     * pixels up so the next failure can animate them in.
     */
    private void hideErorrView() {
        txtinValidateId.setVisibility(View.GONE);
        txtInvalidEmail.setVisibility(View.GONE);
        txtinValidateFirstname.setVisibility(View.GONE);
        txtinValidateSurname.setVisibility(View.GONE);
        txtInvalidPhone.setVisibility(View.GONE);
        txtInvalidPassword.setVisibility(View.GONE);
        imgEdtErrorView.setVisibility(View.GONE);
        txtTitleError.setVisibility(View.GONE);
        txtDialError.setVisibility(View.GONE);
        imgEdtErrorView.animate().alpha(0).setDuration(1);
        imgEdtErrorView.animate().translationY(-20).setDuration(1);
        txtErrorMsg.animate().translationY(-20).setDuration(1);
        txtErrorMsg.animate().alpha(0).setDuration(1);
    }

    /*=====login slide show Adapter========*/
    public class LoginSlideAdapter extends FragmentPagerAdapter {


        public LoginSlideAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds each page from a title, a description and an image; positions past 2 fall back to
         * the first page's content.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return FragmentViewLoginSlidePager.newInstance
                            (getString(R.string.digital_learning),
                                    getString(R.string.digital_learning_description), R.drawable.img_slide_1);
                case 1:
                    return FragmentViewLoginSlidePager.newInstance
                            (getString(R.string.creative_learning),
                                    getString(R.string.creative_learning_description), R.drawable.img_slide_2);
                case 2:
                    return FragmentViewLoginSlidePager.newInstance
                            (getString(R.string.graded_learning),
                                    getString(R.string.graded_learning_description), R.drawable.img_slide_3);
                default:
                    return FragmentViewLoginSlidePager.newInstance
                            (getString(R.string.digital_learning),
                                    getString(R.string.digital_learning_description), R.drawable.img_slide_1);
            }

        }

        @Override
        public int getCount() {
            // Three pages, matching the wrap at 3 in the slideshow runnable and the three
            // indicators.
            return 3;
        }
    }

    /**
     * Clears all three indicators, then fills the one for the 1-based index given; 0 or any other
     * value leaves them all unfilled. The slideshow passes the shown page plus one.
     */
    public void selectCircle(int current) {
        ivIndicator1.setImageResource(R.drawable.ic_circle_unfilled_white);
        ivIndicator2.setImageResource(R.drawable.ic_circle_unfilled_white);
        ivIndicator3.setImageResource(R.drawable.ic_circle_unfilled_white);

        switch (current) {
            case 1:
                ivIndicator1.setImageResource(R.drawable.ic_circle_white);
                break;

            case 2:

                ivIndicator2.setImageResource(R.drawable.ic_circle_white);

                break;

            case 3:

                ivIndicator3.setImageResource(R.drawable.ic_circle_white);
                break;
        }

    }

}
