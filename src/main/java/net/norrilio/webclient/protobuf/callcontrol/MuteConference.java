/*
 * Wraps one required string, the conference identifier, as a protostuff message that is also its
 * own schema. A single shared instance answers getSchema, getDefaultInstance and cachedSchema. The
 * schema methods mergeFrom and writeTo act only on the message passed to them. Java serialization
 * reuses that schema, so writeExternal fails whenever conferenceId is unset.
 */
package net.norrilio.webclient.protobuf.callcontrol;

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

public final class MuteConference
        implements Externalizable, Message<MuteConference>, Schema<MuteConference>
    {

        public static Schema<MuteConference> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static MuteConference getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared instance that serves as the schema. Schema methods read and write only their
         * message argument, so this instance's own conferenceId plays no part in them.
         */
        static final MuteConference DEFAULT_INSTANCE = new MuteConference();

        
        /**
         * Wire field number 1. Null means unset, which isInitialized reports as false and writeTo
         * rejects.
         */
        private String conferenceId;

        public MuteConference()
        {
            
        }
        
        public MuteConference(
            String conferenceId
        )
        {
            this.conferenceId = conferenceId;
        }

        // getters and setters

        // conferenceId

        public String getConferenceId()
        {
            return conferenceId;
        }

        
        public void setConferenceId(String conferenceId)
        {
            this.conferenceId = conferenceId;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads a length-prefixed protostuff message from the stream and merges it into this
            // object through mergeFrom, so a field absent from the input leaves the current value
            // untouched.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<MuteConference> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        // schema methods

        public MuteConference newMessage()
        {
            return new MuteConference();
        }

        public Class<MuteConference> typeClass()
        {
            return MuteConference.class;
        }

        public String messageName()
        {
            return MuteConference.class.getSimpleName();
        }

        public String messageFullName()
        {
            return MuteConference.class.getName();
        }

        public boolean isInitialized(MuteConference message)
        {
            return message.conferenceId != null;
        }

        public void mergeFrom(Input input, MuteConference message) throws IOException
        {
            // Keeps reading field numbers until readFieldNumber returns 0, which marks the end of
            // the message. If field 1 appears twice, the later value overwrites the earlier one.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.conferenceId = input.readString();
                        break;
                    default:
                        // Any number other than 1 is handed back to the input to be skipped, so
                        // input carrying extra fields still parses.
                        input.handleUnknownField(number, this);
                }   
            }
        }

        
        public void writeTo(Output output, MuteConference message) throws IOException
        {
            // Writing is refused without the required field, so a bare new MuteConference() cannot
            // be serialized.
            if(message.conferenceId == null)
                throw new UninitializedMessageException(message);
            // The false flag marks field 1 as a single value, not an element of a repeated field.
            output.writeString(1, message.conferenceId, false);
        }

        public String getFieldName(int number)
        {
            switch(number)
            {
                case 1: return "conferenceId";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            // Any name other than conferenceId yields 0, a number no field uses.
            return number == null ? 0 : number.intValue();
        }

        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("conferenceId", 1);
        }
        
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
          if (obj == this)
            return true;
          if (!(obj instanceof MuteConference))
            return false;
          MuteConference that = (MuteConference)obj;
          
          // Two nulls are equal and a null never equals a non-null. Otherwise String.equals
          // decides.
          return 
            (this.conferenceId==null 
          		|| that.conferenceId==null) ? this.conferenceId==that.conferenceId : this.conferenceId.equals(that.conferenceId);
        }
        
        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
          // Starts at 13 and XORs in the identifier's hash, so an unset identifier gives 13,
          // matching equals treating two nulls as equal.
          int result = 13;
          result ^= (this.conferenceId!=null) ? this.conferenceId.hashCode() : 0;
          return result;
        }

    }
