package io.alvarix.app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * A progress dialog that ignores the back key.
 */
public class BaseProgressDialog extends ProgressDialog {
    public Context mContext;

    public BaseProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Consumes the back key on release, so the back button cannot dismiss the dialog. All other
     * keys get the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // return true here since we don't want
            // a back button press to cause a dismiss
            return true;
        } else {
            return super.onKeyUp(keyCode, msg);
        }
    }
}
