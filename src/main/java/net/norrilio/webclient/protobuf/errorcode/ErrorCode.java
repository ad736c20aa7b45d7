/*
 * Wraps a list of Error entries as a protostuff message and is its own Schema, with
 * DEFAULT_INSTANCE as the shared schema object. mergeFrom turns each field-1 occurrence into a new
 * Error appended to the list. writeTo emits each non-null entry through Error's schema, so Error's
 * id requirement applies to every element written. No field is required here, so isInitialized
 * returns true for any instance.
 */
package net.norrilio.webclient.protobuf.errorcode;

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

public final class ErrorCode implements Externalizable, Message<ErrorCode>, Schema<ErrorCode>
{

    /**
     * Shared instance serving as the schema; schema methods work only on the message argument.
     */
    static final ErrorCode DEFAULT_INSTANCE = new ErrorCode();

    /**
     * Must agree with getFieldName and the field number used in mergeFrom and writeTo.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
        static {
            __fieldMap.put("errorCodes", 1);
        }
    public static Schema<ErrorCode> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ErrorCode getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }


        /**
         * A null list and an empty list both write no fields and read back as null, yet equals
         * treats null and empty as different.
         */
        private List<Error> errorCodes;

    public ErrorCode()
    {
        
    }


        public List<Error> getErrorCodesList()
        {
            return errorCodes;
        }

        public void setErrorCodesList(List<Error> errorCodes)
        {
            this.errorCodes = errorCodes;
        }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
      // Merges into this instance, so entries read are appended to any list already held.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ErrorCode> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ErrorCode newMessage()
    {
        return new ErrorCode();
    }

    public Class<ErrorCode> typeClass()
    {
        return ErrorCode.class;
    }

    public String messageName()
    {
        return ErrorCode.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ErrorCode.class.getName();
    }

    public boolean isInitialized(ErrorCode message)
    {
        return 
            true;
    }

    public void mergeFrom(Input input, ErrorCode message) throws IOException
    {
        int __number;
        // The loop stops when readFieldNumber returns 0, which marks the end of the message.
        while ((__number = input.readFieldNumber(this)) != 0)
        {
            switch(__number)
            {
                case 1:
                    if(message.errorCodes == null)
                        message.errorCodes = new ArrayList<Error>();
                    // mergeObject with null creates a new Error through Error's schema and fills
                    // it from the nested message; each occurrence adds one list element.
                    message.errorCodes.add(input.mergeObject(null, Error.getSchema()));
                    break;
                default:
                    // Field numbers other than 1 are left to the input to skip.
                    input.handleUnknownField(__number, this);
            }   
        }
    }


    public void writeTo(Output output, ErrorCode message) throws IOException
    {
        if(message.errorCodes != null)
         for(Error errorCodes : message.errorCodes)
         {
             // Null entries are left out, and any entry whose id is null makes Error.writeTo throw
             // UninitializedMessageException partway through the write.
             if(errorCodes != null)
                 output.writeObject(1, errorCodes, Error.getSchema(), true);
         }

    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if(obj == null || !(obj instanceof ErrorCode))
            return false;
        final ErrorCode other = (ErrorCode)obj;        
        // Both null counts as equal, exactly one null as unequal; otherwise List.equals compares
        // the Error elements pairwise in order.
        return (this.errorCodes == null || other.errorCodes == null) ? (this.errorCodes == other.errorCodes) : this.errorCodes.equals(other.errorCodes)
        ;
    }

    @Override
    public int hashCode()
    {
        // Returns 13 when the list is null, otherwise 13 XOR the list's hash.
        int hash = 13;
        if (this.errorCodes != null)
            hash ^= this.errorCodes.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "errorCodes";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Any name other than "errorCodes" yields 0.
        return number == null ? 0 : number.intValue();
    }


	
    
}
