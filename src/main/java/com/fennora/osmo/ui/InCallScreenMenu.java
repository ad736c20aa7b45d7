/*
 * Builds and handles the in-call options menu. createMenu fills group 0 with items whose IDs also
 * set their order: 1 hold/retrieve, 2 alternate, 3 transfer, 4 consult, 5 consult transfer, 6
 * conference, 7 video and 8 Bluetooth. Titles and enabled states come from the static SIP engine,
 * sound manager and REST call control at the moment the menu is built. onItemSelected then
 * dispatches on those same IDs to the screen, the SIP engine or CallControl. The two methods share
 * only the numeric IDs and the held InCallScreen, so an ID changed in one place must be changed in
 * the other.
 */
package com.fennora.osmo.ui;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.fennora.osmo.R;
import com.fennora.osmo.cc.SipEngine;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.log.LogService;
import com.fennora.osmo.phone.BluetoothService;
import com.fennora.osmo.phone.ProximitySensor;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.servlet.CallControl;

import java.util.HashSet;

/**
 * InCallScreenMenu is an helper class to manage the "Menu" button
 * behavior of the InCallScreen.
 */
class InCallScreenMenu {

    /**
     * Screen that supplies context, strings, system services and the actions the menu triggers;
     * set by the constructor.
     */
    private InCallScreen callScreen = null;

    public InCallScreenMenu(InCallScreen callScreen) {
        Log.v("[InCallScreenMenu]", "Constructor for Phone InCallScreen");
        this.callScreen = callScreen;
    }

    public void createMenu(Menu menu) {
        Log.v("[InCallScreenMenu]", "createMenu");
        // Without a SIP engine every item is removed and nothing is added, because each branch
        // below dereferences OsmoService.sip.
        if (OsmoService.sip == null) {
            Log.v("[InCallScreenMenu]", "SIP = null, early return.");
            menu.clear();
        } else {
            addHoldItem(menu);
            addTransferItem(menu);
            // Video is offered only when support is on, the call is ACTIVE and the far end has not
            // put it on hold.
            if (OsmoService.videoSupport && OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE && !OsmoService.sip.call.isRemotelyHeld) {
                addVideoItem(menu);
            }
            if (BluetoothService.getInstance().isSupported()) {
                addBluetoothItem(menu);
            } else {
                // When Bluetooth isn't supported, a toast is shown each time the menu is built, in
                // place of the item.
                MessageBox.instance().showToast(callScreen, callScreen.getString(R.string.bluetooth_not_supported), 0);
            }
            addConsultItems(menu);

            // Hides all of group 0, which holds every item added here, while the proximity sensor
            // reports near.
            if (ProximitySensor.isNear()) {
                menu.setGroupVisible(0, false);
            }
        }
    }

    private void addHoldItem(Menu menu) {
        // Item 1 reads Retrieve while the call is HOLDING and Hold in any other state, matching
        // the two branches of toggleHold.
        MenuItem itemHold = menu.add(0, 1, 1, (OsmoService.sip.getCallState() == SipEngine.CallState.HOLDING) ? R.string.menu_retrieve
                : R.string.hold);
        itemHold.setIcon(R.drawable.ic_menu_hold);
    }

