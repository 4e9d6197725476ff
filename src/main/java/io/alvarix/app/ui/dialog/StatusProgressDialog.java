/*
 * Shows and hides a single indeterminate, non-cancelable progress dialog tracked in a static
 * field. The int and no-message overloads resolve a resource id, defaulting to the loading text,
 * and funnel into the String overload. That overload hides any current dialog, returns if the
 * wrapper is not running, and builds a BaseProgressDialog on the Activity's UI thread. hide clears
 * the field after dismissing.
 */
package io.alvarix.app.ui.dialog;

import android.app.Activity;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.StringUtils;
import io.alvarix.app.ui.activity.DialogContextWrapper;

public class StatusProgressDialog {
    /**
     * Null whenever no progress dialog is tracked. It is set and cleared only on the UI thread.
     */
    static BaseProgressDialog progressDialog;

    public static void show(final DialogContextWrapper dialogContextWrapper) {
        if (dialogContextWrapper == null)
            return;
        show(dialogContextWrapper, R.string.msg_loading);
    }

    public static void show(final DialogContextWrapper dialogContextWrapper, int message) {
        // This check is needed because the context is read below before any try block.
        if (dialogContextWrapper == null)
            return;
        show(dialogContextWrapper, LocalizeStringUtils.getString(dialogContextWrapper.context, message));
    }

    public static void show(final DialogContextWrapper dialogContextWrapper, final String message) {
        if (progressDialog != null) {
            hide(dialogContextWrapper);
        }
        try {
            // A null wrapper passed straight to this overload throws here and ends in the catch,
            // so nothing is shown.
            if (!dialogContextWrapper.isRunning()) {
                return;
            }
            ((Activity)dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        String msg = StringUtils.checkEmptyString(message, LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.msg_loading));
                        // BaseProgressDialog consumes the back key in onKeyUp, and
                        // setCancelable(false) below also blocks cancelling, so only hide removes
                        // it.
                        progressDialog = new BaseProgressDialog(dialogContextWrapper.context);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(msg);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void hide(final DialogContextWrapper dialogContextWrapper) {
        try {
            ((Activity)dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The null check makes a repeated hide, or a hide with nothing shown, do
                        // nothing.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
