/*
 * Wraps one JournalEntry as a protostuff message whose single field must be present. The class is
 * its own schema, with one shared instance returned by getSchema, getDefaultInstance and
 * cachedSchema. The entry is written and read as nested object field 1 through JournalEntry's
 * schema. writeTo refuses to run while the entry is null, and isInitialized reports the same
 * condition. Java serialization passes through GraphIOUtil in delimited form.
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
import java.util.HashMap;

public final class JournalAdded
    implements Message<JournalAdded>, Schema<JournalAdded>, Externalizable
{

    public static Schema<JournalAdded> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static JournalAdded getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final JournalAdded DEFAULT_INSTANCE = new JournalAdded();

    
    /**
     * Required: null here makes isInitialized false and makes writeTo throw.
     */
    private JournalEntry addedEntry;
    

    public JournalAdded()
    {
        
    }

    /**
     * Sets the required entry at construction; passing null leaves the message unwritable until
     * setAddedEntry is called.
     */
    public JournalAdded(
        JournalEntry addedEntry
    )
    {
        this.addedEntry = addedEntry;
    }

    // getters and setters

    // addedEntry

    public JournalEntry getAddedEntry()
    {
        return addedEntry;
    }

    public void setAddedEntry(JournalEntry addedEntry)
    {
        this.addedEntry = addedEntry;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads into this object; an entry already present is merged into rather than replaced,
        // through the mergeObject call in mergeFrom.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<JournalAdded> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public JournalAdded newMessage()
    {
        return new JournalAdded();
    }

    public Class<JournalAdded> typeClass()
    {
        return JournalAdded.class;
    }

    public String messageName()
    {
        return JournalAdded.class.getSimpleName();
    }

    public String messageFullName()
    {
        return JournalAdded.class.getName();
    }

    public boolean isInitialized(JournalAdded message)
    {
        return message.addedEntry != null;
    }

    public void mergeFrom(Input input, JournalAdded message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // mergeObject is given the current entry, so a second field 1 in the input
                    // merges into the same JournalEntry rather than starting a new one, and a null
                    // entry is replaced by a new one from the schema.
                    message.addedEntry = input.mergeObject(message.addedEntry, JournalEntry.getSchema());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, JournalAdded message) throws IOException
    {
        // Checked before anything is written, so a missing entry fails with
        // UninitializedMessageException and leaves no partial field in the output.
        if(message.addedEntry == null)
            throw new UninitializedMessageException(message);
        // The nested entry is written with JournalEntry's schema as one non-repeated field 1.
        output.writeObject(1, message.addedEntry, JournalEntry.getSchema(), false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "addedEntry";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the end marker in mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("addedEntry", 1);
    }
    
    @Override
    public boolean equals(Object anObject) {
        boolean result;
        if (this == anObject) {
            result = true;
        } else {
            if (anObject == null || !(anObject instanceof JournalAdded)) {
                result = false;
            } else {
                JournalAdded anotherJournalAdded = (JournalAdded) anObject;
                // Equal when both entries are null, or when both are non-null and
                // JournalEntry.equals agrees.
                result = (((this.addedEntry != null && anotherJournalAdded.addedEntry != null) ? this.addedEntry.equals(anotherJournalAdded.addedEntry) : !(this.addedEntry == null ^ anotherJournalAdded.addedEntry == null)));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return ((this.addedEntry != null) ? 13 ^ this.addedEntry.hashCode() : 13);
    }

    
}
