/*
 * Stores a key with an optional value as a protostuff message that doubles as its own schema.
 * mergeFrom reads field 1 as the key and field 2 as the value, and writeTo refuses to write
 * without a key. Java serialization uses both in delimited form, and equals and hashCode compare
 * the two strings, treating null as a value.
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

public final class ContactProperty implements Externalizable, Message<ContactProperty>, Schema<ContactProperty>
{

    public static Schema<ContactProperty> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ContactProperty getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema returned by getSchema and cachedSchema; the schema methods use only the
     * message argument.
     */
    static final ContactProperty DEFAULT_INSTANCE = new ContactProperty();


    private String key;
    private String value;

    /**
     * Used by Externalizable deserialization, which fills the empty instance through readExternal.
     */
    public ContactProperty()
    {
        
    }

    /**
     * Sets the one required field; value stays null and is then not written.
     */
    public ContactProperty(
        String key
    )
    {
        this.key = key;
    }

    // getters and setters

    // key

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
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
        // Merges a delimited message into this instance; a field missing from the stream keeps its
        // current value.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Throws UninitializedMessageException through writeTo if key is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ContactProperty> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ContactProperty newMessage()
    {
        return new ContactProperty();
    }

    public Class<ContactProperty> typeClass()
    {
        return ContactProperty.class;
    }

    public String messageName()
    {
        return ContactProperty.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ContactProperty.class.getName();
    }

    /**
     * Only key is required, matching the check in writeTo.
     */
    public boolean isInitialized(ContactProperty message)
    {
        return
            message.key != null; 
    }

    public void mergeFrom(Input input, ContactProperty message) throws IOException
    {
        // Reads until field number 0. A repeated key or value overwrites the earlier one, and
        // numbers other than 1 and 2 go to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.key = input.readString();
                    break;
                case 2:
                    message.value = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Key is checked and written first as field 1. Value follows as field 2 only when non-null, so
     * a null value is read back as absent.
     */
    public void writeTo(Output output, ContactProperty message) throws IOException
    {
        if(message.key == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.key, false);

        if(message.value != null)
            output.writeString(2, message.value, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "key";
            case 2: return "value";
            default: return null;
        }
    }

    /**
     * Gives 0 for any name other than key or value.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("key", 1);
        __fieldMap.put("value", 2);
    }
    
    /**
     * Equal when key and value each match, where two nulls match and a null never matches a
     * non-null string.
     */
    @Override
    public boolean equals(Object other) {
    	boolean result = false;
        if (this == other)
        	result = true;
        else if (other != null && other instanceof ContactProperty)
        {
            ContactProperty that = (ContactProperty)other;
            if
            (!(key != null && that.key != null ?
            		key.equals(that.key) : !(key == null ^ that.key == null))) {
                return false;
            }
            else if
            (!(value != null && that.value != null ? 
            		value.equals(that.value) : !(value == null ^ that.value == null))) {
                return false;
            }
            else
            	result = true;
        }
        return result;
    }

    /**
     * XORs the non-null hashes into 13; for key "a" (97) and value "b" (98), that is 13 ^ 97 =
     * 108, then 108 ^ 98 = 14.
     */
    @Override
    public int hashCode() {
        int hashCode = 0xd;
        if(key != null) {
            hashCode ^= key.hashCode();
        }
        if(value != null) {
            hashCode ^= value.hashCode();
        }

        return hashCode;
    }    
    
}
