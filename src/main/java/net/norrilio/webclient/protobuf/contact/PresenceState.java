/*
 * Carries a contact's presence: two nested UserPresenceState messages for user and combined
 * presence, plus strings for device and instant messaging presence, a state message, a timezone,
 * an offset and a location. The class is its own protostuff schema. writeTo and mergeFrom map the
 * fields to the numbers 1 to 8, and they hand the two nested messages to UserPresenceState's
 * schema. The Externalizable methods reuse writeTo and mergeFrom through GraphIOUtil. Every field
 * is optional, so isInitialized is always true and writeTo skips nulls. getFieldName,
 * getFieldNumber and the static name map repeat the same numbering.
 */
package net.norrilio.webclient.protobuf.contact;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents a contacts presence status
 */
public final class PresenceState implements Externalizable, Message<PresenceState>, Schema<PresenceState>
{

    public static Schema<PresenceState> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static PresenceState getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * A single shared object is returned by getSchema, getDefaultInstance and cachedSchema; the
     * schema methods act on the message argument, not on it.
     */
    static final PresenceState DEFAULT_INSTANCE = new PresenceState();



    /**
     * Nested message, written and read with UserPresenceState's own schema instead of as a string.
     */
    private UserPresenceState userPresence;
    private String devicePresence;
    private UserPresenceState combinedPresence;
    private String imPresence;
    private String stateMessage;
    private String timezone;
    private String offset;
    private String location;



    // getters and setters

    // userPresence

    public UserPresenceState getUserPresence()
    {
        return userPresence;
    }


    public void setUserPresence(UserPresenceState userPresence)
    {
        this.userPresence = userPresence;
    }

    // devicePresence
    public String getDevicePresence()
    {
        // The null test returns the same value either way, so this is a plain read of the field.
        return devicePresence == null ? null : devicePresence;
    }


    public void setDevicePresence(String devicePresence)
    {
        this.devicePresence = devicePresence;
    }

    // combinedPresence

    public UserPresenceState getCombinedPresence()
    {
        return combinedPresence;
    }


    public void setCombinedPresence(UserPresenceState combinedPresence)
    {
        this.combinedPresence = combinedPresence;
    }

    // imPresence
    public String getImPresence()
    {
        return imPresence == null ? null : imPresence;
    }


    public void setImPresence(String imPresence)
    {
        this.imPresence = imPresence;
    }

    // stateMessage

    public String getStateMessage()
    {
        return stateMessage;
    }


    public void setStateMessage(String stateMessage)
    {
        this.stateMessage = stateMessage;
    }

    // timezone

    public String getTimezone()
    {
        return timezone;
    }


    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    // offset

    public String getOffset()
    {
        return offset;
    }


    public void setOffset(String offset)
    {
        this.offset = offset;
    }

    // location

    public String getLocation()
    {
        return location;
    }


    public void setLocation(String location)
    {
        this.location = location;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited graph-format message and merges it into this object's current
        // fields.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<PresenceState> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public PresenceState newMessage()
    {
        return new PresenceState();
    }

    public Class<PresenceState> typeClass()
    {
        return PresenceState.class;
    }

    public String messageName()
    {
        return PresenceState.class.getSimpleName();
    }

    public String messageFullName()
    {
        return PresenceState.class.getName();
    }

    public boolean isInitialized(PresenceState message)
    {
        // No field is required, so any instance, even an empty one, can be written.
        return 
            true;
    }

    public void mergeFrom(Input input, PresenceState message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Passes the current nested object, possibly null, to mergeObject along with
                    // UserPresenceState's schema, and stores whatever it returns.
                    message.userPresence = input.mergeObject(message.userPresence, UserPresenceState.getSchema());
                    break;
                case 2:
                    message.devicePresence = String.valueOf(input.readString());
                    break;
                case 3:
                    message.combinedPresence = input.mergeObject(message.combinedPresence, UserPresenceState.getSchema());
                    break;
                case 4:
                    message.imPresence = String.valueOf(input.readString());
                    break;
                case 5:
                    message.stateMessage = input.readString();
                    break;
                case 6:
                    message.timezone = input.readString();
                    break;
                case 7:
                    message.offset = input.readString();
                    break;
                case 8:
                    message.location = input.readString();
                    break;
                default:
                    // Unknown numbers are passed back to the input instead of ending the loop.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, PresenceState message) throws IOException
    {
        // Each field is written only when it is non-null, so an empty instance writes no fields at
        // all.
        if(message.userPresence != null)
             output.writeObject(1, message.userPresence, UserPresenceState.getSchema(), false);

        if(message.devicePresence != null)
             output.writeString(2, message.devicePresence, false);

        if(message.combinedPresence != null)
             output.writeObject(3, message.combinedPresence, UserPresenceState.getSchema(), false);

        if(message.imPresence != null)
             output.writeString(4, message.imPresence, false);

        if(message.stateMessage != null)
             output.writeString(5, message.stateMessage, false);

        if(message.timezone != null)
             output.writeString(6, message.timezone, false);

        if(message.offset != null)
             output.writeString(7, message.offset, false);

        if(message.location != null)
             output.writeString(8, message.location, false);
    }

    // equality over all fields, null-safe

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof PresenceState))
            return false;
        PresenceState other = (PresenceState) obj;
        // Nested states are compared through UserPresenceState.equals, so this equality depends on
        // how that class defines its own.
        return (userPresence == null ? other.userPresence == null : userPresence.equals(other.userPresence))
            && (devicePresence == null ? other.devicePresence == null : devicePresence.equals(other.devicePresence))
            && (combinedPresence == null ? other.combinedPresence == null : combinedPresence.equals(other.combinedPresence))
            && (imPresence == null ? other.imPresence == null : imPresence.equals(other.imPresence))
            && (stateMessage == null ? other.stateMessage == null : stateMessage.equals(other.stateMessage))
            && (timezone == null ? other.timezone == null : timezone.equals(other.timezone))
            && (offset == null ? other.offset == null : offset.equals(other.offset))
            && (location == null ? other.location == null : location.equals(other.location));
    }

    public int hashCode()
    {
        // Seed 13 is XORed with each non-null field's hash; an empty instance hashes to 13, and
        // because XOR cancels, two fields holding the same text, e.g. timezone and location,
        // together add nothing.
        int hash = 13;
        if(userPresence != null)
            hash ^= userPresence.hashCode();
        if(devicePresence != null)
            hash ^= devicePresence.hashCode();
        if(combinedPresence != null)
            hash ^= combinedPresence.hashCode();
        if(imPresence != null)
            hash ^= imPresence.hashCode();
        if(stateMessage != null)
            hash ^= stateMessage.hashCode();
        if(timezone != null)
            hash ^= timezone.hashCode();
        if(offset != null)
            hash ^= offset.hashCode();
        if(location != null)
            hash ^= location.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userPresence";
            case 2: return "devicePresence";
            case 3: return "combinedPresence";
            case 4: return "imPresence";
            case 5: return "stateMessage";
            case 6: return "timezone";
            case 7: return "offset";
            case 8: return "location";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name not in the map gives 0, which mergeFrom reads as the end of a message, so it
        // never collides with a real field.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below; its numbers must match getFieldName, writeTo and
     * mergeFrom.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("userPresence", 1);
        __fieldMap.put("devicePresence", 2);
        __fieldMap.put("combinedPresence", 3);
        __fieldMap.put("imPresence", 4);
        __fieldMap.put("stateMessage", 5);
        __fieldMap.put("timezone", 6);
        __fieldMap.put("offset", 7);
        __fieldMap.put("location", 8);
    }
    
}
