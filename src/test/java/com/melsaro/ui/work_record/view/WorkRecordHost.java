package com.melsaro.ui.work_record.view;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.melsaro.R;
import com.melsaro.ui.base.BaseActivity;

/** The shell's part for the tests: a BaseActivity that shows the work record as the drawer's destination. */
public class WorkRecordHost extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.view.View.generateViewId());
        setContentView(content);
        getSupportFragmentManager().beginTransaction().replace(content.getId(), new WorkRecordFragment()).commitNow();
    }
}
