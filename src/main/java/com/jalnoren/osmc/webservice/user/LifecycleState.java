/*
 * Defines a SOAP-serializable value with one integer property, stateCode, described by a single
 * descriptor. The nested Binary factory supplies fresh empty instances through the private
 * constructor.
 */
package com.jalnoren.osmc.webservice.user;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class LifecycleState extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance() { return new LifecycleState(); }    		
    }
    
    /**
     * Only descriptor index 0 exists, and getDescriptor indexes this array directly, so any other
     * index throws ArrayIndexOutOfBoundsException.
     */
    private static final SoapSerializableDescriptor[] descriptors =
    {
    	new SoapSerializableDescriptor(
    		20533,
    		0,
    		new SoapPropertyInfo[]
    		{
    			new SoapPropertyInfo("stateCode", PropertyInfo.INTEGER_CLASS, 0),
    		}),
    };

    @Override
    public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

    /**
     * Private, so code outside this class gets instances through Binary.createInstance.
     */
    private LifecycleState()
    {
    	super();
    }
    
}
