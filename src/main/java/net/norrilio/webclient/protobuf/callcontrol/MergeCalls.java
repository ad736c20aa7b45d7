/*
 * Encodes a request naming an active call and a held call, with an optional nested CallInfo, as a
 * protostuff message that is its own schema. One static instance, returned by getSchema and
 * cachedSchema, runs mergeFrom and writeTo on whatever message it is given. No field is required:
 * writeTo skips null fields and isInitialized always reports true. Java serialization is routed
 * through the same schema methods by readExternal and writeExternal.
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

public final class MergeCalls implements Message<MergeCalls>, Schema<MergeCalls>, Externalizable
{

    public static Schema<MergeCalls> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static MergeCalls getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final MergeCalls DEFAULT_INSTANCE = new MergeCalls();

    /**
     * Needed by Externalizable before readExternal runs and by newMessage; all fields start null.
     */
    public MergeCalls() {

    }

    /**
     * The two call identifiers are fields 1 and 2, and call is field 3; the numbers tie mergeFrom,
     * writeTo and the name map together.
     */
    private String activeCallId;
    private String heldCallId;
    private CallInfo call;

    // getters and setters

    // activeCallId

    public String getActiveCallId()
    {
        return activeCallId;
    }

    public void setActiveCallId(String activeCallId)
    {
        this.activeCallId = activeCallId;
    }

    // heldCallId

    public String getHeldCallId()
    {
        return heldCallId;
    }

    public void setHeldCallId(String heldCallId)
    {
        this.heldCallId = heldCallId;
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
        // Merges a length-delimited message into this object, keeping any field the stream does
        // not carry.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<MergeCalls> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public MergeCalls newMessage()
    {
        return new MergeCalls();
    }

    public Class<MergeCalls> typeClass()
    {
        return MergeCalls.class;
    }

    public String messageName()
    {
        return MergeCalls.class.getSimpleName();
    }

    public String messageFullName()
    {
        return MergeCalls.class.getName();
    }

    public boolean isInitialized(MergeCalls message)
    {
        // All three fields are optional, so an empty instance still counts as initialized.
        return true;
    }

    public void mergeFrom(Input input, MergeCalls message) throws IOException
    {
        // Loops until field number 0, the end of the message; a repeated string field keeps its
        // last value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.activeCallId = input.readString();
                    break;
                case 2:
                    message.heldCallId = input.readString();
                    break;
                case 3:
                    // Hands the existing CallInfo to mergeObject, so repeated field 3 data is
                    // merged into one nested object.
                    message.call = input.mergeObject(message.call, CallInfo.getSchema());
                    break;
                default:
                    // Field numbers other than 1 to 3 go to the input's unknown-field handling.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, MergeCalls message) throws IOException
    {
        // Null identifiers are left out of the output, so they decode back as null.
        if(message.activeCallId != null)
            output.writeString(1, message.activeCallId, false);

        if(message.heldCallId != null)
            output.writeString(2, message.heldCallId, false);

        // Written through CallInfo's schema as field 3 only when present.
        if(message.call != null)
        
            output.writeObject(3, message.call, CallInfo.getSchema(), false);

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "activeCallId";
            case 2: return "heldCallId";
            case 3: return "call";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, which matches no field and which mergeFrom treats as end of
        // message.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("activeCallId", 1);
        __fieldMap.put("heldCallId", 2);
        __fieldMap.put("call", 3);
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if( this == obj) {
            res = true;
        }
        else {
            if ( obj != null && obj instanceof MergeCalls) {
                MergeCalls mergecallsObj = (MergeCalls)obj;
                // Fields are checked in order and the first mismatch stops the comparison; two
                // nulls match, one null does not.
                if ( (this.activeCallId == null || mergecallsObj.activeCallId == null)? (this.activeCallId == mergecallsObj.activeCallId) : (this.activeCallId.equals(mergecallsObj.activeCallId))  ) {
                    if ( (this.heldCallId == null || mergecallsObj.heldCallId == null)? (this.heldCallId == mergecallsObj.heldCallId) : (this.heldCallId.equals(mergecallsObj.heldCallId))  ) {
                        if ( (this.call == null || mergecallsObj.call == null)? (this.call == mergecallsObj.call) : (this.call.equals(mergecallsObj.call))  ) {
                            res = true;
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // XORs each non-null field's hash into 13; for example, with only activeCallId "a" set
        // (hash 97) the result is 13 ^ 97 = 108.
        int ret = 13;
        if ( this.activeCallId != null ) {
            ret ^= activeCallId.hashCode();
        }
        if ( this.heldCallId != null ) {
            ret ^= heldCallId.hashCode();
        }
        if ( this.call != null ) {
            ret ^= call.hashCode();
        }
        return ret;
    }
}
