/*
 * Holds one contact's IM address, first and last name, and four phone numbers, each phone kept as
 * an entered string plus a separate normalized string, and encodes them as protostuff fields 1 to
 * 11. The class is also its own schema. mergeFrom and writeTo act on the message passed in,
 * getFieldName and __fieldMap map numbers to names in both directions, and readExternal and
 * writeExternal route Java serialization through them. Null fields are left out when writing and
 * untouched when reading, so a field absent from the input keeps whatever value the target already
 * had.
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

public final class Contact implements Externalizable, Message<Contact>, Schema<Contact>
{
    public static Schema<Contact> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static Contact getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Doubles as the schema object returned by getSchema and cachedSchema. The schema methods work
     * on their message argument, not on this instance's fields.
     */
    static final Contact DEFAULT_INSTANCE = new Contact();

    /**
     * Field number 1. Fields 2 to 11 follow in the order declared below, and mergeFrom, writeTo,
     * getFieldName and __fieldMap all use that same numbering.
     */
    private String imaddress;
    private String firstName;
    private String lastName;
    private String businessPhone;
    /**
     * Stored apart from businessPhone, and no code here derives one from the other. Setting one
     * therefore leaves the other unchanged; the same holds for the home, mobile and video pairs.
     */
    private String businessPhoneNormalized;
    private String homePhone;
    private String homePhoneNormalized;
    private String mobilePhone;
    private String mobilePhoneNormalized;
    private String videoPhone;
    private String videoPhoneNormalized;

    public Contact()
    {
    }

    public String getImaddress()
    {
        return imaddress;
    }

    public void setImaddress(String imaddress)
    {
        this.imaddress = imaddress;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getBusinessPhone()
    {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone)
    {
        this.businessPhone = businessPhone;
    }

    public String getBusinessPhoneNormalized()
    {
        return businessPhoneNormalized;
    }

    public void setBusinessPhoneNormalized(String businessPhoneNormalized)
    {
        this.businessPhoneNormalized = businessPhoneNormalized;
    }

    public String getHomePhone()
    {
        return homePhone;
    }

    public void setHomePhone(String homePhone)
    {
        this.homePhone = homePhone;
    }

    public String getHomePhoneNormalized()
    {
        return homePhoneNormalized;
    }

    public void setHomePhoneNormalized(String homePhoneNormalized)
    {
        this.homePhoneNormalized = homePhoneNormalized;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }

    public String getMobilePhoneNormalized()
    {
        return mobilePhoneNormalized;
    }

    public void setMobilePhoneNormalized(String mobilePhoneNormalized)
    {
        this.mobilePhoneNormalized = mobilePhoneNormalized;
    }

    public String getVideoPhone()
    {
        return videoPhone;
    }

    public void setVideoPhone(String videoPhone)
    {
        this.videoPhone = videoPhone;
    }

    public String getVideoPhoneNormalized()
    {
        return videoPhoneNormalized;
    }

    public void setVideoPhoneNormalized(String videoPhoneNormalized)
    {
        this.videoPhoneNormalized = videoPhoneNormalized;
    }

    /**
     * Java deserialization hook that reads a length-prefixed graph-format message and merges it
     * into this object, so fields absent from the stream keep their current values.
     */
    public void readExternal(ObjectInput in) throws IOException
    {
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object as one length-prefixed graph-format message, using writeTo below for
        // the fields.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<Contact> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Lets protostuff create an empty Contact with every field null when it has to build one.
     */
    public Contact newMessage()
    {
        return new Contact();
    }

    public Class<Contact> typeClass()
    {
        return Contact.class;
    }

    public String messageName()
    {
        return Contact.class.getSimpleName();
    }

    public String messageFullName()
    {
        return Contact.class.getName();
    }

    /**
     * No field is required, so protostuff never rejects a Contact for missing data.
     */
    public boolean isInitialized(Contact message)
    {
        return true;
    }

    public void mergeFrom(Input input, Contact message) throws IOException
    {
        // Reads field numbers until 0, the end marker. A number seen twice overwrites the earlier
        // value, so the last one wins: field 2 read as x and then as y leaves firstName y.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.imaddress = input.readString();
                    break;
                case 2:
                    message.firstName = input.readString();
                    break;
                case 3:
                    message.lastName = input.readString();
                    break;
                case 4:
                    message.businessPhone = input.readString();
                    break;
                case 5:
                    message.businessPhoneNormalized = input.readString();
                    break;
                case 6:
                    message.homePhone = input.readString();
                    break;
                case 7:
                    message.homePhoneNormalized = input.readString();
                    break;
                case 8:
                    message.mobilePhone = input.readString();
                    break;
                case 9:
                    message.mobilePhoneNormalized = input.readString();
                    break;
                case 10:
                    message.videoPhone = input.readString();
                    break;
                case 11:
                    message.videoPhoneNormalized = input.readString();
                    break;
                default:
                    // Any number outside 1 to 11 is not stored on the message; handleUnknownField
                    // decides what happens to it.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, Contact message) throws IOException
    {
        // Writes only non-null fields, in ascending number order. The false argument marks each
        // one as a single, non-repeated value.
        if(message.imaddress != null)
             output.writeString(1, message.imaddress, false);
        if(message.firstName != null)
             output.writeString(2, message.firstName, false);
        if(message.lastName != null)
             output.writeString(3, message.lastName, false);
        if(message.businessPhone != null)
             output.writeString(4, message.businessPhone, false);
        if(message.businessPhoneNormalized != null)
             output.writeString(5, message.businessPhoneNormalized, false);
        if(message.homePhone != null)
             output.writeString(6, message.homePhone, false);
        if(message.homePhoneNormalized != null)
             output.writeString(7, message.homePhoneNormalized, false);
        if(message.mobilePhone != null)
             output.writeString(8, message.mobilePhone, false);
        if(message.mobilePhoneNormalized != null)
             output.writeString(9, message.mobilePhoneNormalized, false);
        if(message.videoPhone != null)
             output.writeString(10, message.videoPhone, false);
        if(message.videoPhoneNormalized != null)
             output.writeString(11, message.videoPhoneNormalized, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof Contact))
            return false;
        Contact other = (Contact) obj;
        // Compares all eleven fields with String.equals. Two nulls count as equal, and null
        // against any string counts as unequal.
        return
            (imaddress == null ? other.imaddress == null : imaddress.equals(other.imaddress)) &&
            (firstName == null ? other.firstName == null : firstName.equals(other.firstName)) &&
            (lastName == null ? other.lastName == null : lastName.equals(other.lastName)) &&
            (businessPhone == null ? other.businessPhone == null : businessPhone.equals(other.businessPhone)) &&
            (businessPhoneNormalized == null ? other.businessPhoneNormalized == null : businessPhoneNormalized.equals(other.businessPhoneNormalized)) &&
            (homePhone == null ? other.homePhone == null : homePhone.equals(other.homePhone)) &&
            (homePhoneNormalized == null ? other.homePhoneNormalized == null : homePhoneNormalized.equals(other.homePhoneNormalized)) &&
            (mobilePhone == null ? other.mobilePhone == null : mobilePhone.equals(other.mobilePhone)) &&
            (mobilePhoneNormalized == null ? other.mobilePhoneNormalized == null : mobilePhoneNormalized.equals(other.mobilePhoneNormalized)) &&
            (videoPhone == null ? other.videoPhone == null : videoPhone.equals(other.videoPhone)) &&
            (videoPhoneNormalized == null ? other.videoPhoneNormalized == null : videoPhoneNormalized.equals(other.videoPhoneNormalized));
    }

    @Override
    public int hashCode()
    {
        // Starts from 13 and XORs in the hash of each non-null field. Field position therefore
        // does not matter: swapping the homePhone and mobilePhone values gives the same hash. Two
        // fields holding the same string cancel out, so a contact whose only values are an equal
        // businessPhone and businessPhoneNormalized hashes to 13.
        int hash = 13;
        if(imaddress != null)
            hash ^= imaddress.hashCode();
        if(firstName != null)
            hash ^= firstName.hashCode();
        if(lastName != null)
            hash ^= lastName.hashCode();
        if(businessPhone != null)
            hash ^= businessPhone.hashCode();
        if(businessPhoneNormalized != null)
            hash ^= businessPhoneNormalized.hashCode();
        if(homePhone != null)
            hash ^= homePhone.hashCode();
        if(homePhoneNormalized != null)
            hash ^= homePhoneNormalized.hashCode();
        if(mobilePhone != null)
            hash ^= mobilePhone.hashCode();
        if(mobilePhoneNormalized != null)
            hash ^= mobilePhoneNormalized.hashCode();
        if(videoPhone != null)
            hash ^= videoPhone.hashCode();
        if(videoPhoneNormalized != null)
            hash ^= videoPhoneNormalized.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        // Inverse of __fieldMap; returns null for 0 or any number outside 1 to 11.
        switch(number)
        {
            case 1: return "imaddress";
            case 2: return "firstName";
            case 3: return "lastName";
            case 4: return "businessPhone";
            case 5: return "businessPhoneNormalized";
            case 6: return "homePhone";
            case 7: return "homePhoneNormalized";
            case 8: return "mobilePhone";
            case 9: return "mobilePhoneNormalized";
            case 10: return "videoPhone";
            case 11: return "videoPhoneNormalized";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        // Looks the name up exactly as spelled, since HashMap keys are case-sensitive. An unknown
        // name gives 0, which no field here uses.
        final Integer number = __fieldMap.get(name);
        return number == null ? 0 : number.intValue();
    }

    /**
     * Filled once in the static block below and only read afterwards.
     */
    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("imaddress", 1);
        __fieldMap.put("firstName", 2);
        __fieldMap.put("lastName", 3);
        __fieldMap.put("businessPhone", 4);
        __fieldMap.put("businessPhoneNormalized", 5);
        __fieldMap.put("homePhone", 6);
        __fieldMap.put("homePhoneNormalized", 7);
        __fieldMap.put("mobilePhone", 8);
        __fieldMap.put("mobilePhoneNormalized", 9);
        __fieldMap.put("videoPhone", 10);
        __fieldMap.put("videoPhoneNormalized", 11);
    }

}
