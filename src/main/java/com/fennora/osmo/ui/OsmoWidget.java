/*
 * Drives a home-screen app widget that shows the service on/off switch, the account address, the
 * connected call, voicemail and message-waiting, forwarding, presence and preferred-device icons,
 * and wires each button back to a broadcast or an activity. Widget state lives in static
 * visibility and text fields, so it persists between broadcasts, which may each reach a fresh
 * receiver instance. onReceive hands every intent to processReceivedIntent, whose branch for that
 * action adjusts those fields or starts an activity. Then updateUCViews recomputes the presence
 * and device icons, and updateRemoveViews rebuilds the whole layout through updateViews and
 * configureIntents and pushes it to every instance of this widget. onUpdate follows a similar path
 * for the system's update broadcast. In UC mode without Osmo mode, processCallUpdate picks one
 * connected call by device-position priority and sends it back to this widget as a call-available
 * or call-not-available broadcast.
 */
package com.fennora.osmo.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.RefreshActivity;
import com.telderen.osmc.activities.PresenceActivity;
import com.telderen.osmc.dialogs.SelectDeviceDialog;
import com.telderen.osmc.lists.ExtendedActiveCallsList;
import com.fennora.osmo.R;
import com.fennora.osmo.ServerAddress;
import com.fennora.osmo.cc.UCEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.settings.SecurePrefs;
import com.fennora.osmo.ui.DeviceSwitchBaseView.Position;
import com.fennora.osmo.util.UserLoginHandler;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.Locale;
import java.util.Vector;

/**
 * User desktop {@link AppWidgetProvider widget} implementation
 */
public class OsmoWidget extends android.appwidget.AppWidgetProvider
{
	/**
	 * Public so other code can send the refresh action; both refresh buttons broadcast it back to
	 * this widget, where it either refreshes UC calls and opens RefreshActivity or, outside UC
	 * mode, logs in again over HTTP.
	 */
	public static final String ACTION_REFRESH = "com.fennora.osmo.widget.ACTION_REFRESH";
	//Position to help in determining correct drawable to display in widget
	private static Position callPosition = Position.UNKNOWN;
	//Connected call info
	private static String connectedName = "";
	/**
	 * Name and number are normalised to empty rather than null on every path that sets them, so
	 * setTextViewText always receives a string.
	 */
	private static String connectedNumber = "";
	/**
	 * Stays null until the first call-available intent; each such intent overwrites it, with null
	 * if the extra is absent. Call-not-available does not clear it.
	 */
	private static String callId;
	
	//View visibilities which will be applied when next view is created
	private static int offButtonVisibility = View.VISIBLE;
	/**
	 * The four on/off fields describe one switch: the transient variants show while login or
	 * logout is running, and the solid variants show once the service has settled.
	 */
	private static int offTransientVisibility = View.GONE;
	private static int onTransientVisibility = View.GONE;
	private static int onButtonVisibility = View.GONE;
	/**
	 * Shown in the address text view; set from the account string in onUpdate, or from the OSMO_DN
	 * extra on service-on and widget-update intents.
	 */
	private static String osmoAddress = "";
	private static int activeCallOffVisibility = View.VISIBLE;
	private static int activeCallOnVisibility = View.GONE;
	/**
	 * The four voicemail fields encode two facts: whether a callable voicemail number is
	 * configured (enabled versus disabled buttons), and whether message-waiting is lit (MWI-on
	 * versus plain). The branches below move the state between these four buttons.
	 */
	private static int voiceMailVisibility = View.GONE;
	private static int voiceMailDisabledVisibility = View.VISIBLE;
	private static int voiceMailMwiOnVisibility = View.GONE;
	private static int voiceMailDisabledMwiOnVisibility = View.GONE;
	/**
	 * Toggled only by forwarding-status intents, and hidden again on service-on, service-off and
	 * connectivity state 2.
	 */
	private static int forwardingVisibility = View.GONE;
	/**
	 * The two in-call feature buttons and the dial keypad button share one slot; the branches and
	 * the shared tail of processReceivedIntent decide which of them shows.
	 */
	private static int inCallInactiveVisibility = View.VISIBLE;
	private static int inCallActiveVisibility = View.GONE;
	/**
	 * Presence, device and refresh fields are recomputed from scratch by updateUCViews before each
	 * rebuild, so any value set elsewhere is overwritten.
	 */
	private static int presenceVisibility = View.GONE;
	private static int deviceListVisibility = View.GONE;
	private static int deviceHomeVisibility = View.GONE;
	private static int deviceCellVisibility = View.GONE;
	private static int deviceDeskVisibility = View.GONE;
	private static int deviceVmVisibility = View.GONE;
	private static int deviceAutoVisibility =  View.GONE;
	private static int deviceWifiVisibility =  View.GONE;
	private static int refreshVisibility = View.GONE;
	private static int refresh2Visibility = View.GONE;
	//Seamless handoverable?
	private static boolean seamlessHandoverable = false;
	
	//Osmo Call?
	private static boolean localOsmoCall = true;
	
	//Service shutdown to be done on the next view update
	private static boolean shutdownPending = false;
		
	//The position of the active caller 
	private static Position activePosition = Position.RECENT;
	//Open Slider when there is a call ?
	private static boolean openSlider = false;
	//dial keypad button visibility
	private static int dialKeypadVisibility = View.GONE;
	
	public OsmoWidget()
	{
		super();
	}
	
