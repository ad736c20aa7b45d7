/*
 * An activity where the user picks where a call goes: a move to another device, or a transfer,
 * deflection or consultation of the current call. onCreate reads the intent extras and sets the
 * shared OsmoService.sip.transferCall flag. It then chooses which buttons are shown and registers
 * two receivers: DeviceSwitchReceiver for call events and a local receiver for the completion
 * broadcast. A button press hands the call id and move mode to the services and opens a
 * destination picker. A picked number is turned into a NEW_CALL broadcast in onActivityResult. The
 * static progressDialog and transferErrored fields are shared by every instance and are driven by
 * putOnTop, transferRecalled and transferError. onDestroy undoes the flags: it retrieves a held
 * call when needed, clears the handover and recall flags and unregisters both receivers.
 */
package com.fennora.osmo.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.activities.base.AppActivity;
import com.telderen.osmc.activities.base.FragmentHostActivity;
import com.telderen.osmc.dialogs.SelectDeviceDialog;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.Call;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.ContactCard;
import com.fennora.osmo.phone.OutgoingCallReceiver;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.fennora.osmo.settings.DefaultPrefs;

/**
 * Lets the user pick the destination for a call transfer, deflection, consultation or move.
 */
public class TransferMoveActivity extends AppActivity implements View.OnClickListener
{
    private static final String TAG = "[TransferMoveActivity]";
    private String contactNumber = null, contactName = null;
    private String callType = null;
    private boolean moveCall;
    private String callId;
    private DeviceSwitchReceiver deviceSwitchReceiver;
    private ContactCard contactCard;
    /**
     * Public and static, so every instance shares it; onCreate resets it to false and nothing in
     * this class sets it to true.
     */
    public static boolean sentTransferRequest = false;
    /**
     * Static, so a dialog shown by one instance is dismissed by whichever instance next runs
     * onDestroy, transferRecalled or transferError; the null checks before creating one keep at
     * most one dialog open.
     */
    private static ProgressDialog progressDialog = null;
    /**
     * Set by transferError and consumed once: either by onCreate, which then finishes a
     * progress-mode launch, or by putOnTop, which then skips the dialog.
     */
    private static boolean transferErrored = false;
    /**
     * When true, onDestroy leaves transferCall and the held call alone, and transferError finishes
     * the activity instead of just dismissing the dialog.
     */
    private boolean showProgressOnStart = false;

