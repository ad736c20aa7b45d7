/*
 * Holds a named group of devices received as a SOAP object (id, name and a vector of devices) and
 * exposes it as a UI list group. initializeItemList copies the devices vector into the items list
 * and links each Device back to this group. The expanded flag and the expander rectangle are plain
 * UI fields kept beside the serialized properties. getItemCount reads the serialized devices
 * vector while getItemEnumerator walks items, so the two agree only after initializeItemList has
 * run on the current devices.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.ILocalization;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class NamedDeviceList extends SoapSerializable implements IListGroup
{
	public static class Binary extends SoapSerializableBinary
	{
		public SoapSerializable createInstance() { return new NamedDeviceList(); }    		
	}

	private static final SoapSerializableDescriptor[] descriptors =
	{
		new SoapSerializableDescriptor(
			20534,
			0,
			new SoapPropertyInfo[]
			{
				new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("name", PropertyInfo.STRING_CLASS, 1),
				new SoapPropertyInfo("devices", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 2),
			}),
	};

	@Override
	public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

	public Enumeration getItemEnumerator() { return items.getEnumerator(); }
	/**
	 * @see com.jalnoren.ui.IListGroup#getItemCount()
	 */
	public int getItemCount()
	{
		Vector list = getDevices();
		// A missing devices vector counts as zero items rather than failing.
		return list != null ? list.size() : 0;
	}

	private RespondingArrayList items = new RespondingArrayList();

	public void setItems(RespondingArrayList items) { this.items = items; }
	/**
	 * @see com.jalnoren.ui.IListGroup#getItems()
	 */
	public RespondingArrayList getItems() { return items; }

	public void initializeItemList()
	{
		items.beginUpdate();

		// Clearing first means items holds only what the following updateItems call supplies, not
		// devices from an earlier call.
		items.clear();

		// Devices are gathered into a separate vector so updateItems receives them all in one
		// call, using Device's matcher.
		Vector addList = new Vector();

		Vector devices = getDevices();
		if (devices != null)
		{
			for (int i = 0, length = devices.size(); i < length; i++)
			{
				Device device = (Device)devices.elementAt(i);
				addList.addElement(device);
				// The back-reference is set on every device, including ones already present before
				// this call.
				device.setNamedDeviceList(this);
			}
		}

		items.updateItems(addList, Device.getMatcher(), null);

		items.endUpdate();
	}

	/**
	 * Starts expanded; only setExpanded changes it, and it is not among the serialized properties.
	 */
	private boolean expanded = true;

	public boolean isExpanded() { return expanded; }
	public void setExpanded(boolean expanded) { this.expanded = expanded; }

	private Rectangle expanderRectangle;

	/**
	 * @see com.jalnoren.ui.IListGroup#getExpanderRectangle()
	 */
	public Rectangle getExpanderRectangle() { return expanderRectangle; }
	public void setExpanderRectangle(Rectangle expanderRectangle) { this.expanderRectangle = expanderRectangle; }

	public String getId() { return getStringPropertyByName("id"); }

	public String getName() { return getStringPropertyByName("name"); }
	/**
	 * Returns the name which is to be displayed in UIs. 
	 * @return Returns the name which is to be displayed in UIs.
	 */
	public String getDisplayName() { return getName(); }

	/**
	 * The stored name is the lookup key for localization; a null localization throws
	 * NullPointerException.
	 */
	public String getLocalizedName(ILocalization localization) { return localization.getLocalized(getName()); }

	public Vector getDevices() { return getVectorPropertyByName("devices"); }
}
