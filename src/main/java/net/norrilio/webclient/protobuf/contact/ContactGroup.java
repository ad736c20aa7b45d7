/*
 * Represents a named group of contacts as a protostuff message that is its own schema, with a
 * group identifier, a display name and a list of contact identifiers. Every field is optional, so
 * isInitialized is always true and writeTo never throws for missing values. mergeFrom appends each
 * incoming contact identifier to the list, while writeTo emits one repeated field-3 entry per
 * non-null element. Java serialization reuses both in delimited form.
 */
package net.norrilio.webclient.protobuf.contact;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class ContactGroup implements Externalizable, Message<ContactGroup>, Schema<ContactGroup>
{

    public static Schema<ContactGroup> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ContactGroup getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema object returned by getSchema and cachedSchema; schema methods touch only the
     * message they are given.
     */
    static final ContactGroup DEFAULT_INSTANCE = new ContactGroup();



    private String groupId;
    private String displayName;
    private java.util.List<String> contactId;

    /**
     * Public no-argument constructor required for Externalizable deserialization; all fields start
     * null.
     */
    public ContactGroup() {}


    // getters and setters

    // groupId

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    // displayName

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    // contactId

    public java.util.List<String> getContactIdList()
    {
        // Returns the stored list itself, so changes made through it affect this message. It is
        // null until a list is set or a contact identifier is read.
        return contactId;
    }

    public void setContactIdList(java.util.List<String> contactId)
    {
        this.contactId = contactId;
    }



    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a delimited message into this instance; any contact identifiers read are appended
        // to a list already present.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ContactGroup> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ContactGroup newMessage()
    {
        return new ContactGroup();
    }

    public Class<ContactGroup> typeClass()
    {
        return ContactGroup.class;
    }

    public String messageName()
    {
        return ContactGroup.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ContactGroup.class.getName();
    }

    /**
     * No field is required, which matches writeTo writing only what is non-null.
     */
    public boolean isInitialized(ContactGroup message)
    {
        return true;
    }

    public void mergeFrom(Input input, ContactGroup message) throws IOException
    {
        // Reads until field number 0. Fields 1 and 2 overwrite on repeat, while each field-3 entry
        // adds one element, so two entries "x" and "y" produce the list [x, y]. Other numbers go
        // to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.groupId = input.readString();
                    break;
                case 2:
                    message.displayName = input.readString();
                    break;
                case 3:
                    // The list is created on the first contact identifier, so a message with none
                    // keeps contactId null.
                    if(message.contactId == null)
                        message.contactId = new java.util.ArrayList<String>();
                    message.contactId.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * An empty list writes nothing for field 3, so reading the result back leaves contactId null
     * rather than empty.
     */
    public void writeTo(Output output, ContactGroup message) throws IOException
    {
        if(message.groupId != null)
            output.writeString(1, message.groupId, false);

        if(message.displayName != null)
            output.writeString(2, message.displayName, false);

        if(message.contactId != null)
        {
            for(String contactId : message.contactId)
            {
                // Null elements are skipped; the true flag marks field 3 as repeated.
                if(contactId != null)
                    output.writeString(3, contactId, true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "groupId";
            case 2: return "displayName";
            case 3: return "contactId";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("groupId", 1);
        __fieldMap.put("displayName", 2);
        __fieldMap.put("contactId", 3);
    }
    
    /**
     * Compares field by field: two values are equal when both are null, or both are non-null and
     * equal. The contact list comparison uses List.equals, so element order matters.
     */
    @Override
    public boolean equals(Object other) {
    	boolean result = false;
        if (this == other)
        	result = true;
        else if (other != null && other instanceof ContactGroup)
        {
            ContactGroup that = (ContactGroup)other;
            if
            (!(groupId != null && that.groupId != null ? 
            		groupId.equals(that.groupId) : !(groupId == null ^ that.groupId == null))) {
                return false;
            }
            else if
            (!(displayName != null && that.displayName != null ?
            		displayName.equals(that.displayName) : !(displayName == null ^ that.displayName == null))) {
                return false;
            }
            else if
            (!(contactId != null && that.contactId != null ?
            		contactId.equals(that.contactId) : !(contactId == null ^ that.contactId == null))) {
                return false;
            }
            else
            	result = true;
        }
        return result;
    }

    /**
     * Starts at 13 and XORs in the hashes of the non-null fields; the list's hash depends on its
     * elements in order.
     */
    @Override
    public int hashCode() {
        int hashCode = 0xd;
        if(groupId != null) {
            hashCode ^= groupId.hashCode();
        }
        if(displayName != null) {
            hashCode ^= displayName.hashCode();
        }
        if(contactId != null) {
            hashCode ^= contactId.hashCode();
        }

        return hashCode;
    }    
    
}
