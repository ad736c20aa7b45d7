/*
 * Provides the lower half of an in-call screen: it inflates ic_body_layout, finds the move,
 * dialpad, more, mute and speaker buttons, and sends all their clicks to one onClick. Depending on
 * the button, onClick calls the SIP engine's mute, the sound manager's speaker routing or the
 * parent InCallScreen's dialpad and context menu, or it starts DeviceSwitchActivity to move the
 * call. Callers decide which buttons are usable through setButtonStatusByState,
 * setButtonStatusProximityNear and processHeadsetStateChg. The intent passed to
 * setAvailableCallIntent carries boolean extras that decide whether the move button may be
 * enabled. Mute and speaker clicks start a ButtonThrottleTask that locks the pressed button for
 * 500 ms, and every state change cancels any pending task.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.phone.ProximitySensor;

/**
 * Class provides the body portion of the InCallScreen display
 */

public class InCallSubView extends FrameLayout implements android.view.View.OnClickListener{

    /**
     * These public button fields are assigned in onFinishInflate, so they are null until inflation
     * has finished.
     */
    public  Button      moveBtn                 = null;
    public  Button      mDialpadBtn             = null;
    public  Button      moreBtn                = null;
    public  ToggleButton muteBtn                = null;
    public  ToggleButton speakerBtn             = null;

    public RelativeLayout viewBackground = null;
    public  View         buttonDivisor          = null;


    /**
     * Parent screen set by setInCallScreen. Every use of it is null-checked, so until it is set,
     * the dialpad, the menus and enabling the move button are all skipped.
     */
    private InCallScreen    inCallScreen        = null;
    /**
     * Intent of the current call, stored by setAvailableCallIntent. Its boolean extras gate the
     * move button, and its string extras are copied into the move-call intent.
     */
    private Intent          callIntent          = null;
    private boolean         speakerEnabled      = true;

    /**
     * Class to throttle the button usage: the button is disabled for the given delay
     * so that mute and speaker buttons cannot be spammed.
     */
    public static class ButtonThrottleTask extends AsyncTask< Void, Void, Boolean >
    {
        final Button button;
        final int    delayMillis;
        public ButtonThrottleTask(final Button button, final int delayMillis)
        {
            this.button      = button;
            this.delayMillis = delayMillis;
        }

        /**
         * Runs on a worker thread, so the sleep does not block the UI. cancel(true) interrupts the
         * sleep, and that interrupt lands in the catch below.
         */
        @Override
        protected Boolean doInBackground(final Void... params) {
            try
            {
                Thread.sleep(delayMillis);
            }
            catch(final Exception e)
            {
                Log.e("[InCallSubView]", "ButtonThrottleTask - Exception: ", e);

            }

            return true;
        }

        @Override
        protected void onPreExecute()
        {
            // onPreExecute runs on the UI thread before the background work starts, so the button
            // is already disabled when execute() returns.
            button.setEnabled(false);
        }

        @Override
        protected void onPostExecute(final Boolean result)
        {
            // AsyncTask does not call onPostExecute for a cancelled task. After a cancel, the
            // button stays disabled until another call sets its state.
            button.setEnabled(true);
        }


        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        protected void onCancelled()
        {
            Log.v("[InCallSubView]", "ButtonThrottleTask - onCancelled");
        }

    }

    /**
     * The latest throttle task for each button is kept here so that setButtonStatusByState can
     * cancel it.
     */
    private ButtonThrottleTask muteTask     = null;
    private ButtonThrottleTask speakerTask  = null;

