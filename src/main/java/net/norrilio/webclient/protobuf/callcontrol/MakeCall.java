/*
 * Describes a call request, with called numbers, an optional title, a line-out flag and a nested
 * CallInfo, as a protostuff message that is its own schema. Every field is optional, so
 * isInitialized always passes and writeTo writes only the fields that are set. mergeFrom appends
 * each field 1 entry to the number list and merges field 4 into any CallInfo already present
 * through CallInfo's schema. The same encode and decode path serves Java serialization through
 * readExternal and writeExternal.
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
import java.util.ArrayList;
import java.util.List;

public final class MakeCall implements Message<MakeCall>, Schema<MakeCall>, Externalizable
{

    public static Schema<MakeCall> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static MakeCall getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final MakeCall DEFAULT_INSTANCE = new MakeCall();

    /**
     * Required by Externalizable and used by newMessage; every field starts out null.
     */
    public MakeCall() {

    }

    /**
     * Repeated field 1; null until the first number is decoded or a list is set.
     */
    private List<String> calledNumbers;
    /**
     * <pre>
     * Optional
     * </pre>
     */
    private String title;
    /**
     * <pre>
     * Optional
     * </pre>
     */
    private Boolean addLineOut;
    /**
     * <pre>
     * Optional
     * </pre>
     */
    private CallInfo callInfo;

    // getters and setters

    // calledNumbers

    public List<String> getCalledNumbersList()
    {
        return calledNumbers;
    }

    public void setCalledNumbersList(List<String> calledNumbers)
    {
        this.calledNumbers = calledNumbers;
    }

    // title

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    // addLineOut

    public Boolean getAddLineOut()
    {
        return addLineOut;
    }

    public void setAddLineOut(Boolean addLineOut)
    {
        this.addLineOut = addLineOut;
    }

    // callInfo

    public CallInfo getCallInfo()
    {
        return callInfo;
    }

    public void setCallInfo(CallInfo callInfo)
    {
        this.callInfo = callInfo;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes a length-delimited graph using this instance as the schema, so writeTo's rules
        // apply here too.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<MakeCall> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public MakeCall newMessage()
    {
        return new MakeCall();
    }

    public Class<MakeCall> typeClass()
    {
        return MakeCall.class;
    }

    public String messageName()
    {
        return MakeCall.class.getSimpleName();
    }

    public String messageFullName()
    {
        return MakeCall.class.getName();
    }

    public boolean isInitialized(MakeCall message)
    {
        // No field is required, so this holds for any instance, even one with every field null.
        return true;
    }

    public void mergeFrom(Input input, MakeCall message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Creates the list lazily; a request with no field 1 entries decodes with a
                    // null list.
                    if(message.calledNumbers == null)
                        message.calledNumbers = new ArrayList<String>();
                    message.calledNumbers.add(input.readString());
                    break;
                case 2:
                    message.title = input.readString();
                    break;
                case 3:
                    // Stores the decoded primitive boxed, so a missing field 3 leaves the flag
                    // null rather than false.
                    message.addLineOut = input.readBool();
                    break;
                case 4:
                    // Passes the current CallInfo to mergeObject, so a second field 4 is merged
                    // into the first instead of creating a fresh object.
                    message.callInfo = input.mergeObject(message.callInfo, CallInfo.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, MakeCall message) throws IOException
    {
        if(message.calledNumbers != null)
        {
            for(String string : message.calledNumbers)
            {
                // Null numbers are skipped; the remaining ones are written as repeated field 1 in
                // list order.
                if(string != null)
                    output.writeString(1, string, true);
            }
        }

        if(message.title != null)
            output.writeString(2, message.title, false);

        // The null check also guards the unboxing of the Boolean passed to writeBool.
        if(message.addLineOut != null)
            output.writeBool(3, message.addLineOut, false);

        // The nested CallInfo is written with its own schema as field 4 only when it is present.
        if(message.callInfo != null)
        
            output.writeObject(4, message.callInfo, CallInfo.getSchema(), false);

    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "calledNumbers";
            case 2: return "title";
            case 3: return "addLineOut";
            case 4: return "callInfo";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for any name other than the four in the map.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("calledNumbers", 1);
        __fieldMap.put("title", 2);
        __fieldMap.put("addLineOut", 3);
        __fieldMap.put("callInfo", 4);
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if( this == obj) {
            res = true;
        }
        else {
            if ( obj != null && obj instanceof MakeCall) {
                MakeCall makecallObj = (MakeCall)obj;
                // Each field is compared in turn: null matches only null, otherwise equals
                // decides, so the lists must agree in order and content.
                if ( (this.calledNumbers == null || makecallObj.calledNumbers == null)? (this.calledNumbers == makecallObj.calledNumbers) : (this.calledNumbers.equals(makecallObj.calledNumbers))  ) {
                    if ( (this.title == null || makecallObj.title == null)? (this.title == makecallObj.title) : (this.title.equals(makecallObj.title))  ) {
                        if ( (this.addLineOut == null || makecallObj.addLineOut == null)? (this.addLineOut == makecallObj.addLineOut) : (this.addLineOut.equals(makecallObj.addLineOut))  ) {
                            if ( (this.callInfo == null || makecallObj.callInfo == null)? (this.callInfo == makecallObj.callInfo) : (this.callInfo.equals(makecallObj.callInfo))  ) {
                                res = true;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        int ret = 13;
        // Starts at 13 and XORs in the hash of each non-null field; a request with all fields null
        // hashes to 13.
        if ( this.calledNumbers != null ) {
            ret ^= calledNumbers.hashCode();
        }
        if ( this.title != null ) {
            ret ^= title.hashCode();
        }
        if ( this.addLineOut != null ) {
            ret ^= addLineOut.hashCode();
        }
        if ( this.callInfo != null ) {
            ret ^= callInfo.hashCode();
        }
        return ret;
    }
}
