/*
 * A protostuff message with two optional fields, callId (1) and call (2), that also serves as its
 * own schema. One shared default instance answers getSchema, getDefaultInstance and cachedSchema,
 * while newMessage makes fresh instances to fill. mergeFrom and writeTo handle the field numbers,
 * and getFieldName and getFieldNumber map them to names. Java serialization goes through the same
 * schema as a length-delimited protobuf graph.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class RetrieveCall implements Externalizable, Message<RetrieveCall>, Schema<RetrieveCall>
{
    public static Schema<RetrieveCall> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static RetrieveCall getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * getSchema, getDefaultInstance and cachedSchema all return this one instance.
     */
    static final RetrieveCall DEFAULT_INSTANCE = new RetrieveCall();

    private String callId;
    private CallInfo call;

    public RetrieveCall()
    {
    }

    public String getCallId()
    {
        return callId;
    }

    public void setCallId(String callId)
    {
        this.callId = callId;
    }

    public CallInfo getCall()
    {
        return call;
    }

    public void setCall(CallInfo call)
    {
        this.call = call;
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message and merges it into this instance through the schema
        // methods below.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<RetrieveCall> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public RetrieveCall newMessage()
    {
        return new RetrieveCall();
    }

    public Class<RetrieveCall> typeClass()
    {
        return RetrieveCall.class;
    }

    public String messageName()
    {
        return RetrieveCall.class.getSimpleName();
    }

    public String messageFullName()
    {
        return RetrieveCall.class.getName();
    }

    public boolean isInitialized(RetrieveCall message)
    {
        // No field is required, so every message counts as complete.
        return true;
    }

    public void mergeFrom(Input input, RetrieveCall message) throws IOException
    {
        // Loops until field number 0, which ends the message. If a field appears again, callId is
        // overwritten and call is merged into.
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
                    // Merges into the existing call object, or creates one when it is null.
                    message.call = input.mergeObject(message.call, CallInfo.getSchema());
                    break;
                default:
                    // Fields with other numbers go to the input's unknown-field handling.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, RetrieveCall message) throws IOException
    {
        // Null fields are skipped, so an empty message writes nothing. false marks these fields as
        // not repeated.
        if(message.callId != null)
             output.writeString(1, message.callId, false);
        if(message.call != null)
             output.writeObject(2, message.call, CallInfo.getSchema(), false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof RetrieveCall))
            return false;
        RetrieveCall other = (RetrieveCall) obj;
        // Fields compare by value, and two nulls count as equal.
        return
            (callId == null ? other.callId == null : callId.equals(other.callId)) &&
            (call == null ? other.call == null : call.equals(other.call));
    }

    @Override
    public int hashCode()
    {
        // Field hashes are combined by XOR from a base of 13, so equal messages hash alike and an
        // empty message hashes to 13.
        int hash = 13;
        if(callId != null)
            hash ^= callId.hashCode();
        if(call != null)
            hash ^= call.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "callId";
            case 2: return "call";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // An unknown name maps to 0, the same number that ends mergeFrom.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    /**
     * Fills the name map once, when the class loads.
     */
    static
    {
        __fieldMap.put("callId", 1);
        __fieldMap.put("call", 2);
    }

}
