/*
 * Holds one phone entry, made of a required type plus an optional value, normalized value and
 * priority, and acts as its own protostuff schema and Java Externalizable bridge. writeTo and
 * mergeFrom map the four fields to the numbers 1 to 4. The static name map and getFieldName repeat
 * that numbering. readExternal and writeExternal hand off to those same two methods through
 * GraphIOUtil with length-delimited framing. Writing a message whose type is null throws, which
 * matches isInitialized.
 */
package net.norrilio.webclient.protobuf.contact;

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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Phone property
 */
public final class PhoneProperty implements Externalizable, Message<PhoneProperty>, Schema<PhoneProperty>
{

    public static Schema<PhoneProperty> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static PhoneProperty getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema and cachedSchema; the schema methods work on the message argument,
     * never on this instance's fields, so one object serves every call.
     */
    static final PhoneProperty DEFAULT_INSTANCE = new PhoneProperty();

    private String type;
    private String value;
    private String normalizedValue;
    /**
     * Boxed so that an unset priority is null and writeTo skips field 4.
     */
    private Integer priority;

    public PhoneProperty()
    {
        
    }

    public PhoneProperty(
        String type
    )
    {
        this.type = type;
    }

    // getters and setters

    // type

    public String getType()
    {
        return type;
    }


    public void setType(String type)
    {
        this.type = type;
    }

    // value

    public String getValue()
    {
        return value;
    }


    public void setValue(String value)
    {
        this.value = value;
    }

    // normalizedValue

    public String getNormalizedValue()
    {
        return normalizedValue;
    }


    public void setNormalizedValue(String normalizedValue)
    {
        this.normalizedValue = normalizedValue;
    }

    // priority

    public Integer getPriority()
    {
        return priority;
    }


    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into the current field values instead of clearing them first, with this object as
        // both message and schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<PhoneProperty> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public PhoneProperty newMessage()
    {
        return new PhoneProperty();
    }

    public Class<PhoneProperty> typeClass()
    {
        return PhoneProperty.class;
    }

    public String messageName()
    {
        return PhoneProperty.class.getSimpleName();
    }

    public String messageFullName()
    {
        return PhoneProperty.class.getName();
    }

    public boolean isInitialized(PhoneProperty message)
    {
        return 
            message.type != null;
    }

    public void mergeFrom(Input input, PhoneProperty message) throws IOException
    {
        // Loops until readFieldNumber yields 0 at the end of the message; fields not in the input
        // keep their values, and a field seen twice keeps its last value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.type = String.valueOf(input.readString());
                    break;
                case 2:
                    message.value = input.readString();
                    break;
                case 3:
                    message.normalizedValue = input.readString();
                    break;
                case 4:
                    // The int that is read is auto-boxed into the Integer field.
                    message.priority = input.readInt32();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, PhoneProperty message) throws IOException
    {
        if(message.type == null)
            throw new UninitializedMessageException(message);
            // Runs once the null check passes, not only inside it; type goes out as field 1, and
            // the false flag marks it as not repeated.
            output.writeString(1, message.type, false);

        if(message.value != null)
             output.writeString(2, message.value, false);

        if(message.normalizedValue != null)
             output.writeString(3, message.normalizedValue, false);

        // Unboxes priority; the null check above keeps the unboxing from throwing.
        if(message.priority != null)
             output.writeInt32(4, message.priority, false);
    }

    // equality over all fields, null-safe

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof PhoneProperty))
            return false;
        PhoneProperty other = (PhoneProperty) obj;
        return (type == null ? other.type == null : type.equals(other.type))
            && (value == null ? other.value == null : value.equals(other.value))
            && (normalizedValue == null ? other.normalizedValue == null : normalizedValue.equals(other.normalizedValue))
            && (priority == null ? other.priority == null : priority.equals(other.priority));
    }

    public int hashCode()
    {
        // Seed 13 is XORed with each non-null field's hash, so an all-null message hashes to 13,
        // and equal strings in two fields cancel each other out.
        int hash = 13;
        if(type != null)
            hash ^= type.hashCode();
        if(value != null)
            hash ^= value.hashCode();
        if(normalizedValue != null)
            hash ^= normalizedValue.hashCode();
        if(priority != null)
            hash ^= priority.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "type";
            case 2: return "value";
            case 3: return "normalizedValue";
            case 4: return "priority";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, which mergeFrom reads as end of message, so no field is ever
        // assigned by that number.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay in step with getFieldName and with the numbers used in writeTo and mergeFrom, or
     * name-based lookups point at the wrong field.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("type", 1);
        __fieldMap.put("value", 2);
        __fieldMap.put("normalizedValue", 3);
        __fieldMap.put("priority", 4);
    }
    
    
    /**
     * Source-retention annotation, so its uses leave no trace in compiled code; its String
     * constants list known type values, though setType accepts any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface PhonePropertyType
    {
        public static final String BUSINESS = "BUSINESS";
        public static final String MOBILE = "MOBILE"; 
        public static final String PRIVATE = "PRIVATE"; 
        public static final String VIDEO = "VIDEO"; 
    }
}
