/*
 * Holds one call-control request as up to 27 optional nested messages, one per kind of operation,
 * and acts as its own protostuff schema, so one class both carries the data and reads and writes
 * it. Each field has a fixed field number from 1 to 27. That mapping is repeated in mergeFrom,
 * writeTo, getFieldName and the static name map, and all four must be changed together when a
 * field is added or renumbered. A single shared DEFAULT_INSTANCE is handed out as the schema, so
 * the schema methods work only on the message passed to them, never on their own fields. Java
 * serialization goes through protostuff's graph format in readExternal and writeExternal, and
 * equals and hashCode compare the nested messages field by field, with null meaning absent.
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

/**
 * Implements Message and Schema together, so protostuff can be given an Action as both the object
 * to fill and the code that fills it. Externalizable plugs that same codec into Java object
 * streams.
 */
public final class Action implements Externalizable, Message<Action>, Schema<Action>
{

    /**
     * Other code reaches Action's codec through this static, the same way mergeFrom and writeTo
     * here call MakeCall.getSchema() and the rest for their nested fields.
     */
    public static Schema<Action> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the very same object as getSchema and cachedSchema. Because the class has public
     * setters, any value set on that object is seen by every caller that obtains it here.
     */
    public static Action getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created during class initialization, before the static block further down fills __fieldMap.
     * This order is harmless because the no-argument constructor never reads the map.
     */
    static final Action DEFAULT_INSTANCE = new Action();

    /**
     * Each of the 27 fields below holds one optional nested message, and null means the field is
     * absent. Nothing in this class limits how many may be set at once, and writeTo emits every
     * non-null one.
     */
    private MakeCall makeCall;
    private AcceptCall acceptCall;
    private DropCall dropCall;
    private HoldCall holdCall;
    private RetrieveCall retrieveCall;
    private HandoverCall handoverCall;
    private TransferCall transferCall;
    private MergeCalls mergeCalls;
    private AddWebConference addWebConference;
    private JoinConference joinConference;
    private DropConference dropConference;
    private MuteConference muteConference;
    private UnmuteConference unmuteConference;
    private LockConference lockConference;
    private UnlockConference unlockConference;
    private DropConferenceParticipant dropConferenceParticipant;
    private MuteConferenceParticipant muteConferenceParticipant;
    private UnmuteConferenceParticipant unmuteConferenceParticipant;
    private AddToConference addToConference;
    private ChangeParticipantRole changeParticipantRole;
    /**
     * The wire name for field 21 is pickupTeamCall, the field name, not the type name TeamPickup;
     * getFieldName and __fieldMap use that same name.
     */
    private TeamPickup pickupTeamCall;
    private NormalizeNumber normalizeNumber;
    private SnapshotCallInfo snapshotCallInfo;
    private Callback callback;
    private SnapshotConference snapshotConference;
    private SnapshotDeviceInfo snapshotDeviceInfo;
    /**
     * Field 27. Its accessors read getGetMailContent and setGetMailContent because the field name
     * itself starts with get.
     */
    private GetMailContent getMailContent;

    /**
     * Externalizable needs a public no-argument constructor, since it creates the object before
     * calling readExternal. newMessage also uses it to make an empty Action with all fields null.
     */
    public Action()
    {

    }

    // getters and setters

    // makeCall

    public MakeCall getMakeCall()
    {
        // Returns null when the action carries no makeCall part, as do all the getters below, so
        // callers must check before use.
        return makeCall;
    }


    /**
     * Passing null clears the field, so writeTo then leaves field 1 out entirely. The argument is
     * stored by reference, not copied, as in every setter below.
     */
    public void setMakeCall(MakeCall makeCall)
    {
        this.makeCall = makeCall;
    }

    // acceptCall

    public AcceptCall getAcceptCall()
    {
        return acceptCall;
    }


    public void setAcceptCall(AcceptCall acceptCall)
    {
        this.acceptCall = acceptCall;
    }

    // dropCall

    public DropCall getDropCall()
    {
        return dropCall;
    }


