package com.melsaro.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" dialog shown while a request runs. Start and stop may be called any number of
 * times; a stop with nothing shown does nothing.
 */
public class ProgDialog {

    private final Context context;
    private ProgressDialog progressDialog;

    public ProgDialog(Context context) {
        this.context = context;
    }

    public void ProgressDialogStart() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void ProgressDialogStop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
