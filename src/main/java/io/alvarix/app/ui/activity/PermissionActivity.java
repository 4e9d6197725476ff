/*
 * Shows the permission list and, in check mode, makes one system permission request whose answer
 * either closes the screen or redraws the rows. readIntent fills the three flags, loadFromStorage
 * picks the list from permissionType, and configView builds the adapter from that list, so they
 * have to run in that order. The continue button is the only way into requestPermissions or
 * resultOk, and onRequestPermissionsResult is where the system's answer comes back.
 */
package io.alvarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import io.alvarix.app.R;
import io.alvarix.app.misc.util.LocalizeStringUtils;
import io.alvarix.app.misc.util.PermissionUtils;
import io.alvarix.app.storage.setting.SPHelper;
import io.alvarix.app.ui.adapter.PermissionAdapter;
import io.alvarix.app.ui.utils.ViewUtils;

import java.util.ArrayList;

/**
 * Lists the app's permissions. As a check screen ("permission_check_activity") its button asks for
 * the permissions not yet granted; with "is_finish_on_req_permission" it closes with RESULT_OK once
 * they are answered or when nothing is left to ask. Otherwise each row has a toggle and the button
 * closes with RESULT_OK. "permission_type" 1 lists only the mandatory permissions.
 */
public class PermissionActivity extends BaseActivity {

    // tag to identify logs
    private static final String LOG_CLASS = "PermissionActivity";

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * requestPermissions.
     */
    private static final int RC_PERMISSIONS = 1;
    /**
     * Compared with the "permission_type" extra; any other value, including the default 0, lists
     * all permissions.
     */
    private static final int PERMISSION_TYPE_MANDATORY = 1;

    /**
     * Each defaults to false or 0 when its extra is absent, which gives the toggle screen over all
     * permissions.
     */
    private boolean isPermissionCheckActivity;
    private boolean isFinishOnReqPermission;
    private int permissionType;

    /**
     * Set once in loadFromStorage; the adapter and requestPermissions both read this same list.
     */
    private ArrayList<String> permissions;

    // views and widgets
    private TextView tvTitle;
    private TextView tvMessage;
    private ListView lvPermissions;
    private Button bContinue;

    private PermissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(LOG_CLASS, R.layout.activity_permission, TAG.NO_ACTION_BAR);
    }

    @Override
    public void readIntent() {
        isPermissionCheckActivity = getIntent().getBooleanExtra("permission_check_activity", false);
        isFinishOnReqPermission = getIntent().getBooleanExtra("is_finish_on_req_permission", false);
        permissionType = getIntent().getIntExtra("permission_type", 0);
    }

    @Override
    public void loadFromStorage() {
        permissions = permissionType == PERMISSION_TYPE_MANDATORY ? PermissionUtils.getMandatoryPermissions() : PermissionUtils.getAllPermissions(mContext);
    }

    @Override
    public boolean isValidActivity() {
        return true;
    }

    @Override
    public void configData() {
    }

    @Override
    public void findView() {
        tvTitle = findViewById(R.id.title);
        tvMessage = findViewById(R.id.message);
        lvPermissions = findViewById(R.id.list_view);
        bContinue = findViewById(R.id.btn_continue);
    }

    @Override
    public void configView() {
        tvTitle.setText(LocalizeStringUtils.getString(mContext, R.string.txt_permissions));
        tvMessage.setText(LocalizeStringUtils.getString(mContext, R.string.msg_permissions));

        // The inverse of the check flag is passed, so the rows get their toggles only on the
        // non-check screen.
        adapter = new PermissionAdapter(this, dialogContextWrapper, permissions, !isPermissionCheckActivity, getThemeBGColor(), getThemeTextColor());
        lvPermissions.setAdapter(adapter);

        // The same button reads continue in check mode and done otherwise, matching the two
        // actions setListener gives it.
        ViewUtils.setThemeProperty(bContinue, LocalizeStringUtils.getString(mContext, isPermissionCheckActivity ? R.string.txt_continue : R.string.txt_done),
                getThemeBGColor(), getThemeTextColor(), null);
    }

    @Override
    public void setListener() {
        bContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionCheckActivity) {
                    requestPermissions();
                } else {
                    resultOk();
                }
            }
        });
    }

    @Override
    public void updateUI() {
    }

    /**
     * With three permissions of which one is granted, the system prompt asks for the other two. If
     * all are granted there is nothing to ask, and the screen closes with RESULT_OK at once
     * whether or not the finish flag is set.
     */
    private void requestPermissions() {
        ArrayList<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtils.isPermissionGranted(mContext, permission)) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            resultOk();
            return;
        }
        // The array is sized to the list, so toArray fills it instead of allocating a new one.
        String[] request = new String[notGranted.size()];
        notGranted.toArray(request);
        // Marked as asked before the system prompt, as PermissionUtils does, so later requests can
        // tell that the prompt was already shown.
        for (String permission : request) {
            SPHelper.putBoolean(mContext, permission + "_never_ask", false);
            SPHelper.putBoolean(mContext, permission, false);
        }
        ActivityCompat.requestPermissions(this, request, RC_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        // With the finish flag the screen closes on any answer, granted or denied. Otherwise, and
        // for any other request code, it stays open and the rows are redrawn.
        if (requestCode == RC_PERMISSIONS && isFinishOnReqPermission) {
            resultOk();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void resultOk() {
        // An empty Intent goes with the result, so callers get no extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
