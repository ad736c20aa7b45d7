/*
 * Holds a rules user as a SOAP-serializable object with two string properties, a user id and a
 * user UID, declared in a one-entry descriptor table. Typed accessors exist only for the user id,
 * and the nested Binary class supplies empty instances.
 */
package com.jalnoren.osmc.webservice.rule;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

public class RulesUser extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(32769, 0, 
			new SoapPropertyInfo[]{
				new SoapPropertyInfo("userId",		SoapPropertyInfo.STRING_CLASS,  0),
				new SoapPropertyInfo("userUID",		SoapPropertyInfo.STRING_CLASS,  1)
			})
	};
	
	/*
	 * get description of the object
	 */
	@Override
	public SoapSerializableDescriptor getDescriptor(int propertyListIndex)
	{
		// Only index 0 exists in the table; any other index throws ArrayIndexOutOfBoundsException.
		return description[propertyListIndex];
	}

	public static class Binary extends SoapSerializableBinary
	{
		@Override
		protected SoapSerializable createInstance()
		{
			return new RulesUser();
		}
	}
	
	public void setUserId(String userId)
	{
		setPropertyByName("userId", userId);
	}
	
	public String getUserId()
	{
		return (String)getStringPropertyByName("userId");
	}
}
