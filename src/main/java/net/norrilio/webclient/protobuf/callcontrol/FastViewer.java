/*
 * Wraps one required version string and serializes it with protostuff, with the class acting as
 * its own schema through one shared default instance. That instance's schema methods touch only
 * the message they are given. The Externalizable hooks route Java serialization through the same
 * writeTo and mergeFrom as length-prefixed graph data.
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

public final class FastViewer implements Externalizable, Message<FastViewer>, Schema<FastViewer>
{

    public static Schema<FastViewer> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static FastViewer getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned as the schema by all three accessors; its own version is null from construction.
     */
    static final FastViewer DEFAULT_INSTANCE = new FastViewer();

    private String version;

    public FastViewer()
    {
        
    }

    public FastViewer(
        String version
    )
    {
        this.version = version;
    }

    // getters and setters

    // version

    public String getVersion()
    {
        return version;
    }


    public void setVersion(String version)
    {
        this.version = version;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Passes this as both message and schema, so decoding fills this object in place.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<FastViewer> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public FastViewer newMessage()
    {
        return new FastViewer();
    }

    public Class<FastViewer> typeClass()
    {
        return FastViewer.class;
    }

    public String messageName()
    {
        return FastViewer.class.getSimpleName();
    }

    public String messageFullName()
    {
        return FastViewer.class.getName();
    }

    public boolean isInitialized(FastViewer message)
    {
        // Version is the sole required field, so default and no-argument instances report false.
        return
            message.version != null;
    }

    public void mergeFrom(Input input, FastViewer message) throws IOException
    {
        // Ends when readFieldNumber returns 0. A later field 1 overwrites an earlier one, and
        // without any field 1 the old version is kept.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.version = input.readString();
                    break;
                default:
                    // Field numbers other than 1 are left to the input rather than rejected here.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, FastViewer message) throws IOException
    {
        // Writes nothing for a null version; the exception instead reports the message as
        // uninitialized.
        if(message.version == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.version, false);
    }

    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof FastViewer))
            return false;
        FastViewer other = (FastViewer)obj;
        return version == null ? other.version == null : version.equals(other.version);
    }

    public int hashCode()
    {
        int hash = 13;
        // Begins at 13 and XORs in the version's hash; for example, a null version yields 13.
        if(version != null)
            hash ^= version.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "version";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for names missing from the map, which is never a valid field number in this
        // class.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("version", 1);
    }
    
}
