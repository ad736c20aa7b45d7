/*
 * Holds one call record and serializes it with protostuff, acting as its own Message and Schema so
 * that one shared default instance supplies the schema for every instance. Data leaves through
 * writeTo, which emits fields 1 to 18 in ascending order and throws for a missing required field.
 * Data enters through mergeFrom, which reads tagged fields until the input reports field 0. Java
 * serialization runs the same two methods through GraphIOUtil with length-delimited framing. Six
 * fields are required (connectionId, state, direction, device, active, visible), while the rest
 * stay null when absent, and the name lookups must keep the same numbering as mergeFrom and
 * writeTo.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Because one class is both message and schema, the schema methods read and write their message
 * argument rather than this, since DEFAULT_INSTANCE acts as the schema for all instances.
 */
public final class Call implements Message<Call>, Schema<Call>, Externalizable
{

    /**
     * Returns the shared DEFAULT_INSTANCE typed as a schema; getDefaultInstance and cachedSchema
     * hand out this same object.
     */
    public static Schema<Call> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static Call getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Built with the no-argument constructor, so every field is null and it fails isInitialized;
     * it is used for its schema methods, which act on the message passed to them.
     */
    static final Call DEFAULT_INSTANCE = new Call();

    private String connectionId;
    private String devB;
    private String intDevB;
    private String contactDevB;
    private String typeDevB;
    private String state;
    private String direction;
    /**
     * Repeated field 8 stays null until mergeFrom reads its first entry or a caller sets a list;
     * the getter and setter hand over this very list without copying it.
     */
    private List<String> servicePermitted;
    /**
     * Boxed types let null mean "not present": writeTo skips null optional fields, and mergeFrom
     * leaves a field untouched when its number does not appear in the input.
     */
    private Long startTime;
    private Integer displayRetainTime;
    private String device;
    private Boolean active;
    private Boolean visible;
    private String firstName;
    private String lastName;
    private String devC;
    private String intDevC;
    private String contactDevC;

    public Call()
    {
        
    }