    /**
     * Finishes this activity when an outgoing call completion broadcast is received.
     */
    private BroadcastReceiver outgoingInProgressReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent or any other action is ignored; the action is matched without regard
            // to case.
            if (intent != null && "com.fennora.osmo.action.ACTION_OUTGOING_IN_PROGRESS".equalsIgnoreCase(intent.getAction()))
            {
                boolean completed = intent.getBooleanExtra("COMPLETE", false);
                // The extra defaults to false, so a broadcast without COMPLETE=true leaves the
                // activity open.
                if (completed)
                {
                    Log.i(TAG, "onReceive broadcast ACTION_OUTGOING_IN_PROGRESS, COMPLETE terminate activity.");
                    TransferMoveActivity.this.finish();
                }
            }
        }
    };

    /**
     * Deliver a local completion broadcast, which finishes any running instance of this activity.
     * 
     * @param context
     *        - context used to obtain the LocalBroadcastManager.
     */
    public static void deliverCompletionBroadcast(Context context)
    {
        Log.i(TAG, "Send broadcast for ACTION_OUTGOING_IN_PROGRESS complete");
        Intent broadcastIntent = new Intent("com.fennora.osmo.action.ACTION_OUTGOING_IN_PROGRESS");
        broadcastIntent.putExtra("COMPLETE", true);
        // Only receivers registered with LocalBroadcastManager in this process get it, such as
        // outgoingInProgressReceiver while an instance is alive.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate() : taskID=" + getTaskId());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.transfer_move_selections);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
        {
            showProgressOnStart = extras.getBoolean("com.fennora.osmo.extra.SHOW_PROGRESS_DLG_ON_START", false);
            // finish() only schedules the close, so setup below still runs and registers the
            // receivers that onDestroy then unregisters.
            if (showProgressOnStart && transferErrored)
            {
                transferErrored = false;
                Log.d(TAG, "An error occurred after transfer progress dialog. Finishing...");
                finish();
            }
            //
            // Set up TransferMoveActivity...
            //
            contactName = extras.getString("com.fennora.osmo.extra.NAME", "");
            contactNumber = extras.getString("com.fennora.osmo.extra.NUMBER", "");
            callType = extras.getString("com.fennora.osmo.extra.TYPE", "");
            // 0 when the extra is absent; the values 2, 3, 4, 12 and 14 select the texts in the
            // switch below.
            final int action = extras.getInt("com.fennora.osmo.extra.CC_OUTGOING_ACTION", 0);
            moveCall = extras.getBoolean("com.fennora.osmo.extra.MOVE_CALL", false);
            // These guards keep callType and contactNumber non-null for the string compares and
            // the log below.
            if (callType == null)
            {
                callType = "";
            }
            if (contactNumber == null)
            {
                contactNumber = "";
            }
            // A restricted caller is shown under the localized anonymous label instead of the raw
            // value.
            if ("restricted".equalsIgnoreCase(contactNumber))
            {
                contactNumber = getString(R.string.anonymous);
            }
            callId = extras.getString("com.fennora.osmo.extra.CALL_ID");
            // With no action (0), transferCall is the opposite of moveCall: a move with action 0
            // gives false, and a plain launch gives true. Action 2 forces true, and any other
            // action leaves the flag as it was.
            if (OsmoService.sip != null)
            {
                if (action == 0)
                {
                    OsmoService.sip.transferCall = !moveCall;
                }
                else if (action == 2)
                {
                    OsmoService.sip.transferCall = true;
                }
            }
            // Display this activity full screen
            Window window = this.getWindow();
            WindowManager.LayoutParams layoutFlags = window.getAttributes();
            // OR-ing keeps the window flags already set and only adds fullscreen.
            layoutFlags.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutFlags);
            // Find the Views in the contact card
            contactCard = (ContactCard) this.findViewById(R.id.ContactCard);
            // Contact data
            loadContactData(this.contactNumber, this.contactName);
            // Header text
            TextView handoverTextView = (TextView) findViewById(R.id.handoverTextView);
            // Menu button
            Button contactsButton = (Button) this.findViewById(R.id.moveHistoryButton);
            Button moveNativePhoneAppButton = (Button) this.findViewById(R.id.movePhoneButton);
            Button moveDeviceListButton = (Button) this.findViewById(R.id.moveDeviceListButton);
            Button moveContactsButton = (Button) this.findViewById(R.id.moveContactsButton);
            Button moveJournalButton = (Button) this.findViewById(R.id.moveJournalButton);
            Button moveOsmoPhoneAppButton = (Button) this.findViewById(R.id.movePhoneButtonOsmo);
            // Every one of these seven views must exist; if any is missing, no listener, receiver
            // or dialog is set up and the screen stays inert.
            if (moveNativePhoneAppButton != null && contactsButton != null && moveDeviceListButton != null
                    && moveContactsButton != null && moveJournalButton != null && moveOsmoPhoneAppButton != null
                    && handoverTextView != null)
            {
                moveNativePhoneAppButton.setOnClickListener(this);
                contactsButton.setOnClickListener(this);
                moveDeviceListButton.setOnClickListener(this);
                moveContactsButton.setOnClickListener(this);
                moveJournalButton.setOnClickListener(this);
                moveOsmoPhoneAppButton.setOnClickListener(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
                // Move mode listens for HANDOVER and marks outgoing calls with action 1; the other
                // modes hide two buttons and listen for the transfer result actions instead.
                if (moveCall)
                {
                    handoverTextView.setText(getString(R.string.move_selections));
                    setTitle(getString(R.string.move_title));
                    filter.addAction("com.fennora.osmo.action.HANDOVER");
                    // Mark the outgoing request as coming from the Move Call menu
                    CallControl.getInstance().setOutGoingAction(1);
                }
                else
                {
                    // Action 2 or 12 shows the transfer texts, 3 the deflect texts, and 4 or 14
                    // the consultation texts; any other value keeps the layout's default text and
                    // title.
                    switch (action)
                    {
                        case 2:
                        case 12:
                            handoverTextView.setText(getString(R.string.transfer_selections));
                            setTitle(getString(R.string.transfer_title));
                            break;
                        case 3:
                            handoverTextView.setText(getString(R.string.deflect_selections));
                            setTitle(getString(R.string.deflect_title));
                            break;
                        case 4:
                        case 14:
                            handoverTextView.setText(getString(R.string.consultation_selections));
                            setTitle(getString(R.string.consultation_title));
                            break;
                        default:
                            break;
                    }
                    contactsButton.setVisibility(View.GONE);
                    moveDeviceListButton.setVisibility(View.GONE);
                    filter.addAction("com.fennora.osmo.action.TRANSFER_REQ_SENT");
                    filter.addAction("com.fennora.osmo.action.CALL_TRANSFERRED");
                    filter.addAction("com.fennora.osmo.action.CALL_RECALL");
                    filter.addAction("com.fennora.osmo.action.RELEASE_TRANSFER_UI");
                    filter.addAction("com.fennora.osmo.action.ERROR");
                }
                // Outside UC mode only the phone buttons remain, plus the history button in move
                // mode.
                if (OsmoService.isUCMode() == false)
                {// Non UC mode
                    moveDeviceListButton.setVisibility(View.GONE);
                    moveContactsButton.setVisibility(View.GONE);
                    moveJournalButton.setVisibility(View.GONE);
                }
                else
                {
                    // In UC mode a user without movable devices still sees the device list button,
                    // but it is disabled and its click listener is removed.
                    if (LocalUser.getLoggedInUser().isMovableDevices() == false)
                    {
                        // Not a movable user disable click listener
                        moveDeviceListButton.setOnClickListener(null);
                        moveDeviceListButton.setEnabled(false);
                    }
                }
                // With the native dialer off, the Osmo phone button takes its place; otherwise the
                // Osmo button keeps the visibility set in the layout.
                if (!DefaultPrefs.getNativeAndroidDiallerEnabled(this))
                {
                    moveNativePhoneAppButton.setVisibility(View.GONE);
                    moveOsmoPhoneAppButton.setVisibility(View.VISIBLE);
                }
                Log.d(TAG,
                        "onCreate() - callId= " + extras.getString("com.fennora.osmo.extra.CALL_ID") + " - Position = "
                                + callType);
                deviceSwitchReceiver = new DeviceSwitchReceiver(this);
                // The permission argument means only senders holding that permission reach this
                // receiver; onDestroy unregisters it only when the intent had extras, which
                // matches this registration.
                this.registerReceiver(deviceSwitchReceiver, filter, "com.fennora.osmo.permission.OSMO_INTERNAL", null);
                sentTransferRequest = false;
                // No dialog while a transfer recall is in progress, and none if another instance
                // already shows one.
                if (showProgressOnStart && (progressDialog == null) && !CstaAgent.transferRecall)
                {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getText(R.string.transferring_progress_msg));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                transferErrored = false;
                // Lets deliverCompletionBroadcast close this instance.
                LocalBroadcastManager.getInstance(this).registerReceiver(outgoingInProgressReceiver,
                        new IntentFilter("com.fennora.osmo.action.ACTION_OUTGOING_IN_PROGRESS"));
            }
        }
        else
        {
            // Without extras nothing is registered; the flag makes a later transferError call
            // finish.
            showProgressOnStart = true;
            Log.d(TAG, "NO extras -- exiting !");
            finish();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy()
    {
        if (OsmoService.sip != null)
        {
            Log.i(TAG, "onDestroy() transferCall = " + OsmoService.sip.transferCall + " handoverToAnyDn = "
                    + OsmoService.sip.handoverToAnyDn + " transferRecall = " + CstaAgent.transferRecall + " taskId = "
                    + getTaskId());
        }
        else
        {
            Log.i(TAG, "onDestroy() transferRecall = " + CstaAgent.transferRecall + " taskId = " + getTaskId());
        }
        final int WHICH_INTENT_FEATURE_CODE = 101;
        // Closes the contacts picker started from onClick with the same request code 101, if it is
        // still open.
        finishActivity(WHICH_INTENT_FEATURE_CODE);
        Bundle extras = this.getIntent().getExtras();
        // Cleanup runs only when onCreate took the extras branch, which is where the receiver and
        // flags were set.
        if (extras != null)
        {
            Log.d(TAG, "extras != null resetting flags");
            if (OsmoService.sip != null)
            {
                // For a plain close, neither a recall nor a progress-mode launch: if a transfer
                // was under way and the call was connected before it, the held call is retrieved
                // and the transfer flag is dropped.
                if (!CstaAgent.transferRecall && !showProgressOnStart)
                {
                    // Retrieve the held call if it was connected before the transfer started
                    if (OsmoService.sip.transferCall)
                    {
                        if (InCallScreen.stateBeforeTransfer == CstaAgent.CstaConnectionState.CONNECTED.ordinal())
                        {
                            OsmoService.sip.cstaRetrieveCall();
                        }
                    }
                    // Release Flag
                    OsmoService.sip.transferCall = false;
                }
                OsmoService.sip.handoverToAnyDn = false;
            }
            InCallScreen.sentHoldRequest = false;
            if (deviceSwitchReceiver != null)
            {
                unregisterReceiver(deviceSwitchReceiver);
            }
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        SipEngine.CallState callState = OsmoService.sip != null ? OsmoService.sip.getCallState() : null;
        Log.d(TAG, "Call State=" + callState);
        // The recall flag survives only while the call is still ACTIVE; when sip is null,
        // callState is null and the flag is cleared.
        if (callState != SipEngine.CallState.ACTIVE)
        {
            CstaAgent.transferRecall = false;
        }
        // Undoes the outgoing action 1 that onCreate sets in move mode.
        CallControl.getInstance().resetOutGoingAction();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.outgoingInProgressReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Also making call recall flag false on back to ensure fresh start
        CstaAgent.transferRecall = false;
        super.onBackPressed();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        Log.i(TAG, "onRestart()");
        if (CstaAgent.transferRecall && OsmoService.sip != null)
        {
            // A recalled transfer continues as a transfer of the consultation call
            OsmoService.sip.transferCall = true;
        }
    }

    @Override
    public void onResume()
    {
        // Ensure Handover flag is false
        if (OsmoService.sip != null)
        {
            // onClick sets this flag again from moveCall before opening a picker, so coming back
            // to this screen starts with it cleared.
            OsmoService.sip.handoverToAnyDn = false;
        }
        super.onResume();
        Log.i(TAG, "onResume() : taskId=" + getTaskId());
    }

    private void loadContactData(String phNumber, String name)
    {
        Log.d(TAG, "getContact() number = " + phNumber + " name = " + name);
        // The Call is built as ACTIVE only to hand the number and name to the contact card for
        // display.
        Call call = new Call(SipEngine.CallState.ACTIVE, phNumber, name);
        contactCard.getContactData(call);
    }

    @Override
    public void onClick(View v)
    {
        int btnId = v.getId();
        final int WHICH_INTENT_FEATURE_CODE = 101;
        Log.d(TAG, "onClick() - Button ID = " + btnId + " CallId= " + callId + " moveCall= " + moveCall);
        // Whichever button is pressed, the call id and the move flag are handed over first, so the
        // picker that opens next acts on this call.
        if (OsmoService.uc != null)
        {
            OsmoService.uc.setCallId(callId);
        }
        if (OsmoService.sip != null)
        {
            OsmoService.sip.handoverToAnyDn = moveCall;
        }
        switch (btnId)
        {
            case R.id.moveHistoryButton:
                startActivity(new Intent(this, MoveFavoritesActivity.class));
                break;
            case R.id.movePhoneButton:
                // An empty tel: URI opens the dialer with nothing entered, and NO_HISTORY keeps it
                // out of the back stack.
                Intent phoneActivity = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
                phoneActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(phoneActivity);
                break;
            case R.id.movePhoneButtonOsmo:
                Intent osmoPhoneActivity = new Intent(this, OsmoTabActivity.class);
                osmoPhoneActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                osmoPhoneActivity.putExtra("SET_TAB", 4);
                startActivity(osmoPhoneActivity);
                break;
            case R.id.moveContactsButton:
                Intent contactsActivity = new Intent(this, FragmentHostActivity.class);
                contactsActivity.putExtra("fragment_id", "group_fragment");
                contactsActivity.putExtra("login", true);
                // Request code 101 is the one onDestroy closes; the result comes back through
                // onActivityResult.
                startActivityForResult(contactsActivity, WHICH_INTENT_FEATURE_CODE);
                break;
            case R.id.moveDeviceListButton:
                Intent contactsDeviceSelection = new Intent(this, SelectDeviceDialog.class);
                contactsDeviceSelection.putExtra("OperationCode", 1);
                // onActivityResult does not check the request code, so this result is handled
                // exactly like the contacts one.
                startActivityForResult(contactsDeviceSelection, 1);
                break;
            case R.id.moveJournalButton:
                Intent journalActivity = new Intent(this, FragmentHostActivity.class);
                journalActivity.putExtra("fragment_id", "journal_fragment");
                // Started without a result, so no number comes back to this activity from the
                // journal.
                startActivity(journalActivity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned Intent counts, and the activity finishes even
        // when it holds no usable number.
        if (data != null)
        {
            String number = data.getStringExtra("DeviceAddress");
            Log.d(TAG, "onActivityResult - number = " + number);
            boolean isNumberEmpty = TextUtils.isEmpty(number);
            if (!isNumberEmpty)
            {
                // Everything from ";phone" on is cut off: "1234;phone" gives "1234", and ";phone"
                // alone gives an empty string, so no call is placed.
                if (number.contains(";phone"))
                {
                    number = number.substring(0, number.indexOf(";phone"));
                    Log.i(TAG, "onActivityResult - reformatting number to: " + number);
                    isNumberEmpty = TextUtils.isEmpty(number);
                }
            }
            if (!isNumberEmpty)
            {
                // Making call to new number..
                Intent i = new Intent(TransferMoveActivity.this, OutgoingCallReceiver.class);
                i.setAction("com.fennora.osmo.action.NEW_CALL");
                i.putExtra("Address", number);
                sendBroadcast(i);
            }
            finish();
        }
        else
        {
            Log.d(TAG, "onActivityResult - NO result returned !");
        }
    }

    /**
     * Brings this activity to the front.
     * 
     * @param showProgressDlg
     *        - if true, shows the transfer progress dialog when the task is moved to the front.
     * @param bringToFront
     *        - if true, moves this task to the front; otherwise restarts this activity with its current data.
     */
    @SuppressLint("NewApi")
    public void putOnTop(boolean showProgressDlg, boolean bringToFront)
    {
        Intent i = new Intent();
        i.setClass(this, TransferMoveActivity.class);
        // Bringing the task to front shows the progress dialog only when asked, when none is open
        // and when no recall is in progress; a pending error is consumed instead of showing the
        // dialog.
        if (bringToFront)
        {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), 0);
            if (showProgressDlg && (progressDialog == null) && !CstaAgent.transferRecall)
            {
                if (!transferErrored)
                {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Transferring call...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
                else
                {
                    transferErrored = false;
                }
            }
        }
        else
        {
            // Relaunches with the current contact extras but without the action and progress
            // extras, so onCreate reads action 0 and sets transferCall to the opposite of
            // moveCall.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("com.fennora.osmo.extra.NAME", contactName);
            i.putExtra("com.fennora.osmo.extra.NUMBER", contactNumber);
            i.putExtra("com.fennora.osmo.extra.TYPE", callType);
            i.putExtra("com.fennora.osmo.extra.MOVE_CALL", moveCall);
            i.putExtra("com.fennora.osmo.extra.CALL_ID", callId);
            // Run this intent
            startActivity(i);
        }
    }

    /**
     * Terminate this activity.
     */
    public void terminateActivity()
    {
        Log.d(TAG, "Terminate activity requested.");
        finish();
    }

    /**
     * Moves this task to the front together with the home screen.
     */
    @SuppressLint("NewApi")
    public void transferFinished()
    {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // MOVE_TASK_WITH_HOME places the home screen behind this task when it comes to the front.
        am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
    }

    /**
     * Handles a transfer recall by closing the progress dialog and releasing the transfer UI.
     */
    public void transferRecalled()
    {
        Log.d(TAG, "transferRecalled():taskId=" + getTaskId());
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Sent as an app-wide broadcast; RELEASE_TRANSFER_UI is also one of the actions onCreate
        // registers for outside move mode.
        sendBroadcast(new Intent("com.fennora.osmo.action.RELEASE_TRANSFER_UI"));
    }

    /**
     * A progress-mode launch is closed, while a normal one only loses its dialog; in both cases
     * transferErrored is set, so the next progress-mode onCreate or putOnTop consumes it and shows
     * no dialog.
     */
    public void transferError()
    {
        if (showProgressOnStart)
        {
            finish();
        }
        else if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        transferErrored = true;
    }
}
