/*
 * Holds a finder context whose single property, workingDomainId, is an object value, and it can be
 * built empty or filled from base64 text with a version.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class FinderContext64 extends SoapSerializable
{
	private static final SoapSerializableDescriptor[] description = {
		new SoapSerializableDescriptor(20528, 0, 
    		new SoapPropertyInfo[]{
				new SoapPropertyInfo("workingDomainId", PropertyInfo.OBJECT_CLASS, new PropertyInfo(SoapSerializable.class),					0)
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

	public FinderContext64()
	{
	}

	public FinderContext64(String finderContext64, int version)
	{
		super.setBinary64(finderContext64, version);
	}
}
