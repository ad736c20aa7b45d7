/*
 * Holds two optional strings, a version under tag 1 and a build time under tag 2, and acts as its
 * own protostuff schema, so one class defines both the data and how it is encoded. The shared
 * DEFAULT_INSTANCE is what getSchema and cachedSchema hand out. The codec methods always work on
 * the message passed in, not on that instance. writeTo emits tag 1 then tag 2 and skips nulls, and
 * mergeFrom reads tags until the end marker 0. Java serialization reuses the same codec through
 * readExternal and writeExternal.
 */
package net.norrilio.webclient.protobuf.general;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class GeneralInformation implements Externalizable, Message<GeneralInformation>, Schema<GeneralInformation> {

   /**
    * Singleton used as the schema; getDefaultInstance returns this same mutable object, so setting
    * fields on it changes what every other caller sees.
    */
   static final GeneralInformation DEFAULT_INSTANCE = new GeneralInformation();
   private String version;
   private String buildTime;

   public static Schema<GeneralInformation> getSchema() {
      return DEFAULT_INSTANCE;
   }

   public static GeneralInformation getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public String getVersion() {
      return this.version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getBuildTime() {
      return this.buildTime;
   }

   public void setBuildTime(String buildTime) {
      this.buildTime = buildTime;
   }

   /**
    * Maps field names to the tags used by mergeFrom and writeTo; it must stay in step with
    * getFieldName and the switch cases when a field is added.
    */
   private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<>();
   static {
      __fieldMap.put("version", 1);
      __fieldMap.put("buildTime", 2);
    }

   // Java serialization

   @Override
   public void readExternal(ObjectInput in) throws IOException {
      // Reads a length-delimited graph-format payload and merges it into this instance, so fields
      // the payload lacks keep their current values.
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
   }

   @Override
   public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
   }

   @Override
   public Schema<GeneralInformation> cachedSchema() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public GeneralInformation newMessage() {
      return new GeneralInformation();
   }

   @Override
   public Class<GeneralInformation> typeClass() {
      return GeneralInformation.class;
   }

   @Override
   public String messageName() {
      return GeneralInformation.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return GeneralInformation.class.getName();
   }

   /**
    * No field is required, so any message counts as complete, even one with both fields null.
    */
   @Override
   public boolean isInitialized(GeneralInformation message) {
      return true;
   }

   @Override
   public void mergeFrom(Input input, GeneralInformation message) throws IOException {
      // readFieldNumber returns the next tag; the loop has no exit condition of its own and ends
      // only through case 0.
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
         switch (number) {
            case 0:
               return;
            case 1:
               // If tag 1 appears twice, the later value overwrites the earlier one.
               message.version = input.readString();
               break;
            case 2:
               message.buildTime = input.readString();
               break;
            // Tags other than 1 and 2 are passed to the input with this schema instead of failing
            // the read.
            default:
                  input.handleUnknownField(number, this);
            }
      }
   }


   @Override
   public void writeTo(Output output, GeneralInformation message) throws IOException {
      // A null field produces no output at all, so after a round trip it reads back as null.
      if (message.version != null)
         output.writeString(1, message.version, false);

      if (message.buildTime != null)
         output.writeString(2, message.buildTime, false);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }

      if (obj == null || !(obj instanceof GeneralInformation)) {
         return false;
      }

      GeneralInformation other = (GeneralInformation) obj;
      // A field matches when both values are equal or both are null; one null and one non-null
      // makes the objects unequal.
      return ((this.version != null && other.version != null) ? this.version.equals(other.version) : !(this.version == null ^ other.version == null))
         && ((this.buildTime != null && other.buildTime != null) ? this.buildTime.equals(other.buildTime) : !(this.buildTime == null ^ other.buildTime == null));
   }

   @Override
   public int hashCode() {
      // Starts at 13 and XORs in each non-null field's hash; with both fields null the result is
      // 13, and two fields holding the same string cancel back to 13.
      int ret = 13;
      if (this.version != null)
         ret ^= this.version.hashCode();
      if (this.buildTime != null)
         ret ^= this.buildTime.hashCode();
      return ret;
   }

   @Override
   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "version";
         case 2:
            return "buildTime";
         default:
            return null;
      }
   }

   @Override
   public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      // Unknown names map to 0, the value mergeFrom treats as end of message, so 0 never names a
      // real field.
      return number == null ? 0 : number.intValue();
   }
}
