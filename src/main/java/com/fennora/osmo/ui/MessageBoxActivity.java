/*
 * Shows a single alert dialog described by the extras of its launch intent, then acts on the
 * user's answer. onCreate builds the dialog, choosing its icon and its buttons or item list from
 * the type and operation extras, and schedules CloseWindowRunnable when the lifetime is positive.
 * onStart shows the dialog and registers a receiver; onStop unregisters the receiver and dismisses
 * the dialog; onDestroy drops any pending timeout. Button presses reach onClick, which switches on
 * the stored operation to place calls, change settings, clear or retrieve calls, or open screens.
 * Item taps for the two video operations go to inner listeners instead.
 */
package com.fennora.osmo.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.OsmoUriActivity;
import com.fennora.osmo.phone.OutgoingCallReceiver;
import com.fennora.osmo.restservice.servlet.CallControl;

public class MessageBoxActivity extends AppActivity implements DialogInterface.OnClickListener {
	public static final String ALERT_TYPE_ERROR = "ERROR";
	public static final String ALERT_TYPE_WARNING = "WARNING";
	public static final String ALERT_TYPE_INFO = "INFO";
	public static final String EXTRA_ALERT_TYPE = "TYPE";
	public static final String EXTRA_ALERT_TITLE = "TITLE";
	public static final String EXTRA_ALERT_MSG = "MSG";
	public static final String EXTRA_ALERT_LIFETIME = "DELAY";
	public static final String EXTRA_MSG_OPERATION = "MSG_OPERATION";
	public static final String EXTRA_BUTTON = "BUTTON";

	/**
	 * In milliseconds, as passed to postDelayed: 60000 closes the dialog after 60 seconds.
	 */
	public static final int DEFAULT_LIFETIME = 60000;

	/**
	 * Operation codes carried in EXTRA_MSG_OPERATION. The value 0, which is read when the extra is
	 * missing, means a plain dialog with one OK button.
	 */
	public static final int OPERATION_WIFI_POLICY = 1;
	public static final int OPERATION_CELLULAR_NUMBER = 2;
	public static final int OPERATION_CALL_WITHOUT_WIFI = 3;
	public static final int OPERATION_CLEAR_CALL = 4;
	public static final int OPERATION_DISABLE_MDA = 5;
	public static final int OPERATION_CELLULAR_OR_SIP_3G = 6;
    public static final int OPERATION_UPDATE_VIDEO_MODE = 7;
	public static final int OPERATION_IMPORT_UC_DATA = 8;
	public static final int OPERATION_URI_CALL_3G = 9;
	public static final int OPERATION_REMOVE_VIDEO = 10;
	public static final int OPERATION_RETRIEVE_CALL = 11;
	public static final int OPERATION_CLEAR_HELD_CALL = 12;

    private final Handler handler = new Handler();
    private CloseWindowRunnable runnable;
    private AlertDialog alert;
    /**
     * Set in onCreate; onClick and CloseWindowRunnable read it later to decide what a button press
     * or a timeout does.
     */
    private int operation;

    /**
     * Posted on handler in onCreate when the lifetime is positive, and removed in onDestroy so
     * that it cannot run after the activity is gone.
     */
    private class CloseWindowRunnable implements Runnable {
        @Override
        public void run() {
            Log.d("[MessageBoxActivity]" , "CloseWindowRunnable");
            if (operation == OPERATION_UPDATE_VIDEO_MODE) {
            	// on timeout no answer is implicitly no video
            	OsmoService.sip.updateVideo(0, true);
            }
            finish();
        }
    }

