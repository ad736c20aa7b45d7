/*
 * Holds the paging parameters of a chat-history contents request and serializes them with
 * protostuff, the class acting as both message and schema. Callers set the optional participantId
 * and groupChatId plus three required paging fields; writeTo emits them as field numbers 1 to 5,
 * and mergeFrom reads them back by number until the input reports 0. isInitialized and writeTo
 * both insist that nextPageIndex, pageSize and reverseSort are non-null. Java serialization goes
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

public final class ChatHistoryContentsRequest
implements Message<ChatHistoryContentsRequest>, Schema<ChatHistoryContentsRequest>, Externalizable
{

    public static Schema<ChatHistoryContentsRequest> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ChatHistoryContentsRequest getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Shared instance handed out by getSchema, getDefaultInstance and cachedSchema; the schema
     * methods use only the message passed to them, so one instance serves every message, but
     * setters called on it change what getDefaultInstance returns.
     */
    static final ChatHistoryContentsRequest DEFAULT_INSTANCE = new ChatHistoryContentsRequest();

    
    private String participantId;
    private String groupChatId;
    private Long nextPageIndex;
    private Integer pageSize;
    private Boolean reverseSort;

    public ChatHistoryContentsRequest()
    {
        
    }
    
    // constructor
    
    public ChatHistoryContentsRequest(Long nextPageIndex, Integer pageSize, Boolean reverseSort)
    {
        // Fills exactly the three required fields, so a request built here passes isInitialized
        // and writeTo whenever no argument is null; both id fields stay null and are left out of
        // the output.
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
        // Reads a delimited protostuff message from the Java stream and merges it into this
        // instance, which serves as both target and schema; fields absent from the stream keep
        // their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes through this class's own writeTo, so a null required field makes Java
        // serialization fail with UninitializedMessageException.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ChatHistoryContentsRequest> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatHistoryContentsRequest newMessage()
    {
        return new ChatHistoryContentsRequest();
    }

    public Class<ChatHistoryContentsRequest> typeClass()
    {
        return ChatHistoryContentsRequest.class;
    }

    public String messageName()
    {
        return ChatHistoryContentsRequest.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ChatHistoryContentsRequest.class.getName();
    }

    public boolean isInitialized(ChatHistoryContentsRequest message)
    {
        // The leading true only lets each condition sit on its own line; the id fields play no
        // part in the result.
        return true
            && message.nextPageIndex != null
            && message.pageSize != null
            && message.reverseSort != null
            ;
    }

    public void mergeFrom(Input input, ChatHistoryContentsRequest message) throws IOException
    {
        // Loops until readFieldNumber returns 0, the end-of-message marker; a number seen twice
        // overwrites the earlier value.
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
                    // Numbers outside 1 to 5 go to the input's handleUnknownField and the loop
                    // moves on to the next field.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, ChatHistoryContentsRequest message) throws IOException
    {
        // Fields go out in ascending number order, with the optional ids first, so when a required
        // field is null the exception comes after those ids have already reached the output.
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
        // Unknown names map to 0, the value mergeFrom treats as end of message;
        // getFieldNumber("pageSize") gives 4, getFieldNumber("size") gives 0.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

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
        if(o == null || !(o instanceof ChatHistoryContentsRequest))
            return false;

        ChatHistoryContentsRequest last = (ChatHistoryContentsRequest) o;
        // Each field pair matches when both are null or both are non-null and equal; if only one
        // side is null the reference test yields false, so a null participantId never equals "a".
        return (this.participantId == null || last.participantId == null ? this.participantId == last.participantId : this.participantId.equals(last.participantId)) && (this.groupChatId == null || last.groupChatId == null ? this.groupChatId == last.groupChatId : this.groupChatId.equals(last.groupChatId)) && (this.nextPageIndex == null || last.nextPageIndex == null ? this.nextPageIndex == last.nextPageIndex : this.nextPageIndex.equals(last.nextPageIndex)) && (this.pageSize == null || last.pageSize == null ? this.pageSize == last.pageSize : this.pageSize.equals(last.pageSize)) && (this.reverseSort == null || last.reverseSort == null ? this.reverseSort == last.reverseSort : this.reverseSort.equals(last.reverseSort));
    }

    public int hashCode()
    {
        // Starts at 13 and XORs in each non-null field's hash; with only nextPageIndex 5 set, Long
        // hashes to 5 and the result is 13 ^ 5 = 8.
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