    private void addTransferItem(Menu menu) {
        MenuItem itemTransfer = menu.add(0, 3, 3, R.string.transfer_call_title);
        itemTransfer.setIcon(R.drawable.ic_menu_transfer);
        
    	Intent intent = OsmoService.csta.getCallAvailableIntent();

        boolean inKeyguardRestrictedInputMode = ((KeyguardManager)callScreen.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        
        // Transfer stays disabled when the far end holds the call, no call-available intent
        // exists, that intent lacks a true TRANSFERABLE extra, InCallScreen.holdCancelled is set,
        // or the keyguard restricts input; it is enabled only when all five are false.
        if(OsmoService.sip.call.isRemotelyHeld || intent == null || intent.getBooleanExtra("com.fennora.osmo.extra.TRANSFERABLE", false) == false || InCallScreen.holdCancelled || inKeyguardRestrictedInputMode) {
    		//not transferable
        	itemTransfer.setEnabled(false);
    	} else {
    		//transferable call
    		itemTransfer.setEnabled(true);
    	}
    }

    private void addVideoItem(Menu menu) {
        MenuItem itemVideo = menu.add(0, 7, 7, null);
        itemVideo.setIcon(android.R.drawable.ic_menu_camera);
        // Modes above 1 show Remove video, so modes 2 and 3 offer removal and modes 0 or 1 offer
        // sending, in line with the branches for item 7 in onItemSelected.
        itemVideo.setTitle((OsmoService.sip.currentVideoMode > 1) ? R.string.remove_video : R.string.send_video);
    }

    private void addBluetoothItem(Menu menu) {
        MenuItem itemBluetooth = menu.add(0, 8, 8, R.string.start_bluetooth);
        itemBluetooth.setIcon(R.drawable.bluetooth48);
        // The title follows the current SCO state, so the label always names what toggleBluetooth
        // will do next.
        itemBluetooth.setTitle((OsmoService.getSoundManager().isBluetoothScoOn()) ? R.string.stop_bluetooth : R.string.start_bluetooth);
    }

    private void addConsultItems(Menu menu) {

        String activeCallNumber = RestConstants.getSipActiveCallNumber();


        // Without an active SIP call number, no consult items are added or removed.
        if(TextUtils.isEmpty(activeCallNumber))
            return;

        if(CallControl.getInstance().hasActiveConnection()) {
            
            boolean restConsultAvailable = false;
            boolean restConferenceAvailable = false;
            boolean restTransferAvailable = false;
            boolean restAlternateAvaliable = false;

            // All four flags stay false unless the REST active call's device B matches the SIP
            // call number, so a mismatch removes items 2, 4, 5 and 6.
            if(CallControl.getInstance().hasActiveCall())
            {
                  if (isSameNumber(CallControl.getInstance().getActiveCall().getIntDevB(), activeCallNumber)) {
                      // Each service is allowed only when its exact name appears in the permitted
                      // set.
                      HashSet<String> pps = CallControl.getInstance().getPermittedServices();
                      restConsultAvailable = pps.contains("CONSULTATION");
                      restConferenceAvailable = pps.contains("CONFERENCE");
                      restTransferAvailable = pps.contains("TRANSFER");
                      restAlternateAvaliable = pps.contains("ALTERNATE");
                  }
                }
            
            addOrRemoveItem(menu, restTransferAvailable, 5, R.string.menu_transfer);
            addOrRemoveItem(menu, restConsultAvailable, 4, R.string.menu_consult);
            addOrRemoveItem(menu, restConferenceAvailable, 6, R.string.Conference);
            addOrRemoveItem(menu, restAlternateAvaliable, 2, R.string.Alternate);
        }
    }
    
    private void addOrRemoveItem(Menu menu, boolean isAvailable, int itemId, @StringRes int itemTitle ) {
        // The ID doubles as the order value; removal by ID clears an item with that ID if the menu
        // holds one.
        if (isAvailable)
            menu.add(0, itemId, itemId, itemTitle);
        else
            menu.removeItem(itemId);
    }

    // Compares two numbers by suffix, treating a leading "+" as "00"
    private boolean isSameNumber(String number, String otherNumber) {
        if (TextUtils.isEmpty(number)) {
            number = "";
        } else {
            number = number.replaceFirst("\\+", "00");
        }

        if (TextUtils.isEmpty(otherNumber)) {
            otherNumber = "";
        } else {
            otherNumber = otherNumber.replaceFirst("\\+", "00");
        }

        // Compares by suffix of the longer string after the first "+" anywhere is turned into
        // "00": "+4930123" becomes "004930123", which ends with "30123", so the two match. An
        // empty or null side becomes "" and matches any number.
        if (number.length() > otherNumber.length()) {
            return number.endsWith(otherNumber);
        } else {
            return otherNumber.endsWith(number);
        }
    }

    /**
     * Handler for menu item clicks.
     *
     * @param item the selected menu item
     */
    public void onItemSelected(MenuItem item) {
        Log.v("[InCallScreenMenu]", "itemSelected = " + Integer.toString(item.getItemId()));
        // IDs are the ones createMenu assigns; any other ID falls to default and does nothing.
        switch (item.getItemId()) {
            case 1:
                Log.v("[InCallScreenMenu]", "Hold button pressed");
                LogService.writeLegibleLine("User pressed Hold Button");
                // The screen's timers are cancelled before the hold state changes.
                callScreen.cancelTimers();
                toggleHold();
                break;
            case 3:
                Log.v("[InCallScreenMenu]", "Transfer button pressed");
                LogService.writeLegibleLine("User pressed Transfer Button");
                callScreen.handleSingleStepTransfer();
                break;
            case 4:
                if (callScreen != null) {
                    Log.d("[InCallScreenMenu]", "Consult started at REST API");
                    callScreen.handleConsult();
                }
                break;
            case 5:
                Log.d("[InCallScreenMenu]", "Consult transfer started at REST API");
                CallControl.getInstance().transferWhileConsultTransfer();
                break;
            case 2:
                Log.d("[InCallScreenMenu]", "Alternate calls started at REST API");
                CallControl.getInstance().alternateCall();
                break;
            case 6:
                Log.d("[InCallScreenMenu]", "Merging calls started at REST API");
                CallControl.getInstance().mergeCalls();
                break;
            case 7:
                Log.v("[InCallScreenMenu]", "Video button pressed");
                LogService.writeLegibleLine("User pressed Video Button");
                // Mode 0 or 1 asks the engine for mode 3. Mode 3 opens a dialog of removal choices
                // with 10000 and the options text. Mode 2 goes back to mode 0. Any other mode does
                // nothing.
                if (OsmoService.sip.currentVideoMode < 2) {
                    OsmoService.sip.updateVideo(3, true);
                }
                else if (OsmoService.sip.currentVideoMode == 3) {
                    MessageBox.instance().removeVideoOptions(callScreen, 10000, callScreen.getString(R.string.remove_video_options));
                }
                else if (OsmoService.sip.currentVideoMode == 2) {
                    OsmoService.sip.updateVideo(0, true);
                }
                break;
            case 8:
                Log.v("[InCallScreenMenu]", "Bluetooth button pressed");
                LogService.writeLegibleLine("User pressed Bluetooth Button");
                toggleBluetooth();
                break;
            default:
                break;
        }

    }

    /**
     * Toggles call on hold.
     * Request to hold/resume the call, depending on current status.
     */
    private void toggleHold() {
        // Only HOLDING and ACTIVE lead to a request, both of type USER; any other state is logged
        // and ignored.
        if (OsmoService.sip.getCallState() == SipEngine.CallState.HOLDING) {
            OsmoService.sip.resume(SipEngine.HoldRequestType.USER);
        } else {
            if (OsmoService.sip.getCallState() == SipEngine.CallState.ACTIVE) {
                OsmoService.sip.hold(SipEngine.HoldRequestType.USER);
            } else {
                Log.v("[InCallScreenMenu]", "Unable to hold/resume in this state: " + OsmoService.sip.getCallState());

            }
        }
    }

    /**
     * Toggles bluetooth connection on/off.
     */
    private void toggleBluetooth() {
        if (OsmoService.getSoundManager().isBluetoothScoOn()) {
            //Stop bluetooth
            Log.v("[InCallScreenMenu]", "onClick() - BluetoothBtn, stopping bluetooth...");
            OsmoService.getSoundManager().userRequestBluetoothOff();
        } else {
            //Start bluetooth
            Log.v("[InCallScreenMenu]", "onClick() - BluetoothBtn, attempting to start bluetooth...");

            //Check if bluetooth service (hardware/api) enabled - kind of sanity check
            if (!OsmoService.getSoundManager().isBluetoothServiceEnabled()) {
                // When the Bluetooth service isn't enabled, the system enable request is started
                // with request code 5150 instead of turning SCO on.
                Intent startBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                if (callScreen != null)
                    callScreen.startActivityForResult(startBluetooth, 5150);
            }

            //Check if bluetooth headset connected
            else if (!OsmoService.getSoundManager().isBluetoothHeadsetConnected()) {
                // When Bluetooth is enabled but no headset is connected, a toast explains this and
                // SCO is not requested.
                MessageBox.instance().showToast(callScreen, callScreen.getString(R.string.bluetooth_no_dev_conn_with_audio_svc), 1);
            } else {
                //Bluetooth enabled and headset connected, start bluetooth
                OsmoService.getSoundManager().userRequestBluetoothOn();
            }
        }

        // Buttons are made clickable again whichever branch ran.
        if (callScreen != null) {
            callScreen.setButtonsClickable(true);
        }
    }
}
