/*
 * Carries a required conference id, an optional renewPin flag and a list of locale strings,
 * encoded with protostuff by the class acting as its own schema. One shared default instance
 * serves as the schema and works only on message arguments. mergeFrom fills fields 1 to 3 as they
 * arrive, writeTo emits them in field order, and Java serialization routes through both as
 * length-prefixed graph data.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;
import io.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * gets the mail content of a conference
 */
public final class GetMailContent implements Externalizable, Message<GetMailContent>, Schema<GetMailContent>
{

    public static Schema<GetMailContent> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetMailContent getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance; all three of its fields start null.
     */
    static final GetMailContent DEFAULT_INSTANCE = new GetMailContent();

    private String conferenceId;
    /**
     * Null means unset: writeTo skips field 2, and mergeFrom leaves it null unless the input
     * carries it.
     */
    private Boolean renewPin;
    /**
     * Repeated field 3. It stays null until a locale is read or a list is set, and the getter
     * returns this same list, not a copy.
     */
    private List<String> locales;

    public GetMailContent()
    {
        
    }

    /**
     * Sets only the required field; renewPin and locales stay null.
     */
    public GetMailContent(
        String conferenceId
    )
    {
        this.conferenceId = conferenceId;
    }

    // getters and setters

    // conferenceId

    public String getConferenceId()
    {
        return conferenceId;
    }


    public void setConferenceId(String conferenceId)
    {
        this.conferenceId = conferenceId;
    }

    // renewPin

    public Boolean getRenewPin()
    {
        return renewPin;
    }


    public void setRenewPin(Boolean renewPin)
    {
        this.renewPin = renewPin;
    }

    // locales

    public List<String> getLocalesList()
    {
        return locales;
    }


    public void setLocalesList(List<String> locales)
    {
        this.locales = locales;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetMailContent> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetMailContent newMessage()
    {
        return new GetMailContent();
    }

    public Class<GetMailContent> typeClass()
    {
        return GetMailContent.class;
    }

    public String messageName()
    {
        return GetMailContent.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetMailContent.class.getName();
    }

    public boolean isInitialized(GetMailContent message)
    {
        // Only the conference id is required; renewPin and locales may be absent.
        return
            message.conferenceId != null;
    }

    public void mergeFrom(Input input, GetMailContent message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.conferenceId = input.readString();
                    break;
                case 2:
                    message.renewPin = input.readBool();
                    break;
                case 3:
                    // The list is created on the first locale, and each further field 3 appends to
                    // it. Merging two inputs with one locale each therefore leaves a list of two.
                    if(message.locales == null)
                        message.locales = new ArrayList<String>();
                    message.locales.add(input.readString());
                    break;
                default:
                    // Numbers outside 1 to 3 are handed to the input instead of failing the read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, GetMailContent message) throws IOException
    {
        if(message.conferenceId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.conferenceId, false);

        // The Boolean is unboxed only after the null check.
        if(message.renewPin != null)
            output.writeBool(2, message.renewPin, false);

        if(message.locales != null)
        {
            for(String locales : message.locales)
            {
                // Null entries are skipped. A list of "de", null, "en" writes two entries and
                // reads back as a two-element list that is not equal to the original.
                if(locales != null)
                    output.writeString(3, locales, true);
            }
        }
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof GetMailContent))
            return false;
        GetMailContent other = (GetMailContent)obj;
        return (conferenceId == null ? other.conferenceId == null : conferenceId.equals(other.conferenceId))
            && (renewPin == null ? other.renewPin == null : renewPin.equals(other.renewPin))
            && (locales == null ? other.locales == null : locales.equals(other.locales));
    }

    public int hashCode()
    {
        int hash = 13;
        if(conferenceId != null)
            hash ^= conferenceId.hashCode();
        if(renewPin != null)
            hash ^= renewPin.hashCode();
        // The list's hash is XORed in as well, so list order and contents affect the result; with
        // all three fields null the hash is 13.
        if(locales != null)
            hash ^= locales.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "conferenceId";
            case 2: return "renewPin";
            case 3: return "locales";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("conferenceId", 1);
        __fieldMap.put("renewPin", 2);
        __fieldMap.put("locales", 3);
    }
    
}
