/*
 * Shows a splash screen, then opens LoginWithProfile only once two independent conditions both
 * hold: the intro has finished and the course, level and topic data is ready. On the first launch
 * the intro is a bundled video; on later launches it is a fade-in followed by a fade-out of a
 * layout. The data is either already present or fetched from the server. Each branch sets its own
 * flag and calls checkFlag, so whichever finishes second moves the app on.
 */
package com.melsaro.ui.splash;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsaro.R;
import com.melsaro.helper.Preferences;
import com.melsaro.ui.login.LoginWithProfile;
import com.melsaro.utils.Get_Cource_Level_Topic_Task;

import java.util.Locale;

public class Splash_screen extends AppCompatActivity
{
    VideoView vdView;
    LinearLayout lin,mainLin;
    Preferences preferences;
    /**
     * Becomes true when the intro video completes or the fade-out animation ends, whichever branch
     * ran.
     */
    boolean firstFlag = false;
    /**
     * Becomes true once the course data is known to be present, either at once or when the server
     * call answers.
     */
    boolean secondFlag = false;
    Get_Cource_Level_Topic_Task get_cource_level_topic_task;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Applies an English locale's left-to-right layout direction to this activity's resources
        // configuration.
        Configuration config1 = getResources().getConfiguration();
        config1.setLayoutDirection(new Locale("en".toLowerCase()));
        getResources().updateConfiguration(config1, getResources().getDisplayMetrics());

        preferences = new Preferences(this);
        lin = (LinearLayout) findViewById(R.id.lin);
        mainLin = (LinearLayout) findViewById(R.id.mainLin);
        vdView = (VideoView) findViewById(R.id.vdView);

        checkandstartactivity();
    }

    private void checkandstartactivity()
    {

        // The flag is false only until the first run. It is set to true straight away, so later
        // launches take the animation branch for as long as the stored value lasts.
        if(!preferences.getBooleanData("splash_flag"))
        {
            preferences.setBooleanData("splash_flag",true);
            vdView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
            vdView.setVideoURI(uri);
            vdView.setZOrderOnTop(true);
            // Playback starts only after the player is prepared.
            vdView.setOnPreparedListener(MediaPlayer::start);
            vdView.setOnCompletionListener(mp ->
            {
                firstFlag = true;
                checkFlag();
            });
        }
        else
        {
            mainLin.setVisibility(View.VISIBLE);
            Animation anim,anim1;
            anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            lin.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    lin.clearAnimation();
                    // Chains the animations: fade-in first, then fade-out, whose end marks the
                    // intro as done.
                    lin.startAnimation(anim1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            anim1.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    lin.setVisibility(View.GONE);
                    lin.clearAnimation();
                    firstFlag = true;
                    checkFlag();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }

        // Runs alongside the intro, so either flag may be set first.
        get_cource_level_topic_task = new Get_Cource_Level_Topic_Task(Splash_screen.this);

        if(!get_cource_level_topic_task.isCreated())
        {
            // The response content is not inspected; any answer marks the data as ready.
            get_cource_level_topic_task.getDataFromServer(response ->
            {
                secondFlag = true;
                checkFlag();
            });
        }
        else
        {
            secondFlag = true;
            checkFlag();
        }

    }
    private void checkFlag()
    {
        // Example: the video ends first, so firstFlag is true, secondFlag is false and nothing
        // happens. When the fetch answers, both are true and the login screen opens. finish()
        // drops the splash from the back stack so Back does not return to it.
        if (firstFlag && secondFlag)
        {
            Intent intent = new Intent(Splash_screen.this, LoginWithProfile.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
