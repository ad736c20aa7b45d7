/*
 * Carries a user id and a password as two optional string fields and serializes them with
 * protostuff, with the class serving as its own Schema. DEFAULT_INSTANCE is both the default
 * message and the schema that getSchema and cachedSchema return. Decoding fills in the message
 * passed to mergeFrom, and encoding writes it through writeTo, using field 1 for userId and field
 * 2 for password. The name and number lookups, and the __fieldMap they read, must match those
 * numbers, and Externalizable support reuses the same layout through GraphIOUtil.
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

public final class LogonRequest implements Externalizable, Message<LogonRequest>, Schema<LogonRequest>
{
    public static Schema<LogonRequest> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static LogonRequest getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * The schema methods never touch this instance's own fields, so it stays empty and can be
     * shared.
     */
    static final LogonRequest DEFAULT_INSTANCE = new LogonRequest();

    private String userId;
    private String password;

    public LogonRequest()
    {
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so a value that is already set survives unless the stream
        // carries that field.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<LogonRequest> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public LogonRequest newMessage()
    {
        return new LogonRequest();
    }

    public Class<LogonRequest> typeClass()
    {
        return LogonRequest.class;
    }

    public String messageName()
    {
        return LogonRequest.class.getSimpleName();
    }

    public String messageFullName()
    {
        return LogonRequest.class.getName();
    }

    public boolean isInitialized(LogonRequest message)
    {
        return true;
    }

    public void mergeFrom(Input input, LogonRequest message) throws IOException
    {
        // Field number 0 ends the message. A field that is repeated in the input keeps the last
        // value read.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.userId = input.readString();
                    break;
                case 2:
                    message.password = input.readString();
                    break;
                default:
                    // Numbers other than 1 and 2 go back to the input, so unknown fields do not
                    // stop decoding.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, LogonRequest message) throws IOException
    {
        // Each field is written only when it is not null, as a single value (false), so an unset
        // password is simply absent from the output.
        if(message.userId != null)
             output.writeString(1, message.userId, false);
        if(message.password != null)
             output.writeString(2, message.password, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof LogonRequest))
            return false;
        LogonRequest other = (LogonRequest) obj;
        return
            (userId == null ? other.userId == null : userId.equals(other.userId)) &&
            (password == null ? other.password == null : password.equals(other.password));
    }

    @Override
    public int hashCode()
    {
        // XORs the field hashes onto 13. With both fields null the result is 13.
        int hash = 13;
        if(userId != null)
            hash ^= userId.hashCode();
        if(password != null)
            hash ^= password.hashCode();
        return hash;
    }

    /**
     * Returns null for any number other than 1 or 2, matching what writeTo emits.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userId";
            case 2: return "password";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Names missing from the map, null included, give 0, which is also the end marker in
        // mergeFrom.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("userId", 1);
        __fieldMap.put("password", 2);
    }

}
