/*
 * Carries a device string plus repeated lists of Call entries, Conference entries and
 * permitted-service strings, and acts as its own protostuff schema. A single shared
 * DEFAULT_INSTANCE therefore serves both as the empty message and as the Schema handed to the IO
 * utilities. Data comes in through mergeFrom, which reads tagged fields until the input reports
 * field 0, and goes out through writeTo, which emits each non-null value under the same numbers.
 * readExternal and writeExternal route Java serialization through these two methods. No field is
 * required, so isInitialized always reports true and writeTo never throws for missing values.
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
import java.util.HashMap;
import java.util.List;

public final class CallInfo implements Message<CallInfo>, Schema<CallInfo>, Externalizable {
    /**
     * Shared by getSchema, cachedSchema and getDefaultInstance. Because the setters are public,
     * setting a field on the instance returned by getDefaultInstance changes it for every caller.
     */
    static final CallInfo DEFAULT_INSTANCE = new CallInfo();
    /**
     * Name-to-number lookup used by getFieldNumber. Its entries must stay in step with the numbers
     * used in getFieldName, mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<>();
    private String device;
    private List<Call> calls;
    private List<Conference> conferences;
    private List<String> servicePermitted;

    static {
        __fieldMap.put("device", 1);
        __fieldMap.put("calls", 2);
        __fieldMap.put("conferences", 3);
        __fieldMap.put("servicePermitted", 4);
    }

    public static Schema<CallInfo> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static CallInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Returns the live list, not a copy. It is null until a setter or mergeFrom supplies one, so
     * callers must check before iterating.
     */
    public List<Call> getCallsList() {
        return this.calls;
    }

    public void setCallsList(List<Call> calls) {
        this.calls = calls;
    }

    public List<Conference> getConferencesList() {
        return this.conferences;
    }

    public void setConferencesList(List<Conference> conferences) {
        this.conferences = conferences;
    }

    public List<String> getServicePermittedList() {
        return this.servicePermitted;
    }

    public void setServicePermittedList(List<String> servicePermitted) {
        this.servicePermitted = servicePermitted;
    }

    @Override // java.io.Externalizable
    public void readExternal(ObjectInput in) throws IOException {
        // Reads a length-delimited message from the stream and merges it into this object, using
        // this object as the schema. It relies on GraphIOUtil's format, so it pairs with
        // writeExternal below.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override // java.io.Externalizable
    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override // io.protostuff.Schema
    public Schema<CallInfo> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override // io.protostuff.Schema
    public CallInfo newMessage() {
        return new CallInfo();
    }

    @Override // io.protostuff.Schema
    public Class<CallInfo> typeClass() {
        return CallInfo.class;
    }

    @Override // io.protostuff.Schema
    public String messageName() {
        return CallInfo.class.getSimpleName();
    }

    @Override // io.protostuff.Schema
    public String messageFullName() {
        return CallInfo.class.getName();
    }

    @Override // io.protostuff.Schema
    public boolean isInitialized(CallInfo message) {
        return true;
    }

    @Override // io.protostuff.Schema
    public void mergeFrom(Input input, CallInfo message) throws IOException {
        // Loops over tagged fields in wire order, and readFieldNumber returning 0 at the end of
        // the message is the only exit. Scalar fields overwrite while repeated fields append, so
        // merging into an already filled message adds to its lists rather than replacing them.
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.device = input.readString();
                    break;
                case 2:
                    if (message.calls == null) {
                        // Lists are created lazily on the first element. A message whose lists
                        // were empty before writing therefore reads back with null lists, and
                        // equals treats null as different from an empty list.
                        message.calls = new ArrayList();
                    }
                    // Passing null makes mergeObject build a fresh Call for each occurrence of
                    // field 2. Each occurrence becomes one list element, in arrival order.
                    message.calls.add(input.mergeObject(null, Call.getSchema()));
                    break;
                case 3:
                    if (message.conferences == null) {
                        message.conferences = new ArrayList();
                    }
                    message.conferences.add(input.mergeObject(null, Conference.getSchema()));
                    break;
                case 4:
                    if (message.servicePermitted == null) {
                        message.servicePermitted = new ArrayList();
                    }
                    message.servicePermitted.add(String.valueOf(input.readString()));
                    break;
                default:
                    // Unknown numbers are handed back to the input to be skipped, so data carrying
                    // extra fields still parses.
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override // io.protostuff.Schema
    public void writeTo(Output output, CallInfo message) throws IOException {
        // Only non-null values are written, and null list elements are skipped. A list [a, null,
        // b] therefore comes back as [a, b].
        if (message.device != null) {
            output.writeString(1, message.device, false);
        }
        if (message.calls != null) {
            for (Call calls : message.calls) {
                if (calls != null) {
                    // The final true marks field 2 as repeated, with one entry per element.
                    output.writeObject(2, calls, Call.getSchema(), true);
                }
            }
        }
        if (message.conferences != null) {
            for (Conference conferences : message.conferences) {
                if (conferences != null) {
                    output.writeObject(3, conferences, Conference.getSchema(), true);
                }
            }
        }
        if (message.servicePermitted != null) {
            for (String servicePermitted : message.servicePermitted) {
                if (servicePermitted != null) {
                    output.writeString(4, servicePermitted, true);
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof CallInfo)) {
            return false;
        }
        CallInfo other = (CallInfo) obj;
        // A field counts as equal when both sides are null, or when both are non-null and equal.
        // Exactly one null makes the objects unequal. Lists are compared with List.equals, so
        // element order matters.
        if (this.device == null || other.device == null) {
            if ((this.device == null) ^ (other.device == null)) {
                return false;
            }
        } else if (!this.device.equals(other.device)) {
            return false;
        }
        if (this.calls == null || other.calls == null) {
            if ((this.calls == null) ^ (other.calls == null)) {
                return false;
            }
        } else if (!this.calls.equals(other.calls)) {
            return false;
        }
        if (this.conferences == null || other.conferences == null) {
            if ((this.conferences == null) ^ (other.conferences == null)) {
                return false;
            }
        } else if (!this.conferences.equals(other.conferences)) {
            return false;
        }
        if (this.servicePermitted == null || other.servicePermitted == null) {
            if ((this.servicePermitted == null) ^ (other.servicePermitted == null)) {
                return false;
            }
            return true;
        } else if (!this.servicePermitted.equals(other.servicePermitted)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 13 and XORs in the hash of each non-null field, so with every field null the
        // result is 13. For example, device "a" (hash 97) with nothing else gives 13 ^ 97 = 108.
        int hashCode = 13;
        if (this.device != null) {
            hashCode = 13 ^ this.device.hashCode();
        }
        if (this.calls != null) {
            hashCode ^= this.calls.hashCode();
        }
        if (this.conferences != null) {
            hashCode ^= this.conferences.hashCode();
        }
        if (this.servicePermitted != null) {
            return hashCode ^ this.servicePermitted.hashCode();
        }
        return hashCode;
    }

    @Override // io.protostuff.Schema
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "device";
            case 2:
                return "calls";
            case 3:
                return "conferences";
            case 4:
                return "servicePermitted";
            default:
                return null;
        }
    }

    @Override // io.protostuff.Schema
    public int getFieldNumber(String name) {
        // Unknown names map to 0, the value mergeFrom treats as end of message, so no real field
        // may use number 0.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number.intValue();
    }
}
