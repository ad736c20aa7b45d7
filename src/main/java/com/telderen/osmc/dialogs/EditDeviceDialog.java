/*
 * Activity shown as a dialog that creates a device or edits an existing one for the logged-in
 * user. onCreate inflates the form and wires the buttons. Unless the intent carries
 * newDevice=true, it loads the device from EditDevicesActivity.getDevice(), fills the name,
 * address and RNA fields, and then restricts the views in updateViewsForDevice. The OK listener
 * turns the radio group and RNA field back into an RNA code and validates it. It then either
 * updates the existing Device through LocalUser or builds and adds a new one, while delete removes
 * it. OK and delete finish with RESULT_FIRST_USER + 1, and cancel finishes without setting a
 * result.
 */
package com.telderen.osmc.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.EditDevicesActivity;
import com.telderen.osmc.activities.base.AppActivity;
import com.fennora.osmo.R;
import com.jalnoren.osmc.webservice.user.Device;

/**
 * Class which represents a dialog used for editing a device.
 * 
 */
public class EditDeviceDialog extends AppActivity {
	
	/**
	 * The device information.
	 */
	private Device device = null;
	
	/**
	 * Button which deletes the device.
	 */
	private Button deleteButton = null;
	
	/**
	 * Field with the device name.
	 */
	private EditText nameInput = null;
	
	/**
	 * Field with the device address.
	 */
	private EditText addressInput = null;

	/**
	 * Input field to display the RNA value
	 */
	private EditText rnaInput = null;
	
	/**
	 * View to display the RNA validation error
	 */
	private TextView rnaErrorView = null;

	/**
	 * Field to check if device is preferred device.
	 */
	private CheckBox preferredCheckBox = null;
	
	/**
	 * Default RNA radio button.
	 */
	private RadioButton defaultTimeoutRadio = null;
	
	/**
	 * No RNA radio button.
	 */
	private RadioButton noTimeoutRadio = null;
	
	/**
	 * User defined RNA radio button.
	 */
	private RadioButton userTimeoutRadio = null;
	
	/**
	 * Radio group which holds the RNA radio buttons.
	 */
	private RadioGroup redirTimeoutGroup = null;
    		
	/**
	 * Setter of the device information.
	 * @param device the device information
	 */
	public void setDevice(Device device) {
		// When the intent is not marked newDevice, onCreate overwrites this with
		// EditDevicesActivity.getDevice(); a null device makes OK take the create-new path.
		this.device = device;		
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        try{
			this.setContentView(R.layout.edit_device_layout);
			
			this.setTitle(R.string.NewDevice);
			
			((TextView)this.findViewById(R.id.TextView01)).setText(((TextView)this.findViewById(R.id.TextView01)).getText().toString() + ":");
			((TextView)this.findViewById(R.id.TextView03)).setText(((TextView)this.findViewById(R.id.TextView03)).getText().toString() + ":");
			
			Button okButton = (Button)this.findViewById(R.id.Button01);
			Button cancelButton = (Button)this.findViewById(R.id.Button02);
			okButton.setOnClickListener(new OKListener());
			cancelButton.setOnClickListener(new CancelListener());
			
			deleteButton = (Button)(this.findViewById(R.id.Button03));
			deleteButton.setOnClickListener(new DeleteListener());
			
			preferredCheckBox = (CheckBox)this.findViewById(R.id.CheckBox01);
			nameInput = (EditText)this.findViewById(R.id.EditText01);
			addressInput = (EditText)this.findViewById(R.id.EditText02);
			rnaInput = (EditText)this.findViewById(R.id.RnaEditText);
			rnaErrorView = (TextView)findViewById(R.id.rnaErrorMsg);
			defaultTimeoutRadio = (RadioButton) findViewById(R.id.defaultRedirTimeout);
			noTimeoutRadio = (RadioButton) findViewById(R.id.noRedirTimeout);
			userTimeoutRadio = (RadioButton) findViewById(R.id.userRedirTimeout);
			redirTimeoutGroup = (RadioGroup) findViewById(R.id.radioBtnGroup);
			
			// Touching the RNA field switches to the user-defined option and hides any earlier
			// validation error; returning false lets the EditText still handle the touch for focus
			// and cursor placement.
			rnaInput.setOnTouchListener(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View v, MotionEvent event) {				
					userTimeoutRadio.setChecked(true);
					rnaErrorView.setVisibility(View.INVISIBLE);
					return false;
				}
			});
			
