/*
 * Carries one journal change as a protostuff message that is also its own schema: a required type
 * string plus optional added, updated and deleted payloads under field numbers 1 to 4. getSchema,
 * getDefaultInstance and cachedSchema all hand out the shared DEFAULT_INSTANCE, so serialization
 * code reads and writes through that object's mergeFrom and writeTo. Java serialization takes the
 * same path through readExternal and writeExternal, which frame the bytes as a length-delimited
 * graph. Each nested payload is encoded with its own class's schema.
 */
package net.norrilio.webclient.protobuf.journal;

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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class JournalEvent implements Externalizable, Message<JournalEvent>, Schema<JournalEvent>
{

    public static Schema<JournalEvent> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static JournalEvent getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final JournalEvent DEFAULT_INSTANCE = new JournalEvent();
	    
        /**
         * String constants for the type field; SOURCE retention removes the annotation after
         * compilation, and nothing here checks that type holds one of these values or that the
         * matching payload is set.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface EventType{
        	String ADDED = "ADDED";
            String UPDATED = "UPDATED";
            String DELETED = "DELETED";
        }    
     

    private String type;
    private JournalAdded addedEvent;
    private JournalUpdated updatedEvent;
    private JournalDeleted deletedEvent;

	public JournalEvent()
	{
	    
	}
	
	/**
	 * Sets only the required field; the payloads stay null and writeTo skips them.
	 */
	public JournalEvent(
	    String type
	)
	{
	    this.type = type;
	}

    // getters and setters

    // type

	public String getType()
	{
	    return type;
	}

	public void setType(String type)
	{
	    this.type = type;
	}

    // addedEvent

	public JournalAdded getAddedEvent()
	{
	    return addedEvent;
	}

	public void setAddedEvent(JournalAdded addedEvent)
	{
	    this.addedEvent = addedEvent;
	}

    // updatedEvent

	public JournalUpdated getUpdatedEvent()
	{
	    return updatedEvent;
	}

	public void setUpdatedEvent(JournalUpdated updatedEvent)
	{
	    this.updatedEvent = updatedEvent;
	}

    // deletedEvent

	public JournalDeleted getDeletedEvent()
	{
	    return deletedEvent;
	}

	public void setDeletedEvent(JournalDeleted deletedEvent)
	{
	    this.deletedEvent = deletedEvent;
	}

    // java serialization

	public void readExternal(ObjectInput in) throws IOException
	{
	    // Merges into this instance rather than replacing it, so fields already set survive unless
	    // the stream carries them.
	    GraphIOUtil.mergeDelimitedFrom(in, this, this);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
	    GraphIOUtil.writeDelimitedTo(out, this, this);
	}

    // message method

	public Schema<JournalEvent> cachedSchema()
	{
	    return DEFAULT_INSTANCE;
	}

    // schema methods

	public JournalEvent newMessage()
	{
	    return new JournalEvent();
	}

	public Class<JournalEvent> typeClass()
	{
	    return JournalEvent.class;
	}

	public String messageName()
	{
	    return JournalEvent.class.getSimpleName();
	}

	public String messageFullName()
	{
	    return JournalEvent.class.getName();
	}

	/**
	 * Only type is required; a message with no payload at all still counts as initialized.
	 */
	public boolean isInitialized(JournalEvent message)
	{
	    return 
	        message.type != null;
	}

	public void mergeFrom(Input input, JournalEvent message) throws IOException
	{
	    // readFieldNumber returns 0 at the end of the message, which is the only exit from this
	    // loop.
	    for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
	    {
	        switch(number)
	        {
	            case 0:
	                return;
                case 1:
                    message.type = input.readString();
                    break;
                case 2:
                    // mergeObject merges into an existing payload instead of replacing it; when
                    // the field is null, the JournalAdded schema supplies a fresh instance.
                    message.addedEvent = input.mergeObject(message.addedEvent, JournalAdded.getSchema());
                    break;

                case 3:
                    message.updatedEvent = input.mergeObject(message.updatedEvent, JournalUpdated.getSchema());
                    break;

                case 4:
                    message.deletedEvent = input.mergeObject(message.deletedEvent, JournalDeleted.getSchema());
                    break;

	            default:
	                // Any field number other than 1 to 4 is handed to the input to deal with
	                // rather than failing the read.
	                input.handleUnknownField(number, this);
	        }   
	    }
	}

	
	public void writeTo(Output output, JournalEvent message) throws IOException
	{
	    // UninitializedMessageException is unchecked, so callers get no compile-time warning when
	    // type is missing; nothing is written for this message in that case.
	    if(message.type == null)
	        throw new UninitializedMessageException(message);
	    output.writeString(1, message.type, false);
	    
        // Every non-null payload is written whatever type says, so one event may carry more than
        // one.
        if(message.addedEvent != null)
             output.writeObject(2, message.addedEvent, JournalAdded.getSchema(), false);

        if(message.updatedEvent != null)
             output.writeObject(3, message.updatedEvent, JournalUpdated.getSchema(), false);

        if(message.deletedEvent != null)
             output.writeObject(4, message.deletedEvent, JournalDeleted.getSchema(), false);

	}

	public String getFieldName(int number)
	{
	    switch(number)
	    {
	        case 1: return "type";
	        case 2: return "addedEvent";
	        case 3: return "updatedEvent";
	        case 4: return "deletedEvent";
	        default: return null;
	    }
	}

	public int getFieldNumber(String name)
	{
	    // Unknown names map to 0, the same number mergeFrom treats as the end of the message.
	    final Integer number = __fieldMap.get(name);
	    return number == null ? 0 : number.intValue();
	}
	
	/**
	 * Filled once in the static block; it must stay in step with getFieldName and with the case
	 * labels in mergeFrom and writeTo.
	 */
	private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
	static
	{
	    __fieldMap.put("type", 1);
	    __fieldMap.put("addedEvent", 2);
	    __fieldMap.put("updatedEvent", 3);
	    __fieldMap.put("deletedEvent", 4);
	}
	
	@Override
   public boolean equals(Object o) {
      boolean result = false;
      if (this == o) {
         result = true;
      } else if (o != null && o instanceof JournalEvent) {
         JournalEvent other = (JournalEvent) o;
         // For each field, two non-null values are compared with equals, and otherwise the pair
         // matches only when both are null; all four fields must match.
         result = ((this.type != null && other.type != null) ? this.type.equals(other.type) : !((this.type == null) ^ (other.type == null)))
                  && ((this.addedEvent != null && other.addedEvent != null) ? this.addedEvent.equals(other.addedEvent) : !((this.addedEvent == null) ^ (other.addedEvent == null)))
                  && ((this.updatedEvent != null && other.updatedEvent != null) ? this.updatedEvent.equals(other.updatedEvent) : !((this.updatedEvent == null) ^ (other.updatedEvent == null)))
                       && ((this.deletedEvent != null && other.deletedEvent != null) ? this.deletedEvent.equals(other.deletedEvent) : !((this.deletedEvent == null) ^ (other.deletedEvent == null)));
      }
      return result;
   }
   
   @Override
   public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field; with only type "A" set, the
      // result is 13 ^ 65 = 76.
      int hashCode = 0xD;
      if (this.type != null) {
         hashCode = hashCode ^ this.type.hashCode();
      }
      if (this.addedEvent != null) {
         hashCode = hashCode ^ this.addedEvent.hashCode();
      }
      if (this.updatedEvent != null) {
         hashCode = hashCode ^ this.updatedEvent.hashCode();
      }
      if (this.deletedEvent != null) {
         hashCode = hashCode ^ this.deletedEvent.hashCode();
      }
      return hashCode;
   }

}
