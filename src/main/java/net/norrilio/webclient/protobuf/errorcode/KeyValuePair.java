/*
 * Holds one key/value detail with a required key and an optional value, and acts as its own
 * protostuff Schema through the shared DEFAULT_INSTANCE. mergeFrom fills key and value from fields
 * 1 and 2 until the input reports field 0. writeTo rejects an instance with no key and leaves out
 * a null value. Error reads and writes its field-3 entries through this schema, and the
 * Externalizable methods reuse the same logic through GraphIOUtil.
 */
package net.norrilio.webclient.protobuf.errorcode;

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

/**
 * A key value list for Faults.
 */
public final class KeyValuePair implements Externalizable, Message<KeyValuePair>, Schema<KeyValuePair>
{

    /**
     * Shared instance returned as the schema; schema methods read and write only the message
     * passed to them.
     */
    static final KeyValuePair DEFAULT_INSTANCE = new KeyValuePair();

    /**
     * Kept in step with getFieldName and the field numbers 1 and 2 used in mergeFrom and writeTo.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
        static {
            __fieldMap.put("key", 1);
            __fieldMap.put("value", 2);
        }
    public static Schema<KeyValuePair> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static KeyValuePair getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

        private String key;
        /**
         * Null means absent and is not written; an empty string is written as field 2 and reads
         * back as an empty string, not as null.
         */
        private String value;


    public KeyValuePair()
    {
        
    }

    public KeyValuePair(
        String key
    )
    {
            this.key = key;
    }


        /**
         * The key for the information.
         *
         * <code>required string key = 1;</code>
         *
         * @return key
         */
        public String getKey()
        {
            return key;
        }

        /**
         * The key for the information.
         *
         * <code>required string key = 1;</code>
         */
        public void setKey(String key)
        {
            this.key = key;
        }
        
        /**
         * The optional value of the additional information. null or empty value, if not needed.
         *
         * <code>optional string value = 2;</code>
         *
         * @return value
         */
        public String getValue()
        {
            return value;
        }

        /**
         * The optional value of the additional information. null or empty value, if not needed.
         *
         * <code>optional string value = 2;</code>
         */
        public void setValue(String value)
        {
            this.value = value;
        }
        

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
      // Reads a length-delimited message and merges it into this instance, overwriting key and
      // value only where the stream carries them.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<KeyValuePair> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public KeyValuePair newMessage()
    {
        return new KeyValuePair();
    }

    public Class<KeyValuePair> typeClass()
    {
        return KeyValuePair.class;
    }

    public String messageName()
    {
        return KeyValuePair.class.getSimpleName();
    }

    public String messageFullName()
    {
        return KeyValuePair.class.getName();
    }

    public boolean isInitialized(KeyValuePair message)
    {
        // Only key is required; a pair with a null value still counts as initialized.
        return 
            message.key != null;
    }

    public void mergeFrom(Input input, KeyValuePair message) throws IOException
    {
        int __number;
        // readFieldNumber returns 0 at the end of the message; a repeated key or value field
        // leaves the last value read.
        while ((__number = input.readFieldNumber(this)) != 0)
        {
            switch(__number)
            {
                case 1:
                    message.key = input.readString();
                    break;
                case 2:
                    message.value = input.readString();
                    break;
                default:
                    // Unknown field numbers go back to the input to be skipped.
                    input.handleUnknownField(__number, this);
            }   
        }
    }


    public void writeTo(Output output, KeyValuePair message) throws IOException
    {
        // Throws before any field is written, which also aborts an enclosing Error write that
        // reaches this pair.
        if(message.key == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.key, false);

        if(message.value != null)
             output.writeString(2, message.value, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if(obj == null || !(obj instanceof KeyValuePair))
            return false;
        final KeyValuePair other = (KeyValuePair)obj;        
        // Null-safe per field: both null counts as equal, one null as unequal, otherwise
        // String.equals decides.
        return ((this.key == null || other.key == null) ? (this.key == other.key) : this.key.equals(other.key))
            && ((this.value == null || other.value == null) ? (this.value == other.value) : this.value.equals(other.value))
        ;
    }

    @Override
    public int hashCode()
    {
        // Starts at 13 and XORs in the hash of each non-null field, so a pair with both fields
        // null hashes to 13.
        int hash = 13;
        if (this.key != null)
            hash ^= this.key.hashCode();
        if (this.value != null)
            hash ^= this.value.hashCode();
        return hash;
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

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for any name other than "key" or "value".
        return number == null ? 0 : number.intValue();
    }
    
}
