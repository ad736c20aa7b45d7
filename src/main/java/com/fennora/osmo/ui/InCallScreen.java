package com.fennora.osmo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennora.osmo.Manifest;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.Call;
import com.fennora.osmo.cc.CallUIListener;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.ProximitySensor;
import com.fennora.osmo.restservice.servlet.CallControl;
import com.telderen.osmc.activities.base.AppActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The screen of a SIP call: who is called and the call's state, the ringing body (answer,
 * decline, deflect) or the active body (mute, speaker, dialpad, move, more), the in-call menu
 * (hold, transfer, consult, video, Bluetooth) and hang up. It follows the call through
 * Call.listener and the broadcasts that InCallScreenReceiver hands on.
 */
public class InCallScreen extends AppActivity implements CallUIListener, View.OnClickListener {

    private static final String TAG = "[InCallScreen]";
    private static final int REQUEST_BLUETOOTH = 5150;

    public static boolean sentHoldRequest = false;
    public static boolean holdCancelled = false;
    public static boolean isScreenOn = true;
    public static int stateBeforeTransfer = -1;

    public DialpadDrawerView mDialpad;
    public InCallSubView inCallSubView;
    public IncomingCallSubView incomingCallSubView;
    public boolean controlsVisible = true;

    private TextView nameView;
    private TextView numberView;
    private TextView stateView;
    private View incomingButtons;
    private Button endCallButton;
    private ViewGroup videoContainer;
    private InCallScreenMenu menu;
    private InCallScreenReceiver receiver;
    private ProximitySensor proximitySensor;
    private Timer holdTimer;
    private ProgressDialog progressDialog;

    public static void show(Context context) {
        context.startActivity(OsmoService.createIntent(context, InCallScreen.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incall_screen);
        nameView = (TextView) findViewById(R.id.incall_name);
        numberView = (TextView) findViewById(R.id.incall_number);
        stateView = (TextView) findViewById(R.id.incall_state);
        incomingButtons = findViewById(R.id.incoming_call_buttons);
        endCallButton = (Button) findViewById(R.id.end_call_btn);
        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        mDialpad = (DialpadDrawerView) findViewById(R.id.dialpad_view);
        inCallSubView = (InCallSubView) findViewById(R.id.in_call_sub_view);
        incomingCallSubView = (IncomingCallSubView) findViewById(R.id.incoming_call_sub_view);
        inCallSubView.setInCallScreen(this);
        incomingCallSubView.setInCallScreen(this);
        findViewById(R.id.answer_btn).setOnClickListener(this);
        findViewById(R.id.decline_btn).setOnClickListener(this);
        endCallButton.setOnClickListener(this);

        menu = new InCallScreenMenu(this);
        proximitySensor = new ProximitySensor(this);
        receiver = new InCallScreenReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fennora.osmo.action.CALL_NOT_AVAILABLE");
        filter.addAction("com.fennora.osmo.action.CALL_AVAILABLE");
        filter.addAction("com.fennora.osmo.action.CALL_HOLDING_SUCCEED");
        filter.addAction("com.fennora.osmo.action.CALL_RECALL");
        filter.addAction("com.fennora.osmo.action.DESK_REGISTRATION_STATUS");
        filter.addAction("com.fennora.osmo.action.ADD_VIDEO_VIEWS");
        filter.addAction("com.fennora.osmo.action.ERROR");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        registerReceiver(receiver, filter, Manifest.permission.OSMO_INTERNAL, null);
        inCallSubView.setAvailableCallIntent(OsmoService.csta.getCallAvailableIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        proximitySensor.registerListener();
        if (OsmoService.sip == null || OsmoService.sip.call == null) {
            finish();
            return;
        }
        OsmoService.sip.call.listener = this;
        onDisplayUpdate(OsmoService.sip.call);
    }

    @Override
    protected void onPause() {
        proximitySensor.unregisterListener();
        if (OsmoService.sip != null && OsmoService.sip.call != null && OsmoService.sip.call.listener == this) {
            OsmoService.sip.call.listener = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        cancelTimers();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDisplayUpdate(final Call call) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCall(call);
            }
        });
    }

    private void showCall(Call call) {
        if (call == null || call.state == SipEngine.CallState.IDLE || call.state == SipEngine.CallState.DISCONNECTED) {
            finish();
            return;
        }
        nameView.setText(call.contactData.displayName);
        numberView.setText(call.contactData.phoneNumber);
        stateView.setText(stateText(call.state));
        boolean ringing = call.incoming
                && (call.state == SipEngine.CallState.INCOMING || call.state == SipEngine.CallState.RINGING);
        setCallViewLayout(ringing);
        inCallSubView.setButtonStatusByState(call.state);
        invalidateOptionsMenu();
    }

    private int stateText(SipEngine.CallState state) {
        switch (state) {
            case ACTIVE:
                return R.string.call_in_progress;
            case HOLDING:
                return R.string.on_hold;
            case INCOMING:
            case RINGING:
                return R.string.incoming_call;
            default:
                return R.string.calling;
        }
    }

    /**
     * Shows the body of a ringing call (answer, decline, deflect) or the body of a call under way.
     */
    public void setCallViewLayout(boolean incoming) {
        incomingCallSubView.setVisibility(incoming ? View.VISIBLE : View.GONE);
        incomingButtons.setVisibility(incoming ? View.VISIBLE : View.GONE);
        inCallSubView.setVisibility(incoming ? View.GONE : View.VISIBLE);
        endCallButton.setVisibility(incoming ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.answer_btn:
                OsmoService.sip.answer(false);
                break;
            case R.id.decline_btn:
                OsmoService.sip.declineCall(486);
                break;
            case R.id.end_call_btn:
                OsmoService.sip.hangup(false);
                break;
            default:
                break;
        }
    }

