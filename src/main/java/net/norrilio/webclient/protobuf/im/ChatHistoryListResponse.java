/*
 * Carries a user id, optional participant and group chat ids, a list of chat entries, a next page
 * index and an unread counter, and serializes them with protostuff, acting as both the message and
 * its own schema. The static getSchema and getDefaultInstance methods and cachedSchema all hand
 * out the shared DEFAULT_INSTANCE, so the schema methods work on the message passed to them rather
 * than on this. Decoding runs through mergeFrom, which reads numbered fields until number 0 and
 * hands each chat history entry to ChatListEntry's schema. Encoding runs through writeTo, which
 * requires userId and nextPageIndex. readExternal and writeExternal route Java serialization
 * through the same schema via GraphIOUtil.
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

public final class ChatHistoryListResponse implements Externalizable, Message<ChatHistoryListResponse>, Schema<ChatHistoryListResponse>
{

    public static Schema<ChatHistoryListResponse> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ChatHistoryListResponse getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance used as the schema; the schema methods read only the message argument they
     * are given, never this instance's fields.
     */
    static final ChatHistoryListResponse DEFAULT_INSTANCE = new ChatHistoryListResponse();
    /**
     * Starting value of totalUnreadMsgCounter for every new instance; writeTo compares the counter
     * against this exact object when deciding whether to omit field 6.
     */
    static final Integer DEFAULT_TOTAL_UNREAD_MSG_COUNTER = new Integer(0);

    private String userId;
    private String participantId;
    private String groupChatId;
    private List<ChatListEntry> chatHistory;
    private Long nextPageIndex;
    private Integer totalUnreadMsgCounter = DEFAULT_TOTAL_UNREAD_MSG_COUNTER;

    /**
     * A no-arg constructor is needed by newMessage and by Externalizable, which creates an empty
     * instance before calling readExternal.
     */
    public ChatHistoryListResponse()
    {

    }

    /**
     * Sets only the two fields writeTo requires; the other fields stay null, except the counter,
     * which starts at the shared default.
     */
    public ChatHistoryListResponse(
        String userId,
        Long nextPageIndex
    )
    {
        this.userId = userId;
        this.nextPageIndex = nextPageIndex;
    }

    // getters and setters

    // userId

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    // participantId

    public String getParticipantId()
    {
        return participantId;
    }

    public void setParticipantId(String participantId)
    {
        this.participantId = participantId;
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

    // chatHistory

    public List<ChatListEntry> getChatHistoryList()
    {
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // later encoding; null until set or until mergeFrom reads field 4.
        return chatHistory;
    }

    public void setChatHistoryList(List<ChatListEntry> chatHistory)
    {
        this.chatHistory = chatHistory;
    }

    // nextPageIndex

    public Long getNextPageIndex()
    {
        return nextPageIndex;
    }

    public void setNextPageIndex(Long nextPageIndex)
    {
        this.nextPageIndex = nextPageIndex;
    }

    // totalUnreadMsgCounter

    public Integer getTotalUnreadMsgCounter()
    {
        return totalUnreadMsgCounter;
    }

    public void setTotalUnreadMsgCounter(Integer totalUnreadMsgCounter)
    {
        this.totalUnreadMsgCounter = totalUnreadMsgCounter;
    }

    // message method

    public Schema<ChatHistoryListResponse> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatHistoryListResponse newMessage()
    {
        return new ChatHistoryListResponse();
    }

    public Class<ChatHistoryListResponse> typeClass()
    {
        return ChatHistoryListResponse.class;
    }

    public String messageName()
    {
        return ChatHistoryListResponse.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ChatHistoryListResponse.class.getName();
    }

    /**
     * Checks only the two fields writeTo requires of this message; entries inside chatHistory are
     * not checked, though encoding them can still throw.
     */
    public boolean isInitialized(ChatHistoryListResponse message)
    {
        return
            message.userId != null &&
            message.nextPageIndex != null;
    }

    /**
     * Loops until readFieldNumber yields 0, the end marker. Scalar fields are overwritten when
     * they repeat, while each field 4 occurrence is appended. For example, input carrying fields
     * 1, 4, 4 and 5 leaves userId and nextPageIndex set and a chatHistory with two entries.
     */
    public void mergeFrom(Input input, ChatHistoryListResponse message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.userId = input.readString();
                    break;
                case 2:
                    message.participantId = input.readString();
                    break;
                case 3:
                    message.groupChatId = input.readString();
                    break;
                case 4:
                    // The list is created only on first use, so merging into a message that
                    // already has entries extends its list instead of replacing it.
                    if(message.chatHistory == null)
                        message.chatHistory = new ArrayList<ChatListEntry>();
                    // Passing null makes the input build a fresh ChatListEntry for each occurrence
                    // instead of merging into an earlier one.
                    message.chatHistory.add(input.mergeObject(null, ChatListEntry.getSchema()));
                    break;
                case 5:
                    message.nextPageIndex = input.readInt64();
                    break;
                case 6:
                    message.totalUnreadMsgCounter = input.readInt32();
                    break;
                // Numbers other than 1 to 6 are handed back to the input, so their data is never
                // stored in this message.
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, ChatHistoryListResponse message) throws IOException
    {
        // Field 1 is emitted before nextPageIndex is checked, so a missing nextPageIndex throws
        // after some output has already been written.
        if(message.userId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.userId, false);

        if(message.participantId != null)
            output.writeString(2, message.participantId, false);

        if(message.groupChatId != null)
            output.writeString(3, message.groupChatId, false);

        if(message.chatHistory != null)
        {
            for(ChatListEntry chatHistory : message.chatHistory)
            {
                // Null list elements are skipped. Each remaining element is written as a repeated
                // field 4 with ChatListEntry's schema, whose writeTo throws if that entry lacks a
                // startDate.
                if(chatHistory != null)
                    output.writeObject(4, chatHistory, ChatListEntry.getSchema(), true);
            }
        }

        if(message.nextPageIndex == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(5, message.nextPageIndex, false);

        // The counter is left out when it is null or when it is the shared default object, so a
        // freshly built instance emits no field 6.
        if(message.totalUnreadMsgCounter != null && message.totalUnreadMsgCounter != DEFAULT_TOTAL_UNREAD_MSG_COUNTER)
            output.writeInt32(6, message.totalUnreadMsgCounter, false);
    }

    /**
     * Reverse of __fieldMap; returns null for any number outside 1 to 6.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userId";
            case 2: return "participantId";
            case 3: return "groupChatId";
            case 4: return "chatHistory";
            case 5: return "nextPageIndex";
            case 6: return "totalUnreadMsgCounter";
            default: return null;
        }
    }

    /**
     * Unknown names map to 0, the same number mergeFrom treats as the end of input.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    /**
     * Filled once at class load; it must stay in step with getFieldName and with the tag numbers
     * in mergeFrom and writeTo.
     */
    static
    {
        __fieldMap.put("userId", 1);
        __fieldMap.put("participantId", 2);
        __fieldMap.put("groupChatId", 3);
        __fieldMap.put("chatHistory", 4);
        __fieldMap.put("nextPageIndex", 5);
        __fieldMap.put("totalUnreadMsgCounter", 6);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads one length-delimited protostuff graph from the stream and merges it into this
        // instance, which also serves as the schema.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this instance as a length-delimited graph, the counterpart of readExternal;
        // missing required fields make it throw, as writeTo does.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two nulls count as equal and a null against a value does not. chatHistory is compared
        // with List.equals, so entry order matters.
        if (obj == this)  return true;
        if (obj == null || !(obj instanceof ChatHistoryListResponse)) return false;
        ChatHistoryListResponse that = (ChatHistoryListResponse) obj;

        return
            ((userId != null && that.userId != null) ? userId.equals(that.userId) : !(userId == null ^ that.userId == null)) &&
            ((participantId != null && that.participantId != null) ? participantId.equals(that.participantId) : !(participantId == null ^ that.participantId == null)) &&
            ((groupChatId != null && that.groupChatId != null) ? groupChatId.equals(that.groupChatId) : !(groupChatId == null ^ that.groupChatId == null)) &&
            ((chatHistory != null && that.chatHistory != null) ? chatHistory.equals(that.chatHistory) : !(chatHistory == null ^ that.chatHistory == null)) &&
            ((nextPageIndex != null && that.nextPageIndex != null) ? nextPageIndex.equals(that.nextPageIndex) : !(nextPageIndex == null ^ that.nextPageIndex == null)) &&
            ((totalUnreadMsgCounter != null && that.totalUnreadMsgCounter != null) ? totalUnreadMsgCounter.equals(that.totalUnreadMsgCounter) : !(totalUnreadMsgCounter == null ^ that.totalUnreadMsgCounter == null))
        ;
    }

    @Override
    public int hashCode()
    {
        // XORs the hash of each non-null field into a seed of 13, so instances that equals treats
        // as equal get the same value.
        int result = 13;
        if (userId != null)
            result ^= userId.hashCode();
        if (participantId != null)
            result ^= participantId.hashCode();
        if (groupChatId != null)
            result ^= groupChatId.hashCode();
        if (chatHistory != null)
            result ^= chatHistory.hashCode();
        if (nextPageIndex != null)
            result ^= nextPageIndex.hashCode();
        if (totalUnreadMsgCounter != null)
            result ^= totalUnreadMsgCounter.hashCode();
        return result;
    }
}
