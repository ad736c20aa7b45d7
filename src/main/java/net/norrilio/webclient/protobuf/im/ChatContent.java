/*
 * Holds one chat entry of three optional values and acts as its own protostuff schema: a Long date
 * under tag 1, and two strings, userId and message, under tags 2 and 3. writeTo encodes the
 * non-null fields in tag order, with the date as a signed 64-bit integer. mergeFrom reads tags
 * until 0 and overwrites each field it meets. A null field is simply absent on the wire and comes
 * back null. equals and hashCode cover all three fields, and null matches only null.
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

public final class ChatContent implements Externalizable, Message<ChatContent>, Schema<ChatContent> {

   /**
    * Shared schema instance from getSchema and cachedSchema; the codec works on the message
    * argument, so this object's fields do not affect encoding.
    */
   static final ChatContent DEFAULT_INSTANCE = new ChatContent();
   /**
    * Boxed so that null can mean unset, in which case writeTo leaves tag 1 out.
    */
   private Long date;
   private String userId;
   private String message;

   public static Schema<ChatContent> getSchema() {
      return DEFAULT_INSTANCE;
   }

   public static ChatContent getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public Long getDate() {
      return this.date;
   }

   public void setDate(Long date) {
      this.date = date;
   }

   public String getUserId() {
      return this.userId;
   }

   public void setUserId(String userId) {
      this.userId = userId;
   }

   public String getMessage() {
      return this.message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   /**
    * Name-to-tag map behind getFieldNumber; keep it in step with getFieldName and the mergeFrom
    * cases.
    */
   private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<>();
   static {
      __fieldMap.put("date", 1);
      __fieldMap.put("userId", 2);
      __fieldMap.put("message", 3);
    }

   // Java serialization

   @Override
   public void readExternal(ObjectInput in) throws IOException {
      // Merges a length-delimited graph-format payload into this object; fields the payload lacks
      // keep their values.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
   }

   @Override
   public Schema<ChatContent> cachedSchema() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public ChatContent newMessage() {
      return new ChatContent();
   }

   @Override
   public Class<ChatContent> typeClass() {
      return ChatContent.class;
   }

   @Override
   public String messageName() {
      return ChatContent.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return ChatContent.class.getName();
   }

   @Override
   public boolean isInitialized(ChatContent message) {
      // No field is required, so every ChatContent counts as complete.
      return true;
   }

   @Override
   public void mergeFrom(Input input, ChatContent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
            case 0:
               return;
            case 1:
               // readInt64 yields a primitive long that is boxed into the Long field; a later tag
               // 1 overwrites an earlier one.
               message.date = input.readInt64();
               break;
            case 2:
               message.userId = input.readString();
               break;
            case 3:
               // Assigns the field named message on the target object, not the method's parameter.
               message.message = input.readString();
               break;
            default:
                  input.handleUnknownField(number, this);
            }
      }
   }


   @Override
   public void writeTo(Output output, ChatContent message) throws IOException {
      // writeInt64 receives the unboxed value; the false argument marks a non-repeated field.
      if (message.date != null)
         output.writeInt64(1, message.date, false);

      if (message.userId != null)
         output.writeString(2, message.userId, false);

      if (message.message != null)
         output.writeString(3, message.message, false);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null || !(obj instanceof ChatContent)) {
         return false;
      }

      ChatContent other = (ChatContent) obj;
      // Each pair of fields must be equal or both null for the objects to be equal.
      return ((this.date != null && other.date != null) ? this.date.equals(other.date) : !(this.date == null ^ other.date == null))
         && ((this.userId != null && other.userId != null) ? this.userId.equals(other.userId) : !(this.userId == null ^ other.userId == null))
         && ((this.message != null && other.message != null) ? this.message.equals(other.message) : !(this.message == null ^ other.message == null));
   }

   @Override
   public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field. With only date set to 5L,
      // Long.hashCode gives 5, so the result is 13 ^ 5 = 8.
      int ret = 13;
      if (this.date != null)
         ret ^= this.date.hashCode();
      if (this.userId != null)
         ret ^= this.userId.hashCode();
      if (this.message != null)
         ret ^= this.message.hashCode();
      return ret;
   }

   @Override
   public String getFieldName(int number) {
      // Reverse of getFieldNumber; numbers other than 1 to 3 give null.
      switch (number) {
         case 1:
            return "date";
         case 2:
            return "userId";
         case 3:
            return "message";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      // Unknown names map to 0, which mergeFrom reads as end of message, so 0 never names a field.
      return number == null ? 0 : number.intValue();
   }
}
