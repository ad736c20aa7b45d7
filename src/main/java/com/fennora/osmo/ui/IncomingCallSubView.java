/*
 * Shows the body of an incoming-call screen that lets the user deflect the ringing call to
 * voicemail, a desk phone or a cell phone. Each target has an active button and a disabled twin,
 * and setCallAvailableIntent chooses which one of each pair is visible. That choice depends on the
 * intent's DEFLECTABLE extra, the configured voicemail numbers, whether a cell device is available
 * and the desk state from CstaAgent. Clicking an active button opens a progress dialog, asks
 * OsmoService.sip to hand the call over, and marks the call diverted; clicking a twin only shows a
 * message. deflectProgress stays set until closeDeflectProgress, and isDeflectInProgress reports
 * that state to callers.
 */
package com.fennora.osmo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.phone.DeviceHandler;

/**
 * Incoming call body view
 *
 */
public class IncomingCallSubView extends FrameLayout implements android.view.View.OnClickListener{

    /**
     * The buttons come in pairs, one active and one disabled twin for each deflect target, and
     * only one button of each pair is visible at a time.
     */
    public  Button      mSendToVoicemailBtn             = null;
    public  Button      mSendToVoicemailBtnDisabled     = null;
    public  Button      mSendToDeskBtn                  = null;
    public  Button      mSendToDeskBtnDisabled          = null;
    public  Button      mSendToCellBtn                  = null;
    public  Button      mSendToCellBtnDisabled          = null;

    private InCallScreen inCallScreen                   = null;
    /**
     * Both values are read once in the constructor from the default preferences. An empty value
     * means not configured, and both must be non-empty for the active voicemail button to show.
     */
    private final String vmDeflectNumber;
    private final String vmSwitchNumber;

    /**
     * Holds the open progress dialog from showDeflectProgress until closeDeflectProgress sets it
     * back to null.
     */
    private ProgressDialog deflectProgress              = null;
    private AlertDialog deflectErrorDialog              = null;

