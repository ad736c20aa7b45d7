/*
 * Holds one connection id as a protostuff message that serves as its own schema. The id is
 * required: isInitialized checks it and writeTo throws UninitializedMessageException when it is
 * missing, otherwise writing it as field 1. mergeFrom reads field numbers until 0 and stores field
 * 1, handing others to handleUnknownField. Externalizable support wraps the same schema through
 * GraphIOUtil with a length-delimited frame, and equals and hashCode compare only the connection
 * id.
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

public final class UnmuteConferenceParticipant
    implements Message<UnmuteConferenceParticipant>, Schema<UnmuteConferenceParticipant>, Externalizable
{

    public static Schema<UnmuteConferenceParticipant> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UnmuteConferenceParticipant getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Backs getSchema, getDefaultInstance and cachedSchema; schema methods only read or write the
     * message they are given, so sharing this object is enough.
     */
    static final UnmuteConferenceParticipant DEFAULT_INSTANCE = new UnmuteConferenceParticipant();

    private String connectionId;

    public UnmuteConferenceParticipant()
    {
        
    }

    public UnmuteConferenceParticipant(String connectionId)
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
        // Merging means a connectionId already set is kept unless the stream carries field 1.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UnmuteConferenceParticipant> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UnmuteConferenceParticipant newMessage()
    {
        return new UnmuteConferenceParticipant();
    }

    public Class<UnmuteConferenceParticipant> typeClass()
    {
        return UnmuteConferenceParticipant.class;
    }

    public String messageName()
    {
        return UnmuteConferenceParticipant.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UnmuteConferenceParticipant.class.getName();
    }

    public boolean isInitialized(UnmuteConferenceParticipant message)
    {
        // Must agree with writeTo, which refuses a null connection id.
        return message.connectionId != null;
    }

    public void mergeFrom(Input input, UnmuteConferenceParticipant message) throws IOException
    {
        // Field number 0 ends the message; a second field 1 overwrites the first, and other
        // numbers go to handleUnknownField.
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
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, UnmuteConferenceParticipant message) throws IOException
    {
        if(message.connectionId == null)
            throw new UninitializedMessageException(message);
        // Written as field 1 with repeated set to false, the number mergeFrom reads back.
        output.writeString(1, message.connectionId, false);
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
        // Names outside the map give 0, which mergeFrom treats as end of input, never as a field.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("connectionId", 1);
    }

	@Override
	public boolean equals(Object obj) {
		boolean b = false;
        if (this == obj)
            b = true;
        else if (obj != null && obj instanceof UnmuteConferenceParticipant ) {
            UnmuteConferenceParticipant that = (UnmuteConferenceParticipant)obj;

            // Both ids set compares them as strings; otherwise equal only when both are null, so
            // null against "x" gives !(true ^ false), false.
            if ((this.connectionId != null && that.connectionId != null) ? this.connectionId.equals(that.connectionId) :  !(this.connectionId == null ^ that.connectionId == null))
                b = true;
            else
                b = false;

        }
        return b;
	}

	@Override
	public int hashCode() {
        // A message without a connection id hashes to 13; otherwise 13 XOR the id's hash, so equal
        // messages hash alike.
        int hashCode = 13;

        if (this.connectionId != null) 
            hashCode = hashCode ^ this.connectionId.hashCode();
       

        return hashCode;

	}
}
