/*
 * Event keeps its id, raw data and index in the inherited descriptor-backed properties under type
 * code 36870. Subclasses must implement setData to fill themselves from an id and a byte array.
 * EventContainer calls setData on a freshly created instance when it decodes an event. The sub id
 * and the properties map are plain fields that no descriptor entry lists.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Hashtable;

import org.ksoap2unify.serialization.PropertyInfo;

/*
 * Base class for events. Subclasses fill themselves from the event id and the raw data in setData.
 */
public abstract class Event extends SoapSerializable 
{
	/**
	 * This map is separate from the values stored through setPropertyByName, and getEventProperty
	 * reads only this map, so an absent name yields null.
	 */
	protected final Hashtable properties = new Hashtable();
	
	static private final SoapSerializableDescriptor descriptors[];
	
	static {
		descriptors = new SoapSerializableDescriptor[] 
		{
			new SoapSerializableDescriptor(
					36870, 0,
					new SoapPropertyInfo[] 
						{ 
							new SoapPropertyInfo("eventId", PropertyInfo.INTEGER_CLASS, 0),
							new SoapPropertyInfo("data", byte[].class, 1),
							new SoapPropertyInfo("eventIndex", PropertyInfo.INTEGER_CLASS, 2) 
						}
					)
		};
	}
	
	/**
	 * The sub id has no descriptor entry, so it sits outside the listed eventId, data and
	 * eventIndex properties, and it starts at 0.
	 */
	private int eventSubId = 0;
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) {
		return descriptors[index];
	}
	
	public Object getEventProperty(String name) 
	{
		return properties.get(name);
	}
	
	/*
	 * event id
	 */
	protected void setEventId(int eventId)
	{
		this.setPropertyByName("eventId", eventId);
	}
	
	public int getEventId()
	{
		// Returns 0 when no eventId has been set or decoded.
		return this.getIntPropertyByNameNE("eventId", 0);
	}
	
	/*
	 * event subid
	 */
	protected void setEventSubId(int eventId)
	{
		eventSubId = eventId;
	}
	
	public int getEventSubId()
	{
		return eventSubId;
	}
	
	/*
	 * Event data
	 */
	public byte[] getData() 
	{
		return getByteArrayPropertyByName("data");
	}
	
	/*
	 * Event index
	 */
	public void setEventIndex(int index)
	{
		setPropertyByName("eventIndex",index);
	}
	
	public int getEventIndex()
	{
		// Returns -1 when no index has been set, so -1 means the event has no index.
		return getIntPropertyByNameNE("eventIndex",-1);
	}
	
	/**
	 * Each subclass decides how to store the bytes for the given id, as LogoutEvent does.
	 */
	public abstract void setData(int eventid, byte[] data) ;
}
