/*
 * Defines protostuff messages for contact events: an envelope with a required type string and up
 * to seven optional nested event objects, each nested class also serving as its own schema.
 * Protostuff serializes a message by calling writeTo, which emits each non-null field under a
 * fixed numeric tag. It deserializes by calling mergeFrom, which reads tags until it gets 0 and
 * routes each tag to a field. Every class hands out one shared DEFAULT_INSTANCE as its schema, and
 * the envelope uses the nested classes' getSchema for its nested fields. Java serialization goes
 * through the same schemas via GraphIOUtil, and field names and numbers are mapped both ways by a
 * switch and a static map.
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

/**
 * Envelope message that implements Message and Schema for itself, so one class both holds the data
 * and knows how to read and write it. Its wire layout is tag 1 for type and tags 2 to 8 for the
 * nested events; these numbers are the wire contract, so changing or reusing one breaks data
 * written under the old layout.
 */
@SuppressWarnings("serial")
public final class ContactEvent implements Message<ContactEvent>, Schema<ContactEvent>, Externalizable {

  /**
   * Source-retention holder of the string constants meant for the type field; the annotation
   * itself is dropped at compile time but the constants stay usable. Nothing in this class checks
   * type against these values, so any non-null string is accepted and written.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface EventType {
    public static final String CONTACT_PRESENCE_CHANGE = "CONTACT_PRESENCE_CHANGE";
    public static final String CONTACT_LIST_CHANGED = "CONTACT_LIST_CHANGED";
    public static final String CONTACT_GROUP_CHANGED = "CONTACT_GROUP_CHANGED";
    public static final String CONNECTION_STATUS = "CONNECTION_STATUS";
    public static final String OVERSIZE_ATTRIBUTES = "OVERSIZE_ATTRIBUTES";
    public static final String IMPORT_LINE_ERROR = "IMPORT_LINE_ERROR";
    public static final String MAX_CONTACTS_REACHED = "MAX_CONTACTS_REACHED";
  }

  /**
   * Returns the shared instance, which protostuff and outer messages use as the schema for
   * ContactEvent.
   */
  public static Schema<ContactEvent> getSchema() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Returns the same object as getSchema and cachedSchema. Calling setters on it would change it
   * for every caller, because all of them share this one instance.
   */
  public static ContactEvent getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shared instance used only for its schema methods. Those methods act on the message argument
   * they receive, not on this object's own fields.
   */
  static final ContactEvent DEFAULT_INSTANCE = new ContactEvent();

  /**
   * Required field: writeTo throws UninitializedMessageException when it is null, and
   * isInitialized reports false.
   */
  private String type;
  /**
   * Each nested event field is optional. Null means absent, and writeTo skips the field instead of
   * writing an empty object.
   */
  private PresenceChangedEvent presenceChangedEvent;
  private ContactListChangedEvent contactListChangedEvent;
  private ContactGroupChangedEvent contactGroupChangedEvent;
  private ConnectionStatus connectionStatus;
  private ImportLineErrorEvent importLineErrorEvent;
  private OversizeAttributesEvent oversizedAttributesEvent;
  private MaxContactsReachedEvent maxContactsReachedEvent;

  /**
   * Leaves type null, so the message cannot be written until setType is called.
   */
  public ContactEvent() {}

