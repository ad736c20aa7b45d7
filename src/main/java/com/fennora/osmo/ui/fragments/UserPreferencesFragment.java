/*
 * Builds the logged-in user's settings screen, with an on/off switch that starts login or confirms
 * shutdown, rows that open the account, presence, device, rules, forwarding, in-call and voicemail
 * screens, and icons and summaries that mirror the service state. State comes in three ways:
 * onCreateView sets the first state, onUserResumedFragment resyncs it, and a broadcast receiver
 * that lives from onAttach to onDetach reacts to service on/off, presence, call, voicemail-waiting
 * and forwarding events. The code detaches the switch listener whenever it moves the switch
 * itself, so the move does not start login or the shutdown dialog again. The receiver saves the
 * voicemail icon state in default shared preferences, and the resume path reads it back.
 */
package com.fennora.osmo.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.EditDevicesActivity;
import com.telderen.osmc.activities.PresenceActivity;
import com.telderen.osmc.dialogs.SelectRuleDialog;
import com.telderen.osmc.fragments.AppFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.UCEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.restservice.itemdata.DataCall;
import com.fennora.osmo.restservice.itemdata.DataConference;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.AccountSettingsActivity;
import com.fennora.osmo.ui.CfwPreferences;
import com.fennora.osmo.ui.Disclaimer;
import com.fennora.osmo.ui.InCallFeatures;
import com.fennora.osmo.ui.MessageBox;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoTabActivity;
import com.fennora.osmo.ui.VoiceMailPreferences;
import com.fennora.osmo.util.UserLoginHandler;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

/**
 * Shows user info details for logged in user
 *
 */
public class UserPreferencesFragment extends AppFragment implements View.OnClickListener {
    public static final String FRAGMENT_ID = "user_preference_fragment";
    /**
     * Null when the inflated layout has no switch1 view; onCreateView, onUserResumedFragment and
     * the SVC_OFF branch check for that before using it, but setSwitchCheckedSilently does not.
     */
    public SwitchCompat onOffSwitch;
    /**
     * Static, so every instance of this fragment in the process shares it; it starts empty and is
     * overwritten from OsmoService.getAccountString on SVC_ON and on resume, then copied into
     * accountText.
     */
    private static String accountString = "";
    private TextView accountText;
    private View accountSettingsRelative, presenceSettingsRelative, devicesSettingsRelative, rulesSettingsRelative, voiceMailRelative, inCallFeaturesRelative, inCallFeaturesRelativeHeld, forwardingRelative;
    private ImageView devicesSettingsIcon, presenceSettingsIcon, voiceMailIcon;
    private TextView inCallFeaturesSummary, inCallFeaturesSummaryHeld;

