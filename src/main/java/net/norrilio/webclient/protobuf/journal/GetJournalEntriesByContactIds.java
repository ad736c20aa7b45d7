/*
 * Holds a query for journal entries by contact ids, with an optional result count, a modRec value
 * and a sort setting, and serializes it as a protostuff message through its own schema methods.
 * One shared instance is returned by getSchema, getDefaultInstance and cachedSchema, while
 * mergeFrom and writeTo only touch the message argument. Contact ids travel as repeated field 1,
 * maxResults and modRec as int32 fields 2 and 3, and sortByCreatedTime as string field 4. Unset
 * fields are not written. Java serialization runs the same two methods through GraphIOUtil in
 * delimited form.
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

public final class GetJournalEntriesByContactIds
    implements Message<GetJournalEntriesByContactIds>, Schema<GetJournalEntriesByContactIds>, Externalizable
{

    public static Schema<GetJournalEntriesByContactIds> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static GetJournalEntriesByContactIds getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final GetJournalEntriesByContactIds DEFAULT_INSTANCE = new GetJournalEntriesByContactIds();

    
    /**
     * Null until set or until the first field 1 is read; because this is a repeated field, merged
     * input appends to it.
     */
    private List<String> contactIds;
    
    /**
     * Boxed so that null can mean not set; writeTo leaves out fields 2 and 3 while they are null.
     */
    private Integer maxResults;
    
    private Integer modRec;
    
    private String sortByCreatedTime;
    

    public GetJournalEntriesByContactIds()
    {
        
    }

    // getters and setters

    // contactIds

    public List<String> getContactIdsList()
    {
        return contactIds;
    }

    public void setContactIdsList(List<String> contactIds)
    {
        this.contactIds = contactIds;
    }

    // maxResults

    public Integer getMaxResults()
    {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults)
    {
        this.maxResults = maxResults;
    }

    // modRec

    public Integer getModRec()
    {
        return modRec;
    }

    public void setModRec(Integer modRec)
    {
        this.modRec = modRec;
    }

    // sortByCreatedTime

    
    public String getSortByCreatedTime()
    {
        // Both branches give the stored value, so null is returned as null.
        return sortByCreatedTime == null ? null : sortByCreatedTime;
    }

    public void setSortByCreatedTime(String sortByCreatedTime)
    {
        this.sortByCreatedTime = sortByCreatedTime;
    }


    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object: contact ids already present stay in front of the ones read,
        // while fields 2 to 4 are overwritten when the input holds them.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<GetJournalEntriesByContactIds> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public GetJournalEntriesByContactIds newMessage()
    {
        return new GetJournalEntriesByContactIds();
    }

    public Class<GetJournalEntriesByContactIds> typeClass()
    {
        return GetJournalEntriesByContactIds.class;
    }

    public String messageName()
    {
        return GetJournalEntriesByContactIds.class.getSimpleName();
    }

    public String messageFullName()
    {
        return GetJournalEntriesByContactIds.class.getName();
    }

    public boolean isInitialized(GetJournalEntriesByContactIds message)
    {
        return true;
    }

    public void mergeFrom(Input input, GetJournalEntriesByContactIds message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                // Field number 0 marks the end of the input message and ends the loop.
                case 0:
                    return;
                case 1:
                    if(message.contactIds == null)
                        message.contactIds = new ArrayList<String>();
                    message.contactIds.add(input.readString());
                    break;
                case 2:
                    // Scalar fields keep the last value read: input with field 2 as 10 and then 20
                    // leaves maxResults at 20.
                    message.maxResults = input.readInt32();
                    break;
                case 3:
                    message.modRec = input.readInt32();
                    break;
                case 4:
                    // Like fields 2 and 3, a later field 4 replaces the earlier string instead of
                    // adding to it.
                    message.sortByCreatedTime = String.valueOf(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Output order is fields 1 to 4, with the repeated contact ids first.
     */
    public void writeTo(Output output, GetJournalEntriesByContactIds message) throws IOException
    {
        if(message.contactIds != null)
        {
            for(String contactIds : message.contactIds)
            {
                // Null ids in the list are dropped from the output, so they do not survive a write
                // and read.
                if(contactIds != null)
                    output.writeString(1, contactIds, true);
            }
        }

        // The false flag marks these as single values, not repeated ones.
        if(message.maxResults != null)
            output.writeInt32(2, message.maxResults, false);

        if(message.modRec != null)
            output.writeInt32(3, message.modRec, false);

        if(message.sortByCreatedTime != null)
             output.writeString(4, message.sortByCreatedTime, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "contactIds";
            case 2: return "maxResults";
            case 3: return "modRec";
            case 4: return "sortByCreatedTime";
            default: return null;
        }
    }

    /**
     * Unknown names give 0, which matches no field and is the end marker for mergeFrom.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final HashMap<String,Integer> __fieldMap = new HashMap<String,Integer>();
    static
    {
        __fieldMap.put("contactIds", 1);
        __fieldMap.put("maxResults", 2);
        __fieldMap.put("modRec", 3);
        __fieldMap.put("sortByCreatedTime", 4);
    }
    
    @Override
    public boolean equals(Object anObject) {
        boolean result;
        if (this == anObject) {
            result = true;
        } else {
            if (anObject == null || !(anObject instanceof GetJournalEntriesByContactIds)) {
                result = false;
            } else {
                GetJournalEntriesByContactIds anotherGetJournalEntriesByContactIds = (GetJournalEntriesByContactIds) anObject;
                // All four fields must match, each either both null or both non-null and equal;
                // the contact id lists must also match in order.
                result = (((this.contactIds != null && anotherGetJournalEntriesByContactIds.contactIds != null) ? this.contactIds.equals(anotherGetJournalEntriesByContactIds.contactIds) : !(this.contactIds == null ^ anotherGetJournalEntriesByContactIds.contactIds == null)))
                    && ((this.maxResults != null && anotherGetJournalEntriesByContactIds.maxResults != null) ? this.maxResults.equals(anotherGetJournalEntriesByContactIds.maxResults) : !(this.maxResults == null ^ anotherGetJournalEntriesByContactIds.maxResults == null))
                    && ((this.modRec != null && anotherGetJournalEntriesByContactIds.modRec != null) ? this.modRec.equals(anotherGetJournalEntriesByContactIds.modRec) : !(this.modRec == null ^ anotherGetJournalEntriesByContactIds.modRec == null))
                    && ((this.sortByCreatedTime != null && anotherGetJournalEntriesByContactIds.sortByCreatedTime != null) ? this.sortByCreatedTime.equals(anotherGetJournalEntriesByContactIds.sortByCreatedTime) : !(this.sortByCreatedTime == null ^ anotherGetJournalEntriesByContactIds.sortByCreatedTime == null));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Starts at 13 and XORs in the hash of each non-null field. Equal hashes cancel, so
        // maxResults 5 and modRec 5 give 13 ^ 5 ^ 5 = 13, the same hash as neither being set,
        // while equals still tells them apart.
        int result = 13;
        if (this.contactIds != null) {
            result ^= this.contactIds.hashCode();
        }
        
        if (this.maxResults != null) {
            result ^= this.maxResults.hashCode();
        }
        
        if (this.modRec != null) {
            result ^= this.modRec.hashCode();
        }
        
        if (this.sortByCreatedTime != null) {
            result ^= this.sortByCreatedTime.hashCode();
        }
        
        return result;
    }

    
}
