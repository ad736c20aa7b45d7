/*
 * Holds one e-mail entry as a type string and a value string, and acts as its own protostuff
 * schema, so one class is the message, its field mapping and its Java serialization bridge.
 * writeTo and mergeFrom map type to field number 1 and value to field number 2. writeExternal and
 * readExternal send Java serialization through those two methods by way of GraphIOUtil.
 * getFieldName, getFieldNumber and the static name map repeat the same numbering. A message counts
 * as initialized only when type is set, and writing one without it throws.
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
 * Represents 1 e-mail
 */
public final class EmailProperty implements Externalizable, Message<EmailProperty>, Schema<EmailProperty>
{

    public static Schema<EmailProperty> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static EmailProperty getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * One shared object is returned by getSchema, getDefaultInstance and cachedSchema; the schema
     * methods act on the message passed to them, never on this instance's own fields, so it can
     * serve every call.
     */
    static final EmailProperty DEFAULT_INSTANCE = new EmailProperty();



    private String type;
    private String value;

    public EmailProperty()
    {
        
    }

    public EmailProperty(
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

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-prefixed graph-format message and merges it into this object, with this
        // object also acting as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<EmailProperty> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public EmailProperty newMessage()
    {
        return new EmailProperty();
    }

    public Class<EmailProperty> typeClass()
    {
        return EmailProperty.class;
    }

    public String messageName()
    {
        return EmailProperty.class.getSimpleName();
    }

    public String messageFullName()
    {
        return EmailProperty.class.getName();
    }

    public boolean isInitialized(EmailProperty message)
    {
        // Only type is required; value may be absent.
        return 
            message.type != null;
    }

    public void mergeFrom(Input input, EmailProperty message) throws IOException
    {
        // Reads field numbers until 0, which marks the end of the message; fields absent from the
        // input keep their current values, and a field seen twice keeps its last value.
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
                default:
                    // Unknown field numbers are handed back to the input rather than stopping the
                    // read.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, EmailProperty message) throws IOException
    {
        if(message.type == null)
            throw new UninitializedMessageException(message);
            // Despite its indentation, this runs whenever the null check passes, not only inside
            // it; type goes out as field 1, and the false flag marks it as not repeated.
            output.writeString(1, message.type, false);

        if(message.value != null)
             output.writeString(2, message.value, false);
    }

    // equality over all fields, null-safe

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof EmailProperty))
            return false;
        EmailProperty other = (EmailProperty) obj;
        return (type == null ? other.type == null : type.equals(other.type))
            && (value == null ? other.value == null : value.equals(other.value));
    }

    public int hashCode()
    {
        // Seed 13 is XORed with each non-null field's hash, so with both fields null the hash is
        // 13; equal type and value strings cancel out, e.g. both HOME also gives 13.
        int hash = 13;
        if(type != null)
            hash ^= type.hashCode();
        if(value != null)
            hash ^= value.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "type";
            case 2: return "value";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, a number mergeFrom treats as end of message, so it never
        // matches a real field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("type", 1);
        __fieldMap.put("value", 2);
    }
    
    
    /**
     * Source-retention annotation, so its uses leave no trace in compiled code; its String
     * constants list known type values, though setType accepts any string.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface EmailPropertyType
    {
        public static final String HOME = "HOME"; 
        public static final String BUSINESS = "BUSINESS";
    }
    
}
