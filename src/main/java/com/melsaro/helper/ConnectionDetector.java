/*
 * Checks device connectivity and shows two blocking Material dialogs: a connection error and an
 * update prompt that opens the store listing. Both dialogs come from one shared builder, so each
 * call sets title, message, cancelability and positive button again before creating a new
 * AlertDialog. alertDialog keeps only the most recent dialog. The context must be able to show
 * dialogs and start activities.
 */
package com.melsaro.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.melsaro.R;

public class ConnectionDetector {

    private Context _context;

    AlertDialog alertDialog;
    MaterialAlertDialogBuilder builder;

    public ConnectionDetector(Context context) {
        this._context = context;
        builder = new MaterialAlertDialogBuilder(context);
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or a null or empty
     * network list gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connect = null;
        connect = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect != null) {
            NetworkInfo[] info = connect.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    public void error_Dialog() {
        builder.setTitle("Connection Error !");
        builder.setMessage(_context.getResources().getString(R.string.Connection_Error));
        // Not cancelable, so the OK button is the only way to close it.
        builder.setCancelable(false);

        // Dismisses the dialog that owns the pressed button.
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    public void updateAppDialog(String packageName) {
        builder.setTitle("Update Available");
        builder.setMessage("New version of app available, please update application.");
        builder.setCancelable(false);

        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            goToPlayStore(packageName);
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Tries the market: scheme first; if no activity can handle it, the same package id is opened
     * on the Play Store web page instead.
     */
    public void goToPlayStore(String packageName) {
        try {
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
