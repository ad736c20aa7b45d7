/*
 * Wraps a single required callId string as a protostuff message that is also its own schema, with
 * the shared DEFAULT_INSTANCE serving as both. mergeFrom fills callId from field 1, writeTo emits
 * it, and readExternal and writeExternal route Java serialization through those two methods. An
 * instance built with the no-argument constructor stays incomplete until setCallId is called, and
 * writing it before then throws.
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
import java.util.HashMap;

public final class Callback implements Message<Callback>, Schema<Callback>, Externalizable {
    static final Callback DEFAULT_INSTANCE = new Callback();
    private static final HashMap<String, Integer> __fieldMap = new HashMap<>();
    private String callId;

    static {
        __fieldMap.put("callId", 1);
    }

    /**
     * Returns the shared instance, so the same object works as schema and as default message.
     */
    public static Schema<Callback> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static Callback getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public Callback() {
    }

    public Callback(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return this.callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    @Override // java.io.Externalizable
    public void readExternal(ObjectInput in) throws IOException {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override // java.io.Externalizable
    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override // io.protostuff.Schema
    public Schema<Callback> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override // io.protostuff.Schema
    public Callback newMessage() {
        return new Callback();
    }

    @Override // io.protostuff.Schema
    public Class<Callback> typeClass() {
        return Callback.class;
    }

    @Override // io.protostuff.Schema
    public String messageName() {
        return Callback.class.getSimpleName();
    }

    @Override // io.protostuff.Schema
    public String messageFullName() {
        return Callback.class.getName();
    }

    @Override // io.protostuff.Schema
    public boolean isInitialized(Callback message) {
        // callId is the only required field. This check must stay consistent with the null check
        // in writeTo.
        return message.callId != null;
    }

    @Override // io.protostuff.Schema
    public void mergeFrom(Input input, Callback message) throws IOException {
        // Reads until readFieldNumber returns 0. A repeated field 1 overwrites the earlier value,
        // so the last callId in the input wins, and unknown numbers are skipped through
        // handleUnknownField.
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.callId = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override // io.protostuff.Schema
    public void writeTo(Output output, Callback message) throws IOException {
        if (message.callId == null) {
            // When the required field is missing, writing stops here with
            // UninitializedMessageException instead of emitting an empty message.
            throw new UninitializedMessageException(message);
        }
        output.writeString(1, message.callId, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof Callback)) {
            return false;
        }
        Callback other = (Callback) obj;
        // Two null callIds count as equal, which matches hashCode returning 13 for both.
        if (this.callId == null || other.callId == null) {
            if ((this.callId == null) ^ (other.callId == null)) {
                return false;
            }
            return true;
        } else if (!this.callId.equals(other.callId)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // For callId "a" (hash 97) the result is 13 ^ 97 = 108, and a null callId gives 13.
        if (this.callId != null) {
            return 13 ^ this.callId.hashCode();
        }
        return 13;
    }

    @Override // io.protostuff.Schema
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "callId";
            default:
                return null;
        }
    }

    @Override // io.protostuff.Schema
    public int getFieldNumber(String name) {
        // Unknown names yield 0, which no field uses and which mergeFrom reads as end of message.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number.intValue();
    }
}
