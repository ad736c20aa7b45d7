/*
 * Describes one party of a team call with four optional strings, number, intNumber, display and
 * contactId, and serves as its own protostuff message and schema. TeamCall uses getSchema to read
 * and write its caller and called parties. mergeFrom overwrites only the tags present on the wire,
 * writeTo omits null fields, and since none is required isInitialized always returns true.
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

public final class TeamCallUser implements Message<TeamCallUser>, Schema<TeamCallUser>, Externalizable {

    public static Schema<TeamCallUser> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static TeamCallUser getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Doubles as the schema handed out by getSchema and cachedSchema; the schema methods read and
     * write only the message argument, never this instance's fields.
     */
    static final TeamCallUser DEFAULT_INSTANCE = new TeamCallUser();

    /**
     * Tags 1 to 4 in declaration order; each may be null, and a null one is left off the wire.
     */
    private String number;
    private String intNumber;
    private String display;

    private String contactId;

    public TeamCallUser() {

    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIntNumber() {
        return this.intNumber;
    }

    public void setIntNumber(String intNumber) {
        this.intNumber = intNumber;
    }

    public String getDisplay() {
        return this.display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException {
        // Merges into this instance: a stream carrying only tag 3 replaces display and leaves the
        // other three fields as they were.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<TeamCallUser> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public TeamCallUser newMessage() {
        return new TeamCallUser();
    }

    public Class<TeamCallUser> typeClass() {
        return TeamCallUser.class;
    }

    public String messageName() {
        return TeamCallUser.class.getSimpleName();
    }

    public String messageFullName() {
        return TeamCallUser.class.getName();
    }

    public boolean isInitialized(TeamCallUser message) {
        return true;
    }

    public void mergeFrom(Input input, TeamCallUser message) throws IOException {
        // Loops until readFieldNumber returns 0 at the end of the message; each recognised tag
        // overwrites its field, so a repeated tag keeps the last value read, and any other tag is
        // passed to handleUnknownField.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.number = input.readString();
                    break;

                case 2:
                    message.intNumber = input.readString();
                    break;

                case 3:
                    message.display = input.readString();
                    break;

                case 4:
                    message.contactId = input.readString();
                    break;

                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    /**
     * Writes in tag order and skips null fields, so a user with every field null produces an empty
     * message, which reads back as an all-null TeamCallUser.
     */
    public void writeTo(Output output, TeamCallUser message) throws IOException {
        if (message.number != null)
            output.writeString(1, message.number, false);

        if (message.intNumber != null)
            output.writeString(2, message.intNumber, false);

        if (message.display != null)
            output.writeString(3, message.display, false);

        if (message.contactId != null)
            output.writeString(4, message.contactId, false);
    }

    /**
     * Returns null for any tag outside 1 to 4; these names must match the keys of __fieldMap so
     * the two lookups stay inverse.
     */
    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "number";
            case 2:
                return "intNumber";
            case 3:
                return "display";
            case 4:
                return "contactId";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        // A name not in the map yields 0, which no field uses.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("number", 1);
        __fieldMap.put("intNumber", 2);
        __fieldMap.put("display", 3);
        __fieldMap.put("contactId", 4);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamCallUser)) return false;
        final TeamCallUser teamCallUser = (TeamCallUser)obj;
        // Null-aware comparison per field: two nulls match, a null against a value does not, and
        // two values use String.equals.
        return
                (number != null && teamCallUser.number != null ? number.equals(teamCallUser.number) : !(number == null ^ teamCallUser.number == null)) &&
                        (intNumber != null && teamCallUser.intNumber != null ? intNumber.equals(teamCallUser.intNumber) : !(intNumber == null ^ teamCallUser.intNumber == null)) &&
                        (display != null && teamCallUser.display != null ? display.equals(teamCallUser.display) : !(display == null ^ teamCallUser.display == null)) &&
                        (contactId != null && teamCallUser.contactId != null ? contactId.equals(teamCallUser.contactId) : !(contactId == null ^ teamCallUser.contactId == null)) &&
                        true;
    }

    @Override
    public int hashCode() {
        // XOR of the non-null field hashes over a seed of 13; for example, number and display
        // holding the same string cancel each other, giving 13 when the other two are null.
        int result = 13;

        if (number != null) {
            result ^= number.hashCode();
        }

        if (intNumber != null) {
            result ^= intNumber.hashCode();
        }

        if (display != null) {
            result ^= display.hashCode();
        }

        if (contactId != null) {
            result ^= contactId.hashCode();
        }

        return result;
    }

}
