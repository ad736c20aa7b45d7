/*
 * Carries a single optional user id and serializes it with protostuff, with the class serving as
 * its own Schema. DEFAULT_INSTANCE is returned both as the default message and as the schema.
 * mergeFrom fills the given message from field 1, and writeTo writes that field back.
 * Externalizable support runs the same schema through GraphIOUtil, and the name and number lookups
 * must keep field 1 mapped to userId.
 */
package net.norrilio.webclient.protobuf.user;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class LogoutRequest implements Externalizable, Message<LogoutRequest>, Schema<LogoutRequest>
{
    public static Schema<LogoutRequest> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LogoutRequest getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The shared schema instance. Its own userId is never read by the schema methods.
     */
    static final LogoutRequest DEFAULT_INSTANCE = new LogoutRequest();

    private String userId;

    public LogoutRequest()
    {
    }

    /**
     * A null userId here gives the same state as the no-argument constructor.
     */
    public LogoutRequest(String userId)
    {
        this.userId = userId;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<LogoutRequest> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public LogoutRequest newMessage()
    {
        return new LogoutRequest();
    }

    public Class<LogoutRequest> typeClass()
    {
        return LogoutRequest.class;
    }

    public String messageName()
    {
        return LogoutRequest.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LogoutRequest.class.getName();
    }

    public boolean isInitialized(LogoutRequest message)
    {
        return true;
    }

    public void mergeFrom(Input input, LogoutRequest message) throws IOException
    {
        // Loops until field number 0. Several field-1 entries leave the last one in place, and no
        // entry leaves the target's userId as it was.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.userId = input.readString();
                    break;
                default:
                    // Any other field number goes back to the input to handle instead of failing
                    // the read.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, LogoutRequest message) throws IOException
    {
        // A null userId writes nothing, so the encoded message is empty and decodes back to null.
        if(message.userId != null)
             output.writeString(1, message.userId, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof LogoutRequest))
            return false;
        LogoutRequest other = (LogoutRequest) obj;
        return
            (userId == null ? other.userId == null : userId.equals(other.userId));
    }

    @Override
    public int hashCode()
    {
        // With a null userId the hash is 13. With a userId it is 13 XOR that string's hash.
        int hash = 13;
        if(userId != null)
            hash ^= userId.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userId";
            // Returns null for every number other than 1.
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for names that are not in the map, including null.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("userId", 1);
    }

}
