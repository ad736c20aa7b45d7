/*
 * Holds a user's device list as a SOAP-serializable object: the devices, the named device lists,
 * the preferred named list id and a preferred target. The two list getters accept either a Vector
 * or a single bare element and return a Vector or null, so callers see one shape. getMatcher and
 * getComparer build new helpers on every call and work over mixed Device and NamedDeviceList
 * entries. Device.getComparer delegates here.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class DeviceList extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20518, 0, 
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("devList", 	 					PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 0),
				new SoapPropertyInfo("userId", 	 						SoapSerializable.class, 					   						 1),
				new SoapPropertyInfo("namedDeviceLists", 	 			PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 2),
				new SoapPropertyInfo("preferredNamedDeviceListId", 		PropertyInfo.STRING_CLASS,													 3),
				new SoapPropertyInfo("preferredTarget", 	 			SoapSerializable.class, 					   						 4)
			})
	};
	
	/*
	 * get description of the object
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int propertyListIndex) {
		// Only index 0 exists in the table; any other index throws ArrayIndexOutOfBoundsException.
		return description[propertyListIndex];
	}

	public DeviceList()
	{
	}
	
	public DeviceList(String deviceList, int version)
	{
		setBinary64(deviceList, version);
	}

	public static IMatcher getMatcher()
	{
		// A new matcher is built on every call, unlike the cached one in Device.
		return new IMatcher()
		{
			@Override
			public boolean match(Object a, Object b)
			{
				// Mixed kinds, and anything that is neither a Device nor a NamedDeviceList, never
				// match.
				boolean result = false;
				if (a instanceof Device)
				{
					if (b instanceof Device)
					{
						String aId = ((Device)a).getId();
						String bId = ((Device)b).getId();
						// Ids compare case-sensitively; two null ids match, and one null id does
						// not.
						result = (aId != null && bId != null) ? aId.equals(bId) : aId == bId;
					}
				} else if (a instanceof NamedDeviceList && b instanceof NamedDeviceList)
				{
					String aId = ((NamedDeviceList)a).getId();
					String bId = ((NamedDeviceList)b).getId();
					result = (aId != null && bId != null) ? aId.equals(bId) : aId == bId;
				}
				return result;
			}
		};
	}

	/**
	 * Devices sort before named device lists. Among devices the order is AutoPilot, then ONS, then
	 * other NorriLio, then display name. Anything else compares by case-sensitive display name,
	 * or 0 when either text is null.
	 */
	public static IComparer getComparer()
	{
		return new IComparer()
		{
			@Override
			public boolean equals(Object a, Object b)
			{
				return this.compare(a, b) == 0;
			}

			@Override
			public int compare(Object a, Object b)
			{
				String aText = null;
				String bText = null;
				Device aDevice = null;
				Device bDevice = null;
				if (a instanceof Device)
				{
					// A device against a named list is decided here, before any display name is
					// read.
					if (b instanceof NamedDeviceList)
						return -1;
					aDevice = (Device)a;
					aText = aDevice.getDisplayName();
				} else if (a instanceof NamedDeviceList)
				{
					if (b instanceof Device)
						return 1;
					aText = ((NamedDeviceList)a).getDisplayName();
				}
				if (b instanceof Device)
				{
					bDevice = (Device)b;
					bText = bDevice.getDisplayName();
				} else if (b instanceof NamedDeviceList)
				{
					bText = ((NamedDeviceList)b).getDisplayName();
				}
				// The tie-breakers run only when both sides are devices. For example, an ONS
				// device against a non-ONS NorriLio Mobile device: neither is AutoPilot and the
				// first is ONS, so the result is -1 and the ONS device sorts first.
				if (aDevice != null && bDevice != null)
				{
					if (aDevice.isOsmoAutoPilot() && !bDevice.isOsmoAutoPilot()) return -1;
					if (bDevice.isOsmoAutoPilot() && !aDevice.isOsmoAutoPilot()) return 1;
					
					if (aDevice.isONSDevice() && !bDevice.isONSDevice()) return -1;
					if (bDevice.isONSDevice() && !aDevice.isONSDevice()) return 1;
					
					if (aDevice.getType() == Device.DeviceType.NorriLio && bDevice.getType() != Device.DeviceType.NorriLio) return -1;
					if (bDevice.getType() == Device.DeviceType.NorriLio && aDevice.getType() != Device.DeviceType.NorriLio) return 1;
				}
				// Plain String.compareTo, so "Zed" sorts before "alpha"; a missing name on either
				// side makes the pair compare as 0.
				return aText != null && bText != null ? aText.compareTo(bText) : 0;
			}
		};
	}
	
	public Vector getDeviceList()
	{
		Object value = getPropertyByName("devList");
		Vector result = null;
		// A Vector is returned as stored; a lone Device is wrapped in a new one-element Vector; an
		// absent or other value gives null, so callers must check for it.
		if (value instanceof Vector)
		{
			result = (Vector)value;
		} else if (value instanceof Device)
		{
			result = new Vector(1);
			result.addElement(value);
		}
		return result;
	}

	public Vector getNamedDeviceLists()
	{
		Object value = getPropertyByName("namedDeviceLists");
		Vector result = null;
		// Same normalization as getDeviceList, here for NamedDeviceList entries.
		if (value instanceof Vector)
		{
			result = (Vector)value;
		} else if (value instanceof NamedDeviceList)
		{
			result = new Vector(1);
			result.addElement(value);
		}
		return result;
	}

	public String getPreferredNamedDeviceListId()
	{
		return (String)getStringPropertyByName("preferredNamedDeviceListId");
	}

	public Target getPreferredTarget()
	{
		Object value = getPropertyByName("preferredTarget");
		Target result = null;
		// Any value that is not a Target, including an absent one, gives null.
		if (value instanceof Target) result = (Target)value;
		return result;
	}

	public static class Binary extends SoapSerializableBinary
	{
		@Override
		public SoapSerializable createInstance()
		{
			return new DeviceList();
		}
	}
}
