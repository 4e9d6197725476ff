/*
 * Shows three kinds of dialog: a quantity picker, a text alert with up to two buttons, and an
 * alert with an image and one button. At most one live instance of each kind is kept in a static
 * map keyed by DialogType. Each show method first hides any stored dialog of its kind and returns
 * early when the wrapper is not running. It then builds the dialog inside runOnUiThread on the
 * wrapper's context, which must be an Activity. A dialog is put in the map only after show(), and
 * hide dismisses and removes it on the UI thread. Exceptions while building or hiding are caught
 * and dropped, so a failure shows nothing.
 */
package io.alvarix.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.component.FontIcon;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.DialogContextWrapper;
import io.alvarix.app.ui.utils.FontCache;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AppAlertDialogs {
    /**
     * Holds the dialog currently tracked for each DialogType. Being static, it is shared by every
     * caller and activity, so showing a kind anywhere replaces the earlier one of that kind.
     */
    private static final Map<DialogType, Dialog> dialogMap = new HashMap<>();

    /**
     * quantity is both input and output. Its INDEX_QUANTITY, INDEX_MIN_QUANTITY and
     * INDEX_MAX_QUANTITY entries give the start value and the bounds used by the minus and plus
     * icons. A confirmed value is written back at INDEX_QUANTITY. minQuantity and maxQuantity are
     * only display text and do not set those bounds.
     */
    public static void showTakeQuantityDialog(final DialogContextWrapper dialogContextWrapper, int title,
                                              final int[] quantity, int positiveBtnText,
                                              int negativeBtnText, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener,
                                              String minQuantity, String maxQuantity, int themeBgColor, int themeTextColor) {
        final DialogType type = DialogType.DIALOG_QUANTITY;
        // Hiding first matters. hide posts its dismiss-and-remove to the UI thread ahead of the
        // build runnable below, and both run in call order, so the old entry is gone before the
        // new dialog is stored under the same key.
        Dialog d = dialogMap.get(type);
        if (d != null) {
            hide(dialogContextWrapper, type);
        }
        // The caller must pass an array long enough for all three index constants. Otherwise the
        // read inside the runnable throws and the catch leaves no dialog shown.
        if (quantity == null || quantity.length < 1)
            return;
        try {
            // When isRunning() is false nothing is shown. A context that is not an Activity fails
            // the cast below, and the outer catch swallows that too.
            if (!dialogContextWrapper.isRunning()) {
                return;
            }
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Views are created and touched only here on the UI thread, as Android
                        // requires, so the show methods can be called from a background thread.
                        final Dialog dialog = new Dialog(dialogContextWrapper.context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_alert_input);
                        // Not cancelable, so back press cannot close it. Only the negative button
                        // or an explicit hide call removes it.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((TextView) dialog.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(dialogContextWrapper.context, title));
                        final EditText etQuantity = (EditText) dialog.findViewById(R.id.et_quantity);

                        etQuantity.setText(String.valueOf(quantity[AppConstants.INDEX_QUANTITY]));
                        etQuantity.setHint(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.txt_quantity));
                        // Moves the cursor after the prefilled number so typing continues at its
                        // end.
                        etQuantity.setSelection(etQuantity.getText().length());
                        TextView removeOneIconTV = dialog.findViewById(R.id.icon_remove_one);
                        FontCache.setFontIcon(dialogContextWrapper.context, removeOneIconTV, new FontIcon(FontIcon.DefaultIcon.MINUS));
                        removeOneIconTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Reads the current text on each click, so manual edits count.
                                    // Empty or non-numeric text throws NumberFormatException, and
                                    // the click then does nothing.
                                    int qty = Integer.parseInt(etQuantity.getText().toString().trim());
                                    // Decrements only while above the minimum. With a minimum of
                                    // 1, text 3 becomes 2 and then 1. A further tap leaves 1 and
                                    // toasts the localized minimum message with 1 filled in as
                                    // PACKAGE_QUANTITY_MIN.
                                    if (qty > quantity[AppConstants.INDEX_MIN_QUANTITY]) {
                                        qty = qty - 1;
                                        etQuantity.setText(String.valueOf(qty));
                                        etQuantity.setSelection(etQuantity.getText().length());
                                    } else {
                                        LocalizeStringUtils.StringParamData stringParamData = new LocalizeStringUtils.StringParamData();
                                        stringParamData.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(quantity[AppConstants.INDEX_MIN_QUANTITY]));
                                        String msg = LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.msg_cart_quantity_min,
                                                stringParamData);
                                        BaseActivity.toast(dialogContextWrapper.context, msg);
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        });
                        TextView addOneIconTV = dialog.findViewById(R.id.icon_add_one);
                        FontCache.setFontIcon(dialogContextWrapper.context, addOneIconTV, new FontIcon(FontIcon.DefaultIcon.PLUS));
                        addOneIconTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int qty = Integer.parseInt(etQuantity.getText().toString().trim());
                                    // Mirrors the minus icon against the maximum. With a maximum
                                    // of 10, text 9 becomes 10, and the next tap toasts the
                                    // maximum message with 10 filled in.
                                    if (qty < quantity[AppConstants.INDEX_MAX_QUANTITY]) {
                                        qty = qty + 1;
                                        etQuantity.setText(String.valueOf(qty));
                                        etQuantity.setSelection(etQuantity.getText().length());
                                    } else {
                                        LocalizeStringUtils.StringParamData stringParamData = new LocalizeStringUtils.StringParamData();
                                        stringParamData.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(quantity[AppConstants.INDEX_MAX_QUANTITY]));
                                        String msg = LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.msg_cart_quantity_max,
                                                stringParamData);
                                        BaseActivity.toast(dialogContextWrapper.context, msg);
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        });
                        ((TextView) dialog.findViewById(R.id.min_quantity)).setText(minQuantity);
                        ((TextView) dialog.findViewById(R.id.max_quantity)).setText(maxQuantity);

                        TextView positiveBtn = ((TextView) dialog.findViewById(R.id.btn_positive));
                        // The positive button gets themeBgColor then themeTextColor. The negative
                        // button below passes the same two colors in swapped order.
                        ViewUtils.setThemeProperty(positiveBtn, LocalizeStringUtils.getString(dialogContextWrapper.context, positiveBtnText), themeBgColor, themeTextColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Validation happens only here on confirm. Empty text sets the
                                // empty-quantity error, and unparsable text (including numbers
                                // beyond int range) sets the invalid-input error. Either case
                                // returns without touching the array or calling the listener.
                                String quantityStr = etQuantity.getText().toString().trim();
                                if (TextUtils.isEmpty(quantityStr)) {
                                    etQuantity.setError(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.err_empty_quantity));
                                    return;
                                } else {
                                    int qty;
                                    try {
                                        qty = Integer.parseInt(quantityStr);
                                    } catch (NumberFormatException e) {
                                        etQuantity.setError(LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.err_invalid_input));
                                        return;
                                    }
                                    // The stored value is not compared with the min or max
                                    // entries, so a typed 0 or 999 reaches the caller as is.
                                    quantity[AppConstants.INDEX_QUANTITY] = qty;
                                }
                                // This button does not dismiss the dialog. The caller's listener
                                // has to call hide with DIALOG_QUANTITY once it accepts the value,
                                // or the picker stays open.
                                if (positiveListener != null)
                                    positiveListener.onClick(v);
                            }
                        });
                        TextView negativeBtn = ((TextView) dialog.findViewById(R.id.btn_negative));
                        ViewUtils.setThemeProperty(negativeBtn, LocalizeStringUtils.getString(dialogContextWrapper.context, negativeBtnText), themeTextColor, themeBgColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (negativeListener != null)
                                    negativeListener.onClick(v);
                                // The cancel path writes nothing back, so the array keeps the
                                // quantity it came in with.
                                hide(dialogContextWrapper, type);
                            }
                        });
                        dialog.show();
                        // Stored only after a successful show. An exception earlier in the
                        // runnable leaves no entry for this type.
                        dialogMap.put(type, dialog);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void showAlertMessageDialog(DialogContextWrapper dialogContextWrapper, int title, int message,
                                              String positiveBtnText, String negativeBtnText, View.OnClickListener positiveListener,
                                              View.OnClickListener negativeListener, boolean fromMessage) {
        // Resolves the title and message resource ids through LocalizeStringUtils, then hands the
        // strings to the full overload.
        showAlertMessageDialog(dialogContextWrapper, LocalizeStringUtils.getString(dialogContextWrapper.context, title),
                LocalizeStringUtils.getString(dialogContextWrapper.context, message),
                positiveBtnText, negativeBtnText, positiveListener, negativeListener, fromMessage);
    }

    public static void showAlertMessageDialog(DialogContextWrapper dialogContextWrapper, String title, String message,
                                              String positiveBtnText, String negativeBtnText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Delegates with fromMessage set to false, so alerts from this overload cannot be
        // cancelled by back press.
        showAlertMessageDialog(dialogContextWrapper, title, message, positiveBtnText, negativeBtnText, positiveListener, negativeListener, false);
    }

    /**
     * Any of the title, message or button texts may be null or empty, and setText then hides that
     * view. Passing an empty negativeBtnText gives a single-button alert.
     */
    public static void showAlertMessageDialog(final DialogContextWrapper dialogContextWrapper, String title, String message,
                                              String positiveBtnText, String negativeBtnText, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener, final boolean fromMessage) {
        final DialogType type = DialogType.DIALOG_ALERT_MESSAGE;
        Dialog d = dialogMap.get(type);
        if (d != null) {
            hide(dialogContextWrapper, type);
        }
        try {
            if (!dialogContextWrapper.isRunning()) {
                return;
            }
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        final Dialog dialog = new Dialog(dialogContextWrapper.context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_alert_with_message);
                        // fromMessage alone decides cancelability. A cancel closes the dialog
                        // without calling either listener and without going through hide, so its
                        // map entry stays until the next show or hide of this type, which
                        // dismisses it again.
                        dialog.setCancelable(fromMessage);
                        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(dialogContextWrapper.context, R.drawable.dialog_bg));
                        // Unlike the other two dialogs, this one wraps its width as well as its
                        // height and draws over the dialog_bg drawable.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        setText(((TextView) dialog.findViewById(R.id.title)), title, null);
                        setText(((TextView) dialog.findViewById(R.id.message)), message, null);
                        final TextView tvPositive = ((TextView) dialog.findViewById(R.id.btn_positive));
                        // Each button passes its own TextView rather than the click argument to
                        // the caller's listener. It then hides the dialog, so one tap both reports
                        // and closes.
                        setText(tvPositive, positiveBtnText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (positiveListener != null)
                                    positiveListener.onClick(tvPositive);
                                hide(dialogContextWrapper, type);
                            }
                        });
                        final TextView tvNegative = ((TextView) dialog.findViewById(R.id.btn_negative));
                        setText(tvNegative, negativeBtnText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (negativeListener != null)
                                    negativeListener.onClick(tvNegative);
                                hide(dialogContextWrapper, type);
                            }
                        });
                        dialog.show();
                        // The new dialog takes the key that the hide above cleared, or an empty
                        // key on a first show.
                        dialogMap.put(type, dialog);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void showAlertMessageDialogWithIcon(final DialogContextWrapper dialogContextWrapper, String title,
                                                      String message, String buttonText, int themeBgColor, int themeTextColor, final DBFileModel logoFile, final View.OnClickListener listener) {
        final DialogType type = DialogType.DIALOG_ALERT_MESSAGE_WITH_ICON;
        Dialog d = dialogMap.get(type);
        if (d != null) {
            hide(dialogContextWrapper, type);
        }
        try {
            if (!dialogContextWrapper.isRunning()) {
                return;
            }
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        final Dialog dialog = new Dialog(dialogContextWrapper.context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layout_alert_with_message_icon);
                        // Not cancelable, so the OK button or a hide call is the only way to close
                        // it.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        final ImageView logo = (ImageView) dialog.findViewById(R.id.logo);
                        // The logo is set before the texts, so an exception from the image call
                        // stops the whole dialog from appearing.
                        ImageUtils.setImage(dialogContextWrapper.context, logo, logoFile);
                        setText(((TextView) dialog.findViewById(R.id.title)), title, null);
                        setText(((TextView) dialog.findViewById(R.id.message)), message, null);
                        final TextView tvOk = ((TextView) dialog.findViewById(R.id.btn_ok));
                        // The only button is labelled from R.string.txt_ok with the themed colors.
                        // It calls listener with the button view, then hides the dialog.
                        ViewUtils.setThemeProperty(tvOk, LocalizeStringUtils.getString(dialogContextWrapper.context, R.string.txt_ok),
                                themeBgColor, themeTextColor,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null)
                                            listener.onClick(tvOk);
                                        hide(dialogContextWrapper, type);
                                    }
                                });
                        dialog.show();
                        dialogMap.put(type, dialog);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Hides the view when txt is null or empty, otherwise shows it with the text. The listener is
     * attached only to visible views, and a null listener leaves click handling unchanged.
     */
    private static void setText(TextView textView, String txt, View.OnClickListener listener) {
        if (TextUtils.isEmpty(txt))
            textView.setVisibility(View.GONE);
        else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(txt);
            if (listener != null)
                textView.setOnClickListener(listener);
        }
    }

    public static void hide(final DialogContextWrapper dialogContextWrapper, final DialogType dialogType) {
        // The lookup runs on the calling thread before the dismissal is posted. A type with no
        // entry returns at once without posting anything.
        final Dialog dialog = dialogMap.get(dialogType);
        if (dialog == null)
            return;
        try {
            ((Activity) dialogContextWrapper.context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Dismiss comes before remove in one try, so an entry is dropped only
                        // after its dialog was dismissed without error.
                        dialog.dismiss();
                        dialogMap.remove(dialogType);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each constant owns one map slot, so at most one dialog per kind is tracked at a time.
     */
    public enum DialogType {
        DIALOG_QUANTITY,
        DIALOG_ALERT_MESSAGE,
        DIALOG_ALERT_MESSAGE_WITH_ICON
    }
}
