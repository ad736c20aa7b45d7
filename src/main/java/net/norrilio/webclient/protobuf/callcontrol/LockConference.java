/*
 * Wraps a single required conference identifier as a protostuff message that is its own schema.
 * getSchema, getDefaultInstance and cachedSchema all return one static instance, whose schema
 * methods work only on the message argument. Decoding runs through mergeFrom and encoding through
 * writeTo, both for protostuff callers and for Java serialization via readExternal and
 * writeExternal. Only the identifier takes part in equality and hashing.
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

public final class LockConference implements Message<LockConference>, Schema<LockConference>, Externalizable
{

    public static Schema<LockConference> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LockConference getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final LockConference DEFAULT_INSTANCE = new LockConference();

    /**
     * Public and argument-free because Externalizable instantiates the class this way before
     * calling readExternal.
     */
    public LockConference() {

    }

    /**
     * <pre>
     * Required
     * </pre>
     */
    private String conferenceId;

    public LockConference(String conferenceId) {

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
        // Reads a length-delimited message and merges it into this instance, using the instance
        // itself as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<LockConference> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public LockConference newMessage()
    {
        return new LockConference();
    }

    public Class<LockConference> typeClass()
    {
        return LockConference.class;
    }

    public String messageName()
    {
        return LockConference.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LockConference.class.getName();
    }

    public boolean isInitialized(LockConference message)
    {
        // Returns false while the identifier is unset, matching the UninitializedMessageException
        // that writeTo raises in that case.
        return
            message.conferenceId != null;
    }

    public void mergeFrom(Input input, LockConference message) throws IOException
    {
        // Reads field numbers until 0, the end-of-message marker; a second field 1 replaces the
        // first value.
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
                    // Any number but 1 is passed to the input's unknown-field handling rather than
                    // aborting.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, LockConference message) throws IOException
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
        // Returns 0 for a name not in the map, a number no field uses.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("conferenceId", 1);
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if( this == obj) {
            res = true;
        }
        else {
            if ( obj != null && obj instanceof LockConference) {
                LockConference lockconferenceObj = (LockConference)obj;
                // Two null identifiers are equal; one null and one set are not; two set
                // identifiers compare with String.equals.
                if ( (this.conferenceId == null || lockconferenceObj.conferenceId == null)? (this.conferenceId == lockconferenceObj.conferenceId) : (this.conferenceId.equals(lockconferenceObj.conferenceId))  ) {
                    res = true;
                }
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // XORs the identifier's hash into 13, so an object with no identifier hashes to 13.
        int ret = 13;
        if ( this.conferenceId != null ) {
            ret ^= conferenceId.hashCode();
        }
        return ret;
    }
}