    /**
     * Constructor |IncomingCallSubView()|.
     *
     * @param   context (Context)  -   Application context.
     * @param   attrs   (AttributeSet) - attribute set.
     */
    public IncomingCallSubView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()){
            Log.d("[IncomingCallSubView]", "IncomingCallSubView constructor - this = " + this);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.incoming_call_body, this, true);

        // In the layout editor, preferences are not read and both numbers are empty, so the
        // voicemail twin would be the one shown.
        if (this.isInEditMode()){
            vmDeflectNumber = "";
            vmSwitchNumber = "";
        }
        else {
            vmDeflectNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("osv_vm_deflect", "");
            vmSwitchNumber = PreferenceManager.getDefaultSharedPreferences(context).getString("osv_vm_switch", "");
            deflectProgress = null;
        }
    }

    /**
     * set reference to parent view
     * @param inCallScreen parent screen
     */
    public void setInCallScreen (InCallScreen inCallScreen){
        this.inCallScreen = inCallScreen;
    }

    /**
     * This function will close the deflect error
     */
    public void closeDeflectError(){

        // The null check plus clearing the field afterwards means calling this more than once does
        // no harm.
        if( deflectErrorDialog != null )
        {
            // dismiss the message
            deflectErrorDialog.dismiss();
            deflectErrorDialog = null;
        }
    }

    /**
     * This function will close the deflect progress
     */
    public void closeDeflectProgress(){
        // The null check plus clearing the field afterwards means calling this more than once does
        // no harm, and isDeflectInProgress returns false afterwards.
        if( deflectProgress != null ){
            deflectProgress.dismiss();
            deflectProgress = null;
        }
    }

    /**
     * This function will return true if the call is in deflection process
     */
    public boolean isDeflectInProgress ()
    {
        // Returns true from showDeflectProgress until closeDeflectProgress is called.
        return ( deflectProgress != null );
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

        // DEFLECT ICONS
        case R.id.sendToVoicemailBtn: {
            LogService.writeLegibleLine("Deflect to Voicemail" );
            Log.v("[IncomingCallSubView]", "onClick() - sendToVoicemailBtn");
            // The progress dialog opens before the handover request is sent. Closing it is left to
            // the caller through closeDeflectProgress.
            showDeflectProgress(R.string.progress_to_os_vm);
            deflectToVoicemail();
            // inCallScreen is used here without a null check, so setInCallScreen must be called
            // before the voicemail button can be clicked.
            inCallScreen.setCallViewLayout(false);
            break;
        }

        case R.id.sendToDeskBtn: {
            LogService.writeLegibleLine("Deflect to Desk" );
            Log.v("[IncomingCallSubView]", "onClick() - SendToDeskBtn");
            // The desk registration is read at click time. If the desk is not registered, the user
            // gets a toast and no progress dialog opens.
            if (CstaAgent.deskRegistered){
                showDeflectProgress(R.string.progress_to_desk);
                deflectToDeskPhone();
            }
            else {
                MessageBox.instance().showToast(getContext(), getContext().getString(R.string.Unavailable), Toast.LENGTH_LONG);
            }
            break;
        }

        case R.id.sendToCellBtn: {
            LogService.writeLegibleLine("Deflect to Cell" );
            Log.v("[IncomingCallSubView]", "onClick() - SendToCellBtn");
            String cellNumber = DeviceHandler.getCellNumber(getContext());
            // TextUtils.isEmpty also covers a null number. In either case the user gets an alert
            // and the call is not deflected.
            if (TextUtils.isEmpty(cellNumber)){
                final String message = getContext().getString(R.string.cell_not_accessible_warning);
                final String title = getContext().getString(R.string.app_name);
                MessageBox.instance().showAlert(getContext(), message, title);
            }
            else{
                showDeflectProgress(R.string.progress_to_cell);
                deflectToCellPhone();
            }
            break;
        }

        // Both twin buttons only show a message and never start a deflection.
        case R.id.sendToCellBtn_disabled: {
            Log.v("[IncomingCallSubView]", "onClick() - sendToCellBtn_disabled");
            final String message = getContext().getString(R.string.cell_not_accessible_warning);
            MessageBox.instance().showToast(getContext(), message, Toast.LENGTH_LONG);
            break;
        }

        case R.id.sendToVoicemailBtn_disabled: {
            Log.v("[IncomingCallSubView]", "onClick() - sendToVoicemailBtn_disabled");
            final String message = getContext().getString(R.string.vm_number_not_conf);
            MessageBox.instance().showToast(getContext(), message, Toast.LENGTH_LONG);
            break;
        }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!this.isInEditMode()){
            Log.d("[IncomingCallSubView]", "ContactCard onFinishInflate(this = " + this + ")...");
        }

        // ICONS are disabled by default
        mSendToDeskBtn              = (Button)findViewById(R.id.sendToDeskBtn);
        mSendToDeskBtn.setEnabled(false);
        mSendToDeskBtnDisabled      = (Button)findViewById(R.id.sendToDeskBtn_disabled);
        mSendToDeskBtnDisabled.setEnabled(false);
        mSendToCellBtn              = (Button)findViewById(R.id.sendToCellBtn);
        mSendToCellBtn.setEnabled(false);
        mSendToCellBtnDisabled      = (Button)findViewById(R.id.sendToCellBtn_disabled);
        mSendToCellBtnDisabled.setEnabled(false);
        mSendToVoicemailBtn         = (Button)findViewById(R.id.sendToVoicemailBtn);
        mSendToVoicemailBtn.setEnabled(false);
        mSendToVoicemailBtnDisabled = (Button)findViewById(R.id.sendToVoicemailBtn_disabled);
        mSendToVoicemailBtnDisabled.setEnabled(false);

        // The current CSTA call intent is applied at inflation. With no deflectable intent,
        // nothing is bound and all six buttons stay disabled from the lines above.
        if (!this.isInEditMode()){
            setCallAvailableIntent(OsmoService.csta.getCallAvailableIntent());
        }
    }

    /**
     * Updates the deflect icons from the given call intent
     * @param intent intent with call info
     */
    public void setCallAvailableIntent(Intent intent){
        // A null intent keeps this false.
        boolean deflectAble    = false;

        if (intent != null){
            // Defaults to true when the intent lacks the extra. Example: any non-null intent
            // without DEFLECTABLE still shows the deflect buttons.
            deflectAble    = intent.getBooleanExtra("com.fennora.osmo.extra.DEFLECTABLE", true);
        }

        if (deflectAble){
            // The active voicemail button requires both the deflect number and the switch number
            // to be configured.
            if (!TextUtils.isEmpty(vmDeflectNumber) && !TextUtils.isEmpty(vmSwitchNumber)){
                mSendToVoicemailBtn.setVisibility(VISIBLE);
                mSendToVoicemailBtnDisabled.setVisibility(GONE);
            }
            else{
                mSendToVoicemailBtn.setVisibility(GONE);
                mSendToVoicemailBtnDisabled.setVisibility(VISIBLE);
            }
            if (DeviceHandler.isCellDeviceOrNumberAvailable(getContext())){
                mSendToCellBtn.setVisibility(VISIBLE);
                mSendToCellBtnDisabled.setVisibility(GONE);
            }
            else {
                mSendToCellBtn.setVisibility(GONE);
                mSendToCellBtnDisabled.setVisibility(VISIBLE);
            }
            // This branch runs only when there is no desk phone and none is registered.
            if (CstaAgent.noDeskPhone && !CstaAgent.deskRegistered){
                mSendToDeskBtn.setVisibility(GONE);
                mSendToDeskBtnDisabled.setVisibility(GONE);
                View vMidPoint1 = findViewById(R.id.midPoint1);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) vMidPoint1.getLayoutParams();
                // Both desk buttons are hidden and midPoint1's left margin is halved, for example
                // from 80 to 40. Its other margins are set to 0.
                p.setMargins(p.leftMargin / 2, 0, 0, 0);
                vMidPoint1.setLayoutParams(p);
            }
            else {
                // Otherwise the desk pair follows the current registration state.
                setDeskRegistrationStatus(CstaAgent.deskRegistered);
            }
            // Listeners are bound only for deflectable calls. Binding again on a later intent just
            // sets the same listener once more.
            bindClickListeners();
            // Both buttons of every pair are enabled, and visibility alone decides which of them
            // the user sees.
            setDeflectButtonsEnabled(true);
        }
        else{
            // On the non-deflectable path, all three twins are shown and nothing is bound or
            // enabled here. If no deflectable intent came before, the buttons stay disabled and
            // clicks do nothing.
            mSendToCellBtnDisabled.setVisibility(VISIBLE);
            mSendToCellBtn.setVisibility(GONE);
            mSendToVoicemailBtn.setVisibility(GONE);
            mSendToVoicemailBtnDisabled.setVisibility(VISIBLE);
            mSendToDeskBtnDisabled.setVisibility(VISIBLE);
            mSendToDeskBtn.setVisibility(GONE);
        }
    }

    private void setDeflectButtonsEnabled(boolean enabled) {
        mSendToVoicemailBtn.setEnabled(enabled);
        mSendToVoicemailBtnDisabled.setEnabled(enabled);
        mSendToDeskBtn.setEnabled(enabled);
        mSendToDeskBtnDisabled.setEnabled(enabled);
        mSendToCellBtn.setEnabled(enabled);
        mSendToCellBtnDisabled.setEnabled(enabled);
    }

    private void showDeflectProgress(int msgRes){
        // The dialog is indeterminate and has an empty title. Keeping it in deflectProgress is
        // what makes isDeflectInProgress return true.
        deflectProgress = ProgressDialog.show(this.getContext(), "", this.getContext().getString(msgRes), true);
    }

    /**
     * This function will bind the click listeners to the different control buttons.
     */
    private void bindClickListeners() {
        // Send to Desk button pressed          
        mSendToDeskBtn.setOnClickListener(this);        
        // Send to Cell button pressed and Send to Cell disabled button pressed         
        mSendToCellBtn.setOnClickListener(this);        
        mSendToCellBtnDisabled.setOnClickListener(this);       
        // Send to Voicemail button pressed and Send to Voicemail disabled button pressed        
        mSendToVoicemailBtn.setOnClickListener(this);
        mSendToVoicemailBtnDisabled.setOnClickListener(this);
    }

    /**
     * This function will deflect the incoming call to the desk phone
     */
    private void deflectToDeskPhone(){
        Log.v("[IncomingCallSubView]", "deflectToDeskPhone()");

        // The handover is requested first and the call is marked diverted afterwards. The null
        // check skips the mark when there is no current call.
        OsmoService.sip.handover(0, true);

        if( OsmoService.sip.call != null ){
            OsmoService.sip.call.diverted = true;
        }
    }

    /**
     * This function will deflect the incoming call to the cell phone
     */
    private void deflectToCellPhone(){
        Log.v("[IncomingCallSubView]", "deflectToCellPhone()");
        // This uses the same handover-then-mark order as the desk path, with a different target
        // code.
        OsmoService.sip.handover(2, true);

        if( OsmoService.sip.call != null ){
            OsmoService.sip.call.diverted = true;
        }
    }

    /**
     * This function will deflect an incoming call from a caller to the voicemail.
     */
    private void deflectToVoicemail() {
        Log.d("[IncomingCallSubView]","decline(): deflect call to vm");


        // Stop the ringtone
        OsmoService.dh.stopRingtone();

        // Activate deflection
        OsmoService.sip.handover(3, true);

        if( OsmoService.sip.call != null )
        {
            OsmoService.sip.call.diverted = true;
        }
    }

    /**
     * This function will update the call-active icons depending on the registration status of the desk phone.
     */
    public void setDeskRegistrationStatus(boolean registered){
        // Example: when registered is true and noDeskPhone is also true, the visibility of both
        // desk buttons is left unchanged.
        if (registered){
            if (!CstaAgent.noDeskPhone){
                mSendToDeskBtnDisabled.setVisibility(GONE);
                mSendToDeskBtn.setVisibility(VISIBLE);
            }
        }
        else{
            Log.d("[IncomingCallSubView]", "Deskphone not registered: disabling deflect to desk icon");
            mSendToDeskBtnDisabled.setVisibility(VISIBLE);
            mSendToDeskBtn.setVisibility(GONE);
        }
    }

}
