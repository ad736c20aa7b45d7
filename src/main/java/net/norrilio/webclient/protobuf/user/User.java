/*
 * Describes a user: a user id, a list of profile strings and an im address, serialized with
 * protostuff by the class acting as its own Schema. mergeFrom reads field 1 into userId, appends
 * each field-2 entry to profiles and reads field 3 into imAddress. writeTo emits the same numbers,
 * writing every non-null profile as its own repeated field-2 entry. DEFAULT_INSTANCE doubles as
 * the default message and the schema, and the field-name tables must keep the same three numbers.
 */
package net.norrilio.webclient.protobuf.user;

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
import java.util.List;

public final class User implements Externalizable, Message<User>, Schema<User>
{
    public static Schema<User> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static User getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returned as the schema by every getSchema and cachedSchema call. The schema code reads only
     * the message argument, so this instance's fields stay unset.
     */
    static final User DEFAULT_INSTANCE = new User();

    private String userId;
    private List<String> profiles;
    private String imAddress;

    public User()
    {
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * Returns the list itself, so changes made through it show in this message and in later
     * encoding.
     */
    public List<String> getProfilesList()
    {
        return profiles;
    }

    public void setProfilesList(List<String> profiles)
    {
        this.profiles = profiles;
    }

    public String getImAddress()
    {
        return imAddress;
    }

    public void setImAddress(String imAddress)
    {
        this.imAddress = imAddress;
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object: profiles read from the stream are appended to any list already
        // held.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<User> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public User newMessage()
    {
        return new User();
    }

    public Class<User> typeClass()
    {
        return User.class;
    }

    public String messageName()
    {
        return User.class.getSimpleName();
    }

    public String messageFullName()
    {
        return User.class.getName();
    }

    public boolean isInitialized(User message)
    {
        return true;
    }

    public void mergeFrom(Input input, User message) throws IOException
    {
        // Reads until field number 0. Single fields keep their last value, while field 2
        // accumulates.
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
                    // The list is created on the first profile read. Merging into a message that
                    // already holds a list adds to that list, so reading ["a"] into a message
                    // holding ["x"] gives ["x", "a"].
                    if(message.profiles == null)
                        message.profiles = new ArrayList<String>();
                    message.profiles.add(input.readString());
                    break;
                case 3:
                    message.imAddress = input.readString();
                    break;
                default:
                    // Any number outside 1–3 goes back to the input to handle.
                    input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, User message) throws IOException
    {
        if(message.userId != null)
             output.writeString(1, message.userId, false);
        if(message.profiles != null)
        {
            // Each item is written as a separate field-2 entry (true marks it repeated). Null
            // items are skipped, so ["a", null, "b"] reads back as ["a", "b"]. An empty list
            // writes nothing and reads back as a null list.
            for(String profilesItem : message.profiles)
            {
                if(profilesItem != null)
                    output.writeString(2, profilesItem, true);
            }
        }
        if(message.imAddress != null)
             output.writeString(3, message.imAddress, false);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof User))
            return false;
        User other = (User) obj;
        // Profiles compare with List.equals, so order matters: ["a","b"] and ["b","a"] are not
        // equal. An empty list is also not equal to a null one.
        return
            (userId == null ? other.userId == null : userId.equals(other.userId)) &&
            (profiles == null ? other.profiles == null : profiles.equals(other.profiles)) &&
            (imAddress == null ? other.imAddress == null : imAddress.equals(other.imAddress));
    }

    @Override
    public int hashCode()
    {
        // XORs the hashes of the non-null fields onto 13, using the list's own hash for profiles.
        int hash = 13;
        if(userId != null)
            hash ^= userId.hashCode();
        if(profiles != null)
            hash ^= profiles.hashCode();
        if(imAddress != null)
            hash ^= imAddress.hashCode();
        return hash;
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "userId";
            case 2: return "profiles";
            case 3: return "imAddress";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Returns 0 for names not in the map, and 0 is the value mergeFrom treats as the end of a
        // message.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("userId", 1);
        __fieldMap.put("profiles", 2);
        __fieldMap.put("imAddress", 3);
    }

}
