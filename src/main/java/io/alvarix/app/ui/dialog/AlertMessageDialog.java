/*
 * Provides shortcuts for a localized error alert with a single OK button, built on
 * AppAlertDialogs. showNoInternet only supplies the no-internet message resource.
 */
package io.alvarix.app.ui.dialog;

import android.content.Context;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.ui.activity.DialogContextWrapper;

public class AlertMessageDialog {
    public static void showNoInternet(DialogContextWrapper dialogContextWrapper) {
        showErrorMessage(dialogContextWrapper, R.string.err_no_internet);
    }

    public static void showErrorMessage(DialogContextWrapper dialogContextWrapper, int errorMessage) {
        Context context = dialogContextWrapper.context;
        // The empty negative text makes AppAlertDialogs hide that button. The final true makes
        // this alert cancelable, unlike the String overload that takes no flag.
        AppAlertDialogs.showAlertMessageDialog(dialogContextWrapper, R.string.txt_error, errorMessage, LocalizeStringUtils.getString(context, R.string.txt_ok), "", null, null, true);
    }
}
