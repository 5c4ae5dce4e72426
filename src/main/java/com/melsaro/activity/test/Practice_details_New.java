/*
 * Activity that forces a left-to-right layout direction on start and offers a helper that slides a
 * view vertically by its own height, ticker style.
 */
package com.melsaro.activity.test;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class Practice_details_New extends AppCompatActivity {

    private LinearLayout tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the layout direction from an English locale makes layouts run left to right.
        // updateConfiguration pushes that change into the activity's resources.
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("en"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    public void setTickerAnimation(View view) {
        // Y runs from 1 to -1 of the view's own height. The view starts one height below its place
        // and ends one height above it, crossing two heights at a steady speed over 4100 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(4100);
        view.startAnimation(animation);
    }
}
