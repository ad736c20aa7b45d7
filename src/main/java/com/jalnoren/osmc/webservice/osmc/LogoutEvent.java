/*
 * LogoutEvent is an Event subclass with id 36871 that stores its data bytes unchanged.
 */
package com.jalnoren.osmc.webservice.osmc;

public class LogoutEvent extends Event 
{

	public LogoutEvent() 
	{
		setEventId(36871);
	}
	
	@Override
	public void setData(int eventid, byte[] data) 
	{
		setEventId(eventid);
		setPropertyByName("data", data);
	}
}
