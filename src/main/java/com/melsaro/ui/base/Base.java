/*
 * Drawer-based activity that hosts the navigation graph and keeps the drawer's nine menu rows in
 * step with the current destination. onCreate finds the views and builds two index-aligned lists
 * of rows and labels. It then links the NavigationView to the NavController and registers a
 * destination listener that un-highlights every row and highlights the one for the new
 * destination. After that it asks the server for the latest app version: an older install gets an
 * update dialog; otherwise, when no course ids are stored yet, it fetches the student's courses,
 * saves course and level values to Preferences, and finally hands them to HomeFragment through
 * setNavigate. setNav's four modes are shared by drawer clicks and destination changes, and its
 * navigation mode blocks most destinations when the subscription flag read in onCreate is false.
 */
package com.melsaro.ui.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.melsaro.R;
import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.helper.Utils;
import com.melsaro.realm_db.r_levels;
import com.melsaro.ui.home.view.HomeFragment;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.API;
import com.melsaro.webservice.AppController;
import com.melsaro.webservice.Json;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Base extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the latest destination reported by the NavController listener; setNav mode 2 skips
     * navigate when the target already equals it.
     */
    int prevDestid = 0;
    DrawerLayout drawerLay;
    private AppBarConfiguration mAppBarConfiguration;
    NavController navController;
    Preferences preferences;
    ImageView ivHome, ivManage, ivNotes, ivVocab, ivWork, ivAssess, ivSum, ivFunLang, ivProfile;
    LinearLayout navHome, navManage, navNotes, navVocab, navWork, navAssess, navSum, navFunLang, navProfile;
    TextView tvHome, tvManage, tvNotes, tvVocab, tvWork, tvAssess, tvSum, tvFunLang, tvProfile;
    /**
     * navMenuList and navMenuTextList are index-aligned: setNav mode 1 resets row i and label i
     * together, so both lists must keep the same order and length.
     */
    ArrayList<LinearLayout> navMenuList;
    ArrayList<TextView> navMenuTextList;
    /**
     * is_subscription_activation is read once in onCreate and gates setNav mode 2;
     * doubleBackToExitPressedOnce is set and cleared only by onBackPressed.
     */
    boolean is_subscription_activation, doubleBackToExitPressedOnce = false;
    ConnectionDetector connectionDetector;
    ProgDialog progDialog;
    /**
     * Used by setData to look up the stored r_levels row for the first course's level.
     */
    protected Get_Cource_Level_Topic_Task get_cource_level_topic_task;
    private FrameLayout FrmLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        connectionDetector = new ConnectionDetector(this);
        progDialog = new ProgDialog(this);
        preferences = new Preferences(this);
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(this);
        drawerLay = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        FrmLogout = findViewById(R.id.FrmLogout);
        navHome = findViewById(R.id.nav_home);
        navManage = findViewById(R.id.nav_managemnt);
        navNotes = findViewById(R.id.nav_notes);
        navVocab = findViewById(R.id.nav_vocab);
        navWork = findViewById(R.id.nav_work_record);
        navAssess = findViewById(R.id.nav_assessment);
        navSum = findViewById(R.id.nav_summary);
        navFunLang = findViewById(R.id.nav_fun_lang);
        navProfile = findViewById(R.id.nav_profile);

        tvHome = findViewById(R.id.tv_home);
        tvManage = findViewById(R.id.tv_managemnt);
        tvNotes = findViewById(R.id.tv_notes);
        tvVocab = findViewById(R.id.tv_vocab);
        tvWork = findViewById(R.id.tv_work_record);
        tvAssess = findViewById(R.id.tv_assessment);
        tvSum = findViewById(R.id.tv_summary);
        tvFunLang = findViewById(R.id.tv_fun_lang);
        tvProfile = findViewById(R.id.tv_profile);


        ivHome = findViewById(R.id.iv_home);
        ivManage = findViewById(R.id.iv_managemnt);
        ivNotes = findViewById(R.id.iv_notes);
        ivVocab = findViewById(R.id.iv_vocab);
        ivWork = findViewById(R.id.iv_work_record);
        ivAssess = findViewById(R.id.iv_assessment);
        ivSum = findViewById(R.id.iv_summary);
        ivFunLang = findViewById(R.id.iv_fun_lang);
        ivProfile = findViewById(R.id.iv_profile);

        navMenuList = new ArrayList<>();
        navMenuTextList = new ArrayList<>();

        navMenuList.add(navHome);
        navMenuList.add(navManage);
        navMenuList.add(navNotes);
        navMenuList.add(navVocab);
        navMenuList.add(navWork);
        navMenuList.add(navAssess);
        navMenuList.add(navSum);
        navMenuList.add(navFunLang);
        navMenuList.add(navProfile);

        navMenuTextList.add(tvHome);
        navMenuTextList.add(tvManage);
        navMenuTextList.add(tvNotes);
        navMenuTextList.add(tvVocab);
        navMenuTextList.add(tvWork);
        navMenuTextList.add(tvAssess);
        navMenuTextList.add(tvSum);
        navMenuTextList.add(tvFunLang);
        navMenuTextList.add(tvProfile);

        // Needs the nav host fragment inflated by setContentView above, so this lookup must come
        // after it.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        mAppBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
                .build();
        NavigationUI.setupWithNavController(navigationView, navController);

