/*
 * Describes a conference as a protostuff message that is also its own schema. It holds a repeated
 * list of permitted-service strings, required device, nested ConferenceData and type, an optional
 * state string, and four optional Boolean flags. mergeFrom reads numbered fields until field 0: it
 * appends to the list, merges into the existing nested data and overwrites everything else.
 * writeTo emits fields 1 through 9 in order and throws UninitializedMessageException at the first
 * required field it finds null. readExternal and writeExternal route Java serialization through
 * the same pair, and equals and hashCode cover all nine fields.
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

public final class Conference implements Message<Conference>, Schema<Conference>, Externalizable {
    /**
     * Returned by getSchema, cachedSchema and getDefaultInstance alike. Its fields are settable,
     * so changes to the default instance are visible to every caller.
     */
    static final Conference DEFAULT_INSTANCE = new Conference();
    /**
     * Maps each field name to its wire number, 1 to 9. It must agree with getFieldName and with
     * the case labels in mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<>();
    private List<String> servicePermitted;
    private String device;
    private ConferenceData data;
    private String state;
    private String type;
    /**
     * The boxed Booleans keep three states. null means not sent and is not written, while false is
     * written and read back as false.
     */
    private Boolean muted;
    private Boolean locked;
    private Boolean moderated;
    private Boolean collapsed;

    static {
        __fieldMap.put("servicePermitted", 1);
        __fieldMap.put("device", 2);
        __fieldMap.put("data", 3);
        __fieldMap.put("state", 4);
        __fieldMap.put("type", 5);
        __fieldMap.put("muted", 6);
        __fieldMap.put("locked", 7);
        __fieldMap.put("moderated", 8);
        __fieldMap.put("collapsed", 9);
    }

    public static Schema<Conference> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static Conference getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public Conference() {
    }

    /**
     * Sets the three fields writeTo requires. The rest stay null and are omitted when written.
     */
    public Conference(String device, ConferenceData data, String type) {
        this.device = device;
        this.data = data;
        this.type = type;
    }

    public List<String> getServicePermittedList() {
        // Returns the live list, not a copy, or null when no entry has been set or read.
        return this.servicePermitted;
    }

    public void setServicePermittedList(List<String> servicePermitted) {
        this.servicePermitted = servicePermitted;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public ConferenceData getData() {
        return this.data;
    }

    public void setData(ConferenceData data) {
        this.data = data;
    }

    public String getState() {
        return this.state == null ? null : this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getMuted() {
        return this.muted;
    }

    public void setMuted(Boolean muted) {
        this.muted = muted;
    }

    public Boolean getLocked() {
        return this.locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getModerated() {
        return this.moderated;
    }

    public void setModerated(Boolean moderated) {
        this.moderated = moderated;
    }

    public Boolean getCollapsed() {
        return this.collapsed;
    }

    public void setCollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override // java.io.Externalizable
    public void readExternal(ObjectInput in) throws IOException {
        // Length-delimited graph read merged into this object, paired with the format
        // writeExternal produces.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override // java.io.Externalizable
    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override // io.protostuff.Schema
    public Schema<Conference> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override // io.protostuff.Schema
    public Conference newMessage() {
        return new Conference();
    }

    @Override // io.protostuff.Schema
    public Class<Conference> typeClass() {
        return Conference.class;
    }

    @Override // io.protostuff.Schema
    public String messageName() {
        return Conference.class.getSimpleName();
    }

    @Override // io.protostuff.Schema
    public String messageFullName() {
        return Conference.class.getName();
    }

    @Override // io.protostuff.Schema
    public boolean isInitialized(Conference message) {
        // True only when device, data and type are all non-null, the same three fields writeTo
        // refuses to write without.
        return (message.device == null || message.data == null || message.type == null) ? false : true;
    }

    @Override // io.protostuff.Schema
    public void mergeFrom(Input input, Conference message) throws IOException {
        while (true) {
            // readFieldNumber returns 0 at end of message, which is the only way out of the loop.
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                case 1:
                    if (message.servicePermitted == null) {
                        // The list is created on the first element. An empty list written out
                        // therefore comes back as null, which equals counts as different from an
                        // empty list.
                        message.servicePermitted = new ArrayList();
                    }
                    message.servicePermitted.add(String.valueOf(input.readString()));
                    break;
                case 2:
                    message.device = input.readString();
                    break;
                case 3:
                    // Passing the current data makes a repeated field 3 merge into the existing
                    // ConferenceData instead of replacing it. The string and flag fields differ:
                    // for them, the last value wins.
                    message.data = input.mergeObject(message.data, ConferenceData.getSchema());
                    break;
                case 4:
                    message.state = String.valueOf(input.readString());
                    break;
                case 5:
                    message.type = String.valueOf(input.readString());
                    break;
                case 6:
                    // readBool returns a primitive, which is autoboxed into the Boolean field.
                    message.muted = input.readBool();
                    break;
                case 7:
                    message.locked = input.readBool();
                    break;
                case 8:
                    message.moderated = input.readBool();
                    break;
                case 9:
                    message.collapsed = input.readBool();
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override // io.protostuff.Schema
    public void writeTo(Output output, Conference message) throws IOException {
        // Permitted-service entries go out first, one field-1 entry per non-null element, before
        // any required-field check. A throw on device therefore leaves those entries already
        // written.
        if (message.servicePermitted != null) {
            for (String servicePermitted : message.servicePermitted) {
                if (servicePermitted != null) {
                    output.writeString(1, servicePermitted, true);
                }
            }
        }
        if (message.device == null) {
            throw new UninitializedMessageException(message);
        }
        output.writeString(2, message.device, false);
        if (message.data == null) {
            throw new UninitializedMessageException(message);
        }
        // false marks data as a single nested message, not a repeated one, written with
        // ConferenceData's schema.
        output.writeObject(3, message.data, ConferenceData.getSchema(), false);
        // state is optional and skipped when null, unlike type just below, which throws.
        if (message.state != null) {
            output.writeString(4, message.state, false);
        }
        if (message.type == null) {
            throw new UninitializedMessageException(message);
        }
        output.writeString(5, message.type, false);
        // Flags are written only when set, so a flag left null reads back as null rather than
        // false.
        if (message.muted != null) {
            output.writeBool(6, message.muted, false);
        }
        if (message.locked != null) {
            output.writeBool(7, message.locked, false);
        }
        if (message.moderated != null) {
            output.writeBool(8, message.moderated, false);
        }
        if (message.collapsed != null) {
            output.writeBool(9, message.collapsed, false);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Conference)) {
            return false;
        }
        Conference other = (Conference) obj;
        // All nine fields follow the same pattern: both null is equal, one null is unequal,
        // otherwise equals decides. Lists compare element by element in order, and a null flag
        // never equals Boolean.FALSE.
        if (this.servicePermitted == null || other.servicePermitted == null) {
            if ((this.servicePermitted == null) ^ (other.servicePermitted == null)) {
                return false;
            }
        } else if (!this.servicePermitted.equals(other.servicePermitted)) {
            return false;
        }
        if (this.device == null || other.device == null) {
            if ((this.device == null) ^ (other.device == null)) {
                return false;
            }
        } else if (!this.device.equals(other.device)) {
            return false;
        }
        if (this.data == null || other.data == null) {
            if ((this.data == null) ^ (other.data == null)) {
                return false;
            }
        } else if (!this.data.equals(other.data)) {
            return false;
        }
        if (this.state == null || other.state == null) {
            if ((this.state == null) ^ (other.state == null)) {
                return false;
            }
        } else if (!this.state.equals(other.state)) {
            return false;
        }
        if (this.type == null || other.type == null) {
            if ((this.type == null) ^ (other.type == null)) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        if (this.muted == null || other.muted == null) {
            if ((this.muted == null) ^ (other.muted == null)) {
                return false;
            }
        } else if (!this.muted.equals(other.muted)) {
            return false;
        }
        if (this.locked == null || other.locked == null) {
            if ((this.locked == null) ^ (other.locked == null)) {
                return false;
            }
        } else if (!this.locked.equals(other.locked)) {
            return false;
        }
        if (this.moderated == null || other.moderated == null) {
            if ((this.moderated == null) ^ (other.moderated == null)) {
                return false;
            }
        } else if (!this.moderated.equals(other.moderated)) {
            return false;
        }
        if (this.collapsed == null || other.collapsed == null) {
            if ((this.collapsed == null) ^ (other.collapsed == null)) {
                return false;
            }
            return true;
        } else if (!this.collapsed.equals(other.collapsed)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // XORs the hash of each non-null field into 13, so an all-null Conference hashes to 13.
        // Boolean hashes are 1231 for true and 1237 for false, so muted true on its own gives 13 ^
        // 1231 = 1218.
        int hashCode = 13;
        if (this.servicePermitted != null) {
            hashCode = 13 ^ this.servicePermitted.hashCode();
        }
        if (this.device != null) {
            hashCode ^= this.device.hashCode();
        }
        if (this.data != null) {
            hashCode ^= this.data.hashCode();
        }
        if (this.state != null) {
            hashCode ^= this.state.hashCode();
        }
        if (this.type != null) {
            hashCode ^= this.type.hashCode();
        }
        if (this.muted != null) {
            hashCode ^= this.muted.hashCode();
        }
        if (this.locked != null) {
            hashCode ^= this.locked.hashCode();
        }
        if (this.moderated != null) {
            hashCode ^= this.moderated.hashCode();
        }
        if (this.collapsed != null) {
            return hashCode ^ this.collapsed.hashCode();
        }
        return hashCode;
    }

    @Override // io.protostuff.Schema
    public String getFieldName(int number) {
        // The inverse of __fieldMap, returning null for numbers outside 1 to 9.
        switch (number) {
            case 1:
                return "servicePermitted";
            case 2:
                return "device";
            case 3:
                return "data";
            case 4:
                return "state";
            case 5:
                return "type";
            case 6:
                return "muted";
            case 7:
                return "locked";
            case 8:
                return "moderated";
            case 9:
                return "collapsed";
            default:
                return null;
        }
    }

    @Override // io.protostuff.Schema
    public int getFieldNumber(String name) {
        // Unknown names return 0, which mergeFrom reads as end of message, so it never names a
        // real field.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number.intValue();
    }
}