    public void setDropCall(DropCall dropCall)
    {
        this.dropCall = dropCall;
    }

    // holdCall

    public HoldCall getHoldCall()
    {
        return holdCall;
    }


    public void setHoldCall(HoldCall holdCall)
    {
        this.holdCall = holdCall;
    }

    // retrieveCall

    public RetrieveCall getRetrieveCall()
    {
        return retrieveCall;
    }


    public void setRetrieveCall(RetrieveCall retrieveCall)
    {
        this.retrieveCall = retrieveCall;
    }

    // handoverCall

    public HandoverCall getHandoverCall()
    {
        return handoverCall;
    }


    public void setHandoverCall(HandoverCall handoverCall)
    {
        this.handoverCall = handoverCall;
    }

    // transferCall

    public TransferCall getTransferCall()
    {
        return transferCall;
    }


    public void setTransferCall(TransferCall transferCall)
    {
        this.transferCall = transferCall;
    }

    // mergeCalls

    public MergeCalls getMergeCalls()
    {
        return mergeCalls;
    }


    public void setMergeCalls(MergeCalls mergeCalls)
    {
        this.mergeCalls = mergeCalls;
    }

    // addWebConference

    public AddWebConference getAddWebConference()
    {
        return addWebConference;
    }


    public void setAddWebConference(AddWebConference addWebConference)
    {
        this.addWebConference = addWebConference;
    }

    // joinConference

    public JoinConference getJoinConference()
    {
        return joinConference;
    }


    public void setJoinConference(JoinConference joinConference)
    {
        this.joinConference = joinConference;
    }

    // dropConference

    public DropConference getDropConference()
    {
        return dropConference;
    }


    public void setDropConference(DropConference dropConference)
    {
        this.dropConference = dropConference;
    }

    // muteConference

    public MuteConference getMuteConference()
    {
        return muteConference;
    }


    public void setMuteConference(MuteConference muteConference)
    {
        this.muteConference = muteConference;
    }

    // unmuteConference

    public UnmuteConference getUnmuteConference()
    {
        return unmuteConference;
    }


    public void setUnmuteConference(UnmuteConference unmuteConference)
    {
        this.unmuteConference = unmuteConference;
    }

    // lockConference

    public LockConference getLockConference()
    {
        return lockConference;
    }


    public void setLockConference(LockConference lockConference)
    {
        this.lockConference = lockConference;
    }

    // unlockConference

    public UnlockConference getUnlockConference()
    {
        return unlockConference;
    }


    public void setUnlockConference(UnlockConference unlockConference)
    {
        this.unlockConference = unlockConference;
    }

    // dropConferenceParticipant

    public DropConferenceParticipant getDropConferenceParticipant()
    {
        return dropConferenceParticipant;
    }


    public void setDropConferenceParticipant(DropConferenceParticipant dropConferenceParticipant)
    {
        this.dropConferenceParticipant = dropConferenceParticipant;
    }

    // muteConferenceParticipant

    public MuteConferenceParticipant getMuteConferenceParticipant()
    {
        return muteConferenceParticipant;
    }


    public void setMuteConferenceParticipant(MuteConferenceParticipant muteConferenceParticipant)
    {
        this.muteConferenceParticipant = muteConferenceParticipant;
    }

    // unmuteConferenceParticipant

    public UnmuteConferenceParticipant getUnmuteConferenceParticipant()
    {
        return unmuteConferenceParticipant;
    }


    public void setUnmuteConferenceParticipant(UnmuteConferenceParticipant unmuteConferenceParticipant)
    {
        this.unmuteConferenceParticipant = unmuteConferenceParticipant;
    }

    // addToConference

    public AddToConference getAddToConference()
    {
        return addToConference;
    }


    public void setAddToConference(AddToConference addToConference)
    {
        this.addToConference = addToConference;
    }

    // changeParticipantRole

    public ChangeParticipantRole getChangeParticipantRole()
    {
        return changeParticipantRole;
    }


    public void setChangeParticipantRole(ChangeParticipantRole changeParticipantRole)
    {
        this.changeParticipantRole = changeParticipantRole;
    }

