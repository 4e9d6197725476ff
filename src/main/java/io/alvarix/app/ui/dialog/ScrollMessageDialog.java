/*
 * Shows a single-button dialog with a localized title and a caller-supplied message string,
 * keeping the current one in a private static field so that a new show first hides the old. The
 * dialog is built on the UI thread of the wrapper's Activity and is not cancelable. It closes only
 * through its button, which calls hide, or through an outside hide call.
 */
package io.alvarix.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.ui.activity.DialogContextWrapper;

public class ScrollMessageDialog {

    /**
     * Assigned and cleared only inside UI-thread runnables. Null means no dialog is tracked.
     */
    private static Dialog dialog;

    public static void show(DialogContextWrapper dialogContextWrapper, int title, String message, int btnName) {
        // hide reads the field when its runnable runs, not when it is called. It is posted before
        // the build runnable, so the old dialog is dismissed and nulled before the field is
        // overwritten.
        if (dialog != null) {
            hide(dialogContextWrapper);
        }
        try {
            if (!dialogContextWrapper.isRunning()) {
                return;
            }
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        dialog = new Dialog(dialogContextWrapper.context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_alert_with_scroll_message);
                        // Back press cannot close it.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(dialogContextWrapper.context, title));
                        ((TextView) dialog.findViewById(R.id.message)).setText(message);
                        // The button label is a resource id resolved like the title, while the
                        // message above is shown as the raw string passed in.
                        TextView pBtn = ((TextView) dialog.findViewById(R.id.ok));
                        pBtn.setText(LocalizeStringUtils.getString(dialogContextWrapper.context, btnName));
                        pBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes through hide so that the static field is cleared as well.
                                hide(dialogContextWrapper);
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses and clears whatever the field holds when the runnable runs. With no dialog
     * tracked, the null dereference lands in the catch and nothing changes.
     */
    public static void hide(final DialogContextWrapper dialogContextWrapper) {
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        dialog.dismiss();
                        dialog = null;
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