			// Any radio change also clears the error, so it is only visible until the user changes
			// the choice.
			redirTimeoutGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					rnaErrorView.setVisibility(View.INVISIBLE);										
				}
			});
			
			// The intent extra decides the mode; without it the dialog edits the device held by
			// EditDevicesActivity.
			boolean isNew = this.getIntent().getBooleanExtra("newDevice", false);

			if(!isNew){
				device = EditDevicesActivity.getDevice();

				// A null device leaves the fields empty and the title at NewDevice, and OK then
				// takes the create path because device is null.
				if(device != null){
					this.setTitle(R.string.EditDeviceDialogTitle);
					
					int rnaValue = device.getRNA();
					Log.i("[EditDeviceDialog]","RNA value received from UC = "+rnaValue);
					// Stored RNA codes map to the radio buttons: -1 selects no timeout, 0 the
					// default, and any other value, e.g. 20, selects user-defined with 20 in the
					// field.
					if(rnaValue == -1){
						noTimeoutRadio.setChecked(true);
						rnaInput.setText("");
					}
					else if(rnaValue == 0){
						defaultTimeoutRadio.setChecked(true);
						rnaInput.setText("");
					}
					else{
						rnaInput.setText(String.valueOf(rnaValue));
						userTimeoutRadio.setChecked(true);
					}
					
					nameInput.setText(device.getName());
					// Non-displayable addresses are masked as ****; OK never writes the mask back
					// because it copies the address only when isDisplayable() is true.
					if(device.isDisplayable())
						addressInput.setText(device.getAddress());
					else
						addressInput.setText("****");
					
					this.updateViewsForDevice(device);
				}//if device not null
			}
			else{
				// New devices cannot be deleted or marked preferred yet, so both controls are
				// removed from the layout.
				this.deleteButton.setVisibility(View.GONE);	
				this.preferredCheckBox.setVisibility(View.GONE);
			}
        }
        catch(Exception e){
        	// Setup failures are printed and written to the log file instead of being thrown, so
        	// the activity stays open.
        	e.printStackTrace();
        	LogToFile.write(Log.ERROR, "EditDeviceDialog-onCreate", e.getMessage());
        }
	}
	
	/**
	 * Updates the views and statuses according to the device information.
	 * @param device the device information
	 */
	private void updateViewsForDevice(Device device){		
				
		// Delete is hidden when the device is not deletable, belongs to a named device list, or
		// has the assigned property set.
		if(!device.isDeletable() || (device.getNamedDeviceList() != null) || device.getBooleanPropertyByNameNE("assigned")){
			this.deleteButton.setEnabled(false);
			this.deleteButton.setVisibility(View.GONE);				
		}
		
		// Devices in a named device list are locked by the block further down, so this covers only
		// plain non-editable devices.
		if(!device.isEditable() && (device.getNamedDeviceList() == null)){
			this.nameInput.setEnabled(false);
			disableRnaFields();
		}
		if(device.isPreferred() && (device.getNamedDeviceList() == null)){
			this.preferredCheckBox.setChecked(true);
			this.preferredCheckBox.setEnabled(false);
		}
		
		// Named-list members can't be renamed, re-timed or marked preferred here, matching OK,
		// which makes no changes for them.
		if(device.getNamedDeviceList() != null){
			preferredCheckBox.setVisibility(View.GONE);
			nameInput.setEnabled(false);
			disableRnaFields();
		}
		// Hide the delete button when device list management is disabled for the user.
		if(LocalUser.getLoggedInUser().isPID_DISABLE_DeviceListMgmt())
		{
			this.deleteButton.setVisibility(View.GONE);
		}
		
		// Existing addresses are read-only in every case; only new devices take a typed address.
		this.addressInput.setEnabled(false);
		this.preferredCheckBox.setEnabled(true);
	}
	/**
	 * Disables the RNA text field, the group and each of the three options, so the stored RNA
	 * choice cannot be changed.
	 */
	private void disableRnaFields()
	{
		rnaInput.setEnabled(false);
		redirTimeoutGroup.setEnabled(false);
		defaultTimeoutRadio.setEnabled(false);
		noTimeoutRadio.setEnabled(false);
		userTimeoutRadio.setEnabled(false);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Class which represents the cancel button listener.
	 * 
	 */
	private class CancelListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Finishing without setResult leaves the default cancelled result for the caller.
			EditDeviceDialog.this.finish();
		}
		
	}
	
	/**
	 * Class which represents the OK button listener.
	 * 
	 */
	private class OKListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			
			// With no logged-in user, OK does nothing and the dialog stays open.
			if(LocalUser.getLoggedInUser() == null) return;
			
			if(device != null){
				
				// Devices in a named device list are left unchanged, but the dialog still finishes
				// with the changed result code.
				if(device.getNamedDeviceList() == null){
					// Name, RNA and address are read back only while the name field is enabled; an
					// empty name keeps the old name.
					if(nameInput.isEnabled()){
						if(nameInput.getText().length() > 0)
							{
								device.setName(nameInput.getText().toString());
							}
							//Validates the RNA value
							boolean validRna = true;
							int rnaValue = -1;
							// RNA code is -1 for no timeout, 0 for default, or the typed value.
							// Example: typing 45 gives 45, an empty field gives 0, and 300, 0 or
							// unparsable text fail the 1..255 check and show the error.
							if(noTimeoutRadio.isChecked())
							{
								rnaValue = -1;     //NO REDIRECT ON NO REPLY TIMEOUT
							}
							else if(defaultTimeoutRadio.isChecked())
							{
								rnaValue = 0;
							}
							else //User defined RNA value
							{
								//If the rna input field is empty use the default value
								if(rnaInput.getText().length() > 0)
								{
									try { rnaValue = Integer.parseInt(rnaInput.getText().toString()); }
									catch(NumberFormatException e) { rnaValue = 0; }
									if(rnaValue <=0 || rnaValue > 255)
									{
										validRna = false;
									}
								}
								else
								{
									rnaValue = 0;
								}
							}
							// An invalid value returns before finish so the user can correct it;
							// setRNA only runs when the code differs from the stored one.
							if(!validRna)
							{
								rnaErrorView.setVisibility(View.VISIBLE);
								return;
							}
							else if(validRna && (rnaValue != device.getRNA()))
							{
								device.setRNA(rnaValue);
								Log.i("[EditDeviceDialog]","RNA value set to "+rnaValue);
							}
							if(addressInput.getText().length() > 0 && device.isDisplayable())
								{
									device.setAddress(addressInput.getText().toString());
								}
							}
							
								// Preferred can only be set here, never cleared, and only on a
								// preferable device that isn't already preferred.
								if(device.isPreferable() && !device.isPreferred())
									if(preferredCheckBox.isChecked()){
										LocalUser.getLoggedInUser().setPreferredDevice(device);
										
									}
					
						// ONS, auto-pilot, mobile and mobile-cellular devices are not sent through
						// updateDevice; the preferred-device call above still applies to them.
						if(!device.isONSDevice() && !device.isOsmoAutoPilot() && !device.isOsmoMobile() && !device.isOsmoMobileCellular() ){
							LocalUser.getLoggedInUser().updateDevice(device);
						}
					
				}				
			}
			else{
				// Creating needs both a name and an address; otherwise OK just finishes without
				// adding anything.
				if(nameInput.getText().length() > 0 && addressInput.getText().toString().length() > 0){
					Device d = new Device();
					d.setName(nameInput.getText().toString());
					d.setAddress(addressInput.getText().toString());

					int rnaValue = -1;
					boolean validRna = true;
					if(noTimeoutRadio.isChecked())
					{
						rnaValue = -1;     //NO REDIRECT ON NO REPLY TIMEOUT
					}
					else if(defaultTimeoutRadio.isChecked())
					{
						rnaValue = 0;
					}
					else //User defined RNA value
					{
						//If the rna input field is empty use the default value
						if(rnaInput.getText().length() > 0)
						{
							try { rnaValue = Integer.parseInt(rnaInput.getText().toString()); }
							catch(NumberFormatException e) { rnaValue = 0; }
							if(rnaValue <=0 || rnaValue > 255)
							{
								validRna = false;
							}
						}
						else
						{
							rnaValue = 0;
						}
					}
					if(!validRna)
					{
						rnaErrorView.setVisibility(View.VISIBLE);
						return;
					}										
					d.setRNA(rnaValue);
					// New devices get type 0 and an RNA code computed by the same rules as the
					// edit path.
					d.setType(0);
					
					LocalUser.getLoggedInUser().addDevice(d);
				}				
			}
			// RESULT_FIRST_USER + 1 is shared with delete, so the caller gets one code for any
			// change.
			EditDeviceDialog.this.setResult(Activity.RESULT_FIRST_USER + 1);
			EditDeviceDialog.this.finish();
		}
		
	}
	
	/**
	 * Class which represents the delete button listener.
	 *
	 */
	private class DeleteListener implements android.view.View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Delete acts on the device loaded in onCreate; the button is hidden for new devices
			// and for the devices that updateViewsForDevice marks as undeletable.
			LocalUser.getLoggedInUser().removeDevice(device);
			EditDeviceDialog.this.setResult(Activity.RESULT_FIRST_USER + 1);
			EditDeviceDialog.this.finish();
		}		
	}
}
