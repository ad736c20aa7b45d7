/*
 * Holds the connection identifier of one conference participant as a protostuff message that
 * doubles as its own schema. Static accessors and cachedSchema all hand out one shared default
 * instance, whose schema methods work on the message given to them. The identifier is required:
 * writeTo, and therefore writeExternal, throws when it is null. readExternal merges a
 * length-delimited stream into the existing object instead of replacing it.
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

public final class MuteConferenceParticipant
        implements Externalizable, Message<MuteConferenceParticipant>, Schema<MuteConferenceParticipant>
    {

        public static Schema<MuteConferenceParticipant> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static MuteConferenceParticipant getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Acts as the schema for this type. mergeFrom and writeTo touch only the message argument,
         * never this instance's own connectionId.
         */
        static final MuteConferenceParticipant DEFAULT_INSTANCE = new MuteConferenceParticipant();

        
        /**
         * Carried as field 1. Null counts as uninitialized for isInitialized and makes writeTo
         * throw.
         */
        private String connectionId;

        public MuteConferenceParticipant()
        {
            
        }
        
        public MuteConferenceParticipant(
                String connectionId
        )
        {
            this.connectionId = connectionId;
        }

        // getters and setters

        
        public String getConnectionId()
        {
            return connectionId;
        }

        
        public void setConnectionId(String connectionId)
        {
            this.connectionId = connectionId;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Reads the length prefix and then the fields through mergeFrom, merging into this
            // object. A stream without field 1 keeps whatever connectionId was already set.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Writes a length prefix followed by the encoded fields. Fails with
            // UninitializedMessageException if connectionId is null.
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<MuteConferenceParticipant> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        // schema methods

        public MuteConferenceParticipant newMessage()
        {
            return new MuteConferenceParticipant();
        }

        public Class<MuteConferenceParticipant> typeClass()
        {
            return MuteConferenceParticipant.class;
        }

        public String messageName()
        {
            return MuteConferenceParticipant.class.getSimpleName();
        }

        public String messageFullName()
        {
            return MuteConferenceParticipant.class.getName();
        }

        public boolean isInitialized(MuteConferenceParticipant message)
        {
            return message.connectionId != null;
        }

        public void mergeFrom(Input input, MuteConferenceParticipant message) throws IOException
        {
            // Loops until readFieldNumber returns 0, the end-of-message marker. Each field-1
            // occurrence replaces the stored identifier.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    case 1:
                        message.connectionId = input.readString();
                        break;
                    default:
                        // Fields this type does not define are skipped by the input rather than
                        // failing the read.
                        input.handleUnknownField(number, this);
                }   
            }
        }

        
        public void writeTo(Output output, MuteConferenceParticipant message) throws IOException
        {
            // Rejects a message missing its required field before anything is written.
            if(message.connectionId == null)
                throw new UninitializedMessageException(message);
            output.writeString(1, message.connectionId, false);
        }

        public String getFieldName(int number)
        {
            switch(number)
            {
                // Must agree with the number used in mergeFrom, writeTo and __fieldMap.
                case 1: return "connectionId";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            // An unknown name returns 0, which corresponds to no field.
            return number == null ? 0 : number.intValue();
        }

        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("connectionId", 1);
        }
        
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
          if (obj == this)
            return true;
          if (!(obj instanceof MuteConferenceParticipant))
            return false;
          MuteConferenceParticipant that = (MuteConferenceParticipant)obj;
          
          // Null-aware comparison: both null is equal, one null is unequal, otherwise
          // String.equals decides.
          return 
            (this.connectionId==null 
          		|| that.connectionId==null) ? this.connectionId==that.connectionId : this.connectionId.equals(that.connectionId);
        }
        
        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
          // Seed 13 XOR the identifier's hash. An unset identifier hashes to 13, consistent with
          // equals.
          int result = 13;
          result ^= (this.connectionId!=null) ? this.connectionId.hashCode() : 0;
          return result;
        }

    }
