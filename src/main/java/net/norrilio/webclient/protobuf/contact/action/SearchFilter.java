/*
 * Carries the criteria of a contact search: a list of names, a set of single-valued string
 * criteria, a lookup flag and a list of connector ids. The class is its own protostuff schema. No
 * field is required, so isInitialized always returns true and writeTo emits only the fields that
 * are non-null. mergeFrom reads tags until the input reports 0, overwriting scalar fields and
 * appending to the two lists, while writeTo emits one tagged entry per non-null list element.
 * readExternal and writeExternal reuse the same schema through GraphIOUtil, and equals and
 * hashCode cover all thirteen fields.
 */
package net.norrilio.webclient.protobuf.contact.action;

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

/**
 * Criteria used when searching for contacts.
 *
 */
public final class SearchFilter implements Message<SearchFilter>,
    Schema<SearchFilter>, Externalizable
{
    
    /**
     * Shared instance returned by getSchema, getDefaultInstance and cachedSchema; it is the schema
     * object used to read and write every SearchFilter.
     */
    static final SearchFilter DEFAULT_INSTANCE = new SearchFilter();

    /**
     * Name-to-tag table for getFieldNumber; each entry must match getFieldName and the case labels
     * in mergeFrom and writeTo. Tag 2 is not assigned, so an incoming field 2 reaches the default
     * branch of mergeFrom.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("name", 1);
        __fieldMap.put("phoneNumber", 3);
        __fieldMap.put("userId", 4);
        __fieldMap.put("imAddress", 5);
        __fieldMap.put("limit", 6);
        __fieldMap.put("department", 7);
        __fieldMap.put("company", 8);
        __fieldMap.put("firstName", 9);
        __fieldMap.put("lastName", 10);
        __fieldMap.put("mail", 11);
        __fieldMap.put("location", 12);
        __fieldMap.put("lookup", 13);
        __fieldMap.put("connectorIds", 14);
    }
    
    /**
     * Returns the schema generated from the message definition.
     */
    public static Schema<SearchFilter> getSchema()
    {
        return DEFAULT_INSTANCE;
    }
    
    public static SearchFilter getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    // fields
    
    private List<String> name;
    private String phoneNumber;
    private String userId;
    private String imAddress;
    /**
     * The limit is held as a string; this class stores and sends it without parsing it as a
     * number.
     */
    private String limit;
    private String department;
    private String company;
    private String firstName;
    private String lastName;
    private String mail;
    private String location;
    /**
     * Boxed so null means not set; writeTo skips it then, and a decoded message without tag 13
     * keeps it null.
     */
    private Boolean lookup;
    /**
     * Repeated like name: one tag-14 entry per element, with the list created only when the first
     * entry is read.
     */
    private List<String> connectorIds;
    
    // getters and setters
    
    /**
     * Returns the List of name values.
     */
    public List<String> getNameList()
    {
        // Returns the stored list itself, so changes made through it change this message and what
        // writeTo emits. An empty list writes nothing, so it reads back as null.
        return name;
    }
    
    /**
     * Sets repeated List<String> name
     */
    public void setNameList(List<String> name)
    {
        // Stores the caller's list as is; mergeFrom later appends to this same list when decoding
        // into this message.
        this.name = name;
    }
    
    /**
     * Returns String for the phone number of the contact person.
     */
    public String getPhoneNumber()
    {
        return phoneNumber;
    }
    
    /**
     * Sets String phoneNumber
     */
    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }
    
    /**
     * Returns String for the contact identifier.
     */
    public String getUserId()
    {
        return userId;
    }
    
    /**
     * Sets String userId
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    /**
     * Returns String for the IM address of the contact person.
     */
    public String getImAddress()
    {
        return imAddress;
    }
    
    /**
     * Sets String imAddress
     */
    public void setImAddress(String imAddress)
    {
        this.imAddress = imAddress;
    }
    
    /**
     * Returns String for the result limit.
     */
    public String getLimit()
    {
        return limit;
    }
    
    /**
     * Sets String limit
     */
    public void setLimit(String limit)
    {
        this.limit = limit;
    }
    
    /**
     * Returns String for the department of the contact person.
     */
    public String getDepartment()
    {
        return department;
    }
    
    /**
     * Sets String department
     */
    public void setDepartment(String department)
    {
        this.department = department;
    }
    
    /**
     * Returns String for the company of the contact person.
     */
    public String getCompany()
    {
        return company;
    }
    
    /**
     * Sets String company
     */
    public void setCompany(String company)
    {
        this.company = company;
    }
    
    /**
     * Returns String for the first name of the contact person.
     */
    public String getFirstName()
    {
        return firstName;
    }
    
    /**
     * Sets String firstName
     */
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }
    
    /**
     * Returns String for the last name of the contact person.
     */
    public String getLastName()
    {
        return lastName;
    }
    
    /**
     * Sets String lastName
     */
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }
    
    /**
     * Returns String for the email of the contact person.
     */
    public String getMail()
    {
        return mail;
    }
    
    /**
     * Sets String mail
     */
    public void setMail(String mail)
    {
        this.mail = mail;
    }
    
    /**
     * Returns String for the location of the contact person.
     */
    public String getLocation()
    {
        return location;
    }
    
    /**
     * Sets String location
     */
    public void setLocation(String location)
    {
        this.location = location;
    }
    
    /**
     * Returns the lookup flag.
     */
    public Boolean getLookup()
    {
        return lookup;
    }
    
    /**
     * Sets boolean lookup
     */
    public void setLookup(Boolean lookup)
    {
        this.lookup = lookup;
    }
    
    /**
     * Returns the List of connector IDs.
     */
    public List<String> getConnectorIdsList()
    {
        return connectorIds;
    }
    
    /**
     * Sets repeated List<String> connectorIds
     */
    public void setConnectorIdsList(List<String> connectorIds)
    {
        this.connectorIds = connectorIds;
    }
    
    // java serialization
    
    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads one length-delimited message from the stream and merges it into this object via
        // mergeFrom.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object as a length-delimited message using writeTo.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }
    
    // schema methods
    
    public Schema<SearchFilter> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }
    
    /**
     * Returns a fresh empty instance to be filled, leaving the shared default untouched.
     */
    public SearchFilter newMessage()
    {
        return new SearchFilter();
    }
    
    public Class<SearchFilter> typeClass()
    {
        return SearchFilter.class;
    }
    
    public String messageName()
    {
        return SearchFilter.class.getSimpleName();
    }
    
    public String messageFullName()
    {
        return SearchFilter.class.getName();
    }
    
    public boolean isInitialized(SearchFilter message)
    {
        // No field is required, so any instance, including one with every field null, can be
        // written.
        return true;
    }
    
    public void mergeFrom(Input input, SearchFilter message) throws IOException
    {
        // readFieldNumber yields 0 when the message ends, which is the only way out of the loop.
        // Merging is additive for lists: decoding two tag-1 entries x and y into a message that
        // already holds ["a"] leaves ["a", x, y], while a scalar tag seen twice keeps the last
        // value read.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    // The list is created lazily on the first tag-1 entry, so a message with no
                    // names keeps name null.
                    if(message.name == null)
                        message.name = new ArrayList<String>();
                    message.name.add(input.readString());
                    break;
                case 3:
                    message.phoneNumber = input.readString();
                    break;
                case 4:
                    message.userId = input.readString();
                    break;
                case 5:
                    message.imAddress = input.readString();
                    break;
                case 6:
                    message.limit = input.readString();
                    break;
                case 7:
                    message.department = input.readString();
                    break;
                case 8:
                    message.company = input.readString();
                    break;
                case 9:
                    message.firstName = input.readString();
                    break;
                case 10:
                    message.lastName = input.readString();
                    break;
                case 11:
                    message.mail = input.readString();
                    break;
                case 12:
                    message.location = input.readString();
                    break;
                case 13:
                    message.lookup = input.readBool();
                    break;
                case 14:
                    if(message.connectorIds == null)
                        message.connectorIds = new ArrayList<String>();
                    message.connectorIds.add(input.readString());
                    break;
                default:
                    // Unassigned tags, 2 among them, are passed to the input's unknown-field
                    // handling and not stored.
                    input.handleUnknownField(number, this);
            }
        }
    }
    
    
    public void writeTo(Output output, SearchFilter message) throws IOException
    {
        // Each element becomes its own tag-1 entry, and the true argument marks it as part of a
        // repeated field. Null elements are skipped, so ["a", null, "b"] is written as two entries
        // and reads back as ["a", "b"].
        if(message.name != null)
        {
            for(String name : message.name)
            {
                if(name != null)
                    output.writeString(1, name, true);
            }
        }
        
        // Scalar fields are written in tag order and only when non-null; false marks each as a
        // single value.
        if(message.phoneNumber != null)
            output.writeString(3, message.phoneNumber, false);
        
        if(message.userId != null)
            output.writeString(4, message.userId, false);
        
        if(message.imAddress != null)
            output.writeString(5, message.imAddress, false);
        
        if(message.limit != null)
            output.writeString(6, message.limit, false);
        
        if(message.department != null)
            output.writeString(7, message.department, false);
        
        if(message.company != null)
            output.writeString(8, message.company, false);
        
        if(message.firstName != null)
            output.writeString(9, message.firstName, false);
        
        if(message.lastName != null)
            output.writeString(10, message.lastName, false);
        
        if(message.mail != null)
            output.writeString(11, message.mail, false);
        
        if(message.location != null)
            output.writeString(12, message.location, false);
        
        if(message.lookup != null)
            output.writeBool(13, message.lookup, false);
        
        // Same handling as name: one tag-14 entry per non-null element.
        if(message.connectorIds != null)
        {
            for(String connectorIds : message.connectorIds)
            {
                if(connectorIds != null)
                    output.writeString(14, connectorIds, true);
            }
        }
    }
    
    public String getFieldName(int number)
    {
        // Reverse of __fieldMap; returns null for 2 and for any other unassigned number.
        switch(number)
        {
            case 1: return "name";
            case 3: return "phoneNumber";
            case 4: return "userId";
            case 5: return "imAddress";
            case 6: return "limit";
            case 7: return "department";
            case 8: return "company";
            case 9: return "firstName";
            case 10: return "lastName";
            case 11: return "mail";
            case 12: return "location";
            case 13: return "lookup";
            case 14: return "connectorIds";
            default: return null;
        }
    }
    
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // A name not in __fieldMap yields 0, which no field uses because mergeFrom reads 0 as end
        // of message.
        return number == null ? 0 : number.intValue();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(obj == this) return true;
        if(obj == null || !(obj instanceof SearchFilter)) return false;
        final SearchFilter message = (SearchFilter)obj;
        
        // Fields match when both are equal or both are null. Lists use List.equals, so they must
        // hold equal elements in the same order: ["a", "b"] does not equal ["b", "a"].
        return (((this.name != null && message.name != null) ?
            this.name.equals(message.name) :
            (this.name == null) == (message.name == null)))
            && (((this.phoneNumber != null && message.phoneNumber != null) ?
            this.phoneNumber.equals(message.phoneNumber) :
            (this.phoneNumber == null) == (message.phoneNumber == null)))
            && (((this.userId != null && message.userId != null) ?
            this.userId.equals(message.userId) :
            (this.userId == null) == (message.userId == null)))
            && (((this.imAddress != null && message.imAddress != null) ?
            this.imAddress.equals(message.imAddress) :
            (this.imAddress == null) == (message.imAddress == null)))
            && (((this.limit != null && message.limit != null) ?
            this.limit.equals(message.limit) :
            (this.limit == null) == (message.limit == null)))
            && (((this.department != null && message.department != null) ?
            this.department.equals(message.department) :
            (this.department == null) == (message.department == null)))
            && (((this.company != null && message.company != null) ?
            this.company.equals(message.company) :
            (this.company == null) == (message.company == null)))
            && (((this.firstName != null && message.firstName != null) ?
            this.firstName.equals(message.firstName) :
            (this.firstName == null) == (message.firstName == null)))
            && (((this.lastName != null && message.lastName != null) ?
            this.lastName.equals(message.lastName) :
            (this.lastName == null) == (message.lastName == null)))
            && (((this.mail != null && message.mail != null) ?
            this.mail.equals(message.mail) :
            (this.mail == null) == (message.mail == null)))
            && (((this.location != null && message.location != null) ?
            this.location.equals(message.location) :
            (this.location == null) == (message.location == null)))
            && (((this.lookup != null && message.lookup != null) ?
            this.lookup.equals(message.lookup) :
            (this.lookup == null) == (message.lookup == null)))
            && (((this.connectorIds != null && message.connectorIds != null) ?
            this.connectorIds.equals(message.connectorIds) :
            (this.connectorIds == null) == (message.connectorIds == null)));
    }
    @Override
    public int hashCode()
    {
        // Starts at 13 and XORs in each non-null field's hash; for the lists that is
        // List.hashCode, which depends on element order. With every field null the result is 13.
        int hashCode = 13;
        
        if (this.name != null) hashCode ^= this.name.hashCode();
        if (this.phoneNumber != null) hashCode ^= this.phoneNumber.hashCode();
        if (this.userId != null) hashCode ^= this.userId.hashCode();
        if (this.imAddress != null) hashCode ^= this.imAddress.hashCode();
        if (this.limit != null) hashCode ^= this.limit.hashCode();
        if (this.department != null) hashCode ^= this.department.hashCode();
        if (this.company != null) hashCode ^= this.company.hashCode();
        if (this.firstName != null) hashCode ^= this.firstName.hashCode();
        if (this.lastName != null) hashCode ^= this.lastName.hashCode();
        if (this.mail != null) hashCode ^= this.mail.hashCode();
        if (this.location != null) hashCode ^= this.location.hashCode();
        if (this.lookup != null) hashCode ^= this.lookup.hashCode();
        if (this.connectorIds != null) hashCode ^= this.connectorIds.hashCode();
        
        return hashCode;
    }
}