  /**
   * Sets the one required field, so an instance built here can be written right away with no
   * nested events.
   */
  public ContactEvent(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public PresenceChangedEvent getPresenceChangedEvent() {
    return presenceChangedEvent;
  }

  public void setPresenceChangedEvent(PresenceChangedEvent presenceChangedEvent) {
    this.presenceChangedEvent = presenceChangedEvent;
  }

  public ContactListChangedEvent getContactListChangedEvent() {
    return contactListChangedEvent;
  }

  public void setContactListChangedEvent(ContactListChangedEvent contactListChangedEvent) {
    this.contactListChangedEvent = contactListChangedEvent;
  }

  public ContactGroupChangedEvent getContactGroupChangedEvent() {
    return contactGroupChangedEvent;
  }

  public void setContactGroupChangedEvent(ContactGroupChangedEvent contactGroupChangedEvent) {
    this.contactGroupChangedEvent = contactGroupChangedEvent;
  }

  public ConnectionStatus getConnectionStatus() {
    return connectionStatus;
  }

  public void setConnectionStatus(ConnectionStatus connectionStatus) {
    this.connectionStatus = connectionStatus;
  }

  public ImportLineErrorEvent getImportLineErrorEvent() {
    return importLineErrorEvent;
  }

  public void setImportLineErrorEvent(ImportLineErrorEvent importLineErrorEvent) {
    this.importLineErrorEvent = importLineErrorEvent;
  }

  public OversizeAttributesEvent getOversizedAttributesEvent() {
    return oversizedAttributesEvent;
  }

  public void setOversizedAttributesEvent(OversizeAttributesEvent oversizedAttributesEvent) {
    this.oversizedAttributesEvent = oversizedAttributesEvent;
  }

  public MaxContactsReachedEvent getMaxContactsReachedEvent() {
    return maxContactsReachedEvent;
  }

  public void setMaxContactsReachedEvent(MaxContactsReachedEvent maxContactsReachedEvent) {
    this.maxContactsReachedEvent = maxContactsReachedEvent;
  }

  /**
   * Reads a length-delimited, graph-format protostuff message from the stream and merges it into
   * this instance, using this class as the schema. Nested objects that are already set are merged
   * into rather than replaced.
   */
  public void readExternal(ObjectInput in) throws IOException {
    GraphIOUtil.mergeDelimitedFrom(in, this, this);
  }

  /**
   * Writes this instance length-delimited in graph format through writeTo. It throws
   * UninitializedMessageException when type is null, so a Java serialization attempt on an unset
   * envelope fails at that point.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    GraphIOUtil.writeDelimitedTo(out, this, this);
  }

  /**
   * Protostuff asks the message for its schema here; all instances give back the shared one.
   */
  public Schema<ContactEvent> cachedSchema() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Protostuff calls this to get an empty target when it has to create a ContactEvent, for example
   * a new top-level message to fill.
   */
  public ContactEvent newMessage() {
    return new ContactEvent();
  }

  public Class<ContactEvent> typeClass() {
    return ContactEvent.class;
  }

  /**
   * Simple class name, giving a message name without the package; messageFullName gives the
   * qualified form.
   */
  public String messageName() {
    return ContactEvent.class.getSimpleName();
  }

  public String messageFullName() {
    return ContactEvent.class.getName();
  }

  /**
   * Only type counts: an envelope with type set and every nested event null is initialized.
   */
  public boolean isInitialized(ContactEvent message) {
    return message.type != null;
  }

  /**
   * Reads tags one at a time until readFieldNumber gives 0, which marks the end of the message. A
   * tag that appears again overwrites a string field, or merges into the nested object already
   * set.
   */
  public void mergeFrom(Input input, ContactEvent message) throws IOException {
    for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
      switch (number) {
      // Tag 0 is the end marker, and it is also what getFieldNumber returns for a name it does not
      // know.
      case 0:
        return;
      case 1:
        // String.valueOf on the read value makes sure the stored type is a non-null String object.
        message.type = String.valueOf(input.readString());
        break;
      case 2:
        // Passes the current value so protostuff can merge the incoming fields into it, or build a
        // new one through the nested schema when it is null. The same pattern is used for tags 3
        // to 8.
        message.presenceChangedEvent = input.mergeObject(message.presenceChangedEvent, PresenceChangedEvent.getSchema());
        break;
      case 3:
        message.contactListChangedEvent = input.mergeObject(message.contactListChangedEvent, ContactListChangedEvent.getSchema());
        break;
      case 4:
        message.contactGroupChangedEvent = input.mergeObject(message.contactGroupChangedEvent, ContactGroupChangedEvent.getSchema());
        break;
      case 5:
        message.connectionStatus = input.mergeObject(message.connectionStatus, ConnectionStatus.getSchema());
        break;
      case 6:
        message.importLineErrorEvent = input.mergeObject(message.importLineErrorEvent, ImportLineErrorEvent.getSchema());
        break;
      case 7:
        message.oversizedAttributesEvent = input.mergeObject(message.oversizedAttributesEvent, OversizeAttributesEvent.getSchema());
        break;
      case 8:
        message.maxContactsReachedEvent = input.mergeObject(message.maxContactsReachedEvent, MaxContactsReachedEvent.getSchema());
        break;

      // Any tag outside 1 to 8 goes to protostuff's unknown-field handling and is not stored on
      // the message.
      default:
        input.handleUnknownField(number, this);
      }
    }
  }

  /**
   * Writes the fields in ascending tag order. The required check comes first, so an envelope with
   * no type throws before anything is written.
   */
  public void writeTo(Output output, ContactEvent message) throws IOException {
    if (message.type == null)
      throw new UninitializedMessageException(message);
    // The last argument false marks the field as not repeated; each of these fields holds one
    // value.
    output.writeString(1, message.type, false);

    // Null nested events are left out completely, so a reader sees them as absent and its field
    // stays null.
    if (message.presenceChangedEvent != null)
      output.writeObject(2, message.presenceChangedEvent, PresenceChangedEvent.getSchema(), false);

    if (message.contactListChangedEvent != null)
      output.writeObject(3, message.contactListChangedEvent, ContactListChangedEvent.getSchema(), false);

    if (message.contactGroupChangedEvent != null)
      output.writeObject(4, message.contactGroupChangedEvent, ContactGroupChangedEvent.getSchema(), false);

    if (message.connectionStatus != null)
      output.writeObject(5, message.connectionStatus, ConnectionStatus.getSchema(), false);

    if (message.importLineErrorEvent != null)
      output.writeObject(6, message.importLineErrorEvent, ImportLineErrorEvent.getSchema(), false);

    if (message.oversizedAttributesEvent != null)
      output.writeObject(7, message.oversizedAttributesEvent, OversizeAttributesEvent.getSchema(), false);

    if (message.maxContactsReachedEvent != null)
      output.writeObject(8, message.maxContactsReachedEvent, MaxContactsReachedEvent.getSchema(), false);
  }

  /**
   * Maps a tag to its field name for formats that write fields by name. It returns null for an
   * unknown tag, for example 9, and each case must match __fieldMap.
   */
  public String getFieldName(int number) {
    switch (number) {
    case 1:
      return "type";
    case 2:
      return "presenceChangedEvent";
    case 3:
      return "contactListChangedEvent";
    case 4:
      return "contactGroupChangedEvent";
    case 5:
      return "connectionStatus";
    case 6:
      return "importLineErrorEvent";
    case 7:
      return "oversizedAttributesEvent";
    case 8:
      return "maxContactsReachedEvent";
    default:
      return null;
    }
  }

