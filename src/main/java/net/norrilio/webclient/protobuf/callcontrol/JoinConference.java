/*
 * Carries one conference identifier and serializes it with protostuff. The class acts as both the
 * message and its own schema, so one shared default instance runs the schema methods, which touch
 * only the message passed in. mergeFrom reads fields from a tag stream and writeTo emits them,
 * refusing a null identifier. Java serialization goes through the same pair as a length-delimited
 * graph.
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

public final class JoinConference implements Message<JoinConference>, Schema<JoinConference>, Externalizable
{

    public static Schema<JoinConference> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static JoinConference getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final JoinConference DEFAULT_INSTANCE = new JoinConference();

    /**
     * Externalizable needs this public no-argument constructor so Java serialization can create
     * the object before readExternal fills it; newMessage calls it as well.
     */
    public JoinConference() {

    }

    /**
     * <pre>
     * Required
     * </pre>
     */
    private String conferenceId;

    public JoinConference(String conferenceId) {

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
        // Merges into this object, so the identifier already set is kept unless the stream carries
        // field 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<JoinConference> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public JoinConference newMessage()
    {
        return new JoinConference();
    }

    public Class<JoinConference> typeClass()
    {
        return JoinConference.class;
    }

    public String messageName()
    {
        return JoinConference.class.getSimpleName();
    }

    public String messageFullName()
    {
        return JoinConference.class.getName();
    }

    public boolean isInitialized(JoinConference message)
    {
        // The identifier is the only required field; writeTo applies the same rule by throwing.
        return
            message.conferenceId != null;
    }

    public void mergeFrom(Input input, JoinConference message) throws IOException
    {
        // Field number 0 marks the end of the message and leaves the loop; if field 1 appears
        // twice, the later value overwrites the earlier one.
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
                    // Numbers other than 1 go to the input's unknown-field handling instead of
                    // failing the decode.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, JoinConference message) throws IOException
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
        // An unknown name maps to 0, which mergeFrom reads as end of message, so 0 never names a
        // real field.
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
            if ( obj != null && obj instanceof JoinConference) {
                JoinConference joinconferenceObj = (JoinConference)obj;
                // If either identifier is null they match only when both are null; otherwise
                // String.equals decides.
                if ( (this.conferenceId == null || joinconferenceObj.conferenceId == null)? (this.conferenceId == joinconferenceObj.conferenceId) : (this.conferenceId.equals(joinconferenceObj.conferenceId))  ) {
                    res = true;
                }
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Starts at 13 and XORs in the identifier's hash: a null identifier gives 13, and "a"
        // (hash 97) gives 13 ^ 97 = 108.
        int ret = 13;
        if ( this.conferenceId != null ) {
            ret ^= conferenceId.hashCode();
        }
        return ret;
    }
}
