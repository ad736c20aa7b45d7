/*
 * Pairs a call ID string with a nested CallInfo message and serializes both with protostuff, with
 * the class serving as its own schema through DEFAULT_INSTANCE. Both fields are optional: writeTo
 * emits only the ones that are set, and isInitialized always reports true. The nested message is
 * read and written through CallInfo's schema, so its encoding is left to that class.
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

public final class DropCall implements Externalizable, Message<DropCall>, Schema<DropCall>
{

    public static Schema<DropCall> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DropCall getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final DropCall DEFAULT_INSTANCE = new DropCall();

    
    private String callId;
    /**
     * Nested message stored under tag 2; null means the tag is absent.
     */
    private CallInfo call;

    public DropCall()
    {
        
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

    // call

    public CallInfo getCall()
    {
        return call;
    }


    public void setCall(CallInfo call)
    {
        this.call = call;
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

    public Schema<DropCall> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DropCall newMessage()
    {
        return new DropCall();
    }

    public Class<DropCall> typeClass()
    {
        return DropCall.class;
    }

    public String messageName()
    {
        return DropCall.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DropCall.class.getName();
    }

    public boolean isInitialized(DropCall message)
    {
        // Neither field is required, so any combination is valid, including both null.
        return true;
    }

    public void mergeFrom(Input input, DropCall message) throws IOException
    {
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
                    // Passes the current call in, so a second tag 2 in the stream merges into the
                    // existing nested message rather than replacing it, unlike callId, where the
                    // last value wins.
                    message.call = input.mergeObject(message.call, CallInfo.getSchema());
                    break;

                default:
                    // Tags other than 1 and 2 are handed to the input instead of being stored.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DropCall message) throws IOException
    {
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
        if(!(obj instanceof DropCall))
            return false;
        DropCall other = (DropCall) obj;
        // Equality of call is delegated to CallInfo.equals.
        return
            (callId == null ? other.callId == null : callId.equals(other.callId)) &&
            (call == null ? other.call == null : call.equals(other.call));
    }

    @Override
    public int hashCode()
    {
        // XORs the hash of each non-null field into 13; the call part comes from
        // CallInfo.hashCode.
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
        final Integer number = __fieldMap.get(name);
        // A name not in the table gives 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay in step with getFieldName and the tags used in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("callId", 1);
        __fieldMap.put("call", 2);
    }

}
