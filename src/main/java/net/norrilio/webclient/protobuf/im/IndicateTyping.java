/*
 * Carries a single status string as protostuff field 1, with the class serving as its own schema
 * through a shared default instance. Java serialization delegates to protostuff's length-delimited
 * graph format, which calls mergeFrom to read and writeTo to write. A null status is left out of
 * the output, so reading such a message leaves the target's status unchanged. equals, hashCode,
 * getFieldName and getFieldNumber all depend on that one field.
 */
package net.norrilio.webclient.protobuf.im;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class IndicateTyping implements Externalizable, Message<IndicateTyping>, Schema<IndicateTyping>
{
    public static Schema<IndicateTyping> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static IndicateTyping getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final IndicateTyping DEFAULT_INSTANCE = new IndicateTyping();

    /**
     * Free-form string with no limit on its values here; it is the only field, so it alone decides
     * equality and hashing.
     */
    private String status;

    public IndicateTyping()
    {
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited graph-format message into this object, so status keeps its
        // current value when the stream lacks field 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<IndicateTyping> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public IndicateTyping newMessage()
    {
        return new IndicateTyping();
    }

    public Class<IndicateTyping> typeClass()
    {
        return IndicateTyping.class;
    }

    public String messageName()
    {
        return IndicateTyping.class.getSimpleName();
    }

    public String messageFullName()
    {
        return IndicateTyping.class.getName();
    }

    public boolean isInitialized(IndicateTyping message)
    {
        // No field is required, so a message without status still passes.
        return true;
    }

    public void mergeFrom(Input input, IndicateTyping message) throws IOException
    {
        // Loops until field number 0. A second field 1 replaces the first, and any other number
        // goes to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.status = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, IndicateTyping message) throws IOException
    {
        // Skipped when null, so an unset status and a message with no status field encode
        // identically.
        if(message.status != null)
             output.writeString(1, message.status, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof IndicateTyping))
            return false;
        IndicateTyping other = (IndicateTyping) obj;
        // Two nulls are equal; null against any string is not.
        return
            (status == null ? other.status == null : status.equals(other.status));
    }

    @Override
    public int hashCode()
    {
        // 13 when status is null, otherwise 13 XOR the string's hash.
        int hash = 13;
        if(status != null)
            hash ^= status.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "status";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Returns 1 for "status" and 0 for any other name, including the same word in a different
        // case.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("status", 1);
    }

}
