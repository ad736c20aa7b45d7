/*
 * Holds one error entry (a required id, an optional description and an optional list of
 * KeyValuePair details) and is also its own protostuff Schema, so getSchema and cachedSchema both
 * hand out the shared DEFAULT_INSTANCE. Reading goes through mergeFrom, which consumes tagged
 * fields until the input reports field 0. Writing goes through writeTo, which refuses an instance
 * without an id. Java serialization reuses the same pair through GraphIOUtil length-delimited
 * streams, and the name/number lookups let codecs find fields by name.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describes the error for some fault
 */
public final class Error implements Externalizable, Message<Error>, Schema<Error>
{

    /**
     * Shared instance used as the schema for every Error; the schema methods act only on the
     * message passed in, never on this instance's own fields.
     */
    static final Error DEFAULT_INSTANCE = new Error();
    /**
     * Backs getFieldNumber; it must stay in step with getFieldName and with the case labels in
     * mergeFrom and writeTo.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
        static {
            __fieldMap.put("id", 1);
            __fieldMap.put("description", 2);
            __fieldMap.put("additionalInformation", 3);
        }
    public static Schema<Error> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static Error getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

        private String id;
        private String description;
        /**
         * Stays null until set or until the first field 3 is read, when mergeFrom creates an
         * ArrayList and appends to it.
         */
        private List<KeyValuePair> additionalInformation;

    public Error()
    {
        
    }

    public Error(
        String id
    )
    {
            this.id = id;
    }


        /**
         * The error code identifiying the error
         *
         * <code>required string id = 1;</code>
         *
         * @return id
         */
        public String getId()
        {
            return id;
        }

        /**
         * The error code identifiying the error
         *
         * <code>required string id = 1;</code>
         */
        public void setId(String id)
        {
            this.id = id;
        }
        
        /**
         * An optional description.
         *
         * <code>optional string description = 2;</code>
         *
         * @return description
         */
        public String getDescription()
        {
            return description;
        }

        /**
         * An optional description.
         *
         * <code>optional string description = 2;</code>
         */
        public void setDescription(String description)
        {
            this.description = description;
        }
        

        public List<KeyValuePair> getAdditionalInformationList()
        {
            // The stored list itself is returned, so changes made through it show up in later
            // writeTo, equals and hashCode calls.
            return additionalInformation;
        }

        public void setAdditionalInformationList(List<KeyValuePair> additionalInformation)
        {
            this.additionalInformation = additionalInformation;
        }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
      // Merges into this instance rather than resetting it, so a list already present gains the
      // read entries instead of being replaced.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<Error> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public Error newMessage()
    {
        return new Error();
    }

    public Class<Error> typeClass()
    {
        return Error.class;
    }

    public String messageName()
    {
        return Error.class.getSimpleName();
    }

    public String messageFullName()
    {
        return Error.class.getName();
    }

    public boolean isInitialized(Error message)
    {
        // Only id is required; description and the detail list may stay null.
        return 
            message.id != null;
    }

    public void mergeFrom(Input input, Error message) throws IOException
    {
        int __number;
        // readFieldNumber returns 0 at the end of the message, ending the loop; if id or
        // description appears twice, the last value read wins.
        while ((__number = input.readFieldNumber(this)) != 0)
        {
            switch(__number)
            {
                case 1:
                    message.id = input.readString();
                    break;
                case 2:
                    message.description = input.readString();
                    break;
                case 3:
                    if(message.additionalInformation == null)
                        message.additionalInformation = new ArrayList<KeyValuePair>();
                    // Passing null makes mergeObject build a fresh KeyValuePair through its
                    // schema; each field-3 occurrence adds one element, in the order read.
                    message.additionalInformation.add(input.mergeObject(null, KeyValuePair.getSchema()));
                    break;
                default:
                    // Unknown field numbers are handed back to the input to be skipped.
                    input.handleUnknownField(__number, this);
            }   
        }
    }


    public void writeTo(Output output, Error message) throws IOException
    {
        // Checked here regardless of isInitialized, so writing without an id throws before any
        // field of this message is written.
        if(message.id == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.id, false);

        if(message.description != null)
             output.writeString(2, message.description, false);


        if(message.additionalInformation != null)
         for(KeyValuePair additionalInformation : message.additionalInformation)
         {
             // Null entries are skipped: a list [a, null, b] is written as two field-3 entries and
             // reads back with size 2. The true flag marks the field as repeated.
             if(additionalInformation != null)
                 output.writeObject(3, additionalInformation, KeyValuePair.getSchema(), true);
         }

    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if(obj == null || !(obj instanceof Error))
            return false;
        final Error other = (Error)obj;        
        // Each field counts as equal when both sides are null or both are equal; one null and one
        // set makes the objects unequal, and list comparison follows element order.
        return ((this.id == null || other.id == null) ? (this.id == other.id) : this.id.equals(other.id))
            && ((this.description == null || other.description == null) ? (this.description == other.description) : this.description.equals(other.description))
            && ((this.additionalInformation == null || other.additionalInformation == null) ? (this.additionalInformation == other.additionalInformation) : this.additionalInformation.equals(other.additionalInformation))
        ;
    }

    @Override
    public int hashCode()
    {
        // XORs the hash of each non-null field into 13, so an Error with every field null hashes
        // to 13.
        int hash = 13;
        if (this.id != null)
            hash ^= this.id.hashCode();
        if (this.description != null)
            hash ^= this.description.hashCode();
        if (this.additionalInformation != null)
            hash ^= this.additionalInformation.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "id";
            case 2: return "description";
            case 3: return "additionalInformation";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names yield 0, which is not a valid field number.
        return number == null ? 0 : number.intValue();
    }
    
}
