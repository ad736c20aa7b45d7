/*
 * Holds two required strings, a call id and a hand-over target, and encodes them with protostuff,
 * with the class being both message and schema. The shared default instance acts as the schema and
 * only reads or writes the message passed to it. Both fields must be non-null for isInitialized or
 * writeTo to succeed, and Java serialization uses the same schema through length-prefixed graph
 * streams.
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
 * hands a call over to any other user/telephone
 */
public final class HandoverCall implements Externalizable, Message<HandoverCall>, Schema<HandoverCall>
{

    public static Schema<HandoverCall> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static HandoverCall getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance, built with both fields null.
     */
    static final HandoverCall DEFAULT_INSTANCE = new HandoverCall();

    private String callId;
    private String handOverTo;

    public HandoverCall()
    {
        
    }

    /**
     * Filling both fields here yields a message that writeTo can encode at once.
     */
    public HandoverCall(
        String callId,
        String handOverTo
    )
    {
        this.callId = callId;
        this.handOverTo = handOverTo;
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

    // handOverTo

    public String getHandOverTo()
    {
        return handOverTo;
    }


    public void setHandOverTo(String handOverTo)
    {
        this.handOverTo = handOverTo;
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

    public Schema<HandoverCall> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public HandoverCall newMessage()
    {
        return new HandoverCall();
    }

    public Class<HandoverCall> typeClass()
    {
        return HandoverCall.class;
    }

    public String messageName()
    {
        return HandoverCall.class.getSimpleName();
    }

    public String messageFullName()
    {
        return HandoverCall.class.getName();
    }

    public boolean isInitialized(HandoverCall message)
    {
        // True only when both fields are set; a message with just the call id reports false.
        return
            message.callId != null
            && message.handOverTo != null;
    }

    public void mergeFrom(Input input, HandoverCall message) throws IOException
    {
        // Reads until field number 0. Fields may arrive in any order, and a field missing from the
        // input keeps its previous value in the message.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.callId = input.readString();
                    break;
                case 2:
                    message.handOverTo = input.readString();
                    break;
                default:
                    // Field numbers other than 1 and 2 are handed to the input.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, HandoverCall message) throws IOException
    {
        // Checks run in field order, so the call id is checked and written before the target is
        // checked.
        if(message.callId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.callId, false);

        if(message.handOverTo == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.handOverTo, false);
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof HandoverCall))
            return false;
        HandoverCall other = (HandoverCall)obj;
        // Both fields must match, with null equal only to null.
        return (callId == null ? other.callId == null : callId.equals(other.callId))
            && (handOverTo == null ? other.handOverTo == null : handOverTo.equals(other.handOverTo));
    }

    public int hashCode()
    {
        // The hash is 13 XOR both hashes. Because XOR cancels, equal call id and target strings
        // give 13, the same as both null, which is still consistent with equals.
        int hash = 13;
        if(callId != null)
            hash ^= callId.hashCode();
        if(handOverTo != null)
            hash ^= handOverTo.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "callId";
            case 2: return "handOverTo";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names not in the map give 0, which is not a field number of this message.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("callId", 1);
        __fieldMap.put("handOverTo", 2);
    }
    
}
