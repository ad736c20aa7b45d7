/*
 * Carries one conference id as a protostuff message that is also its own schema, so a single class
 * both holds the data and knows how to encode and decode it. writeTo emits the id as field 1 and
 * refuses to write without it. mergeFrom reads tagged fields until the end marker. Java
 * serialization goes through the same schema via GraphIOUtil in a length-delimited frame, and
 * equals and hashCode look only at the id.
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

public final class UnlockConference
    implements Message<UnlockConference>, Schema<UnlockConference>, Externalizable
{

    public static Schema<UnlockConference> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UnlockConference getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared object behind getSchema, getDefaultInstance and cachedSchema; the schema methods act
     * only on the message passed to them, so one instance can serve every message.
     */
    static final UnlockConference DEFAULT_INSTANCE = new UnlockConference();

    private String conferenceId;

    public UnlockConference()
    {
        
    }

    public UnlockConference(String conferenceId)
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
        // Merges into this object, so an id already set survives unless the stream carries field
        // 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UnlockConference> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UnlockConference newMessage()
    {
        return new UnlockConference();
    }

    public Class<UnlockConference> typeClass()
    {
        return UnlockConference.class;
    }

    public String messageName()
    {
        return UnlockConference.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UnlockConference.class.getName();
    }

    public boolean isInitialized(UnlockConference message)
    {
        // Same test writeTo enforces: a message without an id cannot be written.
        return message.conferenceId != null;
    }

    public void mergeFrom(Input input, UnlockConference message) throws IOException
    {
        // Number 0 ends the input; a repeated field 1 overwrites the earlier value, and any other
        // number is passed to handleUnknownField.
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


    public void writeTo(Output output, UnlockConference message) throws IOException
    {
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
        // Unknown names map to 0, the number mergeFrom treats as end of input, so it never clashes
        // with a real field.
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
        else if (obj != null && obj instanceof UnlockConference ) {
            UnlockConference that = (UnlockConference)obj;

            // Both set compares the strings; otherwise equal only if both are null, e.g. null
            // against "a" gives !(true ^ false), which is false.
            if ((this.conferenceId != null && that.conferenceId != null) ? this.conferenceId.equals(that.conferenceId) :  !(this.conferenceId == null ^ that.conferenceId == null))
                b = true;
            else
                b = false;

        }
        return b;
    }


    @Override
    public int hashCode() {
        // With no id the result is 13; equal ids give equal hashes, which keeps this in step with
        // equals.
        int hashCode = 13;

        if (this.conferenceId != null) 
            hashCode = hashCode ^ this.conferenceId.hashCode();

        return hashCode;
    }
       
    
}