    // pickupTeamCall

    public TeamPickup getPickupTeamCall()
    {
        return pickupTeamCall;
    }


    public void setPickupTeamCall(TeamPickup pickupTeamCall)
    {
        this.pickupTeamCall = pickupTeamCall;
    }

    // normalizeNumber

    public NormalizeNumber getNormalizeNumber()
    {
        return normalizeNumber;
    }


    public void setNormalizeNumber(NormalizeNumber normalizeNumber)
    {
        this.normalizeNumber = normalizeNumber;
    }

    // snapshotCallInfo

    public SnapshotCallInfo getSnapshotCallInfo()
    {
        return snapshotCallInfo;
    }


    public void setSnapshotCallInfo(SnapshotCallInfo snapshotCallInfo)
    {
        this.snapshotCallInfo = snapshotCallInfo;
    }

    // callback

    public Callback getCallback()
    {
        return callback;
    }


    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    // snapshotConference

    public SnapshotConference getSnapshotConference()
    {
        return snapshotConference;
    }


    public void setSnapshotConference(SnapshotConference snapshotConference)
    {
        this.snapshotConference = snapshotConference;
    }

    // snapshotDeviceInfo

    public SnapshotDeviceInfo getSnapshotDeviceInfo()
    {
        return snapshotDeviceInfo;
    }


    public void setSnapshotDeviceInfo(SnapshotDeviceInfo snapshotDeviceInfo)
    {
        this.snapshotDeviceInfo = snapshotDeviceInfo;
    }

    // getMailContent

    public GetMailContent getGetMailContent()
    {
        return getMailContent;
    }