	/**
	 * True only when the enabled-voicemail MWI button is visible; a lit MWI on the disabled
	 * voicemail button (no callable number) returns false.
	 */
	public static boolean GetMWIOn()
	{
		if (voiceMailMwiOnVisibility == View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * Mirrors the last forwarding-status intent, unless a service-on, service-off or connectivity
	 * state 2 intent has hidden the icon since.
	 */
	public static boolean GetCallForwardingOn()
	{
		if (forwardingVisibility == View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * True while the active-call-on button is shown, which the call-available branch sets when the
	 * call is deflectable or has either handover capability.
	 */
	public static boolean GetMoveCallOn()
	{
		if (activeCallOnVisibility == View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * Lets other code ask processCallUpdate to open DeviceSwitchActivity for the next selected
	 * call; the refresh and widget-update branches clear the flag again.
	 */
	public static void SetOpenSlider(boolean value)
	{
		openSlider = value;
	}
	
	/**
	 * True only after a call-available intent in Osmo mode or for a websocket call, until the
	 * shared tail or onUpdate hides the active button again.
	 */
	public static boolean GetInCallFeaturesOn()
	{
		if (inCallActiveVisibility == View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * Runs for the system's widget update broadcast after processReceivedIntent has already
	 * handled the same intent in onReceive, and redraws only the ids passed in.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		Log.v("[OsmoWidget]", "onUpdate()...");
		
		// A fresh RemoteViews replaces the whole layout, so every view has to be set again from
		// the static fields.
		RemoteViews rvs = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

		// Retrieve values from preferences when applicable
		if (OsmoService.isOsmoServiceOn(context))
		{
			// With the service off, the switch fields keep whatever the last intent left, so a
			// transient login or logout state is not overwritten here.
			offButtonVisibility = View.GONE;
			offTransientVisibility = View.GONE;
			onTransientVisibility = View.GONE;
			onButtonVisibility = View.VISIBLE;
			osmoAddress = OsmoService.getAccountString(context);
		}
		
		// MWI is considered on if either of the MWI buttons is currently visible
		int vm_visibility = TextUtils.isEmpty(VoiceMailPreferences.getCallableVmNumber(context)) ? View.GONE : View.VISIBLE;
		// View.VISIBLE is 0 and View.GONE is 8, so 0 & 8 gives 0 (visible) and 8 & 8 gives 8
		// (gone); this is how the AND implements the rule above.
		int mwi_visibility = voiceMailMwiOnVisibility & voiceMailDisabledMwiOnVisibility;
	    // The lit or unlit state is placed on the enabled pair when a callable voicemail number
	    // exists and on the disabled pair otherwise; the other pair is hidden.
	    if(vm_visibility == View.VISIBLE)
	    {
	    	if(mwi_visibility == View.VISIBLE)
	        {
	            voiceMailVisibility = View.GONE;
	            voiceMailMwiOnVisibility = View.VISIBLE;
	            Log.d("[OsmoWidget]", "onUpdate() - VM button enabled, with MWI");
	        }
	    	else
	    	{
	            voiceMailVisibility = View.VISIBLE;
	            voiceMailMwiOnVisibility = View.GONE;
	            Log.d("[OsmoWidget]", "onUpdate() - VM button enabled, no MWI");
	    	}
            
	    	voiceMailDisabledVisibility = View.GONE;
	    	voiceMailDisabledMwiOnVisibility = View.GONE;
	    }
	    else
	    {
	    	if(mwi_visibility == View.VISIBLE)
	        {
	    		voiceMailDisabledVisibility = View.GONE;
	    		voiceMailDisabledMwiOnVisibility = View.VISIBLE;
	    		Log.d("[OsmoWidget]", "onUpdate() - VM button disabled, with MWI");
	        }
	    	else
	    	{
	    		voiceMailDisabledVisibility = View.VISIBLE;
	    		voiceMailDisabledMwiOnVisibility = View.GONE;
	            Log.d("[OsmoWidget]", "onUpdate() - VM button disabled, no MWI");
	    	}
	    	
	    	voiceMailVisibility = View.GONE;
	    	voiceMailMwiOnVisibility = View.GONE;
	    }
	    
	    // Called before updateViews so the presence and device fields reflect the current mode
	    // when they are copied onto the views.
	    updateUCViews(context,rvs);
	    boolean isOsmoNativeEnabled = DefaultPrefs.getNativeAndroidDiallerEnabled(context);
        if (OsmoService.isOsmoServiceOn(context))
        {
       	 	// While the service is on, both branches hide the active in-call button even during a
       	 	// call; without the native dialler, the dial keypad takes the slot instead.
       	 	if(isOsmoNativeEnabled)
       	 	{
	    			// In-call features button shown as inactive
	    			inCallInactiveVisibility = View.VISIBLE;
	    			inCallActiveVisibility = View.GONE;
       	 	}
       	 	else
       	 	{
       	 		inCallInactiveVisibility = View.GONE;
    			inCallActiveVisibility = View.GONE;
    			dialKeypadVisibility = View.VISIBLE;
       	 	}
        }
	    
		updateViews(context, rvs);
		
		// Updates only the ids given by the system, unlike updateRemoveViews, which updates every
		// placed instance.
		appWidgetManager.updateAppWidget(appWidgetIds, rvs);
		
		Log.v("[OsmoWidget]", "onUpdate() complete.");
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		Log.v("[OsmoWidget]", "onDeleted()");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context)
	{
		Log.v("[OsmoWidget]", "onEnabled()");
		super.onEnabled(context);
		
		// AppWidgetProvider calls onEnabled when the first instance is placed, so widget_added
		// records that at least one instance exists; commit writes it synchronously.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("widget_added", true);
		editor.commit();
	}

	@Override
	public void onDisabled(Context context)
	{
		Log.d("[OsmoWidget]", "onDisabled()");
		super.onDisabled(context);
		
		// onDisabled runs when the last instance is removed, so widget_added is cleared here.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("widget_added", false);
		editor.commit();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("[OsmoWidget]", "onReceive() - action (" + intent.getAction() + "), context (" + context + ")");

		// put an entry into the log file
		if ("com.fennora.osmo.action.SVC_ON".equalsIgnoreCase(intent.getAction()))
			LogService.writeLegibleLine("User turned OSMO ON");
		else if ("com.fennora.osmo.action.SVC_OFF".equalsIgnoreCase(intent.getAction()))
			LogService.writeLegibleLine("User turned OSMO OFF");

		// Custom handling runs before super.onReceive. For the system update action,
		// processReceivedIntent takes its unknown-action path, which still applies the in-call
		// rule and pushes the views, and then the base class dispatches onUpdate.
		processReceivedIntent(context, intent);
		
		super.onReceive(context, intent);
	}
	
	/**
	 * When receiving a new intent, re-determine the view data
	 * @param context what to be updated (widget or notification bar)
	 * @param intent data to be applied as a response to an update
	 */
	private synchronized void processReceivedIntent(Context context, Intent intent)
	{
		Log.d("[OsmoWidget]", "processReceivedIntent entered");
		
		// Every branch ends in the shared tail below, which re-evaluates the in-call buttons,
		// recomputes the UC icons and pushes the layout. An exception from any branch skips that
		// tail and is shown to the user through MessageBox.
		try
		{
			// Read once and used by the voicemail, VM_CHG, MWI_STATUS and connectivity branches to
			// choose between the enabled and disabled voicemail buttons.
			String callableVmNumber = VoiceMailPreferences.getCallableVmNumber(context);
			
			if (intent.getAction().equals("com.fennora.osmo.widget.ACTION_UC_CALL_QUERY"))
			{
				if (OsmoService.isUCMode())
				{
					String currentConnectionId = CallControl.getInstance().getActiveConnectionId();
					String connectionName = CallControl.getInstance().getDisplayNameFor(currentConnectionId);
					String connectionNumber = CallControl.getInstance().getNumberFor(currentConnectionId);
					
					Intent DsIntent = OsmoService.csta.getCallAvailableIntent();
					// A connection known to CallControl, with no pending CSTA call-available
					// intent and outside Osmo mode, opens DeviceSwitchActivity at once. It uses
					// activePosition as left by the last call selection, which is RECENT if none
					// has run.
					if(currentConnectionId != null && DsIntent == null && !OsmoService.isOsmoMode())
					{
						Intent dsActivityIntent = new Intent(context, DeviceSwitchActivity.class);
						dsActivityIntent.putExtra("com.fennora.osmo.extra.CALL_ID", currentConnectionId);
						dsActivityIntent.putExtra("com.fennora.osmo.extra.NAME", connectionName);
						dsActivityIntent.putExtra("com.fennora.osmo.extra.TYPE", activePosition.toString());
						dsActivityIntent.putExtra("com.fennora.osmo.extra.NUMBER", connectionNumber);
						dsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dsActivityIntent);
					}
					else
					{
	                    // Otherwise openSlider is set so that processCallUpdate, when it next
	                    // runs, opens the slider for the call it selects.
	                    openSlider = true;
						OsmoService.uc.updateActiveCalls();
					}
				}
			}
		
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_UC_DEVICES"))
			{
				if (OsmoService.isUCMode())
				{
					// The device picker opens only in UC mode; in other modes the tap just
					// rebuilds the views through the tail.
					Intent deviceDialogIntent = new Intent(context, SelectDeviceDialog.class);
					deviceDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(deviceDialogIntent);
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_UC_STATUS"))
			{
				if (OsmoService.isUCMode())
				{
					int deploymentMode = LocalUser.getLoggedInUser().getDeploymentMode();
		            
		            int state = UCEngine.instance(context).getPresenceState();
		            Log.d("[OsmoWidget]", "ACTION_UC_STATUS - state = " + Integer.toString(state) + " deployment = " + LocalUser.getLoggedInUser().getDeploymentMode());
		            // if deployment mode is OCS (Lync) and the state is offLine, please do not deploy the presence list.
		            if(deploymentMode==2 && state==18500){
		            	Log.d("[OsmoWidget]", "ACTION_UC_STATUS - In deployment OCS (Lync) and when the state is offLine,do not deploy the presence list.");
		            }else{
						Intent statusIntent = new Intent(context, PresenceActivity.class);
						statusIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(statusIntent);
		            }
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_SVC_ON"))
			{
				// Both the EULA and the disclaimer must be accepted before a login is attempted;
				// otherwise the switch is shown off and the disclaimer screen opens.
				if (Disclaimer.agreedEula(context) && Disclaimer.agreedDisclaimer(context))
				{
					if (SecurePrefs.hasCredentials(context))
					{
						// If we don't already have a login task running
						if (UserLoginHandler.startLoginProcess(context.getApplicationContext()))
						{						
							// Call details and handover state are cleared along with the switch,
							// so an earlier caller is not shown while the login runs.
							onTransientVisibility = View.VISIBLE;
							offTransientVisibility = View.GONE;
							offButtonVisibility = View.GONE;
							onButtonVisibility = View.GONE;
							connectedName = "";
							connectedNumber = "";
							seamlessHandoverable = false; 
							// The service on button will be 'made' visible when the service is ON, that is, when logged in Successfully
						}
					}
					else
					{
						// Without stored credentials, the account settings screen opens with
						// startLogin set, and the switch fields are left as they were.
						Intent settingsActivityIntent = new Intent(context, AccountSettingsActivity.class);
						settingsActivityIntent.putExtra("startLogin", true);
						settingsActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(settingsActivityIntent);
					}
				}
				else
				{
					// Not seen the disclaimer therefore go see it!
					// otherwise the application would not startup
					onTransientVisibility = View.GONE;
					offTransientVisibility = View.GONE;
					onButtonVisibility = View.GONE;
					offButtonVisibility = View.VISIBLE;

					Intent disclaimerIntent = new Intent(context, Disclaimer.class);
					disclaimerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(disclaimerIntent);
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_SVC_OFF"))
			{
				// Call display and handover state are cleared whether or not the service is
				// running.
				connectedName = "";
				connectedNumber = "";
				onButtonVisibility = View.GONE;
				onTransientVisibility = View.GONE;
				seamlessHandoverable = false;
				activeCallOffVisibility = View.VISIBLE;
				activeCallOnVisibility = View.GONE;
				
				// Turn off the service ... by requesting an explicit logout
				if (OsmoService.isOsmoServiceOn(context))
				{
					// The off button stays hidden while logout runs; the SVC_OFF_DELAY branch
					// below is one of the paths that reveals it again.
					offTransientVisibility = View.VISIBLE;
					offButtonVisibility = View.GONE;	
					// Service off to be made visible once service is confirmed as having shut down
					
					UserLoginHandler.startLogoutProcess(context);											
				}
				else 
				{
					// Osmo is already OFF, making OFF button visible if it isn't already
					offTransientVisibility = View.GONE;
					offButtonVisibility = View.VISIBLE;
				}					
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_VOICEMAIL"))
			{
				// Tapping any of the four voicemail buttons arrives here, so the disabled variants
				// show a toast instead of dialling.
				if (TextUtils.isEmpty(callableVmNumber))
				{
					// Error message goes here...
					MessageBox.instance().showToast(context, context.getString(R.string.vm_number_not_conf), Toast.LENGTH_LONG);
				}
				else
				{
					// Set flag on preferences to indicate that we are making a voicemail call.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					// The voice_mail_call flag is committed synchronously before the call intent
					// starts, so it is already stored when the call begins.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("voice_mail_call", true);
					editor.commit();
					
					Log.v("[OsmoWidget]", "ACTION_VOICEMAIL for phone");
					Intent vmIntent = new Intent(Intent.ACTION_CALL);
					// Dials through the platform ACTION_CALL intent, using a tel: URI built from
					// the configured number.
					vmIntent.setData(Uri.parse("tel:" + callableVmNumber));
					vmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(vmIntent);
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_SETTINGS"))
			{
				// The settings button opens the Disclaimer activity.
				Intent disclaimerIntent = new Intent(context, Disclaimer.class);
				disclaimerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(disclaimerIntent);
			}
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.widget.ACTION_DIAL"))
            {
                // Reachable only while the service is on, because configureIntents binds the
                // keypad button to the service-on action otherwise.
                Intent keypadIntent = new Intent(context, OsmoTabActivity.class);
                keypadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                keypadIntent.putExtra("SET_TAB", 4);
                context.startActivity(keypadIntent);
            }
			
			else if (intent.getAction().equalsIgnoreCase(ACTION_REFRESH))
			{
				if (OsmoService.isUCMode())
				{
					// openSlider is cleared so the call update requested by a refresh does not
					// open DeviceSwitchActivity.
					if (!OsmoService.isOsmoMode())
					{
						openSlider = false;
						OsmoService.uc.updateActiveCalls();
					}
					Intent refreshIntent = new Intent(context, RefreshActivity.class);
					refreshIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(refreshIntent);
				}
				else if (OsmoService.isOn())
				{
					// Outside UC mode a refresh does something only when the service is on and the
					// server address uses HTTP. This is the same condition under which
					// updateUCViews shows refresh_btn_2.
					if (ServerAddress.isAddressHTTP())
					{
						// Request data refresh
						OsmoService.uc.login(context);
					}
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.CALL_AVAILABLE"))
			{
				// The TYPE extra is upper-cased with Locale.US before Position.valueOf, so cell
				// becomes CELL. A value that names no Position throws, and the catch below reports
				// it.
				String tmpPosition = intent.getStringExtra("com.fennora.osmo.extra.TYPE");
				if(!TextUtils.isEmpty(tmpPosition))
				{
					callPosition = Position.valueOf(tmpPosition.toUpperCase(Locale.US));
				}
				else
				{
					callPosition = Position.UNKNOWN;
				}
				
				connectedName = intent.getStringExtra("com.fennora.osmo.extra.NAME");
				if (connectedName == null)
				{
					connectedName = "";
				}
				connectedNumber = intent.getStringExtra("com.fennora.osmo.extra.NUMBER");				
				if (connectedNumber == null)
				{
					connectedNumber = "";
				}
				else if (connectedNumber.equalsIgnoreCase("restricted"))
				{
					connectedNumber = context.getString(R.string.anonymous);
				}
				
				callId = intent.getStringExtra("com.fennora.osmo.extra.CALL_ID");
				
				// Unlike the other flags, LOCAL_OSMO_CALL defaults to true when absent, matching
				// the field's initial value.
				boolean deflectable = intent.getBooleanExtra("com.fennora.osmo.extra.DEFLECTABLE", false);
				boolean silentHandoverAvailable = intent.getBooleanExtra("com.fennora.osmo.extra.SILENTHANDOVERABLE", false);
				seamlessHandoverable = intent.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false);
				localOsmoCall = intent.getBooleanExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", true);
				
				boolean isWebsocketCall = intent.getBooleanExtra("com.fennora.osmo.extra.WEBSOCKET", false);
				
				Log.d("[OsmoWidget]", "processReceivedIntent() - EVENT_CALL_AVAILABLE data: ds_position (" + callPosition + "), name (" + connectedName + "), number (" + connectedNumber + "), callId (" + callId + "), seamlessHandoverable (" + seamlessHandoverable + ")");
				// Any one of the three capabilities lights the active-call button.
				// processCallUpdate always sends SILENTHANDOVERABLE as true, so every call it
				// reports shows as movable.
				if (deflectable || silentHandoverAvailable || seamlessHandoverable)
				{
					activeCallOffVisibility = View.GONE;
					activeCallOnVisibility = View.VISIBLE;
				}
				else
				{	
					activeCallOnVisibility = View.GONE;
					activeCallOffVisibility = View.VISIBLE;
				}	
				
				// The in-call features button is activated only here. This action is also excluded
				// from the tail rule below, so that rule cannot reset what this branch set.
				if (OsmoService.isOsmoMode() || isWebsocketCall)
				{
					// Connected callback, activate call features button
					inCallActiveVisibility = View.VISIBLE;
					inCallInactiveVisibility = View.GONE;
					dialKeypadVisibility = View.GONE;
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.CALL_NOT_AVAILABLE"))
			{
				// The in-call and keypad buttons are not touched here; the tail rule resets them
				// when CallControl reports no active connection.
				connectedName = "";
				connectedNumber = "";
				seamlessHandoverable = false;
				localOsmoCall = true;
				activeCallOnVisibility = View.GONE;
				activeCallOffVisibility = View.VISIBLE;
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.SVC_ON"))
			{
				// Login completed: only the solid on button remains, the address comes from the
				// OSMO_DN extra, and forwarding stays hidden until a forwarding status arrives.
				onTransientVisibility = View.GONE;
				offButtonVisibility = View.GONE;
				offTransientVisibility = View.GONE;
				onButtonVisibility = View.VISIBLE;
				osmoAddress = intent.getStringExtra("com.fennora.osmo.extra.OSMO_DN");
				
				forwardingVisibility = View.GONE;
			}
			
			/*
			 * Setting the shutdownPending flag to true causes the service
			 * to be shut down on the next view update
			 */
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.SVC_OFF"))
			{
				
				// Only the on variants are hidden here and the off variants are left untouched;
				// updateRemoveViews then stops the service because shutdownPending is set.
				connectedName = "";
				connectedNumber = "";
				seamlessHandoverable = false;
				localOsmoCall = true;
				onButtonVisibility = View.GONE;
				onTransientVisibility = View.GONE;
				activeCallOnVisibility = View.GONE;
				activeCallOffVisibility = View.VISIBLE;					
				forwardingVisibility = View.GONE;
				shutdownPending = true;
			}
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.SVC_OFF_DELAY"))
			{				
				// Unlike SVC_OFF, this only shows the off button and schedules the shutdown,
				// leaving call, handover and forwarding fields as they were.
				offButtonVisibility = View.VISIBLE;
				offTransientVisibility = View.GONE;
				shutdownPending = true;
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.VM_CHG"))
			{
				// The voicemail number is now empty, so the lit state moves to the disabled pair
				// by AND. For example, MWI lit on the enabled button (0) and disabled MWI hidden
				// (8) gives 0 & 8 = 0, so the disabled MWI-on button shows and the plain disabled
				// one hides.
				if(TextUtils.isEmpty(callableVmNumber))
				{
					voiceMailDisabledMwiOnVisibility &= voiceMailMwiOnVisibility;
					if (voiceMailDisabledMwiOnVisibility == View.GONE)
						voiceMailDisabledVisibility = View.VISIBLE;
					else
						voiceMailDisabledVisibility = View.GONE;
					voiceMailVisibility = View.GONE;
					voiceMailMwiOnVisibility = View.GONE;
				}
				else
				{
					// The mirror case: with a callable number, a lit disabled MWI (0) carries over
					// to the enabled MWI button, and a plain state on both pairs (8 & 8) leaves
					// the plain enabled button visible.
					voiceMailMwiOnVisibility &= voiceMailDisabledMwiOnVisibility;
					if (voiceMailMwiOnVisibility == View.GONE)
						voiceMailVisibility = View.VISIBLE;
					else
						voiceMailVisibility = View.GONE;
					voiceMailDisabledVisibility = View.GONE;
					voiceMailDisabledMwiOnVisibility = View.GONE;
				}
			}
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.MWI_STATUS"))
			{
				Log.w("[OsmoWidget]", "MWI Status change: to " + intent.getStringExtra("com.fennora.osmo.extra.MWI_ON"));
				
				// MWI_ON is a string extra compared case-insensitively with true;
				// updateRemoveViews sends false through this same action when shutting down.
				if ((intent.getStringExtra("com.fennora.osmo.extra.MWI_ON")).equalsIgnoreCase("true"))
				{
					// The lit icon goes onto whichever voicemail pair matches whether a number is
					// configured, and both plain icons hide; the unlit case does the reverse.
					if(TextUtils.isEmpty(callableVmNumber))
					{
						voiceMailDisabledMwiOnVisibility = View.VISIBLE;
						voiceMailMwiOnVisibility = View.GONE;
					}
					else
					{
						voiceMailMwiOnVisibility = View.VISIBLE;
						voiceMailDisabledMwiOnVisibility = View.GONE;
					}
					voiceMailVisibility = View.GONE;
					voiceMailDisabledVisibility = View.GONE;
				}
				else
				{
					if(TextUtils.isEmpty(callableVmNumber))
					{
						voiceMailDisabledVisibility = View.VISIBLE;
						voiceMailVisibility = View.GONE;
					}
					else
					{
						voiceMailVisibility = View.VISIBLE;
						voiceMailDisabledVisibility = View.GONE;
					}
					voiceMailDisabledMwiOnVisibility = View.GONE;
					voiceMailMwiOnVisibility = View.GONE;
				}
			}
			
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.CONNECTIVITY_CHG"))
			{
				// The state defaults to 1 when the extra is absent. Only state 2 resets voicemail
				// to its unlit form and hides forwarding; other states leave the fields unchanged.
				int conState = intent.getIntExtra("com.fennora.osmo.extra.CONNECTIVITY_STATE", 1);
				
				if (conState == 2)
				{
					if(TextUtils.isEmpty(callableVmNumber))
					{
						voiceMailDisabledVisibility = View.VISIBLE;
						voiceMailVisibility = View.GONE;
					}
					else
					{
						voiceMailVisibility = View.VISIBLE;
						voiceMailDisabledVisibility = View.GONE;
					}
					voiceMailDisabledMwiOnVisibility = View.GONE;
					voiceMailMwiOnVisibility = View.GONE;
					forwardingVisibility = View.GONE;
				}
			}
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.FORWARDING_STATUS"))
			{
				// Besides toggling the icon, each status is committed to default preferences under
				// forwarding_is_active.
				boolean forwarding = intent.getBooleanExtra("com.fennora.osmo.extra.FORWARDING_STATUS", false);
				if (forwarding)
				{
					Log.d("[OsmoWidget]", "Forwarding is ON");
					forwardingVisibility = View.VISIBLE;
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("forwarding_is_active", true);
					editor.commit();
				}
				else
				{
					Log.d("[OsmoWidget]", "Forwarding is OFF");
					forwardingVisibility = View.GONE;
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("forwarding_is_active", false);
					editor.commit();
				}
			}
			else if (intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.WIDGET_UPDATE"))
			{
				// OSMO_DN is applied only when OSMO_DN_CHG is true, so an update that carries only
				// call data keeps the address already shown.
				if (intent.getBooleanExtra("com.fennora.osmo.extra.OSMO_DN_CHG", false))
				{
					osmoAddress = intent.getStringExtra("com.fennora.osmo.extra.OSMO_DN");
				}
				
				if (intent.getBooleanExtra("com.fennora.osmo.extra.UC_CALL_UPDATE", false))
				{
					// processCallUpdate reads openSlider before it is cleared here, so one slider
					// request from ACTION_UC_CALL_QUERY or SetOpenSlider is honoured at most once.
					processCallUpdate(context);
					
					openSlider = false;
				}
			}
			else
			{
				// unknown / ignorable intent
				Log.d("[OsmoWidget]", "UNKNOWN Intent Recieved: " + intent.getAction());
			}
				
			if (voiceMailMwiOnVisibility == View.VISIBLE)
				Log.w("[OsmoWidget]", "MWI On button should be made visible");
			else
				Log.w("[OsmoWidget]", "MWI On button should NOT be made visible");
			
			// Skipped for CALL_AVAILABLE so the in-call state set by that branch is not
			// overwritten. For every other action, the buttons are reset only when CallControl has
			// no active connection.
			if (!intent.getAction().equalsIgnoreCase("com.fennora.osmo.action.CALL_AVAILABLE"))
			{
				// View changed.  Determine how to update inCall features button visibility
				boolean isMakeCsta = DefaultPrefs.getNativeAndroidDiallerEnabled(context);
				
				// With an active connection, the in-call fields stay as the branch left them.
				if (!CallControl.getInstance().hasActiveConnection())
				{
					if(isMakeCsta)
    		    	{
    		    		// Disable additional features through settings dailer
						inCallInactiveVisibility = View.VISIBLE;
						inCallActiveVisibility = View.GONE;
    		    	}
					else
					{
						inCallInactiveVisibility = View.GONE;
						inCallActiveVisibility = View.GONE;
						dialKeypadVisibility = View.VISIBLE;
					}
				}
			}
			
			// updateUCViews is passed null because it only writes fields; updateRemoveViews then
			// builds the views from them.
			updateUCViews(context, null);
			
			updateRemoveViews(context);
		}
		catch (Exception e)
		{
        	Log.e("[OsmoWidget]", e.getClass().getSimpleName(), e);
    		e.printStackTrace();
    		
    		MessageBox.instance().showException(context, e);
		}
	}

	/**
	 * Updates the Romote Views of the Application Widget according to the user mode
	 * @param context
	 */
	private synchronized void updateRemoveViews(Context context)
	{	
		Log.d("[OsmoWidget]", "updateRemoveViews called");
        // A fresh layout is built on each call, so updateViews must re-apply every static field
        // and click intent to it.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        
        if (OsmoService.isUCMode() && LocalUser.getLoggedInUser() != null)
		{	
        	
        	// With presence enabled for the user, getIcon returns the icon for the current state
        	// and deployment mode as a string, which is parsed as a decimal resource id; otherwise
        	// the away icon is used.
        	if(LocalUser.getLoggedInUser().isPID_Presence()) 
        		views.setImageViewResource(R.id.presence_available, Integer.parseInt(PresenceStatus64_Android.getIcon(UCEngine.instance(context).getPresenceState(), LocalUser.getLoggedInUser().getDeploymentMode())));        		 
        	else {
       			views.setImageViewResource( R.id.presence_available, R.drawable.ic_presence_away );
        	}
        	
		}
        updateViews(context, views);
        
        // Unlike onUpdate, this updates every placed instance of this provider, found through its
        // component name.
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        ComponentName me = new ComponentName(context, OsmoWidget.class);
                
        wm.updateAppWidget(wm.getAppWidgetIds(me), views);
        
        // The shutdown runs only after the off-state layout has been pushed. The flag is cleared
        // before the broadcast and the kill, so a later update does not start the shutdown again.
        if (shutdownPending)
		{
			// Commence Osmo Service shutdown here
			shutdownPending = false;
			
			// Turn MWI mode off
			Intent mwiStatusIntent = new Intent("com.fennora.osmo.action.MWI_STATUS");
			// Sends the string false, which the MWI_STATUS branch compares case-insensitively with
			// true, so the unlit voicemail icons are restored.
			mwiStatusIntent.putExtra("com.fennora.osmo.extra.MWI_ON", "false");
			context.sendBroadcast(mwiStatusIntent);
			
			// Disable auto startup on preferences
			DefaultPrefs.setAutoStart(context, false);
			
			// Auto-start is disabled before the service is killed, so the preference is already
			// off when the service stops.
			OsmoService.killOsmoService(context);
		}
        
	}
	
	/**
	 * Apply the stored visibilities and texts to the given views and configure their click intents.
	 * @param context context of the widget/notification
	 * @param rvs the remote views object.
	 */
	private void updateViews(Context context, RemoteViews rvs)
	{
		try
		{
			// Copies each static field onto its view id. A new widget element needs both a field
			// here and the rules that set it, because nothing else reaches the RemoteViews.
			rvs.setViewVisibility(R.id.btn_on, onButtonVisibility);
			rvs.setViewVisibility(R.id.btn_off, offButtonVisibility);
			rvs.setViewVisibility(R.id.btn_off_transient, offTransientVisibility);
			rvs.setViewVisibility(R.id.btn_on_transient, onTransientVisibility);
			
			rvs.setTextViewText(R.id.address, osmoAddress);
			
			rvs.setViewVisibility(R.id.btn_active_call_off, activeCallOffVisibility);
			rvs.setViewVisibility(R.id.btn_active_call_on, activeCallOnVisibility);
			
			rvs.setTextViewText(R.id.connectedName, connectedName);
			rvs.setTextViewText(R.id.connectedNumber, connectedNumber);
			
			rvs.setViewVisibility(R.id.voice_mail_btn, voiceMailVisibility);
			rvs.setViewVisibility(R.id.voice_mail_btn_disabled, voiceMailDisabledVisibility);
			rvs.setViewVisibility(R.id.voice_mail_btn_mwi_on, voiceMailMwiOnVisibility);
			rvs.setViewVisibility(R.id.voice_mail_btn_disabled_mwi_on, voiceMailDisabledMwiOnVisibility);
			
			rvs.setViewVisibility(R.id.forwarding_active, forwardingVisibility);
			rvs.setViewVisibility(R.id.incall_features_btn_active, inCallActiveVisibility);
			rvs.setViewVisibility(R.id.incall_features_btn_inactive, inCallInactiveVisibility);
			rvs.setViewVisibility(R.id.presence_available, presenceVisibility);
			rvs.setViewVisibility(R.id.devicelist, deviceListVisibility);
			rvs.setViewVisibility(R.id.devicehome, deviceHomeVisibility);
			
			rvs.setViewVisibility(R.id.refresh_btn, refreshVisibility);
			rvs.setViewVisibility(R.id.refresh_btn_2, refresh2Visibility);
			
			rvs.setViewVisibility(R.id.devicecell, deviceCellVisibility);
			rvs.setViewVisibility(R.id.devicedesk, deviceDeskVisibility);
			rvs.setViewVisibility(R.id.devicevm, deviceVmVisibility);
			rvs.setViewVisibility(R.id.deviceauto, deviceAutoVisibility);
			rvs.setViewVisibility(R.id.devicewifi, deviceWifiVisibility);
			rvs.setViewVisibility(R.id.DialKeypadBtn, dialKeypadVisibility);
			// Click intents are attached again on each rebuild because the new RemoteViews carries
			// none, and several depend on the current mode and service state.
			configureIntents(context, rvs);
		}
		catch (Exception e)
		{
			MessageBox.instance().showException(context, e);
		}
	}
	
	/**
	 * Configures the click pending intents of the widget buttons.
	 * @param context the context to operate under.
	 * @param rvs the remote views object.
	 */
	private void configureIntents(Context context, RemoteViews rvs)
	{
		Log.d("[OsmoWidget]", "setPendingIntents - UC (" + OsmoService.isUCMode() + ")  OSMO(" + OsmoService.isOsmoMode() + ")");
		
		// Prepare intent which is triggered if the
		// notification button is pressed.
		Intent intent = new Intent(context, OsmoWidget.class);
		intent.setAction("com.fennora.osmo.widget.ACTION_SVC_OFF");
		// Prepare intent which is triggered if the
		// service is not running.
		Intent intent_off = new Intent(context, OsmoWidget.class);
		intent_off.setAction("com.fennora.osmo.widget.ACTION_SVC_ON");

		// All broadcast PendingIntents use request code 0 and target this class. They stay
		// distinct because PendingIntent matching compares the action, and flag 0 returns an
		// existing match unchanged.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		rvs.setOnClickPendingIntent(R.id.btn_on, pIntent);
		rvs.setOnClickPendingIntent(R.id.btn_on_transient, pIntent);
		
		PendingIntent pIntentOff = PendingIntent.getBroadcast(context, 0, intent_off, 0);
		
		rvs.setOnClickPendingIntent(R.id.btn_off, pIntentOff);
				
		// In Osmo mode, the active-call button opens DeviceSwitchActivity directly with the stored
		// call data. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
		// PendingIntent, so the latest call is passed.
		if (OsmoService.isOsmoMode())
		{
			Intent dsActivityIntent = new Intent(context, DeviceSwitchActivity.class);
			dsActivityIntent.putExtra("com.fennora.osmo.extra.TYPE", callPosition.toString());
			dsActivityIntent.putExtra("com.fennora.osmo.extra.NAME", connectedName);
			dsActivityIntent.putExtra("com.fennora.osmo.extra.NUMBER", connectedNumber);
			dsActivityIntent.putExtra("com.fennora.osmo.extra.CALL_ID", callId);
			dsActivityIntent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", seamlessHandoverable);
			dsActivityIntent.putExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", localOsmoCall);
			
			pIntent = PendingIntent.getActivity(context, 0, dsActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			rvs.setOnClickPendingIntent(R.id.btn_active_call_on, pIntent);
		}
		
		Intent voiceMailIntent = new Intent(context, OsmoWidget.class);
		voiceMailIntent.setAction("com.fennora.osmo.widget.ACTION_VOICEMAIL");
		PendingIntent pIntentVM = PendingIntent.getBroadcast(context, 0, voiceMailIntent, 0);
		
		rvs.setOnClickPendingIntent(R.id.voice_mail_btn, pIntentVM);
		rvs.setOnClickPendingIntent(R.id.voice_mail_btn_disabled, pIntentVM);
		rvs.setOnClickPendingIntent(R.id.voice_mail_btn_mwi_on, pIntentVM);
		rvs.setOnClickPendingIntent(R.id.voice_mail_btn_disabled_mwi_on, pIntentVM);
		
		Intent settingsIntent = new Intent(context, OsmoWidget.class);
		settingsIntent.setAction("com.fennora.osmo.widget.ACTION_SETTINGS");
		PendingIntent pIntentSettings = PendingIntent.getBroadcast(context, 0, settingsIntent, 0);
		
		rvs.setOnClickPendingIntent(R.id.settings_btn, pIntentSettings);
		
		// Presence and device icons get click handlers only in UC mode, the only mode in which
		// updateUCViews makes them visible.
		if (OsmoService.isUCMode())
		{
			Intent presenceIntent = new Intent(context, OsmoWidget.class);
			presenceIntent.setAction("com.fennora.osmo.widget.ACTION_UC_STATUS");
			PendingIntent pIntentPresence = PendingIntent.getBroadcast(context, 0, presenceIntent, 0);
			rvs.setOnClickPendingIntent(R.id.presence_available, pIntentPresence);
			
			
			Intent devicesIntent = new Intent(context, OsmoWidget.class);
			devicesIntent.setAction("com.fennora.osmo.widget.ACTION_UC_DEVICES");
			PendingIntent pIntentDevices = PendingIntent.getBroadcast(context, 0, devicesIntent, 0);
			
			rvs.setOnClickPendingIntent(R.id.devicelist, pIntentDevices);
			rvs.setOnClickPendingIntent(R.id.devicehome, pIntentDevices);
			rvs.setOnClickPendingIntent(R.id.devicedesk, pIntentDevices);
			rvs.setOnClickPendingIntent(R.id.devicecell, pIntentDevices);
			rvs.setOnClickPendingIntent(R.id.devicevm, pIntentDevices);
			rvs.setOnClickPendingIntent(R.id.devicewifi, pIntentDevices);
			rvs.setOnClickPendingIntent(R.id.deviceauto, pIntentDevices);
			
			// In UC mode without Osmo mode, both active-call buttons send the call query instead,
			// which then decides between opening the slider and refreshing the calls.
			if (!OsmoService.isOsmoMode())
			{
				
				Intent activeCallIntent = new Intent(context, OsmoWidget.class);
				activeCallIntent.setAction("com.fennora.osmo.widget.ACTION_UC_CALL_QUERY");
				pIntentPresence = PendingIntent.getBroadcast(context, 0, activeCallIntent, 0);
				rvs.setOnClickPendingIntent(R.id.btn_active_call_off, pIntentPresence);
				rvs.setOnClickPendingIntent(R.id.btn_active_call_on, pIntentPresence);
			}
		}
		
		Intent refreshIntent = new Intent(context, OsmoWidget.class);
		refreshIntent.setAction(ACTION_REFRESH);
		PendingIntent pIntentRefresh = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
		
		rvs.setOnClickPendingIntent(R.id.refresh_btn, pIntentRefresh);
		rvs.setOnClickPendingIntent(R.id.refresh_btn_2, pIntentRefresh);
		
		// These activity intents differ by component (CfwPreferences versus InCallFeatures versus
		// DeviceSwitchActivity), so they do not collide despite sharing request code 0.
		Intent cfwIntent = new Intent(context, CfwPreferences.class);
		PendingIntent pIntentCFW = PendingIntent.getActivity(context, 0, cfwIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		rvs.setOnClickPendingIntent(R.id.forwarding_active, pIntentCFW);
		
		Intent inCallIntent = new Intent(context, InCallFeatures.class);
		PendingIntent pIntentInCallFeatures = PendingIntent.getActivity(context, 0, inCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		rvs.setOnClickPendingIntent(R.id.incall_features_btn_active, pIntentInCallFeatures);
		
		// While the service is on, the keypad button opens the dialler tab through ACTION_DIAL.
		if(OsmoService.isOsmoServiceOn(context))
		{
			Intent dialKeypadIntent = new Intent(context, OsmoWidget.class);
			dialKeypadIntent.setAction("com.fennora.osmo.widget.ACTION_DIAL");
			PendingIntent pIntentDial = PendingIntent.getBroadcast(context, 0, dialKeypadIntent, 0);
			rvs.setOnClickPendingIntent(R.id.DialKeypadBtn, pIntentDial);
		}
		else
		{
			// With the service off, the keypad button switches it on.
			Intent dialKeypadIntent = new Intent(context, OsmoWidget.class);
			dialKeypadIntent.setAction("com.fennora.osmo.widget.ACTION_SVC_ON");
			PendingIntent pIntentDial = PendingIntent.getBroadcast(context, 0, dialKeypadIntent, 0);
			rvs.setOnClickPendingIntent(R.id.DialKeypadBtn, pIntentDial);
		}
	}
	
	/**
	 * Resets every presence, refresh and device field first, so only the icons for the current
	 * mode remain. In UC mode with a logged-in user, exactly one device icon is chosen.
	 */
	private void updateUCViews(Context context, RemoteViews rvs)
	{
		presenceVisibility = View.GONE;
		refreshVisibility = View.GONE;
		refresh2Visibility = View.GONE;
		deviceListVisibility = View.GONE;
		deviceHomeVisibility = View.GONE;
		deviceCellVisibility = View.GONE;
		deviceDeskVisibility = View.GONE;
		deviceVmVisibility= View.GONE;
		deviceAutoVisibility = View.GONE;
		deviceWifiVisibility = View.GONE;
		if (OsmoService.isUCMode() && LocalUser.getLoggedInUser() != null)
		{
			
			int state = UCEngine.instance(context).getPresenceState();
			boolean preferred_on = (UCEngine.instance(context).getPreferredDeviceList() != null); 
			Device device = UCEngine.instance(context).getPreferredDevice();
			// Type 5 and subtype 6 apply when there is no preferred device. Type 5 matches neither
			// test below and device is null, so the home icon is shown.
			int type = 5;
			int subtype = 6;
			
			if (device != null)
			{
				type = device.getType();
				subtype = device.getSubType();
			}

			Log.d("[OsmoWidget]", "updateUCViews - state = " + state + " type = " + type + " pref List = " +preferred_on + " deployment = " + LocalUser.getLoggedInUser().getDeploymentMode());
			refreshVisibility = View.VISIBLE;
			presenceVisibility = View.VISIBLE;
			
			// A non-null preferred device list takes precedence over the single preferred device's
			// type when choosing the icon.
			if (preferred_on)
				deviceListVisibility = View.VISIBLE;
			else if (type == 4)
				deviceVmVisibility = View.VISIBLE;
			else if (type == 7)
			{
				// For type 7, subtype 8 shows the auto icon, subtype 7 the cell icon, and any
				// other subtype the wifi icon.
				if (subtype == 8)
					deviceAutoVisibility = View.VISIBLE;
				else if (subtype == 7)
					deviceCellVisibility = View.VISIBLE;
				else
					deviceWifiVisibility = View.VISIBLE;
			}
			else if(device != null && device.isONSDevice())
				deviceDeskVisibility = View.VISIBLE;
			else
				deviceHomeVisibility = View.VISIBLE;
		}
		else if (OsmoService.isOn() && ServerAddress.isAddressHTTP())
		{	
			// Outside UC mode, the second refresh button appears only when the service is on and
			// the server address is HTTP.
			refresh2Visibility= View.VISIBLE;
		}
	}
	
	private void processCallUpdate(Context context)
	{
		// Acts only outside Osmo mode. It reports back to this widget by broadcast, so the call
		// fields are set by the CALL_AVAILABLE or CALL_NOT_AVAILABLE branch rather than here.
		if (OsmoService.isOsmoMode())
		{
			Log.w("[OsmoWidget]", "Exiting processCallUpdate - Osmo Mode is True !");
		}
		else
		{
			ExtendedActiveCallsList deviceCalls = OsmoService.uc.getActiveCalls();
			
			if (deviceCalls != null)
			{
				Vector<ExtendedActiveCall> activeCalls = deviceCalls.getActiveCalls();
				
				// A null vector is logged as a query error. That case, an empty vector, a null
				// list, or no connected call all fall through to the call-not-available broadcast
				// at the end.
				if (activeCalls == null)
				{
					Log.w("[OsmoWidget]", "Error querying call info: " + deviceCalls.getError());
				}
				else if (activeCalls.size() > 0)
				{
					ExtendedActiveCall selectedCall = selectActiveCallAndDevicePosition(activeCalls);
					
					if(selectedCall != null)
					{	
						// The slider opens with the same call data as the broadcast below, using
						// the position chosen during selection.
						if(openSlider)
						{
							// expand the slider
							Intent dsActivityIntent = new Intent(context, DeviceSwitchActivity.class);
							dsActivityIntent.putExtra("com.fennora.osmo.extra.CALL_ID", selectedCall.getID());
							dsActivityIntent.putExtra("com.fennora.osmo.extra.NAME",  selectedCall.getDisplayName());
							dsActivityIntent.putExtra("com.fennora.osmo.extra.TYPE",  activePosition.toString());
							dsActivityIntent.putExtra("com.fennora.osmo.extra.NUMBER", selectedCall.getDisplaydisplayNumber());
							dsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(dsActivityIntent);
						
						}
						
						// The explicit component routes the result to this widget. TYPE carries
						// the position chosen by selectActiveCallAndDevicePosition, and
						// SILENTHANDOVERABLE is always true.
						Intent callIntent = new Intent(context, OsmoWidget.class);
						callIntent.setAction("com.fennora.osmo.action.CALL_AVAILABLE");
						callIntent.putExtra("com.fennora.osmo.extra.CALL_ID", selectedCall.getID());
						callIntent.putExtra("com.fennora.osmo.extra.NAME",  selectedCall.getDisplayName());
						callIntent.putExtra("com.fennora.osmo.extra.TYPE",  activePosition.toString());
						callIntent.putExtra("com.fennora.osmo.extra.NUMBER", selectedCall.getDisplaydisplayNumber());
						callIntent.putExtra("com.fennora.osmo.extra.SILENTHANDOVERABLE", true);
						callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.sendBroadcast(callIntent);	
						
						// Returning here means the call-not-available broadcast below is sent only
						// when no call was selected.
						return;
					}						
				}
			}
			else
			{
				Log.w("[OsmoWidget]", "ExtendedActiveCallsList = NULL");
			}
						
			Intent callIntent = new Intent(context, OsmoWidget.class);
			callIntent.setAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
			context.sendBroadcast(callIntent);
		}
	}
	
	/**
	 * Select Active Call and DevicePosition
	 * @param activeCalls vector containing active calls
	 * @return ExtendedActiveCall the selected active call (selection determined by device postion priority)
	 */
	private ExtendedActiveCall selectActiveCallAndDevicePosition(Vector<ExtendedActiveCall> activeCalls)
	{
		Log.d("[OsmoWidget]", "selectActiveCallAndDevicePosition: There are " + activeCalls.size() + " active calls");
		// Walks every entry and keeps at most one connected call, choosing by device position. As
		// a side effect, the static activePosition is written.
		ExtendedActiveCall selectedCall = null;
		
		for (int n = 0; n < activeCalls.size(); n++)
		{
			Object tempCallObject = activeCalls.elementAt(n);
			
			// Entries may arrive in a Binary form, which is unpacked through createObject before
			// the type test; entries of any other type are skipped.
			if (tempCallObject instanceof ExtendedActiveCall.Binary)
			{
				// unpack the binary form of the call
				tempCallObject = ((ExtendedActiveCall.Binary)tempCallObject).createObject();
			}
			
			if (tempCallObject instanceof ExtendedActiveCall)
			{
				ExtendedActiveCall tempCall = (ExtendedActiveCall)tempCallObject;
				Log.d("[OsmoWidget]", "selectActiveCallAndDevicePosition: Call #" + n + " state= " + tempCall.getCallStateString(tempCall.getState()));
				
				// Among connected calls prefer cell, then mobile, then deskphone positions
				if (tempCall.getState() == 4)
				{	
					Position position = getPosition(tempCall.getMyDeviceId());
					Log.d("[OsmoWidget]", "selectActiveCallAndDevicePosition: Connected Call #" + n + " position= " + position.toString());
					
					// The first connected call is taken whatever its position; later ones replace
					// it only by priority, so a later RECENT call never wins. Example: connected
					// calls at DESKPHONE, CELL, MOBILE select DESKPHONE, then CELL, and ignore
					// MOBILE, returning the CELL call.
					if (selectedCall == null)
					{
						selectedCall = tempCall;
						activePosition = position;
					}
					else
					{
						// A CELL call always replaces the current choice, so with two CELL calls
						// the later one is returned.
						if(position == Position.CELL)
						{
							selectedCall = tempCall;
							activePosition = position;
						}
						else if(position == Position.MOBILE)
						{
							if(activePosition != Position.CELL)
							{
								selectedCall = tempCall;
								activePosition = position;
							}
						}
						else if(position == Position.DESKPHONE)
						{
							if(activePosition != Position.CELL && activePosition != Position.MOBILE)
							{
								selectedCall = tempCall;
								activePosition = position;
							}
						}
					}
				}
			}
		}
		// activePosition is written only for connected calls, so when none is found it keeps the
		// value from an earlier selection while null is returned.
		Log.d("[OsmoWidget]", "selectActiveCallAndDevicePosition: Returning CallId=" + (selectedCall != null ? selectedCall.getID() : "null") + " and position= " + activePosition);
		return selectedCall;
	}
	
	/**
	 * Get the device switch position of a device
	 * @param deviceId
	 * @return position i.e Position.DESKPHONE / Position.CELL / Position.MOBILE / Position.RECENT
	 */
	private Position getPosition(String deviceId)
	{
		// Scans the logged-in user's device list for an id equal ignoring case, and the first
		// match decides. An ONS device gives DESKPHONE, subtype 7 gives CELL, subtype 6 gives
		// MOBILE, any other subtype gives RECENT, and no match also gives RECENT.
		Position position = Position.RECENT;
		
		// Assumes a logged-in user with a device list; callers reach here only from
		// processCallUpdate in UC call handling.
		RespondingArrayList deviceList = LocalUser.getLoggedInUser().getDeviceList();
		Log.d("[OsmoWidget]", "getPosition: DeviceId #" + deviceId + ". There are " + deviceList.getCount() + " devices in user device list");
		
		for (int i = 0; i < deviceList.getCount(); i++)
		{
			// Entries that are not Device instances are skipped without affecting the result.
			if (deviceList.elementAtIndex(i) instanceof Device)
			{
				Device device = (Device)deviceList.elementAtIndex(i);
				
				if (device != null)
				{
					Log.d("[OsmoWidget]", "getPosition: Device #" + i + " Device Id= " + device.getId());
					if (device.getId().equalsIgnoreCase(deviceId))
					{
						Log.d("[OsmoWidget]", "getPosition: Device #" + i + " Matched! - SubType= " + Device.getDeviceSubTypeString(device.getSubType()));
						if(device.isONSDevice())
						{
							position = Position.DESKPHONE;
							return position;
						}
						else
						{
							// Is this a softphone?
							switch(device.getSubType())
							{
								case 7:
								{
									return Position.CELL;
								}
								case 6:
								{
									return Position.MOBILE;
								}
								default:
								{
									Log.d("[OsmoWidget]","getPosition: Device has an unknown subType");
								}
							}
						}
						Log.d("[OsmoWidget]","Device Type is not deskphone so Position is set to Unknown");
						position = Position.RECENT;
						return position;
					}			
				}
			}
		}
		
		return position;
	}
}