    /**
     * Kept in a field so setSwitchCheckedSilently can remove and reattach the same listener.
     * Turning the switch on starts the disclaimer or login only when a data path exists, and
     * turning it off goes to the shutdown confirmation.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                if (Wifi.isDataPathAvailable(getContext())) {
                    // Launch Disclaimer Activity. If EULA has been accepted then
                    // the EULA is not shown to the user again.
                    showDisclaimerOrLogin();
                } else {
                    Toast.makeText(getContext(),
                            R.string.fail_no_data_conn, Toast.LENGTH_SHORT).show();
                    Log.i("[UserPreferencesFragment]",
                            "Cannot set OSMO to ON networking not possible.");
                    // Reverts without firing this listener again; a plain setChecked(false) would
                    // come back here with isChecked false and run showShutdownDialog.
                    setSwitchCheckedSilently(false);
                }
            } else {
                // showShutdownDialog does nothing when the service is already off, so the switch
                // simply stays off.
                showShutdownDialog();
            }
        }
    };

    /**
     * Inflates the layout, binds every row and icon, and sets the first enabled and visible state
     * from the service and call state. It attaches the switch listener only after the switch has
     * its starting value, so that value does not trigger login or shutdown.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("[UserPreferencesFragment]", "onCreate()");
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View retval = inflater.inflate(R.layout.user_layout, container, false);

        accountText = (TextView) retval.findViewById(R.id.addressNumber);
        voiceMailIcon = (ImageView) retval.findViewById(R.id.voice_mail_icon);
        devicesSettingsIcon = (ImageView) retval.findViewById(R.id.devices_settings_icon);
        presenceSettingsIcon = (ImageView) retval.findViewById(R.id.presence_settings_icon);
        inCallFeaturesSummary = (TextView) retval.findViewById(R.id.incall_features_summary);
        inCallFeaturesSummaryHeld = (TextView) retval.findViewById(R.id.incall_features_summary_held);
        inCallFeaturesRelative = retval.findViewById(R.id.in_call_features_relative);
        inCallFeaturesRelativeHeld = retval.findViewById(R.id.in_call_features_relative_held);
        accountSettingsRelative = retval.findViewById(R.id.account_settings_relative);
        presenceSettingsRelative = retval.findViewById(R.id.presence_settings_relative);
        devicesSettingsRelative = retval.findViewById(R.id.devices_settings_relative);
        rulesSettingsRelative = retval.findViewById(R.id.rules_settings_relative);
        voiceMailRelative = retval.findViewById(R.id.voice_mail_relative);
        forwardingRelative = retval.findViewById(R.id.fwd_relative);

        // Every settings row starts enabled; the in-call and forwarding rows start hidden until
        // call or forwarding state shows them, and the calls below may disable the UC rows again.
        accountSettingsRelative.setEnabled(true);
        presenceSettingsRelative.setEnabled(true);
        devicesSettingsRelative.setEnabled(true);
        rulesSettingsRelative.setEnabled(true);
        voiceMailRelative.setEnabled(true);
        inCallFeaturesRelative.setVisibility(View.GONE);
        inCallFeaturesRelativeHeld.setVisibility(View.GONE);
        forwardingRelative.setVisibility(View.GONE);

        inCallFeaturesRelative.setOnClickListener(this);
        inCallFeaturesRelativeHeld.setOnClickListener(this);
        accountSettingsRelative.setOnClickListener(this);
        presenceSettingsRelative.setOnClickListener(this);
        devicesSettingsRelative.setOnClickListener(this);
        rulesSettingsRelative.setOnClickListener(this);
        voiceMailRelative.setOnClickListener(this);
        forwardingRelative.setOnClickListener(this);

        onOffSwitch = (SwitchCompat) retval.findViewById(R.id.switch1);
        if (onOffSwitch != null) {
            // set the state of the on off switch
            final boolean isOsmoOn = OsmoService.isOsmoServiceOn(getActivity());
            // The switch is set before the listener is attached on the next lines, so this
            // starting value fires nothing.
            onOffSwitch.setChecked(isOsmoOn);
            // Besides enabling or disabling the UC rows, this also runs refreshForwarding.
            setUcControlsEnabled(isOsmoOn);
            onOffSwitch.setOnCheckedChangeListener(switchListener);
        }
        final boolean inConference = CallControl.getInstance().hasConferences();
        refreshForwarding();

        Log.i("[UserPreferencesFragment]", "inConference = " + inConference);
        // Here a conference only shows the main in-call row with the "active in conference" text;
        // the held row stays hidden and call details are left to updateCallSummary on resume.
        if (inConference) {
            Log.i("[UserPreferencesFragment]", " active in conference ");
            inCallFeaturesSummary.setText(getContext().getString(R.string.active_in_conference));
            inCallFeaturesRelativeHeld.setVisibility(View.GONE);
            inCallFeaturesRelative.setVisibility(View.VISIBLE);
        }

        // Runs after the switch block, so in SIP-only mode (service in its own mode but not UC
        // mode) the UC rows end disabled even when the switch is on.
        if (OsmoService.isOsmoMode() && !OsmoService.isUCMode()) {
            Log.d("[UserPreferencesFragment]", "SIP-only mode. Hide UC features.");
            setUcControlsEnabled(false);
        }

        return retval;
    }

    /**
     * Shows the forwarding row only when the service is on and the stored forwarding flag is true.
     * The isAdded guard keeps getContext from being called while the fragment is detached, because
     * the receiver can reach this method through setUcControlsEnabled.
     */
    private void refreshForwarding() {
        if (isAdded()) {
            if (OsmoService.isOn() && DefaultPrefs.getForwardingIsActive(getContext())) {
                Log.d("[UserPreferencesFragment]", "Forwarding is ON");
                forwardingRelative.setVisibility(View.VISIBLE);
            } else {
                Log.d("[UserPreferencesFragment]", "Forwarding is OFF");
                forwardingRelative.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Visibility is separate from the enabled state set in onCreateView: the rules row is
        // shown only when a logged-in user exists and that user's isPID_Rules flag is true; with
        // no user it is hidden.
        if ((rulesSettingsRelative != null)) {
            boolean isRules = (LocalUser.getLoggedInUser() != null) && LocalUser.getLoggedInUser().isPID_Rules();
            rulesSettingsRelative.setVisibility(isRules ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Launch Disclaimer Activity. If EULA has been accepted then
     * the EULA is not shown to the user again.
     */
    private void showDisclaimerOrLogin() {
        // Login starts straight away only when both the EULA and the disclaimer have been
        // accepted; if either is missing, the Disclaimer activity opens instead. Login gets the
        // application context, which outlives this fragment.
        if (Disclaimer.agreedEula(getActivity())
                && Disclaimer.agreedDisclaimer(getActivity())) {
            UserLoginHandler.startLoginProcess(getContext().getApplicationContext());
        } else {
            Intent disclaimerIntent = new Intent(getActivity(), Disclaimer.class);
            // NEW_TASK matches the other activity launches in this fragment.
            disclaimerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(disclaimerIntent);
        }
    }

    /**
     * Asks before shutting down, and only while the service reports on. Yes logs out and closes
     * the host activity; No, back-cancel and every dismissal put the switch back to checked
     * without firing its listener.
     */
    private void showShutdownDialog() {
        if (OsmoService.isOsmoServiceOn(getActivity())) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setTitle(R.string.app_name);
            alert.setMessage(R.string.shutdown_application);
            alert.setIcon(R.mipmap.norrilio_icon).setCancelable(true);
            alert.setPositiveButton(getText(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The application context is taken before finish() so the logout call
                            // does not hold the activity that is being closed.
                            final Context context = getContext().getApplicationContext();
                            UserLoginHandler.startLogoutProcess(context);
                            getActivity().finish();
                        }
                    }
            );

            alert.setNegativeButton(getText(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User cancelled the dialog.
                            // Set the button back to ON.
                            setSwitchCheckedSilently(true);
                        }
                    }
            );

            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setSwitchCheckedSilently(true);
                }
            });
            // AlertDialog dismisses itself after any button, so this also runs after Yes and No;
            // after Yes the switch goes back on while the activity is finishing.
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setSwitchCheckedSilently(true);
                }
            });
            alert.show();
        }
    }

    /**
     * Changes the switch state without triggering the checked listener.
     */
    private void setSwitchCheckedSilently(boolean isChecked) {
        // Detach, set, reattach: with the listener removed, setChecked cannot start login or the
        // shutdown dialog. onOffSwitch must be non-null here.
        onOffSwitch.setOnCheckedChangeListener(null);
        onOffSwitch.setChecked(isChecked);
        onOffSwitch.setOnCheckedChangeListener(switchListener);
    }
    /**
     * Registers the status receiver for seven actions on the attach context, from attach until
     * onDetach; this window also covers times before onCreateView has bound the view fields.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Broadcast receiver to intercept SVC_ON, SVC_OFF, WIDGET_UPDATE intents
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fennora.osmo.action.SVC_ON");
        intentFilter.addAction("com.fennora.osmo.action.SVC_OFF");
        intentFilter.addAction("com.fennora.osmo.action.WIDGET_UPDATE");
        intentFilter.addAction("com.fennora.osmo.action.CALL_AVAILABLE");
        intentFilter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        intentFilter.addAction("com.fennora.osmo.action.MWI_STATUS");
        intentFilter.addAction("com.fennora.osmo.action.FORWARDING_STATUS");
        context.registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach so the receiver stops once the fragment leaves
        // its activity.
        getActivity().unregisterReceiver(statusReceiver);
        super.onDetach();
    }

    /**
     * Routes each broadcast by its action string. Most actions are compared ignoring case; SVC_ON
     * uses exact equals.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("[UserPreferencesFragment]", "BroadcastReceiver:OnReceive(): action = " + intent.getAction());
            if ("com.fennora.osmo.action.WIDGET_UPDATE".equalsIgnoreCase(intent.getAction())) {
                // A WIDGET_UPDATE without a true UC_PRESENCE_UPDATE extra is ignored.
                boolean isPresenceUpdate = intent.getBooleanExtra("com.fennora.osmo.extra.UC_PRESENCE_UPDATE", false);
                if (isPresenceUpdate) {
                    Log.i("[UserPreferencesFragment]", "WIDGET_UPDATE Intent Received");
                    if (OsmoService.isOsmoMode() && !OsmoService.isUCMode()) {
                        Log.i("[UserPreferencesFragment]", "SIP-only mode. Hide UC features.");

                        // In SIP-only mode this disables the UC rows and refreshes the tabs, then
                        // enables only the voicemail row again.
                        refreshPrefsAndTabs(false);
                        voiceMailRelative.setEnabled(true);
                    } else {
                        refreshPresenceIcon();
                        refreshDeviceIcon();
                    }
                }
            } else if (intent.getAction().equals("com.fennora.osmo.action.SVC_ON")) {
                Log.i("[UserPreferencesFragment]", "SVC_ON Intent Received");
                // The account text changes only when the service reports on and the view exists,
                // but refreshPrefsAndTabs(true) runs either way.
                if (OsmoService.isOsmoServiceOn(context) && accountText != null) {
                    accountString = OsmoService.getAccountString(context);
                    accountText.setText(accountString);
                }
                refreshPrefsAndTabs(true);

            } else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.SVC_OFF")) {
                Log.i("[UserPreferencesFragment]", "SVC_OFF Intent Received");
                if (onOffSwitch != null) {
                    // A direct setChecked fires switchListener with false, which calls
                    // showShutdownDialog; that dialog appears only if the service still reports
                    // on.
                    onOffSwitch.setChecked(false);
                    setUcControlsEnabled(false);
                    refreshPrefsAndTabs(false);
                    // The activity is closed only while the fragment is attached to it, since
                    // getActivity would otherwise be null.
                    if (isAdded()) {
                        // Exit only if the fragment
                        // is added to its parent activity.
                        getActivity().finish();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.CALL_AVAILABLE")) {
                // Fills and shows the in-call rows from CallControl and the service's csta
                // call-available intent.
                updateCallSummary();
            } else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.CALL_NOT_AVAILABLE")) {
                inCallFeaturesRelative.setVisibility(View.GONE);
                inCallFeaturesRelativeHeld.setVisibility(View.GONE);
            } else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.MWI_STATUS")) {
                // Maps the MWI flag and whether a callable voicemail number exists to an icon and
                // a stored status. With no number the result is "disabled" either way; with number
                // 123 and MWI "true" it is "vm_present", and with MWI "false" it is "default". The
                // status is written only while voiceMailIcon exists.
                Log.w("[UserPreferencesFragment]", "MWI Status change: to " + intent.getStringExtra("com.fennora.osmo.extra.MWI_ON"));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                String vmNumber = VoiceMailPreferences.getCallableVmNumber(context);
                // The comparison ignores case, so "TRUE" also counts as waiting mail; any other
                // value counts as no mail.
                if (intent.getStringExtra("com.fennora.osmo.extra.MWI_ON").equalsIgnoreCase("true")) {
                    if (TextUtils.isEmpty(vmNumber)) {
                        if (voiceMailIcon != null) {
                            voiceMailIcon.setImageResource(R.drawable.voicemail_disabled48);
                            editor.putString("current_voice_mail_status", "disabled");
                        }
                    } else {
                        if (voiceMailIcon != null) {
                            voiceMailIcon.setImageResource(R.drawable.voicemail_present48);
                            editor.putString("current_voice_mail_status", "vm_present");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(vmNumber)) {
                        if (voiceMailIcon != null) {
                            voiceMailIcon.setImageResource(R.drawable.voicemail_disabled48);
                            editor.putString("current_voice_mail_status", "disabled");
                        }
                    } else {
                        if (voiceMailIcon != null) {
                            voiceMailIcon.setImageResource(R.drawable.voicemail48);
                            editor.putString("current_voice_mail_status", "default");
                        }
                    }
                }
                // commit writes synchronously, so refreshVoiceMailIcon on a later resume reads
                // this value; if voiceMailIcon was null nothing was put and nothing changes.
                editor.commit();
            } else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.FORWARDING_STATUS")) {
                // This branch uses the broadcast's own flag and does not check service state or
                // the stored preference the way refreshForwarding does.
                if (intent.getBooleanExtra("com.fennora.osmo.extra.FORWARDING_STATUS", false)) {
                    Log.d("[UserPreferencesFragment]", "Forwarding is ON");
                    forwardingRelative.setVisibility(View.VISIBLE);
                } else {
                    Log.d("[UserPreferencesFragment]", "Forwarding is OFF");
                    forwardingRelative.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Resyncs the screen each time the user returns to it. The switch is set silently from the
     * service state; the account text, icons, call rows and forwarding row are refreshed only when
     * the service is on and the view exists.
     */
    @Override
    public void onUserResumedFragment() {
        super.onUserResumedFragment();
        Log.d("[UserPreferencesFragment]", "onUserResumedFragment().");
        if (onOffSwitch != null) {
            setSwitchCheckedSilently(OsmoService.isOsmoServiceOn(getActivity()));
        }
        if (OsmoService.isOsmoServiceOn(getActivity()) && accountText != null) {
            accountString = OsmoService.getAccountString(getActivity());
            accountText.setText(accountString);
            refreshDeviceIcon();
            refreshPresenceIcon();
            refreshVoiceMailIcon();
            final boolean hasCalls = CallControl.getInstance().hasActiveConnection();
            final boolean inConference = CallControl.getInstance().hasConferences();
            // Set to true when the csta object holds a pending call-available intent, so a call
            // known only from that notification still shows the in-call row.
            boolean callAvailable = false; // CSTA notification

            if (OsmoService.csta != null && OsmoService.csta.getCallAvailableIntent() != null) {
                callAvailable = true;
            }
            // Any active connection, conference or pending call-available intent fills the
            // summaries; with none of them both in-call rows are hidden.
            if (hasCalls || inConference || callAvailable) {
                updateCallSummary();
            } else {
                inCallFeaturesRelative.setVisibility(View.GONE);
                inCallFeaturesRelativeHeld.setVisibility(View.GONE);
            }
            refreshForwarding();
            // SIP-only mode disables the UC rows, then enables only the voicemail row again.
            if (OsmoService.isOsmoMode() && !OsmoService.isUCMode()) {
                Log.d("[UserPreferencesFragment]", "SIP-only mode. Hide UC features.");
                setUcControlsEnabled(false);
                voiceMailRelative.setEnabled(true);
            }
        }
    }

    /**
     * Dispatches row taps by view id; each row opens its screen in a new task. The two in-call
     * rows also use CLEAR_TOP, and the held row passes incall_features_is_held_call=true so
     * InCallFeatures gets that flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_settings_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - account_settings_relative");
                Intent intentAcctSett = new Intent(getActivity(), AccountSettingsActivity.class);
                intentAcctSett.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intentAcctSett);
                break;

            case R.id.presence_settings_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - presence_settings_context ");
                Intent presenceAcctSett = new Intent(getActivity(), PresenceActivity.class);
                presenceAcctSett.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(presenceAcctSett);
                break;

            case R.id.devices_settings_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - devices_settings_relative ");
                Intent devicesAcctSett = new Intent(getActivity(), EditDevicesActivity.class);
                devicesAcctSett.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(devicesAcctSett);
                break;

            case R.id.rules_settings_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - in_call_features_relative ");
                Intent rulesAcctSett = new Intent(getActivity(), SelectRuleDialog.class);
                rulesAcctSett.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(rulesAcctSett);
                break;

            case R.id.in_call_features_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - in_call_features_relative ");
                Intent inCallFeatAcctSett = new Intent(getActivity(), InCallFeatures.class);
                inCallFeatAcctSett.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(inCallFeatAcctSett);
                break;

            case R.id.in_call_features_relative_held:
                Log.i("[UserPreferencesFragment]", "onClick() - in_call_features_relative_held ");
                Intent inCallFeatAcctSettHeld = new Intent(getActivity(), InCallFeatures.class);
                inCallFeatAcctSettHeld.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                inCallFeatAcctSettHeld.putExtra("incall_features_is_held_call", true);
                getActivity().startActivity(inCallFeatAcctSettHeld);
                break;

            case R.id.fwd_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - fwd_relative ");
                Intent intentFWD = new Intent(getActivity(), CfwPreferences.class);
                intentFWD.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intentFWD);
                break;

            case R.id.voice_mail_relative:
                Log.i("[UserPreferencesFragment]", "onClick() - voice_mail_relative ");

                String vmNumber = VoiceMailPreferences.getCallableVmNumber(getActivity());
                // With no callable voicemail number the user gets a toast and no call is placed.
                if (TextUtils.isEmpty(vmNumber)) { // no valid VM based on preferences
                    MessageBox.instance().showToast(getActivity(), getString(R.string.vm_number_not_conf),
                            Toast.LENGTH_LONG);
                } else {
                    Log.v("[UserPreferencesFragment]", "ACTION_VOICEMAIL for phone");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sp.edit();
                    // The voice_mail_call flag is committed synchronously before the call starts,
                    // so it is stored before the dial runs.
                    editor.putBoolean("voice_mail_call", true);
                    editor.commit();
                    Log.v("[UserPreferencesFragment]", "ACTION_VOICEMAIL for phone");
                    // ACTION_CALL dials at once without a confirmation screen and needs the
                    // CALL_PHONE permission; number 123 becomes the URI tel:123.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + vmNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Refreshes the host's tabs first, then enables or disables the UC rows, which also updates
     * the forwarding row.
     */
    private void refreshPrefsAndTabs(boolean enable) {
        Log.i("[UserPreferencesFragment]", "refreshPrefsAndTabs() entered.");
        refreshTabHost();
        setUcControlsEnabled(enable);
    }

    /**
     * Covers the devices, presence, rules and voicemail rows only; the account and in-call rows
     * keep their state. The call to refreshForwarding keeps the forwarding row's visibility in
     * step with the service state.
     */
    private void setUcControlsEnabled(boolean b) {
        devicesSettingsRelative.setEnabled(b);
        presenceSettingsRelative.setEnabled(b);
        rulesSettingsRelative.setEnabled(b);
        voiceMailRelative.setEnabled(b);
        refreshForwarding();
    }

    /**
     * Only an OsmoTabActivity host has its tabs refreshed, with the argument 5; any other host is
     * left alone.
     */
    private void refreshTabHost() {
        if (getActivity() instanceof OsmoTabActivity) {
            OsmoTabActivity osmoTabActivity = (OsmoTabActivity) getActivity();
            osmoTabActivity.refreshTabs(5);
        }
    }

    /**
     * PresenceStatus64_Android.getIcon returns a string that is parsed into a drawable resource id
     * for the current presence state and the user's deployment mode. Nothing changes without a
     * logged-in user, and a non-numeric string would throw NumberFormatException.
     */
    private void refreshPresenceIcon() {

        Log.i("[UserPreferencesFragment]", "refreshPresenceIcon() entered.");
        int iconType = UCEngine.instance(getContext()).getPresenceState();
        if (presenceSettingsIcon != null) {
            if (LocalUser.getLoggedInUser() != null) {
                presenceSettingsIcon.setImageResource(Integer.parseInt(PresenceStatus64_Android.getIcon(iconType, LocalUser.getLoggedInUser().getDeploymentMode())));
            }
        }
    }


    /**
     * Picks the device icon from the preferred device's type and subtype; with no preferred device
     * the values stay 5 and 6. Example: a null device gives type 5, which is neither 4 nor 7, so
     * the last branch shows the home-phone icon. Type 7 with subtype 8 shows auto_pilot, with
     * subtype 7 the cell icon, and with any other subtype the wifi icon.
     */
    private void refreshDeviceIcon() {
        Log.i("[UserPreferencesFragment]", "refreshDeviceIcon() entered.");
        int prefDeviceType = 5;
        int prefDeviceSubType = 6;
        Device prefDevice = UCEngine.instance(getContext()).getPreferredDevice();
        if (prefDevice != null) {
            prefDeviceType = prefDevice.getType();
            prefDeviceSubType = prefDevice.getSubType();
        }
        if (devicesSettingsIcon != null) {
            if (prefDeviceType == 4) {
                devicesSettingsIcon.setImageResource(R.drawable.voicemail_blue32);
            } else if (prefDeviceType == 7) {
                if (prefDeviceSubType == 8) {
                    devicesSettingsIcon.setImageResource(R.drawable.auto_pilot);
                } else if (prefDeviceSubType == 7) {
                    devicesSettingsIcon.setImageResource(R.drawable.cell_blue32);
                } else {
                    devicesSettingsIcon.setImageResource(R.drawable.wifi_blue32);
                }
            } else {
                // Types other than 4 and 7 show the openstage icon only for an ONS device;
                // anything else, including no device, gets the home-phone icon.
                if (prefDevice != null) {
                    if (prefDevice.isONSDevice()) {
                        devicesSettingsIcon.setImageResource(R.drawable.openstage_blue);
                    } else {
                        devicesSettingsIcon.setImageResource(R.drawable.sg_homephone_32x32_32);
                    }
                } else {
                    devicesSettingsIcon.setImageResource(R.drawable.sg_homephone_32x32_32);
                }
            }
        }
    }

    /**
     * Restores the icon from the status the MWI branch of the receiver saved. An empty or unknown
     * value leaves the current icon unchanged.
     */
    private void refreshVoiceMailIcon() {
        Log.i("[UserPreferencesFragment]", "refreshVMIcon() entered.");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String vmEnabled = "";
        if (sp != null) {
            vmEnabled = sp.getString("current_voice_mail_status", "");
        }

        if (voiceMailIcon != null && !TextUtils.isEmpty(vmEnabled)) {
            switch (vmEnabled) {
                case "default":
                    voiceMailIcon.setImageResource(R.drawable.voicemail48);
                    break;
                case "disabled":
                    voiceMailIcon.setImageResource(R.drawable.voicemail_disabled48);
                    break;
                case "vm_present":
                    voiceMailIcon.setImageResource(R.drawable.voicemail_present48);
                    break;
            }
        }
    }

    /**
     * Shows the main in-call row, then writes its text in order: the active call, then the
     * conference text, then the csta call-available intent, so each later source overwrites the
     * one before it. If none applies, the row keeps its earlier text.
     */
    private void updateCallSummary() {
        inCallFeaturesRelative.setVisibility(View.VISIBLE);
        if (CallControl.getInstance().hasActiveCall()) {
            final DataCall dc = CallControl.getInstance().getActiveCall();
            final String summary = formatCallSummary(dc.getDisplayName(), dc.getIntDevB());
            inCallFeaturesSummary.setText(summary);
        }

        // The held row is shown only when a held connection id exists and CallControl returns a
        // not-active call; with an id but no call, its visibility is left as it was.
        if (!TextUtils.isEmpty(CallControl.getInstance().getHeldConnectionId())) {
            final DataCall dc = CallControl.getInstance().getNotActiveCall();
            if (dc != null) {
                inCallFeaturesRelativeHeld.setVisibility(View.VISIBLE);
                inCallFeaturesSummaryHeld.setText(
                        getContext().getString(R.string.held_call_with,
                                dc.getDisplayName(), dc.getIntDevB()));
            }
        } else {
            inCallFeaturesRelativeHeld.setVisibility(View.GONE);
        }
        if (CallControl.getInstance().hasConferences()) {
            // Reached only when hasConferences is true, so an existing conference is expected
            // here. A conference in state HOLD (any case) takes over the held row and replaces any
            // held-call text set above.
            DataConference conference = CallControl.getInstance().getExistingConference();
            final boolean conferenceRelatedCallOnHold =
                    ("HOLD".equalsIgnoreCase(conference.getState()));

            if (conferenceRelatedCallOnHold) {
                inCallFeaturesRelativeHeld.setVisibility(View.VISIBLE);
                inCallFeaturesSummaryHeld.setText(getContext().getString(R.string.conference_on_hold));
            } else {
                inCallFeaturesSummary.setText(getContext().getString(R.string.active_in_conference));
            }
        }
        if (OsmoService.csta != null) {
            Intent i = OsmoService.csta.getCallAvailableIntent();
            if (i != null) {
                final String summary = formatCallSummary(i.getStringExtra("com.fennora.osmo.extra.NAME"),
                        i.getStringExtra("com.fennora.osmo.extra.NUMBER"));
                inCallFeaturesSummary.setText(summary);
            }
        }
    }

    /**
     * Joins the summary label, name and number; for name N and number 200 it yields the label
     * followed by ": N (200).". A null name or number appears as the text "null".
     */
    @NonNull
    private String formatCallSummary(String name, String number) {
        return getContext().getString(R.string.in_call_features_summary) + ": " +
                name + " (" + number + ").";
    }
}
