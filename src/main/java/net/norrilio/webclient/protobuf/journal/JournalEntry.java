/*
 * Holds one call journal record and serializes it with protostuff, with the class acting as its
 * own Schema so that one shared DEFAULT_INSTANCE does all reading and writing. mergeFrom reads
 * tagged fields until tag 0 and fills the message it is given, while writeTo emits only the fields
 * that are not null. The nested PartyInfo follows the same pattern and is the element type of
 * three repeated fields. Externalizable support hands the whole message to GraphIOUtil as a
 * length-delimited block. Field numbers 1 to 18 must match across mergeFrom, writeTo, getFieldName
 * and __fieldMap, or a round trip puts values into the wrong fields.
 */
package net.norrilio.webclient.protobuf.journal;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Both the data object and its codec: the Schema methods act only on the message argument, and
 * this is passed only as the schema, so the shared instance's own fields play no part in encoding.
 */
public final class JournalEntry implements Message<JournalEntry>, Schema<JournalEntry>, Externalizable
{

    /**
     * Returns the shared instance rather than building a new schema, so every caller uses the same
     * object, and it holds no per-call state.
     */
    public static Schema<JournalEntry> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static JournalEntry getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created during class initialization, before __fieldMap is filled; that order is harmless
     * because the constructor does not touch the map. Its setters are public, so setting a field
     * here changes what getDefaultInstance returns to every caller.
     */
    static final JournalEntry DEFAULT_INSTANCE = new JournalEntry();

    
    /**
     * Every field is a reference type and starts as null; null means absent, and writeTo skips it,
     * so an entry with no fields set encodes to nothing.
     */
    private String recordId;
    private String userId;
    /**
     * Repeated field with tag 3; it stays null until the first element is read, then mergeFrom
     * appends one element per occurrence on the wire.
     */
    private List<PartyInfo> callerInfoB;
    private List<PartyInfo> callerInfoC;
    private String callGroupId;
    private String callType;
    /**
     * Stored boxed so that absent and zero differ: null writes nothing, while 0L writes tag 7 with
     * value zero.
     */
    private Long createdTime;
    private String deviceA;
    private String deviceB;
    private String intDevB;
    private String deviceC;
    private String intDevC;
    private String direction;
    /**
     * Kept as free text; nothing in this class parses or checks its format.
     */
    private String duration;
    private String conferenceName;
    private String mediaType;
    /**
     * Encoded as int32 under tag 17 and not compared against the size of conferenceParticipants
     * anywhere in this class.
     */
    private Integer numberOfConferenceParticipants;
    private List<PartyInfo> conferenceParticipants;

    /**
     * Public and empty because newMessage and Externalizable deserialization both build instances
     * through a no-argument constructor and then fill them.
     */
    public JournalEntry()
    {
        
    }

    // getters and setters

    // recordId

    public String getRecordId()
    {
        return recordId;
    }


