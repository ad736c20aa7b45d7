/*
 * Holds one chat list entry: a start date, participant ids, optional group chat id and name, a
 * ChatContent teaser and an unread counter. It serializes itself with protostuff, acting as both
 * the message and its own schema. ChatHistoryListResponse encodes and decodes these entries
 * through getSchema, which returns the shared DEFAULT_INSTANCE. mergeFrom reads tagged fields
 * until number 0, appending participants and merging the teaser through ChatContent's schema.
 * writeTo requires startDate and skips any other field that is null. readExternal and
 * writeExternal route Java serialization through the same schema with GraphIOUtil.
 */
package net.norrilio.webclient.protobuf.im;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ChatListEntry implements Externalizable, Message<ChatListEntry>, Schema<ChatListEntry>
{

    public static Schema<ChatListEntry> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ChatListEntry getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance used as the schema; the schema methods read only the message passed to them.
     */
    static final ChatListEntry DEFAULT_INSTANCE = new ChatListEntry();

    private Long startDate; // start date of the chat
    private List<String> participants; // ids of chat participants
    private String groupChatId; // id of the associated group chat if applicable
    private String groupChatName; // name of the group chat
    /**
     * Nested message encoded as field 5 with ChatContent's schema.
     */
    private ChatContent teaser;
    private Integer unreadMsgCounter; // number of currently unseen messages inside this chat

    /**
     * Needed by newMessage and by Externalizable, which creates an empty instance before
     * readExternal fills it.
     */
    public ChatListEntry()
    {
        
    }

    /**
     * Sets only startDate, the single field that writeTo and isInitialized require.
     */
    public ChatListEntry(Long startDate)
    {
        this.startDate = startDate;
    }

    // startDate

    public Long getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Long startDate)
    {
        this.startDate = startDate;
    }

    // participants

    public List<String> getParticipantsList()
    {
        // Returns the stored list itself, not a copy; null until set or until mergeFrom reads
        // field 2.
        return participants;
    }

    public void setParticipantsList(List<String> participants)
    {
        this.participants = participants;
    }

    // groupChatId

    public String getGroupChatId()
    {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId)
    {
        this.groupChatId = groupChatId;
    }

    // groupChatName

    public String getGroupChatName()
    {
        return groupChatName;
    }

    public void setGroupChatName(String groupChatName)
    {
        this.groupChatName = groupChatName;
    }

    // teaser

    public ChatContent getTeaser()
    {
        return teaser;
    }

    public void setTeaser(ChatContent teaser)
    {
        this.teaser = teaser;
    }

    // unreadMsgCounter

    public Integer getUnreadMsgCounter()
    {
        return unreadMsgCounter;
    }

    public void setUnreadMsgCounter(Integer unreadMsgCounter)
    {
        this.unreadMsgCounter = unreadMsgCounter;
    }

    // message method

    public Schema<ChatListEntry> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatListEntry newMessage()
    {
        return new ChatListEntry();
    }

    public Class<ChatListEntry> typeClass()
    {
        return ChatListEntry.class;
    }

    public String messageName()
    {
        return ChatListEntry.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ChatListEntry.class.getName();
    }

    /**
     * Checks only startDate; the teaser's own fields are not examined here.
     */
    public boolean isInitialized(ChatListEntry message)
    {
        return
            message.startDate != null;
    }

    /**
     * Loops until readFieldNumber returns the end marker 0. Participant strings accumulate, so
     * input with field 2 three times yields a three-element list. The other scalar fields keep
     * only their last occurrence.
     */
    public void mergeFrom(Input input, ChatListEntry message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.startDate = input.readInt64();
                    break;
                case 2:
                    // Created on first use and appended to afterwards, so merging into an entry
                    // that already has participants adds to them.
                    if(message.participants == null)
                        message.participants = new ArrayList<String>();
                    message.participants.add(input.readString());
                    break;
                case 3:
                    message.groupChatId = input.readString();
                    break;
                case 4:
                    message.groupChatName = input.readString();
                    break;
                case 5:
                    // Passing the current teaser makes a second field 5 merge into the first
                    // rather than replace it, unlike the chat history entries in
                    // ChatHistoryListResponse, which start from null.
                    message.teaser = input.mergeObject(message.teaser, ChatContent.getSchema());
                    break;
                case 6:
                    message.unreadMsgCounter = input.readInt32();
                    break;
                default:
                    // Numbers outside 1 to 6 are handed back to the input, so their data is never
                    // stored in this entry.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ChatListEntry message) throws IOException
    {
        // startDate is the only required field; without it nothing is written and
        // UninitializedMessageException is thrown.
        if(message.startDate == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(1, message.startDate, false);

        if(message.participants != null)
        {
            for(String participant : message.participants)
            {
                // Null participants are skipped; each remaining one is written as a repeated field
                // 2.
                if(participant != null)
                    output.writeString(2, participant, true);
            }
        }

        if(message.groupChatId != null)
            output.writeString(3, message.groupChatId, false);

        if(message.groupChatName != null)
            output.writeString(4, message.groupChatName, false);

        if(message.teaser != null)
            output.writeObject(5, message.teaser, ChatContent.getSchema(), false);

        // This counter has no default, unlike totalUnreadMsgCounter in ChatHistoryListResponse, so
        // any non-null value, including 0, is written.
        if(message.unreadMsgCounter != null)
            output.writeInt32(6, message.unreadMsgCounter, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "startDate";
            case 2: return "participants";
            case 3: return "groupChatId";
            case 4: return "groupChatName";
            case 5: return "teaser";
            case 6: return "unreadMsgCounter";
            default: return null;
        }
    }

    /**
     * Unknown names map to 0, which mergeFrom reads as the end of input.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    /**
     * Filled once at class load; it must match getFieldName and the tag numbers used in mergeFrom
     * and writeTo.
     */
    static
    {
        __fieldMap.put("startDate", 1);
        __fieldMap.put("participants", 2);
        __fieldMap.put("groupChatId", 3);
        __fieldMap.put("groupChatName", 4);
        __fieldMap.put("teaser", 5);
        __fieldMap.put("unreadMsgCounter", 6);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads one length-delimited protostuff graph and merges it into this instance, which
        // doubles as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes a length-delimited graph; a missing startDate makes it throw, as writeTo does.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Field-by-field comparison where two nulls are equal and a null against a value is not.
        // participants uses List.equals, so order matters.
        if (obj == this)  return true;
        if (obj == null || !(obj instanceof ChatListEntry)) return false;
        ChatListEntry that = (ChatListEntry) obj;

        return
            ((startDate != null && that.startDate != null) ? startDate.equals(that.startDate) : !(startDate == null ^ that.startDate == null)) &&
            ((participants != null && that.participants != null) ? participants.equals(that.participants) : !(participants == null ^ that.participants == null)) &&
            ((groupChatId != null && that.groupChatId != null) ? groupChatId.equals(that.groupChatId) : !(groupChatId == null ^ that.groupChatId == null)) &&
            ((groupChatName != null && that.groupChatName != null) ? groupChatName.equals(that.groupChatName) : !(groupChatName == null ^ that.groupChatName == null)) &&
            ((teaser != null && that.teaser != null) ? teaser.equals(that.teaser) : !(teaser == null ^ that.teaser == null)) &&
            ((unreadMsgCounter != null && that.unreadMsgCounter != null) ? unreadMsgCounter.equals(that.unreadMsgCounter) : !(unreadMsgCounter == null ^ that.unreadMsgCounter == null))
        ;
    }

    @Override
    public int hashCode()
    {
        // XORs each non-null field's hash into a seed of 13, so entries that equals treats as
        // equal hash alike.
        int result = 13;
        if (startDate != null)
            result ^= startDate.hashCode();

        if (participants != null)
            result ^= participants.hashCode();

        if (groupChatId != null)
            result ^= groupChatId.hashCode();

        if (groupChatName != null)
            result ^= groupChatName.hashCode();
        if (teaser != null)
            result ^= teaser.hashCode();
        if (unreadMsgCounter != null)
            result ^= unreadMsgCounter.hashCode();
        return result;
    }
}
