/*
 * Holds a conference's identifier, a cause and two optional creator identifiers as a protostuff
 * message that is also its own schema. A shared default instance serves as the schema: mergeFrom
 * fills a message from field numbers 1 to 4, and writeTo emits them but refuses to write unless
 * conferenceId and cause are set. Java serialization goes through the same schema in delimited
 * form. equals and hashCode compare all four strings, treating null as a value.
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

public final class WebConferenceInfo implements Externalizable, Message<WebConferenceInfo>, Schema<WebConferenceInfo>
{

    public static Schema<WebConferenceInfo> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static WebConferenceInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Acts as the schema for every instance; the schema methods read and write only the message
     * passed to them, never this object's own fields.
     */
    static final WebConferenceInfo DEFAULT_INSTANCE = new WebConferenceInfo();



    private String conferenceId;
    private String cause;
    private String creatorId;
    private String contactIdCreator;

    /**
     * Externalizable deserialization needs this public no-argument constructor; it creates an
     * empty message that readExternal then fills.
     */
    public WebConferenceInfo()
    {
        
    }

    /**
     * Sets the two fields that writeTo and isInitialized require; the creator fields stay null.
     */
    public WebConferenceInfo(
        String conferenceId,
        String cause
    )
    {
        this.conferenceId = conferenceId;
        this.cause = cause;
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

    // cause

    public String getCause()
    {
        return cause;
    }

    public void setCause(String cause)
    {
        this.cause = cause;
    }

    // creatorId

    public String getCreatorId()
    {
        return creatorId;
    }

    public void setCreatorId(String creatorId)
    {
        this.creatorId = creatorId;
    }

    // contactIdCreator

    public String getContactIdCreator()
    {
        return contactIdCreator;
    }

    public void setContactIdCreator(String contactIdCreator)
    {
        this.contactIdCreator = contactIdCreator;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited message into this instance, using itself as schema, so fields
        // absent from the stream keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes the delimited form through writeTo, so it throws UninitializedMessageException
        // when conferenceId or cause is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<WebConferenceInfo> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public WebConferenceInfo newMessage()
    {
        return new WebConferenceInfo();
    }

    public Class<WebConferenceInfo> typeClass()
    {
        return WebConferenceInfo.class;
    }

    public String messageName()
    {
        return WebConferenceInfo.class.getSimpleName();
    }

    public String messageFullName()
    {
        return WebConferenceInfo.class.getName();
    }

    /**
     * True only when both fields that writeTo insists on are non-null; creatorId and
     * contactIdCreator are optional.
     */
    public boolean isInitialized(WebConferenceInfo message)
    {
        return
            message.conferenceId != null && 
            message.cause != null; 
    }

    /**
     * Reads field numbers until the input reports 0, the end of the message. A number seen twice
     * overwrites the earlier value, and fields not present stay untouched. Any number other than 1
     * to 4 goes to handleUnknownField with this schema.
     */
    public void mergeFrom(Input input, WebConferenceInfo message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.conferenceId = input.readString();
                    break;
                case 2:
                    message.cause = String.valueOf(input.readString());
                    break;
                case 3:
                    message.creatorId = input.readString();
                    break;
                case 4:
                    message.contactIdCreator = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Writes fields in number order; the false argument marks each one as not repeated. Because
     * the conferenceId check comes first, a message with conferenceId set but cause null has field
     * 1 written before the exception is thrown.
     */
    public void writeTo(Output output, WebConferenceInfo message) throws IOException
    {
        if(message.conferenceId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.conferenceId, false);

        if(message.cause == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.cause, false);

        // Optional fields are left out entirely when null, so a reader sees them as absent.
        if(message.creatorId != null)
            output.writeString(3, message.creatorId, false);

        if(message.contactIdCreator != null)
            output.writeString(4, message.contactIdCreator, false);
    }

    /**
     * Maps field numbers 1 to 4 back to names; any other number gives null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "conferenceId";
            case 2: return "cause";
            case 3: return "creatorId";
            case 4: return "contactIdCreator";
            default: return null;
        }
    }

    /**
     * Looks up the static map below; an unknown or null name yields 0.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("conferenceId", 1);
        __fieldMap.put("cause", 2);
        __fieldMap.put("creatorId", 3);
        __fieldMap.put("contactIdCreator", 4);
    }
    
    /**
     * Checks the four fields in turn: each must be null on both sides, or non-null and equal on
     * both sides. The XOR of the null tests is true when exactly one side is null, and the first
     * mismatch returns false.
     */
    @Override
    public boolean equals(Object other) {
    	boolean result = false;
        if (this == other)
        	result = true;
        else if (other != null && other instanceof WebConferenceInfo)
        {
            WebConferenceInfo that = (WebConferenceInfo)other;
            if
            (!(conferenceId != null && that.conferenceId != null ? 
            		conferenceId.equals(that.conferenceId) : !(conferenceId == null ^ that.conferenceId == null))) {
                return false;
            }
            else if
            (!(cause != null && that.cause != null ?
            		cause.equals(that.cause) : !(cause == null ^ that.cause == null))) {
                return false;
            }
            else if
            (!(creatorId != null && that.creatorId != null ?
            		creatorId.equals(that.creatorId) : !(creatorId == null ^ that.creatorId == null))) {
                return false;
            }
            else if
            (!(contactIdCreator != null && that.contactIdCreator != null ? 
            		contactIdCreator.equals(that.contactIdCreator) : !(contactIdCreator == null ^ that.contactIdCreator == null))) {
                return false;
            }
            else
            	result = true;
        }
        return result;
    }

    /**
     * Starts from 13 and XORs in each non-null field's hash. For example, conferenceId "a" (97)
     * and cause "b" (98), with the rest null, give 13 ^ 97 = 108, then 108 ^ 98 = 14.
     */
    @Override
    public int hashCode() {
        int hashCode = 0xd;
        if(conferenceId != null) {
            hashCode ^= conferenceId.hashCode();
        }
        if(cause != null) {
            hashCode ^= cause.hashCode();
        }
        if(creatorId != null) {
            hashCode ^= creatorId.hashCode();
        }
        if(contactIdCreator != null) {
            hashCode ^= contactIdCreator.hashCode();
        }

        return hashCode;
    }    
    
}