    public void setGetMailContent(GetMailContent getMailContent)
    {
        this.getMailContent = getMailContent;
    }




    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length prefix and then a message in protostuff's graph format, merging it into
        // this object, which serves as both target and schema. On the fresh instance that Java
        // serialization creates, every field starts null, so the result holds just what
        // writeExternal wrote.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes a length prefix and then the fields through writeTo on this same object.
        // readExternal must use the matching delimited graph call, or the prefix would be read as
        // field data.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<Action> cachedSchema()
    {
        // Every Action returns the one shared schema instance, and protostuff runs writeTo and
        // mergeFrom for any Action through it. That is why those methods touch only their message
        // argument.
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public Action newMessage()
    {
        // Protostuff calls this when it needs a fresh Action to fill. The result has all 27 fields
        // null and isInitialized accepts it as it is.
        return new Action();
    }

    public Class<Action> typeClass()
    {
        return Action.class;
    }

    public String messageName()
    {
        // Gives the simple name, Action, while messageFullName below returns the package-qualified
        // name.
        return Action.class.getSimpleName();
    }

    public String messageFullName()
    {
        return Action.class.getName();
    }

    public boolean isInitialized(Action message)
    {
        // Always true because no field is required, so an Action with every field null counts as
        // complete and is written as a message with no fields.
        return true;
    }

    public void mergeFrom(Input input, Action message) throws IOException
    {
        // Each pass asks the input for the next field number. The loop has no exit condition of
        // its own and leaves only through case 0. Example: input holding fields 3 and 24 runs case
        // 3, then case 24, then reads 0 and returns with dropCall and callback set.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                // readFieldNumber gives 0 at the end of the message. It is never a real field
                // number, which is also why getFieldNumber can use it for unknown names.
                case 0:
                    return;
                case 1:
                    // mergeObject merges the nested data into the current value, creating one from
                    // the nested schema when it is null, and returns the result. Assigning it back
                    // keeps any newly created object, and a field number that appears twice is
                    // combined rather than replaced.
                    message.makeCall = input.mergeObject(message.makeCall, MakeCall.getSchema());
                    break;

                case 2:
                    message.acceptCall = input.mergeObject(message.acceptCall, AcceptCall.getSchema());
                    break;

                case 3:
                    message.dropCall = input.mergeObject(message.dropCall, DropCall.getSchema());
                    break;

                case 4:
                    message.holdCall = input.mergeObject(message.holdCall, HoldCall.getSchema());
                    break;

                case 5:
                    message.retrieveCall = input.mergeObject(message.retrieveCall, RetrieveCall.getSchema());
                    break;

                case 6:
                    message.handoverCall = input.mergeObject(message.handoverCall, HandoverCall.getSchema());
                    break;

                case 7:
                    message.transferCall = input.mergeObject(message.transferCall, TransferCall.getSchema());
                    break;

                case 8:
                    message.mergeCalls = input.mergeObject(message.mergeCalls, MergeCalls.getSchema());
                    break;

                case 9:
                    message.addWebConference = input.mergeObject(message.addWebConference, AddWebConference.getSchema());
                    break;

                case 10:
                    message.joinConference = input.mergeObject(message.joinConference, JoinConference.getSchema());
                    break;

                case 11:
                    message.dropConference = input.mergeObject(message.dropConference, DropConference.getSchema());
                    break;

                case 12:
                    message.muteConference = input.mergeObject(message.muteConference, MuteConference.getSchema());
                    break;

                case 13:
                    message.unmuteConference = input.mergeObject(message.unmuteConference, UnmuteConference.getSchema());
                    break;

                case 14:
                    message.lockConference = input.mergeObject(message.lockConference, LockConference.getSchema());
                    break;

                case 15:
                    message.unlockConference = input.mergeObject(message.unlockConference, UnlockConference.getSchema());
                    break;

                case 16:
                    message.dropConferenceParticipant = input.mergeObject(message.dropConferenceParticipant, DropConferenceParticipant.getSchema());
                    break;

                case 17:
                    message.muteConferenceParticipant = input.mergeObject(message.muteConferenceParticipant, MuteConferenceParticipant.getSchema());
                    break;

                case 18:
                    message.unmuteConferenceParticipant = input.mergeObject(message.unmuteConferenceParticipant, UnmuteConferenceParticipant.getSchema());
                    break;

                case 19:
                    message.addToConference = input.mergeObject(message.addToConference, AddToConference.getSchema());
                    break;

                case 20:
                    message.changeParticipantRole = input.mergeObject(message.changeParticipantRole, ChangeParticipantRole.getSchema());
                    break;

                case 21:
                    message.pickupTeamCall = input.mergeObject(message.pickupTeamCall, TeamPickup.getSchema());
                    break;

                case 22:
                    message.normalizeNumber = input.mergeObject(message.normalizeNumber, NormalizeNumber.getSchema());
                    break;

                case 23:
                    message.snapshotCallInfo = input.mergeObject(message.snapshotCallInfo, SnapshotCallInfo.getSchema());
                    break;

                case 24:
                    message.callback = input.mergeObject(message.callback, Callback.getSchema());
                    break;

                case 25:
                    message.snapshotConference = input.mergeObject(message.snapshotConference, SnapshotConference.getSchema());
                    break;

                case 26:
                    message.snapshotDeviceInfo = input.mergeObject(message.snapshotDeviceInfo, SnapshotDeviceInfo.getSchema());
                    break;

                case 27:
                    message.getMailContent = input.mergeObject(message.getMailContent, GetMailContent.getSchema());
                    break;

                default:
                    // Numbers outside 1 to 27 go to the input's own unknown-field handling
                    // together with this schema instead of being decoded here. The loop then asks
                    // for the next number as usual.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, Action message) throws IOException
    {
        // Fields are written in ascending number order and only when non-null. The final false
        // marks each as a single value, not a repeated one, so an Action with nothing set writes
        // no fields at all.
        if(message.makeCall != null)
            output.writeObject(1, message.makeCall, MakeCall.getSchema(), false);


        if(message.acceptCall != null)
            output.writeObject(2, message.acceptCall, AcceptCall.getSchema(), false);


        if(message.dropCall != null)
            output.writeObject(3, message.dropCall, DropCall.getSchema(), false);


        if(message.holdCall != null)
            output.writeObject(4, message.holdCall, HoldCall.getSchema(), false);


        if(message.retrieveCall != null)
            output.writeObject(5, message.retrieveCall, RetrieveCall.getSchema(), false);


        if(message.handoverCall != null)
            output.writeObject(6, message.handoverCall, HandoverCall.getSchema(), false);


        if(message.transferCall != null)
            output.writeObject(7, message.transferCall, TransferCall.getSchema(), false);


        if(message.mergeCalls != null)
            output.writeObject(8, message.mergeCalls, MergeCalls.getSchema(), false);


        if(message.addWebConference != null)
            output.writeObject(9, message.addWebConference, AddWebConference.getSchema(), false);


        if(message.joinConference != null)
            output.writeObject(10, message.joinConference, JoinConference.getSchema(), false);


        if(message.dropConference != null)
            output.writeObject(11, message.dropConference, DropConference.getSchema(), false);


        if(message.muteConference != null)
            output.writeObject(12, message.muteConference, MuteConference.getSchema(), false);


        if(message.unmuteConference != null)
            output.writeObject(13, message.unmuteConference, UnmuteConference.getSchema(), false);


        if(message.lockConference != null)
            output.writeObject(14, message.lockConference, LockConference.getSchema(), false);


        if(message.unlockConference != null)
            output.writeObject(15, message.unlockConference, UnlockConference.getSchema(), false);


        if(message.dropConferenceParticipant != null)
            output.writeObject(16, message.dropConferenceParticipant, DropConferenceParticipant.getSchema(), false);


        if(message.muteConferenceParticipant != null)
            output.writeObject(17, message.muteConferenceParticipant, MuteConferenceParticipant.getSchema(), false);


        if(message.unmuteConferenceParticipant != null)
            output.writeObject(18, message.unmuteConferenceParticipant, UnmuteConferenceParticipant.getSchema(), false);


        if(message.addToConference != null)
            output.writeObject(19, message.addToConference, AddToConference.getSchema(), false);


        if(message.changeParticipantRole != null)
            output.writeObject(20, message.changeParticipantRole, ChangeParticipantRole.getSchema(), false);


        if(message.pickupTeamCall != null)
            output.writeObject(21, message.pickupTeamCall, TeamPickup.getSchema(), false);


        if(message.normalizeNumber != null)
            output.writeObject(22, message.normalizeNumber, NormalizeNumber.getSchema(), false);


        if(message.snapshotCallInfo != null)
            output.writeObject(23, message.snapshotCallInfo, SnapshotCallInfo.getSchema(), false);


        if(message.callback != null)
            output.writeObject(24, message.callback, Callback.getSchema(), false);


        if(message.snapshotConference != null)
            output.writeObject(25, message.snapshotConference, SnapshotConference.getSchema(), false);


        if(message.snapshotDeviceInfo != null)
            output.writeObject(26, message.snapshotDeviceInfo, SnapshotDeviceInfo.getSchema(), false);


        // Field 27 is the last number in use. A new field needs its number here and also in
        // mergeFrom, getFieldName and __fieldMap.
        if(message.getMailContent != null)
            output.writeObject(27, message.getMailContent, GetMailContent.getSchema(), false);


    }

    /**
     * Maps a number back to the name that __fieldMap maps forward, so the two must agree entry for
     * entry. Any number outside 1 to 27, including the end marker 0, returns null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1:
                return "makeCall";
            case 2:
                return "acceptCall";
            case 3:
                return "dropCall";
            case 4:
                return "holdCall";
            case 5:
                return "retrieveCall";
            case 6:
                return "handoverCall";
            case 7:
                return "transferCall";
            case 8:
                return "mergeCalls";
            case 9:
                return "addWebConference";
            case 10:
                return "joinConference";
            case 11:
                return "dropConference";
            case 12:
                return "muteConference";
            case 13:
                return "unmuteConference";
            case 14:
                return "lockConference";
            case 15:
                return "unlockConference";
            case 16:
                return "dropConferenceParticipant";
            case 17:
                return "muteConferenceParticipant";
            case 18:
                return "unmuteConferenceParticipant";
            case 19:
                return "addToConference";
            case 20:
                return "changeParticipantRole";
            case 21:
                return "pickupTeamCall";
            case 22:
                return "normalizeNumber";
            case 23:
                return "snapshotCallInfo";
            case 24:
                return "callback";
            case 25:
                return "snapshotConference";
            case 26:
                return "snapshotDeviceInfo";
            case 27:
                return "getMailContent";
            default:
                return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Looks the name up in __fieldMap and turns a missing key into 0, the value mergeFrom
        // reads as end of message, so an unknown name never matches a real field. Example:
        // holdCall gives 4, while HoldCall gives 0 because the keys are case-sensitive.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below and only read after that. Its keys are the wire names
     * that getFieldName returns.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        // Each number here must match its case in mergeFrom, writeTo and getFieldName. If they
        // differ, looking a field up by name and by number gives conflicting answers.
        __fieldMap.put("makeCall", 1);
        __fieldMap.put("acceptCall", 2);
        __fieldMap.put("dropCall", 3);
        __fieldMap.put("holdCall", 4);
        __fieldMap.put("retrieveCall", 5);
        __fieldMap.put("handoverCall", 6);
        __fieldMap.put("transferCall", 7);
        __fieldMap.put("mergeCalls", 8);
        __fieldMap.put("addWebConference", 9);
        __fieldMap.put("joinConference", 10);
        __fieldMap.put("dropConference", 11);
        __fieldMap.put("muteConference", 12);
        __fieldMap.put("unmuteConference", 13);
        __fieldMap.put("lockConference", 14);
        __fieldMap.put("unlockConference", 15);
        __fieldMap.put("dropConferenceParticipant", 16);
        __fieldMap.put("muteConferenceParticipant", 17);
        __fieldMap.put("unmuteConferenceParticipant", 18);
        __fieldMap.put("addToConference", 19);
        __fieldMap.put("changeParticipantRole", 20);
        __fieldMap.put("pickupTeamCall", 21);
        __fieldMap.put("normalizeNumber", 22);
        __fieldMap.put("snapshotCallInfo", 23);
        __fieldMap.put("callback", 24);
        __fieldMap.put("snapshotConference", 25);
        __fieldMap.put("snapshotDeviceInfo", 26);
        __fieldMap.put("getMailContent", 27);
    }


    @Override
    public boolean equals(Object obj)
    {
        // Starts false, so a null or non-Action argument falls through to return false without any
        // field being compared.
        boolean result = false;
        if (this == obj)
        {
            // The same reference is equal to itself, so the 27 field comparisons are skipped.
            return true;
        }
        // The null test is already covered by instanceof, which is false for null.
        if ((obj != null) && (obj instanceof Action))
        {
            final Action other = ((Action) obj);
            // Each clause is true when both fields are non-null and equal, or when both are null,
            // because the XOR of the two null tests is true only when exactly one side is set.
            // Example: makeCall set here but null in other gives (true ^ false) == false, which is
            // false, and && then stops comparing the remaining fields.
            result = (((makeCall != null) && (other.makeCall != null)) ? makeCall.equals(other.makeCall) : ((makeCall != null ? true : false) ^ (other.makeCall != null ? true
                            : false)) == false)
                && (((acceptCall != null) && (other.acceptCall != null)) ? acceptCall.equals(other.acceptCall) : ((acceptCall != null ? true : false) ^ (other.acceptCall != null ? true
                            : false)) == false)
                && (((dropCall != null) && (other.dropCall != null)) ? dropCall.equals(other.dropCall) : ((dropCall != null ? true : false) ^ (other.dropCall != null ? true
                            : false)) == false)
                && (((holdCall != null) && (other.holdCall != null)) ? holdCall.equals(other.holdCall) : ((holdCall != null ? true : false) ^ (other.holdCall != null ? true
                            : false)) == false)
                && (((retrieveCall != null) && (other.retrieveCall != null)) ? retrieveCall.equals(other.retrieveCall) : ((retrieveCall != null ? true : false) ^ (other.retrieveCall != null ? true
                            : false)) == false)
                && (((handoverCall != null) && (other.handoverCall != null)) ? handoverCall.equals(other.handoverCall) : ((handoverCall != null ? true : false) ^ (other.handoverCall != null ? true
                            : false)) == false)
                && (((transferCall != null) && (other.transferCall != null)) ? transferCall.equals(other.transferCall) : ((transferCall != null ? true : false) ^ (other.transferCall != null ? true
                            : false)) == false)
                && (((mergeCalls != null) && (other.mergeCalls != null)) ? mergeCalls.equals(other.mergeCalls) : ((mergeCalls != null ? true : false) ^ (other.mergeCalls != null ? true
                            : false)) == false)
                && (((addWebConference != null) && (other.addWebConference != null)) ? addWebConference.equals(other.addWebConference) : ((addWebConference != null ? true : false) ^ (other.addWebConference != null ? true
                            : false)) == false)
                && (((joinConference != null) && (other.joinConference != null)) ? joinConference.equals(other.joinConference) : ((joinConference != null ? true : false) ^ (other.joinConference != null ? true
                            : false)) == false)
                && (((dropConference != null) && (other.dropConference != null)) ? dropConference.equals(other.dropConference) : ((dropConference != null ? true : false) ^ (other.dropConference != null ? true
                            : false)) == false)
                && (((muteConference != null) && (other.muteConference != null)) ? muteConference.equals(other.muteConference) : ((muteConference != null ? true : false) ^ (other.muteConference != null ? true
                            : false)) == false)
                && (((unmuteConference != null) && (other.unmuteConference != null)) ? unmuteConference.equals(other.unmuteConference) : ((unmuteConference != null ? true : false) ^ (other.unmuteConference != null ? true
                            : false)) == false)
                && (((lockConference != null) && (other.lockConference != null)) ? lockConference.equals(other.lockConference) : ((lockConference != null ? true : false) ^ (other.lockConference != null ? true
                            : false)) == false)
                && (((unlockConference != null) && (other.unlockConference != null)) ? unlockConference.equals(other.unlockConference) : ((unlockConference != null ? true : false) ^ (other.unlockConference != null ? true
                            : false)) == false)
                && (((dropConferenceParticipant != null) && (other.dropConferenceParticipant != null)) ? dropConferenceParticipant.equals(other.dropConferenceParticipant) : ((dropConferenceParticipant != null ? true : false) ^ (other.dropConferenceParticipant != null ? true
                            : false)) == false)
                && (((muteConferenceParticipant != null) && (other.muteConferenceParticipant != null)) ? muteConferenceParticipant.equals(other.muteConferenceParticipant) : ((muteConferenceParticipant != null ? true : false) ^ (other.muteConferenceParticipant != null ? true
                            : false)) == false)
                && (((unmuteConferenceParticipant != null) && (other.unmuteConferenceParticipant != null)) ? unmuteConferenceParticipant.equals(other.unmuteConferenceParticipant) : ((unmuteConferenceParticipant != null ? true : false) ^ (other.unmuteConferenceParticipant != null ? true
                            : false)) == false)
                && (((addToConference != null) && (other.addToConference != null)) ? addToConference.equals(other.addToConference) : ((addToConference != null ? true : false) ^ (other.addToConference != null ? true
                            : false)) == false)
                && (((changeParticipantRole != null) && (other.changeParticipantRole != null)) ? changeParticipantRole.equals(other.changeParticipantRole) : ((changeParticipantRole != null ? true : false) ^ (other.changeParticipantRole != null ? true
                            : false)) == false)
                && (((pickupTeamCall != null) && (other.pickupTeamCall != null)) ? pickupTeamCall.equals(other.pickupTeamCall) : ((pickupTeamCall != null ? true : false) ^ (other.pickupTeamCall != null ? true
                            : false)) == false)
                && (((normalizeNumber != null) && (other.normalizeNumber != null)) ? normalizeNumber.equals(other.normalizeNumber) : ((normalizeNumber != null ? true : false) ^ (other.normalizeNumber != null ? true
                            : false)) == false)
                && (((snapshotCallInfo != null) && (other.snapshotCallInfo != null)) ? snapshotCallInfo.equals(other.snapshotCallInfo) : ((snapshotCallInfo != null ? true : false) ^ (other.snapshotCallInfo != null ? true
                            : false)) == false)
                && (((callback != null) && (other.callback != null)) ? callback.equals(other.callback) : ((callback != null ? true : false) ^ (other.callback != null ? true
                            : false)) == false)
                && (((snapshotConference != null) && (other.snapshotConference != null)) ? snapshotConference.equals(other.snapshotConference) : ((snapshotConference != null ? true : false) ^ (other.snapshotConference != null ? true
                            : false)) == false)
                && (((snapshotDeviceInfo != null) && (other.snapshotDeviceInfo != null)) ? snapshotDeviceInfo.equals(other.snapshotDeviceInfo) : ((snapshotDeviceInfo != null ? true : false) ^ (other.snapshotDeviceInfo != null ? true
                            : false)) == false)
                && (((getMailContent != null) && (other.getMailContent != null)) ? getMailContent.equals(other.getMailContent) : ((getMailContent != null ? true : false) ^ (other.getMailContent != null ? true
                            : false)) == false);

        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Starts at 13 and XORs in the hash of each non-null field, so null fields leave it
        // unchanged and an Action with nothing set hashes to 13. Example: with only makeCall set
        // and its hash 5, the result is 13 ^ 5 = 8.
        int hash = 13;
        // XOR does not depend on which field a hash came from, so moving a value to another field
        // can leave the hash unchanged. Equal Actions still hash alike, because equals requires
        // the same fields set with equal values.
        if (makeCall != null)
            hash ^= makeCall.hashCode();
        if (acceptCall != null)
            hash ^= acceptCall.hashCode();
        if (dropCall != null)
            hash ^= dropCall.hashCode();
        if (holdCall != null)
            hash ^= holdCall.hashCode();
        if (retrieveCall != null)
            hash ^= retrieveCall.hashCode();
        if (handoverCall != null)
            hash ^= handoverCall.hashCode();
        if (transferCall != null)
            hash ^= transferCall.hashCode();
        if (mergeCalls != null)
            hash ^= mergeCalls.hashCode();
        if (addWebConference != null)
            hash ^= addWebConference.hashCode();
        if (joinConference != null)
            hash ^= joinConference.hashCode();
        if (dropConference != null)
            hash ^= dropConference.hashCode();
        if (muteConference != null)
            hash ^= muteConference.hashCode();
        if (unmuteConference != null)
            hash ^= unmuteConference.hashCode();
        if (lockConference != null)
            hash ^= lockConference.hashCode();
        if (unlockConference != null)
            hash ^= unlockConference.hashCode();
        if (dropConferenceParticipant != null)
            hash ^= dropConferenceParticipant.hashCode();
        if (muteConferenceParticipant != null)
            hash ^= muteConferenceParticipant.hashCode();
        if (unmuteConferenceParticipant != null)
            hash ^= unmuteConferenceParticipant.hashCode();
        if (addToConference != null)
            hash ^= addToConference.hashCode();
        if (changeParticipantRole != null)
            hash ^= changeParticipantRole.hashCode();
        if (pickupTeamCall != null)
            hash ^= pickupTeamCall.hashCode();
        if (normalizeNumber != null)
            hash ^= normalizeNumber.hashCode();
        if (snapshotCallInfo != null)
            hash ^= snapshotCallInfo.hashCode();
        if (callback != null)
            hash ^= callback.hashCode();
        if (snapshotConference != null)
            hash ^= snapshotConference.hashCode();
        if (snapshotDeviceInfo != null)
            hash ^= snapshotDeviceInfo.hashCode();
        if (getMailContent != null)
            hash ^= getMailContent.hashCode();
        // XOR never carries, so combining any number of field hashes cannot overflow the int.
        return hash;
    }

}
