/*
 * Asks for a call to be transferred: callId names the call, transferTo the target, and an optional
 * CallInfo may ride along. Like the other messages it is its own protostuff schema through
 * DEFAULT_INSTANCE. Both strings are required, so isInitialized needs both non-null and writeTo
 * throws UninitializedMessageException when either is missing; the nested call is read and written
 * with CallInfo.getSchema.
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

public final class TransferCall implements Message<TransferCall>, Schema<TransferCall>, Externalizable {

    public static Schema<TransferCall> getSchema() {
        return DEFAULT_INSTANCE;
    }

    public static TransferCall getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static final TransferCall DEFAULT_INSTANCE = new TransferCall();

    /**
     * Tags 1 and 2 are required; tag 3 below is optional and nested.
     */
    private String callId;

    private String transferTo;

    /**
     * Read and written with CallInfo's schema; mergeFrom merges into an existing value rather than
     * replacing it.
     */
    private CallInfo call;

    public TransferCall() {

    }

    /**
     * Fills both required fields, so the result passes isInitialized; call stays null and is left
     * off the wire.
     */
    public TransferCall(String callId, String transferTo) {

        this.callId = callId;
        this.transferTo = transferTo;
    }

    public String getCallId() {
        return this.callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getTransferTo() {
        return this.transferTo;
    }

    public void setTransferTo(String transferTo) {
        this.transferTo = transferTo;
    }

    public CallInfo getCall() {
        return this.call;
    }

    public void setCall(CallInfo call) {
        this.call = call;
    }

    public void readExternal(ObjectInput in) throws IOException {
        // Merges into this object; fields missing from the stream keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<TransferCall> cachedSchema() {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public TransferCall newMessage() {
        return new TransferCall();
    }

    public Class<TransferCall> typeClass() {
        return TransferCall.class;
    }

    public String messageName() {
        return TransferCall.class.getSimpleName();
    }

    public String messageFullName() {
        return TransferCall.class.getName();
    }

    public boolean isInitialized(TransferCall message) {
        return message.callId != null && message.transferTo != null;
    }

    public void mergeFrom(Input input, TransferCall message) throws IOException {
        // Reads tags until readFieldNumber returns 0; tags other than 1 to 3 go to
        // handleUnknownField and reading carries on.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            switch (number) {
                case 0:
                    return;
                case 1:
                    message.callId = input.readString();
                    break;

                case 2:
                    message.transferTo = input.readString();
                    break;

                case 3:
                    // Passing the current call lets a second tag 3 merge into the first instead of
                    // replacing it.
                    message.call = input.mergeObject(message.call, CallInfo.getSchema());
                    break;

                default:
                    input.handleUnknownField(number, this);
            }
        }
    }


    public void writeTo(Output output, TransferCall message) throws IOException {
        // Each required field is checked just before it is written, so with callId set and
        // transferTo null, tag 1 has already gone to the output when the exception is thrown.
        if (message.callId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.callId, false);

        if (message.transferTo == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.transferTo, false);

        // The false flag marks a single, non-repeated nested message.
        if (message.call != null)
            output.writeObject(3, message.call, CallInfo.getSchema(), false);

    }

    public String getFieldName(int number) {
        switch (number) {
            case 1:
                return "callId";
            case 2:
                return "transferTo";
            case 3:
                return "call";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name) {
        final Integer number = __fieldMap.get(name);
        // Names outside the three keys return 0.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();

    static {
        __fieldMap.put("callId", 1);
        __fieldMap.put("transferTo", 2);
        __fieldMap.put("call", 3);
    }

    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TransferCall)) return false;
        final TransferCall transferCall = (TransferCall)obj;
        // Per field, two nulls are equal, a null and a non-null are not, and two values are
        // compared with equals.
        return
                (callId != null && transferCall.callId != null ? callId.equals(transferCall.callId) : !(callId == null ^ transferCall.callId == null)) &&
                        (transferTo != null && transferCall.transferTo != null ? transferTo.equals(transferCall.transferTo) : !(transferTo == null ^ transferCall.transferTo == null)) &&
                        (call != null && transferCall.call != null ? call.equals(transferCall.call) : !(call == null ^ transferCall.call == null)) &&
                        true;
    }

    @Override
    public int hashCode() {
        // Seeded with 13 and XORed with each non-null field's hash; callId and transferTo holding
        // the same string cancel out, leaving 13 if call is null.
        int result = 13;

        if (callId != null) {
            result ^= callId.hashCode();
        }

        if (transferTo != null) {
            result ^= transferTo.hashCode();
        }

        if (call != null) {
            result ^= call.hashCode();
        }

        return result;
    }

}
