/*
 * Holds a conference record and serializes it with protostuff, with the class acting as both the
 * message and its own schema, so the shared DEFAULT_INSTANCE is handed out as the schema. Reading
 * goes through mergeFrom, which loops over tagged fields until field number 0 and merges the
 * nested creator through the UserInfo schema. Writing goes through writeTo, which emits fields in
 * number order and throws when any of the six required fields is null. Java serialization reuses
 * both methods through GraphIOUtil in length-delimited form. __fieldMap and getFieldName map
 * between names and field numbers in the two directions.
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

public final class ConferenceInfo implements Message<ConferenceInfo>, Schema<ConferenceInfo>,
        Externalizable
{

    /**
     * One shared instance can serve as the schema because the schema methods read and write only
     * the message passed to them, never this instance's fields.
     */
    static final ConferenceInfo DEFAULT_INSTANCE = new ConferenceInfo();

    /**
     * Name-to-number lookup for getFieldNumber. It must stay in step with getFieldName and with
     * the case labels in mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("cause", 1);
        __fieldMap.put("conferenceId", 2);
        __fieldMap.put("title", 3);
        __fieldMap.put("creator", 4);
        __fieldMap.put("startTime", 5);
        __fieldMap.put("readOnly", 6);
        __fieldMap.put("pin", 7);
        __fieldMap.put("duration", 8);
        __fieldMap.put("realStartTime", 9);
    }

    public static Schema<ConferenceInfo> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ConferenceInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    private String cause;

    private String conferenceId;

    private String title;

    private UserInfo creator;

    /**
     * startTime, readOnly and realStartTime are the optional fields. writeTo skips them when null,
     * and isInitialized ignores them.
     */
    private String startTime;

    private Boolean readOnly;

    private String pin;

    private Integer duration;

    private Integer realStartTime;

    /**
     * Externalizable requires this constructor, and newMessage uses it. Every field starts null,
     * so the result fails isInitialized until the six required fields are set.
     */
    public ConferenceInfo()
    {
    }

    /**
     * Sets exactly the six fields that isInitialized and writeTo require, so an instance built
     * from non-null arguments can be written as is. The three optional fields stay null.
     */
    public ConferenceInfo(String cause, String conferenceId, String title, UserInfo creator, String pin,
            Integer duration)
    {
        super();
        this.cause = cause;
        this.conferenceId = conferenceId;
        this.title = title;
        this.creator = creator;
        this.pin = pin;
        this.duration = duration;
    }

    // getters and setters

    public String getCause()
    {
        return cause;
    }

    public void setCause(String cause)
    {
        this.cause = cause;
    }

    public String getConferenceId()
    {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId)
    {
        this.conferenceId = conferenceId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public UserInfo getCreator()
    {
        return creator;
    }

    public void setCreator(UserInfo creator)
    {
        this.creator = creator;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public Boolean getReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public Integer getDuration()
    {
        return duration;
    }

    public void setDuration(Integer duration)
    {
        this.duration = duration;
    }

    public Integer getRealStartTime()
    {
        return realStartTime;
    }

    public void setRealStartTime(Integer realStartTime)
    {
        this.realStartTime = realStartTime;
    }

    // java serialization

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited protostuff message from the stream into this instance, with
        // this object acting as its own schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes through writeTo, so a missing required field throws UninitializedMessageException
        // from here as well.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ConferenceInfo> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ConferenceInfo newMessage()
    {
        return new ConferenceInfo();
    }

    public Class<ConferenceInfo> typeClass()
    {
        return ConferenceInfo.class;
    }

    public String messageName()
    {
        return ConferenceInfo.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ConferenceInfo.class.getName();
    }

    /**
     * Must match the null checks in writeTo. Every field except startTime, readOnly and
     * realStartTime has to be non-null.
     */
    public boolean isInitialized(ConferenceInfo message)
    {
        return message.cause != null && message.conferenceId != null && message.title != null
                && message.creator != null && message.pin != null && message.duration != null;
    }

    public void mergeFrom(Input input, ConferenceInfo message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which is the loop's only exit. Each
        // field read overwrites the current value, so merging onto a populated instance changes
        // only the fields present in the input.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
            case 0:
                return;
            case 1:
                message.cause = String.valueOf(input.readString());
                break;
            case 2:
                message.conferenceId = input.readString();
                break;
            case 3:
                message.title = input.readString();
                break;
            case 4:
                // Merges into the existing creator when one is set, so UserInfo fields missing
                // from the input keep their values.
                message.creator = input.mergeObject(message.creator, UserInfo.getSchema());
                break;
            case 5:
                message.startTime = input.readString();
                break;
            case 6:
                message.readOnly = input.readBool();
                break;
            case 7:
                message.pin = input.readString();
                break;
            case 8:
                message.duration = input.readInt32();
                break;
            case 9:
                message.realStartTime = input.readInt32();
                break;
            default:
                // Unknown field numbers are handed to the input to skip, so data that carries
                // extra fields still parses.
                input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, ConferenceInfo message) throws IOException
    {
        // Checks are interleaved with writes in field order, so if pin or duration is null, fields
        // 1 to 4 (plus 5 and 6 when set) are already in the output before the exception is thrown.
        // The false argument marks each value as non-repeated.
        if (message.cause == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.cause, false);

        if (message.conferenceId == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.conferenceId, false);

        if (message.title == null)
            throw new UninitializedMessageException(message);
        output.writeString(3, message.title, false);

        if (message.creator == null)
            throw new UninitializedMessageException(message);
        output.writeObject(4, message.creator, UserInfo.getSchema(), false);

        // A null optional field is left out entirely, so a reader merging this data keeps its own
        // value for that field.
        if (message.startTime != null)
            output.writeString(5, message.startTime, false);

        if (message.readOnly != null)
            output.writeBool(6, message.readOnly, false);

        if (message.pin == null)
            throw new UninitializedMessageException(message);
        output.writeString(7, message.pin, false);

        if (message.duration == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(8, message.duration, false);

        if (message.realStartTime != null) {
            output.writeInt32(9, message.realStartTime, false);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ConferenceInfo))
            return false;
        ConferenceInfo other = (ConferenceInfo) obj;
        // Compares field by field: two nulls are equal, a null against a value is unequal, and
        // otherwise the value's own equals decides. For creator this is UserInfo.equals.
        return ((cause == null || other.cause == null) ? (cause == other.cause) : cause.equals(other.cause))
                && ((conferenceId == null || other.conferenceId == null) ? (conferenceId == other.conferenceId)
                        : conferenceId.equals(other.conferenceId))
                && ((title == null || other.title == null) ? (title == other.title) : title.equals(other.title))
                && ((creator == null || other.creator == null) ? (creator == other.creator)
                        : creator.equals(other.creator))
                && ((startTime == null || other.startTime == null) ? (startTime == other.startTime)
                        : startTime.equals(other.startTime))
                && ((readOnly == null || other.readOnly == null) ? (readOnly == other.readOnly)
                        : readOnly.equals(other.readOnly))
                && ((pin == null || other.pin == null) ? (pin == other.pin) : pin.equals(other.pin))
                && ((duration == null || other.duration == null) ? (duration == other.duration)
                        : duration.equals(other.duration))
                && ((realStartTime == null || other.realStartTime == null) ? (realStartTime == other.realStartTime)
                        : realStartTime.equals(other.realStartTime));
    }

    @Override
    public int hashCode()
    {
        // Starts at 13 and XORs in the hash of each non-null field, so field order does not change
        // the result. For example, with only cause = "A" set, the hash is 13 ^ 65 = 76.
        int hashCode = 13;
        if (cause != null)
            hashCode ^= cause.hashCode();
        if (conferenceId != null)
            hashCode ^= conferenceId.hashCode();
        if (title != null)
            hashCode ^= title.hashCode();
        if (creator != null)
            hashCode ^= creator.hashCode();
        if (startTime != null)
            hashCode ^= startTime.hashCode();
        if (readOnly != null)
            hashCode ^= readOnly.hashCode();
        if (pin != null)
            hashCode ^= pin.hashCode();
        if (duration != null)
            hashCode ^= duration.hashCode();
        if (realStartTime != null)
            hashCode ^= realStartTime.hashCode();
        return hashCode;
    }

    @Override
    public String getFieldName(int number)
    {
        // Inverse of __fieldMap. Returns null for any number outside 1 to 9.
        switch (number)
        {
        case 1:
            return "cause";
        case 2:
            return "conferenceId";
        case 3:
            return "title";
        case 4:
            return "creator";
        case 5:
            return "startTime";
        case 6:
            return "readOnly";
        case 7:
            return "pin";
        case 8:
            return "duration";
        case 9:
            return "realStartTime";
        default:
            return null;
        }
    }

    @Override
    public int getFieldNumber(String name)
    {
        Integer number;
        // Returns 0 for a name not in the map. 0 is not a valid field number here, since mergeFrom
        // treats it as the end of the message.
        return (number = __fieldMap.get(name)) == null ? 0 : number.intValue();
    }

}
