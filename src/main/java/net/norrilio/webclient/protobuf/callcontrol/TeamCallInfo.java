/*
 * Wraps a list of TeamCall entries as one protostuff message that is its own schema. Each tag 1 on
 * the wire is one list element: mergeFrom appends a freshly built TeamCall per occurrence, and
 * writeTo emits every non-null element under tag 1 as a repeated field. No field is required, so
 * isInitialized always returns true.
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

public final class TeamCallInfo implements Message<TeamCallInfo>, Schema<TeamCallInfo>, Externalizable {

    public static Schema<TeamCallInfo> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static TeamCallInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static final TeamCallInfo DEFAULT_INSTANCE = new TeamCallInfo();

    /**
     * Null until the first element is read or a list is set; the getter returns this list itself,
     * so callers can add to it directly.
     */
    private List<TeamCall> calls;

    public TeamCallInfo() {

    }

    public List<TeamCall> getCallsList() {
        return this.calls;
    }

    public void setCallsList(List<TeamCall> calls) {
        this.calls = calls;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<TeamCallInfo> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public TeamCallInfo newMessage() {
        return new TeamCallInfo();
    }

    public Class<TeamCallInfo> typeClass() {
        return TeamCallInfo.class;
    }

    public String messageName() {
        return TeamCallInfo.class.getSimpleName();
    }

    public String messageFullName() {
        return TeamCallInfo.class.getName();
    }

    public boolean isInitialized(TeamCallInfo message) {
        return true;
    }

    public void mergeFrom(Input input, TeamCallInfo message) throws IOException {
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    // The list is created lazily on the first tag 1, so a stream with no calls
                    // leaves it null, and an empty list that is written out also reads back as
                    // null.
                    if (message.calls == null)
                        message.calls = new ArrayList<TeamCall>();
                    // Passing null makes mergeObject build a new TeamCall for each occurrence
                    // instead of merging into an earlier one.
                    message.calls.add(input.<TeamCall>mergeObject(null, TeamCall.getSchema()));
                    break;

                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, TeamCallInfo message) throws IOException {
        if (message.calls != null) {
            // A null element is skipped; a TeamCall without an id makes its own writeTo throw
            // UninitializedMessageException, which ends the whole write. The true flag marks the
            // field as repeated.
            for (TeamCall callsMessage : message.calls) {
                if(callsMessage != null)
                    output.<TeamCall>writeObject(1, callsMessage, TeamCall.getSchema(), true);
            }
        }

    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "calls";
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
        __fieldMap.put("calls", 1);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamCallInfo)) return false;
        final TeamCallInfo teamCallInfo = (TeamCallInfo)obj;
        return
                (calls != null && teamCallInfo.calls != null ? calls.equals(teamCallInfo.calls) : !(calls == null ^ teamCallInfo.calls == null)) &&
                        true;
    }

    @Override
    public int hashCode() {
        // An unset list hashes to 13; otherwise 13 is XORed with the list's hash.
        int result = 13;

        if (calls != null) {
            result ^= calls.hashCode();
        }

        return result;
    }

}
