/*
 * Abstract fragment base that builds its shared helpers in onAttach from the attaching context, so
 * subclasses can use them from onAttach onward but not before. Each new attach replaces every
 * helper with a fresh instance.
 */
package com.melsaro.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.melsaro.helper.ConnectionDetector;
import com.melsaro.helper.CustomDialog;
import com.melsaro.helper.Preferences;
import com.melsaro.helper.ProgDialog;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;
import com.melsaro.webservice.ApiHelper;

public abstract class BaseFragment extends Fragment {
    protected ConnectionDetector connectionDetector;
    protected ProgDialog progDialog;
    protected Context context;
    protected Preferences preferences;
    protected CustomDialog customDialog;
    protected ApiHelper helper;
    protected Get_Cource_Level_Topic_Task get_cource_level_topic_task;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        connectionDetector = new ConnectionDetector(context);
        progDialog = new ProgDialog(context);
        preferences = new Preferences(context);
        customDialog = new CustomDialog(context);
        helper = new ApiHelper(context);
        get_cource_level_topic_task=new Get_Cource_Level_Topic_Task(context);
        // Saved after the helpers are built; it holds the same context they were given.
        this.context = context;
    }


}