    /**
     * Item indices follow the list built in onCreate: index 0 (yes) sends 3, index 1 (receive
     * only) sends 1, and index 2 (no) sends 0 to updateVideo. Every index, including unexpected
     * ones, finishes the activity.
     */
    private class VideoModeSelections implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				OsmoService.sip.updateVideo(3, true);
				break;
			case 1:
				OsmoService.sip.updateVideo(1, true);
				break;
			case 2:
				OsmoService.sip.updateVideo(0, true);
				break;
			default:
				break;
			}
			finish();
		}
    }

	/**
	 * Index 0 (remove outgoing video) sends 1 and index 1 (remove completely) sends 0. Index 2
	 * (Cancel) falls to default, sends nothing, and still finishes.
	 */
	private class RemoveVideoOptions implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case 0:
					OsmoService.sip.updateVideo(1, true);
					break;
				case 1:
					OsmoService.sip.updateVideo(0, true);
					break;
				default:
					break;
				}
			finish();
		}
	}

    /**
     * Registered in onStart and unregistered in onStop, and only while a dialog exists. It does
     * nothing beyond logging the action it receives.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("[MessageBoxActivity]", "BroadcastReceiver:OnReceive(): action = " + intent.getAction());
           if ("com.fennora.osmo.action.CALL_NOT_AVAILABLE".equalsIgnoreCase(intent.getAction())) {
              Log.i("[MessageBoxActivity]", "CALL_NOT_AVAILABLE Intent Received");
           }
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// Retrieve extras
        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to show. Finishing here leaves alert null, so onStart
        // and onStop skip both the receiver and the dialog.
        if (extras == null) {
            finish();
            return;
        }

        String type = extras.getString(EXTRA_ALERT_TYPE);
        String title = extras.getString(EXTRA_ALERT_TITLE);
        String msg = extras.getString(EXTRA_ALERT_MSG);
        // A missing lifetime falls back to 60000 ms, and a missing operation reads as 0.
        int lifetime = extras.getInt(EXTRA_ALERT_LIFETIME, DEFAULT_LIFETIME);
        operation = extras.getInt(EXTRA_MSG_OPERATION, 0);
        
		// Messages tagged [HIDE_EXCEPTION] are logged and dropped. alert stays null, so no dialog,
		// receiver or timeout is set up.
		if (!TextUtils.isEmpty(msg) && msg.contains("[HIDE_EXCEPTION]")) {
			Log.d("[MessageBoxActivity]" , "onCreate() - Skipped Display Message: type (" + type + "), title (" + title + "), msg (" + msg + ")");
            finish();
		}
		else {
			Log.d("[MessageBoxActivity]" , "onCreate() - Display Message: type (" + type + "), title (" + title + "), msg (" + msg + ")");

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(title);
            // The video-mode choice is shown only as an item list, so the message is left out.
            if (operation != OPERATION_UPDATE_VIDEO_MODE) {
                builder.setMessage(msg);
            }
            if (ALERT_TYPE_INFO.equalsIgnoreCase(type)) {
	            builder.setIcon(android.R.drawable.ic_dialog_info);
            } else {
		        builder.setIcon(android.R.drawable.ic_dialog_alert);
            }
	        
	        // For example, OPERATION_WIFI_POLICY (1) reaches the last branch and gets Yes and No,
	        // both handled by onClick. Operation 0 gets only OK, placed as the negative button, so
	        // tapping it takes onClick's negative path and simply finishes.
	        if (operation > 0) {
		        // Here the positive button means cellular and the negative button means 3G.
		        // onClick tells them apart by which button was pressed, not by its label.
		        if (operation == OPERATION_CELLULAR_OR_SIP_3G) {
		        	builder.setPositiveButton(R.string.cellular, this);
		        	builder.setNegativeButton(R.string.osmo_3g, this);
		        } else if (operation == OPERATION_UPDATE_VIDEO_MODE) {
		        	Context context = getApplicationContext();
		        	builder.setItems(new CharSequence[] {
							context.getString(R.string.yes),
							context.getString(R.string.receive_video_receive_only),
							context.getString(R.string.receive_video_no)},
                            new VideoModeSelections());
		        } else if (operation == OPERATION_REMOVE_VIDEO) {
                    Context context = getApplicationContext();
                    builder.setItems(new CharSequence[]{
                            context.getString(R.string.remove_outgoing_video),
                            context.getString(R.string.remove_video_completely),
                            context.getString(R.string.Cancel)},
                            new RemoveVideoOptions());
                } else if (operation == OPERATION_URI_CALL_3G) {
					builder.setPositiveButton(R.string.yes, this);
					builder.setNegativeButton(R.string.no, this);
				} else if (operation > 0) {
		        	builder.setPositiveButton(R.string.yes, this);
		        	builder.setNegativeButton(R.string.no, this);
		        }
	        } else {
	        	builder.setNegativeButton(R.string.ok, this);
	        }

			alert = builder.create();
			alert.setCanceledOnTouchOutside(false); //cant just hit outside the alert dialog to cancel

	        // A lifetime of 0 or less schedules nothing, so the dialog stays open until the user
	        // answers.
	        if (lifetime > 0) {
	            runnable = new CloseWindowRunnable();
	            handler.postDelayed(runnable, lifetime);
	            Log.d("[MessageBoxActivity]" , "Delay = " + Integer.toString(lifetime));
	        }
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		// Registration happens only when alert is non-null, which keeps it paired with the
		// matching unregister in onStop.
		if (alert != null) {
			Log.d("[MessageBoxActivity]" , "onStart() - showing: " + alert.isShowing());

            IntentFilter filter = new IntentFilter("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
		    registerReceiver(receiver, filter);

			// The same dialog object is reused, so a dialog that onStop dismissed appears again
			// when the activity restarts.
			if (!alert.isShowing()) {
				alert.show();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (alert != null) {
			Log.d("[MessageBoxActivity]" , "onStop() - showing: " + alert.isShowing());
			unregisterReceiver(receiver);
			if (alert.isShowing()) {
				alert.dismiss();
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the timeout stops CloseWindowRunnable from calling finish or updateVideo once
        // the activity has been destroyed.
        handler.removeCallbacks(runnable);
		if (alert != null && alert.isShowing()) {
			Log.d("[MessageBoxActivity]" , "onDestroy() - dismiss dialog");
			alert.dismiss();
		}
        else {
			Log.d("[MessageBoxActivity]" , "onDestroy()");
		}
    }

	/**
	 * listener for ok, yes or no button click event
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			switch (operation) {
				case OPERATION_WIFI_POLICY:
					// The platform refuses the write on versions that keep the policy in
					// Settings.Global, and only a write that it takes is logged as done.
					if (Settings.System.putInt(getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_NEVER))
						Log.d("[MessageBoxActivity]" , "Set WIFI Policy to \"Never\", operation (" + operation + ")");
					// Finishes whether or not the write was accepted.
					finish();
					break;

				case OPERATION_CALL_WITHOUT_WIFI:
				case OPERATION_CELLULAR_OR_SIP_3G:
                    try {
						// The flag is set before the call intent starts. If no app handles the
						// tel: intent, only an error is logged, and the activity stays open with
						// its dialog already closed by the button press.
						OutgoingCallReceiver.callThroughCell = true;
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + OutgoingCallReceiver.number)));
                        finish();
                    } catch (ActivityNotFoundException e) {
                        Log.e("[MessageBoxActivity]", "onClick - Intent Failure");
                    }
					break;

				// Does not dial. It sets callOver3G, then sends an explicit broadcast to
				// OutgoingCallReceiver with the action "mailto" and the stored number as the
				// original-URI extra.
				case OPERATION_URI_CALL_3G:
					try {
						Log.d("[MessageBoxActivity]" , "Case OPERATION_URI_CALL_3G. Call over 3G set to true.");
						OutgoingCallReceiver.callOver3G = true;
						sendBroadcast(new Intent(this, OutgoingCallReceiver.class)
								.setAction("mailto")
								.putExtra("android.phone.extra.ORIGINAL_URI", OutgoingCallReceiver.number));
						finish();
					} catch (ActivityNotFoundException e) {
						Log.e("[MessageBoxActivity]", "onClick - Intent Failure");
					}
					break;

				case OPERATION_CELLULAR_NUMBER:
                    try {
						// Opens the settings fragment host at the advance_settings preference
						// root.
						Intent fragmentIntent = new Intent(this, FragmentHostActivity.class);
						fragmentIntent.putExtra("fragment_id", "settings_fragment");
						fragmentIntent.putExtra("android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "advance_settings");

						startActivity(fragmentIntent);
						finish();
                    } catch (ActivityNotFoundException e) {
                        Log.e("[MessageBoxActivity]" , "onClick - Intent Failure");
                    }
                    break;
                    
                case OPERATION_CLEAR_CALL:
                	try {
						Log.d("[MessageBoxActivity]" , "Call will be cleared");
                		MessageBox.instance().showToast(this, getString(R.string.will_clear_call), 0);
                        // If CallControl has an active connection, that connection is cleared by
                        // its id. Only when there is none and OsmoService.csta returns a non-null
                        // call-available intent is the SIP connection cleared instead. CALL_CLEAR
                        // is broadcast either way, even if nothing was cleared. Any exception is
                        // logged and leaves the activity open.
                        Intent intent = OsmoService.csta.getCallAvailableIntent();

						String connectionId = CallControl.getInstance().getActiveConnectionId();
						if(connectionId != null){
							CallControl.getInstance().clearConnection(connectionId);
						} else if (intent != null) {
							OsmoService.sip.clearConnection();
						}
						sendBroadcast(new Intent("com.fennora.osmo.action.CALL_CLEAR"));
						finish();
                	} catch (Exception e) {
                		Log.e("[MessageBoxActivity]" , "onClick - Intent Failure");
                	}
                	break;
                case OPERATION_RETRIEVE_CALL:
                    try {
						Log.d("[MessageBoxActivity]" , "Call will be retrieved");
                        MessageBox.instance().showToast(this, getString(R.string.will_retrieve_call), 0);
						// A short toast goes out through MessageBox first, then cstaRetrieveCall()
						// is called. If an exception is thrown, finish() is skipped.
						OsmoService.sip.cstaRetrieveCall();

                        finish();
                    } catch (Exception e) {
                        Log.e("[MessageBoxActivity]" , "onClick - Intent Failure");
                    }
                    break;

					case OPERATION_CLEAR_HELD_CALL:
						try {
							Log.d("[MessageBoxActivity]" , "Call will be cleared");
							MessageBox.instance().showToast(this, getString(R.string.will_clear_call), 0);
							// Unlike OPERATION_CLEAR_CALL, this always clears by the held
							// connection id and has no SIP fallback.
							String heldConnectionId = CallControl.getInstance().getHeldConnectionId();

							CallControl.getInstance().clearConnection(heldConnectionId);
							sendBroadcast(new Intent("com.fennora.osmo.action.CALL_CLEAR"));
							finish();
						} catch (Exception e) {
							Log.e("[MessageBoxActivity]" , "onClick - Intent Failure");
						}
						break;
	    		case OPERATION_DISABLE_MDA:
	    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("use_mda", false);
					// commit() writes synchronously, so use_mda is stored as false before the
					// activity finishes.
					editor.commit();
					Log.d("[MessageBoxActivity]" , "Mutual Digest Authentication disabled by user.");
					finish();
					break;

				case OPERATION_IMPORT_UC_DATA:
					Log.v("[MessageBoxActivity]", "onClick - IMPORT_UC_DATA");
					OsmoUriActivity.processUCParameters(this);
					finish();
					break;

                // Any other code leaves the activity open after a positive tap, because nothing
                // here calls finish().
                default:
					break;
            }
        }
        else {
			// For OPERATION_CELLULAR_OR_SIP_3G the negative button is the 3G choice: it dials the
			// same tel: number as the cellular choice but sets callOver3G instead of
			// callThroughCell. Every other operation just finishes, for example on operation 0's
			// OK or on any No.
			switch (operation) {
				case OPERATION_CELLULAR_OR_SIP_3G:
					try {
						Log.d("[MessageBoxActivity]" , "On OPERATION_CELLULAR_OR_SIP_3G. Call over 3G set to true.");
						OutgoingCallReceiver.callOver3G = true;
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + OutgoingCallReceiver.number)));
						finish();
					} catch (ActivityNotFoundException e) {
						Log.e("[MessageBoxActivity]", "onClick - Intent Failure");
					}
					break;
				default:
					Log.d("[MessageBoxActivity]" , "Negative response chosen for operation (" + operation + ")");
					finish();
					break;
			}
        }
	}
}
