/*
 * Holds one user's presence: a required state string and two optional flags. The class is also its
 * own protostuff schema, so one object both carries the data and encodes it. mergeFrom reads
 * tagged fields 1 to 3 until the input reports field number 0. writeTo emits state first and then
 * only the flags that are set, and refuses to write when state is null. readExternal and
 * writeExternal route Java serialization through the same schema methods via GraphIOUtil, so both
 * paths share one wire format.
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
import java.util.HashMap;

/**
 * Model class of the user presence state.
 * <pre>
 * message UserPresenceState {
 *   required string state = 1;
 *   optional bool isUserSelectable = 2;
 *   optional bool isMediaState = 3;
 * }
 * </pre>
 *
 * <p>To choose a valid {@link UserPresenceState#state} select among the {@link UserPresenceState.State} values.
 */
public final class UserPresenceState implements Message<UserPresenceState>,
    Schema<UserPresenceState>, Externalizable
{
    /** String constants representing the possible state values */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        /**
         * Annotation members are implicitly public static final, so these are ordinary string
         * constants usable as State.AWAY; the constructor, setState and mergeFrom accept any
         * string, so nothing restricts state to this set.
         */
        String AVAILABLE = "AVAILABLE";
        String AWAY = "AWAY";
        String BUSY = "BUSY";
        String BE_RIGHT_BACK = "BE_RIGHT_BACK";
        String DND = "DND";
        String IN_A_CALL = "IN_A_CALL";
        String IN_MEETING = "IN_MEETING";
        String OFFLINE = "OFFLINE";
        String UNAVAILABLE = "UNAVAILABLE";
    }
    
    /**
     * One shared instance is handed out by getSchema, getDefaultInstance and cachedSchema; because
     * the class is its own schema, this object does the encoding and decoding for every message of
     * this type.
     */
    static final UserPresenceState DEFAULT_INSTANCE = new UserPresenceState();

    /**
     * Name-to-tag table behind getFieldNumber; it must stay in step with getFieldName and the case
     * labels in mergeFrom and writeTo, e.g. "isMediaState" maps to 3 in all four places.
     */
    private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
    static
    {
        __fieldMap.put("state", 1);
        __fieldMap.put("isUserSelectable", 2);
        __fieldMap.put("isMediaState", 3);
    }
    
    public static Schema<UserPresenceState> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static UserPresenceState getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    // members
    /** the state value as {@link State} */
    private String state;
    /**
     * The flags are boxed so null can mean not set: writeTo skips null flags, and a message read
     * back without them keeps them null rather than false.
     */
    private Boolean isUserSelectable;
    private Boolean isMediaState;

    /**
     * Default empty constructor.
     */
    public UserPresenceState()
    {
        
    }

    /**
     * Constructs the object representing a specific Presence state.
     * 
     * @param state the user presence state (one of {@link UserPresenceState.State} values
     */
    public UserPresenceState(String state)
    {
        this.state = state;
    }

    // getters and setters

    /**
     * Gets the state value {@link State}.
     * 
     * @return the state
     */
    public String getState()
    {
        return state;
    }

    /**
     * Sets the state value {@link State}.
     * 
     * @param state the state to set
     */
    public void setState(String state)
    {
        this.state = state;
    }
    
    /**
     * Gets the isUserSelectable value.
     * 
     * @return the isUserSelectable value
     */
    public Boolean getIsUserSelectable()
    {
        return isUserSelectable;
    }

    /**
     * Sets the isUserSelectable value.
     * 
     * @param isUserSelectable the isUserSelectable value to set.
     */
    public void setIsUserSelectable(Boolean isUserSelectable)
    {
        this.isUserSelectable = isUserSelectable;
    }
    
    /**
     * Gets the isMediaState value.
     * 
     * @return the isMediaState value.
     */
    public Boolean getIsMediaState()
    {
        return isMediaState;
    }

    /**
     * Sets the isMediaState value.
     * 
     * @param isMediaState the isMediaState value.
     */
    public void setIsMediaState(Boolean isMediaState)
    {
        this.isMediaState = isMediaState;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads a length-delimited message from the stream and merges it into this object, using
        // this object's own schema methods to decode it.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes this object as a length-delimited message through writeTo, so writing fails when
        // state is null.
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // schema methods

    public Schema<UserPresenceState> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public UserPresenceState newMessage()
    {
        return new UserPresenceState();
    }

    public Class<UserPresenceState> typeClass()
    {
        return UserPresenceState.class;
    }

    public String messageName()
    {
        return UserPresenceState.class.getSimpleName();
    }

    public String messageFullName()
    {
        return UserPresenceState.class.getName();
    }
    
    public boolean isInitialized(UserPresenceState message)
    {
        // Only state is required; either flag may be null and the message still counts as
        // initialized.
        return message.state != null;
    }

    public void mergeFrom(Input input, UserPresenceState message) throws IOException
    {
        // readFieldNumber returns the tag of the next field, and 0 once the message ends, which is
        // what ends the loop; a tag seen twice overwrites the earlier value, so the last
        // occurrence wins.
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.state = input.readString();
                    break;
                case 2:
                    message.isUserSelectable = input.readBool();
                    break;
                case 3:
                    message.isMediaState = input.readBool();
                    break;
                default:
                    // Tags other than 1 to 3 go to the input's unknown-field handling instead of
                    // being stored.
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, UserPresenceState message) throws IOException
    {
        // Because state is required, encoding stops with an exception before anything is written,
        // instead of emitting a message that isInitialized would reject.
        if(message.state == null)
            throw new UninitializedMessageException(message);
        // The false argument marks a single, non-repeated value.
        output.writeString(1, message.state, false);

        if(message.isUserSelectable != null)
         output.writeBool(2, message.isUserSelectable, false);

        if(message.isMediaState != null)
         output.writeBool(3, message.isMediaState, false);
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "state";
            case 2: return "isUserSelectable";
            case 3: return "isMediaState";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Unknown names map to 0, the same value mergeFrom treats as end of message, so 0 never
        // names a real field.
        return number == null ? 0 : number.intValue();
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == this) return true;
        if(obj == null || !(obj instanceof UserPresenceState)) return false;
        final UserPresenceState message = (UserPresenceState)obj;
        
        // Each field matches when both values are equal or both are null; a null on one side only
        // makes the messages differ.
        return (((this.state != null && message.state != null) ? 
                        this.state.equals(message.state) : 
                        (this.state == null) == (message.state == null)))
              && (((this.isUserSelectable != null && message.isUserSelectable != null) ? 
                        this.isUserSelectable.equals(message.isUserSelectable) : 
                        (this.isUserSelectable == null) == (message.isUserSelectable == null)))
              && (((this.isMediaState != null && message.isMediaState != null) ? 
                        this.isMediaState.equals(message.isMediaState): 
                        (this.isMediaState == null) == (message.isMediaState == null)));
    }

    @Override
    public int hashCode()
    {
          // Starts at 13 and XORs in the hash of each non-null field; e.g. with only isMediaState
          // set to false this gives 13 ^ 1237 = 1240, and with every field null the result stays
          // 13.
          int hashCode = 13;
          if (this.state != null) hashCode ^= this.state.hashCode();
          if (this.isUserSelectable != null) hashCode ^= this.isUserSelectable.hashCode();
          if (this.isMediaState != null) hashCode ^= this.isMediaState.hashCode();
          return hashCode;
    }
}
