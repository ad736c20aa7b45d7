/*
 * Carries one page of chat-history contents back to the caller, serialized with protostuff by the
 * class itself acting as message and schema. userId and nextPageIndex are required, while
 * participantId, groupChatId, the ChatContent list and maxRetrievableDays are optional. writeTo
 * emits fields 1 to 6 in order, writing each list element as a repeated field 4 through
 * ChatContent's own schema, and mergeFrom rebuilds the list by appending one element per field 4
 * it reads. Java serialization reuses the same path via GraphIOUtil.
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
import java.util.List;

public final class ChatHistoryContentsResponse
implements Message<ChatHistoryContentsResponse>, Schema<ChatHistoryContentsResponse>, Externalizable
{

    public static Schema<ChatHistoryContentsResponse> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ChatHistoryContentsResponse getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Single instance returned by getSchema, getDefaultInstance and cachedSchema; the schema
     * methods act only on their message argument, so it works as the schema for all messages.
     */
    static final ChatHistoryContentsResponse DEFAULT_INSTANCE = new ChatHistoryContentsResponse();

    
    private String userId;
    private String participantId;
    private String groupChatId;
    /**
     * Stays null until a setter or mergeFrom fills it; mergeFrom creates the list on the first
     * field 4 it meets.
     */
    private List<ChatContent> content;
    private Long nextPageIndex;
    private Integer maxRetrievableDays;

    public ChatHistoryContentsResponse()
    {
        
    }
    
    // constructor
    
    public ChatHistoryContentsResponse(String userId, Long nextPageIndex)
    {
        // Sets only the two required fields; a response built here passes isInitialized when both
        // arguments are non-null.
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

    // content

    public List<ChatContent> getContentList()
    {
        // Returns the stored list itself, so changes made through it show up in this message and
        // in its later output.
        return content;
    }

    public void setContentList(List<ChatContent> content)
    {
        // Stores the caller's list by reference; a later mergeFrom appends into that same list.
        this.content = content;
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

    // maxRetrievableDays

    public Integer getMaxRetrievableDays()
    {
        return maxRetrievableDays;
    }

    public void setMaxRetrievableDays(Integer maxRetrievableDays)
    {
        this.maxRetrievableDays = maxRetrievableDays;
    }

    
    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited message from the Java stream into this instance; any content already
        // present is kept and new elements are appended after it.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ChatHistoryContentsResponse> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatHistoryContentsResponse newMessage()
    {
        return new ChatHistoryContentsResponse();
    }

    public Class<ChatHistoryContentsResponse> typeClass()
    {
        return ChatHistoryContentsResponse.class;
    }

    public String messageName()
    {
        return ChatHistoryContentsResponse.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ChatHistoryContentsResponse.class.getName();
    }

    public boolean isInitialized(ChatHistoryContentsResponse message)
    {
        // Only userId and nextPageIndex must be non-null; an absent content list or
        // maxRetrievableDays still counts as initialized.
        return true
            && message.userId != null
            && message.nextPageIndex != null
            ;
    }

    public void mergeFrom(Input input, ChatHistoryContentsResponse message) throws IOException
    {
        // Reads until field number 0 marks the end; scalar fields seen twice keep the later value,
        // while each field 4 adds one more element.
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
                    // Passing null to mergeObject lets ChatContent's schema create a fresh
                    // element, which is then appended; merging into a message that already holds
                    // content extends the list rather than replacing it.
                    if(message.content == null)
                        message.content = new ArrayList<ChatContent>();
                    message.content.add(input.mergeObject(null, ChatContent.getSchema()));
                    break;

                case 5:
                    message.nextPageIndex = input.readInt64();
                    break;
                case 6:
                    message.maxRetrievableDays = input.readInt32();
                    break;
                default:
                    // Numbers outside 1 to 6 go to the input's unknown-field handling and reading
                    // continues.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ChatHistoryContentsResponse message) throws IOException
    {
        // userId is checked first, so a missing one throws before anything is written.
        if(message.userId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.userId, false);
        if(message.participantId != null)
             output.writeString(2, message.participantId, false);
        if(message.groupChatId != null)
             output.writeString(3, message.groupChatId, false);
        // An empty or null list writes nothing for field 4, so reading the output back leaves
        // content null rather than an empty list.
        if(message.content != null)
        {
            for(ChatContent content : message.content)
            {
                // The final true marks field 4 as repeated; null elements are skipped, so a list
                // [a, null, b] is read back as [a, b].
                if(content != null)
                    output.writeObject(4, content, ChatContent.getSchema(), true);
            }
        }

        // nextPageIndex is checked only after ids and content have been written, so its absence
        // fails with part of the message already in the output.
        if(message.nextPageIndex == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(5, message.nextPageIndex, false);
        if(message.maxRetrievableDays != null)
            output.writeInt32(6, message.maxRetrievableDays, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userId";
            case 2: return "participantId";
            case 3: return "groupChatId";
            case 4: return "content";
            case 5: return "nextPageIndex";
            case 6: return "maxRetrievableDays";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, matching the end marker in mergeFrom; "content" gives 4.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("userId", 1);
        __fieldMap.put("participantId", 2);
        __fieldMap.put("groupChatId", 3);
        __fieldMap.put("content", 4);
        __fieldMap.put("nextPageIndex", 5);
        __fieldMap.put("maxRetrievableDays", 6);
    }

    
    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        if(o == null || !(o instanceof ChatHistoryContentsResponse))
            return false;

        ChatHistoryContentsResponse last = (ChatHistoryContentsResponse) o;
        // Each field matches when both sides are null or both are non-null and equal; the content
        // lists are compared with List.equals, element by element in order.
        return (this.userId == null || last.userId == null ? this.userId == last.userId : this.userId.equals(last.userId)) && (this.participantId == null || last.participantId == null ? this.participantId == last.participantId : this.participantId.equals(last.participantId)) && (this.groupChatId == null || last.groupChatId == null ? this.groupChatId == last.groupChatId : this.groupChatId.equals(last.groupChatId)) && (this.content == null || last.content == null ? this.content == last.content : this.content.equals(last.content)) && (this.nextPageIndex == null || last.nextPageIndex == null ? this.nextPageIndex == last.nextPageIndex : this.nextPageIndex.equals(last.nextPageIndex)) && (this.maxRetrievableDays == null || last.maxRetrievableDays == null ? this.maxRetrievableDays == last.maxRetrievableDays : this.maxRetrievableDays.equals(last.maxRetrievableDays));
    }

    public int hashCode()
    {
        // Starts at 13 and XORs each non-null field's hash, content included through
        // List.hashCode; with only nextPageIndex 5 set the result is 13 ^ 5 = 8.
        int hashCode = 13;
        if(this.userId != null)
            hashCode ^= this.userId.hashCode();
        if(this.participantId != null)
            hashCode ^= this.participantId.hashCode();
        if(this.groupChatId != null)
            hashCode ^= this.groupChatId.hashCode();
        if(this.content != null)
            hashCode ^= this.content.hashCode();
        if(this.nextPageIndex != null)
            hashCode ^= this.nextPageIndex.hashCode();
        if(this.maxRetrievableDays != null)
            hashCode ^= this.maxRetrievableDays.hashCode();
        return hashCode;
    }

}
