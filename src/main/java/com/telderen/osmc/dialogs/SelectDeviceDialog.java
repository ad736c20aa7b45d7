/*
 * Lists the logged-in user's devices and named device lists as radio-button rows. Depending on the
 * "OperationCode" intent extra, tapping a row either makes that entry preferred or returns the
 * tapped device's address. onCreate filters LocalUser's device list into three lists that share
 * the same index: deviceItems holds the Device or NamedDeviceList objects, deviceList holds the
 * name and icon for the adapter, and checkedStates holds each row's radio state. onListItemClick
 * looks up the object by row position, and DeviceListAdapter.getView sets each radio from
 * checkedStates. The activity finishes when there is nothing to show, after a click, and in
 * onStop.
 */
package com.telderen.osmc.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.telderen.osmc.LocalUser;
import com.telderen.osmc.LogToFile;
import com.telderen.osmc.activities.RefreshActivity;
import com.telderen.osmc.activities.base.AppListActivity;
import com.fennora.osmo.R;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDeviceDialog extends AppListActivity
{
	/**
	 * OPERATION_CODE_GET_SELECTED_DEVICE and EDIT share the value 1, so an EDIT request gets the
	 * same filtering and address-returning click as a device pick.
	 */
	public final static int OPERATION_CODE_GET_SELECTED_DEVICE = 1;
	public final static int EDIT                               = 1;
	public final static int DELETE                             = 2;
	public final static int PREFER                             = 3;
	
	/**
	 * The default when the extra is missing. In this mode a click sets the preferred device or
	 * named list; every other code returns an address instead.
	 */
	private int operationCode                                  = DELETE;
	private ArrayList<Boolean> checkedStates                   = null;
	private ArrayList<HashMap<String, SoapSerializable>> deviceItems = null;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setTitle(R.string.SelectDevice);
		if (getIntent() != null)
		{
			operationCode = getIntent().getIntExtra("OperationCode",
					DELETE); // DELETE = 2;(Default);PREFER=3;EDIT=1;
		}
		
		// Without a logged-in user, the activity finishes without building any list.
		if(LocalUser.getLoggedInUser() != null)
		{
			try
			{
				LogToFile.write(Log.INFO, "SelectDeviceDialog", 
						"Create Dialog, Operation Code: " + operationCode);
				
				checkedStates = new ArrayList<Boolean>();
				ArrayList<HashMap<String, Serializable>> deviceList =

				new ArrayList<HashMap<String, Serializable>>();

				deviceItems = new ArrayList<HashMap<String, SoapSerializable>>();
				RespondingArrayList devices = LocalUser.getLoggedInUser().getDeviceList();
				for(int index = 0; index < devices.getCount(); index++)
				{	
					if(devices.elementAtIndex(index) instanceof Device)
					{
						Device device = (Device)devices.elementAtIndex(index);
						 // Code 1 drops type 7, type 4 and ONS devices, DELETE drops only type 4,
						 // and other codes drop nothing. For example, a type 4 device appears only
						 // for code 3.
						 if (device != null
								 && (operationCode != OPERATION_CODE_GET_SELECTED_DEVICE
									 || (device.getType() != 7
									     && !device.isONSDevice()
									     && device.getType() != 4))
								 && (operationCode != DELETE || device.getType() != 4))
						 {
							 // A type 7 device is hidden when any earlier Device in the full list,
							 // of any type and whether shown or not, has the same sub type. For
							 // example, index 0 (type 3, sub type 2) hides index 1 (type 7, sub
							 // type 2).
							 if(device.getType() == 7)
							 {
								 boolean showDevice = true;
								 for(int deviceIndex = 0; deviceIndex < index; deviceIndex++)
								 {
									 if(devices.elementAtIndex(deviceIndex) instanceof Device
											 && device.getSubType() == ((Device)devices.elementAtIndex(deviceIndex)).getSubType())
									 {
										 //Device of this subType already present,do not show.
										 showDevice = false;
										 break;
									 }								 
								 }
								 if(showDevice)
								 {
									 HashMap<String, SoapSerializable> item = new HashMap<String, SoapSerializable>();
									 item.put("DEVICENAME", device);
									 HashMap<String, Serializable> item1 = new HashMap<String, Serializable>();
									 item1.put("TYPE", device.getTypeIcon() + "");
									 item1.put("DEVICENAME", device.getDisplayName());
									 // A device starts checked only if it is preferred and no
									 // preferred named device list is set.
									 if (device.isPreferred() && LocalUser.getLoggedInUser().getPreferredDeviceList() == null)
									 {
										 checkedStates.add(true);
									 }
									 else
									 {
										 checkedStates.add(false);
									 }
	
									 LogToFile.write(Log.INFO, "SelectDeviceDialog", 
											 "Device Name: " + device.getDisplayName() + " Address: " + device.getAddress() + 
											 " Type: " + Integer.toString(device.getType()) + 
											 " SubType: " + Integer.toString(device.getSubType()));
									 
									 deviceItems.add(item);
									 deviceList.add(item1);
								 }
							 }
							 else
							 {	
								 // Builds the same two row maps and checked state as the type 7
								 // branch, without the sub-type check.
								 HashMap<String, SoapSerializable> item = new HashMap<String, SoapSerializable>();
								 item.put("DEVICENAME", device);
								 HashMap<String, Serializable> item1 = new HashMap<String, Serializable>();
								 item1.put("TYPE", device.getTypeIcon() + "");
								 item1.put("DEVICENAME", device.getDisplayName());
								 if (device.isPreferred()
										&& LocalUser.getLoggedInUser().getPreferredDeviceList() == null)
								 {
									 checkedStates.add(true);
								 }
								 else
								 {
									 checkedStates.add(false);
								 }
								 
								 LogToFile.write(Log.INFO, "SelectDeviceDialog", 
										 "Device Name: " + device.getDisplayName() + " Address: " + device.getAddress() + 
										 " Type: " + Integer.toString(device.getType()) + 
										 " SubType: " + Integer.toString(device.getSubType()));
								 
								 deviceItems.add(item);
								 deviceList.add(item1);
							 }
						 }
					}
					else if (devices.elementAtIndex(index) instanceof NamedDeviceList)
					{
						// Named lists are never offered when picking a device, and lists with no
						// devices are skipped.
						if(operationCode != OPERATION_CODE_GET_SELECTED_DEVICE)
						{
							int deviceCount = ((NamedDeviceList) devices.elementAtIndex(index)).getItemCount();
							LogToFile.write(Log.INFO, "SelectDeviceDialog", 
									"Device List: " + ((NamedDeviceList) devices.elementAtIndex(index)).getDisplayName() + 
									". Devices in Device List:" + deviceCount);
							if(deviceCount > 0)
							{
								 HashMap<String, SoapSerializable> item = new HashMap<String, SoapSerializable>();
								 item.put("DEVICENAME", (NamedDeviceList) devices.elementAtIndex(index));
								 HashMap<String, Serializable> item1 = new HashMap<String, Serializable>();
								 // The icon is stored as the string form of a resource id.
								 // SimpleAdapter parses that string when it binds the value to the
								 // ImageView.
								 item1.put("TYPE", R.drawable.ic_contactgroup+"");
								item1.put("DEVICENAME", ((NamedDeviceList) devices.elementAtIndex(index))
										.getDisplayName());
								// This is a reference comparison, so only the exact object held as
								// the preferred named list starts checked.
								if (LocalUser.getLoggedInUser().getPreferredDeviceList() == devices
										.elementAtIndex(index))
								{
									checkedStates.add(true);
								}
								else
								{
									checkedStates.add(false);
								}
								deviceItems.add(item);
								deviceList.add(item1);
							}	
						}
					}
				}
	
				if (deviceList.isEmpty())
				{
					LogToFile.write(Log.INFO, "SelectDeviceDialog", "No devices to display");
					finish();
				}
				else
				{	
					// Binds "DEVICENAME" to the text view and "TYPE" to the image in each row.
					ListAdapter adapter = new DeviceListAdapter(this, deviceList, R.layout.devicelist_layout,
						new String[] { "DEVICENAME", "TYPE" }, new int[] { R.id.DEVICE, R.id.ImageView01 });
					setListAdapter(adapter);
					LogToFile.write(Log.INFO, "SelectDeviceDialog", "Dialog created successfully");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "SelectDeviceDialog-OnCreate", e.getMessage());
				this.finish();
			}
		}
		else
		{
			finish();
		}
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		synchronized (v)
		{
			try
			{
				LogToFile.write(Log.INFO, "SelectDeviceDialog-onListItemClick", 
						"Position: " + Integer.toString(position));
				// Positions outside deviceItems change nothing, but the activity still finishes
				// below.
				if(position >= 0 && position < deviceItems.size())
				{
					Object object = deviceItems.get(position).get("DEVICENAME");
					if(operationCode == DELETE)
					{
						// A Device that is not preferable sets nothing, yet its radio is still
						// checked and the refresh still starts.
						if (object instanceof Device && ((Device) object).isPreferable())
						{
							LocalUser.getLoggedInUser().setPreferredDevice((Device) object);
						}
						else if (object instanceof NamedDeviceList)
						{
							LocalUser.getLoggedInUser().setPreferredNamedDeviceList((NamedDeviceList) object);
						}
						((RadioButton) v.findViewById(R.id.RadioButton01)).setChecked(true);
						Intent i = new Intent(this, RefreshActivity.class);
						LogToFile.write(Log.INFO, "SelectDeviceDialog", "Started Refresh Activity");
						startActivity(i);
					}
					else
					{
						// Any mode other than DELETE returns the device address with RESULT_OK. A
						// named list only logs a warning and sets no result.
						if(object instanceof Device)
						{
							Intent i = new Intent();
							i.putExtra("DeviceAddress", ((Device) object).getAddress());
							LogToFile.write(Log.INFO, "SelectDeviceDialog-onListItemClick", 
									"Selected Device Address: " + ((Device) object).getAddress());
							setResult(RESULT_OK, i);
						}
						else
						{
							LogToFile.write(Log.WARN, "SelectDeviceDialog-onListItemClick", 
									"Device not found");
						}
					}
				}
				// An exception before this point skips finish, so the activity stays open.
				finish();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "SelectDeviceDialog-onListItemClick", e.getMessage());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means the activity shows no options menu.
		return false;
	};

	@Override
	public void onStop()
	{
		super.onStop();
		finish();
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
			
	private class DeviceListAdapter extends SimpleAdapter
	{
		public DeviceListAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
		{
			super(context, data, resource, from, to);
		}

		/**
		 * Returns the position itself instead of the row map, so callers of getItem receive the
		 * index.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean isEnabled(int position)
		{
			// Falls back to false, making the row unclickable, if the base check throws.
			boolean ret = false;
			try
			{
				ret = super.isEnabled(position);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			boolean ret = false;
			try
			{
				ret = super.areAllItemsEnabled();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return ret;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = null;
			try
			{

				v = super.getView(position, convertView, parent);
			}
			catch (Exception e)
			{
				// When the base view fails, the convert view (which may be null) is returned
				// without any radio state applied.
				v = convertView;
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "SelectDeviceDialog-getView", e.getMessage());
				return v;
			}
			try
			{

				// reflect the stored checked state of each list item
				if (position < checkedStates.size())
				{
					if (v != null)
					{
						if (checkedStates.get(position))
						{
							((RadioButton) v.findViewById(R.id.RadioButton01)).setChecked(true);
						}
						else
						{
							((RadioButton) v.findViewById(R.id.RadioButton01)).setChecked(false);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				LogToFile.write(Log.ERROR, "SelectDeviceDialog-getView", e.getMessage());
			}
			return v;
		}
	}
}
