/*
 * Lets the user pick one of a contact's phone numbers and one of the logged-in user's devices,
 * then asks for a call from that device to that number. showDialog reuses a fragment already
 * registered under its tag or creates one, hands it the contact, and shows it only if it is not
 * already added. onCreateDialog then fills the two spinners and keeps the devices list in step
 * with the device spinner's entries. On OK, a VoIP device dials through the SIP stack, any other
 * device sends a call request through the logged-in user, and the dialog closes.
 */
package com.telderen.osmc.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.Contact;
import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.dialogs.base.AppRetainDialogFragment;
import com.fennora.osmo.R;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;

import java.util.ArrayList;

public class CallAddressBookContactDialog extends AppRetainDialogFragment {

    public static final String LOG_TAG = "CallAddressBookContactActivity";

    private Spinner phoneNumberSpinner, deviceSpinner;

    /**
     * Must be set before onCreateDialog runs. If it is null there, reading its numbers throws
     * inside the try, and the phone spinner is left without entries.
     */
    private Contact contact = null;

    /**
     * Holds the listed devices in spinner order, so a spinner position is also an index here. It
     * is rebuilt each time onCreateDialog runs.
     */
    private ArrayList<Device> devices;

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public static void showDialog(FragmentManager fragmentManager, Contact contact) {
        // Running pending transactions first lets the tag lookup find a dialog whose show is still
        // queued, so a quick second call reuses it instead of adding a duplicate.
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag("call_address_book_contact_dialog");
        CallAddressBookContactDialog callAddressBookContactDialog = null;
        if (fragment != null) {
            callAddressBookContactDialog = (CallAddressBookContactDialog) fragment;
        } else {
            callAddressBookContactDialog = createInstance();
        }
        // The contact is replaced even on a dialog that is already showing. Its spinners were
        // filled when its view was built, so they keep the earlier numbers until the dialog is
        // recreated.
        callAddressBookContactDialog.setContact(contact);
        if (!callAddressBookContactDialog.isAdded()) {
            callAddressBookContactDialog.show(fragmentManager, "call_address_book_contact_dialog");
        }
    }

    private static CallAddressBookContactDialog createInstance() {
        return new CallAddressBookContactDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.CallContact);

        LogToFile.write(Log.INFO, LOG_TAG, "onCreateDialog");

        View alertDialogView = View.inflate(getActivity(), R.layout.callcontact_dialog_layout, null);

        // Any exception in this block is logged and the dialog is still returned with its buttons.
        // Whichever spinners were filled before the failure keep their entries.
        try {
            ((TextView) alertDialogView.findViewById(R.id.TextView01)).setText(getResources().getString(R.string.SelectCalledDevice) + ":");
            ((TextView) alertDialogView.findViewById(R.id.TextView02)).setText(getResources().getString(R.string.SelectCallingDevice) + ":");

            deviceSpinner = (Spinner) alertDialogView.findViewById(R.id.Spinner02);
            ArrayList<String> deviceList = new ArrayList<String>();

            devices = new ArrayList<Device>();
            RespondingArrayList ra_devices = LocalUser.getLoggedInUser().getDeviceList();
            Object temp;

            for (int i = 0; i < ra_devices.getCount(); i++) {
                temp = ra_devices.elementAtIndex(i);
                // The instanceof test also rejects null. Non-device elements are skipped, so the
                // spinner can have fewer entries than the source list.
                if (temp != null && temp instanceof Device) {
                    Device device = (Device) temp;
                    // A device is listed only if its type is not 4, isOsmoAutoPilot() is false,
                    // and it is not a mobile device while OsmoService.isOsmoMode() is false. For
                    // example, a mobile device appears only in that mode.
                    if ((device.getType() != 4)
                            && !device.isOsmoAutoPilot()
                            && !(device.isOsmoMobile() && !OsmoService.isOsmoMode())) {
                        // The name and the device are added together, so spinner position i always
                        // maps to devices.get(i).
                        deviceList.add(device.getDisplayName());
                        devices.add(device);
                    }
                }
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, deviceList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            deviceSpinner.setAdapter(arrayAdapter);

            // Phonenumbers spinner
            phoneNumberSpinner = (Spinner) alertDialogView.findViewById(R.id.Spinner01);
            ArrayList<String> phoneNumbers = contact.getPhoneNumbers();
            ArrayAdapter<String> arrayAdapterNumbers = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, phoneNumbers);
            arrayAdapterNumbers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            phoneNumberSpinner.setAdapter(arrayAdapterNumbers);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.write(Log.ERROR, LOG_TAG, "onCreate: " + ex.getMessage());
        }

        builder.setPositiveButton(R.string.Call, new OKListener());
        builder.setNegativeButton(R.string.Cancel, new AppRetainDialogFragment.DismissDialogListener());

        builder.setView(alertDialogView);

        return builder.create();
    }

    private class OKListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            // A null item or no selected device means a list is empty or nothing is selected; no
            // call is placed and the dialog just closes.
            int pos = phoneNumberSpinner.getSelectedItemPosition();
            if (phoneNumberSpinner.getItemAtPosition(pos) != null
                    && deviceSpinner.getSelectedItemPosition() >= 0) {
                // The selected position can index devices directly because both lists were filled
                // in the same loop.
                Device device = devices.get(deviceSpinner.getSelectedItemPosition());
                String payload = phoneNumberSpinner.getItemAtPosition(pos).toString();
                LogToFile.write(Log.INFO, LOG_TAG, "onClick - Source: " + device.getAddress() + " Destination: "
                        + payload);
                // VoIP devices call directly through SIP
                if ((device.getType() == 7) && (device.getSubType() == 6)) {
                    OsmoService.sip.call(payload, 0);
                } else {
                    Toast.makeText(
                            getActivity(),
                            R.string.MakeCallStatusMessageCallRequested,
                            Toast.LENGTH_SHORT).show();

                    // Other devices first show a short toast. The request then goes out with the
                    // chosen number as the destination and the device's address as the calling
                    // side, matching the log line above.
                    LocalUser.getLoggedInUser().callNumberX(payload,
                            device.getAddress());
                }

            } else {
                LogToFile.write(Log.WARN, LOG_TAG, "OnClick - NO item selected !");
            }
            // Runs on every path, including when nothing was selected.
            closeDialog();
        }
    }
}
