/*
 * EventContainer carries one event's id, data and index under descriptor 36869 so that events can
 * be serialized without knowing their subclass. setEvent copies those three values out of any
 * Event. getEvent does the reverse: it creates an instance from the stored id, then fills it
 * through setData and setEventIndex. Binary supplies empty containers for decoding, and the base64
 * constructor decodes a serialized one.
 */
package com.jalnoren.osmc.webservice.osmc;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

/*
 *  This structure holds the binary data for an event.
 */
public class EventContainer extends SoapSerializable
{
	static private final SoapSerializableDescriptor descriptors[];
	
	static {
		// The descriptorVersion entry at position 1 has no accessor in this class.
		descriptors = new SoapSerializableDescriptor[] 
		{
			new SoapSerializableDescriptor(
					36869, 0,
					new SoapPropertyInfo[] 
						{ 
							new SoapPropertyInfo("eventId", PropertyInfo.INTEGER_CLASS, 0),
							new SoapPropertyInfo("descriptorVersion", PropertyInfo.INTEGER_CLASS, 1),
							new SoapPropertyInfo("data", byte[].class, 2),
							new SoapPropertyInfo("eventIndex", PropertyInfo.INTEGER_CLASS, 3) 
						}
					)
		};
	}
	
	public static class Binary extends SoapSerializableBinary
	{
		@Override 
		public SoapSerializable createInstance() 
		{
			return new EventContainer();
		}
	};
	
	@Override
	public SoapSerializableDescriptor getDescriptor(int index) {
		return descriptors[index];
	}
	
	public void setEvent(Event event)
	{
		// The id and index are copied first and the data after them, so they match the Event
		// getters exactly.
		setEventId(event.getEventId());
		setData(event.getData());
		setEventIndex(event.getEventIndex());
	}
	
	public Event getEvent() 
	{
		// getSerializableInstance is passed the stored event id and 0, and a non-null result that
		// is not an Event makes this cast throw ClassCastException.
		Event state = (Event) getSerializableInstance(getEventId(),0);
		
		if (state != null)
		{
			// The subclass parses the bytes itself, and the index is copied separately because
			// setData does not take it.
			state.setData(getEventId(), getData());
			state.setEventIndex(getEventIndex());
		}
		else
		{
			state = null;
		}
		
		return state;
	}
	
	public EventContainer() {}
	
	public EventContainer(String base64, int descriptor)
	{
		super.setBinary64(base64, descriptor);
	}
	
	private void setEventId(int eventId)
	{
		this.setPropertyByName("eventId",eventId);
	}
	
	private int getEventId()
	{
		// Returns 0 when unset, the same default Event.getEventId uses.
		return this.getIntPropertyByNameNE("eventId",0);
	}
	
	private void setEventIndex(int eventIndex)
	{
		setPropertyByName("eventIndex",eventIndex);
	}
	
	private int getEventIndex()
	{
		// Returns -1 when unset, which matches Event.getEventIndex.
		return getIntPropertyByNameNE("eventIndex",-1);
	}
	
	private void setData(byte[] data)
	{
		setPropertyByName("data", data);
	}
	
	private byte[] getData()
	{
		return getByteArrayPropertyByName("data");
	}
}
