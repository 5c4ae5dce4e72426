/*
 * Fetches a bitmap from url on a background thread with Utils.getBitmapFromURL, then passes the
 * result unchanged to getReturnBitmap on the UI thread in onPostExecute.
 */
package com.melsaro.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melsaro.Interface_list.GetReturnBitmap;

public class BackgroundTask extends AsyncTask<Void, String, Bitmap> {
    String url;
    Context context;
    Bitmap bitmap;
    GetReturnBitmap getReturnBitmap;

    public BackgroundTask(Context context, String url, GetReturnBitmap getReturnBitmap) {
        this.url = url;
        this.context = context;
        this.getReturnBitmap = getReturnBitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        bitmap = Utils.getBitmapFromURL(url);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Called even when the download yields null, so the callback must cope with a null bitmap.
        getReturnBitmap.getretutnbitmap(bitmap);
    }
}
