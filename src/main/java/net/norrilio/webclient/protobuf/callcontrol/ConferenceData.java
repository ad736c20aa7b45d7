/*
 * Holds one conference record as thirty nullable fields and encodes and decodes it with
 * protostuff, the class acting as its own Schema. A single shared DEFAULT_INSTANCE serves as the
 * schema; its writeTo and mergeFrom act only on the message passed in, so its own fields play no
 * part in encoding. writeTo emits each non-null field under a fixed number from 1 to 30, and
 * mergeFrom reads numbers back until it gets 0, overwriting single values, appending to lists and
 * merging into nested objects already held. Java serialization goes through the same schema via
 * readExternal and writeExternal, while getFieldName and __fieldMap translate between those
 * numbers and field names. equals and hashCode cover all thirty fields.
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

@SuppressWarnings("all")
public final class ConferenceData implements Externalizable, Message<ConferenceData>, Schema<ConferenceData>
{

    /**
     * Returns the shared DEFAULT_INSTANCE as the schema; schema methods read and write only their
     * message argument, so one instance can serve every caller.
     */
    public static Schema<ConferenceData> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same shared object as getSchema; it is mutable, so values set on it through the
     * setters are seen by every later caller of this method, though its schema behaviour is
     * unaffected.
     */
    public static ConferenceData getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Built once when the class loads, by the no-argument constructor, so every field on it starts
     * null.
     */
    static final ConferenceData DEFAULT_INSTANCE = new ConferenceData();

    
    /**
     * Every field is a boxed or reference type so null can mean absent: writeTo skips null fields,
     * and mergeFrom sets only the fields present in the input. Wire number 1.
     */
    private String conferenceId;
    private String title;
    /**
     * Repeated field 3. Stays null until a setter or the first field-3 entry in mergeFrom creates
     * a list; an empty list writes no entries, so after a round trip it reads back as null rather
     * than empty.
     */
    private List<Participant> participants;
    /**
     * Encoded as int64 under number 4; the other numeric fields are int32.
     */
    private Long startTime;
    private Integer duration;
    private Boolean isDeletable;
    /**
     * Nested message, field 8; mergeFrom merges into the instance already held here instead of
     * replacing it.
     */
    private UserInfo creator;
    private BridgeNumbers bridgeNumbers;
    private String pin;
    private Integer participantCount;
    private Boolean isModerated;
    private String moderatorPin;
    /**
     * Repeated string field 14, handled like participants: appended to on read, null entries
     * skipped on write.
     */
    private List<String> additionalInfo;
    private String fastviewerParticipantLink;
    private String fastviewerSessionId;
    private String fastviewerWebLink;
    private String webState;
    private String webConferenceLink;
    private String webConferenceWebLink;
    private String webConferenceState;
    private String webConferencePassword;
    private String webConferenceId;
    private Boolean videoEnabled;
    private Boolean voiceEnabled;
    private Boolean nameRecordingRequested;
    private String state;
    private Boolean readOnly;
    /**
     * Carries wire number 5 although declared near the end; numbers come from the switch in
     * mergeFrom and the calls in writeTo, not from declaration order.
     */
    private Integer realStartTime;
    private String sourceId;
    /**
     * Nested message, field 30, merged in place on read like creator and bridgeNumbers.
     */
    private ConferenceRecurrenceData recurrenceData;

    /**
     * Leaves every field null, which writeTo treats as absent; newMessage relies on this to supply
     * blank targets for decoding.
     */
    public ConferenceData()
    {
        
    }
        
    // getters and setters
        
    // conferenceId

    public String getConferenceId()
    {
        return conferenceId;
    }


    public void setConferenceId(String conferenceId)
    {
        this.conferenceId = conferenceId;
    }
        
    // title

    public String getTitle()
    {
        return title;
    }


    public void setTitle(String title)
    {
        this.title = title;
    }
        
    // participants

    public List<Participant> getParticipantsList()
    {
        // Returns the stored list itself, so adding to it changes this message and what writeTo
        // later emits.
        return participants;
    }


    /**
     * Stores the caller's list by reference; a later mergeFrom appends field-3 entries to it, so
     * the list must accept add and the caller sees those additions.
     */
    public void setParticipantsList(List<Participant> participants)
    {
        this.participants = participants;
    }
        
    // startTime

    public Long getStartTime()
    {
        return startTime;
    }


    public void setStartTime(Long startTime)
    {
        this.startTime = startTime;
    }
        
    // realStartTime

    public Integer getRealStartTime()
    {
        return realStartTime;
    }


    public void setRealStartTime(Integer realStartTime)
    {
        this.realStartTime = realStartTime;
    }
        
    // duration

    public Integer getDuration()
    {
        return duration;
    }


    public void setDuration(Integer duration)
    {
        this.duration = duration;
    }
        
    // isDeletable

    public Boolean getIsDeletable()
    {
        return isDeletable;
    }


    public void setIsDeletable(Boolean isDeletable)
    {
        this.isDeletable = isDeletable;
    }
        
    // creator

    public UserInfo getCreator()
    {
        return creator;
    }


    /**
     * A later mergeFrom merges any field-8 data into the object stored here, changing the caller's
     * object as well.
     */
    public void setCreator(UserInfo creator)
    {
        this.creator = creator;
    }
        
    // bridgeNumbers

    public BridgeNumbers getBridgeNumbers()
    {
        return bridgeNumbers;
    }


    /**
     * As with creator, field-9 data read later is merged into this same object.
     */
    public void setBridgeNumbers(BridgeNumbers bridgeNumbers)
    {
        this.bridgeNumbers = bridgeNumbers;
    }
        
    // pin

    public String getPin()
    {
        return pin;
    }


    public void setPin(String pin)
    {
        this.pin = pin;
    }
        
    // participantCount

    public Integer getParticipantCount()
    {
        return participantCount;
    }


    public void setParticipantCount(Integer participantCount)
    {
        this.participantCount = participantCount;
    }
        
    // isModerated

    public Boolean getIsModerated()
    {
        return isModerated;
    }


    public void setIsModerated(Boolean isModerated)
    {
        this.isModerated = isModerated;
    }
        
    // moderatorPin

    public String getModeratorPin()
    {
        return moderatorPin;
    }


    public void setModeratorPin(String moderatorPin)
    {
        this.moderatorPin = moderatorPin;
    }
        
    // additionalInfo

    public List<String> getAdditionalInfoList()
    {
        // Returns the stored list itself, so changes to it show up in this message.
        return additionalInfo;
    }


    /**
     * Stored by reference; mergeFrom appends field-14 strings to this list, so it must accept add.
     */
    public void setAdditionalInfoList(List<String> additionalInfo)
    {
        this.additionalInfo = additionalInfo;
    }
        
    // fastviewerParticipantLink

    public String getFastviewerParticipantLink()
    {
        return fastviewerParticipantLink;
    }


    public void setFastviewerParticipantLink(String fastviewerParticipantLink)
    {
        this.fastviewerParticipantLink = fastviewerParticipantLink;
    }
        
    // fastviewerSessionId

    public String getFastviewerSessionId()
    {
        return fastviewerSessionId;
    }


    public void setFastviewerSessionId(String fastviewerSessionId)
    {
        this.fastviewerSessionId = fastviewerSessionId;
    }
        
    // fastviewerWebLink

    public String getFastviewerWebLink()
    {
        return fastviewerWebLink;
    }


    public void setFastviewerWebLink(String fastviewerWebLink)
    {
        this.fastviewerWebLink = fastviewerWebLink;
    }
        
    // webState

    public String getWebState()
    {
        return webState;
    }


    public void setWebState(String webState)
    {
        this.webState = webState;
    }
        
    // webConferenceLink

    public String getWebConferenceLink()
    {
        return webConferenceLink;
    }


    public void setWebConferenceLink(String webConferenceLink)
    {
        this.webConferenceLink = webConferenceLink;
    }
        
    // webConferenceWebLink

    public String getWebConferenceWebLink()
    {
        return webConferenceWebLink;
    }


    public void setWebConferenceWebLink(String webConferenceWebLink)
    {
        this.webConferenceWebLink = webConferenceWebLink;
    }
        
    // webConferenceState

    public String getWebConferenceState()
    {
        return webConferenceState;
    }


    public void setWebConferenceState(String webConferenceState)
    {
        this.webConferenceState = webConferenceState;
    }
        
    // webConferencePassword

    public String getWebConferencePassword()
    {
        return webConferencePassword;
    }


    public void setWebConferencePassword(String webConferencePassword)
    {
        this.webConferencePassword = webConferencePassword;
    }
        
    // webConferenceId

    public String getWebConferenceId()
    {
        return webConferenceId;
    }


    public void setWebConferenceId(String webConferenceId)
    {
        this.webConferenceId = webConferenceId;
    }
        
    // videoEnabled

    public Boolean getVideoEnabled()
    {
        return videoEnabled;
    }


    public void setVideoEnabled(Boolean videoEnabled)
    {
        this.videoEnabled = videoEnabled;
    }
        
    // voiceEnabled

    public Boolean getVoiceEnabled()
    {
        return voiceEnabled;
    }


    public void setVoiceEnabled(Boolean voiceEnabled)
    {
        this.voiceEnabled = voiceEnabled;
    }
        
    // nameRecordingRequested

    public Boolean getNameRecordingRequested()
    {
        return nameRecordingRequested;
    }


    public void setNameRecordingRequested(Boolean nameRecordingRequested)
    {
        this.nameRecordingRequested = nameRecordingRequested;
    }
        
    // state

    public String getState()
    {
        return state;
    }


    public void setState(String state)
    {
        this.state = state;
    }
        
    // readOnly

    public Boolean getReadOnly()
    {
        return readOnly;
    }


    public void setReadOnly(Boolean readOnly)
    {
        this.readOnly = readOnly;
    }
        
    // sourceId

    public String getSourceId()
    {
        return sourceId;
    }


    public void setSourceId(String sourceId)
    {
        this.sourceId = sourceId;
    }
        
    // recurrenceData

    public ConferenceRecurrenceData getRecurrenceData()
    {
        return recurrenceData;
    }


    /**
     * Field-30 data read later is merged into the object stored here.
     */
    public void setRecurrenceData(ConferenceRecurrenceData recurrenceData)
    {
        this.recurrenceData = recurrenceData;
    }
                
    /**
     * Restores this object during Java deserialization by reading one length-delimited protostuff
     * graph message and merging it in, with this object as its own schema; fields absent from the
     * stream keep their current values.
     */
    public void readExternal(ObjectInput objectinput) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(objectinput, this, this);
    }

    /**
     * Counterpart of readExternal: writes this object as one length-delimited protostuff graph
     * message, so readExternal can find where it ends in the object stream.
     */
    public void writeExternal(ObjectOutput objectoutput) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(objectoutput, this, this);
    }

    /**
     * Part of the Message contract; hands protostuff the shared schema directly.
     */
    public Schema<ConferenceData> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Supplies a fresh, all-null instance whenever protostuff needs a target to decode into, for
     * example when mergeObject is called with a null value.
     */
    public ConferenceData newMessage()
    {
        return new ConferenceData();
    }

    /**
     * Lets protostuff know which class this schema builds.
     */
    public Class<ConferenceData> typeClass()
    {
        return ConferenceData.class;
    }

    /**
     * The simple class name is used as the message name, and messageFullName below gives the
     * package-qualified one.
     */
    public String messageName()
    {
        return ConferenceData.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ConferenceData.class.getName();
    }

    /**
     * No field is required, so any message, including one with every field null, counts as
     * complete.
     */
    public boolean isInitialized(ConferenceData message)
    {
        return true;
    }

    /**
     * Reads tagged fields into message until the input yields field number 0, which ends the
     * message. Single values overwrite, repeated fields append and nested messages merge into the
     * existing value. For example, input holding field 2 "A", field 14 "x", field 14 "y", then 0
     * sets title to "A" and adds "x" and "y" to additionalInfo after any entries it already had.
     */
    public void mergeFrom(Input input, ConferenceData message) throws IOException
    {
        // The loop has no exit condition of its own; only case 0 leaves it normally, and any
        // IOException from input ends it early with the fields read so far already set.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                // Number 0 marks the end of the message, so no real field may use it.
                case 0:
                    return;
                case 1:
                    message.conferenceId = input.readString();
                    break;
                case 2:
                    message.title = input.readString();
                    break;
                case 3:
                    // Created lazily so a message with no field-3 entries keeps participants null.
                    if(message.participants == null)
                        message.participants = new ArrayList<Participant>();
                    // Passing null as the target makes each field-3 entry decode into a new
                    // Participant, appended in stream order.
                    message.participants.add(input.mergeObject(null, Participant.getSchema()));
                    break;
                case 4:
                    message.startTime = input.readInt64();
                    break;
                case 5:
                    message.realStartTime = input.readInt32();
                    break;
                case 6:
                    message.duration = input.readInt32();
                    break;
                case 7:
                    message.isDeletable = input.readBool();
                    break;
                case 8:
                    // Passing the current creator merges a repeated field-8 occurrence into it
                    // rather than replacing it.
                    message.creator = input.mergeObject(message.creator, UserInfo.getSchema());
                    break;
                case 9:
                    message.bridgeNumbers = input.mergeObject(message.bridgeNumbers, BridgeNumbers.getSchema());
                    break;
                case 10:
                    message.pin = input.readString();
                    break;
                case 11:
                    message.participantCount = input.readInt32();
                    break;
                case 12:
                    message.isModerated = input.readBool();
                    break;
                case 13:
                    message.moderatorPin = input.readString();
                    break;
                case 14:
                    // Same lazy creation as participants, for field 14.
                    if(message.additionalInfo == null)
                        message.additionalInfo = new ArrayList<String>();
                    message.additionalInfo.add(input.readString());
                    break;
                case 15:
                    message.fastviewerParticipantLink = input.readString();
                    break;
                case 16:
                    message.fastviewerSessionId = input.readString();
                    break;
                case 17:
                    message.fastviewerWebLink = input.readString();
                    break;
                case 18:
                    message.webState = String.valueOf(input.readString());
                    break;
                case 19:
                    message.webConferenceLink = input.readString();
                    break;
                case 20:
                    message.webConferenceWebLink = input.readString();
                    break;
                case 21:
                    message.webConferenceState = String.valueOf(input.readString());
                    break;
                case 22:
                    message.webConferencePassword = input.readString();
                    break;
                case 23:
                    message.webConferenceId = input.readString();
                    break;
                case 24:
                    message.videoEnabled = input.readBool();
                    break;
                case 25:
                    message.voiceEnabled = input.readBool();
                    break;
                case 26:
                    message.nameRecordingRequested = input.readBool();
                    break;
                case 27:
                    message.state = String.valueOf(input.readString());
                    break;
                case 28:
                    message.readOnly = input.readBool();
                    break;
                case 29:
                    message.sourceId = input.readString();
                    break;
                case 30:
                    // Merges into any recurrenceData already set, as with creator.
                    message.recurrenceData = input.mergeObject(message.recurrenceData, ConferenceRecurrenceData.getSchema());
                    break;
                default:
                    // Any number outside 1 to 30 is handed back to the input to handle; fields
                    // already read stay set.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Writes each non-null field under its number, in ascending order from 1 to 30, and writes
     * nothing for null ones, which is how a reader tells an absent field. The last argument is
     * true only for list elements, marking each one as an entry of a repeated field.
     */
    public void writeTo(Output output, ConferenceData message) throws IOException
    {
        // The null checks also guard the unboxing of Long, Integer and Boolean values below, which
        // would throw NullPointerException on null.
        if(message.conferenceId != null)
             output.writeString(1, message.conferenceId, false);

        if(message.title != null)
             output.writeString(2, message.title, false);

        // Each list element becomes its own field-3 entry; null elements are skipped, so a list
        // [p, null, q] reads back as [p, q].
        if(message.participants != null)
        {
             for(Participant participants : message.participants)
             {
                 if(participants != null)
                     output.writeObject(3, participants, Participant.getSchema(), true);
             }
        }


        if(message.startTime != null)
             output.writeInt64(4, message.startTime, false);

        if(message.realStartTime != null)
             output.writeInt32(5, message.realStartTime, false);

        if(message.duration != null)
             output.writeInt32(6, message.duration, false);

        if(message.isDeletable != null)
             output.writeBool(7, message.isDeletable, false);

        // Nested messages are written through their own schemas and, unlike the lists, as a single
        // value.
        if(message.creator != null)
             output.writeObject(8, message.creator, UserInfo.getSchema(), false);


        if(message.bridgeNumbers != null)
             output.writeObject(9, message.bridgeNumbers, BridgeNumbers.getSchema(), false);


        if(message.pin != null)
             output.writeString(10, message.pin, false);

        if(message.participantCount != null)
             output.writeInt32(11, message.participantCount, false);

        if(message.isModerated != null)
             output.writeBool(12, message.isModerated, false);

        if(message.moderatorPin != null)
             output.writeString(13, message.moderatorPin, false);

        // Same scheme as participants: one field-14 entry per non-null string, in list order.
        if(message.additionalInfo != null)
        {
             for(String additionalInfo : message.additionalInfo)
             {
                 if(additionalInfo != null)
                     output.writeString(14, additionalInfo, true);
             }
        }


        if(message.fastviewerParticipantLink != null)
             output.writeString(15, message.fastviewerParticipantLink, false);

        if(message.fastviewerSessionId != null)
             output.writeString(16, message.fastviewerSessionId, false);

        if(message.fastviewerWebLink != null)
             output.writeString(17, message.fastviewerWebLink, false);

        if(message.webState != null)
             output.writeString(18, message.webState, false);

        if(message.webConferenceLink != null)
             output.writeString(19, message.webConferenceLink, false);

        if(message.webConferenceWebLink != null)
             output.writeString(20, message.webConferenceWebLink, false);

        if(message.webConferenceState != null)
             output.writeString(21, message.webConferenceState, false);

        if(message.webConferencePassword != null)
             output.writeString(22, message.webConferencePassword, false);

        if(message.webConferenceId != null)
             output.writeString(23, message.webConferenceId, false);

        if(message.videoEnabled != null)
             output.writeBool(24, message.videoEnabled, false);

        if(message.voiceEnabled != null)
             output.writeBool(25, message.voiceEnabled, false);

        if(message.nameRecordingRequested != null)
             output.writeBool(26, message.nameRecordingRequested, false);

        if(message.state != null)
             output.writeString(27, message.state, false);

        if(message.readOnly != null)
             output.writeBool(28, message.readOnly, false);

        if(message.sourceId != null)
             output.writeString(29, message.sourceId, false);

        // Field 30 is the last written; any new field would need a new number here, in mergeFrom,
        // getFieldName and __fieldMap.
        if(message.recurrenceData != null)
             output.writeObject(30, message.recurrenceData, ConferenceRecurrenceData.getSchema(), false);

    }

    /**
     * Maps a wire number to its field name, for formats that key fields by name; the thirty cases
     * must stay in step with __fieldMap, mergeFrom and writeTo.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "conferenceId";
            case 2: return "title";
            case 3: return "participants";
            case 4: return "startTime";
            case 5: return "realStartTime";
            case 6: return "duration";
            case 7: return "isDeletable";
            case 8: return "creator";
            case 9: return "bridgeNumbers";
            case 10: return "pin";
            case 11: return "participantCount";
            case 12: return "isModerated";
            case 13: return "moderatorPin";
            case 14: return "additionalInfo";
            case 15: return "fastviewerParticipantLink";
            case 16: return "fastviewerSessionId";
            case 17: return "fastviewerWebLink";
            case 18: return "webState";
            case 19: return "webConferenceLink";
            case 20: return "webConferenceWebLink";
            case 21: return "webConferenceState";
            case 22: return "webConferencePassword";
            case 23: return "webConferenceId";
            case 24: return "videoEnabled";
            case 25: return "voiceEnabled";
            case 26: return "nameRecordingRequested";
            case 27: return "state";
            case 28: return "readOnly";
            case 29: return "sourceId";
            case 30: return "recurrenceData";
            // Any number outside 1 to 30, including 0, has no name.
            default: return null;
        }
    }

    /**
     * Reverse of getFieldName, backed by __fieldMap.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, the value mergeFrom reads as end of message; for example
        // getFieldNumber("missing") returns 0.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-number table filled once in the static block below; holds the same thirty pairs as
     * getFieldName, and is only read after that.
     */
    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("conferenceId", 1);
        __fieldMap.put("title", 2);
        __fieldMap.put("participants", 3);
        __fieldMap.put("startTime", 4);
        __fieldMap.put("realStartTime", 5);
        __fieldMap.put("duration", 6);
        __fieldMap.put("isDeletable", 7);
        __fieldMap.put("creator", 8);
        __fieldMap.put("bridgeNumbers", 9);
        __fieldMap.put("pin", 10);
        __fieldMap.put("participantCount", 11);
        __fieldMap.put("isModerated", 12);
        __fieldMap.put("moderatorPin", 13);
        __fieldMap.put("additionalInfo", 14);
        __fieldMap.put("fastviewerParticipantLink", 15);
        __fieldMap.put("fastviewerSessionId", 16);
        __fieldMap.put("fastviewerWebLink", 17);
        __fieldMap.put("webState", 18);
        __fieldMap.put("webConferenceLink", 19);
        __fieldMap.put("webConferenceWebLink", 20);
        __fieldMap.put("webConferenceState", 21);
        __fieldMap.put("webConferencePassword", 22);
        __fieldMap.put("webConferenceId", 23);
        __fieldMap.put("videoEnabled", 24);
        __fieldMap.put("voiceEnabled", 25);
        __fieldMap.put("nameRecordingRequested", 26);
        __fieldMap.put("state", 27);
        __fieldMap.put("readOnly", 28);
        __fieldMap.put("sourceId", 29);
        __fieldMap.put("recurrenceData", 30);
    }

    
    /**
     * Two messages are equal when each of the thirty field pairs is either both null or equal by
     * equals; lists compare element by element in order. For example, title "A" against a null
     * title gives false, because the == branch then compares a non-null reference with null.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        // The class is final, so only ConferenceData instances get past this check.
        if (obj == null || !(obj instanceof ConferenceData)) {
            return false;
        }
        final ConferenceData that = (ConferenceData) obj;
        
        // Each line is false as soon as exactly one side is null; the trailing true lets every
        // field line end in && alike.
        return (
            (conferenceId == null || that.conferenceId == null ? conferenceId == that.conferenceId : conferenceId.equals(that.conferenceId)) &&
            (title == null || that.title == null ? title == that.title : title.equals(that.title)) &&
            (participants == null || that.participants == null ? participants == that.participants : participants.equals(that.participants)) &&
            (startTime == null || that.startTime == null ? startTime == that.startTime : startTime.equals(that.startTime)) &&
            (realStartTime == null || that.realStartTime == null ? realStartTime == that.realStartTime : realStartTime.equals(that.realStartTime)) &&
            (duration == null || that.duration == null ? duration == that.duration : duration.equals(that.duration)) &&
            (isDeletable == null || that.isDeletable == null ? isDeletable == that.isDeletable : isDeletable.equals(that.isDeletable)) &&
            (creator == null || that.creator == null ? creator == that.creator : creator.equals(that.creator)) &&
            (bridgeNumbers == null || that.bridgeNumbers == null ? bridgeNumbers == that.bridgeNumbers : bridgeNumbers.equals(that.bridgeNumbers)) &&
            (pin == null || that.pin == null ? pin == that.pin : pin.equals(that.pin)) &&
            (participantCount == null || that.participantCount == null ? participantCount == that.participantCount : participantCount.equals(that.participantCount)) &&
            (isModerated == null || that.isModerated == null ? isModerated == that.isModerated : isModerated.equals(that.isModerated)) &&
            (moderatorPin == null || that.moderatorPin == null ? moderatorPin == that.moderatorPin : moderatorPin.equals(that.moderatorPin)) &&
            (additionalInfo == null || that.additionalInfo == null ? additionalInfo == that.additionalInfo : additionalInfo.equals(that.additionalInfo)) &&
            (fastviewerParticipantLink == null || that.fastviewerParticipantLink == null ? fastviewerParticipantLink == that.fastviewerParticipantLink : fastviewerParticipantLink.equals(that.fastviewerParticipantLink)) &&
            (fastviewerSessionId == null || that.fastviewerSessionId == null ? fastviewerSessionId == that.fastviewerSessionId : fastviewerSessionId.equals(that.fastviewerSessionId)) &&
            (fastviewerWebLink == null || that.fastviewerWebLink == null ? fastviewerWebLink == that.fastviewerWebLink : fastviewerWebLink.equals(that.fastviewerWebLink)) &&
            (webState == null || that.webState == null ? webState == that.webState : webState.equals(that.webState)) &&
            (webConferenceLink == null || that.webConferenceLink == null ? webConferenceLink == that.webConferenceLink : webConferenceLink.equals(that.webConferenceLink)) &&
            (webConferenceWebLink == null || that.webConferenceWebLink == null ? webConferenceWebLink == that.webConferenceWebLink : webConferenceWebLink.equals(that.webConferenceWebLink)) &&
            (webConferenceState == null || that.webConferenceState == null ? webConferenceState == that.webConferenceState : webConferenceState.equals(that.webConferenceState)) &&
            (webConferencePassword == null || that.webConferencePassword == null ? webConferencePassword == that.webConferencePassword : webConferencePassword.equals(that.webConferencePassword)) &&
            (webConferenceId == null || that.webConferenceId == null ? webConferenceId == that.webConferenceId : webConferenceId.equals(that.webConferenceId)) &&
            (videoEnabled == null || that.videoEnabled == null ? videoEnabled == that.videoEnabled : videoEnabled.equals(that.videoEnabled)) &&
            (voiceEnabled == null || that.voiceEnabled == null ? voiceEnabled == that.voiceEnabled : voiceEnabled.equals(that.voiceEnabled)) &&
            (nameRecordingRequested == null || that.nameRecordingRequested == null ? nameRecordingRequested == that.nameRecordingRequested : nameRecordingRequested.equals(that.nameRecordingRequested)) &&
            (state == null || that.state == null ? state == that.state : state.equals(that.state)) &&
            (readOnly == null || that.readOnly == null ? readOnly == that.readOnly : readOnly.equals(that.readOnly)) &&
            (sourceId == null || that.sourceId == null ? sourceId == that.sourceId : sourceId.equals(that.sourceId)) &&
            (recurrenceData == null || that.recurrenceData == null ? recurrenceData == that.recurrenceData : recurrenceData.equals(that.recurrenceData)) &&
            true);
    } 

    /**
     * Starts at 13 and XORs in the hash of each non-null field, so objects equal under equals get
     * equal codes. XOR ignores field order and cancels equal values: with only title "x" and pin
     * "x" set, the result is 13 again.
     */
    @Override
    public int hashCode()
    {
        int code = 13;
        
        // A null field leaves code unchanged, so a message with every field null hashes to 13.
        if(conferenceId != null)
            code ^= conferenceId.hashCode();
		
        if(title != null)
            code ^= title.hashCode();
		
        // List hashes depend on element order, matching the ordered list comparison in equals.
        if(participants != null)
            code ^= participants.hashCode();
		
        if(startTime != null)
            code ^= startTime.hashCode();
		
        if(realStartTime != null)
            code ^= realStartTime.hashCode();
		
        if(duration != null)
            code ^= duration.hashCode();
		
        if(isDeletable != null)
            code ^= isDeletable.hashCode();
		
        if(creator != null)
            code ^= creator.hashCode();
		
        if(bridgeNumbers != null)
            code ^= bridgeNumbers.hashCode();
		
        if(pin != null)
            code ^= pin.hashCode();
		
        if(participantCount != null)
            code ^= participantCount.hashCode();
		
        if(isModerated != null)
            code ^= isModerated.hashCode();
		
        if(moderatorPin != null)
            code ^= moderatorPin.hashCode();
		
        if(additionalInfo != null)
            code ^= additionalInfo.hashCode();
		
        if(fastviewerParticipantLink != null)
            code ^= fastviewerParticipantLink.hashCode();
		
        if(fastviewerSessionId != null)
            code ^= fastviewerSessionId.hashCode();
		
        if(fastviewerWebLink != null)
            code ^= fastviewerWebLink.hashCode();
		
        if(webState != null)
            code ^= webState.hashCode();
		
        if(webConferenceLink != null)
            code ^= webConferenceLink.hashCode();
		
        if(webConferenceWebLink != null)
            code ^= webConferenceWebLink.hashCode();
		
        if(webConferenceState != null)
            code ^= webConferenceState.hashCode();
		
        if(webConferencePassword != null)
            code ^= webConferencePassword.hashCode();
		
        if(webConferenceId != null)
            code ^= webConferenceId.hashCode();
		
        if(videoEnabled != null)
            code ^= videoEnabled.hashCode();
		
        if(voiceEnabled != null)
            code ^= voiceEnabled.hashCode();
		
        if(nameRecordingRequested != null)
            code ^= nameRecordingRequested.hashCode();
		
        if(state != null)
            code ^= state.hashCode();
		
        if(readOnly != null)
            code ^= readOnly.hashCode();
		
        if(sourceId != null)
            code ^= sourceId.hashCode();
		
        if(recurrenceData != null)
            code ^= recurrenceData.hashCode();
		
        return code;
    }
}
