/*
 * Describes a conference repeat rule as nine SOAP properties: a repeatType code,
 * afterMeetingNumber, a dayInWeek vector of integers, an expirationDate string, and integer
 * dayInMonth, weekInMonth, monthInYear, dayInYear and interval values. It has no typed accessors,
 * so values go through the base class by property name. It can be built empty or from base64 data.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import org.ksoap2unify.serialization.PropertyInfo;

public class ConferenceAttributeRepeat extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance() { return new ConferenceAttributeRepeat(); }        
    }
    private static final SoapSerializableDescriptor[] descriptors =
    {
            new SoapSerializableDescriptor(
                    16421,
                    0,
                    new SoapPropertyInfo[]
                    {
                            new SoapPropertyInfo("repeatType", PropertyInfo.INTEGER_CLASS, 0),
                            new SoapPropertyInfo("afterMeetingNumber", PropertyInfo.LONG_CLASS, 1),
                            new SoapPropertyInfo("dayInWeek", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 2),                           
                            new SoapPropertyInfo("expirationDate", PropertyInfo.STRING_CLASS, 3),                           
                            new SoapPropertyInfo("dayInMonth", PropertyInfo.INTEGER_CLASS, 4),
                            new SoapPropertyInfo("weekInMonth", PropertyInfo.INTEGER_CLASS, 5),
                            new SoapPropertyInfo("monthInYear", PropertyInfo.INTEGER_CLASS, 6),
                            new SoapPropertyInfo("dayInYear", PropertyInfo.INTEGER_CLASS, 7),
                            new SoapPropertyInfo("interval", PropertyInfo.INTEGER_CLASS, 8),                      
                    }),
    };

    @Override
    public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

    public ConferenceAttributeRepeat()
    {
        super();
    }

    public ConferenceAttributeRepeat(String base64, int length)
    {
        super();
        // The properties are filled from the base64 data before the constructor returns.
        this.setBinary64(base64, length);
    }

}
