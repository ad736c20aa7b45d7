/*
 * Holds one required call id and serializes it with protostuff, with the class serving as message
 * and schema at once. Its shared default instance is the schema, whose methods act only on the
 * message argument. readExternal and writeExternal send Java serialization through the same
 * methods as length-prefixed graph data.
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

/**
 * hold a call
 */
public final class HoldCall implements Externalizable, Message<HoldCall>, Schema<HoldCall>
{

    public static Schema<HoldCall> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static HoldCall getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The object every schema accessor returns; its call id is null from the start.
     */
    static final HoldCall DEFAULT_INSTANCE = new HoldCall();

    private String callId;

    public HoldCall()
    {
        
    }

    public HoldCall(
        String callId
    )
    {
        this.callId = callId;
    }

    // getters and setters

    // callId

    public String getCallId()
    {
        return callId;
    }


    public void setCallId(String callId)
    {
        this.callId = callId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this very object, since it is passed as both message and schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<HoldCall> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public HoldCall newMessage()
    {
        return new HoldCall();
    }

    public Class<HoldCall> typeClass()
    {
        return HoldCall.class;
    }

    public String messageName()
    {
        return HoldCall.class.getSimpleName();
    }

    public String messageFullName()
    {
        return HoldCall.class.getName();
    }

    public boolean isInitialized(HoldCall message)
    {
        // The call id is the only required field, so instances from newMessage report false until
        // it is set.
        return
            message.callId != null;
    }

    public void mergeFrom(Input input, HoldCall message) throws IOException
    {
        // Stops when the input yields field number 0. A repeated field 1 overwrites, and unknown
        // numbers go to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.callId = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, HoldCall message) throws IOException
    {
        // A null call id aborts encoding with an exception, so no message without field 1 is
        // written.
        if(message.callId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.callId, false);
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof HoldCall))
            return false;
        HoldCall other = (HoldCall)obj;
        return callId == null ? other.callId == null : callId.equals(other.callId);
    }

    public int hashCode()
    {
        // Seeded with 13 and XORed with the call id's hash, so a null id gives 13.
        int hash = 13;
        if(callId != null)
            hash ^= callId.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "callId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Missing names resolve to 0, the end marker in mergeFrom, so they never clash with field
        // 1.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        // Must agree with getFieldName and the case in mergeFrom, which all use 1 for callId.
        __fieldMap.put("callId", 1);
    }
    
}
