/*
 * Defines a protostuff message with no fields that is also its own schema, shared through a single
 * default instance. readExternal and writeExternal send Java serialization through protostuff's
 * length-delimited graph format, which relies on mergeFrom and writeTo. Reading hands every field
 * number except the end marker to handleUnknownField, and writing outputs nothing, so every
 * instance encodes to an empty body, is equal to any other and hashes to 13.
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

public final class ResetUnreadMessageCounter implements Externalizable, Message<ResetUnreadMessageCounter>, Schema<ResetUnreadMessageCounter>
{
    public static Schema<ResetUnreadMessageCounter> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ResetUnreadMessageCounter getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema. It has no fields, so its use as
     * schema and as default value never conflict.
     */
    static final ResetUnreadMessageCounter DEFAULT_INSTANCE = new ResetUnreadMessageCounter();


    /**
     * Public no-argument constructor needed by Externalizable and by newMessage.
     */
    public ResetUnreadMessageCounter()
    {
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-prefixed graph-format message into this object, with this object as the
        // schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<ResetUnreadMessageCounter> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public ResetUnreadMessageCounter newMessage()
    {
        // Builds the empty instance protostuff fills while reading.
        return new ResetUnreadMessageCounter();
    }

    public Class<ResetUnreadMessageCounter> typeClass()
    {
        return ResetUnreadMessageCounter.class;
    }

    public String messageName()
    {
        return ResetUnreadMessageCounter.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ResetUnreadMessageCounter.class.getName();
    }

    public boolean isInitialized(ResetUnreadMessageCounter message)
    {
        return true;
    }

    public void mergeFrom(Input input, ResetUnreadMessageCounter message) throws IOException
    {
        // Number 0 ends the message. Every other number has no field here and goes to
        // handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    /**
     * Writes no fields, so the message is just an empty body.
     */
    public void writeTo(Output output, ResetUnreadMessageCounter message) throws IOException
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof ResetUnreadMessageCounter))
            return false;
        // Every pair of instances is equal, in step with the constant hash.
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 13;
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Always 0 because __fieldMap stays empty; 0 is also the end marker that mergeFrom stops
        // on.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
    }

}
