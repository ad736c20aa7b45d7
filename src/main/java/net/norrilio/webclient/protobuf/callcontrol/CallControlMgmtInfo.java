/*
 * Wraps a single required status string as a protostuff message that is also its own schema.
 * getSchema, getDefaultInstance and cachedSchema all return one shared default instance. writeTo
 * emits status as field 1 or throws when it is null, and mergeFrom reads tags until the input
 * returns 0, keeping only field 1. Java serialization goes through the same pair with
 * length-delimited graph I/O, and a source-only annotation lists two status strings.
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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class CallControlMgmtInfo implements Message<CallControlMgmtInfo>, Schema<CallControlMgmtInfo>, Externalizable 
{

    public static Schema<CallControlMgmtInfo> getSchema() 
    {
        return DEFAULT_INSTANCE;
    }

    public static CallControlMgmtInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Built with no status, so it fails isInitialized; it is used for its schema methods, which
     * work on the message argument.
     */
    static final CallControlMgmtInfo DEFAULT_INSTANCE = new CallControlMgmtInfo();

    private String status;

    public CallControlMgmtInfo()
    {
        
    }

    public CallControlMgmtInfo(String status)
    {
        this.status = status;
    }

    // getters and setters

    // Status

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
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

    public Schema<CallControlMgmtInfo> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public CallControlMgmtInfo newMessage()
    {
        return new CallControlMgmtInfo();
    }

    public Class<CallControlMgmtInfo> typeClass()
    {
        return CallControlMgmtInfo.class;
    }

    public String messageName() 
    {
        return CallControlMgmtInfo.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CallControlMgmtInfo.class.getName();
    }

    public boolean isInitialized(CallControlMgmtInfo message)
    {
        return message.status != null;
    }

    public void mergeFrom(Input input, CallControlMgmtInfo message) throws IOException 
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) 
        {
            switch(number) 
            {
                case 0:
                    return;
                case 1:
                    // A repeated field 1 overwrites the earlier status; every other number goes to
                    // handleUnknownField and the loop continues.
                    message.status = String.valueOf(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }   
        }
    }


    public void writeTo(Output output, CallControlMgmtInfo message) throws IOException 
    {
        // status is required, so this throws UninitializedMessageException before any output is
        // produced, the same case in which isInitialized returns false.
        if(message.status == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.status, false);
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
        final Integer number = __fieldMap.get(name);
        // Only "status" maps to 1; anything else, null included, returns 0.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("status", 1);
    }

    /**
     * SOURCE retention keeps the annotation out of compiled classes. Its nested String fields are
     * implicitly public static final constants, so UP and DOWN can be used wherever a status
     * string is set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status
    {
        String DOWN = "DOWN";
        String UP = "UP";
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj != null 
            && obj instanceof CallControlMgmtInfo){
            final CallControlMgmtInfo call = (CallControlMgmtInfo) obj;
            // Equal when both statuses are null, or both are non-null and equal. A null against a
            // set value makes the XOR true and the result false.
            return 
              (((status != null && call.status != null) 
                 ? status.equals(call.status) 
                 : ((status==null) ^ (call.status==null)) == false));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null status leaves 13; otherwise the result is 13 XOR the status hash, matching
        // equals.
        int result = 13;
        result = (null == this.status) ? result : (result ^ this.status.hashCode());
        return result;
    }

}