    /**
     * Sets exactly the six fields that isInitialized and writeTo require, so a call built from six
     * non-null arguments can be written without further setters; any null argument makes writeTo
     * throw UninitializedMessageException.
     */
    public Call(String connectionId, String state, String direction, String device, Boolean active, Boolean visible)
    {
        this.connectionId = connectionId;
        this.state = state;
        this.direction = direction;
        this.device = device;
        this.active = active;
        this.visible = visible;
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

    // devB

    public String getDevB()
    {
        return devB;
    }

    public void setDevB(String devB)
    {
        this.devB = devB;
    }

    // intDevB

    public String getIntDevB()
    {
        return intDevB;
    }

    public void setIntDevB(String intDevB)
    {
        this.intDevB = intDevB;
    }

    // contactDevB

    public String getContactDevB()
    {
        return contactDevB;
    }

    public void setContactDevB(String contactDevB)
    {
        this.contactDevB = contactDevB;
    }

    // typeDevB

    public String getTypeDevB()
    {
        return typeDevB == null ? null : typeDevB;
    }

    public void setTypeDevB(String typeDevB)
    {
        this.typeDevB = typeDevB;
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

    // direction

    public String getDirection()
    {
        return direction;
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    // servicePermitted

    public List<String> getServicePermittedList()
    {
        return servicePermitted;
    }

    public void setServicePermittedList(List<String> servicePermitted)
    {
        this.servicePermitted = servicePermitted;
    }

    // startTime

    public Long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }

    // displayRetainTime

    public Integer getDisplayRetainTime()
    {
        return displayRetainTime;
    }

    public void setDisplayRetainTime(Integer displayRetainTime)
    {
        this.displayRetainTime = displayRetainTime;
    }

    // device

    public String getDevice()
    {
        return device;
    }

    public void setDevice(String device)
    {
        this.device = device;
    }

    // active

    public Boolean getActive()
    {
        return active;
    }

    public void setActive(Boolean active)
    {
        this.active = active;
    }

    // visible

    public Boolean getVisible()
    {
        return visible;
    }

    public void setVisible(Boolean visible)
    {
        this.visible = visible;
    }

    // firstName

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    // lastName

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    // devC

    public String getDevC()
    {
        return devC;
    }

    public void setDevC(String devC)
    {
        this.devC = devC;
    }

    // intDevC

    public String getIntDevC()
    {
        return intDevC;
    }

    public void setIntDevC(String intDevC)
    {
        this.intDevC = intDevC;
    }

    // contactDevC

    public String getContactDevC()
    {
        return contactDevC;
    }

    public void setContactDevC(String contactDevC)
    {
        this.contactDevC = contactDevC;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Passes this as both message and schema, so fields read from the stream are merged into
        // the current object; the input must carry the length prefix that writeExternal writes.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Encodes through writeTo, so this throws UninitializedMessageException when any required
        // field is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<Call> cachedSchema()
    {
        // Every instance returns the one shared schema, not itself.
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public Call newMessage()
    {
        // Gives protostuff a fresh empty Call to merge into; it fails isInitialized until the six
        // required fields are filled.
        return new Call();
    }

    public Class<Call> typeClass()
    {
        return Call.class;
    }

    public String messageName()
    {
        return Call.class.getSimpleName();
    }

    public String messageFullName()
    {
        return Call.class.getName();
    }

    /**
     * Checks the same six fields that writeTo refuses to write when null, so the two must change
     * together. For example, a Call with only connectionId, state, direction and device set
     * returns false, because active and visible are still null.
     */
    public boolean isInitialized(Call message)
    {
        return message.connectionId != null
          && message.state != null
          && message.direction != null
          && message.device != null
          && message.active != null
          && message.visible != null;
    }

    public void mergeFrom(Input input, Call message) throws IOException
    {
        // readFieldNumber yields the next field tag and returns 0 once the message ends, which is
        // the only way out of this loop. Later values overwrite earlier ones, and fields that
        // never appear keep whatever the message already held.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.connectionId = input.readString();
                    break;
                case 2:
                    message.devB = input.readString();
                    break;
                case 3:
                    message.intDevB = input.readString();
                    break;
                case 4:
                    message.contactDevB = input.readString();
                    break;
                case 5:
                    message.typeDevB = String.valueOf(input.readString());
                    break;
                case 6:
                    message.state = String.valueOf(input.readString());
                    break;
                case 7:
                    message.direction = String.valueOf(input.readString());
                    break;
                case 8:
                    // The list is created lazily and each field-8 entry is appended, so merging
                    // into a message that already has entries adds to them. Three tags carrying a,
                    // b and a give a list of size three, with the duplicate kept.
                    if(message.servicePermitted == null)
                        message.servicePermitted = new ArrayList<String>();
                    message.servicePermitted.add(String.valueOf(input.readString()));
                    break;
                case 9:
                    // readInt64 and readInt32 return primitives that are autoboxed into the Long
                    // and Integer fields.
                    message.startTime = input.readInt64();
                    break;
                case 10:
                    message.displayRetainTime = input.readInt32();
                    break;
                case 11:
                    message.device = input.readString();
                    break;
                case 12:
                    message.active = input.readBool();
                    break;
                case 13:
                    message.visible = input.readBool();
                    break;
                case 14:
                    message.firstName = input.readString();
                    break;
                case 15:
                    message.lastName = input.readString();
                    break;
                case 16:
                    message.devC = input.readString();
                    break;
                case 17:
                    message.intDevC = input.readString();
                    break;
                case 18:
                    message.contactDevC = input.readString();
                    break;
                default:
                    // Unknown numbers, including any above 18, are handed back to the input so it
                    // can skip or record them, and reading continues with the next tag.
                    input.handleUnknownField(number, this);
                    break;
            }   
        }
    }


    /**
     * Emits fields in ascending number order and checks each required field at its own position,
     * so the output may already hold lower-numbered fields when a check throws. For example, with
     * connectionId set but state null, field 1 and any non-null fields 2 to 5 are written before
     * field 6 throws.
     */
    public void writeTo(Output output, Call message) throws IOException
    {
        if(message.connectionId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.connectionId, false);

        if(message.devB != null)
            output.writeString(2, message.devB, false);

        if(message.intDevB != null)
            output.writeString(3, message.intDevB, false);

        if(message.contactDevB != null)
            output.writeString(4, message.contactDevB, false);

        if(message.typeDevB != null)
            output.writeString(5, message.typeDevB, false);

        if(message.state == null)
            throw new UninitializedMessageException(message);
        output.writeString(6, message.state, false);

        if(message.direction == null)
            throw new UninitializedMessageException(message);
        output.writeString(7, message.direction, false);

        if(message.servicePermitted != null)
        {
            // Each non-null element becomes its own field-8 entry with the repeated flag set, and
            // null elements are skipped. A list [x, null, y] is written as two entries and reads
            // back as [x, y].
            for(String servicePermitted : message.servicePermitted)
            {
                if(servicePermitted != null)
                    output.writeString(8, servicePermitted, true);
            }
        }

        if(message.startTime != null)
            output.writeInt64(9, message.startTime, false);

        if(message.displayRetainTime != null)
            output.writeInt32(10, message.displayRetainTime, false);

        if(message.device == null)
            throw new UninitializedMessageException(message);
        output.writeString(11, message.device, false);

        if(message.active == null)
            throw new UninitializedMessageException(message);
        output.writeBool(12, message.active, false);

        if(message.visible == null)
            throw new UninitializedMessageException(message);
        output.writeBool(13, message.visible, false);

        if(message.firstName != null)
            output.writeString(14, message.firstName, false);

        if(message.lastName != null)
            output.writeString(15, message.lastName, false);

        if(message.devC != null)
            output.writeString(16, message.devC, false);

        if(message.intDevC != null)
            output.writeString(17, message.intDevC, false);

        if(message.contactDevC != null)
            output.writeString(18, message.contactDevC, false);
    }

    /**
     * Maps wire numbers to names using the same numbering as mergeFrom and writeTo; any number
     * outside 1 to 18 returns null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "connectionId";
            case 2: return "devB";
            case 3: return "intDevB";
            case 4: return "contactDevB";
            case 5: return "typeDevB";
            case 6: return "state";
            case 7: return "direction";
            case 8: return "servicePermitted";
            case 9: return "startTime";
            case 10: return "displayRetainTime";
            case 11: return "device";
            case 12: return "active";
            case 13: return "visible";
            case 14: return "firstName";
            case 15: return "lastName";
            case 16: return "devC";
            case 17: return "intDevC";
            case 18: return "contactDevC";
            default: return null;
        }
    }

    /**
     * Unknown or null names map to 0, which is the number mergeFrom treats as end of message. For
     * example, getFieldNumber("device") returns 11.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below and only read afterwards; its entries must mirror
     * getFieldName exactly.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("connectionId", 1);
        __fieldMap.put("devB", 2);
        __fieldMap.put("intDevB", 3);
        __fieldMap.put("contactDevB", 4);
        __fieldMap.put("typeDevB", 5);
        __fieldMap.put("state", 6);
        __fieldMap.put("direction", 7);
        __fieldMap.put("servicePermitted", 8);
        __fieldMap.put("startTime", 9);
        __fieldMap.put("displayRetainTime", 10);
        __fieldMap.put("device", 11);
        __fieldMap.put("active", 12);
        __fieldMap.put("visible", 13);
        __fieldMap.put("firstName", 14);
        __fieldMap.put("lastName", 15);
        __fieldMap.put("devC", 16);
        __fieldMap.put("intDevC", 17);
        __fieldMap.put("contactDevC", 18);
    }
    
    /**
     * Compares all eighteen fields pairwise. When both sides are non-null it uses equals;
     * otherwise the XOR test holds only when both are null. For example, connectionId null on one
     * side and "c1" on the other gives true ^ false = true, which is not false, so the objects
     * differ. The list field compares with List.equals, so element order and duplicates matter.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj != null 
            && obj instanceof Call){
            final Call call = (Call) obj;
            return 
              (((connectionId != null && call.connectionId != null) 
                 ? connectionId.equals(call.connectionId) 
                 : ((connectionId==null) ^ (call.connectionId==null)) == false)
              && ((devB != null && call.devB != null)
                   ? devB.equals(call.devB)
                   : ((devB == null) ^ (call.devB == null)) == false)
              && ((intDevB != null && call.intDevB != null)
                   ? intDevB.equals(call.intDevB)
                   : ((intDevB == null) ^ (call.intDevB == null)) == false)
              && ((contactDevB != null && call.contactDevB != null)
                   ? contactDevB.equals(call.contactDevB)
                   : ((contactDevB == null) ^ (call.contactDevB == null)) == false)
              && ((typeDevB != null && call.typeDevB != null)
                   ? typeDevB.equals(call.typeDevB)
                   : ((typeDevB == null) ^ (call.typeDevB == null)) == false)
              && ((state != null && call.state != null)
                   ? state.equals(call.state)
                   : ((state == null) ^ (call.state == null)) == false)
              && ((direction != null && call.direction != null)
                   ? direction.equals(call.direction)
                   : ((direction == null) ^ (call.direction == null)) == false)
              && ((servicePermitted != null && call.servicePermitted != null)
                   ? servicePermitted.equals(call.servicePermitted)
                   : ((servicePermitted == null) ^ (call.servicePermitted == null)) == false)
              && ((startTime != null && call.startTime != null)
                   ? startTime.equals(call.startTime)
                   : ((startTime == null) ^ (call.startTime == null)) == false)
              && ((displayRetainTime != null && call.displayRetainTime != null)
                   ? displayRetainTime.equals(call.displayRetainTime)
                   : ((displayRetainTime == null) ^ (call.displayRetainTime == null)) == false)
              && ((device != null && call.device != null)
                   ? device.equals(call.device)
                   : ((device == null) ^ (call.device == null)) == false)
              && ((active != null && call.active != null)
                   ? active.equals(call.active)
                   : ((active == null) ^ (call.active == null)) == false)
              && ((visible != null && call.visible != null)
                   ? visible.equals(call.visible)
                   : ((visible == null) ^ (call.visible == null)) == false)
              && ((firstName != null && call.firstName != null)
                   ? firstName.equals(call.firstName)
                   : ((firstName == null) ^ (call.firstName == null)) == false)
              && ((lastName != null && call.lastName != null)
                   ? lastName.equals(call.lastName)
                   : ((lastName == null) ^ (call.lastName == null)) == false)
              && ((devC != null && call.devC != null)
                   ? devC.equals(call.devC)
                   : ((devC == null) ^ (call.devC == null)) == false)
              && ((intDevC != null && call.intDevC != null)
                   ? intDevC.equals(call.intDevC)
                   : ((intDevC == null) ^ (call.intDevC == null)) == false)
              && ((contactDevC != null && call.contactDevC != null)
                   ? contactDevC.equals(call.contactDevC)
                   : ((contactDevC == null) ^ (call.contactDevC == null)) == false));
        }
        return false;
    }

    /**
     * Starts from 13 and XORs in the hash of each non-null field, so null fields leave the value
     * unchanged. Objects equal under equals have the same non-null fields with equal hashes, so
     * they get the same result. For example, a Call whose only non-null field is active =
     * Boolean.TRUE hashes to 13 ^ 1231 = 1218.
     */
    @Override
    public int hashCode() {
        int result = 13;
        result = (null == this.connectionId) ? result : (result ^ this.connectionId.hashCode());
        result = (null == this.devB) ? result : (result ^ this.devB.hashCode());
        result = (null == this.intDevB) ? result : (result ^ this.intDevB.hashCode());
        result = (null == this.contactDevB) ? result : (result ^ this.contactDevB.hashCode());
        result = (null == this.typeDevB) ? result : (result ^ this.typeDevB.hashCode());
        result = (null == this.state) ? result : (result ^ this.state.hashCode());
        result = (null == this.direction) ? result : (result ^ this.direction.hashCode());
        result = (null == this.servicePermitted) ? result : (result ^ this.servicePermitted.hashCode());
        result = (null == this.startTime) ? result : (result ^ this.startTime.hashCode());
        result = (null == this.displayRetainTime) ? result : (result ^ this.displayRetainTime.hashCode());
        result = (null == this.device) ? result : (result ^ this.device.hashCode());
        result = (null == this.active) ? result : (result ^ this.active.hashCode());
        result = (null == this.visible) ? result : (result ^ this.visible.hashCode());
        result = (null == this.firstName) ? result : (result ^ this.firstName.hashCode());
        result = (null == this.lastName) ? result : (result ^ this.lastName.hashCode());
        result = (null == this.devC) ? result : (result ^ this.devC.hashCode());
        result = (null == this.intDevC) ? result : (result ^ this.intDevC.hashCode());
        result = (null == this.contactDevC) ? result : (result ^ this.contactDevC.hashCode());
        return result;
    }
}
