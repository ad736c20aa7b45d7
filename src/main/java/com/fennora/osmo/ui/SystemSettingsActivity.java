package com.fennora.osmo.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;


/**
 * Shows a yes/no dialog described by intent extras and performs the operation named by
 * MSG_OPERATION on yes. The activity finishes after either answer.
 */
public class SystemSettingsActivity extends AppActivity implements DialogInterface.OnClickListener {
    private static final String LOG_TAG = "[SystemSettingsActivity]";

    private AlertDialog dialog;
    private int operation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null here. Defaults are operation 1 and type 0, which gives the
        // info icon; type 1 gives the alert icon and other types give no icon.
        operation = extras.getInt("MSG_OPERATION", 1);
        int type = extras.getInt("MSG_TYPE", 0);
        int title_id = extras.getInt("MSG_TITLE_ID", R.string.app_name);
        int text_id = extras.getInt("MSG_TEXT_ID");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(title_id));
        builder.setMessage(Html.fromHtml(getString(text_id)));

        if (type == 0) {
            builder.setIcon(android.R.drawable.ic_dialog_info);
        } else if (type == 1) {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        builder.setPositiveButton(R.string.yes, this);
        builder.setNegativeButton(R.string.no, this);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog = builder.create();
        Log.d(LOG_TAG, "Show dialog for operation (" + operation + ")...");
        dialog.show();
    }

    /**
     * Dismissing the dialog here stops the window from outliving the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            // Operation 1 sets the Wi-Fi sleep policy to never. Operation 2 opens the in-app
            // settings fragment. Any other value does nothing.
            if (operation == 1) {
                // The platform refuses the write on versions that keep the policy in Settings.Global,
                // and only a write that it takes is logged as done.
                if (Settings.System.putInt(getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_NEVER))
                    Log.d(LOG_TAG, "Set WIFI Policy to \"Never\", operation (" + operation + ")");
            } else if (operation == 2) {
                try {
                    Intent wirelessSettings = new Intent(this, FragmentHostActivity.class);
                    wirelessSettings.putExtra("fragment_id", "settings_fragment");
                    startActivity(wirelessSettings);
                } catch (ActivityNotFoundException ex) {
                    Log.e(LOG_TAG, "onClick - Intent Failure");
                }
            }
        } else {
            Log.d(LOG_TAG, "Negative response chosen for operation (" + operation + ")");
        }
        finish();
    }

}
