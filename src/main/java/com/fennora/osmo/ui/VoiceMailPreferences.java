/*
 * A preference screen for the voice mail override number and the voice mail switch number. The
 * change listener is registered only between onStart and onStop. A valid or empty override number
 * is stored encrypted under the secure key, and a VM_CHG broadcast carries the resulting callable
 * number to OsmoWidget. An invalid one triggers an alert and is reset to empty. When no server is
 * configured, initDefaultValues clears both numbers. getCallableVmNumber decrypts the secure copy
 * and falls back to the switch number when it is empty.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telderen.osmc.activities.base.AppPreferenceActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.SimpleCrypto;
import com.fennora.osmo.log.Log;

/**
 * Voice mail preferences.
 */
public class VoiceMailPreferences extends AppPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = "[VoiceMailPreferences]";

    /**
     * Set in onCreate and shared by the listener, the defaults and the summaries.
     */
    private SharedPreferences sharedPreferences;

    public static final String PREFERENCE_SERVER = "server";
    public static final String PREFERENCE_OSV_VM = "osv_vm";
    public static final String PREFERENCE_OSV_VM_SWITCH = "osv_vm_switch";
    public static final String PREFERENCE_OSV_VM_DEFLECT = "osv_vm_deflect";
    public static final String PREFERENCE_LOG_STATE = "Log_State";
    public static final String DEFAULT_OSV_VM_VALUE = "";
    /**
     * Key under which the encrypted copy of the override number is kept; getCallableVmNumber reads
     * this key, not the plain one.
     */
    public static final String SECURE_VM_NUMBER = "secure";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.voicemail_preferences);
        setTitle(getString(R.string.menu_features));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        initDefaultValues();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.v(TAG, "onStop()");
        // Paired with the registration in onStart, so no change events arrive while the screen is
        // stopped.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.v(TAG, "onStart()");
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        Log.v(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Only the override key is handled; writes to the secure key land here too but are
        // ignored.
        if (key.equalsIgnoreCase(PREFERENCE_OSV_VM))
        {
            String number = sharedPreferences.getString(PREFERENCE_OSV_VM, DEFAULT_OSV_VM_VALUE);
            // Accepts one or more characters, none of which is *, whitespace, (, ), /, N, $, . or
            // -: "+4912" passes, "123-45" fails. An empty value passes through the second test.
            if (number.matches("[^*\\s()/N$.-]+") || number.equalsIgnoreCase(""))
            {
                try
                {
                    SharedPreferences.Editor editor = this.sharedPreferences.edit();

                    // Store the Voice Mail number encrypted
                    editor.putString(SECURE_VM_NUMBER, SimpleCrypto.encrypt(number));
                    // commit writes synchronously, so getCallableVmNumber below already reads the
                    // new value.
                    editor.commit();
                    Log.e(TAG,
                            "onSharedPreferenceChanged(SECURE_VM_NUMBER): Voicemail Number Encrypted");

                }
                catch (Exception e)
                {
                    // If encryption fails, the secure key keeps its previous value, and the widget
                    // below is sent that old number.
                    Log.e(TAG,
                            "onSharedPreferenceChanged(SECURE_VM_NUMBER): Exception occurred encrypting "
                                    + e);
                }

                // The widget receives the decrypted override, or the switch number when the
                // override is empty.
                String voicemail = getCallableVmNumber(this);
                Intent intent = new Intent(this, OsmoWidget.class);
                intent.setAction("com.fennora.osmo.action.VM_CHG");
                intent.putExtra("com.fennora.osmo.extra.VM_NUMBER", voicemail);
                sendBroadcast(intent);

                Log.d(TAG,
                        "onSharedPreferenceChanged(PREFERENCE_OSV_VM) - Sending EVENT_VM_CHG, EXTRA_VM_NUMBER");

                updateSummaries();
            }
            else
            {
                MessageBox box = MessageBox.instance();
                box.showAlert(this, getString(R.string.settings_vm_override_message),
                        getString(R.string.invalid_number));
                SharedPreferences.Editor editor = this.sharedPreferences.edit();
                // While the listener is registered, this reset fires onSharedPreferenceChanged
                // again with an empty value, which takes the valid branch and stores an encrypted
                // empty number.
                editor.putString(PREFERENCE_OSV_VM, DEFAULT_OSV_VM_VALUE);
                editor.commit();
            }

        }
    }

    private void initDefaultValues()
    {
        try
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Only a missing or empty server setting clears both numbers; otherwise the stored
            // values are kept.
            if (sharedPreferences.getString(PREFERENCE_SERVER, "").equalsIgnoreCase(""))
            {
                editor.putString(PREFERENCE_OSV_VM, "");
                editor.putString(PREFERENCE_OSV_VM_SWITCH, "");

                // Make sure the Voice Mail number is encrypted
                editor.putString(SECURE_VM_NUMBER, SimpleCrypto.encrypt(""));

            }
            editor.commit();
            updateSummaries();
        }
        catch (Exception e)
        {
            // An encryption failure skips the commit and the summary update together.
            Log.e(TAG, "setDefaultValues ", e);
        }
    }

    /**
     * Update summary texts of preference items.
     */
    private void updateSummaries()
    {
        getPreferenceScreen().findPreference(PREFERENCE_OSV_VM_SWITCH).setSummary(
                sharedPreferences.getString(PREFERENCE_OSV_VM_SWITCH, ""));

        // A set override shows an "enabled" label instead of the number itself; an unset one
        // leaves the summary empty.
        if (!TextUtils.isEmpty(sharedPreferences.getString(PREFERENCE_OSV_VM, DEFAULT_OSV_VM_VALUE)))
        {
            getPreferenceScreen().findPreference(PREFERENCE_OSV_VM).setSummary(
                    getString(R.string.settings_vm_enabled));
        }
        else
        {
            getPreferenceScreen().findPreference(PREFERENCE_OSV_VM).setSummary(
                    sharedPreferences.getString(PREFERENCE_OSV_VM, DEFAULT_OSV_VM_VALUE));
        }
    }

    /**
     * @return Returns the Voice Mail Override number if set and the Voice Mail Switch number if not
     * 
     * @param context
     */
    public static String getCallableVmNumber(Context context)
    {
        String callableVmNumber = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try
        {
            // Get, decrypt and return Voice Mail number, if set
            callableVmNumber = SimpleCrypto.decrypt(prefs.getString(SECURE_VM_NUMBER, SimpleCrypto.encrypt("")));
        }
        catch (Exception e)
        {
            Log.e(TAG,
                    "getCallableVmNumber():  Exception while decrypting Voice Mail Number " + e);
        }

        // This case is also reached when decryption throws, since the value then stays "".
        if (callableVmNumber.equalsIgnoreCase(""))
        {
            // Voice Mail number was not set, return Voice Mail Switch number instead
            callableVmNumber = prefs.getString(PREFERENCE_OSV_VM_SWITCH, DEFAULT_OSV_VM_VALUE);
            Log.d(TAG, "getCallableVmNumber() returning Voice Mail Switch Number");
        }
        else
        {
            Log.d(TAG, "getCallableVmNumber() returning Voice Mail Override Number");
        }

        return callableVmNumber;
    }
}
