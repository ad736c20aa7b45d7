/*
 * Wraps a conference id in a protostuff message whose class doubles as its schema, so encoding,
 * decoding and the data live together. Writing goes through writeTo, which demands the id and puts
 * it in field 1. Reading goes through mergeFrom, which loops over field numbers until 0. Java
 * serialization reuses that schema through GraphIOUtil with a length prefix, and equality and
 * hashing depend only on the id.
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

public final class UnmuteConference
    implements Message<UnmuteConference>, Schema<UnmuteConference>, Externalizable
{

    public static Schema<UnmuteConference> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UnmuteConference getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned as the schema by getSchema and cachedSchema; since every schema method works on its
     * message argument, one instance is enough for all messages.
     */
    static final UnmuteConference DEFAULT_INSTANCE = new UnmuteConference();

    private String conferenceId;

    public UnmuteConference()
    {
        
    }

    public UnmuteConference(String conferenceId)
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

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads into the existing object, so earlier values stay unless field 1 appears in the
        // stream.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UnmuteConference> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UnmuteConference newMessage()
    {
        return new UnmuteConference();
    }

    public Class<UnmuteConference> typeClass()
    {
        return UnmuteConference.class;
    }

    public String messageName()
    {
        return UnmuteConference.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UnmuteConference.class.getName();
    }

    public boolean isInitialized(UnmuteConference message)
    {
        // A null id makes the message uninitialized, the same case in which writeTo throws.
        return message.conferenceId != null;
    }

    public void mergeFrom(Input input, UnmuteConference message) throws IOException
    {
        // The loop only exits when readFieldNumber yields 0; a later field 1 replaces an earlier
        // one.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.conferenceId = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, UnmuteConference message) throws IOException
    {
        // Required field: writing without an id throws UninitializedMessageException before
        // anything is output.
        if(message.conferenceId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.conferenceId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "conferenceId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for names not in the map, matching the end marker used by mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("conferenceId", 1);
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        if (this == obj)
            b = true;
        else if (obj != null && obj instanceof UnmuteConference ) {
            UnmuteConference that = (UnmuteConference)obj;

            // Two null ids count as equal: !(true ^ true) is true, while one null and one set
            // yields false.
            if ((this.conferenceId != null && that.conferenceId != null) ? this.conferenceId.equals(that.conferenceId) :  !(this.conferenceId == null ^ that.conferenceId == null))
                b = true;
            else
                b = false;

        }
        return b;
    }


    @Override
    public int hashCode() {
        // 13 XORed with the id's hash, or just 13 when the id is null.
        int hashCode = 13;

        if (this.conferenceId != null) 
            hashCode = hashCode ^ this.conferenceId.hashCode();

        return hashCode;
    }
       
}
