/*
 * Carries an active-speaker update for a conference as a protostuff message that is its own
 * schema. It has two required string fields, confId and conId, and two optional ones,
 * actSpeakerDevice and contactId. mergeFrom fills an instance from tagged input until it sees
 * field 0. writeTo emits fields 1 to 4 in order, skipping null optional fields and throwing when a
 * required field is null. Java serialization goes through GraphIOUtil and these same methods, and
 * the shared DEFAULT_INSTANCE serves as both schema and default message.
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
public final class ActiveSpeaker
implements Message<ActiveSpeaker>, Schema<ActiveSpeaker>, Externalizable
{

    public static Schema<ActiveSpeaker> getSchema()
    {
        return net.norrilio.webclient.protobuf.callcontrol.ActiveSpeaker.DEFAULT_INSTANCE;
    }

    public static ActiveSpeaker getDefaultInstance()
    {
        return net.norrilio.webclient.protobuf.callcontrol.ActiveSpeaker.DEFAULT_INSTANCE;
    }

    static final ActiveSpeaker DEFAULT_INSTANCE = new ActiveSpeaker();

    public ActiveSpeaker() {
    }

    /**
     * Sets only the two required fields; the device and contact fields stay null until set. An
     * object built here passes isInitialized whenever both arguments are non-null.
     */
    public ActiveSpeaker(
              String confId, 
              String conId)
    {
        this.confId = confId;
        this.conId = conId;
    }

    /**
     * 
     *
     * <code>required string confId = 1;</code>
     */
    private String confId;

    /**
     * 
     *
     * <code>required string conId = 2;</code>
     */
    private String conId;

    /**
     * 
     *
     * <code>optional string actSpeakerDevice = 3;</code>
     */
    private String actSpeakerDevice;

    /**
     * 
     *
     * <code>optional string contactId = 4;</code>
     */
    private String contactId;

    /**
     * 
     *
     * <code>required string confId = 1;</code>
     */
    public String getConfId()
    {
        return confId;
    }

    /**
     * 
     *
     * <code>required string confId = 1;</code>
     */
    public void setConfId(String confId)
    {
        this.confId = confId;
    }

    /**
     * 
     *
     * <code>required string conId = 2;</code>
     */
    public String getConId()
    {
        return conId;
    }

    /**
     * 
     *
     * <code>required string conId = 2;</code>
     */
    public void setConId(String conId)
    {
        this.conId = conId;
    }

    /**
     * 
     *
     * <code>optional string actSpeakerDevice = 3;</code>
     */
    public String getActSpeakerDevice()
    {
        return actSpeakerDevice;
    }

    /**
     * 
     *
     * <code>optional string actSpeakerDevice = 3;</code>
     */
    public void setActSpeakerDevice(String actSpeakerDevice)
    {
        this.actSpeakerDevice = actSpeakerDevice;
    }

    /**
     * 
     *
     * <code>optional string contactId = 4;</code>
     */
    public String getContactId()
    {
        return contactId;
    }

    /**
     * 
     *
     * <code>optional string contactId = 4;</code>
     */
    public void setContactId(String contactId)
    {
        this.contactId = contactId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Decoding goes through mergeFrom, with this object as both schema and target. Values
        // already set are kept when the stream does not carry their field.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ActiveSpeaker> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema method

    public ActiveSpeaker newMessage()
    {
        return new ActiveSpeaker();
    }

    public Class<ActiveSpeaker> typeClass()
    {
        return ActiveSpeaker.class;
    }

    public String messageName()
    {
        return ActiveSpeaker.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ActiveSpeaker.class.getName();
    }

    public boolean isInitialized(ActiveSpeaker message)
    {
        // Only the required fields count: an instance with confId and conId set but both optional
        // fields null is still initialized.
        return
            message.confId != null
            && message.conId != null;
    }

    public void mergeFrom(Input input, ActiveSpeaker message) throws IOException
    {
        // Loops until readFieldNumber returns 0 at the end of the message. Each known number
        // replaces its field, so if field 3 appears twice the second value wins.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.confId = input.readString();
                    break;
                case 2:
                    message.conId = input.readString();
                    break;
                case 3:
                    message.actSpeakerDevice = input.readString();
                    break;
                case 4:
                    message.contactId = input.readString();
                    break;
                default:
                    // Numbers outside 1 to 4 are passed to the input's unknown-field handling and
                    // are not kept on the message.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ActiveSpeaker message) throws IOException
    {
        // Each required field is checked just before it is written. A null conId therefore throws
        // UninitializedMessageException only after field 1 has already been sent to the output.
        if(message.confId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.confId, false);

        if(message.conId == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.conId, false);

        // Null optional fields are left out of the output entirely. Read into a fresh instance,
        // they come back as null, not as empty strings.
        if(message.actSpeakerDevice != null)
            output.writeString(3, message.actSpeakerDevice, false);

        if(message.contactId != null)
            output.writeString(4, message.contactId, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "confId";
            case 2: return "conId";
            case 3: return "actSpeakerDevice";
            case 4: return "contactId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for a name outside the map. The map and getFieldName hold the same four
        // name-number pairs, so the two lookups are inverses of each other.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("confId", 1);
        __fieldMap.put("conId", 2);
        __fieldMap.put("actSpeakerDevice", 3);
        __fieldMap.put("contactId", 4);
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (this == obj) {
    		result = true;
        }
    	else if (obj == null || !(obj instanceof ActiveSpeaker)) {
    		result = false;
        }
    	else  {
    		ActiveSpeaker other = (ActiveSpeaker)obj;
    		// Each field is compared null-safely and the results are ANDed, so once one field
    		// differs the result stays false. The optional fields take part too: two speakers with
    		// the same ids but different devices are not equal.
    		result = (confId == null || other.confId == null) ? confId == other.confId : confId.equals(other.confId);
    		result = result && ((conId == null || other.conId == null) ? conId == other.conId : conId.equals(other.conId));
    		result = result && ((actSpeakerDevice == null || other.actSpeakerDevice == null) ? actSpeakerDevice == other.actSpeakerDevice : actSpeakerDevice.equals(other.actSpeakerDevice));
    		result = result && ((contactId == null || other.contactId == null) ? contactId == other.contactId : contactId.equals(other.contactId));
    	}
		return result;
	}
    
    @Override
    public int hashCode() {
    	// XORs the hashes of the non-null fields into a seed of 13, so field order does not change
    	// the value. Equal objects have the same non-null fields with equal values, so they always
    	// hash alike.
    	int result = 13;
    	if (confId != null) {
            result ^= confId.hashCode();
        }
    	if (conId != null) {
            result ^= conId.hashCode();
        }
    	if (actSpeakerDevice != null) {
            result ^= actSpeakerDevice.hashCode();
        }
    	if (contactId != null) {
            result ^= contactId.hashCode();
        }
    	return result;
    }
}
