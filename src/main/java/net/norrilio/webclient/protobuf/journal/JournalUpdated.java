/*
 * Wraps a list of changed journal entries as a protostuff message, with DEFAULT_INSTANCE acting as
 * the schema returned by getSchema and cachedSchema. The list is repeated field 1: mergeFrom
 * appends one entry for each occurrence it reads, and writeTo emits one occurrence for each
 * non-null element, each encoded with the JournalEntry schema.
 */
package net.norrilio.webclient.protobuf.journal;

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
import java.util.HashMap;
import java.util.List;

public final class JournalUpdated implements Externalizable, Message<JournalUpdated>, Schema<JournalUpdated>
{

    public static Schema<JournalUpdated> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static JournalUpdated getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final JournalUpdated DEFAULT_INSTANCE = new JournalUpdated();

    private List<JournalEntry> changedEntry;

	public JournalUpdated()
	{
		
	}

    // getters and setters

    // changedEntry

	public List<JournalEntry> getChangedEntryList()
	{
	    // Returns the held list itself, and the setter stores the caller's list without copying,
	    // so edits on either side show up in the message.
	    return changedEntry;
	}

	public void setChangedEntryList(List<JournalEntry> changedEntry)
	{
	    this.changedEntry = changedEntry;
	}

    // java serialization

	public void readExternal(ObjectInput in) throws IOException
	{
	    GraphIOUtil.mergeDelimitedFrom(in, this, this);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
	    GraphIOUtil.writeDelimitedTo(out, this, this);
	}

    // message method

	public Schema<JournalUpdated> cachedSchema()
	{
	    return DEFAULT_INSTANCE;
	}

    // schema methods

	public JournalUpdated newMessage()
	{
	    return new JournalUpdated();
	}

	public Class<JournalUpdated> typeClass()
	{
	    return JournalUpdated.class;
	}

	public String messageName()
	{
	    return JournalUpdated.class.getSimpleName();
	}

	public String messageFullName()
	{
	    return JournalUpdated.class.getName();
	}

	/**
	 * There are no required fields, so any instance passes, even one with a null list.
	 */
	public boolean isInitialized(JournalUpdated message)
	{
	    return true;
	}

	public void mergeFrom(Input input, JournalUpdated message) throws IOException
	{
	    for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
	    {
	        switch(number)
	        {
	            case 0:
	                return;
                case 1:
                    // The list is created only when the first entry arrives; a message without
                    // field 1 keeps a null list rather than an empty one.
                    if(message.changedEntry == null)
                        message.changedEntry = new ArrayList<JournalEntry>();
                    // Passing null makes each occurrence decode into a new JournalEntry; merging
                    // into a message that already holds entries appends to them instead of
                    // clearing the list.
                    message.changedEntry.add(input.mergeObject(null, JournalEntry.getSchema()));
                    break;

	            default:
	                input.handleUnknownField(number, this);
	        }   
	    }
	}

	
	public void writeTo(Output output, JournalUpdated message) throws IOException
	{
	    if(message.changedEntry != null)
	    {
	        for(JournalEntry i : message.changedEntry)
	        {
	            // Null elements are dropped, so writing [a, null, b] reads back as [a, b]; an
	            // empty list writes nothing and reads back as null.
	            if(i != null)
	                output.writeObject(1, i, JournalEntry.getSchema(), true);
	        }
	    }

	}

	public String getFieldName(int number)
	{
	    switch(number)
	    {
	        case 1: return "changedEntry";
	        default: return null;
	    }
	}

	public int getFieldNumber(String name)
	{
	    final Integer number = __fieldMap.get(name);
	    return number == null ? 0 : number.intValue();
	}
	
	private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
	static
	{
	    __fieldMap.put("changedEntry", 1);
	}
	
	@Override
    public boolean equals(Object o) {
       boolean result = false;
       if (this == o) {
          result = true;
       } else if (o != null && o instanceof JournalUpdated) {
          JournalUpdated other = (JournalUpdated) o;
          // A null list never matches a non-null one; two lists are compared element by element
          // through List.equals.
          result = ((this.changedEntry != null && other.changedEntry != null) ? this.changedEntry.equals(other.changedEntry) : !((this.changedEntry == null) ^ (other.changedEntry == null)));
       }
       return result;
    }
    
    @Override
    public int hashCode() {
       int hashCode = 0xD;
       if (this.changedEntry != null) {
          hashCode = hashCode ^ this.changedEntry.hashCode();
       }
       return hashCode;
    }

}
