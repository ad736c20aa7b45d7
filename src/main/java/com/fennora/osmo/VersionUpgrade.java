/*
 * Runs one-time migrations of stored preferences when the installed version code is higher than
 * the one last recorded. checkVersionUpgrade reads the saved version and fills in 51180 when
 * encrypted data exists without one. It then picks steps by version range: re-encrypting values
 * kept with the old scheme, encrypting plaintext values, copying the single sbc entry into
 * sbcList, and setting the widget flag. Every step writes through one static editor that
 * checkVersionUpgrade creates first, so the private helpers must only run from there. The new
 * version is stored last, and if the package lookup fails nothing is written.
 */
package com.fennora.osmo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.fennora.osmo.log.Log;

public class VersionUpgrade {

	/**
	 * Version recorded by the last upgrade run, or 0 when none was stored. It is static so that
	 * the range checks and helpers share it.
	 */
	private static int savedVersion = 0;
	/**
	 * This app's versionCode, which setNewSavedVersion writes back as the saved version.
	 */
	private static int currentVersion = 0;
	/**
	 * Created only on the upgrade path and shared by every helper, so it must be set before any of
	 * them is called.
	 */
	private static SharedPreferences.Editor editor;
	
   	/*==============================================================================================
	* checkVersionUpgrade
	* =============================================================================================*/
	public static void checkVersionUpgrade(Context context) {
		
		// Read the saved version from phone preferences
		savedVersion = PreferenceManager.getDefaultSharedPreferences(context).getInt("osv_last_saved_version", 0);
		// Only the presence of the key is tested, not its value.
		boolean stored = PreferenceManager.getDefaultSharedPreferences(context).contains("encrypted_data");
		
	   	// Encrypted data without a saved version is treated as version 51180
		if (savedVersion == 0 && stored ) {
			// This places such installs in the old-encryption range 51180 to 51279, so
			// encryptOldParameters runs for them.
			savedVersion = 51180;
		}
		
	   	// Get current version from the package info
    	try {
    		// On failure the saved version stays untouched, so the same check runs again on the
    		// next call.
    		currentVersion = context.getPackageManager().getPackageInfo("com.fennora.osmo", PackageManager.GET_META_DATA).versionCode;
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		Log.e("[VersionUpgrade]", "checkVersionUpgrade " + e);
    		Log.w("[VersionUpgrade]","checkVersionUpgrade - ERROR EXIT !!");
    		return;
    	}
    	
    	// Check if versions are the same or different
		Log.d("[VersionUpgrade]", "checkVersionUpgrade - Saved version " + savedVersion + " Current version " + currentVersion);
		// An equal or lower current version, such as after a downgrade, skips all migration.
		// Example: saved 51200 and current 71500 runs encryptOldParameters, convertSbcToList and
		// setWidgetIndicator.
		if (savedVersion < currentVersion) {
			
			// SAVED < CURRENT VERSION --- UPGRADE REQUIRED
			// Get an editor object to update saved preferences
			editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

			// Private data encrypted with the old method
			if (savedVersion >= 51180 && savedVersion < 51280) {
				// The two encryption branches exclude each other; a saved version from 51280
				// upward needs neither.
				encryptOldParameters(context);
			}

			// Unencrypted private data
			else if (savedVersion < 51180) {
				// This also covers a fresh install with no stored data, where savedVersion is 0.
				encryptUnencryptedParameters(context);
			}
			
			// Check for old Sbc not converted to new sbc list
			if (savedVersion < 51210) {
				convertSbcToList(context);
			}
			
			// Mark the widget as added for older versions
			if(savedVersion > 0 && savedVersion < 71430){
				// Excluding 0 keeps fresh installs, which have no saved version and no encrypted
				// data, from getting the flag.
				setWidgetIndicator(context);
			}

			// Update application version in phone settings
			setNewSavedVersion(context);
		}
		else {
			Log.d("[VersionUpgrade]","checkVersionUpgrade - Same version - No upgrade processing required ");
		}
	}

	
   	/*==============================================================================================
	* setNewSavedVersion
	* =============================================================================================*/
    static private void setNewSavedVersion(Context context) {
		
		// Save current version to phone preferences after upgrade processing
		editor.putInt("osv_last_saved_version", currentVersion);
		// The commit is synchronous; its boolean result is ignored.
		editor.commit();
		Log.d("[VersionUpgrade]", "setNewSavedVersion - Version " + currentVersion);
	}

	
   	/*==============================================================================================
	* encryptOldParameters
	* =============================================================================================*/
    static private void encryptOldParameters (Context context) {
		
		// Take existing data stored with old encrypting method and duplicate into new storage with new encryption
		Log.d("[VersionUpgrade]", "OldEncrToNewEncr - encrypting existing parameters from older encryption method");

		// Each value is decoded with oldDecrypt and encoded again with encrypt under the same key.
		// If an exception occurs, puts made before it stay pending in the shared editor and are
		// written by the later commit in setNewSavedVersion.
		try {
			String oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("deskphone_dn", "");
			// Missing and empty values both come back as "" and are skipped.
			if (!oldVersionData.equalsIgnoreCase("")) {
				editor.putString("deskphone_dn", com.fennora.osmo.SimpleCrypto.encrypt(com.fennora.osmo.SimpleCrypto.oldDecrypt(oldVersionData)));
			}
			
			oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("server", "");
			if (!oldVersionData.equalsIgnoreCase("")) {
				editor.putString("server", com.fennora.osmo.SimpleCrypto.encrypt(com.fennora.osmo.SimpleCrypto.oldDecrypt(oldVersionData)));
				
				if (!PreferenceManager.getDefaultSharedPreferences(context).contains("server_ip")) {
					editor.putString("server_ip", com.fennora.osmo.SimpleCrypto.encrypt("0.0.0.0"));
				}
				else {
					oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("server_ip", "0.0.0.0");
					editor.putString("server_ip", com.fennora.osmo.SimpleCrypto.encrypt(com.fennora.osmo.SimpleCrypto.oldDecrypt(oldVersionData)));
				}
			}
		
			oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("password", "");
			if (!oldVersionData.equalsIgnoreCase("")) {
				editor.putString("password", com.fennora.osmo.SimpleCrypto.encrypt(com.fennora.osmo.SimpleCrypto.oldDecrypt(oldVersionData)));
			}
			editor.commit();
		}
		catch (Exception e) {
			Log.e("[VersionUpgrade]", "OldEncrToNewEncr:  Exception while encrypting data", e);
		}
	}


