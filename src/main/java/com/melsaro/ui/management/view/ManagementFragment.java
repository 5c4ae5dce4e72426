/*
 * A screen with a horizontal menu above a frame that holds child fragments. Tapping a menu item
 * replaces the frame's fragment and pushes a child back stack entry named after the item's
 * position. A back stack listener reads that name back to move the highlight in the menu adapter,
 * so going back keeps the menu in step with the shown screen. The root view is built once and
 * returned again on later view creations, so setup runs only once for each fragment instance.
 */
package com.melsaro.ui.management.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.R;
import com.melsaro.fragments.FeedbackFragment;
import com.melsaro.fragments.TutorialsFragment;
import com.melsaro.profile_section.ILPFragment;
import com.melsaro.profile_section.PolicyFragment;
import com.melsaro.ui.base.BaseFragment;
import com.melsaro.ui.certificate_details.CertificateDetailsFragment;
import com.melsaro.ui.complaints.view.ComplaintFragment;
import com.melsaro.ui.course.view.CourseFragment;
import com.melsaro.ui.fees.view.FeesFragment;
import com.melsaro.ui.management.data.ManagementMenuModel;
import com.melsaro.ui.timetable_attendance.view.TimetableAttendanceFragment;

import java.util.ArrayList;
import java.util.Locale;

public class ManagementFragment extends BaseFragment {

    /**
     * Kept after the first creation so later calls to onCreateView reuse the same view and its
     * setup.
     */
    View root;
    RecyclerView rvTopMenu;
    FrameLayout container;
    ArrayList<ManagementMenuModel> menuModels = new ArrayList<>();
    ManagementMenuAdapter managementMenuAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returning early skips setUpUi. Without it, the menu would be rebuilt and another back
        // stack listener would be added each time the view is created.
        if (root != null) {
            return root;
        }

        root = LayoutInflater.from(context).inflate(R.layout.fragment_management, container, false);

        findIds(root);
        setUpUi();

        return root;
    }

    private void setUpUi() {

        // Applies the English locale's layout direction to the resources' configuration, so the
        // menu is laid out left to right.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("en");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // List order defines the positions used as back stack names. Only the first item is
        // flagged true here, and the adapter also starts with position 0 highlighted.
        menuModels = new ArrayList<>();
        menuModels.add(new ManagementMenuModel(R.drawable.calendar, "Timetable & Attendance", true));
        menuModels.add(new ManagementMenuModel(R.drawable.course, "Course", false));
        menuModels.add(new ManagementMenuModel(R.drawable.tutorials, "Tutorials", false));
        menuModels.add(new ManagementMenuModel(R.drawable.fees, "Fees", false));
        menuModels.add(new ManagementMenuModel(R.drawable.certi_detail, "Certificate Details", false));
        menuModels.add(new ManagementMenuModel(R.drawable.ilp, "ILP", false));
        menuModels.add(new ManagementMenuModel(R.drawable.policies, "Policies", false));
        menuModels.add(new ManagementMenuModel(R.drawable.feedback, "Feedback", false));
        menuModels.add(new ManagementMenuModel(R.drawable.complaints, "Complaints", false));

        managementMenuAdapter = new ManagementMenuAdapter(context, menuModels, position -> {

            // Dispatch matches on the menu name, so each case label must equal a name added above
            // exactly. A name with no matching case does nothing.
            switch (menuModels.get(position).getMenuName()) {
                case "Timetable & Attendance":
                    changeFragment(new TimetableAttendanceFragment(), position);
                    break;
                case "Course":
                    changeFragment(new CourseFragment(), position);
                    break;
                case "Tutorials":
                    changeFragment(new TutorialsFragment(), position);
                    break;
                case "Fees":
                    changeFragment(new FeesFragment(), position);
                    break;
                case "Certificate Details":
                    changeFragment(new CertificateDetailsFragment(), position);
                    break;
                case "ILP":
                    changeFragment(new ILPFragment(), position);
                    break;
                case "Policies":
                    changeFragment(new PolicyFragment(), position);
                    break;
                case "Feedback":
                    changeFragment(new FeedbackFragment(), position);
                    break;
                case "Complaints":
                    changeFragment(new ComplaintFragment(), position);
                    break;
            }
        });

        rvTopMenu.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvTopMenu.setAdapter(managementMenuAdapter);

        // The initial screen is the same one as menu position 0.
        Fragment fragment = new TimetableAttendanceFragment();
        FragmentManager fm = getChildFragmentManager();
        // The first screen is added without a back stack entry, so it stays underneath every
        // screen pushed later. It is skipped when restored fragments are already present.
        if (fm.findFragmentById(R.id.frameContainer) == null) {
            fm.beginTransaction().add(R.id.frameContainer, fragment, "0").commit();
        }

        // Runs after each push and pop on the child back stack.
        fm.addOnBackStackChangedListener(() -> {
            String newTopFragment = getTopFragment(fm);
            if (newTopFragment!=null) {
                // The back stack entry name is the menu position as text, and it is parsed back
                // here to move the highlight. When the stack is empty, the first item is highlighted.
                managementMenuAdapter.updateList(Integer.parseInt(newTopFragment));
            } else {
                managementMenuAdapter.updateList(0);
            }
        });

    }

    /**
     * Each change is pushed with the position as its entry name. For example, tapping "Fees" at
     * position 3 pushes "3", and pressing back pops it, after which the listener highlights the
     * position named by the new top entry, or 0 if the stack is empty.
     */
    private void changeFragment(Fragment fragment, int position) {
        FragmentManager fragmentManager = getChildFragmentManager();

        fragmentManager.beginTransaction()
                .replace(R.id.frameContainer, fragment)
                .addToBackStack(String.valueOf(position))
                .commit();
    }

    private void findIds(View root) {
        rvTopMenu = root.findViewById(R.id.rvTopMenu);
        container = root.findViewById(R.id.frameContainer);
    }


    // get the top fragment
    public String getTopFragment(FragmentManager fragmentManager) {

        // Returns null when nothing has been pushed, and the listener treats this as the first
        // menu item.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return null;
        }

        // The newest entry is the last index. Its name is the position text set in changeFragment.
        return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
    }



}
