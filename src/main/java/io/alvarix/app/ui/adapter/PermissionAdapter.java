/*
 * Lists permission name strings, each row showing a localized title and message that
 * PermissionUtils picks for that permission. When showToggleBtn is set, each row also shows a
 * switch that mirrors the live grant state. A tap goes one of three ways. A mandatory permission
 * is refused with a toast and the switch is reset. Turning on an ungranted permission requests it
 * and resyncs the switch when the request is dismissed. Any other tap opens a confirmation dialog,
 * one of whose listeners opens the app's system settings. The theme colours are passed on to both
 * the request and the dialog.
 */
package io.alvarix.app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import io.alvarix.app.R;
import io.alvarix.app.integration.analytics.AnalyticsConstants;
import io.alvarix.app.integration.analytics.AnalyticsModel;
import io.alvarix.app.integration.analytics.AnalyticsUtils;
import io.alvarix.app.misc.config.AppConstants;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.PermissionUtils;
import io.alvarix.app.ui.activity.BaseActivity;
import io.alvarix.app.ui.activity.DialogContextWrapper;
import io.alvarix.app.ui.dialog.PermissionDialog;
import io.alvarix.app.ui.utils.IntentUtils;

import java.util.ArrayList;

public class PermissionAdapter extends BaseAdapter implements AnalyticsConstants {

    private Activity activity;
    private DialogContextWrapper dialogContextWrapper;
    private ArrayList<String> list;
    private LayoutInflater layoutInflater;
    private boolean showToggleBtn;
    /**
     * Fetched once at construction, so changes to the mandatory set afterwards are not seen.
     */
    private final ArrayList<String> mandatoryPermissions;

    /**
     * Public and changeable through setThemeColor. Click handlers read these fields when they run,
     * so a change after binding applies to the next tap.
     */
    public int themeBgColor;
    public int themeTextColor;


    public PermissionAdapter(Activity activity, DialogContextWrapper dialogContextWrapper, ArrayList<String> list, boolean showToggleBtn, int bgColor, int textColor) {
        this.activity = activity;
        this.dialogContextWrapper = dialogContextWrapper;
        this.list = list;
        layoutInflater = LayoutInflater.from(activity);
        this.showToggleBtn = showToggleBtn;
        setThemeColor(bgColor, textColor);

        mandatoryPermissions = PermissionUtils.getMandatoryPermissions();
    }

    public void setThemeColor(int themeBgColor, int themeTextColor) {
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final String permission = getItem(i);
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_permission, viewGroup, false);
        }
        ((TextView)view.findViewById(R.id.title)).setText(LocalizeStringUtils.getString(dialogContextWrapper.context,PermissionUtils.getPermissionText(permission, true)));
        ((TextView)view.findViewById(R.id.message)).setText(LocalizeStringUtils.getString(dialogContextWrapper.context,PermissionUtils.getPermissionText(permission, false)));
        final SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.switch_compat);
        // Hidden by default and shown only when the adapter was built with showToggleBtn. For
        // example, with showToggleBtn false no row ever shows a switch.
        switchCompat.setVisibility(View.GONE);
        if(showToggleBtn) {
            switchCompat.setVisibility(View.VISIBLE);
            // The checked state comes from the real grant check on every bind, not from anything
            // stored in the adapter.
            switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
            // A recycled row gets a new listener that captures this row's permission and switch.
            switchCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs the switch has already flipped, so for a mandatory
                    // permission it is set back to the real grant state.
                    if(PermissionUtils.isPermissionExist(mandatoryPermissions, permission)) {
                        BaseActivity.toast(activity, R.string.err_disable_mandatory_permission);
                        switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                    } else if(switchCompat.isChecked()&& !PermissionUtils.isPermissionGranted(activity, permission)) {
                        // The dismiss callback resyncs the switch, so a refused request leaves it
                        // unchecked again.
                        PermissionUtils.requestPermission(activity, dialogContextWrapper, permission, AppConstants.REQUEST_PERMISSIONS, true, new PermissionUtils.PermissionDismissCallback() {
                            @Override
                            public void onDismiss() {
                                switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                            }
                        }, themeBgColor, themeTextColor);
                    } else {
                        // Reached when the switch was turned off, or turned on while already
                        // granted. The flag is computed before the dialog so both listeners can
                        // use it.
                        final boolean isLocationPermission = PermissionUtils.isLocationPermission(permission);
                        PermissionDialog.show(dialogContextWrapper, R.string.msg_are_you_sure, R.string.msg_perm_deny_message,
                                R.string.txt_no, R.string.txt_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(isLocationPermission) {
                                    // This listener logs LOCATION_PERMISSION_ON for location
                                    // permissions and returns the switch to the real grant state.
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.LOCATION_PERMISSION_ON, SOURCE.BUTTON));
                                }
                                switchCompat.setChecked(PermissionUtils.isPermissionGranted(activity, permission));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(isLocationPermission) {
                                    // This listener logs LOCATION_PERMISSION_OFF for location
                                    // permissions and opens the app's system settings page,
                                    // leaving the switch in its tapped state.
                                    AnalyticsUtils.logEvent(activity, new AnalyticsModel(EVENT.LOCATION_PERMISSION_OFF, SOURCE.BUTTON));

                                }
                                IntentUtils.openAppSettings(activity);
                            }
                        }, themeBgColor, themeTextColor);
                    }
                }

            });
        }
        return view;
    }
}
