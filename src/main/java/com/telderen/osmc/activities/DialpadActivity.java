/*
 * Dial screen for calling a number, or starting a virtual conference, from a device the user
 * picks. Callers use show or showForConference, which put the destination, source device and
 * conference in static fields before starting the activity. onCreate reads those fields and fills
 * a spinner with the source device first, followed by the user's devices that pass a filter. The
 * call button makes the picked device the default, then starts the conference, places a SIP call
 * or requests a call through LocalUser, and closes the screen.
 */
package com.telderen.osmc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.fennora.osmo.cc.CstaAgent;
import com.fennora.osmo.ui.OsmoService;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

import java.util.ArrayList;

public class DialpadActivity extends AppActivity{

	/**
	 * Points at the current instance for the listener's toast; onDestroy clears it only if it
	 * still points at that instance, so a newer instance keeps its value.
	 */
	private static Context activityContext=null;
	/**
	 * When non-null the call button starts this conference instead of calling destinationNumber;
	 * show and onDestroy reset it.
	 */
	private static VirtualConference conference = null;

	// Call button
	private ImageView callButton = null;
	private TextView destinationLabel = null;
	private TextView destinationText = null;
	private static String destinationNumber = null;
        private TextView deviceLabel = null;
	/**
	 * deviceNames and devices are filled together and stay index-aligned, so a spinner position
	 * selects the matching Device.
	 */
	private final ArrayList<String> deviceNames = new ArrayList<String>();
        private final ArrayList<Device> devices = new ArrayList<Device>();
	private Spinner deviceSpinner = null;
	private static Device sourceDevice = null;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before any content is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			LogToFile.write(Log.INFO,"DialPadActivity","onCreate - destDN = "+destinationNumber);
			setContentView(R.layout.dialpad_layout);

			this.setTitle(R.string.NorriLioCall);
			DialpadActivity.activityContext = this;

			this.destinationLabel = (TextView) this.findViewById(R.id.TextView01);
			this.destinationText = (TextView) this.findViewById(R.id.TextView02);
			this.deviceLabel = (TextView) this.findViewById(R.id.TextView03);

			this.destinationLabel.setText(R.string.destination_number_);
			this.destinationText.setText(destinationNumber);

			this.deviceLabel.setText(getResources().getString(R.string.SelectDevice)+":");

			final OneListener listener = new OneListener();
			this.callButton = (ImageView) this.findViewById(R.id.ImageView14);
			this.callButton.setOnClickListener(listener);

			this.deviceSpinner = (Spinner) this.findViewById(R.id.Spinner01);

			// Get devices.
			final RespondingArrayList deviceRespondingArrayList = LocalUser.getLoggedInUser().getDeviceList();

			// Added first so the spinner's default position 0 is the device passed to show.
			if (sourceDevice != null) {
				deviceNames.add(sourceDevice.getDisplayName());
                devices.add(sourceDevice);
			} else {
				LogToFile.write(Log.INFO,"DialPadActivity","onCreate - sourceDev is NULL !");
			}
			String ucSourceAddr = null;
			if (LocalUser.getLoggedInUser() != null && LocalUser.getLoggedInUser().getOnsDevice() != null) {
				ucSourceAddr = LocalUser.getLoggedInUser().getOnsDevice().getAddress();
			}

			for (int i = 0; i < deviceRespondingArrayList.getCount(); i++) {
				final Object dev = deviceRespondingArrayList.elementAtIndex(i);

				if (dev != null && dev instanceof Device) {
					final Device device = (Device) dev;

					// Skips the source device itself, type 4 devices, auto-pilot devices, and
					// mobile devices outside Osmo mode. A device whose address matches the ONS
					// device address, ignoring case, is skipped only when the desk is not
					// registered and mixed mode is on. With no ONS device, ucSourceAddr is null,
					// equalsIgnoreCase returns false and the address test passes.
					if (device != sourceDevice
                        && device.getType() != 4
                        && !device.isOsmoAutoPilot()
                        && (!device.isOsmoMobile() || OsmoService.isOsmoMode())
                        && (!device.getAddress().equalsIgnoreCase(ucSourceAddr) ||
                            CstaAgent.deskRegistered || !OsmoService.isMixedMode())) {
                        deviceNames.add(device.getDisplayName());
                        devices.add(device);
                    }
                }
            }

			final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, deviceNames);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			deviceSpinner.setAdapter(spinnerArrayAdapter);
			findViewById(R.id.ImageView14).setOnClickListener(listener);
		} catch (final Exception e) {
			e.printStackTrace();
			LogToFile.write(Log.ERROR,"DialPadActivity",e.getMessage());
            finish();
        }
    }
    @Override
	public void onDestroy(){
		super.onDestroy();
		conference = null;
		if (activityContext == this) {
			activityContext = null;
		}
	}

	/**
	 * Values travel through static fields rather than intent extras; FLAG_ACTIVITY_NEW_TASK lets
	 * this start from a context that is not an Activity.
	 */
	public static void show(final Context context,
                            final String destination,
			final Device device) {
		LogToFile.write(Log.INFO,"DialPadActivity","show");
		conference = null;
		destinationNumber = destination;
		sourceDevice = device;
		final Intent intent = new Intent(context, DialpadActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showForConference(final Context context,
                                         final VirtualConference conf,
			final Device device) {
		LogToFile.write(Log.INFO,"DialPadActivity","showForConference");
		// show resets conference to null, so the conference must be assigned after it; the
		// conference description becomes the destination text shown.
		show(context, conf.getDescription(), device);
		conference = conf;
    }

	private class OneListener implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
			case R.id.ImageView14:
			    try {
                    // Looks up the device by spinner position; with no devices the position is
                    // invalid, get throws, and the catch logs it before the screen closes.
                    Device device = devices.get(deviceSpinner.getSelectedItemPosition());
                        // Set selected device to be default device for the user
                        OsmoService.uc.setDefaultDeviceID(device.getId());
                        if (conference != null){
                            LocalUser.getLoggedInUser().startConference(conference,device);
                            LogToFile.write(Log.INFO, "DialPadActivity", " Conference Source: " + device.getAddress());
                        } else {
                            // If it's an OSMO device; then use sip.
                            if (device.getType() == 7
                                    && device.getSubType() == 6) {
                                OsmoService.sip.call(destinationText.getText().toString(), 0);

                                LogToFile.write(Log.INFO,"DialPadActivity"," OSMO Source: "+device.getAddress()+" To: "+destinationText.getText().toString());

                            } else{
                                // The toast uses the static activity reference set in onCreate.
                                Toast.makeText(activityContext, activityContext.getResources().getString(R.string.MakeCallStatusMessageCallRequested), Toast.LENGTH_SHORT).show();
                                LocalUser.getLoggedInUser().callNumberX(destinationText.getText().toString(), device.getAddress());
                                LogToFile.write(Log.INFO,"DialPadActivity"," UC Source: "+device.getAddress()+" To: "+destinationText.getText().toString());

                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
						LogToFile.write(Log.ERROR,"DialPadActivity",e.getMessage());
                    }
                    // Runs whether the call request succeeded or threw, so the dial screen always
                    // closes after a press.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
