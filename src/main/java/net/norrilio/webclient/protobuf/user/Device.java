/*
 * Holds one device record as a protostuff message that is also its own schema, so the same class
 * carries the data and knows how to read and write it. Every field is a boxed value or a list
 * where null means absent: writeTo emits only non-null fields under the fixed numbers 1 to 20, and
 * mergeFrom reads numbered fields back until the input reports 0. The shared DEFAULT_INSTANCE
 * serves as the schema for all instances, and Java serialization goes through that same schema as
 * a length-delimited stream. getFieldName, getFieldNumber and the fieldMap table must keep the
 * same name-to-number pairs as mergeFrom and writeTo.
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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Message and Schema for itself, and Externalizable so that standard Java object
 * streams carry it through the protostuff encoding instead of default field serialization.
 */
public final class Device implements Message<Device>, Schema<Device>, Externalizable
{

  /**
   * Returns the shared DEFAULT_INSTANCE, which can act as a schema because the class implements
   * Schema<Device> itself.
   */
  public static Schema<Device> getSchema()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Same object that getSchema returns; all of its fields start null.
   */
  public static Device getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Created during class initialization before the static block fills fieldMap; this order works
   * because the constructor touches no static state.
   */
  static final Device DEFAULT_INSTANCE = new Device();


  /**
   * Type constants.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type
  {
    /**
     * The constants are plain strings kept only in source; the type field accepts any string, and
     * neither setType nor mergeFrom checks it against these values.
     */
    public static final String BUSINESS_PHONE = "BUSINESS_PHONE";
    public static final String NAMED_DEVICE_LIST = "NAMED_DEVICE_LIST";
    public static final String OSMO_AUTO_PILOT = "OSMO_AUTO_PILOT";
    public static final String OSMO_MOBILE = "OSMO_MOBILE";
    public static final String OSMO_MOBILE_CELLULAR = "OSMO_MOBILE_CELLULAR";
    public static final String PHONE = "PHONE";
    public static final String VOICEMAIL = "VOICEMAIL";
  }

  /**
   * Every field is boxed or a list so that null can mean not set; writeTo skips nulls, and equals
   * treats two nulls as a match.
   */
  private String id;
  private String address;
  private String type;
  private Boolean deletable;

  private Boolean readOnly;
  private Boolean inboundOnly;
  private String name;

  private Long rnaTimeout;

  private Boolean allocated;
  private Boolean assigned;
  private Boolean associated;
  private Boolean ons;
  private Boolean onsable;
  private Boolean preferable;
  private Boolean preferred;
  private Boolean registered;

  private Integer subTypeNr;
  private String technicalResourceId;
  private Integer typeNr;

  /**
   * Repeated field 20; stays null until setDevicesList or mergeFrom fills it.
   */
  private List<String> devices;

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getAddress()
  {
    return address;
  }

  public void setAddress(String address)
  {
    this.address = address;
  }

  public String getType()
  {
    // Returns the stored string unchanged, or null when the field was never set or read.
    return type == null ? null : type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public Boolean getDeletable()
  {
    return deletable;
  }

  public void setDeletable(Boolean deletable)
  {
    this.deletable = deletable;
  }

  public Boolean getReadOnly()
  {
    return readOnly;
  }

  public void setReadOnly(Boolean readOnly)
  {
    this.readOnly = readOnly;
  }

  public Boolean getInboundOnly()
  {
    return inboundOnly;
  }

  public void setInboundOnly(Boolean inboundOnly)
  {
    this.inboundOnly = inboundOnly;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public Long getRnaTimeout()
  {
    return rnaTimeout;
  }

  public void setRnaTimeout(Long rnaTimeout)
  {
    this.rnaTimeout = rnaTimeout;
  }

  public Boolean getAllocated()
  {
    return allocated;
  }

  public void setAllocated(Boolean allocated)
  {
    this.allocated = allocated;
  }

  public Boolean getAssigned()
  {
    return assigned;
  }

  public void setAssigned(Boolean assigned)
  {
    this.assigned = assigned;
  }

  public Boolean getAssociated()
  {
    return associated;
  }

  public void setAssociated(Boolean associated)
  {
    this.associated = associated;
  }

  public Boolean getOns()
  {
    return ons;
  }

  public void setOns(Boolean ons)
  {
    this.ons = ons;
  }

  public Boolean getOnsable()
  {
    return onsable;
  }

  public void setOnsable(Boolean onsable)
  {
    this.onsable = onsable;
  }

  public Boolean getPreferable()
  {
    return preferable;
  }

  public void setPreferable(Boolean preferable)
  {
    this.preferable = preferable;
  }

  public Boolean getPreferred()
  {
    return preferred;
  }

  public void setPreferred(Boolean preferred)
  {
    this.preferred = preferred;
  }

  public Boolean getRegistered()
  {
    return registered;
  }

  public void setRegistered(Boolean registered)
  {
    this.registered = registered;
  }

  public Integer getSubTypeNr()
  {
    return subTypeNr;
  }

  public void setSubTypeNr(Integer subTypeNr)
  {
    this.subTypeNr = subTypeNr;
  }

  public String getTechnicalResourceId()
  {
    return technicalResourceId;
  }

  public void setTechnicalResourceId(String technicalResourceId)
  {
    this.technicalResourceId = technicalResourceId;
  }

  public Integer getTypeNr()
  {
    return typeNr;
  }

  public void setTypeNr(Integer typeNr)
  {
    this.typeNr = typeNr;
  }

  /**
   * Returns the internal list itself, or null if no device entry was set or read.
   */
  public List<String> getDevicesList()
  {
    return devices;
  }

  public void setDevicesList(List<String> devices)
  {
    // Keeps the caller's list rather than a copy, so later changes to that list show up in this
    // message and in writeTo output.
    this.devices = devices;
  }

  // java serialization

  public void readExternal(ObjectInput in) throws IOException
  {
    // Merges into this object rather than replacing it: fields absent from the stream keep their
    // current values and device entries are appended. The stream must hold the length-delimited
    // form that writeExternal produces.
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    // Writes a length prefix followed by the fields, using this object as both message and schema.
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  // message method

  public Schema<Device> cachedSchema()
  {
    // Every instance reports the shared DEFAULT_INSTANCE, so the schema methods must read and
    // write only through their message argument, never through their own fields.
    return DEFAULT_INSTANCE;
  }

  // schema methods

  public Device newMessage()
  {
    // Gives protostuff a fresh object, with every field null, to merge into when it needs a new
    // Device.
    return new Device();
  }

  public Class<Device> typeClass()
  {
    return Device.class;
  }

  /**
   * Returns the simple name Device, while messageFullName below returns the package-qualified
   * net.norrilio.webclient.protobuf.user.Device.
   */
  public String messageName()
  {
    return Device.class.getSimpleName();
  }

  public String messageFullName()
  {
    return Device.class.getName();
  }

  public boolean isInitialized(Device message)
  {
    // No field is required, so any message, even one with every field null, counts as complete.
    return true;
  }

  /**
   * Reads fields in whatever order the input yields them; a scalar read later overwrites an
   * earlier one, and fields missing from the input keep the values message already had.
   */
  public void mergeFrom(Input input, Device message) throws IOException
  {
    // The loop has no exit condition of its own; it ends only when readFieldNumber returns 0 at
    // the end of the message.
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
    {
      switch (number)
      {
        case 0:
          return;
        case 1:
          message.id = input.readString();
          break;
        case 2:
          message.address = input.readString();
          break;
        case 3:
          // String.valueOf wraps the read value; for a non-null string the result is that same
          // text.
          message.type = String.valueOf(input.readString());
          break;
        case 4:
          message.deletable = input.readBool();
          break;
        case 5:
          message.readOnly = input.readBool();
          break;
        case 6:
          message.inboundOnly = input.readBool();
          break;
        case 7:
          message.name = input.readString();
          break;
        case 8:
          // Field 8 is read as a 64-bit integer and boxed into a Long, matching writeInt64 in
          // writeTo.
          message.rnaTimeout = input.readInt64();
          break;
        case 9:
          message.allocated = input.readBool();
          break;
        case 10:
          message.assigned = input.readBool();
          break;
        case 11:
          message.associated = input.readBool();
          break;
        case 12:
          message.ons = input.readBool();
          break;
        case 13:
          message.onsable = input.readBool();
          break;
        case 14:
          message.preferable = input.readBool();
          break;
        case 15:
          message.preferred = input.readBool();
          break;
        case 16:
          message.registered = input.readBool();
          break;
        case 17:
          message.subTypeNr = input.readInt32();
          break;
        case 18:
          message.technicalResourceId = input.readString();
          break;
        case 19:
          message.typeNr = input.readInt32();
          break;
        case 20:
          // The list is created on the first device entry only, so a message without field 20
          // keeps devices null rather than empty; each further entry is appended, so merging the
          // same bytes twice into one message lists every device twice.
          if (message.devices == null)
          {
            message.devices = new ArrayList<String>();
          }
          message.devices.add(input.readString());
          break;
        default:
          // Numbers outside 1 to 20 go to the input, which decides how to skip or keep them; the
          // loop then continues with the next field.
          input.handleUnknownField(number, this);
      }
    }
  }


  /**
   * Fields are written in ascending number order, each only when non-null; a Device with all
   * fields null writes nothing.
   */
  public void writeTo(Output output, Device message) throws IOException
  {
    if (message.id != null)
    {
      // The false flag marks the field as not repeated; only field 20 below passes true.
      output.writeString(1, message.id, false);
    }

    if (message.address != null)
    {
      output.writeString(2, message.address, false);
    }

    if (message.type != null)
    {
      output.writeString(3, message.type, false);
    }

    // Booleans are written whenever set, false included, so a stored false survives a round trip
    // and stays distinct from unset.
    if (message.deletable != null)
    {
      output.writeBool(4, message.deletable, false);
    }

    if (message.readOnly != null)
    {
      output.writeBool(5, message.readOnly, false);
    }

    if (message.inboundOnly != null)
    {
      output.writeBool(6, message.inboundOnly, false);
    }

    if (message.name != null)
    {
      output.writeString(7, message.name, false);
    }

    if (message.rnaTimeout != null)
    {
      output.writeInt64(8, message.rnaTimeout, false);
    }

    if (message.allocated != null)
    {
      output.writeBool(9, message.allocated, false);
    }

    if (message.assigned != null)
    {
      output.writeBool(10, message.assigned, false);
    }

    if (message.associated != null)
    {
      output.writeBool(11, message.associated, false);
    }

    if (message.ons != null)
    {
      output.writeBool(12, message.ons, false);
    }

    if (message.onsable != null)
    {
      output.writeBool(13, message.onsable, false);
    }

    if (message.preferable != null)
    {
      output.writeBool(14, message.preferable, false);
    }

    if (message.preferred != null)
    {
      output.writeBool(15, message.preferred, false);
    }

    if (message.registered != null)
    {
      output.writeBool(16, message.registered, false);
    }

    if (message.subTypeNr != null)
    {
      output.writeInt32(17, message.subTypeNr, false);
    }

    if (message.technicalResourceId != null)
    {
      output.writeString(18, message.technicalResourceId, false);
    }

    if (message.typeNr != null)
    {
      output.writeInt32(19, message.typeNr, false);
    }

    if (message.devices != null)
    {
      // Each non-null entry is written as its own field 20 in list order, which mergeFrom appends
      // back in the same order; null entries are not written, so a list [a, null, b] reads back as
      // [a, b], and an empty list reads back as null.
      for (String device : message.devices)
      {
        if (device != null)
        {
          output.writeString(20, device, true);
        }
      }
    }

  }


  /**
   * Inverse of getFieldNumber: maps a field number to its name and returns null for any number
   * outside 1 to 20.
   */
  public String getFieldName(int number)
  {
    switch (number)
    {
      case 1:
        return "id";
      case 2:
        return "address";
      case 3:
        return "type";
      case 4:
        return "deletable";
      case 5:
        return "readOnly";
      case 6:
        return "inboundOnly";
      case 7:
        return "name";
      case 8:
        return "rnaTimeout";
      case 9:
        return "allocated";
      case 10:
        return "assigned";
      case 11:
        return "associated";
      case 12:
        return "ons";
      case 13:
        return "onsable";
      case 14:
        return "preferable";
      case 15:
        return "preferred";
      case 16:
        return "registered";
      case 17:
        return "subTypeNr";
      case 18:
        return "technicalResourceId";
      case 19:
        return "typeNr";
      case 20:
        return "devices";
      default:
        return null;
    }
  }

  public int getFieldNumber(String name)
  {
    // An unknown or null name gives 0, the same value mergeFrom treats as the end of a message.
    final Integer number = fieldMap.get(name);
    return number == null ? 0 : number.intValue();
  }

  /**
   * Filled once in the static block and only read afterwards; its entries must stay in step with
   * getFieldName and the cases of mergeFrom.
   */
  private static final java.util.HashMap<String, Integer> fieldMap =
      new java.util.HashMap<String, Integer>();
  static
  {
    fieldMap.put("id", 1);
    fieldMap.put("address", 2);
    fieldMap.put("type", 3);
    fieldMap.put("deletable", 4);
    fieldMap.put("readOnly", 5);
    fieldMap.put("inboundOnly", 6);
    fieldMap.put("name", 7);
    fieldMap.put("rnaTimeout", 8);
    fieldMap.put("allocated", 9);
    fieldMap.put("assigned", 10);
    fieldMap.put("associated", 11);
    fieldMap.put("ons", 12);
    fieldMap.put("onsable", 13);
    fieldMap.put("preferable", 14);
    fieldMap.put("preferred", 15);
    fieldMap.put("registered", 16);
    fieldMap.put("subTypeNr", 17);
    fieldMap.put("technicalResourceId", 18);
    fieldMap.put("typeNr", 19);
    fieldMap.put("devices", 20);
  }


  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    // The instanceof test already rejects null, and because the class is final only another Device
    // can pass it.
    if (obj == null || !(obj instanceof Device))
    {
      return false;
    }
    Device other = (Device)obj;
    // Each field matches when both values are non-null and equal, or when both are null; one null
    // and one set value fails the whole comparison. devices is compared with List.equals, so order
    // and duplicates count.
    return
        (this.id != null && other.id != null ? this.id.equals(other.id) : !(this.id == null ^ other.id == null))
        &&
        (this.address != null && other.address != null ? this.address.equals(other.address) : !(this.address == null ^ other.address == null))
        &&
        (this.type != null && other.type != null ? this.type.equals(other.type) : !(this.type == null ^ other.type == null))
        &&
        (this.deletable != null && other.deletable != null ? this.deletable.equals(other.deletable) : !(this.deletable == null ^ other.deletable == null))
        &&
        (this.readOnly != null && other.readOnly != null ? this.readOnly.equals(other.readOnly) : !(this.readOnly == null ^ other.readOnly == null))
        &&
        (this.inboundOnly != null && other.inboundOnly != null ? this.inboundOnly.equals(other.inboundOnly) : !(this.inboundOnly == null ^ other.inboundOnly == null))
        &&
        (this.name != null && other.name != null ? this.name.equals(other.name) : !(this.name == null ^ other.name == null))
        &&
        (this.rnaTimeout != null && other.rnaTimeout != null ? this.rnaTimeout.equals(other.rnaTimeout) : !(this.rnaTimeout == null ^ other.rnaTimeout == null))
        &&
        (this.allocated != null && other.allocated != null ? this.allocated.equals(other.allocated) : !(this.allocated == null ^ other.allocated == null))
        &&
        (this.assigned != null && other.assigned != null ? this.assigned.equals(other.assigned) : !(this.assigned == null ^ other.assigned == null))
        &&
        (this.associated != null && other.associated != null ? this.associated.equals(other.associated) : !(this.associated == null ^ other.associated == null))
        &&
        (this.ons != null && other.ons != null ? this.ons.equals(other.ons) : !(this.ons == null ^ other.ons == null))
        &&
        (this.onsable != null && other.onsable != null ? this.onsable.equals(other.onsable) : !(this.onsable == null ^ other.onsable == null))
        &&
        (this.preferable != null && other.preferable != null ? this.preferable.equals(other.preferable) : !(this.preferable == null ^ other.preferable == null))
        &&
        (this.preferred != null && other.preferred != null ? this.preferred.equals(other.preferred) : !(this.preferred == null ^ other.preferred == null))
        &&
        (this.registered != null && other.registered != null ? this.registered.equals(other.registered) : !(this.registered == null ^ other.registered == null))
        &&
        (this.subTypeNr != null && other.subTypeNr != null ? this.subTypeNr.equals(other.subTypeNr) : !(this.subTypeNr == null ^ other.subTypeNr == null))
        &&
        (this.technicalResourceId != null && other.technicalResourceId != null ? this.technicalResourceId.equals(other.technicalResourceId) : !(this.technicalResourceId == null ^ other.technicalResourceId == null))
        &&
        (this.typeNr != null && other.typeNr != null ? this.typeNr.equals(other.typeNr) : !(this.typeNr == null ^ other.typeNr == null))
        &&
        (this.devices != null && other.devices != null ? this.devices.equals(other.devices) : !(this.devices == null ^ other.devices == null))
        ;
  }

  @Override
  public int hashCode()
  {
    // Combines field hashes by XOR from a seed of 13, skipping nulls, so equal objects always hash
    // alike. XOR also cancels equal hashes: with only deletable and readOnly set, both true,
    // Boolean.TRUE hashes to 1231 and 13 ^ 1231 ^ 1231 gives 13, the same as an empty Device.
    int hash = 13;
    if (this.id != null)
    {
      hash ^= this.id.hashCode();
    }
    if (this.address != null)
    {
      hash ^= this.address.hashCode();
    }
    if (this.type != null)
    {
      hash ^= this.type.hashCode();
    }
    if (this.deletable != null)
    {
      hash ^= this.deletable.hashCode();
    }
    if (this.readOnly != null)
    {
      hash ^= this.readOnly.hashCode();
    }
    if (this.inboundOnly != null)
    {
      hash ^= this.inboundOnly.hashCode();
    }
    if (this.name != null)
    {
      hash ^= this.name.hashCode();
    }
    if (this.rnaTimeout != null)
    {
      hash ^= this.rnaTimeout.hashCode();
    }
    if (this.allocated != null)
    {
      hash ^= this.allocated.hashCode();
    }
    if (this.assigned != null)
    {
      hash ^= this.assigned.hashCode();
    }
    if (this.associated != null)
    {
      hash ^= this.associated.hashCode();
    }
    if (this.ons != null)
    {
      hash ^= this.ons.hashCode();
    }
    if (this.onsable != null)
    {
      hash ^= this.onsable.hashCode();
    }
    if (this.preferable != null)
    {
      hash ^= this.preferable.hashCode();
    }
    if (this.preferred != null)
    {
      hash ^= this.preferred.hashCode();
    }
    if (this.registered != null)
    {
      hash ^= this.registered.hashCode();
    }
    if (this.subTypeNr != null)
    {
      hash ^= this.subTypeNr.hashCode();
    }
    if (this.technicalResourceId != null)
    {
      hash ^= this.technicalResourceId.hashCode();
    }
    if (this.typeNr != null)
    {
      hash ^= this.typeNr.hashCode();
    }
    if (this.devices != null)
    {
      hash ^= this.devices.hashCode();
    }
    return hash;
  }
}
