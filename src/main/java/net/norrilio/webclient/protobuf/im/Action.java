/*
 * Wraps five optional nested messages under tags 1 to 5 and acts as its own protostuff schema,
 * handing each nested value to that type's getSchema. writeTo walks the fields in tag order and
 * writes each non-null one as an embedded object. mergeFrom reads tags until 0 and merges each
 * embedded object into whatever value the field already holds. Nothing in the class limits how
 * many of the five fields are set at once, so every set field is encoded. equals and hashCode
 * cover all five fields and rely on the nested types' own equals and hashCode.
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

public final class Action implements Externalizable, Message<Action>, Schema<Action> {

   /**
    * Shared instance returned by getSchema and cachedSchema; the codec methods read and write the
    * message argument, not this object's fields.
    */
   static final Action DEFAULT_INSTANCE = new Action();
   private CreateChat createChat;
   private IndicateTyping indicateTyping;
   private SendMessage sendMessage;
   private AddParticipants addParticipants;
   private ResetUnreadMessageCounter resetUnreadMsgCounter;

   public static Schema<Action> getSchema() {
      return DEFAULT_INSTANCE;
   }

   public static Action getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public CreateChat getCreateChat() {
      return this.createChat;
   }

   public void setCreateChat(CreateChat createChat) {
      this.createChat = createChat;
   }

   public IndicateTyping getIndicateTyping() {
      return this.indicateTyping;
   }

   public void setIndicateTyping(IndicateTyping indicateTyping) {
      this.indicateTyping = indicateTyping;
   }

   public SendMessage getSendMessage() {
      return this.sendMessage;
   }

   public void setSendMessage(SendMessage sendMessage) {
      this.sendMessage = sendMessage;
   }

   public AddParticipants getAddParticipants() {
      return this.addParticipants;
   }

   public void setAddParticipants(AddParticipants addParticipants) {
      this.addParticipants = addParticipants;
   }

   public ResetUnreadMessageCounter getResetUnreadMsgCounter() {
      return this.resetUnreadMsgCounter;
   }

   public void setResetUnreadMsgCounter(ResetUnreadMessageCounter resetUnreadMsgCounter) {
      this.resetUnreadMsgCounter = resetUnreadMsgCounter;
   }

   /**
    * Name-to-tag lookup for getFieldNumber; its entries must match the tags in mergeFrom, writeTo
    * and getFieldName.
    */
   private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<>();
   static {
      __fieldMap.put("createChat", 1);
      __fieldMap.put("indicateTyping", 2);
      __fieldMap.put("sendMessage", 3);
      __fieldMap.put("addParticipants", 4);
      __fieldMap.put("resetUnreadMsgCounter", 5);
    }

   // Java serialization

   @Override
   public void readExternal(ObjectInput in) throws IOException {
      // Merges a length-delimited graph-format payload into this instance and keeps any fields the
      // payload omits.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException {
      // Writes this instance length-delimited in graph form, so readExternal can tell where the
      // message ends.
      GraphIOUtil.writeDelimitedTo(out, this, this);
   }

   @Override
   public Schema<Action> cachedSchema() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public Action newMessage() {
      return new Action();
   }

   @Override
   public Class<Action> typeClass() {
      return Action.class;
   }

   @Override
   public String messageName() {
      return Action.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return Action.class.getName();
   }

   @Override
   public boolean isInitialized(Action message) {
      // No field is required, so an Action with all five fields null is still complete.
      return true;
   }

   @Override
   public void mergeFrom(Input input, Action message) throws IOException {
      // The loop ends only through case 0, which readFieldNumber returns at the end of the
      // message.
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
            case 0:
               return;
            case 1:
               // Passing the field's current value to mergeObject lets a repeated tag 1 merge into
               // the object already held instead of replacing it. The other four cases follow the
               // same pattern with their own schemas.
               message.createChat = input.mergeObject(message.createChat, CreateChat.getSchema());
               break;

            case 2:
               message.indicateTyping = input.mergeObject(message.indicateTyping, IndicateTyping.getSchema());
               break;

            case 3:
               message.sendMessage = input.mergeObject(message.sendMessage, SendMessage.getSchema());
               break;

            case 4:
               message.addParticipants = input.mergeObject(message.addParticipants, AddParticipants.getSchema());
               break;

            case 5:
               message.resetUnreadMsgCounter = input.mergeObject(message.resetUnreadMsgCounter, ResetUnreadMessageCounter.getSchema());
               break;

            // Unrecognized tags go to handleUnknownField rather than aborting the read.
            default:
                  input.handleUnknownField(number, this);
            }
      }
   }


   @Override
   public void writeTo(Output output, Action message) throws IOException {
      // The false argument marks a single, non-repeated field. A null field is omitted, so reading
      // it back leaves it null.
      if (message.createChat != null)
         output.writeObject(1, message.createChat, CreateChat.getSchema(), false);


      if (message.indicateTyping != null)
         output.writeObject(2, message.indicateTyping, IndicateTyping.getSchema(), false);


      if (message.sendMessage != null)
         output.writeObject(3, message.sendMessage, SendMessage.getSchema(), false);


      if (message.addParticipants != null)
         output.writeObject(4, message.addParticipants, AddParticipants.getSchema(), false);


      if (message.resetUnreadMsgCounter != null)
         output.writeObject(5, message.resetUnreadMsgCounter, ResetUnreadMessageCounter.getSchema(), false);

   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null || !(obj instanceof Action)) {
         return false;
      }

      Action other = (Action) obj;
      // Two fields match when both are null, or when both are non-null and equal; all five must
      // match.
      return ((this.createChat != null && other.createChat != null) ? this.createChat.equals(other.createChat) : !(this.createChat == null ^ other.createChat == null))
         && ((this.indicateTyping != null && other.indicateTyping != null) ? this.indicateTyping.equals(other.indicateTyping) : !(this.indicateTyping == null ^ other.indicateTyping == null))
         && ((this.sendMessage != null && other.sendMessage != null) ? this.sendMessage.equals(other.sendMessage) : !(this.sendMessage == null ^ other.sendMessage == null))
         && ((this.addParticipants != null && other.addParticipants != null) ? this.addParticipants.equals(other.addParticipants) : !(this.addParticipants == null ^ other.addParticipants == null))
         && ((this.resetUnreadMsgCounter != null && other.resetUnreadMsgCounter != null) ? this.resetUnreadMsgCounter.equals(other.resetUnreadMsgCounter) : !(this.resetUnreadMsgCounter == null ^ other.resetUnreadMsgCounter == null));
   }

   @Override
   public int hashCode() {
      // XORs 13 with the hash of each non-null field; with every field null the result is 13, the
      // same as the default instance.
      int ret = 13;
      if (this.createChat != null)
         ret ^= this.createChat.hashCode();
      if (this.indicateTyping != null)
         ret ^= this.indicateTyping.hashCode();
      if (this.sendMessage != null)
         ret ^= this.sendMessage.hashCode();
      if (this.addParticipants != null)
         ret ^= this.addParticipants.hashCode();
      if (this.resetUnreadMsgCounter != null)
         ret ^= this.resetUnreadMsgCounter.hashCode();
      return ret;
   }

   @Override
   public String getFieldName(int number) {
      // Inverse of getFieldNumber; any number outside 1 to 5 yields null.
      switch (number) {
         case 1:
            return "createChat";
         case 2:
            return "indicateTyping";
         case 3:
            return "sendMessage";
         case 4:
            return "addParticipants";
         case 5:
            return "resetUnreadMsgCounter";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      // Names not in the map give 0, which is never a valid tag.
      return number == null ? 0 : number.intValue();
   }
}
