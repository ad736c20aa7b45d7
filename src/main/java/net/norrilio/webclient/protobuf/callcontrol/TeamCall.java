/*
 * Holds one team call as a required id plus optional caller and called parties, and acts as its
 * own protostuff message and schema. The shared DEFAULT_INSTANCE is handed out as the schema; its
 * schema methods read and write only the message passed in, so one instance serves every TeamCall.
 * mergeFrom reads tagged fields until tag 0, writeTo emits them in tag order 1 to 3 and refuses a
 * message without an id, and Java serialization goes through both using length-delimited graph
 * encoding.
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

public final class TeamCall implements Message<TeamCall>, Schema<TeamCall>, Externalizable {

    public static Schema<TeamCall> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static TeamCall getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema; it is an ordinary mutable
     * instance, so setters called on it change the object all three of those calls return.
     */
    static final TeamCall DEFAULT_INSTANCE = new TeamCall();

    /**
     * Tag 1 and the only required field: isInitialized checks it, and writeTo throws
     * UninitializedMessageException while it is null.
     */
    private String id;
    private TeamCallUser caller;
    private TeamCallUser called;

    public TeamCall() {
        super();
    }

    /**
     * Sets the required id, so the result can be written at once; both parties stay null.
     */
    public TeamCall(String id) {
        super();
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TeamCallUser getCaller() {
        return this.caller;
    }

    public void setCaller(TeamCallUser caller) {
        this.caller = caller;
    }

    public TeamCallUser getCalled() {
        return this.called;
    }

    public void setCalled(TeamCallUser called) {
        this.called = called;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException {
        // Merges into this instance instead of replacing it, so fields absent from the stream keep
        // their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<TeamCall> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public TeamCall newMessage() {
        return new TeamCall();
    }

    public Class<TeamCall> typeClass() {
        return TeamCall.class;
    }

    public String messageName() {
        return TeamCall.class.getSimpleName();
    }

    public String messageFullName() {
        return TeamCall.class.getName();
    }

    public boolean isInitialized(TeamCall message) {
        return message.id != null;
    }

    public void mergeFrom(Input input, TeamCall message) throws IOException {
        // readFieldNumber returns 0 when the message ends, which is the only exit; unknown tags
        // are skipped and reading continues.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
            case 0:
                return;
            case 1:
                message.id = input.readString();
                break;
            case 2:
                // Merges into any caller already present, so if tag 2 arrives twice the second
                // copy only overwrites the TeamCallUser fields it carries.
                message.caller = input.mergeObject(message.caller, TeamCallUser.getSchema());
                break;

            case 3:
                message.called = input.mergeObject(message.called, TeamCallUser.getSchema());
                break;

            default:
                input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, TeamCall message) throws IOException {
        if (message.id == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.id, false);

        if (message.caller != null)
             output.writeObject(2, message.caller, TeamCallUser.getSchema(), false);


        if (message.called != null)
             output.writeObject(3, message.called, TeamCallUser.getSchema(), false);

    }

    public String getFieldName(int number) {
        switch (number) {
        case 1:
            return "id";
        case 2:
            return "caller";
        case 3:
            return "called";
        default:
            return null;
        }
    }

    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("id", 1);
        __fieldMap.put("caller", 2);
        __fieldMap.put("called", 3);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamCall)) return false;
            final TeamCall teamCall = (TeamCall)obj;
            // A field matches when both sides are null or both are non-null and equal; null
            // against non-null makes the calls unequal.
            return
                (id != null && teamCall.id != null ? id.equals(teamCall.id) : !(id == null ^ teamCall.id == null)) &&
                (caller != null && teamCall.caller != null ? caller.equals(teamCall.caller) : !(caller == null ^ teamCall.caller == null)) &&
                (called != null && teamCall.called != null ? called.equals(teamCall.called) : !(called == null ^ teamCall.called == null)) &&
                true;
    }

    @Override
    public int hashCode() {
        // Starts at 13 and XORs in each non-null field, so an all-null call hashes to 13, and
        // because XOR ignores order, swapping caller and called keeps the same hash.
        int result = 13;

        if (id != null) {
            result ^= id.hashCode();
        }

        if (caller != null) {
            result ^= caller.hashCode();
        }

        if (called != null) {
            result ^= called.hashCode();
        }

        return result;
    }

}
