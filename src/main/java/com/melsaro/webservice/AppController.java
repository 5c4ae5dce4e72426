/*
 * Sets up the application process: it keeps itself as the static instance, starts the SyneVik
 * library with values from resources, and hands callers one shared Volley queue.
 */
package com.melsaro.webservice;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melsaro.R;
import com.synevik.library.core.SyneVik;

/**
 * The application: holds the one request queue that every screen sends its requests through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SyneVik.initialize(getString(R.string.synevik_organisation),
                getResources().getInteger(R.integer.synevik_app_id), getString(R.string.synevik_secret));
    }

    public static synchronized AppController getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context on the first request, so the queue is not tied to
            // any screen.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
