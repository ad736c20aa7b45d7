/*
 * Holds a recurrence description: a list of integer change masks, a calendar byte payload, a
 * series flag, a schedule time string, a duration and a list of nested
 * ConferenceRecurrenceException messages. It serves as its own protostuff schema through
 * DEFAULT_INSTANCE. mergeFrom appends each occurrence of fields 1 and 6 to its list, creating the
 * list on first use, and sets the other fields directly. writeTo emits each non-null list element
 * as a separate repeated entry and skips null values. No field is required, and Java serialization
 * goes through the same two methods via GraphIOUtil.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ConferenceRecurrenceData implements Message<ConferenceRecurrenceData>,
        Schema<ConferenceRecurrenceData>, Externalizable
{

	/**
	 * One shared instance acts as both the schema and the default message, since the schema
	 * methods work only on the message argument.
	 */
	static final ConferenceRecurrenceData DEFAULT_INSTANCE = new ConferenceRecurrenceData();

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("changeMask", 1);
        __fieldMap.put("calendarData", 2);
        __fieldMap.put("isSeries", 3);
        __fieldMap.put("scheduleTime", 4);
        __fieldMap.put("duration", 5);
        __fieldMap.put("exceptionList", 6);
    }

	public static Schema<ConferenceRecurrenceData> getSchema()
	{
		return DEFAULT_INSTANCE;
	}

	public static ConferenceRecurrenceData getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Both lists stay null until they are set, or until mergeFrom reads their first element. The
	 * getters return the stored list itself, so a caller who changes it changes this message.
	 */
	private List<Integer> changeMask;
	private ByteString calendarData;
	private Boolean isSeries;
	private String scheduleTime;
	private Integer duration;
	private List<ConferenceRecurrenceException> exceptionList;

	public ConferenceRecurrenceData()
	{

	}

    // getters and setters

	public List<Integer> getChangeMaskList()
	{
		return changeMask;
	}

	/**
	 * Stores the given list itself, so later changes made by the caller show up in this message
	 * and in what writeTo emits.
	 */
	public void setChangeMaskList(List<Integer> changeMaskList)
	{
		this.changeMask = changeMaskList;
	}

	public ByteString getCalendarData()
	{
	    return calendarData;
	}

	public void setCalendarData(ByteString calendarData)
	{
	    this.calendarData = calendarData;
	}

	public Boolean getIsSeries()
	{
		return isSeries;
	}

	public void setIsSeries(Boolean isSeries)
	{
		this.isSeries = isSeries;
	}

	public String getScheduleTime()
	{
		return scheduleTime;
	}

	public void setScheduleTime(String scheduleTime)
	{
		this.scheduleTime = scheduleTime;
	}

	public Integer getDuration()
	{
		return duration;
	}

	public void setDuration(Integer duration)
	{
		this.duration = duration;
	}

	public List<ConferenceRecurrenceException> getExceptionListList()
	{
		return exceptionList;
	}

	public void setExceptionListList(List<ConferenceRecurrenceException> exceptionList)
	{
		this.exceptionList = exceptionList;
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

    public Schema<ConferenceRecurrenceData> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ConferenceRecurrenceData newMessage()
    {
        return new ConferenceRecurrenceData();
    }

    public Class<ConferenceRecurrenceData> typeClass()
    {
        return ConferenceRecurrenceData.class;
    }

    public String messageName()
    {
        return ConferenceRecurrenceData.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ConferenceRecurrenceData.class.getName();
    }

    /**
     * True for every message: all fields are optional, and writeTo skips null values and null list
     * elements instead of throwing.
     */
    public boolean isInitialized(ConferenceRecurrenceData message)
    {
        return true;
    }

    public void mergeFrom(Input input, ConferenceRecurrenceData message) throws IOException
    {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                case 0:
                    return;
                case 1:
                    // Each field-1 entry read adds one element. Merging onto an instance that
                    // already has a list appends to it rather than replacing it.
                    if (message.changeMask == null)
                        message.changeMask = new ArrayList<Integer>();
                    message.changeMask.add(input.readInt32());
                    break;
                case 2:
                	message.calendarData = input.readBytes();
                    break;
                case 3:
                    message.isSeries = input.readBool();
                    break;
                case 4:
                    message.scheduleTime = input.readString();
                    break;
                case 5:
                    message.duration = input.readInt32();
                    break;
                case 6:
                    if (message.exceptionList == null)
                        message.exceptionList = new ArrayList<ConferenceRecurrenceException>();
                    // Passing null to mergeObject builds a fresh ConferenceRecurrenceException for
                    // each entry, so separate entries are never merged into one element.
                    message.exceptionList.add(input.mergeObject(null, ConferenceRecurrenceException.getSchema()));
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, ConferenceRecurrenceData message) throws IOException
    {
        // Null elements are skipped, so the list [1, null, 4] is written as two field-1 entries
        // with the values 1 and 4. The true argument marks them as repeated.
        if (message.changeMask != null)
        {
            for (Integer changeMask : message.changeMask)
            {
                if (changeMask != null)
                    output.writeInt32(1, changeMask, true);
            }
        }

        if (message.calendarData != null)
        	output.writeBytes(2, message.calendarData, false);

        if (message.isSeries != null)
            output.writeBool(3, message.isSeries, false);

        if (message.scheduleTime != null)
            output.writeString(4, message.scheduleTime, false);

        if (message.duration != null)
            output.writeInt32(5, message.duration, false);

        // Each non-null exception becomes its own field-6 nested message, in list order. Null
        // elements are dropped, so a reader gets a shorter list.
        if (message.exceptionList != null)
        {
            for (ConferenceRecurrenceException exception : message.exceptionList)
            {
                if (exception != null)
                    output.writeObject(6, exception, ConferenceRecurrenceException.getSchema(), true);
            }
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ConferenceRecurrenceData))
            return false;
        ConferenceRecurrenceData other = (ConferenceRecurrenceData) obj;
        // Lists compare with List.equals, so element order and count both matter. A null list and
        // an empty list are unequal.
        return ((changeMask == null || other.changeMask == null) ? (changeMask == other.changeMask)
                : changeMask.equals(other.changeMask))
                && ((calendarData == null || other.calendarData == null) ? (calendarData == other.calendarData)
                        : calendarData.equals(other.calendarData))
                && ((isSeries == null || other.isSeries == null) ? (isSeries == other.isSeries)
                        : isSeries.equals(other.isSeries))
                && ((scheduleTime == null || other.scheduleTime == null) ? (scheduleTime == other.scheduleTime)
                        : scheduleTime.equals(other.scheduleTime))
                && ((duration == null || other.duration == null) ? (duration == other.duration)
                        : duration.equals(other.duration))
                && ((exceptionList == null || other.exceptionList == null) ? (exceptionList == other.exceptionList)
                        : exceptionList.equals(other.exceptionList));
    }

    @Override
    public int hashCode()
    {
        // XORs the hashes of the non-null fields onto 13. The list hashes come from List.hashCode,
        // which depends on element order.
        int hashCode = 13;
        if (changeMask != null)
            hashCode ^= changeMask.hashCode();
        if (calendarData != null)
            hashCode ^= calendarData.hashCode();
        if (isSeries != null)
            hashCode ^= isSeries.hashCode();
        if (scheduleTime != null)
            hashCode ^= scheduleTime.hashCode();
        if (duration != null)
            hashCode ^= duration.hashCode();
        if (exceptionList != null)
            hashCode ^= exceptionList.hashCode();
        return hashCode;
    }

    @Override
    public String getFieldName(int number)
    {
        switch (number)
        {
            case 1:
                return "changeMask";
            case 2:
                return "calendarData";
            case 3:
                return "isSeries";
            case 4:
                return "scheduleTime";
            case 5:
                return "duration";
            case 6:
                return "exceptionList";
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