    /**
     * Constructor |InCallSubView|.
     *
     * @param   context (Context)  -   Application context.
     * @param   attrs   (AttributeSet) - attribute set.
     */
    public InCallSubView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()){
            Log.d("[InCallSubView]", "InCallBodyView constructor - this = " + this);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the views in the layout become children of this FrameLayout,
        // and findViewById in onFinishInflate can find them.
        inflater.inflate(R.layout.ic_body_layout, this, true);

        muteTask        = null;
        speakerTask     = null;
    }

    /**
     * set reference to parent view
     * @param inCallScreen
     */
    public void setInCallScreen (InCallScreen inCallScreen){
        this.inCallScreen = inCallScreen;
    }

    /**
     * Invoked when the XML file used to define this view is fully loaded and parsed
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!this.isInEditMode()){
            Log.d("[InCallSubView]", "onFinishInflate(this = " + this + ")...");
        }

        // Each lookup depends on its id existing in ic_body_layout. A missing id leaves a null
        // field, and the setEnabled calls below would then throw.
        moveBtn             = (Button) findViewById(R.id.MoveBtn);        
        muteBtn             = (ToggleButton) findViewById(R.id.MuteBtn);        
        mDialpadBtn         = (Button) findViewById(R.id.DialpadBtn);
        speakerBtn          = (ToggleButton) findViewById(R.id.SpeakerBtn);
        moreBtn             = (Button) findViewById(R.id.MoreBtn);
        buttonDivisor       = findViewById(R.id.ic_button_divisor);
        viewBackground      = (RelativeLayout) findViewById(R.id.icSubViewBackground);

        if (!this.isInEditMode()){
            // Listeners and starting states are applied only outside the layout editor. The move
            // button starts disabled until setMoveCallEnabled finds a movable call.
            bindClickListeners();
            moveBtn.setEnabled(false);
            speakerEnabled = true;
            speakerBtn.setEnabled(speakerEnabled);
        }
    }

    /**
     * This function will update this view with the given call status
     * @param callState the call state
     */
    public void updateCallStatus (SipEngine.CallState callState)
    {
        Log.d("[InCallSubView]", "updateCallStatus() -state (" + callState + ")" );


        switch (callState) {
        case ACTIVE:
            break;
        case HOLDING:
            break;

        case DISCONNECTED:
            break;
        case OUTGOING:
            break;
        case ALERTING:
            break;
        case INCOMING:
            break;
        case RINGING:
            break;
        case IDLE:
            break;
        default:
            Log.w("[InCallSubView]","updateCallStatus: unexpected call state: " + callState);
            break;

        }
    }


    /**
     * This method will update the button status
     * @param callState the call state
     */
    public void setButtonStatusByState(com.fennora.osmo.cc.SipEngine.CallState callState) {
        Log.d("[InCallSubView]", "setButtonStatusByState - state = " + callState);

        // speakerEnabled is reset to true here, so the speaker button ends up enabled and
        // clickable in every listed state except DISCONNECTED.
        speakerEnabled = true;
        // first reset the menu
        if(null != inCallScreen )
        {
            inCallScreen.closeOptionsMenu();
        }

        // reset last tasks
        if( muteTask != null )
        {
            // cancel(true) interrupts the sleep. Because onPostExecute is then skipped, the branch
            // below for the given state is what sets mute and speaker again; the default branch
            // leaves them as they were.
            muteTask.cancel(true);
            muteTask = null;
        }
        if( speakerTask != null )
        {
            speakerTask.cancel(true);
            speakerTask = null;
        }


        switch (callState) {
        case ACTIVE:
            // enable all buttons
            muteBtn.setEnabled(true);            
            mDialpadBtn.setEnabled(true);
            speakerBtn.setEnabled(speakerEnabled);
            moreBtn.setEnabled(true);

            muteBtn.setClickable(true);            
            mDialpadBtn.setClickable(true);
            speakerBtn.setClickable(speakerEnabled);
            moreBtn.setClickable(true);
            moreBtn.setPressed(false);

            // For an active call, the move button is checked again against the stored call intent.
            setMoveCallEnabled(callState);

            // Set speaker according to activated state
            OsmoService.getSoundManager().setSpeakerOn(speakerBtn.isChecked());

            break;
        case HOLDING:
            // enable buttons and keep the more button pressed
            muteBtn.setEnabled(true);            
            mDialpadBtn.setEnabled(true);
            moreBtn.setEnabled(true);
            speakerBtn.setEnabled(speakerEnabled);

            muteBtn.setClickable(true);            
            mDialpadBtn.setClickable(true);
            speakerBtn.setClickable(speakerEnabled);
            moreBtn.setClickable(true);
            // The more button keeps its pressed look while the call is on hold, and the ACTIVE
            // branch clears that look with setPressed(false).
            moreBtn.setPressed(true);

            // Set move enabled
            setMoveCallEnabled(callState);

            break;
        case DISCONNECTED:
            // The manual-mute flag is cleared when the call ends, while the mute toggle keeps its
            // checked state.
            OsmoService.sip.manuallyMuted = false;
            // disable all
            muteBtn.setEnabled(false);            
            mDialpadBtn.setEnabled(false);
            moveBtn.setEnabled(false);            

            speakerBtn.setEnabled(false);

            muteBtn.setClickable(false);            
            mDialpadBtn.setClickable(false);
            speakerBtn.setClickable(false);
            // The more button is made non-clickable but its enabled state is not touched, so it
            // keeps whatever enabled state the previous call state gave it.
            moreBtn.setClickable(false);

            break;
        case OUTGOING:
        case ALERTING:
            // wait for response !
            muteBtn.setEnabled(true);            
            mDialpadBtn.setEnabled(true);
            speakerBtn.setEnabled(speakerEnabled);

            muteBtn.setClickable(true);            
            mDialpadBtn.setClickable(true);
            speakerBtn.setClickable(speakerEnabled);
            // The move button is disabled directly here, without setMoveCallEnabled, even for a
            // deflectable ALERTING call. A later setAvailableCallIntent call checks it again.
            moreBtn.setClickable(false);

            moveBtn.setEnabled(false);

            break;
        case INCOMING:
        case RINGING:
        case IDLE:
            // disable all but the speaker button
            muteBtn.setEnabled(false);            
            mDialpadBtn.setEnabled(false);

            moveBtn.setEnabled(false);

            muteBtn.setClickable(false);            
            mDialpadBtn.setClickable(false);
            // Only the speaker button remains usable while the call is not yet connected.
            speakerBtn.setEnabled(speakerEnabled);
            speakerBtn.setClickable(speakerEnabled);
            moreBtn.setClickable(false);

            break;
        default:
            Log.w("[InCallSubView]", "setButtonStatus - unexpected call state !");
            break;
        }
    }

    /**
     * This method will update the button status to disable all buttons
     */
    public void setButtonStatusProximityNear() {
        Log.d("[InCallSubView]", "setButtonStatusProximityNear");

        // first reset the menu
        if(null != inCallScreen ) {
            inCallScreen.closeOptionsMenu();
        }

        // disabling all buttons when proximity sensor is near ear
        muteBtn.setEnabled(false);            
        mDialpadBtn.setEnabled(false);
        moveBtn.setEnabled(false);            
        speakerBtn.setEnabled(false);
        // Unlike DISCONNECTED, this also disables the more button. A later setButtonStatusByState
        // call restores the buttons, and only its ACTIVE and HOLDING branches enable the more
        // button again.
        moreBtn.setEnabled(false);

        //for touch event prevention
        muteBtn.setClickable(false);            
        mDialpadBtn.setClickable(false);
        speakerBtn.setClickable(false);
        moreBtn.setClickable(false);
    }

    /**
     * <p>Update button(s) based on the headset state change
     * <ul>
     *     <li>Only disable the speaker if plugged-in</li>
     * </ul>
     * <p/>
     * </p>
     * @param state int 0 unplugged)
     */
    public void processHeadsetStateChg(int state){

        // A state above 0 means a headset was plugged in, and 0 means it was unplugged. Only
        // plugging in changes the speaker; unplugging does not turn it back on.
        if(state > 0){
            // Disable the speaker
            if(speakerBtn.isChecked()){
                // toggle() flips the checked state without calling onClick, so the sound manager
                // is switched off explicitly and no throttle task is started.
                speakerBtn.toggle();
                OsmoService.getSoundManager().setSpeakerOn(false);
            }
        }

    }


    /**
     * Keep calling intent
     * @param intent
     */
    public void setAvailableCallIntent(Intent intent){
        callIntent = intent;
        // The move button is checked again against the engine's current call state, so a new
        // intent takes effect without waiting for the next state change.
        setMoveCallEnabled(OsmoService.sip.getCallState());
    }

    /**
     * Depending on call state and call extras move button is en- or disabled.
     * @param callState
     */
    public void setMoveCallEnabled(SipEngine.CallState callState){
        Log.d("[InCallSubView]", "setMoveCallEnabled " + callState);
        // All three flags default to false, so without a call intent the move button is disabled.
        boolean deflectable = false;
        boolean silentHandoverAble = false;
        boolean seamlessHandoverAble = false;

        if (callIntent != null){
            deflectable = callIntent.getBooleanExtra("com.fennora.osmo.extra.DEFLECTABLE", false);
            silentHandoverAble = callIntent.getBooleanExtra("com.fennora.osmo.extra.SILENTHANDOVERABLE", false);
            seamlessHandoverAble = callIntent.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false);
        }

        // Example: an intent with SEAMLESSHANDOVERABLE set to true allows the move in any state,
        // while DEFLECTABLE set to true allows it only when the state is ALERTING.
        if ((callState == SipEngine.CallState.ALERTING && deflectable)
                || silentHandoverAble || seamlessHandoverAble){

            // If the move conditions hold but no screen is set or its controls are hidden, the
            // button is left as it was rather than disabled.
            if (inCallScreen != null && inCallScreen.controlsVisible){
                moveBtn.setEnabled(true);
            }
        }
        else {
            moveBtn.setEnabled(false);
        }
    }

    /**
     * Builds the intent that opens DeviceSwitchActivity to move the call
     */
    private Intent getMoveCallIntent(){
        Intent shareIntent = null;
        // The result is null when no call intent is stored, and the MoveBtn click then does
        // nothing.
        if (callIntent != null){
            shareIntent = new Intent(this.getContext(), DeviceSwitchActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not
            // an Activity.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("com.fennora.osmo.extra.TYPE", callIntent.getStringExtra("com.fennora.osmo.extra.TYPE"));
            shareIntent.putExtra("com.fennora.osmo.extra.NAME", callIntent.getStringExtra("com.fennora.osmo.extra.NAME"));
            shareIntent.putExtra("com.fennora.osmo.extra.NUMBER", callIntent.getStringExtra("com.fennora.osmo.extra.NUMBER"));
            shareIntent.putExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE",
                    callIntent.getBooleanExtra("com.fennora.osmo.extra.SEAMLESSHANDOVERABLE", false));
            // If the extra is absent, the call is reported as local (true), while seamless
            // handover defaults to false.
            shareIntent.putExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL",
                    callIntent.getBooleanExtra("com.fennora.osmo.extra.LOCAL_OSMO_CALL", true));
        }

        return shareIntent;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view){
        final int viewId = view.getId();

        switch (viewId){
        case R.id.DialpadBtn: {
            Log.v("[InCallSubView]", "onClick() - DialpadBtn");
            LogService.writeLegibleLine("User pressed Dialpad Button" );
            if(null != inCallScreen ) {
                 inCallScreen.processDialPad();
            }
            break;
        }

        // Move call button
        case R.id.MoveBtn : {
            Log.v("[InCallSubView]", "onClick() - MoveBtn");
            Intent moveCallIntent = getMoveCallIntent();
            // Both checks are needed: the button may still receive a click after being disabled,
            // and the intent is null when no call intent is stored.
            if (moveCallIntent != null && moveBtn.isEnabled()){
                this.getContext().startActivity(moveCallIntent);
            }
            break;
        }

        case R.id.MuteBtn: {

            Log.v("[InCallSubView]", "onClick() - MuteBtn");
            LogService.writeLegibleLine("User pressed Mute Button" );
            // A ToggleButton flips its checked state before onClick runs, so isChecked() is the
            // new state. The engine mute and the manual-mute flag both follow that new state.
            OsmoService.sip.mute(muteBtn.isChecked());
            OsmoService.sip.manuallyMuted = muteBtn.isChecked();

            // A new task is created for each click. While it runs the button is disabled, so a
            // second click cannot start another task until 500 ms have passed.
            muteTask = new ButtonThrottleTask(muteBtn, 500);
            muteTask.execute();

            break;
        }

        case R.id.SpeakerBtn: {
            Log.v("[InCallSubView]", "onClick() - SpeakerBtn");
            LogService.writeLegibleLine("User pressed Speaker Button" );

            // The speaker route follows the toggle's new checked state, and the button is
            // throttled the same way as mute.
            OsmoService.getSoundManager().setSpeakerOn(speakerBtn.isChecked());

            speakerTask = new ButtonThrottleTask(speakerBtn, 500);
            speakerTask.execute();

            break;
        }


        case R.id.MoreBtn : {

            Log.v("[InCallSubView]", "onClick() - MoreBtn - Call State: "
                    + OsmoService.sip.getCallState() + " Proximity is Near? = " + ProximitySensor.isNear());
            LogService.writeLegibleLine("User pressed More Button");

            // Here we call onCreateContextMenu upon a long click
            // onCreateContextMenu is only called if a view is registered for a context menu (in this case it is the MoreBtn)
            // Unregistering forces onCreateContextMenu to never be called unnecessarily

            if(null != inCallScreen ){
                inCallScreen.registerForContextMenu(moreBtn);
            }

            // The more button is registered just before the long click, so the long click opens
            // the InCallScreen context menu; it is then unregistered right after.
            view.performLongClick();

            if(null != inCallScreen ){
                inCallScreen.unregisterForContextMenu(moreBtn);
            }
            break;

        }
        }
    }

    /**
     * This function will bind the click listeners to the different button controls.
     */
    private void bindClickListeners() {
        // All five buttons share this view's onClick, which tells them apart by view id. This is
        // called only from onFinishInflate, outside the layout editor.
        moveBtn.setOnClickListener  (this);        
        muteBtn.setOnClickListener  (this);
        mDialpadBtn.setOnClickListener(this);
        speakerBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }
}
