/*
 * Records the actual outcome of a conference: actual start and end times as strings, the actual
 * number of participants and a vector of participant objects. It is a data holder with no typed
 * accessors, so values go through the base class by property name. It can be built empty or from
 * base64 data.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ConferenceState extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance() { return new ConferenceState(); }        
    }
    private static final SoapSerializableDescriptor[] descriptors =
    {
            new SoapSerializableDescriptor(
                    16407,
                    0,
                    new SoapPropertyInfo[]
                    {
                            new SoapPropertyInfo("actualStartTimeInUTC", PropertyInfo.STRING_CLASS, 0),
                            new SoapPropertyInfo("actualEndTimeInUTC", PropertyInfo.STRING_CLASS, 1),
                            new SoapPropertyInfo("actualNumberOfParticipants", PropertyInfo.INTEGER_CLASS, 2),
                            new SoapPropertyInfo("actualParticipants", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 3),                           
                            
                    }),
    };

    @Override
    public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

    public ConferenceState()
    {
        super();
    }

    public ConferenceState(String base64, int length)
    {
        super();
        // The properties are filled from the base64 data before the object is returned.
        this.setBinary64(base64, length);
    }

}
