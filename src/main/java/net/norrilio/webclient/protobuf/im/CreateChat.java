/*
 * Carries a chat-creation message made of a list of participant strings, a chat name and a nested
 * PresenceDTO for the creator, encoded as protostuff fields 1, 2 and 3. CreateChat and PresenceDTO
 * each act as their own schema. writeTo on the outer message hands the creator to PresenceDTO's
 * schema, and mergeFrom reads it back through the same schema. Participants travel as one repeated
 * string field with one entry per element, and reading appends them in arrival order.
 */
package net.norrilio.webclient.protobuf.im;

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
import java.util.List;

public final class CreateChat implements Externalizable, Message<CreateChat>, Schema<CreateChat>
{
    public static Schema<CreateChat> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static CreateChat getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final CreateChat DEFAULT_INSTANCE = new CreateChat();

    /**
     * Null until set or until the first field 1 is read. The getter returns this list itself and
     * the setter stores the caller's list as given, so changes on either side are shared.
     */
    private List<String> participants;
    private String chatName;
    private PresenceDTO creator;

    public CreateChat()
    {
    }

    public List<String> getParticipantsList()
    {
        return participants;
    }

    public void setParticipantsList(List<String> participants)
    {
        this.participants = participants;
    }

    public String getChatName()
    {
        return chatName;
    }

    public void setChatName(String chatName)
    {
        this.chatName = chatName;
    }

    public PresenceDTO getCreator()
    {
        return creator;
    }

    public void setCreator(PresenceDTO creator)
    {
        this.creator = creator;
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<CreateChat> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public CreateChat newMessage()
    {
        return new CreateChat();
    }

    public Class<CreateChat> typeClass()
    {
        return CreateChat.class;
    }

    public String messageName()
    {
        return CreateChat.class.getSimpleName();
    }

    public String messageFullName()
    {
        return CreateChat.class.getName();
    }

    public boolean isInitialized(CreateChat message)
    {
        return true;
    }

    public void mergeFrom(Input input, CreateChat message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each field 1 appends one entry and creates the list on first use. Merging
                    // into an object that already has participants extends its list: existing [a]
                    // plus incoming a, b gives [a, a, b].
                    if(message.participants == null)
                        message.participants = new ArrayList<String>();
                    message.participants.add(input.readString());
                    break;
                case 2:
                    message.chatName = input.readString();
                    break;
                case 3:
                    // Merges into the existing creator when one is set, otherwise into a new
                    // PresenceDTO built by the schema. Creator fields absent from the input keep
                    // their earlier values.
                    message.creator = input.mergeObject(message.creator, PresenceDTO.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, CreateChat message) throws IOException
    {
        // Each non-null element is written as its own field 1 with the repeated flag set, and null
        // elements are dropped. As a result [a, null, b] reads back as [a, b], and an empty list
        // writes nothing and reads back as null.
        if(message.participants != null)
        {
            for(String participantsItem : message.participants)
            {
                if(participantsItem != null)
                    output.writeString(1, participantsItem, true);
            }
        }
        if(message.chatName != null)
             output.writeString(2, message.chatName, false);
        if(message.creator != null)
             output.writeObject(3, message.creator, PresenceDTO.getSchema(), false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof CreateChat))
            return false;
        CreateChat other = (CreateChat) obj;
        // List equality goes element by element in order, so [a, b] differs from [b, a]. An empty
        // list also differs from null.
        return
            (participants == null ? other.participants == null : participants.equals(other.participants)) &&
            (chatName == null ? other.chatName == null : chatName.equals(other.chatName)) &&
            (creator == null ? other.creator == null : creator.equals(other.creator));
    }

    @Override
    public int hashCode()
    {
        // XORs the hashes of the non-null parts onto a base of 13. The list's own hash depends on
        // element order, while the way the three parts are combined does not.
        int hash = 13;
        if(participants != null)
            hash ^= participants.hashCode();
        if(chatName != null)
            hash ^= chatName.hashCode();
        if(creator != null)
            hash ^= creator.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "participants";
            case 2: return "chatName";
            case 3: return "creator";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("participants", 1);
        __fieldMap.put("chatName", 2);
        __fieldMap.put("creator", 3);
    }

    /**
     * Nested message holding a single presenceuid string as field 1. It is both the creator's
     * value type and the schema that CreateChat passes to mergeObject and writeObject.
     */
    public static final class PresenceDTO implements Externalizable, Message<PresenceDTO>, Schema<PresenceDTO>
    {
        public static Schema<PresenceDTO> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static PresenceDTO getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared schema instance returned by getSchema, which CreateChat uses for field 3.
         */
        static final PresenceDTO DEFAULT_INSTANCE = new PresenceDTO();

        private String presenceuid;

        public PresenceDTO()
        {
        }

        public String getPresenceuid()
        {
            return presenceuid;
        }

        public void setPresenceuid(String presenceuid)
        {
            this.presenceuid = presenceuid;
        }

        public void readExternal(ObjectInput in) throws IOException
        {
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        public Schema<PresenceDTO> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public PresenceDTO newMessage()
        {
            return new PresenceDTO();
        }

        public Class<PresenceDTO> typeClass()
        {
            return PresenceDTO.class;
        }

        public String messageName()
        {
            return PresenceDTO.class.getSimpleName();
        }

        public String messageFullName()
        {
            return PresenceDTO.class.getName();
        }

        public boolean isInitialized(PresenceDTO message)
        {
            return true;
        }

        public void mergeFrom(Input input, PresenceDTO message) throws IOException
        {
            // Uses the same loop that ends at 0 as the outer class. A repeated field 1 keeps the
            // last value read, and other numbers go to handleUnknownField.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.presenceuid = input.readString();
                        break;
                    default:
                        input.handleUnknownField(number, this);
                }
            }
        }

        public void writeTo(Output output, PresenceDTO message) throws IOException
        {
            // A null presenceuid writes no field, so the nested creator is encoded with an empty
            // body.
            if(message.presenceuid != null)
                 output.writeString(1, message.presenceuid, false);
        }

        @Override
        public boolean equals(Object obj)
        {
            if(this == obj)
                return true;
            if(!(obj instanceof PresenceDTO))
                return false;
            PresenceDTO other = (PresenceDTO) obj;
            return
                (presenceuid == null ? other.presenceuid == null : presenceuid.equals(other.presenceuid));
        }

        @Override
        public int hashCode()
        {
            // 13 when presenceuid is null, otherwise 13 XOR the string's hash.
            int hash = 13;
            if(presenceuid != null)
                hash ^= presenceuid.hashCode();
            return hash;
        }

        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1: return "presenceuid";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            return number == null ? 0 : number.intValue();
        }

        /**
         * Separate from the outer class's __fieldMap, because names resolve per message:
         * "presenceuid" maps to 1 here and to 0 in CreateChat.
         */
        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("presenceuid", 1);
        }
    }

}
