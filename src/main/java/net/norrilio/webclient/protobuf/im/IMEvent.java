/*
 * Defines the message types for instant-messaging events and lets protostuff read and write them
 * without reflection. Every class is both the message and its own Schema, and its shared
 * DEFAULT_INSTANCE is what getSchema and cachedSchema return. The outer IMEvent carries a required
 * type string and up to nine optional nested payloads, one class per kind of event, plus an error
 * object from another package. On write, writeTo emits each non-null field under a fixed field
 * number; on read, mergeFrom loops over field numbers until 0 and assigns or merges each one. Java
 * serialization goes through the same schema by way of GraphIOUtil.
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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Top-level event envelope. The type string is the only required field; all other fields are
 * optional payload objects written as nested messages under numbers 2 to 10.
 */
public final class IMEvent implements Externalizable, Message<IMEvent>, Schema<IMEvent>
{

  /**
   * Returns the shared default instance, which also serves as the schema, so nested writers such
   * as output.writeObject get the same object as callers of cachedSchema.
   */
  public static Schema<IMEvent> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Returns the same shared object as getSchema. It is mutable: calling a setter on it changes
   * what every other caller of this method sees.
   */
  public static IMEvent getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created during class initialisation. The constructor touches no static state, so building it
   * before __fieldMap is filled further down does no harm.
   */
  static final IMEvent DEFAULT_INSTANCE = new IMEvent();

  /**
   * Required field 1. isInitialized reports false and writeTo throws UninitializedMessageException
   * while it is null.
   */
  private String type;
  /**
   * Each payload below is optional and stays null until set or read. Nothing here ties the payload
   * that is filled in to the value of type, and writeTo emits every one that is non-null.
   */
  private IMEvent.IncomingChat incomingChat;
  private IMEvent.ChatStatus chatStatus;
  private IMEvent.ChatChanged chatChanged;
  private IMEvent.Typing typing;
  private IMEvent.NewMessage newMessage;
  /**
   * Fully qualified so it does not clash with java.lang.Error; it is read and written with that
   * class's own getSchema().
   */
  private net.norrilio.webclient.protobuf.errorcode.Error error;
  private IMEvent.ConnectionStatus connectionStatus;
  private IMEvent.SynchronizeClients synchronizeClients;
  private IMEvent.PresenceServiceAvailable presenceServiceAvailable;

  /**
   * Needed because Externalizable requires a public no-argument constructor, and newMessage uses
   * it as well; the result has type null and so is not yet initialized.
   */
  public IMEvent()
  {
    
  }

  /**
   * Builds an event whose required field is already set, so writeTo succeeds on it even if no
   * payload is added.
   */
  public IMEvent(String type)
  {
    this.type = type;
  }

  // getters and setters

  // type

  public String getType()
  {
    return type;
  }

  /**
   * Accepts any string, null included, without checking it against EventType; a null here makes
   * the next writeTo throw.
   */
  public void setType(String type)
  {
    this.type = type;
  }

  // incomingChat

  public IMEvent.IncomingChat getIncomingChat()
  {
    return incomingChat;
  }

  /**
   * Stores the reference as given, so later changes to the passed object show up in this event and
   * in its equals and hashCode.
   */
  public void setIncomingChat(IMEvent.IncomingChat incomingChat)
  {
    this.incomingChat = incomingChat;
  }

  // chatStatus

  public IMEvent.ChatStatus getChatStatus()
  {
    return chatStatus;
  }

  public void setChatStatus(IMEvent.ChatStatus chatStatus)
  {
    this.chatStatus = chatStatus;
  }

  // chatChanged

  public IMEvent.ChatChanged getChatChanged()
  {
    return chatChanged;
  }

  public void setChatChanged(IMEvent.ChatChanged chatChanged)
  {
    this.chatChanged = chatChanged;
  }

  // typing

  public IMEvent.Typing getTyping()
  {
    return typing;
  }

  public void setTyping(IMEvent.Typing typing)
  {
    this.typing = typing;
  }

  // newMessage

  public IMEvent.NewMessage getNewMessage()
  {
    return newMessage;
  }

  public void setNewMessage(IMEvent.NewMessage newMessage)
  {
    this.newMessage = newMessage;
  }

  // error

  public net.norrilio.webclient.protobuf.errorcode.Error getError()
  {
    return error;
  }

  public void setError(net.norrilio.webclient.protobuf.errorcode.Error error)
  {
    this.error = error;
  }

  // connectionStatus

  public IMEvent.ConnectionStatus getConnectionStatus()
  {
    return connectionStatus;
  }

  public void setConnectionStatus(IMEvent.ConnectionStatus connectionStatus)
  {
    this.connectionStatus = connectionStatus;
  }

  // synchronizeClients

  public IMEvent.SynchronizeClients getSynchronizeClients()
  {
    return synchronizeClients;
  }

  public void setSynchronizeClients(IMEvent.SynchronizeClients synchronizeClients)
  {
    this.synchronizeClients = synchronizeClients;
  }

  // presenceServiceAvailable

  public IMEvent.PresenceServiceAvailable getPresenceServiceAvailable()
  {
    return presenceServiceAvailable;
  }

  public void setPresenceServiceAvailable(IMEvent.PresenceServiceAvailable presenceServiceAvailable)
  {
    this.presenceServiceAvailable = presenceServiceAvailable;
  }

  // java serialization

