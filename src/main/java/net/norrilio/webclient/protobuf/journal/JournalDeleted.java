/*
 * Carries a list of record id strings as a protostuff message, with the same wire layout as
 * DeleteJournalRecords: each id is a repeated string field 1. The class is its own schema, with
 * one shared instance returned by getSchema, getDefaultInstance and cachedSchema. mergeFrom and
 * writeTo act only on the message passed in. mergeFrom reads field numbers until 0 and appends
 * each id, and writeTo writes each non-null id. Java serialization drives both through GraphIOUtil
 * in delimited form.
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

public final class JournalDeleted
    implements Message<JournalDeleted>, Schema<JournalDeleted>, Externalizable
{

    public static Schema<JournalDeleted> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static JournalDeleted getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final JournalDeleted DEFAULT_INSTANCE = new JournalDeleted();

    
    /**
     * Null until set or until field 1 is first read; a null list and an empty one both produce no
     * output.
     */
    private List<String> recordIds;
    

    public JournalDeleted()
    {
        
    }

    // getters and setters

    // recordIds

    public List<String> getRecordIdsList()
    {
        // Returns the stored list itself, so a caller editing it edits the message.
        return recordIds;
    }

    public void setRecordIdsList(List<String> recordIds)
    {
        this.recordIds = recordIds;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, appending the ids read after any already held.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<JournalDeleted> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public JournalDeleted newMessage()
    {
        return new JournalDeleted();
    }

    public Class<JournalDeleted> typeClass()
    {
        return JournalDeleted.class;
    }

    public String messageName()
    {
        return JournalDeleted.class.getSimpleName();
    }

    public String messageFullName()
    {
        return JournalDeleted.class.getName();
    }

    public boolean isInitialized(JournalDeleted message)
    {
        return true;
    }

    public void mergeFrom(Input input, JournalDeleted message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // Each field 1 adds one id in wire order, and the list is created on first
                    // use.
                    if(message.recordIds == null)
                        message.recordIds = new ArrayList<String>();
                    message.recordIds.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, JournalDeleted message) throws IOException
    {
        if(message.recordIds != null)
        {
            for(String recordIds : message.recordIds)
            {
                // Null elements are left out, so [x, null] is written and read back as [x].
                if(recordIds != null)
                    output.writeString(1, recordIds, true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "recordIds";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Names not in the map return 0, the number that ends mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("recordIds", 1);
    }
    
    @Override
    public boolean equals(Object anObject) {
        boolean result;
        if (this == anObject) {
            result = true;
        } else {
            if (anObject == null || !(anObject instanceof JournalDeleted)) {
                result = false;
            } else {
                JournalDeleted anotherJournalDeleted = (JournalDeleted) anObject;
                // Null-safe comparison: equal if both lists are null, or if both are non-null with
                // equal elements in the same order.
                result = (((this.recordIds != null && anotherJournalDeleted.recordIds != null) ? this.recordIds.equals(anotherJournalDeleted.recordIds) : !(this.recordIds == null ^ anotherJournalDeleted.recordIds == null)));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Gives 13 for a null list. An empty list gives 13 ^ 1 = 12, because List.hashCode of an
        // empty list is 1, which matches equals treating null and empty as different.
        return ((this.recordIds != null) ? 13 ^ this.recordIds.hashCode() : 13);
    }

    
}
