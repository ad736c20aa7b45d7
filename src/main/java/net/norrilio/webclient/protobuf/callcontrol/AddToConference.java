/*
 * Describes a party to add to a conference as a protostuff message that is its own schema. It has
 * five optional string fields: a connection id, a conference id, a number, a display value and an
 * email. No field is required, so isInitialized always returns true and writeTo never throws for
 * missing data. writeTo writes only the non-null fields, in field-number order. mergeFrom reads
 * tagged fields until field 0, Java serialization reuses both methods through GraphIOUtil, and
 * DEFAULT_INSTANCE is shared as schema and default message.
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
import java.util.HashMap;

@SuppressWarnings("all")
public final class AddToConference
implements Message<AddToConference>, Schema<AddToConference>, Externalizable
{

    public static Schema<AddToConference> getSchema()
    {
        return net.norrilio.webclient.protobuf.callcontrol.AddToConference.DEFAULT_INSTANCE;
    }

    public static AddToConference getDefaultInstance()
    {
        return net.norrilio.webclient.protobuf.callcontrol.AddToConference.DEFAULT_INSTANCE;
    }

    /**
     * Shared object returned as the schema by getSchema and cachedSchema, and as the default
     * message by getDefaultInstance.
     */
    static final AddToConference DEFAULT_INSTANCE = new AddToConference();

    /**
     * The only constructor, so callers fill the fields through the setters. Externalizable
     * requires it to be public and to take no arguments.
     */
    public AddToConference() {
    }

    /**
     * 
     *
     * <code>optional string connectionId = 1;</code>
     */
    private String connectionId;

    /**
     * 
     *
     * <code>optional string conferenceId = 2;</code>
     */
    private String conferenceId;

    /**
     * 
     *
     * <code>optional string number = 3;</code>
     */
    private String number;

    /**
     * 
     *
     * <code>optional string display = 4;</code>
     */
    private String display;

    /**
     * 
     *
     * <code>optional string email = 5;</code>
     */
    private String email;

    /**
     * 
     *
     * <code>optional string connectionId = 1;</code>
     */
    public String getConnectionId()
    {
        return connectionId;
    }

    /**
     * 
     *
     * <code>optional string connectionId = 1;</code>
     */
    public void setConnectionId(String connectionId)
    {
        this.connectionId = connectionId;
    }

    /**
     * 
     *
     * <code>optional string conferenceId = 2;</code>
     */
    public String getConferenceId()
    {
        return conferenceId;
    }

    /**
     * 
     *
     * <code>optional string conferenceId = 2;</code>
     */
    public void setConferenceId(String conferenceId)
    {
        this.conferenceId = conferenceId;
    }

    /**
     * 
     *
     * <code>optional string number = 3;</code>
     */
    public String getNumber()
    {
        return number;
    }

    /**
     * 
     *
     * <code>optional string number = 3;</code>
     */
    public void setNumber(String number)
    {
        this.number = number;
    }

    /**
     * 
     *
     * <code>optional string display = 4;</code>
     */
    public String getDisplay()
    {
        return display;
    }

    /**
     * 
     *
     * <code>optional string display = 4;</code>
     */
    public void setDisplay(String display)
    {
        this.display = display;
    }

    /**
     * 
     *
     * <code>optional string email = 5;</code>
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * 
     *
     * <code>optional string email = 5;</code>
     */
    public void setEmail(String email)
    {
        this.email = email;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited payload into this object through mergeFrom; fields missing
        // from the payload keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<AddToConference> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema method

    public AddToConference newMessage()
    {
        return new AddToConference();
    }

    public Class<AddToConference> typeClass()
    {
        return AddToConference.class;
    }

    public String messageName()
    {
        return AddToConference.class.getSimpleName();
    }

    public String messageFullName()
    {
        return AddToConference.class.getName();
    }

    public boolean isInitialized(AddToConference message)
    {
        // All five fields are optional, so every instance counts as initialized, even one with all
        // fields null.
        return
            true;
    }

    public void mergeFrom(Input input, AddToConference message) throws IOException
    {
        // Field numbers 1 to 5 map to the five strings, 0 ends the loop, and any other number goes
        // to handleUnknownField. A field sent more than once keeps its last value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.connectionId = input.readString();
                    break;
                case 2:
                    message.conferenceId = input.readString();
                    break;
                case 3:
                    message.number = input.readString();
                    break;
                case 4:
                    message.display = input.readString();
                    break;
                case 5:
                    message.email = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * An instance with every field null writes nothing and produces an empty message body. Reading
     * that back into a new instance gives all fields null.
     */
    public void writeTo(Output output, AddToConference message) throws IOException
    {
        if(message.connectionId != null)
            output.writeString(1, message.connectionId, false);

        if(message.conferenceId != null)
            output.writeString(2, message.conferenceId, false);

        if(message.number != null)
            output.writeString(3, message.number, false);

        if(message.display != null)
            output.writeString(4, message.display, false);

        if(message.email != null)
            output.writeString(5, message.email, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "connectionId";
            case 2: return "conferenceId";
            case 3: return "number";
            case 4: return "display";
            case 5: return "email";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // HashMap lookup is exact, so unmapped names give 0, including names that differ only in
        // case.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("connectionId", 1);
        __fieldMap.put("conferenceId", 2);
        __fieldMap.put("number", 3);
        __fieldMap.put("display", 4);
        __fieldMap.put("email", 5);
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (this == obj) {
    		result = true;
        }
    	else if (obj == null || !(obj instanceof AddToConference)) {
    		result = false;
        }
    	else  {
    		AddToConference other = (AddToConference)obj;
    		// Fields are compared in number order with null-safe checks. A null field equals only
    		// another null field, so an empty string and null count as different.
    		result = (connectionId == null || other.connectionId == null) ? connectionId == other.connectionId : connectionId.equals(other.connectionId);
    		result = result && ((conferenceId == null || other.conferenceId == null) ? conferenceId == other.conferenceId : conferenceId.equals(other.conferenceId));
    		result = result && ((number == null || other.number == null) ? number == other.number : number.equals(other.number));
    		result = result && ((display == null || other.display == null) ? display == other.display : display.equals(other.display));
    		result = result && ((email == null || other.email == null) ? email == other.email : email.equals(other.email));
    	}
		return result;
	}
    
    @Override
    public int hashCode() {
    	// Seed 13 XORed with the hash of each non-null field. For example, an instance with only
    	// number set hashes to 13 ^ number.hashCode(), and an instance with no fields set hashes
    	// to 13.
    	int result = 13;
    	if (connectionId != null) {
            result ^= connectionId.hashCode();
        }
    	if (conferenceId != null) {
            result ^= conferenceId.hashCode();
        }
    	if (number != null) {
            result ^= number.hashCode();
        }
    	if (display != null) {
            result ^= display.hashCode();
        }
    	if (email != null) {
            result ^= email.hashCode();
        }
    	return result;
    }
}
