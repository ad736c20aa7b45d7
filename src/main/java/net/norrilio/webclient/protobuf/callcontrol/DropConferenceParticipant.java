/*
 * Holds one required connection id and encodes it with protostuff, with the class serving as both
 * message and schema. A single shared default instance is handed out as the schema, and its schema
 * methods work only on the message argument, never on that instance's own field. Java
 * serialization reuses the same writeTo and mergeFrom through length-prefixed protostuff graph
 * streams.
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

/**
 * participant is dropped from the conference
 */
public final class DropConferenceParticipant implements Externalizable, Message<DropConferenceParticipant>, Schema<DropConferenceParticipant>
{

    public static Schema<DropConferenceParticipant> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DropConferenceParticipant getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema object returned by getSchema, getDefaultInstance and cachedSchema; it is
     * created with a null connection id.
     */
    static final DropConferenceParticipant DEFAULT_INSTANCE = new DropConferenceParticipant();

    private String connectionId;

    public DropConferenceParticipant()
    {
        
    }

    public DropConferenceParticipant(
        String connectionId
    )
    {
        this.connectionId = connectionId;
    }

    // getters and setters

    // connectionId

    public String getConnectionId()
    {
        return connectionId;
    }


    public void setConnectionId(String connectionId)
    {
        this.connectionId = connectionId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // This object is both target and schema here, so decoded fields land in this instance
        // rather than in a new one.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DropConferenceParticipant> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public DropConferenceParticipant newMessage()
    {
        return new DropConferenceParticipant();
    }

    public Class<DropConferenceParticipant> typeClass()
    {
        return DropConferenceParticipant.class;
    }

    public String messageName()
    {
        return DropConferenceParticipant.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DropConferenceParticipant.class.getName();
    }

    public boolean isInitialized(DropConferenceParticipant message)
    {
        // A fresh instance from newMessage reports false until the connection id is set.
        return
            message.connectionId != null;
    }

    public void mergeFrom(Input input, DropConferenceParticipant message) throws IOException
    {
        // Loops over field numbers until the input returns 0, which ends the message. A repeated
        // field 1 keeps the later value, and an absent one leaves the earlier value in place.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.connectionId = input.readString();
                    break;
                default:
                    // Any number other than 1 is passed back to the input, so data with extra
                    // fields still decodes.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DropConferenceParticipant message) throws IOException
    {
        // A null id aborts the write with an exception instead of emitting an empty field,
        // matching isInitialized.
        if(message.connectionId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.connectionId, false);
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof DropConferenceParticipant))
            return false;
        DropConferenceParticipant other = (DropConferenceParticipant)obj;
        return connectionId == null ? other.connectionId == null : connectionId.equals(other.connectionId);
    }

    public int hashCode()
    {
        // The hash is 13 XOR the id's hash. A null id gives exactly 13, in step with equals
        // treating two null ids as equal.
        int hash = 13;
        if(connectionId != null)
            hash ^= connectionId.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "connectionId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, the number mergeFrom reads as end of message, so 0 never names a
        // field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("connectionId", 1);
    }
    
}
