/*
 * Carries a device name and its state as a protostuff message that is also its own schema, with
 * both fields required. Callers fill it through the two-argument constructor or the setters.
 * writeTo refuses to serialize until both fields are set, while mergeFrom accepts partial input
 * and leaves the check to isInitialized. The Java serialization hooks go through the same schema
 * methods using length-prefixed framing.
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

public final class DeviceInfo implements Externalizable, Message<DeviceInfo>, Schema<DeviceInfo>
{

    public static Schema<DeviceInfo> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DeviceInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();

    
    private String device;
    private String state;

    public DeviceInfo()
    {
        
    }

    /**
     * Sets both required fields at once; it accepts nulls, which are rejected only later, when the
     * message is written.
     */
    public DeviceInfo(
        String device,
        String state
    )
    {
        this.device = device;
        this.state = state;
    }

    // getters and setters

    // device

    public String getDevice()
    {
        return device;
    }


    public void setDevice(String device)
    {
        this.device = device;
    }

    // state

    public String getState()
    {
        return state;
    }


    public void setState(String state)
    {
        this.state = state;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DeviceInfo> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public DeviceInfo newMessage()
    {
        return new DeviceInfo();
    }

    public Class<DeviceInfo> typeClass()
    {
        return DeviceInfo.class;
    }

    public String messageName()
    {
        return DeviceInfo.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DeviceInfo.class.getName();
    }

    public boolean isInitialized(DeviceInfo message)
    {
        // True only when tags 1 and 2 have both been set; a payload missing either one still
        // merges without error but fails this check.
        return
            message.device != null &&
            message.state != null;
    }

    public void mergeFrom(Input input, DeviceInfo message) throws IOException
    {
        // Reads tags until 0 marks the end; a repeated tag overwrites the earlier value, and
        // unknown tags go to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.device = input.readString();
                    break;
                case 2:
                    message.state = input.readString();
                    break;

                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DeviceInfo message) throws IOException
    {
        // The checks run field by field, so with device set and state null, tag 1 is already on
        // the output before the exception for state is thrown.
        if(message.device == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.device, false);

        if(message.state == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.state, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof DeviceInfo))
            return false;
        DeviceInfo other = (DeviceInfo) obj;
        return
            (device == null ? other.device == null : device.equals(other.device)) &&
            (state == null ? other.state == null : state.equals(other.state));
    }

    @Override
    public int hashCode()
    {
        // 13 XORed with the hash of each non-null field; with both fields null the result is 13.
        int hash = 13;
        if(device != null)
            hash ^= device.hashCode();
        if(state != null)
            hash ^= state.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "device";
            case 2: return "state";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // A name not in the table maps to 0.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Must match getFieldName and the tags used in mergeFrom and writeTo.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("device", 1);
        __fieldMap.put("state", 2);
    }

}
