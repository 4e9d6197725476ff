/*
 * Shows one permission prompt at a time with a localized title and message and two themed buttons,
 * tracking it in the static field dialog. show hides any tracked prompt and returns early if the
 * wrapper is not running. It then builds the new dialog on the UI thread of the wrapper's
 * Activity. Each button calls its listener and then dismisses that exact instance. hide dismisses
 * whatever the field holds and clears it.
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
import io.alvarix.app.ui.utils.ViewUtils;

public class PermissionDialog {
    /**
     * Package-private and written only on the UI thread. It keeps pointing at a prompt closed by
     * its buttons until the next show or hide clears it.
     */
    static Dialog dialog;

    public static void show(DialogContextWrapper dialogContextWrapper, int title, int message, int positiveBtnText, int negativeBtnText,
                            final View.OnClickListener positiveListener, final View.OnClickListener negativeListener, int themeBgColor, int themeTextColor) {
        // hide's runnable is posted before the build runnable, and both run in call order, so the
        // old prompt is dismissed and nulled before the field is reassigned.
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
                        // The local shown is what the button handlers dismiss, so a click closes
                        // this prompt even if the field has since been replaced or cleared.
                        final Dialog shown = new Dialog(dialogContextWrapper.context);
                        // Assigned before setup, so if setup throws, the field still holds this
                        // never-shown dialog and the next show hides it.
                        dialog = shown;
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.permission_dialog_alert);
                        // Back press cannot cancel it, so the two buttons and hide are the only
                        // ways to close it.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(dialogContextWrapper.context, title));
                        ((TextView) dialog.findViewById(R.id.message)).setText(LocalizeStringUtils.getString(dialogContextWrapper.context, message));

                        TextView positiveBtn = ((TextView) dialog.findViewById(R.id.btn_positive));
                        // The positive button gets themeBgColor then themeTextColor, and the
                        // negative button below gets them in swapped order.
                        ViewUtils.setThemeProperty(positiveBtn, LocalizeStringUtils.getString(dialogContextWrapper.context, positiveBtnText), themeBgColor, themeTextColor,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (positiveListener != null)
                                    positiveListener.onClick(v);
                                // Closes the dialog directly rather than through hide, so the
                                // static field is not cleared here.
                                shown.dismiss();
                            }
                        });

                        TextView negativeBtn = ((TextView) dialog.findViewById(R.id.btn_negative));
                        ViewUtils.setThemeProperty(negativeBtn,  LocalizeStringUtils.getString(dialogContextWrapper.context,negativeBtnText),themeTextColor, themeBgColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (negativeListener != null)
                                    negativeListener.onClick(v);
                                shown.dismiss();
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
     * Dismissal runs on the UI thread. If the field is already null, the dereference throws inside
     * the try and the call changes nothing.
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
