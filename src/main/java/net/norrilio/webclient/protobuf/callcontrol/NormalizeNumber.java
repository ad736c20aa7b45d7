/*
 * Holds one required string, a number, as a protostuff message that is its own schema. A shared
 * default instance is returned as the schema. mergeFrom and writeTo convert between that field and
 * a protostuff stream. Java Externalizable support routes through the same methods with
 * length-delimited framing, so serializing with number unset throws.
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

public final class NormalizeNumber
        implements Externalizable, Message<NormalizeNumber>, Schema<NormalizeNumber>
    {

        public static Schema<NormalizeNumber> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static NormalizeNumber getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance. Its own number field is not consulted by any schema method,
         * which all act on the message parameter.
         */
        static final NormalizeNumber DEFAULT_INSTANCE = new NormalizeNumber();

        
        /**
         * Field 1 on the wire and required. Null makes isInitialized false and writeTo throw.
         */
        private String number;

        public NormalizeNumber()
        {
            
        }
        
        public NormalizeNumber(
                String number
        )
        {
            this.number = number;
        }

        // getters and setters

        
        public String getNumber()
        {
            return number;
        }

        
        public void setNumber(String number)
        {
            this.number = number;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Merges a length-prefixed message into this object, so an input lacking field 1 keeps
            // the present number.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<NormalizeNumber> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        // schema methods

        public NormalizeNumber newMessage()
        {
            return new NormalizeNumber();
        }

        public Class<NormalizeNumber> typeClass()
        {
            return NormalizeNumber.class;
        }

        public String messageName()
        {
            return NormalizeNumber.class.getSimpleName();
        }

        public String messageFullName()
        {
            return NormalizeNumber.class.getName();
        }

        public boolean isInitialized(NormalizeNumber message)
        {
            return message.number != null;
        }

        public void mergeFrom(Input input, NormalizeNumber message) throws IOException
        {
            // The loop variable number is the wire field number, while the stored value is reached
            // as message.number. The loop stops when readFieldNumber returns 0.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        // A repeated field 1 overwrites the previous value, so the last occurrence
                        // wins.
                        message.number = input.readString();
                        break;
                    default:
                        // Unrecognised field numbers are skipped by the input.
                        input.handleUnknownField(number, this);
                }   
            }
        }

        
        public void writeTo(Output output, NormalizeNumber message) throws IOException
        {
            // A message without its required number cannot be written, which also makes
            // writeExternal fail.
            if(message.number == null)
                throw new UninitializedMessageException(message);
            output.writeString(1, message.number, false);
        }

        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1: return "number";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            // Names other than number give 0, a value no field carries.
            return number == null ? 0 : number.intValue();
        }

        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("number", 1);
        }
        
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
          if (obj == this)
            return true;
          if (!(obj instanceof NormalizeNumber))
            return false;
          NormalizeNumber that = (NormalizeNumber)obj;
          
          // Both null is equal, exactly one null is unequal, and otherwise String.equals compares.
          return 
            (this.number==null 
          		|| that.number==null) ? this.number==that.number : this.number.equals(that.number);
        }
        
        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
          // An unset number hashes to 13. Otherwise the result is 13 XOR the string's hash.
          int result = 13;
          result ^= (this.number!=null) ? this.number.hashCode() : 0;
          return result;
        }

    }
