/*
 * Holds the paging parameters for a chat-history list request and serializes them with protostuff,
 * the class being its own schema. It has the same five fields and field numbers as
 * ChatHistoryContentsRequest: optional participantId and groupChatId, then required nextPageIndex,
 * pageSize and reverseSort. writeTo emits fields 1 to 5 in order and throws when a required one is
 * null; mergeFrom reads numbers until 0 and assigns each by number. Java serialization reuses
 * those two methods via GraphIOUtil.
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

public final class ChatHistoryListRequest
implements Message<ChatHistoryListRequest>, Schema<ChatHistoryListRequest>, Externalizable
{

    public static Schema<ChatHistoryListRequest> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ChatHistoryListRequest getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema alike; the schema methods work
     * only on their message argument, so this one object serves as the schema everywhere.
     */
    static final ChatHistoryListRequest DEFAULT_INSTANCE = new ChatHistoryListRequest();

    
    private String participantId;
    private String groupChatId;
    private Long nextPageIndex;
    private Integer pageSize;
    private Boolean reverseSort;

    public ChatHistoryListRequest()
    {
        
    }
    
    // constructor
    
    public ChatHistoryListRequest(Long nextPageIndex, Integer pageSize, Boolean reverseSort)
    {
        // Only the required trio is set; the ids remain null and writeTo omits them.
        this.nextPageIndex = nextPageIndex;
        this.pageSize = pageSize;
        this.reverseSort = reverseSort;
    }

    // getters and setters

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

    // nextPageIndex

    public Long getNextPageIndex()
    {
        return nextPageIndex;
    }

    public void setNextPageIndex(Long nextPageIndex)
    {
        this.nextPageIndex = nextPageIndex;
    }

    // pageSize

    public Integer getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(Integer pageSize)
    {
        this.pageSize = pageSize;
    }

    // reverseSort

    public Boolean getReverseSort()
    {
        return reverseSort;
    }

    public void setReverseSort(Boolean reverseSort)
    {
        this.reverseSort = reverseSort;
    }

    
    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited protostuff message from the Java stream into this instance; fields
        // missing from the stream are left unchanged.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Goes through writeTo, so Java serialization of a request lacking a required field throws
        // UninitializedMessageException.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ChatHistoryListRequest> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatHistoryListRequest newMessage()
    {
        return new ChatHistoryListRequest();
    }

    public Class<ChatHistoryListRequest> typeClass()
    {
        return ChatHistoryListRequest.class;
    }

    public String messageName()
    {
        return ChatHistoryListRequest.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ChatHistoryListRequest.class.getName();
    }

    public boolean isInitialized(ChatHistoryListRequest message)
    {
        // True exactly when nextPageIndex, pageSize and reverseSort are all non-null; the ids do
        // not matter.
        return true
            && message.nextPageIndex != null
            && message.pageSize != null
            && message.reverseSort != null
            ;
    }

    public void mergeFrom(Input input, ChatHistoryListRequest message) throws IOException
    {
        // readFieldNumber returns 0 at the end of the message, which ends the loop; a repeated
        // number overwrites the earlier value.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.participantId = input.readString();
                    break;
                case 2:
                    message.groupChatId = input.readString();
                    break;
                case 3:
                    message.nextPageIndex = input.readInt64();
                    break;
                case 4:
                    message.pageSize = input.readInt32();
                    break;
                case 5:
                    message.reverseSort = input.readBool();
                    break;
                default:
                    // Any other number is passed to handleUnknownField and reading continues with
                    // the next field.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ChatHistoryListRequest message) throws IOException
    {
        // Optional ids are written before the required checks, so a null pageSize, for example,
        // throws after fields 1 to 3 are already in the output.
        if(message.participantId != null)
             output.writeString(1, message.participantId, false);
        if(message.groupChatId != null)
             output.writeString(2, message.groupChatId, false);
        if(message.nextPageIndex == null)
            throw new UninitializedMessageException(message);
        output.writeInt64(3, message.nextPageIndex, false);
        if(message.pageSize == null)
            throw new UninitializedMessageException(message);
        output.writeInt32(4, message.pageSize, false);
        if(message.reverseSort == null)
            throw new UninitializedMessageException(message);
        output.writeBool(5, message.reverseSort, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "participantId";
            case 2: return "groupChatId";
            case 3: return "nextPageIndex";
            case 4: return "pageSize";
            case 5: return "reverseSort";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Returns 0 for an unknown name, the same value mergeFrom reads as end of message;
        // "reverseSort" gives 5.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once by the static block below; its numbers must stay in step with writeTo, mergeFrom
     * and getFieldName.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("participantId", 1);
        __fieldMap.put("groupChatId", 2);
        __fieldMap.put("nextPageIndex", 3);
        __fieldMap.put("pageSize", 4);
        __fieldMap.put("reverseSort", 5);
    }

    
    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        if(o == null || !(o instanceof ChatHistoryListRequest))
            return false;

        ChatHistoryListRequest last = (ChatHistoryListRequest) o;
        // A field pair matches when both are null or both are non-null and equal; one null side
        // makes the reference test false.
        return (this.participantId == null || last.participantId == null ? this.participantId == last.participantId : this.participantId.equals(last.participantId)) && (this.groupChatId == null || last.groupChatId == null ? this.groupChatId == last.groupChatId : this.groupChatId.equals(last.groupChatId)) && (this.nextPageIndex == null || last.nextPageIndex == null ? this.nextPageIndex == last.nextPageIndex : this.nextPageIndex.equals(last.nextPageIndex)) && (this.pageSize == null || last.pageSize == null ? this.pageSize == last.pageSize : this.pageSize.equals(last.pageSize)) && (this.reverseSort == null || last.reverseSort == null ? this.reverseSort == last.reverseSort : this.reverseSort.equals(last.reverseSort));
    }

    public int hashCode()
    {
        // XORs each non-null field's hash into 13; with reverseSort TRUE alone, Boolean hashes to
        // 1231, giving 13 ^ 1231 = 1218.
        int hashCode = 13;
        if(this.participantId != null)
            hashCode ^= this.participantId.hashCode();
        if(this.groupChatId != null)
            hashCode ^= this.groupChatId.hashCode();
        if(this.nextPageIndex != null)
            hashCode ^= this.nextPageIndex.hashCode();
        if(this.pageSize != null)
            hashCode ^= this.pageSize.hashCode();
        if(this.reverseSort != null)
            hashCode ^= this.reverseSort.hashCode();
        return hashCode;
    }

}
