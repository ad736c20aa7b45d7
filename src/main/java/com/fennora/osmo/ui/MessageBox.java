/*
 * Launches MessageBoxActivity alerts and the CallBackProgress screen, and shows toasts, for
 * callers that may not be running in an Activity, such as receivers or static code. Each alert
 * method builds an Intent with FLAG_ACTIVITY_NEW_TASK, fills in the type, message, title, lifetime
 * and operation extras that MessageBoxActivity reads in onCreate, and starts it. Toasts take a
 * different path: showToast packs the text and length into a Message, and the singleton's handler
 * shows the toast on that handler's own thread. Every instance method is synchronized on the one
 * shared instance.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;

import java.lang.ref.WeakReference;

import static com.fennora.osmo.ui.MessageBoxActivity.ALERT_TYPE_ERROR;
import static com.fennora.osmo.ui.MessageBoxActivity.ALERT_TYPE_INFO;
import static com.fennora.osmo.ui.MessageBoxActivity.ALERT_TYPE_WARNING;
import static com.fennora.osmo.ui.MessageBoxActivity.DEFAULT_LIFETIME;
import static com.fennora.osmo.ui.MessageBoxActivity.EXTRA_ALERT_LIFETIME;
import static com.fennora.osmo.ui.MessageBoxActivity.EXTRA_ALERT_MSG;
import static com.fennora.osmo.ui.MessageBoxActivity.EXTRA_ALERT_TITLE;
import static com.fennora.osmo.ui.MessageBoxActivity.EXTRA_ALERT_TYPE;
import static com.fennora.osmo.ui.MessageBoxActivity.EXTRA_MSG_OPERATION;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_CALL_WITHOUT_WIFI;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_CELLULAR_NUMBER;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_CELLULAR_OR_SIP_3G;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_DISABLE_MDA;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_IMPORT_UC_DATA;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_REMOVE_VIDEO;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_RETRIEVE_CALL;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_UPDATE_VIDEO_MODE;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_URI_CALL_3G;
import static com.fennora.osmo.ui.MessageBoxActivity.OPERATION_WIFI_POLICY;

public class MessageBox {

	/**
	 * Holds the same string as MessageBoxActivity.EXTRA_ALERT_TITLE, but the methods here use that
	 * imported constant instead.
	 */
	public static final String TITLE = "TITLE";
	/**
	 * Created together with the instance, so it binds to the Looper of whichever thread first
	 * calls instance(). That thread must have a Looper, and every toast is then shown on it.
	 */
	private final Handler handler = new ToastHandler(this);
	private static MessageBox sInstance;

	/**
	 * Creates the single instance lazily. Synchronizing on the class stops two concurrent first
	 * calls from building two instances, and with them two handlers.
	 */
	public static synchronized MessageBox instance() {
		if (sInstance == null) {
			Log.i("[MessageBox]" , "Creating MessageBox singleton.");
			sInstance = new MessageBox();
		}
		return sInstance ;
	}

	private MessageBox() {
	}

	/**
	 * Chooses the operation by comparing message, ignoring case, against each localized string in
	 * turn. The first match sets EXTRA_MSG_OPERATION; if nothing matches, the extra stays unset,
	 * the activity reads 0 and shows a single OK button. message must not be null, because
	 * equalsIgnoreCase is called on it. No lifetime is passed, so the activity falls back to
	 * DEFAULT_LIFETIME.
	 */
	public synchronized void showAlert(Context context, String message, String title) {
		// Start a new activity so that it's safe to call the message box from a receiver, or static function
		Intent intent = new Intent(context, MessageBoxActivity.class);
		// Required because context may not be an Activity, and starting an activity from any other
		// kind of context without this flag fails.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (message.equalsIgnoreCase(context.getString(R.string.call_without_wifi))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_CALL_WITHOUT_WIFI); }
		else if (message.equalsIgnoreCase(context.getString(R.string.cellular_text))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_CELLULAR_NUMBER); }
		else if (message.equalsIgnoreCase(context.getString(R.string.wifi_policy_text))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_WIFI_POLICY); }
		else if (message.equalsIgnoreCase(context.getString(R.string.disable_mutual_da))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_DISABLE_MDA); }
		else if (message.equalsIgnoreCase(context.getString(R.string.call_without_wifi_3g))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_CELLULAR_OR_SIP_3G); }
		else if (message.equalsIgnoreCase(context.getString(R.string.import_uc_data))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_IMPORT_UC_DATA); }
		else if (message.equalsIgnoreCase(context.getString(R.string.uri_call_without_wifi_prompt_cell))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_URI_CALL_3G); }
		else if (message.equalsIgnoreCase(context.getString(R.string.existing_call_on_hold_retrieve))) { intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_RETRIEVE_CALL); }

		intent.putExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_WARNING);
		intent.putExtra(EXTRA_ALERT_MSG, message);
		intent.putExtra(EXTRA_ALERT_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * Shows the progress dialog.
	 */
	public synchronized void showProgressDialog(Context context) {
		// The progress UI is a separate activity. dismissProgressDialog closes it through
		// CallBackProgress.dismissDialog() rather than through an intent, and never uses its
		// context argument.
		Intent intent = new Intent(context, CallBackProgress.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public synchronized void dismissProgressDialog(Context context) {
		CallBackProgress.dismissDialog();
	}

	/**
	 * Sets the operation code directly, so callers can request codes that the message-matching
	 * overload never picks, such as OPERATION_CLEAR_CALL or OPERATION_CLEAR_HELD_CALL. The
	 * lifetime is left to the activity's default.
	 */
	public synchronized void showAlert(Context context, String message, String title, int  messageOperation) {
		// Start a new activity so that it's safe to call the message box from a receiver, or static function
		Intent intent = new Intent(context, MessageBoxActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_MSG_OPERATION, messageOperation);
		intent.putExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_WARNING);
		intent.putExtra(EXTRA_ALERT_MSG, message);
		intent.putExtra(EXTRA_ALERT_TITLE, title);
		context.startActivity(intent);
	}
    /**
     * Passes an explicit lifetime in milliseconds; a value of 0 or less keeps the dialog open with
     * no timeout. No operation is set, so the dialog has only an OK button.
     */
    public synchronized void showAlert(Context context, int lifetime, String message, String title) {
        // Start a new activity so that it's safe to call the message box from a receiver, or static function
        Intent intent = new Intent(context, MessageBoxActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_WARNING);
        intent.putExtra(EXTRA_ALERT_MSG, message);
        intent.putExtra(EXTRA_ALERT_TITLE, title);
        intent.putExtra(EXTRA_ALERT_LIFETIME, lifetime);
        context.startActivity(intent);
    }

	/**
	 * Passes DEFAULT_LIFETIME, so an error dialog that is left alone closes itself after 60000 ms
	 * (60 s).
	 */
	public synchronized void showException(Context context, Exception e) {
		showErrorAlert(context, DEFAULT_LIFETIME, e);
	}

	/**
	 * The title is the exception's class name and the message is getMessage(), which may be null.
	 * If the message contains [HIDE_EXCEPTION], the activity finishes without showing anything.
	 */
	private synchronized void showErrorAlert(Context context, int lifetime, Exception e) {
		e.printStackTrace();
		// Start a new activity so that it's safe to call the message box from a receiver, or static function
		Intent intent = new Intent(context, MessageBoxActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_ERROR);
		intent.putExtra(EXTRA_ALERT_MSG, e.getMessage());
		intent.putExtra(EXTRA_ALERT_TITLE, e.getClass().getName());
		intent.putExtra(EXTRA_ALERT_LIFETIME, lifetime);
		context.startActivity(intent);
	}

	/**
	 * Sets no message extra, only the title. The activity shows a three-item list instead, and
	 * RemoveVideoOptions handles the taps.
	 */
	public synchronized void removeVideoOptions(Context context, int lifetime, String title) {
		// Start a new activity so that it's safe to call the message box from a receiver, or static function
		Intent intent = new Intent(context, MessageBoxActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_INFO);
		intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_REMOVE_VIDEO);
        intent.putExtra(EXTRA_ALERT_LIFETIME, lifetime);
        intent.putExtra(EXTRA_ALERT_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * The activity leaves out the message for this operation and shows a three-item list. If the
	 * lifetime runs out first, CloseWindowRunnable sends the same value as the third item.
	 */
	public synchronized void showVideoModeOptions(Context context, int lifetime, String title) {
		// Start a new activity so that it's safe to call the message box from a receiver, or static function
		Intent intent = new Intent(context, MessageBoxActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ALERT_TYPE, ALERT_TYPE_INFO);
		intent.putExtra(EXTRA_MSG_OPERATION, OPERATION_UPDATE_VIDEO_MODE);
        intent.putExtra(EXTRA_ALERT_LIFETIME, lifetime);
        intent.putExtra(EXTRA_ALERT_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * Safe to call from any thread: the text and length travel in a Bundle, the Context travels in
	 * obj, and the handler shows the toast on its own thread. A tl of 0 gives LENGTH_SHORT and any
	 * other value gives LENGTH_LONG, so 1 and 5000 both produce a long toast.
	 */
	public synchronized void showToast(Context con, String text, int tl) {
		Message m = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("MESSAGE", text);
		bundle.putInt("TL", tl);
		m.setData(bundle);
		m.what = TOAST;
		// The message keeps a reference to the Context until the handler processes it.
		m.obj = con;
		m.setTarget(handler);
		m.sendToTarget();
	}

	private static final int TOAST = 1;
	private static class ToastHandler extends Handler {
		final WeakReference<MessageBox> messageBoxRef;

		ToastHandler(MessageBox msgBox) {
			this.messageBoxRef = new WeakReference<MessageBox>(msgBox);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == TOAST) {
					Context con = (Context) msg.obj;
					Bundle bundle = msg.getData();
					String text = bundle.getString("MESSAGE");
					int tl = bundle.getInt("TL");
					Log.d("[MessageBox]" , "makeText - text (" + text + ")");
					// Any exception thrown while building or showing the toast is caught below and
					// dropped without a log line.
					Toast.makeText(con, text, (tl == 0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception e) {
			}
		}
	}
}