   	/*==============================================================================================
	* encryptUnencryptedParameters
	* =============================================================================================*/
    static private void encryptUnencryptedParameters (Context context) {

		// Take existing data stored unencrypted, and duplicate into new storage with new encryption
		Log.d("[VersionUpgrade]", "UnEncrToNewEncr - encrypting existing parameters from older UNencrypted version");

		// Same keys and rules as encryptOldParameters, except that the stored values are plaintext
		// and are encrypted directly.
		try {
			String oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("deskphone_dn", "");
			if (!oldVersionData.equalsIgnoreCase("")) {
				editor.putString("deskphone_dn", com.fennora.osmo.SimpleCrypto.encrypt(oldVersionData));
			}
			
			oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("server", "");
			if (!oldVersionData.equalsIgnoreCase("")) {
				editor.putString("server", com.fennora.osmo.SimpleCrypto.encrypt(oldVersionData));
				
				if (!PreferenceManager.getDefaultSharedPreferences(context).contains("server_ip")) {
					editor.putString("server_ip", com.fennora.osmo.SimpleCrypto.encrypt("0.0.0.0"));
				}
				else {
					oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("server_ip", "0.0.0.0");
					editor.putString("server_ip", com.fennora.osmo.SimpleCrypto.encrypt(oldVersionData));
				}
			}
		
			oldVersionData = PreferenceManager.getDefaultSharedPreferences(context).getString("password", "");
			if (!oldVersionData.equalsIgnoreCase("")) {
				editor.putString("password", com.fennora.osmo.SimpleCrypto.encrypt(oldVersionData));
			}
			editor.commit();
		}
		catch (Exception e) {
			Log.e("[VersionUpgrade]", "UnEncrToNewEncr:  Exception while encrypting data", e);
		}
	}

   	/*==============================================================================================
	* convertSbcToList
	* =============================================================================================*/
    static private void convertSbcToList (Context context) {
		// Copies sbc into sbcList only when sbc exists and sbcList is missing or empty. A
		// non-empty sbcList is kept as it is.
		try {
			// Check if old sbc stored and sbcList hasn't been stored yet
			if (!PreferenceManager.getDefaultSharedPreferences(context).contains("sbc")) return;
			if (PreferenceManager.getDefaultSharedPreferences(context).contains("sbcList")) {
				if (!"".equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("sbcList", ""))) return;
			}
				
			Log.d("[VersionUpgrade]", "sbcToList - Convert old sbc to new sbc_list");
			String sbcParam = PreferenceManager.getDefaultSharedPreferences(context).getString("sbc", "");
			// The value is copied as stored, without any decryption or encryption.
			editor.putString("sbcList", sbcParam);
			editor.commit();
		}
		catch (Exception e) {
			Log.e("[VersionUpgrade]", "sbcToList ", e);
		}
	}
    
    /*==============================================================================================
	 * setWidgetIndicator
	 * =============================================================================================*/
     static private void setWidgetIndicator (Context context) {
 		try {
 			Log.d("[VersionUpgrade]", "widgetIndicator - Set widget added as default");
 			// Only versions between 1 and 71429 reach here, which ticks widget_added for them.
 			editor.putBoolean("widget_added", true);
 			editor.commit();
 		}
 		catch (Exception e) {
 			Log.e("[VersionUpgrade]", "widgetIndicator ", e);
 		}
 	}
}
