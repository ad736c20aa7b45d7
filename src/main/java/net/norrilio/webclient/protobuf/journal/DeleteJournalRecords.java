/*
 * Carries a list of record id strings as a protostuff message and serializes it through its own
 * schema methods. The class is both the message and its schema: getSchema, getDefaultInstance and
 * cachedSchema all return one shared instance. mergeFrom and writeTo work only on the message
 * passed in, so that shared instance's own fields never matter. writeTo emits each id as a
 * repeated field 1, and mergeFrom reads field numbers until 0 and appends each field-1 string.
 * Java serialization goes through GraphIOUtil, which drives the same two methods in delimited
 * form.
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

public final class DeleteJournalRecords
    implements Message<DeleteJournalRecords>, Schema<DeleteJournalRecords>, Externalizable
{

    public static Schema<DeleteJournalRecords> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static DeleteJournalRecords getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final DeleteJournalRecords DEFAULT_INSTANCE = new DeleteJournalRecords();

    
    /**
     * Stays null until set or until the first field 1 is read; a null list and an empty list both
     * write nothing.
     */
    private List<String> recordIds;
    

    public DeleteJournalRecords()
    {
        
    }

    // getters and setters

    // recordIds

    public List<String> getRecordIdsList()
    {
        // Hands back the stored list itself, so changes a caller makes to it show up in this
        // message and in what writeTo emits.
        return recordIds;
    }

    public void setRecordIdsList(List<String> recordIds)
    {
        this.recordIds = recordIds;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges rather than replaces: ids already in the list are kept, and the ids read are
        // appended after them.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<DeleteJournalRecords> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public DeleteJournalRecords newMessage()
    {
        return new DeleteJournalRecords();
    }

    public Class<DeleteJournalRecords> typeClass()
    {
        return DeleteJournalRecords.class;
    }

    public String messageName()
    {
        return DeleteJournalRecords.class.getSimpleName();
    }

    public String messageFullName()
    {
        return DeleteJournalRecords.class.getName();
    }

    public boolean isInitialized(DeleteJournalRecords message)
    {
        return true;
    }

    public void mergeFrom(Input input, DeleteJournalRecords message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The list is made on the first field 1, and each occurrence adds one id, so
                    // ids come back in wire order.
                    if(message.recordIds == null)
                        message.recordIds = new ArrayList<String>();
                    message.recordIds.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, DeleteJournalRecords message) throws IOException
    {
        // Null elements are skipped: the list [a, null, b] is written as two field-1 values and
        // reads back as [a, b].
        if(message.recordIds != null)
        {
            for(String recordIds : message.recordIds)
            {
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
        // A name not in the map gives 0, the same number that ends the mergeFrom loop.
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
            if (anObject == null || !(anObject instanceof DeleteJournalRecords)) {
                result = false;
            } else {
                DeleteJournalRecords anotherDeleteJournalRecords = (DeleteJournalRecords) anObject;
                // Both null counts as equal and exactly one null as unequal; otherwise List.equals
                // decides, which also compares order.
                result = (((this.recordIds != null && anotherDeleteJournalRecords.recordIds != null) ? this.recordIds.equals(anotherDeleteJournalRecords.recordIds) : !(this.recordIds == null ^ anotherDeleteJournalRecords.recordIds == null)));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return ((this.recordIds != null) ? 13 ^ this.recordIds.hashCode() : 13);
    }

    
}
