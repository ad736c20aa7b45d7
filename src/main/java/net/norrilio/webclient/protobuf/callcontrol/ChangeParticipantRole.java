/*
 * Carries a connectionId and a role string, both required, as a protostuff message that serves as
 * its own schema through the shared DEFAULT_INSTANCE. mergeFrom reads fields 1 and 2 until the
 * input returns field 0. writeTo emits them in that order and throws UninitializedMessageException
 * when either is null. readExternal and writeExternal carry Java serialization through the same
 * schema. The two-argument constructor builds a complete instance in one step, while the
 * no-argument one needs both setters before writing.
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

public final class ChangeParticipantRole implements Message<ChangeParticipantRole>, Schema<ChangeParticipantRole>, Externalizable {
    /**
     * Returned by getSchema, cachedSchema and getDefaultInstance alike. Since its fields are
     * settable, changing it affects every caller that holds the default instance.
     */
    static final ChangeParticipantRole DEFAULT_INSTANCE = new ChangeParticipantRole();
    /**
     * Maps the two field names to wire numbers 1 and 2. It must agree with getFieldName and with
     * the case labels in mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<>();
    private String connectionId;
    private String role;

    static {
        __fieldMap.put("connectionId", 1);
        __fieldMap.put("role", 2);
    }

    public static Schema<ChangeParticipantRole> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static ChangeParticipantRole getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public ChangeParticipantRole() {
    }

    /**
     * Neither argument is checked here; a null only surfaces when writeTo runs.
     */
    public ChangeParticipantRole(String connectionId, String role) {
        this.connectionId = connectionId;
        this.role = role;
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getRole() {
        return this.role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override // java.io.Externalizable
    public void readExternal(ObjectInput in) throws IOException {
        // Length-delimited graph read merged into this object. It pairs with writeExternal, which
        // writes the same format.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override // java.io.Externalizable
    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override // io.protostuff.Schema
    public Schema<ChangeParticipantRole> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    @Override // io.protostuff.Schema
    public ChangeParticipantRole newMessage() {
        return new ChangeParticipantRole();
    }

    @Override // io.protostuff.Schema
    public Class<ChangeParticipantRole> typeClass() {
        return ChangeParticipantRole.class;
    }

    @Override // io.protostuff.Schema
    public String messageName() {
        return ChangeParticipantRole.class.getSimpleName();
    }

    @Override // io.protostuff.Schema
    public String messageFullName() {
        return ChangeParticipantRole.class.getName();
    }

    @Override // io.protostuff.Schema
    public boolean isInitialized(ChangeParticipantRole message) {
        // Both fields are required, and this check must name the same fields as the two null
        // checks in writeTo.
        return message.connectionId != null && message.role != null;
    }

    @Override // io.protostuff.Schema
    public void mergeFrom(Input input, ChangeParticipantRole message) throws IOException {
        while (true) {
            int number = input.readFieldNumber(this);
            switch (number) {
                case 0:
                    return;
                case 1:
                    // A later occurrence of the same field number replaces the earlier value, so
                    // the last value in the input wins.
                    message.connectionId = input.readString();
                    break;
                case 2:
                    message.role = String.valueOf(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override // io.protostuff.Schema
    public void writeTo(Output output, ChangeParticipantRole message) throws IOException {
        // The connectionId check and write come before the role check. When only role is null, a
        // caller catching the exception holds output that already contains field 1.
        if (message.connectionId == null) {
            throw new UninitializedMessageException(message);
        }
        output.writeString(1, message.connectionId, false);
        if (message.role == null) {
            throw new UninitializedMessageException(message);
        }
        output.writeString(2, message.role, false);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof ChangeParticipantRole)) {
            return false;
        }
        ChangeParticipantRole other = (ChangeParticipantRole) obj;
        // Each field follows the same rule: two nulls are equal and one null is unequal. The role
        // comparison is the last step, so once connectionId matches, its result decides the
        // answer.
        if (this.connectionId == null || other.connectionId == null) {
            if ((this.connectionId == null) ^ (other.connectionId == null)) {
                return false;
            }
        } else if (!this.connectionId.equals(other.connectionId)) {
            return false;
        }
        if (this.role == null || other.role == null) {
            if ((this.role == null) ^ (other.role == null)) {
                return false;
            }
            return true;
        } else if (!this.role.equals(other.role)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // XORs each non-null field's hash into 13. Because XOR cancels, equal values in both
        // fields drop out: connectionId "x" and role "x" give 13 ^ 120 ^ 120 = 13, the same as an
        // empty message.
        int hashCode = 13;
        if (this.connectionId != null) {
            hashCode = 13 ^ this.connectionId.hashCode();
        }
        if (this.role != null) {
            return hashCode ^ this.role.hashCode();
        }
        return hashCode;
    }

    @Override // io.protostuff.Schema
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "connectionId";
            case 2:
                return "role";
            default:
                return null;
        }
    }

    @Override // io.protostuff.Schema
    public int getFieldNumber(String name) {
        // Names missing from __fieldMap map to 0, the end-of-message number, never a real field.
        Integer number = __fieldMap.get(name);
        if (number == null) {
            return 0;
        }
        return number.intValue();
    }
}
