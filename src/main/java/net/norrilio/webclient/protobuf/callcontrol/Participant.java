/*
 * Describes one call participant: a nested UserInfo, several address and link strings, flags, a
 * state string and a list of permitted services, as a protostuff message that is its own schema.
 * Every field is optional. writeTo emits only non-null fields, in field-number order, and
 * mergeFrom fills fields as they arrive. The number-to-name tables in getFieldName and __fieldMap
 * must stay aligned with the case numbers in mergeFrom and writeTo. Java serialization uses the
 * same schema with length-delimited framing.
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
import java.util.ArrayList;
import java.util.List;

public final class Participant
        implements Externalizable, Message<Participant>, Schema<Participant>
    {

        public static Schema<Participant> getSchema()
        {
            return DEFAULT_INSTANCE;
        }

        public static Participant getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Shared instance returned as the schema. The schema methods operate on the message
         * argument, not on this instance's fields.
         */
        static final Participant DEFAULT_INSTANCE = new Participant();

        
        /**
         * All fields start null, meaning absent. The flags use Boolean so that unset can be told
         * apart from false.
         */
        private UserInfo user;
        private String intAddress;
        private String address;
        private String email;
        private Boolean isModerator;
        private String state;

        /**
         * Field 7, repeated. Stays null until a value is read or a list is set.
         */
        private List<String> servicePermitted;

        private String id;
        private Boolean isDeviceA;
        private String displayNumber;
        private Boolean dialIn;
        private String webUserLink;
        private String webUserWebLink;

        public Participant()
        {
            
        }
        

        // getters and setters

        // user

        public UserInfo getUser()
        {
            return user;
        }

        
        public void setUser(UserInfo user)
        {
            this.user = user;
        }

        // intAddress

        public String getIntAddress()
        {
            return intAddress;
        }

        
        public void setIntAddress(String intAddress)
        {
            this.intAddress = intAddress;
        }

        // address

        public String getAddress()
        {
            return address;
        }

        
        public void setAddress(String address)
        {
            this.address = address;
        }

        // email

        public String getEmail()
        {
            return email;
        }

        
        public void setEmail(String email)
        {
            this.email = email;
        }

        // isModerator

        public Boolean getIsModerator()
        {
            return isModerator;
        }

        
        public void setIsModerator(Boolean isModerator)
        {
            this.isModerator = isModerator;
        }

        // state

        public String getState()
        {
            return state == null ? null : state;
        }

        
        public void setState(String state)
        {
            this.state = state;
        }

        // servicePermitted

        public List<String> getServicePermittedList()
        {
            return servicePermitted;
        }

        
        public void setServicePermittedList(List<String> servicePermitted)
        {
            // Keeps the caller's list reference, so a later mergeFrom that reads field 7 appends
            // to that same list.
            this.servicePermitted = servicePermitted;
        }

        // id

        public String getId()
        {
            return id;
        }

        
        public void setId(String id)
        {
            this.id = id;
        }

        // isDeviceA

        public Boolean getIsDeviceA()
        {
            return isDeviceA;
        }

        
        public void setIsDeviceA(Boolean isDeviceA)
        {
            this.isDeviceA = isDeviceA;
        }

        // displayNumber

        public String getDisplayNumber()
        {
            return displayNumber;
        }

        
        public void setDisplayNumber(String displayNumber)
        {
            this.displayNumber = displayNumber;
        }

        // dialIn

        public Boolean getDialIn()
        {
            return dialIn;
        }

        
        public void setDialIn(Boolean dialIn)
        {
            this.dialIn = dialIn;
        }

        // webUserLink

        public String getWebUserLink()
        {
            return webUserLink;
        }

        
        public void setWebUserLink(String webUserLink)
        {
            this.webUserLink = webUserLink;
        }

        // webUserWebLink

        public String getWebUserWebLink()
        {
            return webUserWebLink;
        }

        
        public void setWebUserWebLink(String webUserWebLink)
        {
            this.webUserWebLink = webUserWebLink;
        }

        // java serialization

        public void readExternal(ObjectInput in) throws IOException
        {
            // Merges a length-prefixed message into this object, so fields missing from the stream
            // keep their current values and list entries are appended.
            GraphIOUtil.mergeDelimitedFrom(in, this, this);
        }

        public void writeExternal(ObjectOutput out) throws IOException
        {
            GraphIOUtil.writeDelimitedTo(out, this, this);
        }

        // message method

        public Schema<Participant> cachedSchema()
        {
            return DEFAULT_INSTANCE;
        }

        // schema methods

        public Participant newMessage()
        {
            return new Participant();
        }

        public Class<Participant> typeClass()
        {
            return Participant.class;
        }

        public String messageName()
        {
            return Participant.class.getSimpleName();
        }

        public String messageFullName()
        {
            return Participant.class.getName();
        }

        public boolean isInitialized(Participant message)
        {
            // No field is required, so writeTo never throws UninitializedMessageException for this
            // type.
            return 
            true;
        }

        public void mergeFrom(Input input, Participant message) throws IOException
        {
            // Reads until readFieldNumber returns 0, the end of the message. A scalar field seen
            // twice keeps its last value.
            for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
            {
                switch(number)
                {
                    case 0:
                        return;
                    
                    case 1:
                        // Passes the current user so a nested message is merged into it, decoded
                        // with UserInfo's schema.
                        message.user = input.mergeObject(message.user, UserInfo.getSchema());
                        break;

                    
                    case 2:
                        message.intAddress = input.readString();
                        break;

                    
                    case 3:
                        message.address = input.readString();
                        break;

                    
                    case 4:
                        message.email = input.readString();
                        break;

                    
                    case 5:
                        // readBool's boolean is boxed into the Boolean field.
                        message.isModerator = input.readBool();
                        break;

                    
                    case 6:
                        // Stored as read. No check is made against any fixed set of state names.
                        message.state = String.valueOf(input.readString());
                        break;
                    
                    
                    case 7:
                        // The list is created on the first element and each occurrence appends.
                        // Merging two streams that both carry field 7 therefore accumulates
                        // entries from both.
                        if (message.servicePermitted == null) message.servicePermitted = new ArrayList<String>();
                        message.servicePermitted.add(String.valueOf(input.readString()));
                        break;

                    
                    case 8:
                        message.id = input.readString();
                        break;

                    
                    case 9:
                        message.isDeviceA = input.readBool();
                        break;

                    
                    case 10:
                        message.displayNumber = input.readString();
                        break;

                    
                    case 11:
                        message.dialIn = input.readBool();
                        break;

                    
                    case 12:
                        message.webUserLink = input.readString();
                        break;

                    
                    case 13:
                        message.webUserWebLink = input.readString();
                        break;

                    default:
                        // Field numbers outside 1 to 13 are skipped by the input instead of
                        // causing an error.
                        input.handleUnknownField(number, this);
                }   
            }
        }

        
        public void writeTo(Output output, Participant message) throws IOException
        {
            // Each field is written only when non-null, so an empty Participant encodes to no
            // fields at all.
            if(message.user != null)
                output.writeObject(1, message.user, UserInfo.getSchema(), false);


            if(message.intAddress != null)
                output.writeString(2, message.intAddress, false);

            if(message.address != null)
                output.writeString(3, message.address, false);

            
            if(message.email != null)
                output.writeString(4, message.email, false);

            
            // Unboxes the Boolean, which is safe here because null was just excluded.
            if(message.isModerator != null)
                output.writeBool(5, message.isModerator, false);

            
            if(message.state != null)
                output.writeString(6, message.state, false);


            // Each element becomes its own field-7 entry, flagged as repeated. Null elements are
            // dropped: a list of "a", null, "b" is written as two entries and reads back as "a",
            // "b".
            if (message.servicePermitted != null) {
                for(String servicePermittedValue : message.servicePermitted) {
                    if(servicePermittedValue != null)
                        output.writeString(7, servicePermittedValue, true);
                }
            }

            
            if(message.id != null)
                output.writeString(8, message.id, false);

            
            if(message.isDeviceA != null)
                output.writeBool(9, message.isDeviceA, false);

            
            if(message.displayNumber != null)
                output.writeString(10, message.displayNumber, false);

            
            if(message.dialIn != null)
                output.writeBool(11, message.dialIn, false);

            
            if(message.webUserLink != null)
                output.writeString(12, message.webUserLink, false);

            
            if(message.webUserWebLink != null)
                output.writeString(13, message.webUserWebLink, false);
        }

        public String getFieldName(int number)
        {
            switch(number)
            {
                // Numbers 1 to 13 map to field names. Anything else returns null.
                case 1: return "user";
                case 2: return "intAddress";
                case 3: return "address";
                case 4: return "email";
                case 5: return "isModerator";
                case 6: return "state";
                case 7: return "servicePermitted";
                case 8: return "id";
                case 9: return "isDeviceA";
                case 10: return "displayNumber";
                case 11: return "dialIn";
                case 12: return "webUserLink";
                case 13: return "webUserWebLink";
                default: return null;
            }
        }

        public int getFieldNumber(String name)
        {
            final Integer number = __fieldMap.get(name);
            // Looks the name up in __fieldMap. An unknown name gives 0, a number no field uses.
            return number == null ? 0 : number.intValue();
        }

        /**
         * Name-to-number map, filled once when the class loads. It is the inverse of getFieldName
         * and must list the same 13 pairs.
         */
        private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
        static
        {
            __fieldMap.put("user", 1);
            __fieldMap.put("intAddress", 2);
            __fieldMap.put("address", 3);
            __fieldMap.put("email", 4);
            __fieldMap.put("isModerator", 5);
            __fieldMap.put("state", 6);
            __fieldMap.put("servicePermitted", 7);
            __fieldMap.put("id", 8);
            __fieldMap.put("isDeviceA", 9);
            __fieldMap.put("displayNumber", 10);
            __fieldMap.put("dialIn", 11);
            __fieldMap.put("webUserLink", 12);
            __fieldMap.put("webUserWebLink", 13);
        }
        
        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj)
        {
          if (obj == this)
            return true;
          if (!(obj instanceof Participant))
            return false;
          Participant that = (Participant)obj;
          
          // Compares all 13 fields with the same null rule: both null is equal, one null is
          // unequal, otherwise equals. For servicePermitted that means List.equals, so order
          // matters and an empty list differs from null.
          return 
              ((this.user==null 
          || that.user==null) ? this.user==that.user : this.user.equals(that.user))
          && 
            ((this.intAddress==null 
          || that.intAddress==null) ? this.intAddress==that.intAddress : this.intAddress.equals(that.intAddress))
          && 
            ((this.address==null 
          || that.address==null) ? this.address==that.address : this.address.equals(that.address))
          && 
            ((this.email==null 
          		|| that.email==null) ? this.email==that.email : this.email.equals(that.email))
          && 
            ((this.isModerator==null 
          		|| that.isModerator==null) ? this.isModerator==that.isModerator : this.isModerator.equals(that.isModerator))
          && 
            ((this.state==null 
          		|| that.state==null) ? this.state==that.state : this.state.equals(that.state))
          && 
            ((this.servicePermitted==null 
          		|| that.servicePermitted==null) ? this.servicePermitted==that.servicePermitted : this.servicePermitted.equals(that.servicePermitted))
          && 
            ((this.id==null 
          		|| that.id==null) ? this.id==that.id : this.id.equals(that.id))
          && 
            ((this.isDeviceA==null 
          		|| that.isDeviceA==null) ? this.isDeviceA==that.isDeviceA : this.isDeviceA.equals(that.isDeviceA))
          && 
            ((this.displayNumber==null 
          		|| that.displayNumber==null) ? this.displayNumber==that.displayNumber : this.displayNumber.equals(that.displayNumber))
          && 
            ((this.dialIn==null 
          		|| that.dialIn==null) ? this.dialIn==that.dialIn : this.dialIn.equals(that.dialIn))
          && 
            ((this.webUserLink==null 
          		|| that.webUserLink==null) ? this.webUserLink==that.webUserLink : this.webUserLink.equals(that.webUserLink))
          && 
            ((this.webUserWebLink==null 
          	|| that.webUserWebLink==null) ? this.webUserWebLink==that.webUserWebLink : this.webUserWebLink.equals(that.webUserWebLink));
        }
        
        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode()
        {
          // Starts at 13 and XORs in the hash of each non-null field. A participant with every
          // field unset hashes to 13. The list's hash depends on element order, as its equals
          // does.
          int result = 13;
          result ^= (this.user!=null) ? this.user.hashCode() : 0;
          result ^= (this.intAddress!=null) ? this.intAddress.hashCode() : 0;
          result ^= (this.address!=null) ? this.address.hashCode() : 0;
          result ^= (this.email!=null) ? this.email.hashCode() : 0;
          result ^= (this.isModerator!=null) ? this.isModerator.hashCode() : 0;
          result ^= (this.state!=null) ? this.state.hashCode() : 0;
          result ^= (this.servicePermitted!=null) ? this.servicePermitted.hashCode() : 0;
          result ^= (this.id!=null) ? this.id.hashCode() : 0;
          result ^= (this.isDeviceA!=null) ? this.isDeviceA.hashCode() : 0;
          result ^= (this.displayNumber!=null) ? this.displayNumber.hashCode() : 0;
          result ^= (this.dialIn!=null) ? this.dialIn.hashCode() : 0;
          result ^= (this.webUserLink!=null) ? this.webUserLink.hashCode() : 0;
          result ^= (this.webUserWebLink!=null) ? this.webUserWebLink.hashCode() : 0;
          return result;
        }

    }