  /**
   * Reverse of getFieldName. For example "connectionStatus" gives 5, while an unknown name such as
   * "foo" gives 0, which mergeFrom reads as the end of the message.
   */
  public int getFieldNumber(String name) {
    final Integer number = __fieldMap.get(name);
    return number == null ? 0 : number.intValue();
  }

  /**
   * Name-to-tag table filled once in the static block below. It has to stay in step with
   * getFieldName and with the tags used in mergeFrom and writeTo.
   */
  private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

  static {
    __fieldMap.put("type", 1);
    __fieldMap.put("presenceChangedEvent", 2);
    __fieldMap.put("contactListChangedEvent", 3);
    __fieldMap.put("contactGroupChangedEvent", 4);
    __fieldMap.put("connectionStatus", 5);
    __fieldMap.put("importLineErrorEvent", 6);
    __fieldMap.put("oversizedAttributesEvent", 7);
    __fieldMap.put("maxContactsReachedEvent", 8);
  }

  /**
   * Compares all eight fields with null handling. Two fields match when both are null, or when
   * both are set and equal by their own equals.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (obj instanceof ContactEvent) {
      ContactEvent that = (ContactEvent) obj;
      // When at least one side is null, the XOR is true only if exactly one side is null; negating
      // it gives true only when both are null. So a null type equals only a null type.
      boolean typeEquals = this.type != null && that.type != null ? this.type.equals(that.type)
          : !(this.type == null ^ that.type == null);
      boolean presenceChangedEventEquals = this.presenceChangedEvent != null && that.presenceChangedEvent != null
          ? this.presenceChangedEvent.equals(that.presenceChangedEvent)
          : !(this.presenceChangedEvent == null ^ that.presenceChangedEvent == null);
      boolean contactListChangedEventEquals = this.contactListChangedEvent != null && that.contactListChangedEvent != null
          ? this.contactListChangedEvent.equals(that.contactListChangedEvent)
          : !(this.contactListChangedEvent == null ^ that.contactListChangedEvent == null);
      boolean contactGroupChangedEventEquals = this.contactGroupChangedEvent != null && that.contactGroupChangedEvent != null
          ? this.contactGroupChangedEvent.equals(that.contactGroupChangedEvent)
          : !(this.contactGroupChangedEvent == null ^ that.contactGroupChangedEvent == null);
      boolean connectionStatusEquals = this.connectionStatus != null && that.connectionStatus != null
          ? this.connectionStatus.equals(that.connectionStatus)
          : !(this.connectionStatus == null ^ that.connectionStatus == null);
      boolean importLineErrorEventEquals = this.importLineErrorEvent != null && that.importLineErrorEvent != null
          ? this.importLineErrorEvent.equals(that.importLineErrorEvent)
          : !(this.importLineErrorEvent == null ^ that.importLineErrorEvent == null);
      boolean oversizedAttributesEventEquals = this.oversizedAttributesEvent != null && that.oversizedAttributesEvent != null
          ? this.oversizedAttributesEvent.equals(that.oversizedAttributesEvent)
          : !(this.oversizedAttributesEvent == null ^ that.oversizedAttributesEvent == null);
      boolean maxContactsReachedEventEquals = this.maxContactsReachedEvent != null && that.maxContactsReachedEvent != null
          ? this.maxContactsReachedEvent.equals(that.maxContactsReachedEvent)
          : !(this.maxContactsReachedEvent == null ^ that.maxContactsReachedEvent == null);
      // Every field must match; a difference in any single nested event makes the envelopes
      // unequal.
      return typeEquals && presenceChangedEventEquals && contactListChangedEventEquals && contactGroupChangedEventEquals
          && connectionStatusEquals && importLineErrorEventEquals && oversizedAttributesEventEquals
          && maxContactsReachedEventEquals;
    }
    // Objects of any other type, including the nested event classes, are never equal to an
    // envelope.
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 13 and XORs in the hash of each non-null field, so an envelope with every field
    // null hashes to 13. Equal envelopes have equal fields, so they always get equal hashes.
    int result = 13;
    if (this.type != null)
      result ^= this.type.hashCode();
    if (this.presenceChangedEvent != null)
      result ^= this.presenceChangedEvent.hashCode();
    if (this.contactListChangedEvent != null)
      result ^= this.contactListChangedEvent.hashCode();
    if (this.contactGroupChangedEvent != null)
      result ^= this.contactGroupChangedEvent.hashCode();
    if (this.connectionStatus != null)
      result ^= this.connectionStatus.hashCode();
    if (this.importLineErrorEvent != null)
      result ^= this.importLineErrorEvent.hashCode();
    if (this.oversizedAttributesEvent != null)
      result ^= this.oversizedAttributesEvent.hashCode();
    if (this.maxContactsReachedEvent != null)
      result ^= this.maxContactsReachedEvent.hashCode();
    return result;
  }

  /**
   * Presence change event: tags 1 to 3 hold optional strings, and tag 4 holds the required
   * newState object, read and written through PresenceState's schema.
   */
  public static final class PresenceChangedEvent implements Message<PresenceChangedEvent>, Schema<PresenceChangedEvent>,
      Externalizable {

    /**
     * Shared schema instance that the envelope uses for tag 2.
     */
    public static Schema<PresenceChangedEvent> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static PresenceChangedEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final PresenceChangedEvent DEFAULT_INSTANCE = new PresenceChangedEvent();

    private String eventType;
    private String presenceuid;
    private String imaddress;
    /**
     * Required: isInitialized checks it, and writeTo throws when it is null.
     */
    private PresenceState newState;

    /**
     * Leaves newState null; setNewState must be called before this event can be written.
     */
    public PresenceChangedEvent() {}

    /**
     * Sets only the required field, which is enough for writeTo to succeed.
     */
    public PresenceChangedEvent(PresenceState newState) {
      this.newState = newState;
    }

    /**
     * The conditional returns the field unchanged in both branches, so null stays null.
     */
    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    public String getPresenceuid() {
      return presenceuid;
    }

    public void setPresenceuid(String presenceuid) {
      this.presenceuid = presenceuid;
    }

    public String getImaddress() {
      return imaddress;
    }

    public void setImaddress(String imaddress) {
      this.imaddress = imaddress;
    }

    public PresenceState getNewState() {
      return newState;
    }

    public void setNewState(PresenceState newState) {
      this.newState = newState;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance through
     * its own schema.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Goes through writeTo, so it throws when newState is null.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<PresenceChangedEvent> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public PresenceChangedEvent newMessage() {
      return new PresenceChangedEvent();
    }

    public Class<PresenceChangedEvent> typeClass() {
      return PresenceChangedEvent.class;
    }

    public String messageName() {
      return PresenceChangedEvent.class.getSimpleName();
    }

    public String messageFullName() {
      return PresenceChangedEvent.class.getName();
    }

    /**
     * Only newState is required; the three string fields may all be null.
     */
    public boolean isInitialized(PresenceChangedEvent message) {
      return message.newState != null;
    }

    /**
     * Same loop as the envelope's: it reads tags until 0, and tags other than 1 to 4 go to
     * unknown-field handling.
     */
    public void mergeFrom(Input input, PresenceChangedEvent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 1:
          // String.valueOf makes sure eventType is stored as a non-null String; presenceuid and
          // imaddress below keep the read value as it is.
          message.eventType = String.valueOf(input.readString());
          break;
        case 2:
          message.presenceuid = input.readString();
          break;
        case 3:
          message.imaddress = input.readString();
          break;
        case 4:
          // Merges into an existing newState or creates one through PresenceState's schema when it
          // is null.
          message.newState = input.mergeObject(message.newState, PresenceState.getSchema());
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Optional strings are written first, in tag order, and only when they are non-null.
     */
    public void writeTo(Output output, PresenceChangedEvent message) throws IOException {
      if (message.eventType != null)
        output.writeString(1, message.eventType, false);

      if (message.presenceuid != null)
        output.writeString(2, message.presenceuid, false);

      if (message.imaddress != null)
        output.writeString(3, message.imaddress, false);

      // The required field is checked just before it is written, so a missing newState throws
      // UninitializedMessageException.
      if (message.newState == null)
        throw new UninitializedMessageException(message);
      output.writeObject(4, message.newState, PresenceState.getSchema(), false);
    }

    /**
     * Maps tags 1 to 4 to field names; any other tag gives null. Must match __fieldMap.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 1:
        return "eventType";
      case 2:
        return "presenceuid";
      case 3:
        return "imaddress";
      case 4:
        return "newState";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name, the same value mergeFrom treats as the end of the message.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table for this event, kept in step with getFieldName and the switch in
     * mergeFrom.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("presenceuid", 2);
      __fieldMap.put("imaddress", 3);
      __fieldMap.put("newState", 4);
    }

    /**
     * Null-aware comparison of all four fields; a null field matches only another null field.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof PresenceChangedEvent) {
        PresenceChangedEvent that = (PresenceChangedEvent) obj;
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        boolean presenceuidEquals = this.presenceuid != null && that.presenceuid != null ? this.presenceuid.equals(that.presenceuid)
            : !(this.presenceuid == null ^ that.presenceuid == null);
        boolean imaddressEquals = this.imaddress != null && that.imaddress != null ? this.imaddress.equals(that.imaddress)
            : !(this.imaddress == null ^ that.imaddress == null);
        boolean newStateEquals = this.newState != null && that.newState != null ? this.newState.equals(that.newState)
            : !(this.newState == null ^ that.newState == null);
        return eventTypeEquals && presenceuidEquals && imaddressEquals && newStateEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in each non-null field's hash; with all fields null the result is
      // 13.
      int result = 13;
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      if (this.presenceuid != null)
        result ^= this.presenceuid.hashCode();
      if (this.imaddress != null)
        result ^= this.imaddress.hashCode();
      if (this.newState != null)
        result ^= this.newState.hashCode();
      return result;
    }
  }

  /**
   * List change event with three optional strings under tags 2, 3 and 4. It has no tag 1, so
   * incoming data with tag 1 goes to unknown-field handling.
   */
  public static final class ContactListChangedEvent implements Message<ContactListChangedEvent>, Schema<ContactListChangedEvent>,
      Externalizable {

    /**
     * Shared schema instance that the envelope uses for tag 3.
     */
    public static Schema<ContactListChangedEvent> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static ContactListChangedEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final ContactListChangedEvent DEFAULT_INSTANCE = new ContactListChangedEvent();

    private String eventType;
    private String userId;
    private String contactId;

    public ContactListChangedEvent() {}

    /**
     * Returns eventType unchanged; both branches of the conditional give the field itself.
     */
    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getContactId() {
      return contactId;
    }

    public void setContactId(String contactId) {
      this.contactId = contactId;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Writes this instance length-delimited through writeTo; with no required fields, it cannot
     * fail on missing data.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<ContactListChangedEvent> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public ContactListChangedEvent newMessage() {
      return new ContactListChangedEvent();
    }

    public Class<ContactListChangedEvent> typeClass() {
      return ContactListChangedEvent.class;
    }

    public String messageName() {
      return ContactListChangedEvent.class.getSimpleName();
    }

    public String messageFullName() {
      return ContactListChangedEvent.class.getName();
    }

    /**
     * No field is required, so every instance counts as initialized, even an empty one.
     */
    public boolean isInitialized(ContactListChangedEvent message) {
      return true;
    }

    /**
     * Reads tags 2, 3 and 4 until the 0 end marker; any other tag goes to protostuff's
     * unknown-field handling.
     */
    public void mergeFrom(Input input, ContactListChangedEvent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 2:
          // String.valueOf makes sure eventType is stored as a non-null String object.
          message.eventType = String.valueOf(input.readString());
          break;
        case 3:
          message.userId = input.readString();
          break;
        case 4:
          message.contactId = input.readString();
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Writes only non-null fields, in tag order 2, 3, 4; an empty instance writes nothing.
     */
    public void writeTo(Output output, ContactListChangedEvent message) throws IOException {
      if (message.eventType != null)
        output.writeString(2, message.eventType, false);

      if (message.userId != null)
        output.writeString(3, message.userId, false);

      if (message.contactId != null)
        output.writeString(4, message.contactId, false);
    }

    /**
     * Maps tags 2 to 4 to names and gives null for anything else, tag 1 included.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 2:
        return "eventType";
      case 3:
        return "userId";
      case 4:
        return "contactId";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name; for example "userId" gives 3.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table for this event; its numbers start at 2, matching getFieldName.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("eventType", 2);
      __fieldMap.put("userId", 3);
      __fieldMap.put("contactId", 4);
    }

    /**
     * Null-aware comparison of eventType, userId and contactId.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof ContactListChangedEvent) {
        ContactListChangedEvent that = (ContactListChangedEvent) obj;
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        boolean userIdEquals = this.userId != null && that.userId != null ? this.userId.equals(that.userId) : !(this.userId == null ^ that.userId == null);
        boolean contactIdEquals = this.contactId != null && that.contactId != null ? this.contactId.equals(that.contactId)
            : !(this.contactId == null ^ that.contactId == null);
        return eventTypeEquals && userIdEquals && contactIdEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in each non-null field's hash, so an empty instance hashes to 13.
      int result = 13;
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      if (this.userId != null)
        result ^= this.userId.hashCode();
      if (this.contactId != null)
        result ^= this.contactId.hashCode();
      return result;
    }
  }

  /**
   * Group change event with three optional strings under tags 3, 4 and 5; tags 1 and 2 are not
   * used by this message.
   */
  public static final class ContactGroupChangedEvent implements Message<ContactGroupChangedEvent>, Schema<ContactGroupChangedEvent>,
      Externalizable {

    /**
     * Shared schema instance that the envelope uses for tag 4.
     */
    public static Schema<ContactGroupChangedEvent> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static ContactGroupChangedEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final ContactGroupChangedEvent DEFAULT_INSTANCE = new ContactGroupChangedEvent();

    private String eventType;
    private String userId;
    private String groupId;

    public ContactGroupChangedEvent() {}

    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getGroupId() {
      return groupId;
    }

    public void setGroupId(String groupId) {
      this.groupId = groupId;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Writes this instance length-delimited through writeTo.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<ContactGroupChangedEvent> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public ContactGroupChangedEvent newMessage() {
      return new ContactGroupChangedEvent();
    }

    public Class<ContactGroupChangedEvent> typeClass() {
      return ContactGroupChangedEvent.class;
    }

    public String messageName() {
      return ContactGroupChangedEvent.class.getSimpleName();
    }

    public String messageFullName() {
      return ContactGroupChangedEvent.class.getName();
    }

    /**
     * No required fields, so every instance counts as initialized.
     */
    public boolean isInitialized(ContactGroupChangedEvent message) {
      return true;
    }

    /**
     * Reads tags 3, 4 and 5 until the 0 end marker; any other tag goes to unknown-field handling.
     */
    public void mergeFrom(Input input, ContactGroupChangedEvent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 3:
          // String.valueOf makes sure eventType is stored as a non-null String object.
          message.eventType = String.valueOf(input.readString());
          break;
        case 4:
          message.userId = input.readString();
          break;
        case 5:
          message.groupId = input.readString();
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Writes each non-null string under its tag in order 3, 4, 5.
     */
    public void writeTo(Output output, ContactGroupChangedEvent message) throws IOException {
      if (message.eventType != null)
        output.writeString(3, message.eventType, false);

      if (message.userId != null)
        output.writeString(4, message.userId, false);

      if (message.groupId != null)
        output.writeString(5, message.groupId, false);
    }

    /**
     * Gives null for any tag other than 3, 4 or 5.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 3:
        return "eventType";
      case 4:
        return "userId";
      case 5:
        return "groupId";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name; for example "groupId" gives 5.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table, kept in step with getFieldName and mergeFrom.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("eventType", 3);
      __fieldMap.put("userId", 4);
      __fieldMap.put("groupId", 5);
    }

    /**
     * Null-aware comparison of all three fields.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof ContactGroupChangedEvent) {
        ContactGroupChangedEvent that = (ContactGroupChangedEvent) obj;
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        boolean userIdEquals = this.userId != null && that.userId != null ? this.userId.equals(that.userId) : !(this.userId == null ^ that.userId == null);
        boolean groupIdEquals = this.groupId != null && that.groupId != null ? this.groupId.equals(that.groupId) : !(this.groupId == null ^ that.groupId == null);
        return eventTypeEquals && userIdEquals && groupIdEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field.
      int result = 13;
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      if (this.userId != null)
        result ^= this.userId.hashCode();
      if (this.groupId != null)
        result ^= this.groupId.hashCode();
      return result;
    }
  }

  /**
   * Connection status event with three optional strings under tags 1, 2 and 3. All three are read
   * through String.valueOf, so once read none of them is stored as null.
   */
  public static final class ConnectionStatus implements Message<ConnectionStatus>, Schema<ConnectionStatus>, Externalizable {
    
    /**
     * Source-retention holder of string constants meant for the type field; nothing here checks
     * the stored value against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
      public static final String CONBROKEN = "CONBROKEN";
      public static final String RECONNECTED = "RECONNECTED";
    }
    
    /**
     * Source-retention holder of a constant meant for area. It has a single value and is not
     * enforced by the setters or the reader.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Area {
      public static final String PRESENCE = "PRESENCE";
    }
    
    /**
     * Shared schema instance that the envelope uses for tag 5.
     */
    public static Schema<ConnectionStatus> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static ConnectionStatus getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final ConnectionStatus DEFAULT_INSTANCE = new ConnectionStatus();

    private String eventType;
    private String area;
    private String status;

    public ConnectionStatus() {}

    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    /**
     * Returns the field unchanged; the null branch gives null, just as the field would.
     */
    public String getArea() {
      return area == null ? null : area;
    }

    public void setArea(String area) {
      this.area = area;
    }

    public String getStatus() {
      return status == null ? null : status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Writes this instance length-delimited through writeTo.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<ConnectionStatus> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public ConnectionStatus newMessage() {
      return new ConnectionStatus();
    }

    public Class<ConnectionStatus> typeClass() {
      return ConnectionStatus.class;
    }

    public String messageName() {
      return ConnectionStatus.class.getSimpleName();
    }

    public String messageFullName() {
      return ConnectionStatus.class.getName();
    }

    /**
     * No required fields, so every instance counts as initialized.
     */
    public boolean isInitialized(ConnectionStatus message) {
      return true;
    }

    /**
     * Reads tags 1, 2 and 3 until the 0 end marker; any other tag goes to unknown-field handling.
     */
    public void mergeFrom(Input input, ConnectionStatus message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 1:
          message.eventType = String.valueOf(input.readString());
          break;
        case 2:
          // String.valueOf makes sure area is stored as a non-null String; status below is handled
          // the same way.
          message.area = String.valueOf(input.readString());
          break;
        case 3:
          message.status = String.valueOf(input.readString());
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Writes only the non-null fields, in order 1, 2, 3.
     */
    public void writeTo(Output output, ConnectionStatus message) throws IOException {
      if (message.eventType != null)
        output.writeString(1, message.eventType, false);

      if (message.area != null)
        output.writeString(2, message.area, false);

      if (message.status != null)
        output.writeString(3, message.status, false);
    }

    /**
     * Gives null for any tag other than 1, 2 or 3.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 1:
        return "eventType";
      case 2:
        return "area";
      case 3:
        return "status";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name; for example "area" gives 2.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table, kept in step with getFieldName and mergeFrom.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("eventType", 1);
      __fieldMap.put("area", 2);
      __fieldMap.put("status", 3);
    }

    /**
     * Null-aware comparison of eventType, area and status.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof ConnectionStatus) {
        ConnectionStatus that = (ConnectionStatus) obj;
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        boolean areaEquals = this.area != null && that.area != null ? this.area.equals(that.area) : !(this.area == null ^ that.area == null);
        boolean statusEquals = this.status != null && that.status != null ? this.status.equals(that.status) : !(this.status == null ^ that.status == null);
        return eventTypeEquals && areaEquals && statusEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field.
      int result = 13;
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      if (this.area != null)
        result ^= this.area.hashCode();
      if (this.status != null)
        result ^= this.status.hashCode();
      return result;
    }
  }

  /**
   * Event with optional strings userId, lineIds and eventType under tags 3, 4 and 6; tag 5 is not
   * used by this message. lineIds is one string, not a list.
   */
  public static final class OversizeAttributesEvent implements Message<OversizeAttributesEvent>, Schema<OversizeAttributesEvent>,
      Externalizable {

    /**
     * Shared schema instance that the envelope uses for tag 7.
     */
    public static Schema<OversizeAttributesEvent> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static OversizeAttributesEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final OversizeAttributesEvent DEFAULT_INSTANCE = new OversizeAttributesEvent();

    private String userId;
    private String lineIds;
    private String eventType;

    public OversizeAttributesEvent() {}

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getLineIds() {
      return lineIds;
    }

    public void setLineIds(String lineIds) {
      this.lineIds = lineIds;
    }

    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Writes this instance length-delimited through writeTo.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<OversizeAttributesEvent> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public OversizeAttributesEvent newMessage() {
      return new OversizeAttributesEvent();
    }

    public Class<OversizeAttributesEvent> typeClass() {
      return OversizeAttributesEvent.class;
    }

    public String messageName() {
      return OversizeAttributesEvent.class.getSimpleName();
    }

    public String messageFullName() {
      return OversizeAttributesEvent.class.getName();
    }

    /**
     * No required fields, so every instance counts as initialized.
     */
    public boolean isInitialized(OversizeAttributesEvent message) {
      return true;
    }

    /**
     * Reads tags 3, 4 and 6 until the 0 end marker; tag 5 and any other tag go to unknown-field
     * handling.
     */
    public void mergeFrom(Input input, OversizeAttributesEvent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 3:
          message.userId = input.readString();
          break;
        case 4:
          message.lineIds = input.readString();
          break;
        case 6:
          // String.valueOf makes sure eventType is stored as a non-null String; userId and lineIds
          // keep the read value as it is.
          message.eventType = String.valueOf(input.readString());
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Writes the non-null fields in order 3, 4, 6.
     */
    public void writeTo(Output output, OversizeAttributesEvent message) throws IOException {
      if (message.userId != null)
        output.writeString(3, message.userId, false);

      if (message.lineIds != null)
        output.writeString(4, message.lineIds, false);

      if (message.eventType != null)
        output.writeString(6, message.eventType, false);
    }

    /**
     * Gives null for any tag other than 3, 4 or 6, including 5.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 3:
        return "userId";
      case 4:
        return "lineIds";
      case 6:
        return "eventType";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name; for example "eventType" gives 6.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table; eventType maps to 6 here, unlike the import error event, so the two
     * tables cannot be swapped.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("userId", 3);
      __fieldMap.put("lineIds", 4);
      __fieldMap.put("eventType", 6);
    }

    /**
     * Null-aware comparison of userId, lineIds and eventType.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof OversizeAttributesEvent) {
        OversizeAttributesEvent that = (OversizeAttributesEvent) obj;
        boolean userIdEquals = this.userId != null && that.userId != null ? this.userId.equals(that.userId) : !(this.userId == null ^ that.userId == null);
        boolean lineIdsEquals = this.lineIds != null && that.lineIds != null ? this.lineIds.equals(that.lineIds) : !(this.lineIds == null ^ that.lineIds == null);
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        return userIdEquals && lineIdsEquals && eventTypeEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field.
      int result = 13;
      if (this.userId != null)
        result ^= this.userId.hashCode();
      if (this.lineIds != null)
        result ^= this.lineIds.hashCode();
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      return result;
    }
  }

  /**
   * Has the same fields as the oversize event, but eventType sits under tag 5 instead of 6, so the
   * two messages cannot read each other's data for that field.
   */
  public static final class ImportLineErrorEvent implements Message<ImportLineErrorEvent>, Schema<ImportLineErrorEvent>,
      Externalizable {

    /**
     * Shared schema instance that the envelope uses for tag 6.
     */
    public static Schema<ImportLineErrorEvent> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static ImportLineErrorEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final ImportLineErrorEvent DEFAULT_INSTANCE = new ImportLineErrorEvent();

    private String userId;
    private String lineIds;
    private String eventType;

    public ImportLineErrorEvent() {}

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getLineIds() {
      return lineIds;
    }

    public void setLineIds(String lineIds) {
      this.lineIds = lineIds;
    }

    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Writes this instance length-delimited through writeTo.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<ImportLineErrorEvent> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public ImportLineErrorEvent newMessage() {
      return new ImportLineErrorEvent();
    }

    public Class<ImportLineErrorEvent> typeClass() {
      return ImportLineErrorEvent.class;
    }

    public String messageName() {
      return ImportLineErrorEvent.class.getSimpleName();
    }

    public String messageFullName() {
      return ImportLineErrorEvent.class.getName();
    }

    /**
     * No required fields, so every instance counts as initialized.
     */
    public boolean isInitialized(ImportLineErrorEvent message) {
      return true;
    }

    /**
     * Reads tags 3, 4 and 5 until the 0 end marker; any other tag goes to unknown-field handling.
     */
    public void mergeFrom(Input input, ImportLineErrorEvent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 3:
          message.userId = input.readString();
          break;
        case 4:
          message.lineIds = input.readString();
          break;
        case 5:
          // String.valueOf makes sure eventType is stored as a non-null String object.
          message.eventType = String.valueOf(input.readString());
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Writes the non-null fields in order 3, 4, 5.
     */
    public void writeTo(Output output, ImportLineErrorEvent message) throws IOException {
      if (message.userId != null)
        output.writeString(3, message.userId, false);

      if (message.lineIds != null)
        output.writeString(4, message.lineIds, false);

      if (message.eventType != null)
        output.writeString(5, message.eventType, false);
    }

    /**
     * Gives null for any tag other than 3, 4 or 5.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 3:
        return "userId";
      case 4:
        return "lineIds";
      case 5:
        return "eventType";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name; for example "lineIds" gives 4.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table, kept in step with getFieldName and mergeFrom.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("userId", 3);
      __fieldMap.put("lineIds", 4);
      __fieldMap.put("eventType", 5);
    }

    /**
     * Null-aware comparison of userId, lineIds and eventType.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof ImportLineErrorEvent) {
        ImportLineErrorEvent that = (ImportLineErrorEvent) obj;
        boolean userIdEquals = this.userId != null && that.userId != null ? this.userId.equals(that.userId) : !(this.userId == null ^ that.userId == null);
        boolean lineIdsEquals = this.lineIds != null && that.lineIds != null ? this.lineIds.equals(that.lineIds) : !(this.lineIds == null ^ that.lineIds == null);
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        return userIdEquals && lineIdsEquals && eventTypeEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field.
      int result = 13;
      if (this.userId != null)
        result ^= this.userId.hashCode();
      if (this.lineIds != null)
        result ^= this.lineIds.hashCode();
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      return result;
    }
  }
  
  /**
   * Event with two optional strings: userId under tag 3 and eventType under tag 7. Tags 1, 2 and 4
   * to 6 are not used by this message.
   */
  public static final class MaxContactsReachedEvent implements Message<MaxContactsReachedEvent>, Schema<MaxContactsReachedEvent>,
  Externalizable {

    /**
     * Shared schema instance that the envelope uses for tag 8.
     */
    public static Schema<MaxContactsReachedEvent> getSchema() {
      return DEFAULT_INSTANCE;
    }

    public static MaxContactsReachedEvent getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Shared as the schema, so it should not be changed through its setters.
     */
    static final MaxContactsReachedEvent DEFAULT_INSTANCE = new MaxContactsReachedEvent();

    private String userId;
    private String eventType;

    public MaxContactsReachedEvent() {}

    public String getUserId() {
      return userId;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }

    public String getEventType() {
      return eventType == null ? null : eventType;
    }

    public void setEventType(String eventType) {
      this.eventType = eventType;
    }

    /**
     * Merges a length-delimited graph-format message from the stream into this instance.
     */
    public void readExternal(ObjectInput in) throws IOException {
      GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    /**
     * Writes this instance length-delimited through writeTo.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
      GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    public Schema<MaxContactsReachedEvent> cachedSchema() {
      return DEFAULT_INSTANCE;
    }

    public MaxContactsReachedEvent newMessage() {
      return new MaxContactsReachedEvent();
    }

    public Class<MaxContactsReachedEvent> typeClass() {
      return MaxContactsReachedEvent.class;
    }

    public String messageName() {
      return MaxContactsReachedEvent.class.getSimpleName();
    }

    public String messageFullName() {
      return MaxContactsReachedEvent.class.getName();
    }

    /**
     * No required fields, so every instance counts as initialized.
     */
    public boolean isInitialized(MaxContactsReachedEvent message) {
      return true;
    }

    /**
     * Reads tags 3 and 7 until the 0 end marker; any other tag goes to unknown-field handling.
     */
    public void mergeFrom(Input input, MaxContactsReachedEvent message) throws IOException {
      for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
        switch (number) {
        case 0:
          return;
        case 3:
          message.userId = input.readString();
          break;
        case 7:
          // String.valueOf makes sure eventType is stored as a non-null String; userId keeps the
          // read value as it is.
          message.eventType = String.valueOf(input.readString());
          break;

        default:
          input.handleUnknownField(number, this);
        }
      }
    }

    /**
     * Writes userId and then eventType, each only when it is non-null.
     */
    public void writeTo(Output output, MaxContactsReachedEvent message) throws IOException {
      if (message.userId != null)
        output.writeString(3, message.userId, false);

      if (message.eventType != null)
        output.writeString(7, message.eventType, false);
    }

    /**
     * Gives null for any tag other than 3 or 7.
     */
    public String getFieldName(int number) {
      switch (number) {
      case 3:
        return "userId";
      case 7:
        return "eventType";
      default:
        return null;
      }
    }

    /**
     * Returns 0 for an unknown name; for example "eventType" gives 7.
     */
    public int getFieldNumber(String name) {
      final Integer number = __fieldMap.get(name);
      return number == null ? 0 : number.intValue();
    }

    /**
     * Name-to-tag table, kept in step with getFieldName and mergeFrom.
     */
    private static final java.util.HashMap<String, Integer> __fieldMap = new java.util.HashMap<String, Integer>();

    static {
      __fieldMap.put("userId", 3);
      __fieldMap.put("eventType", 7);
    }

    /**
     * Null-aware comparison of userId and eventType.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (obj instanceof MaxContactsReachedEvent) {
        MaxContactsReachedEvent that = (MaxContactsReachedEvent) obj;
        boolean userIdEquals = this.userId != null && that.userId != null ? this.userId.equals(that.userId) : !(this.userId == null ^ that.userId == null);
        boolean eventTypeEquals = this.eventType != null && that.eventType != null ? this.eventType.equals(that.eventType)
            : !(this.eventType == null ^ that.eventType == null);
        return userIdEquals && eventTypeEquals;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 13 and XORs in the hash of each non-null field. If userId and eventType hold
      // equal strings, their hashes cancel and the result is 13.
      int result = 13;
      if (this.userId != null)
        result ^= this.userId.hashCode();
      if (this.eventType != null)
        result ^= this.eventType.hashCode();
      return result;
    }
  }
}
