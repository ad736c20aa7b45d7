/*
 * Holds a recurrence identifier string and a calendar byte payload, and acts as its own protostuff
 * schema through the shared DEFAULT_INSTANCE. mergeFrom reads fields 1 and 2 until the end marker
 * 0, writeTo emits whichever fields are non-null, and Java serialization routes through both
 * methods via GraphIOUtil. Neither field is required, so an empty instance is valid and serializes
 * to no fields at all.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import io.protostuff.ByteString;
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

public final class ConferenceOccurrance implements Message<ConferenceOccurrance>,
        Schema<ConferenceOccurrance>, Externalizable
{
	/**
	 * Returned both as the schema and as the default message. The schema methods work only on the
	 * message argument, so one instance serves every message.
	 */
	static final ConferenceOccurrance DEFAULT_INSTANCE = new ConferenceOccurrance();

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("recurrenceId", 1);
        __fieldMap.put("calendarData", 2);
    }

	public static Schema<ConferenceOccurrance> getSchema()
	{
		return DEFAULT_INSTANCE;
	}

    public static ConferenceOccurrance getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	private String recurrenceId;
	/**
	 * Kept as a protostuff ByteString and carried as raw bytes under field 2, with no decoding in
	 * this class.
	 */
	private ByteString calendarData;
	
	/**
	 * Required by Externalizable and used by newMessage. Both fields start null, which
	 * isInitialized accepts.
	 */
	public ConferenceOccurrance()
	{

    }

    // getters and setters

	public String getRecurrenceId()
	{
		return recurrenceId;
	}

	public void setRecurrenceId(String recurrenceId)
	{
		this.recurrenceId = recurrenceId;
	}

	public ByteString getCalendarData()
	{
		return calendarData;
	}

	public void setCalendarData(ByteString calendarData)
	{
		this.calendarData = calendarData;
	}

    // java serialization

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ConferenceOccurrance> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ConferenceOccurrance newMessage()
    {
        return new ConferenceOccurrance();
    }

    public Class<ConferenceOccurrance> typeClass()
    {
        return ConferenceOccurrance.class;
    }

    public String messageName()
    {
        return ConferenceOccurrance.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ConferenceOccurrance.class.getName();
    }

    public boolean isInitialized(ConferenceOccurrance message)
    {
        // True for every message because neither field is required, which matches writeTo never
        // throwing for a null field.
        return true;
    }

    public void mergeFrom(Input input, ConferenceOccurrance message) throws IOException
    {
        // Loops until readFieldNumber returns 0 at the end of the message. If a field number
        // appears twice, the last occurrence wins.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                case 0:
                    return;
                case 1:
                    message.recurrenceId = input.readString();
                    break;
                case 2:
                    message.calendarData = input.readBytes();
                    break;
                default:
                    // Unknown numbers are handed to the input to skip.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, ConferenceOccurrance message) throws IOException
    {
        if (message.recurrenceId != null)
            output.writeString(1, message.recurrenceId, false);

        if (message.calendarData != null)
            output.writeBytes(2, message.calendarData, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ConferenceOccurrance))
            return false;
        ConferenceOccurrance other = (ConferenceOccurrance) obj;
        // Null-aware comparison per field: both null counts as equal, and one null against a value
        // counts as unequal.
        return ((recurrenceId == null || other.recurrenceId == null) ? (recurrenceId == other.recurrenceId)
                : recurrenceId.equals(other.recurrenceId))
                && ((calendarData == null || other.calendarData == null) ? (calendarData == other.calendarData)
                        : calendarData.equals(other.calendarData));
    }

    @Override
    public int hashCode()
    {
        // XORs the hashes of the non-null fields onto 13, so an instance with both fields null
        // hashes to 13.
        int hashCode = 13;
        if (recurrenceId != null)
            hashCode ^= recurrenceId.hashCode();
        if (calendarData != null)
            hashCode ^= calendarData.hashCode();
        return hashCode;
    }

    @Override
    public String getFieldName(int number)
    {
        switch (number)
        {
            case 1:
                return "recurrenceId";
            case 2:
                return "calendarData";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name)
    {
        Integer number;
        // Unknown names map to 0, which is not a valid field number.
        return (number = __fieldMap.get(name)) == null ? 0 : number.intValue();
    }

}
