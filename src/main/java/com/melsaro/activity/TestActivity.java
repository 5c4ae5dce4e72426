/*
 * Shows the notes fragment layout as an activity, calling empty view lookup, setup and listener
 * steps in that order.
 */
package com.melsaro.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melsaro.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notes);
        findViewByID();
        init();
        setListener();
    }

    private void setListener() {
    }

    private void init() {

    }

    private void findViewByID() {
    }
}