    public void setButtonsClickable(boolean clickable) {
        controlsVisible = clickable;
        endCallButton.setClickable(clickable);
        if (clickable) {
            inCallSubView.setButtonStatusByState(OsmoService.sip.getCallState());
        } else {
            inCallSubView.setButtonStatusProximityNear();
        }
    }

    /**
     * Opens the dialpad, or closes it when it is open.
     */
    public void processDialPad() {
        if (mDialpad.isOpened()) {
            mDialpad.animateClose();
        } else {
            mDialpad.setVisibility(View.VISIBLE);
            mDialpad.animateOpen();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu optionsMenu) {
        optionsMenu.clear();
        if (OsmoService.sip == null || OsmoService.sip.call == null) {
            return false;
        }
        menu.createMenu(optionsMenu);
        return super.onPrepareOptionsMenu(optionsMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        menu.onItemSelected(item);
        return true;
    }

    /** The More button of the in-call body opens the same menu as a context menu. */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contextMenu, view, menuInfo);
        if (OsmoService.sip != null && OsmoService.sip.call != null) {
            menu.createMenu(contextMenu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        menu.onItemSelected(item);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BLUETOOTH && resultCode == Activity.RESULT_OK
                && OsmoService.getSoundManager().isBluetoothHeadsetConnected()) {
            OsmoService.getSoundManager().userRequestBluetoothOn();
        }
    }

    /**
     * Single-step transfer of the call: a call that may be held first is held (CSTA), and the
     * target is picked once CALL_HOLDING_SUCCEED arrives (startTransfer); otherwise it is picked
     * at once.
     */
    public void handleSingleStepTransfer() {
        Intent call = OsmoService.csta.getCallAvailableIntent();
        if (call == null || !call.getBooleanExtra("com.fennora.osmo.extra.TRANSFERABLE", false)) {
            return;
        }
        String localState = call.getStringExtra("com.fennora.osmo.extra.LOCALSTATE");
        stateBeforeTransfer = -1;
        for (CstaAgent.CstaConnectionState state : CstaAgent.CstaConnectionState.values()) {
            if (state.toString().equals(localState)) {
                stateBeforeTransfer = state.ordinal();
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("transferOnHold_supported", false)
                && stateBeforeTransfer == CstaAgent.CstaConnectionState.CONNECTED.ordinal()) {
            progressDialog = ProgressDialog.show(this, "", getString(R.string.holding_the_call), true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            holdCancelled = true;
                            cancelTimers();
                        }
                    });
            holdTimer = new Timer("CstaHoldCallTimer");
            holdTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelTimers();
                            MessageBox.instance().showAlert(InCallScreen.this, getString(R.string.unexpected_result),
                                    getString(R.string.app_name));
                        }
                    });
                }
            }, 8000L);
            OsmoService.sip.cstaHoldCall();
            sentHoldRequest = true;
            holdCancelled = false;
        } else {
            startTransferMoveActivity(2);
        }
    }

    /**
     * A consultation call over REST call control: the target is picked in TransferMoveActivity.
     */
    public void handleConsult() {
        CallControl.getInstance().setOutGoingAction(4);
        startTransferMoveActivity(4);
    }

    /**
     * The call was held for a transfer (CALL_HOLDING_SUCCEED): the target is picked now.
     */
    public void startTransfer(String type) {
        Intent call = OsmoService.csta.getCallAvailableIntent();
        if (sentHoldRequest && call != null && type != null
                && type.equalsIgnoreCase(call.getStringExtra("com.fennora.osmo.extra.TYPE"))) {
            sentHoldRequest = false;
            cancelTimers();
            startTransferMoveActivity(0);
        }
    }

    /**
     * A transfer came back (CALL_RECALL): the transfer screen shows it.
     */
    public void startTransferTempActivity() {
        Intent intent = new Intent(this, TransferMoveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.fennora.osmo.extra.SHOW_PROGRESS_DLG_ON_START", true);
        startActivity(intent);
    }

    private void startTransferMoveActivity(int action) {
        Intent call = OsmoService.csta.getCallAvailableIntent();
        String name = call == null ? "" : call.getStringExtra("com.fennora.osmo.extra.NAME");
        String number = call == null ? "" : call.getStringExtra("com.fennora.osmo.extra.NUMBER");
        String type = call == null ? "" : call.getStringExtra("com.fennora.osmo.extra.TYPE");
        InCallFeatures.startTransferMoveActivity(this, name, number, type, action);
    }

    /**
     * A CSTA error ends a hold that was sent for a transfer.
     */
    public void cancelCstaHoldCall() {
        cancelTimers();
        sentHoldRequest = false;
    }

    public void cancelTimers() {
        if (holdTimer != null) {
            holdTimer.cancel();
            holdTimer = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the video of the call: the remote picture, with the local one over it; the area shows
     * only while the call has video.
     */
    public void addVideoViews() {
        Log.d(TAG, "addVideoViews");
        videoContainer.removeAllViews();
        addVideoView(OsmoService.sip.remoteVideo, FrameLayout.LayoutParams.MATCH_PARENT);
        addVideoView(OsmoService.sip.localVideo, getResources().getDisplayMetrics().widthPixels / 4);
        videoContainer.setVisibility(OsmoService.sip.currentVideoMode != 0 ? View.VISIBLE : View.GONE);
    }

    private void addVideoView(View video, int size) {
        if (video != null) {
            if (video.getParent() != null) {
                ((ViewGroup) video.getParent()).removeView(video);
            }
            videoContainer.addView(video, new FrameLayout.LayoutParams(size, size));
        }
    }
}
