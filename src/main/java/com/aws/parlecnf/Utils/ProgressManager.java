/*
 * Keeps one non-cancelable progress dialog for a context, built on the first showProgress call and
 * reused afterwards. dismissProgress can be called on every path, whether the dialog was shown or
 * not.
 */
package com.aws.parlecnf.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog per screen, shown while a request runs.
 */
public class ProgressManager {

    Context context;
    ProgressDialog progressDialog;

    public ProgressManager(Context context) {
        this.context = context;
    }

    public void showProgress() {
        // The dialog is built once; later calls show the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing if showProgress was never called or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
