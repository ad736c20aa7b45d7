/*
 * Groups up to three optional number strings, toll, tollfree and other, in a protostuff message
 * that is its own schema. Every field is optional, so isInitialized always returns true and
 * writeTo writes only the non-null fields, as numbers 1 to 3. mergeFrom reads them back until
 * field 0, and Java serialization uses the same pair of methods through GraphIOUtil.
 * DEFAULT_INSTANCE is shared as both schema and default instance.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

@SuppressWarnings("all")
public final class BridgeNumbers
implements Message<BridgeNumbers>, Schema<BridgeNumbers>, Externalizable
{

    public static Schema<BridgeNumbers> getSchema()
    {
        return net.norrilio.webclient.protobuf.callcontrol.BridgeNumbers.DEFAULT_INSTANCE;
    }

    public static BridgeNumbers getDefaultInstance()
    {
        return net.norrilio.webclient.protobuf.callcontrol.BridgeNumbers.DEFAULT_INSTANCE;
    }

    static final BridgeNumbers DEFAULT_INSTANCE = new BridgeNumbers();

    /**
     * The only constructor: public and argument-free as Externalizable needs, and also used by
     * newMessage. Fields are filled through the setters.
     */
    public BridgeNumbers() {
    }

    /**
     * 
     *
     * <code>optional string toll = 1;</code>
     */
    private String toll;

    /**
     * 
     *
     * <code>optional string tollfree = 2;</code>
     */
    private String tollfree;

    /**
     * 
     *
     * <code>optional string other = 3;</code>
     */
    private String other;

    /**
     * 
     *
     * <code>optional string toll = 1;</code>
     */
    public String getToll()
    {
        return toll;
    }

    /**
     * 
     *
     * <code>optional string toll = 1;</code>
     */
    public void setToll(String toll)
    {
        this.toll = toll;
    }

    /**
     * 
     *
     * <code>optional string tollfree = 2;</code>
     */
    public String getTollfree()
    {
        return tollfree;
    }

    /**
     * 
     *
     * <code>optional string tollfree = 2;</code>
     */
    public void setTollfree(String tollfree)
    {
        this.tollfree = tollfree;
    }

    /**
     * 
     *
     * <code>optional string other = 3;</code>
     */
    public String getOther()
    {
        return other;
    }

    /**
     * 
     *
     * <code>optional string other = 3;</code>
     */
    public void setOther(String other)
    {
        this.other = other;
    }
    
    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Decodes a delimited payload into this object via mergeFrom; fields the payload does not
        // carry keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<BridgeNumbers> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema method

    public BridgeNumbers newMessage()
    {
        return new BridgeNumbers();
    }

    public Class<BridgeNumbers> typeClass()
    {
        return BridgeNumbers.class;
    }

    public String messageName()
    {
        return BridgeNumbers.class.getSimpleName();
    }

    public String messageFullName()
    {
        return BridgeNumbers.class.getName();
    }

    public boolean isInitialized(BridgeNumbers message)
    {
        // With no required fields, every instance is initialized, including one where all three
        // numbers are null.
        return
            true;
    }

    public void mergeFrom(Input input, BridgeNumbers message) throws IOException
    {
        // Numbers 1 to 3 set toll, tollfree and other, and 0 ends the loop. A repeated number
        // keeps the last value, and unknown numbers are handed to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.toll = input.readString();
                    break;
                case 2:
                    message.tollfree = input.readString();
                    break;
                case 3:
                    message.other = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Each null field is skipped, so an instance with only tollfree set writes just field 2, and
     * an all-null instance writes nothing.
     */
    public void writeTo(Output output, BridgeNumbers message) throws IOException
    {
        if(message.toll != null)
            output.writeString(1, message.toll, false);

        if(message.tollfree != null)
            output.writeString(2, message.tollfree, false);

        if(message.other != null)
            output.writeString(3, message.other, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "toll";
            case 2: return "tollfree";
            case 3: return "other";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for any name other than toll, tollfree or other.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("toll", 1);
        __fieldMap.put("tollfree", 2);
        __fieldMap.put("other", 3);
    }
    
    @Override
    public boolean equals(Object obj) {
    	boolean result = false;
    	if (this == obj) {
    		result = true;
        }
    	else if (obj == null || !(obj instanceof BridgeNumbers)) {
    		result = false;
        }
    	else  {
    		// The local variable other shadows the field of the same name. The third comparison
    		// therefore uses this.other for this object's field and other.other for the argument's
    		// field.
    		BridgeNumbers other = (BridgeNumbers)obj;
    		result = (toll == null || other.toll == null) ? toll == other.toll : toll.equals(other.toll);
    		result = result && ((tollfree == null || other.tollfree == null) ? tollfree == other.tollfree : tollfree.equals(other.tollfree));
    		result = result && ((this.other == null || other.other == null) ? this.other == other.other : this.other.equals(other.other));
    	}
		return result;
	}
    
    @Override
    public int hashCode() {
    	// XOR of the non-null field hashes over a seed of 13. In this method other refers to the
    	// field, since no local shadows it here. For example, toll "a" with tollfree "a" cancels
    	// to 13, the same hash as an empty instance, though equals tells the two apart.
    	int result = 13;
    	if (toll != null) {
            result ^= toll.hashCode();
        }
    	if (tollfree != null) {
            result ^= tollfree.hashCode();
        }
    	if (other != null) {
            result ^= other.hashCode();
        }
    	return result;
    }
}
