/*
 * Activity that only inflates the activity_demo layout; it holds no state and handles no input.
 */
package com.melsaro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Demo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}
