/*
 * Holds a conference's descriptive settings as fifteen SOAP properties, among them title, creator,
 * start time, duration, lock state, vccType and recurrence, with typed getters and setters for
 * some of them. Each accessor reads or writes its property by name through the base class, so the
 * names must match the descriptor exactly. Two list properties are wrapped. setMessage turns an
 * int array into a vector. resourceURL is stored as a vector but written and read as a single
 * string, its first element.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;

import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class ConferenceAttribute extends SoapSerializable
{
    public static class Binary extends SoapSerializableBinary
    {
        public SoapSerializable createInstance() { return new ConferenceAttribute(); }        
    }
    private static final SoapSerializableDescriptor[] descriptors =
    {
            new SoapSerializableDescriptor(
                    16406,
                    0,
                    new SoapPropertyInfo[]
                    {
                            new SoapPropertyInfo("description", PropertyInfo.STRING_CLASS, 0),
                            new SoapPropertyInfo("adhoc", PropertyInfo.BOOLEAN_CLASS, 1),
                            new SoapPropertyInfo("title", PropertyInfo.STRING_CLASS, 2),
                            new SoapPropertyInfo("creator", PropertyInfo.STRING_CLASS, 3),
                            new SoapPropertyInfo("leaderActivationEnabled", PropertyInfo.BOOLEAN_CLASS, 4),                           
                            new SoapPropertyInfo("startTimeInUTC", PropertyInfo.STRING_CLASS, 5),                           
                            new SoapPropertyInfo("duration", PropertyInfo.INTEGER_CLASS, 6),
                            new SoapPropertyInfo("count", PropertyInfo.INTEGER_CLASS, 7),
                            new SoapPropertyInfo("isLocked", PropertyInfo.BOOLEAN_CLASS, 8),
                            new SoapPropertyInfo("sourceId", PropertyInfo.STRING_CLASS, 9),
                            new SoapPropertyInfo("message", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.INTEGER_CLASS), 10),
                            new SoapPropertyInfo("resourceURL", PropertyInfo.VECTOR_CLASS, new PropertyInfo(PropertyInfo.STRING_CLASS), 11),
                            new SoapPropertyInfo("vccType", PropertyInfo.INTEGER_CLASS, 12), 
                            new SoapPropertyInfo("repeatType", SoapSerializable.class , 13),
                            new SoapPropertyInfo("preventEmailNotification", PropertyInfo.BOOLEAN_CLASS , 14)
                            

                    }),
    };

    @Override
    public SoapSerializableDescriptor getDescriptor(int index) { return descriptors[index]; }

    public ConferenceAttribute()
    {
        super();
    }

    public ConferenceAttribute(String base64, int length)
    {
        super();
        this.setBinary64(base64, length);
    }

    public void setAdhoc(boolean adhoc)
    {
        setPropertyByName("adhoc",adhoc);
    }
    public boolean isAdhoc()
    {
      // Reads the adhoc flag through the base class's NE boolean getter, which takes no fallback
      // argument here.
      return this.getBooleanPropertyByNameNE("adhoc");
    }  
    public void setStartTimeInUTC(String startTimeInUTC)
    {
        setPropertyByName("startTimeInUTC",startTimeInUTC);
    }

    public String getStartTimeInUTC()
    {
      return this.getStringPropertyByName("startTimeInUTC");
    }    
    public void setTitle(String title)
    {
        setPropertyByName("title",title);
    }    
    public String getTitle()
    {
      return this.getStringPropertyByName("title");
    }   
    public void setDescription(String description)
    {
        setPropertyByName("description",description);
    }    
    public String getDescription()
    { return this.getStringPropertyByName("description"); }

    public void setCreator(String creator){
        setPropertyByName("creator", creator);
    }

    public String getCreator(){
        return this.getStringPropertyByName("creator");
    }

    public void setLeaderActivationEnabled(boolean leaderActivation){
        setPropertyByName("leaderActivationEnabled", leaderActivation);
    }

   public boolean isLeaderActivationEnabled(){
       return this.getBooleanPropertyByNameNE("leaderActivationEnabled");
   }
    
   public int getVccType()
   {
     // 0 is passed as the fallback value for vccType.
     return getIntPropertyByNameNE("vccType", 0);
   }
   
    public void setMessage(int[] messages)
    {
        // Each int is autoboxed to an Integer as it is added. A null array throws
        // NullPointerException in the loop, while an empty array stores an empty vector.
        Vector messageVector = new Vector();
        for (int message : messages)
        {
            messageVector.addElement(message);
            
        }
        this.setMessageVector(messageVector);
    }
    /**
     * Private, so callers outside this class can set messages only as an int array.
     */
    private void setMessageVector(Vector message)
    {
        setPropertyByName("message", message);
    }
    public Vector getMessage()
    {
      return this.getVectorPropertyByName("message");
    }    
    public void setResourceURL(String url){
        // Any previous URLs are replaced by a one-element vector. A null url still yields a
        // one-element vector holding null, which getResourceURL reads back as null.
        Vector urlVector = new Vector();
        urlVector.addElement(url);
        setPropertyByName("resourceURL", urlVector);
    }
    
    public String getResourceURL()
    {
        Vector urlVector = this.getVectorPropertyByName("resourceURL");
        // A null or empty vector returns null instead of failing on elementAt(0).
        if (urlVector == null || urlVector.isEmpty())
        {
            return null;
        }
        // Only the first element is returned, so further URLs in the vector are ignored. For
        // example, a vector holding "a" and "b" yields "a". Non-string elements are turned into
        // text with toString.
        Object url = urlVector.elementAt(0);
        return url == null ? null : url.toString();
    }
}
