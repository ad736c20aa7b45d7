/*
 * Carries a required code string and an optional data string as a protostuff message that is also
 * its own schema, through one shared default instance. writeTo puts code in field 1 and data in
 * field 2, and it throws when code is null. mergeFrom reads tags until the input returns 0. Java
 * serialization runs the same pair through GraphIOUtil with a length prefix, and the name lookups
 * use the same 1 and 2 numbering.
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
import java.util.HashMap;

public final class CallControlMessage implements Message<CallControlMessage>, Schema<CallControlMessage>, Externalizable
{

    public static Schema<CallControlMessage> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CallControlMessage getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final CallControlMessage DEFAULT_INSTANCE = new CallControlMessage();

    private String data;
    private String code;

    public CallControlMessage()
    {
        
    }

    /**
     * Sets only code, the single field that isInitialized and writeTo require, so a non-null
     * argument yields a message that can be written; data stays null and is then left out of the
     * output.
     */
    public CallControlMessage(String code)
    {
        this.code = code;
    }

    // getters and setters

    // Message code

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    // data

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges the delimited stream into this object, using itself as the schema; a data value
        // already set survives when the stream carries only code.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<CallControlMessage> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CallControlMessage newMessage()
    {
        return new CallControlMessage();
    }

    public Class<CallControlMessage> typeClass()
    {
        return CallControlMessage.class;
    }

    public String messageName()
    {
        return CallControlMessage.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CallControlMessage.class.getName();
    }

    public boolean isInitialized(CallControlMessage message)
    {
        return message.code != null;
    }

    public void mergeFrom(Input input, CallControlMessage message) throws IOException
    {
        // Stops only when readFieldNumber returns 0. A repeated tag 1 or 2 overwrites the earlier
        // value, and any other number goes to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.code = input.readString();
                    break;
                case 2:
                    message.data = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }   
        }
    }


    /**
     * Code is checked and written first, so a null code throws before anything reaches the output.
     */
    public void writeTo(Output output, CallControlMessage message) throws IOException
    {
        if(message.code == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.code, false);

        if(message.data != null)
            output.writeString(2, message.data, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "code";
            case 2: return "data";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Unknown or null names map to 0, the number mergeFrom treats as end of message. For
        // example, getFieldNumber("data") returns 2.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("code", 1);
        __fieldMap.put("data", 2);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj != null 
            && obj instanceof CallControlMessage){
            final CallControlMessage call = (CallControlMessage) obj;
            // Both fields must match, either equal when both are non-null or both null. A null
            // code against a set one makes the XOR true and the result false.
            return 
              (((code != null && call.code != null) 
                 ? code.equals(call.code) 
                 : ((code==null) ^ (call.code==null)) == false)
              && ((data != null && call.data != null)
                   ? data.equals(call.data)
                   : ((data == null) ^ (call.data == null)) == false));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes 13 XOR the hash of each non-null field, which agrees with equals because equal
        // objects contribute the same hashes.
        int result = 13;
        result = (null == this.code) ? result : (result ^ this.code.hashCode());
        result = (null == this.data) ? result : (result ^ this.data.hashCode());
        return result;
    }

}
