/*
 * Describes a user with six optional fields, an id, display text, contact id, a domain-user flag
 * and first and last names, as a protostuff message that is its own schema. No field is required:
 * isInitialized always returns true and writeTo simply skips any null field. mergeFrom maps field
 * numbers 1 to 6 back onto the same fields and stops at 0, so a decoded message has null wherever
 * the input lacked a field. Java serialization reuses this schema through GraphIOUtil with a
 * length prefix. equals compares all six fields one after another and hashCode XORs their hashes,
 * both treating null as a distinct value.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UserInfo
    implements Message<UserInfo>, Schema<UserInfo>, Externalizable
{

    public static Schema<UserInfo> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UserInfo getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared schema instance; the schema methods act only on the message argument, so one object
     * serves every UserInfo.
     */
    static final UserInfo DEFAULT_INSTANCE = new UserInfo();

    private String userId;
    private String display;
    private String contactId;
    /**
     * Boxed so null can mean the field is absent, separate from false; writeTo leaves field 4 out
     * when this is null.
     */
    private Boolean domainUser;
    private String firstName;
    private String lastName;

    public UserInfo()
    {
        
    }

    // getters and setters

    // userId

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    // display

    public String getDisplay()
    {
        return display;
    }

    public void setDisplay(String display)
    {
        this.display = display;
    }

    // contactId

    public String getContactId()
    {
        return contactId;
    }

    public void setContactId(String contactId)
    {
        this.contactId = contactId;
    }

    // domainUser

    public Boolean getDomainUser()
    {
        return domainUser;
    }

    public void setDomainUser(Boolean domainUser)
    {
        this.domainUser = domainUser;
    }

    // firstName

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    // lastName

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so fields missing from the stream keep their current values.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<UserInfo> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public UserInfo newMessage()
    {
        return new UserInfo();
    }

    public Class<UserInfo> typeClass()
    {
        return UserInfo.class;
    }

    public String messageName()
    {
        return UserInfo.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UserInfo.class.getName();
    }

    public boolean isInitialized(UserInfo message)
    {
        // Every field is optional, so any message, even an empty one, can be written.
        return true;
    }

    public void mergeFrom(Input input, UserInfo message) throws IOException
    {
        // Reads until field number 0; a repeated number overwrites the earlier value, and numbers
        // outside 1 to 6 go to handleUnknownField.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.userId = input.readString();
                    break;
                case 2:
                    message.display = input.readString();
                    break;
                case 3:
                    message.contactId = input.readString();
                    break;
                case 4:
                    // Field 4 is read as a bool and boxed, so after decoding it is only null when
                    // the field was not in the input.
                    message.domainUser = input.readBool();
                    break;
                case 5:
                    message.firstName = input.readString();
                    break;
                case 6:
                    message.lastName = input.readString();
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Only non-null fields are written, so an empty UserInfo encodes no fields at all and decodes
     * back to all nulls.
     */
    public void writeTo(Output output, UserInfo message) throws IOException
    {
        if(message.userId != null)
            output.writeString(1, message.userId, false);

        if(message.display != null)
            output.writeString(2, message.display, false);

        if(message.contactId != null)
            output.writeString(3, message.contactId, false);

        // The null check comes first because writeBool takes a primitive and unboxing a null
        // Boolean would throw.
        if(message.domainUser != null)
            output.writeBool(4, message.domainUser, false);

        if(message.firstName != null)
            output.writeString(5, message.firstName, false);

        if(message.lastName != null)
            output.writeString(6, message.lastName, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userId";
            case 2: return "display";
            case 3: return "contactId";
            case 4: return "domainUser";
            case 5: return "firstName";
            case 6: return "lastName";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names give 0, the end marker in mergeFrom, so no real field is ever numbered 0.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("userId", 1);
        __fieldMap.put("display", 2);
        __fieldMap.put("contactId", 3);
        __fieldMap.put("domainUser", 4);
        __fieldMap.put("firstName", 5);
        __fieldMap.put("lastName", 6);
    }

	@Override
	    public boolean equals(Object obj) {
	        // b starts false and stays false for any object that is not a UserInfo.
	        boolean b = false;
	        if (this == obj)
	            b = true;
	        else if (obj != null && obj instanceof UserInfo ) {
	            UserInfo that = (UserInfo)obj;

	            // Each field is equal when both values are set and match, or when both are null;
	            // one set and one null fails.
	            if ((this.userId != null && that.userId != null) ? this.userId.equals(that.userId) :  !(this.userId == null ^ that.userId == null))
	                b = true;
	            else
	                b = false;

	            // Each later check starts with b, so once a field differs the result stays false
	            // and the remaining comparisons are skipped.
	            if (b && ((this.display != null && that.display != null) ? this.display.equals(that.display) : !(this.display == null ^ that.display == null)))
	                b = true;
	            else
	                b = false;

	            if (b && ((this.contactId != null && that.contactId != null) ? this.contactId.equals(that.contactId) : !(this.contactId == null ^ that.contactId == null)))
	                b = true;
	            else
	                b = false;

	            if (b && ((this.domainUser != null && that.domainUser != null) ? this.domainUser.equals(that.domainUser) : !(this.domainUser == null ^ that.domainUser == null)))
	                b = true;
	            else
	                b = false;

	            if (b && ((this.firstName != null && that.firstName != null) ? this.firstName.equals(that.firstName) :  !(this.firstName == null ^ that.firstName == null)))
	                b = true;
	            else
	                b = false;

	            if (b && ((this.lastName != null && that.lastName != null) ? this.lastName.equals(that.lastName) :  !(this.lastName == null ^ that.lastName == null)))
	                b = true;
	            else
	                b = false;
	        }
	        return b;
	    }

	@Override
	public int hashCode() {

		// Starts at 13 and XORs in the hash of each non-null field, so an all-null UserInfo hashes
		// to 13 and one with only userId set hashes to 13 ^ userId.hashCode(); fields that are
		// equal under equals feed the same hashes.
		int hashCode = 13;

	    if (this.userId != null) 
	        hashCode = hashCode ^ this.userId.hashCode();
	    
	    if (this.display != null)
	        hashCode = hashCode ^ this.display.hashCode();
	    
	    if (this.contactId != null)
	        hashCode = hashCode ^ this.contactId.hashCode();
	    
	    if (this.domainUser != null)
	        hashCode = hashCode ^ this.domainUser.hashCode();
	    
	    if (this.firstName != null)
	        hashCode = hashCode ^ this.firstName.hashCode();
	    
	    if (this.lastName != null)
	        hashCode = hashCode ^ this.lastName.hashCode();

	    return hashCode;
	}
       
}