    public void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }

    // userId

    public String getUserId()
    {
        return userId;
    }


    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    // callerInfoB

    public List<PartyInfo> getCallerInfoBList()
    {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // entry and in later writeTo output; may be null.
        return callerInfoB;
    }


    public void setCallerInfoBList(List<PartyInfo> callerInfoB)
    {
        this.callerInfoB = callerInfoB;
    }

    // callerInfoC

    public List<PartyInfo> getCallerInfoCList()
    {
        return callerInfoC;
    }


    public void setCallerInfoCList(List<PartyInfo> callerInfoC)
    {
        this.callerInfoC = callerInfoC;
    }

    // callGroupId

    public String getCallGroupId()
    {
        return callGroupId;
    }


    public void setCallGroupId(String callGroupId)
    {
        this.callGroupId = callGroupId;
    }

    // callType

    @CallType
    public String getCallType()
    {
        // Returns the stored string as is, null included; the value is not checked against the
        // CallType constants.
        return callType == null ? null : callType;
    }


    public void setCallType(@CallType String callType)
    {
        this.callType = callType;
    }

    // createdTime

    public Long getCreatedTime()
    {
        return createdTime;
    }


    public void setCreatedTime(Long createdTime)
    {
        this.createdTime = createdTime;
    }

    // deviceA

    public String getDeviceA()
    {
        return deviceA;
    }


    public void setDeviceA(String deviceA)
    {
        this.deviceA = deviceA;
    }

    // deviceB

    public String getDeviceB()
    {
        return deviceB;
    }


    public void setDeviceB(String deviceB)
    {
        this.deviceB = deviceB;
    }

    // intDevB

    public String getIntDevB()
    {
        return intDevB;
    }


    public void setIntDevB(String intDevB)
    {
        this.intDevB = intDevB;
    }

    // deviceC

    public String getDeviceC()
    {
        return deviceC;
    }


    public void setDeviceC(String deviceC)
    {
        this.deviceC = deviceC;
    }

    // intDevC

    public String getIntDevC()
    {
        return intDevC;
    }


    public void setIntDevC(String intDevC)
    {
        this.intDevC = intDevC;
    }

    // direction

    @Direction
    public String getDirection()
    {
        // Returns whatever was stored or decoded, including strings other than the two Direction
        // constants.
        return direction == null ? null : direction;
    }


    public void setDirection(@Direction String direction)
    {
        this.direction = direction;
    }

    // duration

    public String getDuration()
    {
        return duration;
    }


    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    // conferenceName

    public String getConferenceName()
    {
        return conferenceName;
    }


    public void setConferenceName(String conferenceName)
    {
        this.conferenceName = conferenceName;
    }

    // mediaType

    public String getMediaType()
    {
        return mediaType;
    }


    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    // numberOfConferenceParticipants

    public Integer getNumberOfConferenceParticipants()
    {
        return numberOfConferenceParticipants;
    }


    public void setNumberOfConferenceParticipants(Integer numberOfConferenceParticipants)
    {
        this.numberOfConferenceParticipants = numberOfConferenceParticipants;
    }

    // conferenceParticipants

    public List<PartyInfo> getConferenceParticipantsList()
    {
        // Returns the live list or null, like the other list getters.
        return conferenceParticipants;
    }


    public void setConferenceParticipantsList(List<PartyInfo> conferenceParticipants)
    {
        this.conferenceParticipants = conferenceParticipants;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads one length-delimited protostuff block from the stream and merges it into this
        // object, with this also serving as the schema; fields not on the wire keep their current
        // values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this entry as a length prefix and its protostuff encoding through the same
        // schema, so readExternal can find where the entry ends in a shared stream.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override
    public Schema<JournalEntry> cachedSchema()
    {
        // Hands back the shared instance, so the Message path and the getSchema path end up at the
        // same codec.
        return DEFAULT_INSTANCE;
    }

    @Override
    public JournalEntry newMessage()
    {
        // Supplies empty instances when the library needs a fresh JournalEntry to fill.
        return new JournalEntry();
    }

    @Override
    public Class<JournalEntry> typeClass()
    {
        return JournalEntry.class;
    }

    @Override
    public String messageName()
    {
        // Simple class name, "JournalEntry", with no package.
        return JournalEntry.class.getSimpleName();
    }

    @Override
    public String messageFullName()
    {
        // Fully qualified name, "net.norrilio.webclient.protobuf.journal.JournalEntry".
        return JournalEntry.class.getName();
    }

    @Override
    public boolean isInitialized(JournalEntry message)
    {
        // No field is required, so any message, even one with no fields set, counts as complete.
        return true;
    }

    @Override
    public void mergeFrom(Input input, JournalEntry message) throws IOException
    {
        // Each pass asks the input for the next tag; the input reports 0 when the message ends,
        // and case 0 is the only exit from this otherwise endless loop.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch (number)
            {
                case 0:
                    return;
                case 1:
                    // Scalar fields are overwritten, so if a tag appears twice the last value
                    // wins, unlike the list tags, which append.
                    message.recordId = input.readString();
                    break;
                case 2:
                    message.userId = input.readString();
                    break;
                case 3:
                    // The list is created lazily, so an entry whose input has no tag 3 keeps
                    // callerInfoB null rather than an empty list.
                    if(message.callerInfoB == null)
                        message.callerInfoB = new ArrayList<PartyInfo>();
                    // With null as the target, mergeObject builds the element through PartyInfo's
                    // schema and then reads its nested fields into it.
                    message.callerInfoB.add(input.mergeObject(null, PartyInfo.getSchema()));

                    break;

                case 4:
                    // Same lazy creation and appending as tag 3, but for the tag 4 list.
                    if(message.callerInfoC == null)
                        message.callerInfoC = new ArrayList<PartyInfo>();
                    message.callerInfoC.add(input.mergeObject(null, PartyInfo.getSchema()));

                    break;

                case 5:
                    message.callGroupId = input.readString();
                    break;
                case 6:
                    // Stores the decoded text under tag 6 without checking it against the CallType
                    // constants.
                    message.callType = String.valueOf(input.readString());
                    break;
                case 7:
                    // Reads a 64-bit value and boxes it into the Long field.
                    message.createdTime = input.readInt64();
                    break;
                case 8:
                    message.deviceA = input.readString();
                    break;
                case 9:
                    message.deviceB = input.readString();
                    break;
                case 10:
                    message.intDevB = input.readString();
                    break;
                case 11:
                    message.deviceC = input.readString();
                    break;
                case 12:
                    message.intDevC = input.readString();
                    break;
                case 13:
                    // Like callType, any decoded string is accepted for direction.
                    message.direction = String.valueOf(input.readString());
                    break;
                case 14:
                    message.duration = input.readString();
                    break;
                case 15:
                    message.conferenceName = input.readString();
                    break;
                case 16:
                    message.mediaType = input.readString();
                    break;
                case 17:
                    // Reads a 32-bit value and boxes it into the Integer field.
                    message.numberOfConferenceParticipants = input.readInt32();
                    break;
                case 18:
                    if(message.conferenceParticipants == null)
                        message.conferenceParticipants = new ArrayList<PartyInfo>();
                    // Each tag 18 occurrence appends one participant, so the list's order follows
                    // the order on the wire.
                    message.conferenceParticipants.add(input.mergeObject(null, PartyInfo.getSchema()));

                    break;
                default:
                    // Numbers outside 1 to 18 go to the input's handleUnknownField with this
                    // schema instead of being stored, so the loop continues with the next tag.
                    input.handleUnknownField(number, this);
                    break;
            }
        }
    }

    @Override
    public void writeTo(Output output, JournalEntry message) throws IOException
    {
        // The false argument marks a single-valued field; every scalar is written only when it is
        // not null, so decoding an output leaves absent fields null.
        if(message.recordId != null)
             output.writeString(1, message.recordId, false);
        
        if(message.userId != null)
             output.writeString(2, message.userId, false);
        
        // A null list writes nothing, and so does an empty list; both decode as a null list, since
        // mergeFrom only creates the list when it meets the tag.
        if(message.callerInfoB != null)
        {
             for(PartyInfo callerInfoB : message.callerInfoB)
             {
                 // Null elements are skipped, so a list of a, null and b writes two tag 3 objects
                 // and reads back as a two-element list.
                 if(callerInfoB != null)
                     output.writeObject(3, callerInfoB, PartyInfo.getSchema(), true);
             }
        }

        if(message.callerInfoC != null)
        {
             for(PartyInfo callerInfoC : message.callerInfoC)
             {
                 if(callerInfoC != null)
                     output.writeObject(4, callerInfoC, PartyInfo.getSchema(), true);
             }
        }

        if(message.callGroupId != null)
             output.writeString(5, message.callGroupId, false);
        
        // Written as plain text, so any string set through setCallType round-trips unchanged.
        if(message.callType != null)
             output.writeString(6, message.callType, false);
        
        // Unboxed to a long for the int64 encoding under tag 7.
        if(message.createdTime != null)
             output.writeInt64(7, message.createdTime, false);
        
        if(message.deviceA != null)
             output.writeString(8, message.deviceA, false);
        
        if(message.deviceB != null)
             output.writeString(9, message.deviceB, false);
        
        if(message.intDevB != null)
             output.writeString(10, message.intDevB, false);
        
        if(message.deviceC != null)
             output.writeString(11, message.deviceC, false);
        
        if(message.intDevC != null)
             output.writeString(12, message.intDevC, false);
        
        if(message.direction != null)
             output.writeString(13, message.direction, false);
        
        if(message.duration != null)
             output.writeString(14, message.duration, false);
        
        if(message.conferenceName != null)
             output.writeString(15, message.conferenceName, false);
        
        if(message.mediaType != null)
             output.writeString(16, message.mediaType, false);
        
        // Unboxed to an int for the int32 encoding under tag 17.
        if(message.numberOfConferenceParticipants != null)
             output.writeInt32(17, message.numberOfConferenceParticipants, false);
        
        if(message.conferenceParticipants != null)
        {
             // Same null-skipping loop as the caller lists, under tag 18.
             for(PartyInfo conferenceParticipants : message.conferenceParticipants)
             {
                 if(conferenceParticipants != null)
                     output.writeObject(18, conferenceParticipants, PartyInfo.getSchema(), true);
             }
        }

    }

    /**
     * Reverse of __fieldMap, giving the names under which name-keyed formats see each field;
     * unknown numbers give null.
     */
    @Override
    public String getFieldName(int number)
    {
        switch (number)
        {
            case 1:
                return "recordId";
            case 2:
                return "userId";
            case 3:
                return "callerInfoB";
            case 4:
                return "callerInfoC";
            case 5:
                return "callGroupId";
            case 6:
                return "callType";
            case 7:
                return "createdTime";
            case 8:
                return "deviceA";
            case 9:
                return "deviceB";
            case 10:
                return "intDevB";
            case 11:
                return "deviceC";
            case 12:
                return "intDevC";
            case 13:
                return "direction";
            case 14:
                return "duration";
            case 15:
                return "conferenceName";
            case 16:
                return "mediaType";
            case 17:
                return "numberOfConferenceParticipants";
            case 18:
                return "conferenceParticipants";
            default:
                return null;
        }
    }

    @Override
    public int getFieldNumber(String name)
    {
        // Looks the name up in the static table filled once at class load.
        final Integer number = __fieldMap.get(name);
        // An unknown name gives 0, the same number mergeFrom treats as the end of a message, so it
        // never matches a real field.
        return number == null ? 0 : number.intValue();
    }

    /**
     * Name to number table for getFieldNumber; it is filled only in the static block below and
     * must list the same pairs as getFieldName.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();
    static
    {
        __fieldMap.put("recordId", 1);
        __fieldMap.put("userId", 2);
        __fieldMap.put("callerInfoB", 3);
        __fieldMap.put("callerInfoC", 4);
        __fieldMap.put("callGroupId", 5);
        __fieldMap.put("callType", 6);
        __fieldMap.put("createdTime", 7);
        __fieldMap.put("deviceA", 8);
        __fieldMap.put("deviceB", 9);
        __fieldMap.put("intDevB", 10);
        __fieldMap.put("deviceC", 11);
        __fieldMap.put("intDevC", 12);
        __fieldMap.put("direction", 13);
        __fieldMap.put("duration", 14);
        __fieldMap.put("conferenceName", 15);
        __fieldMap.put("mediaType", 16);
        __fieldMap.put("numberOfConferenceParticipants", 17);
        __fieldMap.put("conferenceParticipants", 18);
    }

    

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        // The class is final, so instanceof here also rules out subclasses; the null test is
        // already covered by instanceof.
        if (obj == null || !(obj instanceof JournalEntry))            
            return false;

        JournalEntry message = (JournalEntry)obj;                
        // For each field, two non-null values are compared with equals; otherwise the XOR of the
        // two null tests is negated, which is true only when both are null. With recordId null and
        // "x" the XOR is true and the result false. Lists compare element by element in order,
        // using PartyInfo.equals.
        return (recordId != null && message.recordId != null ? recordId.equals(message.recordId) : !((recordId == null ? true : false) ^ (message.recordId == null ? true : false)))
                && (userId != null && message.userId != null ? userId.equals(message.userId) : !((userId == null ? true : false) ^ (message.userId == null ? true : false)))
                && (callerInfoB != null && message.callerInfoB != null ? callerInfoB.equals(message.callerInfoB) : !((callerInfoB == null ? true : false) ^ (message.callerInfoB == null ? true : false)))
                && (callerInfoC != null && message.callerInfoC != null ? callerInfoC.equals(message.callerInfoC) : !((callerInfoC == null ? true : false) ^ (message.callerInfoC == null ? true : false)))
                && (callGroupId != null && message.callGroupId != null ? callGroupId.equals(message.callGroupId) : !((callGroupId == null ? true : false) ^ (message.callGroupId == null ? true : false)))
                && (callType != null && message.callType != null ? callType.equals(message.callType) : !((callType == null ? true : false) ^ (message.callType == null ? true : false)))
                && (createdTime != null && message.createdTime != null ? createdTime.equals(message.createdTime) : !((createdTime == null ? true : false) ^ (message.createdTime == null ? true : false)))
                && (deviceA != null && message.deviceA != null ? deviceA.equals(message.deviceA) : !((deviceA == null ? true : false) ^ (message.deviceA == null ? true : false)))
                && (deviceB != null && message.deviceB != null ? deviceB.equals(message.deviceB) : !((deviceB == null ? true : false) ^ (message.deviceB == null ? true : false)))
                && (intDevB != null && message.intDevB != null ? intDevB.equals(message.intDevB) : !((intDevB == null ? true : false) ^ (message.intDevB == null ? true : false)))
                && (deviceC != null && message.deviceC != null ? deviceC.equals(message.deviceC) : !((deviceC == null ? true : false) ^ (message.deviceC == null ? true : false)))
                && (intDevC != null && message.intDevC != null ? intDevC.equals(message.intDevC) : !((intDevC == null ? true : false) ^ (message.intDevC == null ? true : false)))
                && (direction != null && message.direction != null ? direction.equals(message.direction) : !((direction == null ? true : false) ^ (message.direction == null ? true : false)))
                && (duration != null && message.duration != null ? duration.equals(message.duration) : !((duration == null ? true : false) ^ (message.duration == null ? true : false)))
                && (conferenceName != null && message.conferenceName != null ? conferenceName.equals(message.conferenceName) : !((conferenceName == null ? true : false) ^ (message.conferenceName == null ? true : false)))
                && (mediaType != null && message.mediaType != null ? mediaType.equals(message.mediaType) : !((mediaType == null ? true : false) ^ (message.mediaType == null ? true : false)))
                && (numberOfConferenceParticipants != null && message.numberOfConferenceParticipants != null ? numberOfConferenceParticipants.equals(message.numberOfConferenceParticipants) : !((numberOfConferenceParticipants == null ? true : false) ^ (message.numberOfConferenceParticipants == null ? true : false)))
                && (conferenceParticipants != null && message.conferenceParticipants != null ? conferenceParticipants.equals(message.conferenceParticipants) : !((conferenceParticipants == null ? true : false) ^ (message.conferenceParticipants == null ? true : false)));                
    }

    @Override
    public int hashCode()
    {
        // Starts at 13 and XORs in the hash of each non-null field, so equal entries always hash
        // alike. XOR ignores which field a value came from: deviceA "x" with deviceB null hashes
        // the same as deviceA null with deviceB "x".
        int hash = 13;
        if(recordId != null)
            hash ^= recordId.hashCode();
        
        if(userId != null)
            hash ^= userId.hashCode();
        
        if(callerInfoB != null)
            hash ^= callerInfoB.hashCode();
        
        if(callerInfoC != null)
            hash ^= callerInfoC.hashCode();
        
        if(callGroupId != null)
            hash ^= callGroupId.hashCode();
        
        if(callType != null)
            hash ^= callType.hashCode();
        
        if(createdTime != null)
            hash ^= createdTime.hashCode();
        
        if(deviceA != null)
            hash ^= deviceA.hashCode();
        
        if(deviceB != null)
            hash ^= deviceB.hashCode();
        
        if(intDevB != null)
            hash ^= intDevB.hashCode();
        
        if(deviceC != null)
            hash ^= deviceC.hashCode();
        
        if(intDevC != null)
            hash ^= intDevC.hashCode();
        
        if(direction != null)
            hash ^= direction.hashCode();
        
        if(duration != null)
            hash ^= duration.hashCode();
        
        if(conferenceName != null)
            hash ^= conferenceName.hashCode();
        
        if(mediaType != null)
            hash ^= mediaType.hashCode();
        
        if(numberOfConferenceParticipants != null)
            hash ^= numberOfConferenceParticipants.hashCode();
        
        // List hashes come from the list's own hashCode, which depends on element order and on
        // PartyInfo.hashCode.
        if(conferenceParticipants != null)
            hash ^= conferenceParticipants.hashCode();
        
        return hash;
    }


    /**
     * SOURCE retention means the annotation is dropped at compile time; the nested constants are
     * ordinary String constants to pass to setCallType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallType
    {
        String UNKNOWN = "UNKNOWN";
        String NORMAL = "NORMAL";
        String CONFERENCE = "CONFERENCE";
        String NOT_RESPONDING = "NOT_RESPONDING";
        String INCOMING_BUSY = "INCOMING_BUSY";
        String PICKED = "PICKED";
        String PICKED_IN = "PICKED_IN";
        String EMULATED = "EMULATED";
        String REDIRECTED = "REDIRECTED";
        String ONS_CALLBACK = "ONS_CALLBACK";
        String BUSY = "BUSY";
        String CF_PARTICIPANT = "CF_PARTICIPANT";
    }


    /**
     * Same SOURCE-only marker as CallType, with two constants meant for setDirection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction
    {
        String INCOMING = "INCOMING";
        String OUTGOING = "OUTGOING";
    }


    /**
     * One party record with five string fields under tags 1 to 5, serialized the same way as
     * JournalEntry and used as the element type of the three list fields.
     */
    public static final class PartyInfo implements Message<PartyInfo>, Schema<PartyInfo>, Externalizable
    {

        public static Schema<PartyInfo> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static PartyInfo getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared codec instance returned by getSchema and cachedSchema; JournalEntry uses it for
         * every nested read and write.
         */
        static final PartyInfo DEFAULT_INSTANCE = new PartyInfo();

        /**
         * All five fields start null and are written only when set.
         */
        private String displayName;
        private String refId;
        private String normalizedNumber;
        private String firstName;
        private String lastName;

        public PartyInfo()
        {
            
        }

        // getters and setters

        // displayName

        public String getDisplayName()
        {
            // Returns the stored value or null.
            return displayName;
        }


        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

        // refId

        public String getRefId()
        {
            return refId;
        }


        public void setRefId(String refId)
        {
            this.refId = refId;
        }

        // normalizedNumber

        public String getNormalizedNumber()
        {
            return normalizedNumber;
        }


        public void setNormalizedNumber(String normalizedNumber)
        {
            this.normalizedNumber = normalizedNumber;
        }

        // firstName

        public String getFirstName()
        {
            return firstName;
        }


        public void setFirstName(String firstName)
        {
            this.firstName = firstName;
        }

        // lastName

        public String getLastName()
        {
            return lastName;
        }


        public void setLastName(String lastName)
        {
            this.lastName = lastName;
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a length-delimited block into this party, keeping fields that are absent on
            // the wire.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Writes the length prefix and then the five optional fields.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        @Override
        public Schema<PartyInfo> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        @Override
        public PartyInfo newMessage()
        {
            // Called when JournalEntry's mergeFrom passes null to mergeObject, so every decoded
            // list element is a new PartyInfo.
            return new PartyInfo();
        }

        @Override
        public Class<PartyInfo> typeClass()
        {
            return PartyInfo.class;
        }

        @Override
        public String messageName()
        {
            return PartyInfo.class.getSimpleName();
        }

        @Override
        public String messageFullName()
        {
            return PartyInfo.class.getName();
        }

        @Override
        public boolean isInitialized(PartyInfo message)
        {
            // No field is required, so a party with every field null is still valid.
            return true;
        }

        @Override
        public void mergeFrom(Input input, PartyInfo message) throws IOException
        {
            // Runs until the input reports 0 at the end of this nested object; a repeated tag
            // overwrites the earlier value.
            for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch (number)
                {
                    case 0:
                        return;
                    case 1:
                        message.displayName = input.readString();
                        break;
                    case 2:
                        message.refId = input.readString();
                        break;
                    case 3:
                        message.normalizedNumber = input.readString();
                        break;
                    case 4:
                        message.firstName = input.readString();
                        break;
                    case 5:
                        message.lastName = input.readString();
                        break;
                    default:
                        // Tags other than 1 to 5 go to the input's handleUnknownField instead of
                        // being stored.
                        input.handleUnknownField(number, this);
                        break;
                }
            }
        }

        @Override
        public void writeTo(Output output, PartyInfo message) throws IOException
        {
            // Each non-null field is written once as a single value; a party with every field null
            // writes no fields.
            if(message.displayName != null)
                 output.writeString(1, message.displayName, false);
            
            if(message.refId != null)
                 output.writeString(2, message.refId, false);
            
            if(message.normalizedNumber != null)
                 output.writeString(3, message.normalizedNumber, false);
            
            if(message.firstName != null)
                 output.writeString(4, message.firstName, false);
            
            if(message.lastName != null)
                 output.writeString(5, message.lastName, false);
            
        }

        /**
         * Maps tags 1 to 5 to field names and returns null for anything else.
         */
        @Override
        public String getFieldName(int number)
        {
            switch (number)
            {
                case 1:
                    return "displayName";
                case 2:
                    return "refId";
                case 3:
                    return "normalizedNumber";
                case 4:
                    return "firstName";
                case 5:
                    return "lastName";
                default:
                    return null;
            }
        }

        @Override
        public int getFieldNumber(String name)
        {
            // An unknown name gives 0, the end-of-message number.
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

        /**
         * Separate from the outer class's map of the same name; it holds only this type's five
         * names.
         */
        private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();
        static
        {
            __fieldMap.put("displayName", 1);
            __fieldMap.put("refId", 2);
            __fieldMap.put("normalizedNumber", 3);
            __fieldMap.put("firstName", 4);
            __fieldMap.put("lastName", 5);
        }

        

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;

            if (obj == null || !(obj instanceof PartyInfo))            
                return false;

            PartyInfo message = (PartyInfo)obj;                
            // Same null-aware rule as JournalEntry.equals: both null or both equal, field by
            // field.
            return (displayName != null && message.displayName != null ? displayName.equals(message.displayName) : !((displayName == null ? true : false) ^ (message.displayName == null ? true : false)))
                    && (refId != null && message.refId != null ? refId.equals(message.refId) : !((refId == null ? true : false) ^ (message.refId == null ? true : false)))
                    && (normalizedNumber != null && message.normalizedNumber != null ? normalizedNumber.equals(message.normalizedNumber) : !((normalizedNumber == null ? true : false) ^ (message.normalizedNumber == null ? true : false)))
                    && (firstName != null && message.firstName != null ? firstName.equals(message.firstName) : !((firstName == null ? true : false) ^ (message.firstName == null ? true : false)))
                    && (lastName != null && message.lastName != null ? lastName.equals(message.lastName) : !((lastName == null ? true : false) ^ (message.lastName == null ? true : false)));                
        }

        @Override
        public int hashCode()
        {
            // XOR of the non-null field hashes on a base of 13; firstName "a" with lastName null
            // hashes like firstName null with lastName "a".
            int hash = 13;
            if(displayName != null)
                hash ^= displayName.hashCode();
            
            if(refId != null)
                hash ^= refId.hashCode();
            
            if(normalizedNumber != null)
                hash ^= normalizedNumber.hashCode();
            
            if(firstName != null)
                hash ^= firstName.hashCode();
            
            if(lastName != null)
                hash ^= lastName.hashCode();
            
            return hash;
        }
    }
}
