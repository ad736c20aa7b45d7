/*
 * Holds one call identifier as a protostuff message that acts as its own schema. mergeFrom reads
 * tagged fields into an instance until the input reports field 0. writeTo emits field 1 and throws
 * when that field is missing. readExternal and writeExternal route Java serialization through the
 * same two methods via GraphIOUtil. One shared DEFAULT_INSTANCE serves as both the schema and the
 * default message, and equals and hashCode compare by the callId value.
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
import java.util.HashMap;

@SuppressWarnings("all")
public final class AcceptCall
implements Message<AcceptCall>, Schema<AcceptCall>, Externalizable
{

    public static Schema<AcceptCall> getSchema()
    {
        return net.norrilio.webclient.protobuf.callcontrol.AcceptCall.DEFAULT_INSTANCE;
    }

    public static AcceptCall getDefaultInstance()
    {
        return net.norrilio.webclient.protobuf.callcontrol.AcceptCall.DEFAULT_INSTANCE;
    }

    /**
     * Created when the class is initialized and returned by getSchema, getDefaultInstance and
     * cachedSchema, so every instance shares this one object as its schema.
     */
    static final AcceptCall DEFAULT_INSTANCE = new AcceptCall();

    /**
     * Externalizable needs a public no-argument constructor: Java serialization creates an empty
     * instance with it and then calls readExternal. newMessage uses it as well.
     */
    public AcceptCall() {
    }

    public AcceptCall(
              String callId)
    {
        this.callId = callId;
    }

    /**
     * 
     *
     * <code>required string callId = 1;</code>
     */
    private String callId;

    /**
     * 
     *
     * <code>required string callId = 1;</code>
     */
    public String getCallId()
    {
        return callId;
    }

    /**
     * 
     *
     * <code>required string callId = 1;</code>
     */
    public void setCallId(String callId)
    {
        this.callId = callId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited protostuff payload and merges it into this object, using this
        // object as the schema, so decoding runs through mergeFrom.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AcceptCall> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema method

    public AcceptCall newMessage()
    {
        return new AcceptCall();
    }

    public Class<AcceptCall> typeClass()
    {
        return AcceptCall.class;
    }

    public String messageName()
    {
        return AcceptCall.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AcceptCall.class.getName();
    }

    public boolean isInitialized(AcceptCall message)
    {
        // callId is the only required field, so a message is initialized exactly when callId is
        // non-null; an empty string still counts as set.
        return
            message.callId != null;
    }

    public void mergeFrom(Input input, AcceptCall message) throws IOException
    {
        // Field number 0 marks the end of the message. If field 1 appears twice, the later value
        // overwrites the earlier one. If field 1 is absent from the input, the existing callId is
        // kept.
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
                    // Any field number other than 1 is handed back to the input instead of being
                    // stored.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, AcceptCall message) throws IOException
    {
        // A null callId raises UninitializedMessageException before anything is written. The false
        // argument marks field 1 as not repeated.
        if(message.callId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.callId, false);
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
        // A name that is not in the map yields 0, which is not a valid field number.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("callId", 1);
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (this == obj) {
    		result = true;
        }
    	else if (obj == null || !(obj instanceof AcceptCall)) {
    		result = false;
        }
    	else  {
    		AcceptCall other = (AcceptCall)obj;
    		// Null-safe comparison: when either side is null, the two are equal only if both are
    		// null; otherwise String.equals decides.
    		result = (callId == null || other.callId == null) ? callId == other.callId : callId.equals(other.callId);
    	}
		return result;
	}
    
    @Override
    public int hashCode() {
    	// Starts from 13 and XORs in the hash of callId when it is set. An instance with a null
    	// callId therefore hashes to 13, which agrees with equals treating two null ids as equal.
    	int result = 13;
    	if (callId != null) {
            result ^= callId.hashCode();
        }
    	return result;
    }
}