/*highlight the menu item of the current destination*/
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            // On each destination change all rows are reset (mode 1), then the row matching the
            // new destination is highlighted (mode 3); a destination id missing from the switch
            // leaves every row unhighlighted.
            prevDestid = destination.getId();
            setNav(1, null, null, 0);
            changeFragmentsAndNavigationColor(destination.getId(), 3);
        });
        // Read after the listener is registered but before any mode 2 call, and never reread while
        // this activity lives.
        is_subscription_activation = preferences.getBooleanData("is_subscription_activation");
        //initial nav values

        setNav(0, null, null, 0);
        setNav(1, null, null, 0);
        // With id 0 this mode 2 call never navigates, but when the subscription flag is false it
        // still reaches the expiry dialog, because 0 is neither homeFragment nor
        // workrecordFragment.
        setNav(2, navHome, tvHome, 0);
        setNav(3, navHome, tvHome, 0);
        // Without a network the version check is skipped, and so are course loading and
        // setNavigate, which are only reached from its response.
        if (connectionDetector.isNetworkAvailable()) {
            getCurrentVersion();
        } else {
            connectionDetector.error_Dialog();
        }

        FrmLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before the logout dialog opens.
                drawerLay.closeDrawers();
                openLogoutDialog();
            }
        });
    }

    /*CHECK LATEST VERSION*/
    private void getCurrentVersion() {
        // The progress dialog started here is stopped in both the success and the error callbacks
        // of this request.
        progDialog.ProgressDialogStart();
        // Expects a JSON reply with a boolean "success" and, when that is true, a string
        // "version".
        Json Request = new Json(API.GET_APP_VERSION + "?app_type=ieuk", response -> {
            Timber.e(response.toString());
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {

                    String vers = response.getString("version");
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // Compare installed version with the latest version
                        if (Utils.compareVersionNames(pInfo.versionName, vers) == -1) {

                            connectionDetector.updateAppDialog(getPackageName());
                        } else {
                            /*NO COURSE IDS STORED YET, LOAD COURSES FIRST*/
                            if (preferences.getStringData("ges_id").trim().isEmpty() && preferences.getStringData("aes_id").trim().isEmpty()) {
                                if (connectionDetector.isNetworkAvailable()) {
                                    getData();
                                } else {
                                    connectionDetector.error_Dialog();
                                }
                            } else {
                                setNavigate();
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {

                    // On success false, the server's message is shown and nothing else happens.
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
        AppController.getInstance().addToRequestQueue(Request);
    }

    /*GET STUDENT COURSES*/
    private void getData() {
        // Fetches the courses for the stored student_id; the response callback stops the progress
        // dialog even though this method never starts it.
        Json Request = new Json(API.COURSES + "?student_id=" + preferences.getStringData("student_id") + preferences.getSessionGet(), response -> {
            progDialog.ProgressDialogStop();
            try {
                if (response.getBoolean("success")) {
                    setData(response.getJSONArray("result"));
                } else {
                    // An error message may itself be a JSON object mapping field names to arrays
                    // of messages; the first array of the first key is shown. For example,
                    // {"student_id":["is required"]} shows "is required". An object with no keys
                    // leaves key empty, getJSONArray throws, and the catch below drops the error
                    // without a toast.
                    if (response.getString("message").startsWith("{")) {
                        JSONObject jsonObject = response.getJSONObject("message");
                        Iterator i = jsonObject.keys();
                        String key = "";
                        if (i.hasNext()) {
                            key = i.next().toString();
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray(key);
                        String message = jsonArray.getString(0);
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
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
        AppController.getInstance().addToRequestQueue(Request);
    }

    /*SAVE RESULT IN SESSION*/
    private void setData(JSONArray jsonArray) {
        // An empty or null result stores nothing and never calls setNavigate.
        if (jsonArray == null || jsonArray.length() == 0) return;
        try {
            // Expects at least two courses, with the first saved as ges and the second as aes.
            // With only one, getJSONObject(1) throws after ges_id is already saved, and the catch
            // leaves the remaining values unset.
            preferences.setStringData("ges_id", jsonArray.getJSONObject(0).getString("id"));
            preferences.setStringData("aes_id", jsonArray.getJSONObject(1).getString("id"));
            // Only the first course is checked for "levels"; the second is read as if it also has
            // them. Without levels on the first course, no level values are saved and setNavigate
            // is not called.
            if (jsonArray.getJSONObject(0).has("levels")) {
                preferences.setStringData("ges_level_id", jsonArray.getJSONObject(0).getJSONArray("levels").getJSONObject(0).getString("id"));
                preferences.setStringData("aes_level_id", jsonArray.getJSONObject(1).getJSONArray("levels").getJSONObject(0).getString("id"));
                // Maps the stored level's current_level text to a number, so "Level 2" stores 2.
                // Any other text leaves "level" unchanged, and get(0) needs a matching r_levels
                // row to exist locally.
                switch (get_cource_level_topic_task.getDatafromDbWithEqualQuery(r_levels.class, "id", preferences.getStringData("ges_level_id")).get(0).getCurrent_level()) {
                    case "Level 1":
                        preferences.setIntData("level", 1);
                        break;
                    case "Level 2":
                        preferences.setIntData("level", 2);
                        break;
                    case "Level 3":
                        preferences.setIntData("level", 3);
                        break;
                }
                // The title of the first course's first level becomes level_name before
                // HomeFragment is given the new ids.
                preferences.setStringData("level_name", jsonArray.getJSONObject(0).getJSONArray("levels").getJSONObject(0).getString("title"));
                setNavigate();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Looks up the controller again; it is the same host as the field.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View view) {
        drawerLay.closeDrawers();
        // view.getId() is a row id such as nav_home, which changeFragmentsAndNavigationColor maps
        // to its destination.
        if (prevDestid != view.getId()) {
            changeFragmentsAndNavigationColor(view.getId(), 2);
        }
    }

    /**
     * Each case pair maps a drawer row id and its destination id to the same row, label and
     * target, so clicks (mode 2) and destination changes (mode 3) can share it; an unlisted id
     * does nothing.
     */
    private void changeFragmentsAndNavigationColor(int destId, int setUi_int) {
        switch (destId) {
            case R.id.homeFragment:
            case R.id.nav_home:
                setNav(setUi_int, navHome, tvHome, R.id.homeFragment);
                break;
            case R.id.workrecordFragment:
            case R.id.nav_work_record:
                setNav(setUi_int, navWork, tvWork, R.id.workrecordFragment);
                break;
            case R.id.managementFragment:
            case R.id.nav_managemnt:
                setNav(setUi_int, navManage, tvManage, R.id.managementFragment);
                break;
            case R.id.nav_notes:
            case R.id.notesFragment:
                setNav(setUi_int, navNotes, tvNotes, R.id.notesFragment);
                break;
            case R.id.nav_vocab:
            case R.id.vocabularyFragment:
                setNav(setUi_int, navVocab, tvVocab, R.id.vocabularyFragment);
                break;
            case R.id.nav_assessment:
            case R.id.portfolioAssessmentFragment:
                setNav(setUi_int, navAssess, tvAssess, R.id.portfolioAssessmentFragment);
                break;
            case R.id.fragSummary:
            case R.id.nav_summary:
                setNav(setUi_int, navSum, tvSum, R.id.fragSummary);
                break;
            case R.id.functionalLanguageFragment:
            case R.id.nav_fun_lang:
                setNav(setUi_int, navFunLang, tvFunLang, R.id.functionalLanguageFragment);
                break;
            case R.id.nav_profile:
            case R.id.profileFragment:
                setNav(setUi_int, navProfile, tvProfile, R.id.profileFragment);
                break;
        }
    }

    // 0: attach click listeners, 1: reset all items, 2: navigate to id, 3: highlight given item
    private void setNav(int setUi_int, LinearLayout lay, TextView tv, int id) {
        if (setUi_int == 0) {
            for (LinearLayout linearLayout : navMenuList) {
                linearLayout.setOnClickListener(this);
            }
        } else if (setUi_int == 1) {
            // Indexes both lists with the same i, which relies on their alignment.
            for (int i = 0; i < navMenuList.size(); i++) {
                navMenuList.get(i).setBackground(null);
                navMenuTextList.get(i).setTextColor(getResources().getColor(R.color.light_blue));
            }
        } else if (setUi_int == 2) {
            // Home pops back to the existing home entry, keeping it (inclusive false), rather than
            // stacking a new copy.
            if (id == R.id.homeFragment) {
                navController.popBackStack(id, false);
            } else {
                // Work record is always reachable; every other target, id 0 included, opens the
                // expiry dialog and stops when the subscription flag is false.
                if (id != R.id.workrecordFragment && !is_subscription_activation) {
                    openVarExpiryDialog();
                    return;
                }
                // Id 0 never navigates, and neither does the destination already on screen.
                if (id != 0 && id != prevDestid) navController.navigate(id);
            }
        } else if (setUi_int == 3) {
            // lay and tv must be non-null in this mode; modes 0 and 1 ignore them, which is why
            // those calls pass null.
            lay.setBackground(getResources().getDrawable(R.drawable.round_nav_menu_sel_pink));
            tv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside or pressing back; only OK dismisses it,
     * and nothing else changes.
     */
    private void openVarExpiryDialog() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Subscription Expired")
                .setCancelable(false)
                .setMessage("Your subscription for this app has expired")
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    public void openDrawer() {
        // Public so hosted fragments can open the drawer from the start edge.
        drawerLay.openDrawer(Gravity.START);
    }

    /**
     * Back first pops the nav stack. Only when nothing is left to pop is the flag armed for 2000
     * ms. A second press within that window calls finishAffinity and returns.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            return;
        }

        if (!navController.popBackStack()) {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Created on the main thread, so this Handler uses the main Looper and clears the flag
            // there after the delay.
            new Handler().postDelayed(() -> {
                doubleBackToExitPressedOnce = false;
            }, 2000);
        }
    }

    /**
     * Returns the first child fragment of the nav host, or null only when the host is missing; an
     * empty child list makes get(0) throw.
     */
    public Fragment getForegroundFragment() {
        Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return navHostFragment == null ? null : navHostFragment.getChildFragmentManager().getFragments().get(0);
    }


    /**
     * The foreground fragment must be a HomeFragment. Any other fragment, or null, throws inside
     * the try, and the error is only logged, so the stored ids never reach Home.
     */
    private void setNavigate() {
        try {

            ((HomeFragment) getForegroundFragment()).setCourseIdLevelid();
        } catch (Exception e) {
            Timber.d(e);
        }
    }

}
