/*
 * Carries a list of participant strings under repeated tag 1 and an optional chat name under tag
 * 2, and acts as its own protostuff schema. writeTo emits one tag-1 entry per non-null list
 * element, followed by the chat name. mergeFrom appends each tag-1 string to the list and creates
 * the list on first use. Empty and null lists both write nothing, and null elements are dropped,
 * so a decoded message can differ from the one encoded. For example, an empty list reads back as
 * null, and ["a", null, "b"] reads back as ["a", "b"].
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

public final class AddParticipants implements Externalizable, Message<AddParticipants>, Schema<AddParticipants> {

   static final AddParticipants DEFAULT_INSTANCE = new AddParticipants();
   /**
    * Stays null until a participant is set or decoded; mergeFrom adds to whatever list is held
    * here.
    */
   private List<String> participants;
   private String chatName;

   public static Schema<AddParticipants> getSchema() {
      return DEFAULT_INSTANCE;
   }

   public static AddParticipants getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public List<String> getParticipantsList() {
      return this.participants;
   }

   /**
    * Stores the caller's list itself, so later changes through either reference are seen by both.
    * mergeFrom may add to it, and a list that rejects add would make that fail.
    */
   public void setParticipantsList(List<String> participants) {
      this.participants = participants;
   }

   public String getChatName() {
      return this.chatName;
   }

   public void setChatName(String chatName) {
      this.chatName = chatName;
   }

   private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<>();
   static {
      __fieldMap.put("participants", 1);
      __fieldMap.put("chatName", 2);
    }

   // Java serialization

   @Override
   public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
   }

   @Override
   public Schema<AddParticipants> cachedSchema() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public AddParticipants newMessage() {
      return new AddParticipants();
   }

   @Override
   public Class<AddParticipants> typeClass() {
      return AddParticipants.class;
   }

   @Override
   public String messageName() {
      return AddParticipants.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return AddParticipants.class.getName();
   }

   @Override
   public boolean isInitialized(AddParticipants message) {
      return true;
   }

   @Override
   public void mergeFrom(Input input, AddParticipants message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
            case 0:
               return;
            case 1:
               // Lazy creation keeps a message with no tag-1 entries at null. Each occurrence
               // appends, so merging the same payload twice doubles the list.
               if (message.participants == null) message.participants = new ArrayList<>();
               message.participants.add(input.readString());
               break;
            case 2:
               // A repeated tag 2 replaces the earlier name.
               message.chatName = input.readString();
               break;
            // Tags other than 1 and 2 go to handleUnknownField instead of failing the read.
            default:
                  input.handleUnknownField(number, this);
            }
      }
   }


   @Override
   public void writeTo(Output output, AddParticipants message) throws IOException {
      if (message.participants != null) {
           for (String participant : message.participants) {
                // true marks this as a repeated field. Null elements are skipped, so they are lost
                // on a round trip.
                if (participant != null) output.writeString(1, participant, true);
           }
        }

      if (message.chatName != null)
         output.writeString(2, message.chatName, false);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null || !(obj instanceof AddParticipants)) {
         return false;
      }

      AddParticipants other = (AddParticipants) obj;
      // List equality compares elements in order. A null list equals only a null list, so an empty
      // list and null are unequal.
      return ((this.participants != null && other.participants != null) ? this.participants.equals(other.participants) : !(this.participants == null ^ other.participants == null))
         && ((this.chatName != null && other.chatName != null) ? this.chatName.equals(other.chatName) : !(this.chatName == null ^ other.chatName == null));
   }

   @Override
   public int hashCode() {
      // Starts at 13 and XORs in the list hash and the chat-name hash when present; both null
      // gives 13.
      int ret = 13;
      if (this.participants != null)
         ret ^= this.participants.hashCode();
      if (this.chatName != null)
         ret ^= this.chatName.hashCode();
      return ret;
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "participants";
         case 2:
            return "chatName";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      // Unknown names give 0, which is never a real tag.
      return number == null ? 0 : number.intValue();
   }
}
