/*
 * Names a conference through one required conferenceId string, as a protostuff message that
 * implements its own schema. mergeFrom fills the field from tagged input, and writeTo writes it as
 * field 1 and throws when it is null. readExternal and writeExternal route Java serialization
 * through those methods via GraphIOUtil. The shared DEFAULT_INSTANCE acts as both schema and
 * default message.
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
public final class AddWebConference
implements Message<AddWebConference>, Schema<AddWebConference>, Externalizable
{

    public static Schema<AddWebConference> getSchema()
    {
        return net.norrilio.webclient.protobuf.callcontrol.AddWebConference.DEFAULT_INSTANCE;
    }

    public static AddWebConference getDefaultInstance()
    {
        return net.norrilio.webclient.protobuf.callcontrol.AddWebConference.DEFAULT_INSTANCE;
    }

    static final AddWebConference DEFAULT_INSTANCE = new AddWebConference();

    /**
     * Public and argument-free, as Externalizable requires for creating an empty instance before
     * readExternal; newMessage also builds instances with it.
     */
    public AddWebConference() {
    }

    /**
     * Convenience constructor for the required field. Passing null yields an instance that fails
     * isInitialized and that writeTo refuses to write.
     */
    public AddWebConference(
              String conferenceId)
    {
        this.conferenceId = conferenceId;
    }

    /**
     * 
     *
     * <code>required string conferenceId = 1;</code>
     */
    private String conferenceId;

    /**
     * 
     *
     * <code>required string conferenceId = 1;</code>
     */
    public String getConferenceId()
    {
        return conferenceId;
    }

    /**
     * 
     *
     * <code>required string conferenceId = 1;</code>
     */
    public void setConferenceId(String conferenceId)
    {
        this.conferenceId = conferenceId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited payload into this object with mergeFrom, using this object as the
        // schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object length-delimited through writeTo, so a null conferenceId makes Java
        // serialization fail with UninitializedMessageException.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AddWebConference> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema method

    public AddWebConference newMessage()
    {
        return new AddWebConference();
    }

    public Class<AddWebConference> typeClass()
    {
        return AddWebConference.class;
    }

    public String messageName()
    {
        return AddWebConference.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AddWebConference.class.getName();
    }

    public boolean isInitialized(AddWebConference message)
    {
        // The message is initialized exactly when conferenceId is non-null; an empty string still
        // counts as set.
        return
            message.conferenceId != null;
    }

    public void mergeFrom(Input input, AddWebConference message) throws IOException
    {
        // Reads until field number 0. Field 1 replaces conferenceId, with a repeated field 1
        // keeping its last value, and all other numbers go to handleUnknownField.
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


    public void writeTo(Output output, AddWebConference message) throws IOException
    {
        // The required field is checked before anything is written, so a failed write leaves
        // nothing from this message on the output.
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
        // Unknown names map to 0, which is also the number that ends reading in mergeFrom and is
        // never a real field.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("conferenceId", 1);
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (this == obj) {
    		result = true;
        }
    	else if (obj == null || !(obj instanceof AddWebConference)) {
    		result = false;
        }
    	else  {
    		AddWebConference other = (AddWebConference)obj;
    		// If either id is null, the two objects are equal only when both ids are null;
    		// otherwise String.equals decides.
    		result = (conferenceId == null || other.conferenceId == null) ? conferenceId == other.conferenceId : conferenceId.equals(other.conferenceId);
    	}
		return result;
	}
    
    @Override
    public int hashCode() {
    	// Hash is 13 when conferenceId is null, else 13 XOR its hash. This matches equals, because
    	// equal objects have equal or both-null ids.
    	int result = 13;
    	if (conferenceId != null) {
            result ^= conferenceId.hashCode();
        }
    	return result;
    }
}
