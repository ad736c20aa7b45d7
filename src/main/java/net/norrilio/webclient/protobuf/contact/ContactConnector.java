/*
 * Describes a contact connector by its database and connector identifiers, plus an optional
 * display name, access mode and connector type, as a protostuff message that serves as its own
 * schema. mergeFrom reads field numbers 1 to 5 into a message. writeTo emits them, throwing unless
 * databaseId and connectorId are set, and Java serialization reuses both in delimited form. Two
 * nested source-only annotations list the string values for accessMode and connectorType, though
 * nothing here checks the stored strings against them.
 */
package net.norrilio.webclient.protobuf.contact;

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

public final class ContactConnector implements Externalizable, Message<ContactConnector>, Schema<ContactConnector>
{

    public static Schema<ContactConnector> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static ContactConnector getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned by getSchema, getDefaultInstance and cachedSchema; schema methods work only on the
     * message argument, so this instance's own fields play no part in them.
     */
    static final ContactConnector DEFAULT_INSTANCE = new ContactConnector();



    private String databaseId;
    private String connectorId;
    private String displayName;
    private String accessMode;
    private String connectorType;

    /**
     * Needed by Externalizable: deserialization builds an empty instance here, and readExternal
     * then fills it.
     */
    public ContactConnector()
    {
        
    }

    /**
     * Fills the two required fields; the other three stay null and are skipped by writeTo.
     */
    public ContactConnector(
        String databaseId,
        String connectorId
    )
    {
        this.databaseId = databaseId;
        this.connectorId = connectorId;
    }

    // getters and setters

    // databaseId

    public String getDatabaseId()
    {
        return databaseId;
    }

    public void setDatabaseId(String databaseId)
    {
        this.databaseId = databaseId;
    }

    // connectorId

    public String getConnectorId()
    {
        return connectorId;
    }

    public void setConnectorId(String connectorId)
    {
        this.connectorId = connectorId;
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

    // accessMode

    public String getAccessMode()
    {
        return accessMode;
    }

    public void setAccessMode(String accessMode)
    {
        this.accessMode = accessMode;
    }

    // connectorType

    public String getConnectorType()
    {
        return connectorType;
    }

    public void setConnectorType(String connectorType)
    {
        this.connectorType = connectorType;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges a length-delimited message into this object, keeping any field the stream does
        // not carry.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Delimited write through writeTo, so a null databaseId or connectorId makes it throw
        // UninitializedMessageException.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<ContactConnector> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public ContactConnector newMessage()
    {
        return new ContactConnector();
    }

    public Class<ContactConnector> typeClass()
    {
        return ContactConnector.class;
    }

    public String messageName()
    {
        return ContactConnector.class.getSimpleName();
    }

    public String messageFullName()
    {
        return ContactConnector.class.getName();
    }

    /**
     * Agrees with writeTo: only databaseId and connectorId must be non-null.
     */
    public boolean isInitialized(ContactConnector message)
    {
        return
            message.databaseId != null && 
            message.connectorId != null;
    }

    /**
     * Loops until readFieldNumber returns 0 at the end of the message. A repeated number
     * overwrites the earlier value, and numbers outside 1 to 5 are handed to handleUnknownField.
     */
    public void mergeFrom(Input input, ContactConnector message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.databaseId = input.readString();
                    break;
                case 2:
                    message.connectorId = input.readString();
                    break;
                case 3:
                    message.displayName = input.readString();
                    break;
                case 4:
                    message.accessMode = String.valueOf(input.readString());
                    break;
                case 5:
                    message.connectorType = String.valueOf(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    /**
     * Emits fields in number order, each flagged as not repeated. Each required check runs just
     * before its write, so with databaseId set and connectorId null, field 1 is already written
     * when the exception is thrown.
     */
    public void writeTo(Output output, ContactConnector message) throws IOException
    {
        if(message.databaseId == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.databaseId, false);

        if(message.connectorId == null)
            throw new UninitializedMessageException(message);
        output.writeString(2, message.connectorId, false);

        // The three optional fields are left out when null, so readers see them as absent.
        if(message.displayName != null)
            output.writeString(3, message.displayName, false);

        if(message.accessMode != null)
            output.writeString(4, message.accessMode, false);

        if(message.connectorType != null)
            output.writeString(5, message.connectorType, false);
    }

    /**
     * Inverse of the field map: numbers 1 to 5 give names, and anything else gives null.
     */
    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "databaseId";
            case 2: return "connectorId";
            case 3: return "displayName";
            case 4: return "accessMode";
            case 5: return "connectorType";
            default: return null;
        }
    }

    /**
     * Returns 0 when the name is not one of the five field names, including a null name.
     */
    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("databaseId", 1);
        __fieldMap.put("connectorId", 2);
        __fieldMap.put("displayName", 3);
        __fieldMap.put("accessMode", 4);
        __fieldMap.put("connectorType", 5);
    }
    
    /**
     * Compares the five fields in order and returns false at the first one where exactly one side
     * is null, or where both are non-null but differ; two nulls count as equal.
     */
    @Override
    public boolean equals(Object other) {
    	boolean result = false;
        if (this == other)
        	result = true;
        else if (other != null && other instanceof ContactConnector)
        {
            ContactConnector that = (ContactConnector)other;
            if
            (!(databaseId != null && that.databaseId != null ? 
            		databaseId.equals(that.databaseId) : !(databaseId == null ^ that.databaseId == null))) {
                return false;
            }
            else if
            (!(connectorId != null && that.connectorId != null ?
            		connectorId.equals(that.connectorId) : !(connectorId == null ^ that.connectorId == null))) {
                return false;
            }
            else if
            (!(displayName != null && that.displayName != null ?
            		displayName.equals(that.displayName) : !(displayName == null ^ that.displayName == null))) {
                return false;
            }
            else if
            (!(accessMode != null && that.accessMode != null ? 
            		accessMode.equals(that.accessMode) : !(accessMode == null ^ that.accessMode == null))) {
                return false;
            }
            else if
            (!(connectorType != null && that.connectorType != null ? 
            		connectorType.equals(that.connectorType) : !(connectorType == null ^ that.connectorType == null))) {
                return false;
            }
            else
            	result = true;
        }
        return result;
    }

    /**
     * XORs each non-null field's hash into a start value of 13, so the order of the steps does not
     * affect the result. With only databaseId "a" (hash 97) set, the result is 13 ^ 97 = 108.
     */
    @Override
    public int hashCode() {
        int hashCode = 0xd;
        if(databaseId != null) {
            hashCode ^= databaseId.hashCode();
        }
        if(connectorId != null) {
            hashCode ^= connectorId.hashCode();
        }
        if(displayName != null) {
            hashCode ^= displayName.hashCode();
        }
        if(accessMode != null) {
            hashCode ^= accessMode.hashCode();
        }
        if(connectorType != null) {
            hashCode ^= connectorType.hashCode();
        }

        return hashCode;
    }    
    
    /**
     * Values for accessMode; SOURCE retention keeps the annotation out of class files, while the
     * String constants remain usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessMode {
        String READ = "READ";
        String WRITE = "WRITE" ;
    }

    /**
     * Values for connectorType, likewise source-only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectorType {
        String PUBLIC = "PUBLIC";
        String PERSONAL = "PERSONAL" ;
        String GROUP= "GROUP";
    }
}