  public void readExternal(java.io.ObjectInput in) throws java.io.IOException
  {
    // Java deserialization: reads one length-delimited message in protostuff graph format and
    // merges it into this instance, with the instance also acting as schema.
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
  {
    // Java serialization counterpart of readExternal; it goes through writeTo, so it throws if
    // type is null.
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  // message method

  public Schema<IMEvent> cachedSchema()
  {
    // Gives protostuff the shared schema for this message.
    return DEFAULT_INSTANCE;
  }

  // schema methods

  public IMEvent newMessage()
  {
    // Called by protostuff when it needs a fresh target to merge into; the result starts with
    // every field null.
    return new IMEvent();
  }

  public Class<IMEvent> typeClass()
  {
    return IMEvent.class;
  }

  /**
   * Yields the simple class name, for example "IMEvent"; messageFullName gives the
   * package-qualified name instead.
   */
  public String messageName()
  {
    return IMEvent.class.getSimpleName();
  }

  /**
   * For this class the result is "net.norrilio.webclient.protobuf.im.IMEvent".
   */
  public String messageFullName()
  {
    return IMEvent.class.getName();
  }

  public boolean isInitialized(IMEvent message)
  {
    // Only type is checked; null payloads are allowed.
    return message.type != null;
  }

  /**
   * Merges into the given message rather than replacing it: fields absent from the input keep
   * their current values, and fields present overwrite or merge into them.
   */
  public void mergeFrom(Input input, IMEvent message) throws IOException
  {
    // readFieldNumber moves to the next field on each pass. For an input holding field 1
    // "NEW_MESSAGE" and then field 6, the loop sets type, merges newMessage and then gets 0, which
    // ends the message.
    for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
    {
      switch(number)
      {
        // Number 0 is the end-of-message marker, which is why getFieldNumber also uses 0 for names
        // it does not know.
        case 0:
          return;
        case 1:
          // If field 1 occurs more than once in the input, the last value read wins.
          message.type = String.valueOf(input.readString());
          break;
        case 2:
          // mergeObject is handed the current value: when it is non-null the incoming data merges
          // into it, and when it is null a new instance comes from the schema's newMessage.
          message.incomingChat = input.mergeObject(message.incomingChat, IMEvent.IncomingChat.getSchema());
          break;
        case 3:
          message.chatStatus = input.mergeObject(message.chatStatus, IMEvent.ChatStatus.getSchema());
          break;
        case 4:
          message.chatChanged = input.mergeObject(message.chatChanged, IMEvent.ChatChanged.getSchema());
          break;
        case 5:
          message.typing = input.mergeObject(message.typing, IMEvent.Typing.getSchema());
          break;
        case 6:
          message.newMessage = input.mergeObject(message.newMessage, IMEvent.NewMessage.getSchema());
          break;
        case 7:
          // The error payload is merged with its own class's schema in the same way as the nested
          // classes.
          message.error = input.mergeObject(message.error, net.norrilio.webclient.protobuf.errorcode.Error.getSchema());
          break;
        case 8:
          message.connectionStatus = input.mergeObject(message.connectionStatus, IMEvent.ConnectionStatus.getSchema());
          break;
        case 9:
          message.synchronizeClients = input.mergeObject(message.synchronizeClients, IMEvent.SynchronizeClients.getSchema());
          break;
        case 10:
          message.presenceServiceAvailable = input.mergeObject(message.presenceServiceAvailable, IMEvent.PresenceServiceAvailable.getSchema());
          break;
        // Numbers above 10 or ones that are not listed go to input.handleUnknownField, so newer
        // senders with extra fields do not stop the loop.
        default:
          input.handleUnknownField(number, this);
      }   
    }
  }

  /**
   * Writes fields in ascending number order. These numbers must stay identical to those in
   * mergeFrom, getFieldName and __fieldMap, or data written by one side will be read into the
   * wrong field.
   */
  public void writeTo(Output output, IMEvent message) throws IOException
  {
    // The required-field check runs before anything is written, so an invalid event adds no bytes
    // to the output before the exception.
    if(message.type == null)
      throw new UninitializedMessageException(message);
    // The last argument false marks a single-valued field rather than an element of a repeated
    // one.
    output.writeString(1, message.type, false);

    // Null payloads are skipped entirely, so they read back as null, not as empty objects.
    if(message.incomingChat != null)
     output.writeObject(2, message.incomingChat, IMEvent.IncomingChat.getSchema(), false);


    if(message.chatStatus != null)
     output.writeObject(3, message.chatStatus, IMEvent.ChatStatus.getSchema(), false);


    if(message.chatChanged != null)
     output.writeObject(4, message.chatChanged, IMEvent.ChatChanged.getSchema(), false);


    if(message.typing != null)
     output.writeObject(5, message.typing, IMEvent.Typing.getSchema(), false);


    if(message.newMessage != null)
     output.writeObject(6, message.newMessage, IMEvent.NewMessage.getSchema(), false);


    if(message.error != null)
     output.writeObject(7, message.error, net.norrilio.webclient.protobuf.errorcode.Error.getSchema(), false);


    if(message.connectionStatus != null)
     output.writeObject(8, message.connectionStatus, IMEvent.ConnectionStatus.getSchema(), false);


    if(message.synchronizeClients != null)
     output.writeObject(9, message.synchronizeClients, IMEvent.SynchronizeClients.getSchema(), false);


    if(message.presenceServiceAvailable != null)
     output.writeObject(10, message.presenceServiceAvailable, IMEvent.PresenceServiceAvailable.getSchema(), false);

  }

  /**
   * Compares every field with Objects.equals, so two nulls count as equal and nested payloads
   * compare through their own equals.
   */
  public boolean equals(Object obj)
  {
    if(this == obj)
      return true;
    // The class is final, so instanceof here accepts only IMEvent instances.
    if(!(obj instanceof IMEvent))
      return false;
    IMEvent other = (IMEvent) obj;
    // Checks type first, so events of different kinds are told apart before any payload is
    // compared.
    return Objects.equals(type, other.type)
        && Objects.equals(incomingChat, other.incomingChat)
        && Objects.equals(chatStatus, other.chatStatus)
        && Objects.equals(chatChanged, other.chatChanged)
        && Objects.equals(typing, other.typing)
        && Objects.equals(newMessage, other.newMessage)
        && Objects.equals(error, other.error)
        && Objects.equals(connectionStatus, other.connectionStatus)
        && Objects.equals(synchronizeClients, other.synchronizeClients)
        && Objects.equals(presenceServiceAvailable, other.presenceServiceAvailable);
  }

  /**
   * Starts at 13 and XORs in the hash of each non-null field. A null field leaves the value
   * unchanged, which keeps this in step with equals treating two nulls as equal.
   */
  public int hashCode()
  {
    // Example: with only type set to "x", whose String hash is 120, the result is 13 ^ 120 = 117.
    int hash = 13;
    if(type != null)
      hash ^= type.hashCode();
    if(incomingChat != null)
      hash ^= incomingChat.hashCode();
    if(chatStatus != null)
      hash ^= chatStatus.hashCode();
    if(chatChanged != null)
      hash ^= chatChanged.hashCode();
    if(typing != null)
      hash ^= typing.hashCode();
    if(newMessage != null)
      hash ^= newMessage.hashCode();
    if(error != null)
      hash ^= error.hashCode();
    if(connectionStatus != null)
      hash ^= connectionStatus.hashCode();
    if(synchronizeClients != null)
      hash ^= synchronizeClients.hashCode();
    if(presenceServiceAvailable != null)
      hash ^= presenceServiceAvailable.hashCode();
    return hash;
  }

  /**
   * Maps a field number back to its name; it returns null for any number outside 1 to 10, 0
   * included.
   */
  public String getFieldName(int number)
  {
    switch(number)
    {
      case 1: return "type";
      case 2: return "incomingChat";
      case 3: return "chatStatus";
      case 4: return "chatChanged";
      case 5: return "typing";
      case 6: return "newMessage";
      case 7: return "error";
      case 8: return "connectionStatus";
      case 9: return "synchronizeClients";
      case 10: return "presenceServiceAvailable";
      default: return null;
    }
  }

  /**
   * Looks the name up in __fieldMap; names that are not present give 0, the same value mergeFrom
   * treats as end of message.
   */
  public int getFieldNumber(String name)
  {
    final Integer number = __fieldMap.get(name);
    // Unboxes the stored Integer; a miss becomes 0 rather than throwing a NullPointerException.
    return number == null ? 0 : number.intValue();
  }

  /**
   * Name-to-number table, the reverse of getFieldName. It is filled once in the static block below
   * and only read after that.
   */
  private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
  static
  {
    // Each entry must match the number used in mergeFrom, writeTo and getFieldName for the same
    // field.
    __fieldMap.put("type", 1);
    __fieldMap.put("incomingChat", 2);
    __fieldMap.put("chatStatus", 3);
    __fieldMap.put("chatChanged", 4);
    __fieldMap.put("typing", 5);
    __fieldMap.put("newMessage", 6);
    __fieldMap.put("error", 7);
    __fieldMap.put("connectionStatus", 8);
    __fieldMap.put("synchronizeClients", 9);
    __fieldMap.put("presenceServiceAvailable", 10);
  }

  
  /**
   * Payload for field 2 of IMEvent. All seven fields are optional, so isInitialized is always true
   * and writeTo skips any that are null.
   */
  public static final class IncomingChat implements Externalizable, Message<IncomingChat>, Schema<IncomingChat>
  {

    /**
     * Returns the shared instance that IMEvent.mergeFrom and writeTo pass as the schema for field
     * 2.
     */
    public static Schema<IncomingChat> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static IncomingChat getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared instance that doubles as the schema; setting fields on it changes the object that
     * every getDefaultInstance caller gets.
     */
    static final IncomingChat DEFAULT_INSTANCE = new IncomingChat();

    private String eventType;
    /**
     * Boxed Booleans give three states: null is not written at all, while true and false are both
     * written and read back as set.
     */
    private Boolean isChatConference;
    private Boolean isRestoredChat;
    private String chatId;
    private String initiator;
    private String message;
    private String chatName;

    /**
     * Public no-argument constructor, which Externalizable requires and newMessage calls.
     */
    public IncomingChat()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // isChatConference

    public Boolean getIsChatConference()
    {
      return isChatConference;
    }

    public void setIsChatConference(Boolean isChatConference)
    {
      this.isChatConference = isChatConference;
    }

    // isRestoredChat

    public Boolean getIsRestoredChat()
    {
      return isRestoredChat;
    }

    public void setIsRestoredChat(Boolean isRestoredChat)
    {
      this.isRestoredChat = isRestoredChat;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // initiator

    public String getInitiator()
    {
      return initiator;
    }

    public void setInitiator(String initiator)
    {
      this.initiator = initiator;
    }

    // message

    public String getMessage()
    {
      return message;
    }

    public void setMessage(String message)
    {
      this.message = message;
    }

    // chatName

    public String getChatName()
    {
      return chatName;
    }

    public void setChatName(String chatName)
    {
      this.chatName = chatName;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Reads a delimited, graph-format copy of this payload and merges it into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<IncomingChat> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public IncomingChat newMessage()
    {
      return new IncomingChat();
    }

    public Class<IncomingChat> typeClass()
    {
      return IncomingChat.class;
    }

    public String messageName()
    {
      return IncomingChat.class.getSimpleName();
    }

    public String messageFullName()
    {
      return IncomingChat.class.getName();
    }

    public boolean isInitialized(IncomingChat message)
    {
      // No field is required, so a payload with every field null still counts as complete and
      // writes as an empty message.
      return true;
    }

    /**
     * Same loop pattern as IMEvent.mergeFrom: assign each recognised field, hand others to
     * handleUnknownField and stop at 0.
     */
    public void mergeFrom(Input input, IncomingChat message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            // If field 1 occurs more than once in the input, the last value read wins.
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            // readBool returns a primitive that is autoboxed into the Boolean field, so a field
            // that was read is never null afterwards.
            message.isChatConference = input.readBool();
            break;
          case 3:
            message.isRestoredChat = input.readBool();
            break;
          case 4:
            // Fields 4 to 7 are plain strings that are stored as read.
            message.chatId = input.readString();
            break;
          case 5:
            message.initiator = input.readString();
            break;
          case 6:
            message.message = input.readString();
            break;
          case 7:
            message.chatName = input.readString();
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Each field is written only when non-null, in ascending number order, and the numbers match
     * those in mergeFrom.
     */
    public void writeTo(Output output, IncomingChat message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      // The Boolean is unboxed for writeBool; the null check before it is what prevents a
      // NullPointerException.
      if(message.isChatConference != null)
        output.writeBool(2, message.isChatConference, false);

      if(message.isRestoredChat != null)
        output.writeBool(3, message.isRestoredChat, false);

      if(message.chatId != null)
        output.writeString(4, message.chatId, false);

      if(message.initiator != null)
        output.writeString(5, message.initiator, false);

      if(message.message != null)
        output.writeString(6, message.message, false);

      if(message.chatName != null)
        output.writeString(7, message.chatName, false);
    }

    /**
     * Compares all seven fields with Objects.equals, so nulls on both sides match.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof IncomingChat))
        return false;
      IncomingChat other = (IncomingChat) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(isChatConference, other.isChatConference)
          && Objects.equals(isRestoredChat, other.isRestoredChat)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(initiator, other.initiator)
          && Objects.equals(message, other.message)
          && Objects.equals(chatName, other.chatName);
    }

    /**
     * Same scheme as the outer class: 13 XORed with the hash of each non-null field.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(isChatConference != null)
        hash ^= isChatConference.hashCode();
      if(isRestoredChat != null)
        hash ^= isRestoredChat.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      if(initiator != null)
        hash ^= initiator.hashCode();
      if(message != null)
        hash ^= message.hashCode();
      if(chatName != null)
        hash ^= chatName.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers outside 1 to 7.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "isChatConference";
        case 3: return "isRestoredChat";
        case 4: return "chatId";
        case 5: return "initiator";
        case 6: return "message";
        case 7: return "chatName";
        default: return null;
      }
    }

    /**
     * Returns 0 for names not in the map, matching the end-of-message marker.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay matched to getFieldName and the numbers in mergeFrom and writeTo.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("isChatConference", 2);
      __fieldMap.put("isRestoredChat", 3);
      __fieldMap.put("chatId", 4);
      __fieldMap.put("initiator", 5);
      __fieldMap.put("message", 6);
      __fieldMap.put("chatName", 7);
    }

  }

  /**
   * Payload for field 3 of IMEvent: an event type, a chat id and a status string, all optional.
   */
  public static final class ChatStatus implements Externalizable, Message<ChatStatus>, Schema<ChatStatus>
  {

    public static Schema<ChatStatus> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static ChatStatus getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Source-only annotation used as a namespace of string constants for status. The compiler
     * keeps it out of class files, and nothing here checks that status holds one of these values.
     */
    @Retention (value=RetentionPolicy.SOURCE)
    public @interface Type
    {
  	  public static final String SESSION_NOT_EXISTS = "SESSION_NOT_EXISTS";
  	  public static final String SESSION_ALREADY_EXISTS = "SESSION_ALREADY_EXISTS";
  	  public static final String ALREADY_PARTNER = "ALREADY_PARTNER";
  	  public static final String SESSION_NO = "SESSION_NO";
	  public static final String SESSION_YES = "SESSION_YES";
    }

    /**
     * Shared default instance, also returned as this payload's schema.
     */
    static final ChatStatus DEFAULT_INSTANCE = new ChatStatus();

    private String eventType;
    private String chatId;
    /**
     * Plain string; setStatus and mergeFrom store whatever text they are given.
     */
    private String status;

    /**
     * Public no-argument constructor for Externalizable and newMessage.
     */
    public ChatStatus()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // status

    public String getStatus()
    {
      return status == null ? null : status;
    }

    public void setStatus(String status)
    {
      this.status = status;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Java deserialization through the protostuff graph format, merging into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ChatStatus> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatStatus newMessage()
    {
      return new ChatStatus();
    }

    public Class<ChatStatus> typeClass()
    {
      return ChatStatus.class;
    }

    public String messageName()
    {
      return ChatStatus.class.getSimpleName();
    }

    public String messageFullName()
    {
      return ChatStatus.class.getName();
    }

    public boolean isInitialized(ChatStatus message)
    {
      // No field is required.
      return true;
    }

    /**
     * Reads fields 1 to 3 until the 0 marker; any other number goes to handleUnknownField.
     */
    public void mergeFrom(Input input, ChatStatus message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            message.chatId = input.readString();
            break;
          case 3:
            // If field 3 occurs more than once in the input, the last value read wins.
            message.status = String.valueOf(input.readString());
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Null fields are left out, so after a round trip they read back as null.
     */
    public void writeTo(Output output, ChatStatus message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      if(message.chatId != null)
        output.writeString(2, message.chatId, false);

      if(message.status != null)
        output.writeString(3, message.status, false);
    }

    /**
     * Equal when eventType, chatId and status all match under Objects.equals.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof ChatStatus))
        return false;
      ChatStatus other = (ChatStatus) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(status, other.status);
    }

    /**
     * 13 XORed with the hash of each non-null field.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      if(status != null)
        hash ^= status.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers other than 1 to 3.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "chatId";
        case 3: return "status";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse of getFieldName; keep the two in step.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("chatId", 2);
      __fieldMap.put("status", 3);
    }

  }

  /**
   * Payload for field 4 of IMEvent: a chat id, a partner, the partner's role and a change value,
   * all optional strings.
   */
  public static final class ChatChanged implements Externalizable, Message<ChatChanged>, Schema<ChatChanged>
  {

    public static Schema<ChatChanged> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static ChatChanged getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Constant names for the change field; being source-retained, they exist only at compile time
     * and nothing enforces them.
     */
    @Retention (value=RetentionPolicy.SOURCE)
    public @interface Type
    {
      public static final String ENTERED = "ENTERED";
      public static final String LEFT = "LEFT";
    }

    /**
     * Constant names for chatPartnerRole; the field still accepts any string.
     */
    @Retention (value=RetentionPolicy.SOURCE)
    public @interface Role
    {
      public static final String UNKNOWN = "UNKNOWN";
      public static final String OFFLINE = "OFFLINE";
      public static final String NODATA = "NODATA";
    }

    /**
     * Shared default instance, also used as the schema for field 4.
     */
    static final ChatChanged DEFAULT_INSTANCE = new ChatChanged();

    private String eventType;
    private String chatId;
    private String chatPartner;
    /**
     * Field 4 on the wire; stored as a free string.
     */
    private String chatPartnerRole;
    /**
     * Field 5 on the wire; stored as a free string.
     */
    private String change;

    /**
     * Public no-argument constructor for Externalizable and newMessage.
     */
    public ChatChanged()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // chatPartner

    public String getChatPartner()
    {
      return chatPartner;
    }

    public void setChatPartner(String chatPartner)
    {
      this.chatPartner = chatPartner;
    }

    // chatPartnerRole

    public String getChatPartnerRole()
    {
      return chatPartnerRole == null ? null : chatPartnerRole;
    }

    public void setChatPartnerRole(String chatPartnerRole)
    {
      this.chatPartnerRole = chatPartnerRole;
    }

    // change

    public String getChange()
    {
      return change == null ? null : change;
    }

    public void setChange(String change)
    {
      this.change = change;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Delimited graph-format read that merges into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ChatChanged> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public ChatChanged newMessage()
    {
      return new ChatChanged();
    }

    public Class<ChatChanged> typeClass()
    {
      return ChatChanged.class;
    }

    public String messageName()
    {
      return ChatChanged.class.getSimpleName();
    }

    public String messageFullName()
    {
      return ChatChanged.class.getName();
    }

    public boolean isInitialized(ChatChanged message)
    {
      // Every field is optional.
      return true;
    }

    /**
     * Loops over fields 1 to 5 until 0; other numbers are handed to handleUnknownField.
     */
    public void mergeFrom(Input input, ChatChanged message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            message.chatId = input.readString();
            break;
          case 3:
            message.chatPartner = input.readString();
            break;
          case 4:
            // If field 4 occurs more than once in the input, the last value read wins.
            message.chatPartnerRole = String.valueOf(input.readString());
            break;
          case 5:
            message.change = String.valueOf(input.readString());
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Writes non-null fields in number order; the numbers must match mergeFrom and __fieldMap.
     */
    public void writeTo(Output output, ChatChanged message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      if(message.chatId != null)
        output.writeString(2, message.chatId, false);

      if(message.chatPartner != null)
        output.writeString(3, message.chatPartner, false);

      if(message.chatPartnerRole != null)
        output.writeString(4, message.chatPartnerRole, false);

      if(message.change != null)
        output.writeString(5, message.change, false);
    }

    /**
     * Field-by-field comparison of all five strings.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof ChatChanged))
        return false;
      ChatChanged other = (ChatChanged) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(chatPartner, other.chatPartner)
          && Objects.equals(chatPartnerRole, other.chatPartnerRole)
          && Objects.equals(change, other.change);
    }

    /**
     * 13 XORed with each non-null field's hash.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      if(chatPartner != null)
        hash ^= chatPartner.hashCode();
      if(chatPartnerRole != null)
        hash ^= chatPartnerRole.hashCode();
      if(change != null)
        hash ^= change.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers other than 1 to 5.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "chatId";
        case 3: return "chatPartner";
        case 4: return "chatPartnerRole";
        case 5: return "change";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Must match getFieldName entry for entry.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("chatId", 2);
      __fieldMap.put("chatPartner", 3);
      __fieldMap.put("chatPartnerRole", 4);
      __fieldMap.put("change", 5);
    }

  }

  /**
   * Payload for field 5 of IMEvent: three strings plus a nested IndicateTyping message under field
   * 4.
   */
  public static final class Typing implements Externalizable, Message<Typing>, Schema<Typing>
  {

    /**
     * Shared schema for this payload.
     */
    public static Schema<Typing> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static Typing getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared default instance, also the schema.
     */
    static final Typing DEFAULT_INSTANCE = new Typing();

    private String eventType;
    private String chatId;
    private String chatPartner;
    /**
     * Nested message, read and written with IndicateTyping.getSchema() rather than as a scalar.
     */
    private IndicateTyping indicateTyping;

    /**
     * Public no-argument constructor for Externalizable and newMessage.
     */
    public Typing()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // chatPartner

    public String getChatPartner()
    {
      return chatPartner;
    }

    public void setChatPartner(String chatPartner)
    {
      this.chatPartner = chatPartner;
    }

    // indicateTyping

    public IndicateTyping getIndicateTyping()
    {
      return indicateTyping;
    }

    public void setIndicateTyping(IndicateTyping indicateTyping)
    {
      this.indicateTyping = indicateTyping;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Delimited graph-format read into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<Typing> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public Typing newMessage()
    {
      return new Typing();
    }

    public Class<Typing> typeClass()
    {
      return Typing.class;
    }

    public String messageName()
    {
      return Typing.class.getSimpleName();
    }

    public String messageFullName()
    {
      return Typing.class.getName();
    }

    public boolean isInitialized(Typing message)
    {
      // No field is required.
      return true;
    }

    /**
     * Same merge loop as the other payloads; field 4 is merged as an object, not overwritten.
     */
    public void mergeFrom(Input input, Typing message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            message.chatId = input.readString();
            break;
          case 3:
            message.chatPartner = input.readString();
            break;
          case 4:
            // Passing the current value lets a repeated field 4 in the input merge into the
            // existing nested object instead of replacing it.
            message.indicateTyping = input.mergeObject(message.indicateTyping, IndicateTyping.getSchema());
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Scalar fields are written first, then the nested object when present.
     */
    public void writeTo(Output output, Typing message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      if(message.chatId != null)
        output.writeString(2, message.chatId, false);

      if(message.chatPartner != null)
        output.writeString(3, message.chatPartner, false);

      // Written as a nested message; false means the field is not repeated.
      if(message.indicateTyping != null)
       output.writeObject(4, message.indicateTyping, IndicateTyping.getSchema(), false);

    }

    /**
     * The nested indicateTyping is compared with its own equals.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof Typing))
        return false;
      Typing other = (Typing) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(chatPartner, other.chatPartner)
          && Objects.equals(indicateTyping, other.indicateTyping);
    }

    /**
     * XORs in indicateTyping's own hash when it is present.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      if(chatPartner != null)
        hash ^= chatPartner.hashCode();
      if(indicateTyping != null)
        hash ^= indicateTyping.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers outside 1 to 4.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "chatId";
        case 3: return "chatPartner";
        case 4: return "indicateTyping";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse table for the four fields; keep it matched to getFieldName.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("chatId", 2);
      __fieldMap.put("chatPartner", 3);
      __fieldMap.put("indicateTyping", 4);
    }

  }

  /**
   * Payload for field 6 of IMEvent: chat id, sender, message text and an optional participant
   * count.
   */
  public static final class NewMessage implements Externalizable, Message<NewMessage>, Schema<NewMessage>
  {

    /**
     * Shared schema for this payload.
     */
    public static Schema<NewMessage> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static NewMessage getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared default instance, also the schema.
     */
    static final NewMessage DEFAULT_INSTANCE = new NewMessage();

    private String eventType;
    private String chatId;
    private String sender;
    private String message;
    /**
     * Boxed so that absent can be told apart from 0; only a non-null value is written.
     */
    private Integer currentCountOfParticipants;

    /**
     * Public no-argument constructor for Externalizable and newMessage.
     */
    public NewMessage()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // sender

    public String getSender()
    {
      return sender;
    }

    public void setSender(String sender)
    {
      this.sender = sender;
    }

    // message

    public String getMessage()
    {
      return message;
    }

    public void setMessage(String message)
    {
      this.message = message;
    }

    // currentCountOfParticipants

    public Integer getCurrentCountOfParticipants()
    {
      return currentCountOfParticipants;
    }

    public void setCurrentCountOfParticipants(Integer currentCountOfParticipants)
    {
      this.currentCountOfParticipants = currentCountOfParticipants;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Delimited graph-format read into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<NewMessage> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public NewMessage newMessage()
    {
      return new NewMessage();
    }

    public Class<NewMessage> typeClass()
    {
      return NewMessage.class;
    }

    public String messageName()
    {
      return NewMessage.class.getSimpleName();
    }

    public String messageFullName()
    {
      return NewMessage.class.getName();
    }

    public boolean isInitialized(NewMessage message)
    {
      // No field is required.
      return true;
    }

    /**
     * Reads fields 1 to 5 until the 0 marker; unknown numbers go to handleUnknownField.
     */
    public void mergeFrom(Input input, NewMessage message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            message.chatId = input.readString();
            break;
          case 3:
            message.sender = input.readString();
            break;
          case 4:
            message.message = input.readString();
            break;
          case 5:
            // readInt32 returns an int that is autoboxed, so a count that was read is never null,
            // even when it is 0.
            message.currentCountOfParticipants = input.readInt32();
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Writes the non-null fields in ascending number order.
     */
    public void writeTo(Output output, NewMessage message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      if(message.chatId != null)
        output.writeString(2, message.chatId, false);

      if(message.sender != null)
        output.writeString(3, message.sender, false);

      if(message.message != null)
        output.writeString(4, message.message, false);

      // Written as a protobuf int32 varint. A negative count is still written, and on the wire it
      // takes ten bytes rather than one.
      if(message.currentCountOfParticipants != null)
        output.writeInt32(5, message.currentCountOfParticipants, false);
    }

    /**
     * Compares all five fields with Objects.equals; the Integer count compares by value.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof NewMessage))
        return false;
      NewMessage other = (NewMessage) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(sender, other.sender)
          && Objects.equals(message, other.message)
          && Objects.equals(currentCountOfParticipants, other.currentCountOfParticipants);
    }

    /**
     * For a count of 5, Integer.hashCode is 5, so a message holding only that field hashes to 13 ^
     * 5 = 8.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      if(sender != null)
        hash ^= sender.hashCode();
      if(message != null)
        hash ^= message.hashCode();
      if(currentCountOfParticipants != null)
        hash ^= currentCountOfParticipants.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers outside 1 to 5.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "chatId";
        case 3: return "sender";
        case 4: return "message";
        case 5: return "currentCountOfParticipants";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse of getFieldName for the five fields.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("chatId", 2);
      __fieldMap.put("sender", 3);
      __fieldMap.put("message", 4);
      __fieldMap.put("currentCountOfParticipants", 5);
    }

  }

  /**
   * Payload for field 8 of IMEvent: an event type, a chat id and a status string, all optional.
   */
  public static final class ConnectionStatus implements Externalizable, Message<ConnectionStatus>, Schema<ConnectionStatus>
  {

    public static Schema<ConnectionStatus> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static ConnectionStatus getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Source-only constants for status; nothing in the class checks status against them.
     */
    @Retention (value=RetentionPolicy.SOURCE)
    public @interface Type
    {
	  public static final String CON = "CON";
	  public static final String NOCON = "NOCON";
	  public static final String NOLOGIN = "NOLOGIN";
    }

    /**
     * Shared default instance, also the schema.
     */
    static final ConnectionStatus DEFAULT_INSTANCE = new ConnectionStatus();

    private String eventType;
    private String chatId;
    private String status;

    /**
     * Public no-argument constructor for Externalizable and newMessage.
     */
    public ConnectionStatus()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // status

    public String getStatus()
    {
      return status == null ? null : status;
    }

    public void setStatus(String status)
    {
      this.status = status;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Delimited graph-format read into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ConnectionStatus> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public ConnectionStatus newMessage()
    {
      return new ConnectionStatus();
    }

    public Class<ConnectionStatus> typeClass()
    {
      return ConnectionStatus.class;
    }

    public String messageName()
    {
      return ConnectionStatus.class.getSimpleName();
    }

    public String messageFullName()
    {
      return ConnectionStatus.class.getName();
    }

    public boolean isInitialized(ConnectionStatus message)
    {
      // No field is required.
      return true;
    }

    /**
     * Reads fields 1 to 3 until the 0 marker.
     */
    public void mergeFrom(Input input, ConnectionStatus message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            message.chatId = input.readString();
            break;
          case 3:
            message.status = String.valueOf(input.readString());
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Writes only the non-null fields.
     */
    public void writeTo(Output output, ConnectionStatus message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      if(message.chatId != null)
        output.writeString(2, message.chatId, false);

      if(message.status != null)
        output.writeString(3, message.status, false);
    }

    /**
     * Equal when all three strings match under Objects.equals.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof ConnectionStatus))
        return false;
      ConnectionStatus other = (ConnectionStatus) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(status, other.status);
    }

    /**
     * 13 XORed with the hash of each non-null field.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      if(status != null)
        hash ^= status.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers other than 1 to 3.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "chatId";
        case 3: return "status";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Must stay matched to getFieldName.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("chatId", 2);
      __fieldMap.put("status", 3);
    }

  }

  /**
   * Payload for field 9 of IMEvent. It is the only class here with a repeated field: participants,
   * which is written once per list element under number 4.
   */
  public static final class SynchronizeClients implements Externalizable, Message<SynchronizeClients>, Schema<SynchronizeClients>
  {

    public static Schema<SynchronizeClients> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static SynchronizeClients getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Source-only constant names for the type field; type remains a free string.
     */
    @Retention (value=RetentionPolicy.SOURCE)
    public @interface Type
    {
	  public static final String SEND_MSG = "SEND_MSG";
	  public static final String LEAVE_CHAT = "LEAVE_CHAT";
	  public static final String RESET_UNREAD_MSG_COUNTER = "RESET_UNREAD_MSG_COUNTER";
	  public static final String CREATE_CHAT = "CREATE_CHAT";
	  public static final String LEAVE_ALL_OPEN_CHATS = "LEAVE_ALL_OPEN_CHATS";
    }

    /**
     * Shared default instance, also the schema.
     */
    static final SynchronizeClients DEFAULT_INSTANCE = new SynchronizeClients();

    private String eventType;
    /**
     * Field 2, separate from eventType (field 1); both are free strings.
     */
    private String type;
    private String chatId;
    /**
     * Repeated field 4; stays null until set or until the first participant is read.
     */
    private List<String> participants;
    private String chatName;
    private String messageId;
    private String message;
    private String groupChatId;
    private String participantId;

    /**
     * Public no-argument constructor for Externalizable and newMessage.
     */
    public SynchronizeClients()
    {
      
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // type

    public String getType()
    {
      return type == null ? null : type;
    }

    public void setType(String type)
    {
      this.type = type;
    }

    // chatId

    public String getChatId()
    {
      return chatId;
    }

    public void setChatId(String chatId)
    {
      this.chatId = chatId;
    }

    // participants

    public List<String> getParticipantsList()
    {
      // Returns the stored list itself, not a copy, so changing it changes this message and its
      // equals and hashCode.
      return participants;
    }

    public void setParticipantsList(List<String> participants)
    {
      // Keeps the caller's list reference; later changes the caller makes to that list are written
      // by writeTo.
      this.participants = participants;
    }

    // chatName

    public String getChatName()
    {
      return chatName;
    }

    public void setChatName(String chatName)
    {
      this.chatName = chatName;
    }

    // messageId

    public String getMessageId()
    {
      return messageId;
    }

    public void setMessageId(String messageId)
    {
      this.messageId = messageId;
    }

    // message

    public String getMessage()
    {
      return message;
    }

    public void setMessage(String message)
    {
      this.message = message;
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

    // participantId

    public String getParticipantId()
    {
      return participantId;
    }

    public void setParticipantId(String participantId)
    {
      this.participantId = participantId;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Delimited graph-format read into this instance; the participants read are appended to any
      // list already present.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<SynchronizeClients> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public SynchronizeClients newMessage()
    {
      return new SynchronizeClients();
    }

    public Class<SynchronizeClients> typeClass()
    {
      return SynchronizeClients.class;
    }

    public String messageName()
    {
      return SynchronizeClients.class.getSimpleName();
    }

    public String messageFullName()
    {
      return SynchronizeClients.class.getName();
    }

    public boolean isInitialized(SynchronizeClients message)
    {
      // No field is required.
      return true;
    }

    /**
     * Merge loop over fields 1 to 9; field 4 appends instead of overwriting.
     */
    public void mergeFrom(Input input, SynchronizeClients message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            // If field 2 occurs more than once in the input, the last value read wins.
            message.type = String.valueOf(input.readString());
            break;
          case 3:
            message.chatId = input.readString();
            break;
          case 4:
            // The list is created lazily on the first participant, so a message with no
            // participants reads back with a null list, not an empty one.
            if(message.participants == null)
              message.participants = new ArrayList<String>();
            // Each occurrence of field 4 adds one element, in wire order; merging into a message
            // that already has a list appends to it.
            message.participants.add(input.readString());
            break;
          case 5:
            message.chatName = input.readString();
            break;
          case 6:
            message.messageId = input.readString();
            break;
          case 7:
            message.message = input.readString();
            break;
          case 8:
            message.groupChatId = input.readString();
            break;
          case 9:
            message.participantId = input.readString();
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Writes the non-null fields in ascending number order, with participants expanded into one
     * entry per element.
     */
    public void writeTo(Output output, SynchronizeClients message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      if(message.type != null)
        output.writeString(2, message.type, false);

      if(message.chatId != null)
        output.writeString(3, message.chatId, false);

      // A null list writes nothing, and so does an empty one; both read back as null.
      if(message.participants != null)
      {
        for(String participants : message.participants)
        {
          // Null elements are skipped, so ["a", null, "b"] is written as two entries and reads
          // back as ["a", "b"].
          if(participants != null)
            output.writeString(4, participants, true);
        }
      }

      if(message.chatName != null)
        output.writeString(5, message.chatName, false);

      if(message.messageId != null)
        output.writeString(6, message.messageId, false);

      if(message.message != null)
        output.writeString(7, message.message, false);

      if(message.groupChatId != null)
        output.writeString(8, message.groupChatId, false);

      if(message.participantId != null)
        output.writeString(9, message.participantId, false);
    }

    /**
     * The participants lists are compared with List.equals, which depends on element order.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof SynchronizeClients))
        return false;
      SynchronizeClients other = (SynchronizeClients) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(type, other.type)
          && Objects.equals(chatId, other.chatId)
          && Objects.equals(participants, other.participants)
          && Objects.equals(chatName, other.chatName)
          && Objects.equals(messageId, other.messageId)
          && Objects.equals(message, other.message)
          && Objects.equals(groupChatId, other.groupChatId)
          && Objects.equals(participantId, other.participantId);
    }

    /**
     * 13 XORed with the hash of each non-null field, the list's own hash included.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(type != null)
        hash ^= type.hashCode();
      if(chatId != null)
        hash ^= chatId.hashCode();
      // List.hashCode depends on element order, so the same names in a different order usually
      // hash differently.
      if(participants != null)
        hash ^= participants.hashCode();
      if(chatName != null)
        hash ^= chatName.hashCode();
      if(messageId != null)
        hash ^= messageId.hashCode();
      if(message != null)
        hash ^= message.hashCode();
      if(groupChatId != null)
        hash ^= groupChatId.hashCode();
      if(participantId != null)
        hash ^= participantId.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers outside 1 to 9.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "type";
        case 3: return "chatId";
        case 4: return "participants";
        case 5: return "chatName";
        case 6: return "messageId";
        case 7: return "message";
        case 8: return "groupChatId";
        case 9: return "participantId";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse table for the nine fields; "participants" maps to the repeated field 4.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("type", 2);
      __fieldMap.put("chatId", 3);
      __fieldMap.put("participants", 4);
      __fieldMap.put("chatName", 5);
      __fieldMap.put("messageId", 6);
      __fieldMap.put("message", 7);
      __fieldMap.put("groupChatId", 8);
      __fieldMap.put("participantId", 9);
    }

  }

  /**
   * Payload for field 10 of IMEvent. isPresenceServiceAvailable is required: isInitialized checks
   * it and writeTo throws when it is null.
   */
  public static final class PresenceServiceAvailable implements Externalizable, Message<PresenceServiceAvailable>, Schema<PresenceServiceAvailable>
  {

    public static Schema<PresenceServiceAvailable> getSchema()
    {
      return DEFAULT_INSTANCE;
    }

    public static PresenceServiceAvailable getDefaultInstance()
    {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared default instance, also the schema. Its required flag is null, so it does not count as
     * initialized.
     */
    static final PresenceServiceAvailable DEFAULT_INSTANCE = new PresenceServiceAvailable();

    private String eventType;
    private Boolean isPresenceServiceAvailable;

    /**
     * Public no-argument constructor for Externalizable and newMessage; leaves the required flag
     * null.
     */
    public PresenceServiceAvailable()
    {
      
    }

    /**
     * Sets the required flag so that the payload can be written; eventType stays null.
     */
    public PresenceServiceAvailable(Boolean isPresenceServiceAvailable)
    {
      this.isPresenceServiceAvailable = isPresenceServiceAvailable;
    }

    // getters and setters

    // eventType

    public String getEventType()
    {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType)
    {
      this.eventType = eventType;
    }

    // isPresenceServiceAvailable

    public Boolean getIsPresenceServiceAvailable()
    {
      return isPresenceServiceAvailable;
    }

    public void setIsPresenceServiceAvailable(Boolean isPresenceServiceAvailable)
    {
      this.isPresenceServiceAvailable = isPresenceServiceAvailable;
    }

    // java serialization

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
      // Delimited graph-format read into this instance.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<PresenceServiceAvailable> cachedSchema()
    {
      return DEFAULT_INSTANCE;
    }

    // schema methods

    public PresenceServiceAvailable newMessage()
    {
      return new PresenceServiceAvailable();
    }

    public Class<PresenceServiceAvailable> typeClass()
    {
      return PresenceServiceAvailable.class;
    }

    public String messageName()
    {
      return PresenceServiceAvailable.class.getSimpleName();
    }

    public String messageFullName()
    {
      return PresenceServiceAvailable.class.getName();
    }

    public boolean isInitialized(PresenceServiceAvailable message)
    {
      // Only the flag is checked; eventType may be null.
      return message.isPresenceServiceAvailable != null;
    }

    /**
     * Reads fields 1 and 2 until the 0 marker; other numbers go to handleUnknownField.
     */
    public void mergeFrom(Input input, PresenceServiceAvailable message) throws IOException
    {
      for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
      {
        switch(number)
        {
          case 0:
            return;
          case 1:
            message.eventType = String.valueOf(input.readString());
            break;
          case 2:
            // The read value is autoboxed, so after reading field 2 the message counts as
            // initialized.
            message.isPresenceServiceAvailable = input.readBool();
            break;
          default:
            input.handleUnknownField(number, this);
        }   
      }
    }

    /**
     * Field 1 is written before the required check, so when the check fails eventType may already
     * be in the output.
     */
    public void writeTo(Output output, PresenceServiceAvailable message) throws IOException
    {
      if(message.eventType != null)
        output.writeString(1, message.eventType, false);

      // A null flag throws UninitializedMessageException instead of skipping the field as the
      // optional fields elsewhere do.
      if(message.isPresenceServiceAvailable == null)
        throw new UninitializedMessageException(message);
      output.writeBool(2, message.isPresenceServiceAvailable, false);
    }

    /**
     * Equal when eventType and the flag both match under Objects.equals.
     */
    public boolean equals(Object obj)
    {
      if(this == obj)
        return true;
      if(!(obj instanceof PresenceServiceAvailable))
        return false;
      PresenceServiceAvailable other = (PresenceServiceAvailable) obj;
      return Objects.equals(eventType, other.eventType)
          && Objects.equals(isPresenceServiceAvailable, other.isPresenceServiceAvailable);
    }

    /**
     * 13 XORed with each non-null field's hash.
     */
    public int hashCode()
    {
      int hash = 13;
      if(eventType != null)
        hash ^= eventType.hashCode();
      if(isPresenceServiceAvailable != null)
        hash ^= isPresenceServiceAvailable.hashCode();
      return hash;
    }

    /**
     * Returns null for numbers other than 1 and 2.
     */
    public String getFieldName(int number)
    {
      switch(number)
      {
        case 1: return "eventType";
        case 2: return "isPresenceServiceAvailable";
        default: return null;
      }
    }

    /**
     * Returns 0 when the name is unknown.
     */
    public int getFieldNumber(String name)
    {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Reverse of getFieldName for the two fields.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("isPresenceServiceAvailable", 2);
    }

  }

  /**
   * Source-only namespace of names for the outer type field, one for each payload kind plus ERROR.
   * Constructors and setters do not check type against them.
   */
  @Retention (value=RetentionPolicy.SOURCE)
  public @interface EventType
  {
    public static final String INCOMING_CHAT = "INCOMING_CHAT";
    public static final String CHAT_STATUS = "CHAT_STATUS";
    public static final String CHAT_CHANGED = "CHAT_CHANGED";
    public static final String TYPING = "TYPING";
    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    public static final String ERROR = "ERROR";
    public static final String CONNECTION_STATUS = "CONNECTION_STATUS";
    public static final String SYNCHRONIZE_CLIENTS = "SYNCHRONIZE_CLIENTS";
    public static final String PRESENCE_SERVICE_AVAILABLE = "PRESENCE_SERVICE_AVAILABLE";
  }


}
