/*
 * Carries the id of a call to pick up as a single required string, and is its own protostuff
 * message and schema reached through DEFAULT_INSTANCE. mergeFrom reads tag 1 until readFieldNumber
 * returns 0, and writeTo refuses to write anything while callId is null.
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

public final class TeamPickup implements Message<TeamPickup>, Schema<TeamPickup>, Externalizable {

    public static Schema<TeamPickup> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static TeamPickup getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static final TeamPickup DEFAULT_INSTANCE = new TeamPickup();

    /**
     * Tag 1; isInitialized is true exactly when this is non-null.
     */
    private String callId;

    public TeamPickup() {

    }

    /**
     * Sets the required id, so the message can be written at once.
     */
    public TeamPickup(String callId) {

        this.callId = callId;
    }

    public String getCallId() {
        return this.callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void readExternal(ObjectInput in) throws IOException {
        // Merges into this object, so a stream without tag 1 leaves any existing callId in place.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // Goes through writeTo, so it throws UninitializedMessageException when callId is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<TeamPickup> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public TeamPickup newMessage() {
        return new TeamPickup();
    }

    public Class<TeamPickup> typeClass() {
        return TeamPickup.class;
    }

    public String messageName() {
        return TeamPickup.class.getSimpleName();
    }

    public String messageFullName() {
        return TeamPickup.class.getName();
    }

    public boolean isInitialized(TeamPickup message) {
        return message.callId != null;
    }

    public void mergeFrom(Input input, TeamPickup message) throws IOException {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    // A repeated tag 1 overwrites the earlier value; any other tag goes to
                    // handleUnknownField.
                    message.callId = input.readString();
                    break;

                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, TeamPickup message) throws IOException {
        // Checked before writing, so an uninitialized pickup produces no output from this method.
        if (message.callId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.callId, false);
    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "callId";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, which mergeFrom treats as end of message rather than a field.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("callId", 1);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamPickup)) return false;
        final TeamPickup teamPickup = (TeamPickup)obj;
        return
                (callId != null && teamPickup.callId != null ? callId.equals(teamPickup.callId) : !(callId == null ^ teamPickup.callId == null)) &&
                        true;
    }

    @Override
    public int hashCode() {
        // Returns 13 for a null callId, else 13 XOR the id's hash.
        int result = 13;

        if (callId != null) {
            result ^= callId.hashCode();
        }

        return result;
    }

}
