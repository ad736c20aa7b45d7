/*
 * Holds one recurrence-exception record of four optional fields and serializes it with protostuff,
 * with the class acting as both the message and its own schema. The shared DEFAULT_INSTANCE is
 * returned wherever a schema is asked for, so getSchema, cachedSchema and the Java serialization
 * hooks all drive the same mergeFrom and writeTo pair. Fields are keyed by tags 1 to 4, and
 * getFieldName, getFieldNumber and the static name table translate between those tags and field
 * names.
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

public final class ConferenceRecurrenceException implements Externalizable, Message<ConferenceRecurrenceException>, Schema<ConferenceRecurrenceException>
{

    public static Schema<ConferenceRecurrenceException> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ConferenceRecurrenceException getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The schema methods read and write only the message passed to them, never this instance's own
     * fields, so one shared instance can serve every caller as the schema. getDefaultInstance also
     * hands it out, so setting fields on it would change what every caller sees.
     */
    static final ConferenceRecurrenceException DEFAULT_INSTANCE = new ConferenceRecurrenceException();

    
    /**
     * All four fields are boxed and null means absent: writeTo skips nulls, and isInitialized
     * accepts any combination, including all null.
     */
    private String recurrenceId;
    private Integer type;
    private String scheduleTime;
    private Integer duration;

    public ConferenceRecurrenceException()
    {
        
    }

    // getters and setters

    // recurrenceId

    public String getRecurrenceId()
    {
        return recurrenceId;
    }


    public void setRecurrenceId(String recurrenceId)
    {
        this.recurrenceId = recurrenceId;
    }

    // type

    public Integer getType()
    {
        return type;
    }


    public void setType(Integer type)
    {
        this.type = type;
    }

    // scheduleTime

    public String getScheduleTime()
    {
        return scheduleTime;
    }


    public void setScheduleTime(String scheduleTime)
    {
        this.scheduleTime = scheduleTime;
    }

    // duration

    public Integer getDuration()
    {
        return duration;
    }


    public void setDuration(Integer duration)
    {
        this.duration = duration;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-prefixed protostuff payload from the stream and merges it into this
        // instance, so a field already set keeps its value unless the payload carries its tag.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this instance as a length-prefixed payload, the framing readExternal expects.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ConferenceRecurrenceException> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public ConferenceRecurrenceException newMessage()
    {
        return new ConferenceRecurrenceException();
    }

    public Class<ConferenceRecurrenceException> typeClass()
    {
        return ConferenceRecurrenceException.class;
    }

    public String messageName()
    {
        return ConferenceRecurrenceException.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ConferenceRecurrenceException.class.getName();
    }

    public boolean isInitialized(ConferenceRecurrenceException message)
    {
        // No field is required, so an empty message is valid.
        return true;
    }

    public void mergeFrom(Input input, ConferenceRecurrenceException message) throws IOException
    {
        // Loops over tags until readFieldNumber returns 0, the end-of-message marker; a tag seen
        // twice overwrites the earlier value, so two type entries of 1 then 5 leave type at 5.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.recurrenceId = input.readString();
                    break;
                case 2:
                    message.type = input.readInt32();
                    break;
                case 3:
                    message.scheduleTime = input.readString();
                    break;
                case 4:
                    message.duration = input.readInt32();
                    break;

                default:
                    // Tags outside 1 to 4 are handed back to the input to be dealt with there, so
                    // a payload carrying extra tags does not stop the loop.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ConferenceRecurrenceException message) throws IOException
    {
        // Only non-null fields are emitted, in tag order 1 to 4; the trailing false marks each
        // value as non-repeated.
        if(message.recurrenceId != null)
             output.writeString(1, message.recurrenceId, false);

        if(message.type != null)
             output.writeInt32(2, message.type, false);

        if(message.scheduleTime != null)
             output.writeString(3, message.scheduleTime, false);

        if(message.duration != null)
             output.writeInt32(4, message.duration, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof ConferenceRecurrenceException))
            return false;
        ConferenceRecurrenceException other = (ConferenceRecurrenceException) obj;
        return
            (recurrenceId == null ? other.recurrenceId == null : recurrenceId.equals(other.recurrenceId)) &&
            (type == null ? other.type == null : type.equals(other.type)) &&
            (scheduleTime == null ? other.scheduleTime == null : scheduleTime.equals(other.scheduleTime)) &&
            (duration == null ? other.duration == null : duration.equals(other.duration));
    }

    @Override
    public int hashCode()
    {
        // Starts at 13 and XORs in the hash of each non-null field; with only type set to 2 the
        // result is 13 ^ 2 = 15, since an Integer hashes to its own value.
        int hash = 13;
        if(recurrenceId != null)
            hash ^= recurrenceId.hashCode();
        if(type != null)
            hash ^= type.hashCode();
        if(scheduleTime != null)
            hash ^= scheduleTime.hashCode();
        if(duration != null)
            hash ^= duration.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "recurrenceId";
            case 2: return "type";
            case 3: return "scheduleTime";
            case 4: return "duration";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // A name not in the table gives 0, which is not one of the tags used here.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Fixed name-to-tag table filled once at class load; it must stay in step with the switch in
     * getFieldName and the cases in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("recurrenceId", 1);
        __fieldMap.put("type", 2);
        __fieldMap.put("scheduleTime", 3);
        __fieldMap.put("duration", 4);
    }

}
