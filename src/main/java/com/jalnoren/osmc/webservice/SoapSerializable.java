/*
 * Lets data objects act as KSoap KvmSerializable values and also encode themselves into a compact
 * Base64 binary form and back. Each instance keeps two parallel vectors, property infos and
 * values, holding only the properties that are set, while a version-specific descriptor supplied
 * by the subclass lists every property the type may have. The mode field decides which view the
 * KvmSerializable methods expose: mode 0 exposes only the set properties, and any other mode
 * exposes the full descriptor and lets setProperty store values. A static registry maps numeric
 * object type ids to data classes and their Binary counterparts, which readSoapSerializable,
 * fromBinary and getBinaryObject use to create instances. Binary encoding walks the set properties
 * and writes a field id and a typed value for each, with nested objects written as version, type
 * id and their own Base64 text.
 */
package com.jalnoren.osmc.webservice;

import com.jalnoren.osmc.webservice.addresstranslator.NormalizedNumber;
import com.jalnoren.osmc.webservice.contact.Fax64;
import com.jalnoren.osmc.webservice.user.User;
import com.jalnoren.osmc.webservice.user.DomainIdentity;
import com.jalnoren.osmc.webservice.user.LifecycleState;
import com.jalnoren.osmc.webservice.user.ExternalIdentifier64;
import com.jalnoren.osmc.webservice.user.ExternalSystemIdentity64;
import com.jalnoren.osmc.webservice.user.FinderContext64;
import com.jalnoren.osmc.webservice.user.KeyValuesPair64;
import com.jalnoren.osmc.webservice.virtualconference.ParticipantUser64;
import com.jalnoren.osmc.webservice.presence.PresenceAggMediaStatus64;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.osmc.LogoutEvent;
import com.jalnoren.osmc.webservice.addresstranslator.PrivateNumber;
import com.jalnoren.osmc.webservice.addresstranslator.PublicNumber;
import com.jalnoren.osmc.webservice.addresstranslator.UserInfo;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.contact.EMail64;
import com.jalnoren.osmc.webservice.contact.Phone64;
import com.jalnoren.osmc.webservice.contact.PostalAddress64;
import com.jalnoren.osmc.webservice.contact.Property64;
import com.jalnoren.osmc.webservice.journal.CallDirection;
import com.jalnoren.osmc.webservice.journal.CallType;
import com.jalnoren.osmc.webservice.journal.CallerInfo;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.Event;
import com.jalnoren.osmc.webservice.osmc.EventContainer;
import com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.osmc.PlatformInfo;
import com.jalnoren.osmc.webservice.osmc.Version;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.jalnoren.osmc.webservice.presence.PresenceUserStatus64;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.rule.RulesUser;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.osmc.webservice.user.Target;
import com.jalnoren.osmc.webservice.user.UserIdentity;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttributeRepeat;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceState;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.virtualconference.VoiceConference;
import com.jalnoren.osmc.webservice.virtualconference.WebConference;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupCallingSettings;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupConference;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupMember;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupWarning;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2unify.serialization.KvmSerializable;
import org.ksoap2unify.serialization.PropertyInfo;
import org.ksoap2unify.serialization.SoapPrimitive;

/**
 * Subclasses supply descriptors through getDescriptor and need a no-argument constructor:
 * cloneSoapSerializable calls Class.newInstance, and getSerializableInstance uses the declared
 * constructor made accessible.
 */
public abstract class SoapSerializable implements KvmSerializable {

	private int mode = 1; // 0 if set/get are called by KSoap, 1 if called by application
	/**
	 * Initialised while the base constructor runs, so a subclass's getDescriptor override is
	 * called before that subclass's own field initializers and must not rely on them. Starts at
	 * version 0 until setDescriptor replaces it.
	 */
	private SoapSerializableDescriptor descriptor = getDescriptor(0);
	/**
	 * Value of mode that makes getProperty, getPropertyCount and getPropertyInfo expose only the
	 * set properties; setProperty does nothing in this mode.
	 */
	public static final int Serialization = 0;

	/**
	 * Swaps the descriptor for the given version without touching values already stored, so it
	 * belongs right after construction, as getSerializableInstance does.
	 */
	void setDescriptor(int version) { // should not be used by application
		descriptor = getDescriptor(version);
	}

	private SoapSerializableDescriptor getCurrentDescriptor() {
		return descriptor;
	}

	/**
	 * Creates an instance of the runtime class through its public no-argument constructor, so the
	 * clone starts at descriptor version 0, then copies every property named in that descriptor
	 * from this object. update puts this object in mode 0, so the clone receives mode 0 here. If
	 * the constructor fails, the result is null; if update throws, the partly filled clone is
	 * returned.
	 */
	protected SoapSerializable cloneSoapSerializable() {
		SoapSerializable cloned = null;
		try {
			Class cls = this.getClass();
			cloned = (SoapSerializable) cls.newInstance();
			cloned.update(this);
			cloned.setMode(this.getMode());
		} catch (Exception ex) {
		}
		return cloned;
	}

	/**
	 * One registry entry: the numeric object type id, the data class, and the class of its binary
	 * form, which is null for types registered without one.
	 */
	public static class SoapSerializableType {
		final int id;
		final Class soapSerializableClass;
		final Class binaryClass;

		public SoapSerializableType(int id, Class soapSerializableClass,
				Class binaryClass) {
			this.id = id;
			this.soapSerializableClass = soapSerializableClass;
			this.binaryClass = binaryClass;
		}

		public int getId() {
			return id;
		}

		public Class getSoapSerializableClass() {
			return soapSerializableClass;
		}

		public Class getBinaryClass() {
			return binaryClass;
		}

	}

	/**
	 * Declared above the static block because static initializers run in textual order; declared
	 * below it, registerType would find null here. Lookups scan it in registration order, so for a
	 * repeated id the first entry wins.
	 */
	private static final Vector registeredTypes = new Vector();

	static {
		// a. JournalRecord
		registerType(ObjectType.JournalRecord, JournalRecord.class,
				JournalRecord.Binary.class);
		registerType(ObjectType.CallDirection, CallDirection.class,
				CallDirection.Binary.class);
		registerType(ObjectType.CallerInfo, CallerInfo.class,
				CallerInfo.Binary.class);
		registerType(ObjectType.CallType, CallType.class, CallType.Binary.class);
		// b. Contact
		registerType(ObjectType.ContactGroup64, ContactGroup64.class,
				ContactGroup64.Binary.class);
		registerType(ObjectType.BasicContact64, BasicContact64.class,
				BasicContact64.Binary.class);
		registerType(ObjectType.Phone64, Phone64.class, Phone64.Binary.class);
		registerType(ObjectType.EMail64, EMail64.class, EMail64.Binary.class);
		registerType(ObjectType.ContactId64, ContactId64.class,
				ContactId64.Binary.class);
		registerType(ObjectType.Property64, Property64.class,
				Property64.Binary.class);
		registerType(ObjectType.PostalAddress64, PostalAddress64.class,
				PostalAddress64.Binary.class);
		registerType(ObjectType.Fax64, Fax64.class, Fax64.Binary.class);
		// c. User
		registerType(ObjectType.DeviceList64, DeviceList.class,
				DeviceList.Binary.class);
		registerType(ObjectType.Device64, Device.class, Device.Binary.class);
		registerType(ObjectType.NamedDeviceList, NamedDeviceList.class,
				NamedDeviceList.Binary.class);
		registerType(ObjectType.Target, Target.class, Target.Binary.class);
		registerType(ObjectType.UserIdentity64, UserIdentity.class,
				UserIdentity.Binary.class);
		registerType(ObjectType.User64, User.class, User.Binary.class);
		registerType(ObjectType.DomainIdentity64, DomainIdentity.class,
				DomainIdentity.Binary.class);
		registerType(ObjectType.LifecycleState, LifecycleState.class,
				LifecycleState.Binary.class);
		registerType(ObjectType.ExternalIdentifier64, ExternalIdentifier64.class,
				ExternalIdentifier64.Binary.class);
		// A null binary class makes getBinaryClassName return null, so getBinaryObject hands back
		// the object itself and fromBinary never matches this type.
		registerType(ObjectType.ExternalSystemIdentity64,
				ExternalSystemIdentity64.class, null);
		registerType(ObjectType.FinderContext64, FinderContext64.class, null);
		registerType(ObjectType.KeyValuesPair64, KeyValuesPair64.class,
				KeyValuesPair64.Binary.class);
		// d. Workgroup
		registerType(ObjectType.Workgroup64, Workgroup.class,
				Workgroup.Binary.class);
		registerType(ObjectType.WorkgroupConference64,
				WorkgroupConference.class, WorkgroupConference.Binary.class);
		registerType(ObjectType.WorkgroupCallingSettings64,
				WorkgroupCallingSettings.class,
				WorkgroupCallingSettings.Binary.class);
		registerType(ObjectType.WorkgroupMember64, WorkgroupMember.class,
				WorkgroupMember.Binary.class);

		registerType(ObjectType.WorkgroupAndWarnings64,
				WorkgroupAndWarnings.class, WorkgroupAndWarnings.Binary.class);
		registerType(ObjectType.WorkgroupWarning64, WorkgroupWarning.class,
				WorkgroupWarning.Binary.class);

		// e. VirtualConference
		registerType(ObjectType.VirtualConference64, VirtualConference.class,
				VirtualConference.Binary.class);
		registerType(ObjectType.ConferenceUser64, ConferenceUser.class,
				ConferenceUser.Binary.class);
		registerType(ObjectType.ConferenceAttribute64,
				ConferenceAttribute.class, ConferenceAttribute.Binary.class);
		registerType(ObjectType.ConferenceAttributeRepeat64,
				ConferenceAttributeRepeat.class, ConferenceAttributeRepeat.Binary.class);
		registerType(ObjectType.ConferenceState64, ConferenceState.class,
				ConferenceState.Binary.class);
		registerType(ObjectType.ParticipantUser64, ParticipantUser64.class, null);
		
		registerType(ObjectType.VoiceConference64, VoiceConference.class,
				VoiceConference.Binary.class);
		registerType(ObjectType.WebConference64, WebConference.class,
				WebConference.Binary.class);

		// f. Presence
		registerType(ObjectType.PresenceMediaStatus64,
				PresenceMediaStatus64.class, PresenceMediaStatus64.Binary.class);
		registerType(ObjectType.PresenceStatus64, PresenceStatus64.class,
				PresenceStatus64.Binary.class);
		registerType(ObjectType.PresenceAggMediaStatus64,
				PresenceAggMediaStatus64.class, PresenceAggMediaStatus64.Binary.class);
		registerType(ObjectType.PresenceSubscriberPermission64,
				PresenceSubscriberPermission64.class,
				PresenceSubscriberPermission64.Binary.class);
		registerType(ObjectType.PresenceUserStatus64,
				PresenceUserStatus64.class, PresenceUserStatus64.Binary.class);

		// g. Rule
		registerType(ObjectType.RulesSet, RuleSetRef.class,
				RuleSetRef.Binary.class);
		registerType(ObjectType.RulesUser, RulesUser.class,
				RulesUser.Binary.class);

		// h. OSMC
		registerType(ObjectType.LoginInfo, LoginInfo.class,
				LoginInfo.Binary.class);
		registerType(ObjectType.Version, Version.class, Version.Binary.class);
		registerType(ObjectType.EventContainer, EventContainer.class,
				EventContainer.Binary.class);
		registerType(ObjectType.PlatformInfo, PlatformInfo.class,
				PlatformInfo.Binary.class);
		registerType(ObjectType.ExtendedLoginInfo, ExtendedLoginInfo.class,
				ExtendedLoginInfo.Binary.class);
		registerType(ObjectType.MobileClientInfoCollection,
				MobileClientInfoCollection.class, MobileClientInfoCollection.Binary.class);
		registerType(ObjectType.LogoutEvent, LogoutEvent.class, null);

		// i. Address Translation
		registerType(ObjectType.NormalizedNumber, NormalizedNumber.class,
				NormalizedNumber.Binary.class);
		registerType(ObjectType.PublicNumber, PublicNumber.class,
				PublicNumber.Binary.class);
		registerType(ObjectType.PrivateNumber, PrivateNumber.class,
				PrivateNumber.Binary.class);
		registerType(ObjectType.UserInfo, UserInfo.class, UserInfo.Binary.class);
		// j. Event
		registerType(ObjectType.Event, Event.class, null);
		// k. Com
		registerType(ObjectType.ActiveCall, ActiveCall.class, ActiveCall.Binary.class);
		registerType(ObjectType.ExtendedActiveCall, ExtendedActiveCall.class, ExtendedActiveCall.Binary.class);
	}

    /**
     * Copies the registry into a new array in registration order; changing the array does not
     * alter the registry.
     */
    public static SoapSerializableType[] getRegisteredClasses()
    {
        int count = registeredTypes.size();
        SoapSerializableType[] result = new SoapSerializableType[count];
        for (int i=0; i<count; i++)
        {
            result[i] = (SoapSerializableType) registeredTypes.elementAt(i);
        }
        return result;
    }

	/**
	 * Appends without checking whether the id is already present.
	 */
	private static void registerType(int id, Class soapSerializableClass,
			Class binaryClass) {
		registeredTypes.addElement(new SoapSerializableType(id,
				soapSerializableClass, binaryClass));
	}

	/**
	 * Returns the fully qualified name of the Binary class for the first entry with this id, or
	 * null when the id is unregistered or registered without a Binary class.
	 */
	private static String getBinaryClassName(int id) {
		int size = registeredTypes.size();
		for (int i = 0; i < size; i++) {
			SoapSerializableType type = (SoapSerializableType) registeredTypes
					.elementAt(i);
			if (type.id == id)
				return type.binaryClass != null ? type.binaryClass.getName() : null;
		}
		return null;
	}

	/**
	 * Linear search; returns null for ids with no entry, such as Contact64 or LicenseInformation,
	 * which ObjectType defines but the static block does not register.
	 */
	private static Class getSoapSerializableClass(int id) {
		int size = registeredTypes.size();
		for (int i = 0; i < size; i++) {
			SoapSerializableType type = (SoapSerializableType) registeredTypes
					.elementAt(i);
			if (type.id == id)
				return type.soapSerializableClass;
		}
		return null;
	}

	/**
	 * Ids that descriptors return from getObjectType. They key the registry and are written into
	 * the header of every nested object, so changing a value makes previously encoded data resolve
	 * to a different class or to none.
	 */
	public static class ObjectType {
		public static final int Binary = 0;

		public static final int Contact64 = 0x3010;
		public static final int Group64 = 0x3011;
		public static final int BasicContact64 = 0x3016;
		public static final int Communication64 = 0x3012;
		public static final int ClientMatterCode64 = 0x3013;
		public static final int CustomField64 = 0x3014;
		public static final int AccessRight64 = 0x3015;
		public static final int EMail64 = 0x301B;
		public static final int ContactId64 = 0x3019;
		public static final int ContactGroup64 = 0x3018;
		public static final int Property64 = 0x301C;
		public static final int PostalAddress64 = 0x3017;
		public static final int Phone64 = 0x301A;
		public static final int Fax64 = 0x301D;

		public static final int Workgroup64 = 0x1001;
		public static final int WorkgroupMember64 = 0x1002;
		public static final int WorkgroupConference64 = 0x1003;
		public static final int WorkgroupCallingSettings64 = 0x1004;
		public static final int WorkgroupWarning64 = 0x1006;
		public static final int WorkgroupAndWarnings64 = 0x1005;
		public static final int WorkgroupConfiguration64 = 0x1008;

		public static final int VirtualConference64 = 0x4019;
		public static final int VoiceConference64 = 0x4020;
		public static final int WebConference64 = 0x4021;
		public static final int ConferenceUser64 = 0x4018;
		public static final int ConferenceAttribute64 = 0x4016;
		public static final int ConferenceAttributeRepeat64 = 0x4025;
		public static final int ConferenceState64 = 0x4017;
		public static final int ParticipantUser64 = 0x4022;
		public static final int AddConferenceUsers64 = 0x4023;
		public static final int AddParticipant64 = 0x4024;

		public static final int PresenceMediaStatus64 = 0x200A;
		public static final int PresenceAggMediaStatus64 = 0x200B;
		public static final int PresenceACLInfo64 = 0x200C;
		public static final int PresenceStatus64 = 0x2009;
		public static final int PresenceSubscriberPermission64 = 0x200E;
		public static final int PresenceUserStatus64 = 0x200D;

		public static final int DeviceList64 = 0x5026;
		public static final int Device64 = 0x5025;
		public static final int NamedDeviceList = 0x5036;
		public static final int Target = 0x5037;
		public static final int DomainIdentity64 = 0x5027;
		public static final int ExternalIdentifier64 = 0x5028;
		public static final int ExternalSystemIdentity64 = 0x5029;
		public static final int FinderContext64 = 0x5030;
		public static final int Identity64 = 0x5031;
		public static final int KeyValuesPair64 = 0x5032;
		public static final int User64 = 0x5033;
		public static final int UserIdentity64 = 0x5034;

		public static final int RulesSet = 0x8002;
		public static final int RulesUser = 0x8001;

		public static final int LoginInfo = 0x9002;
		public static final int MobileClientInfoCollection = 0x9003;
		public static final int Version = 0x9004;
		public static final int EventContainer = 0x9005;
		public static final int LogoutEvent = 0x9007;
		public static final int Event = 0x9006;
		public static final int PlatformInfo = 0x9009;
		public static final int ExtendedLoginInfo = 0x9008;

		public static final int LicenseInformation = 0xB001;

		public static final int JournalRecord = 0x7001;
		public static final int CallDirection = 0x7002;
		public static final int CallerInfo = 0x7003;
		public static final int CallType = 0x7004;

		public static final int ActiveCall = 0x6041;
		public static final int ExtendedActiveCall = 0x6042;
		public static final int ComAttachedData = 0x6037;
		public static final int ComUser = 0x6036;
		public static final int EndPointAddress = 0x6035;
		public static final int DeviceStatus = 0x6038;
		public static final int ProviderStatus = 0x6039;
		public static final int StatusInfo = 0x6040;

		public static final int NormalizedNumber = 0xA002;
		public static final int PublicNumber = 0xA003;
		public static final int PrivateNumber = 0xA004;
		public static final int UserInfo = 0xA005;
		public static final int GNFNumber = 0xA001;

		public static final int InstantMessagingEvent = 0xF001;

		public static final int LifecycleState = 0x5035;
	}

	/**
	 * Package-private, so only code in this package switches between the Serialization view and
	 * the descriptor view.
	 */
	void setMode(int mode) {
		this.mode = mode;
	}

	private int getMode() {
		return mode;
	}

	/**
	 * Returns the property list for the given version; called with 0 during construction and again
	 * by setDescriptor.
	 */
	protected abstract SoapSerializableDescriptor getDescriptor(int version);

	/**
	 * Full descriptor list, independent of mode and of which properties are set.
	 */
	public SoapPropertyInfo[] getAllPropertyInfos() {
		SoapSerializableDescriptor desc = getCurrentDescriptor();
		return desc.getPropertyInfos();
	}

	public int getAllPropertiesCount() {
		SoapSerializableDescriptor desc = getCurrentDescriptor();
		return desc.getPropertyInfos().length;
	}

	/**
	 * The index refers to the set-property vectors, matching the count getPropertyCount returns in
	 * Serialization mode; outside that mode every index yields null.
	 */
	public Object getProperty(int index) {
		if (mode == Serialization) {
			return propertyValues.elementAt(index);
		}
		return null;
	}

	/**
	 * Parallel to propertyValues: entry i names the value at i. Together they hold only properties
	 * that have been set, in insertion order.
	 */
	private final Vector propertyInfos = new Vector();
	private final Vector propertyValues = new Vector();

	/**
	 * In Serialization mode, first drops every entry whose value is null, so KSoap and
	 * toBinaryBytes see only real values; decrementing both count and i re-checks the slot that
	 * shifted down. Example: values [a, null, b] become [a, b] and 2 is returned. Outside that
	 * mode the full descriptor length is returned.
	 */
	public int getPropertyCount() {
		if (mode == Serialization) {
			int count = propertyValues.size();
			for (int i = 0; i < count; i++) {
				if (propertyValues.elementAt(i) == null) {
					propertyInfos.removeElementAt(i);
					propertyValues.removeElementAt(i);
					count--;
					i--;
				}
			}

			return propertyInfos.size();
		}
		SoapSerializableDescriptor desc = getCurrentDescriptor();
		return desc.getPropertyInfos().length;
	}

	/**
	 * Fills the caller's PropertyInfo instead of returning one, as KvmSerializable requires; ns is
	 * not consulted, which lets update pass null.
	 */
	public void getPropertyInfo(int index, Hashtable ns, PropertyInfo pi) {
		pi.clear();
		final PropertyInfo realPropertyInfo;
		if (mode == Serialization) {
			realPropertyInfo = (PropertyInfo) propertyInfos.elementAt(index);
		} else {
			SoapSerializableDescriptor desc = getCurrentDescriptor();
			realPropertyInfo = desc.getPropertyInfos()[index];
		}
		pi.name = realPropertyInfo.name;
		pi.type = realPropertyInfo.type;
		pi.elementType = realPropertyInfo.elementType;
		pi.multiRef = realPropertyInfo.multiRef;
		pi.flags = realPropertyInfo.flags;
		pi.namespace = realPropertyInfo.namespace;
	}

	/**
	 * Only acts outside Serialization mode, where index counts over the descriptor's properties;
	 * the value is stored under that property's name, replacing an existing entry or appending a
	 * new one.
	 */
	public void setProperty(int index, Object value) {
		if (mode != Serialization) {
			SoapSerializableDescriptor desc = getCurrentDescriptor();
			PropertyInfo propertyInfo = desc.getPropertyInfos()[index];

			// A SoapPrimitive named string, in any letter case, is stored as its text so the
			// String getters find a String; other primitives are stored as the SoapPrimitive
			// object.
			if (value instanceof SoapPrimitive) {
				SoapPrimitive primitive = (SoapPrimitive) value;
				if (primitive.getName().equalsIgnoreCase("string")) {
					value = primitive.toString();
				}
			}

			int size = propertyInfos.size();

			for (int i = 0; i < size; i++) {
				PropertyInfo pi = (PropertyInfo) propertyInfos.elementAt(i);
				if (pi.name.compareTo(propertyInfo.name) == 0) {
					propertyValues.setElementAt(value, i);
					return;
				}
			}

			propertyInfos.addElement(propertyInfo);
			propertyValues.addElement(value);
		}
	}

	/**
	 * The int is boxed to an Integer before storage.
	 */
	public void setIntPropertyByName(String name, int value) {
		setPropertyByName(name, value);
	}

	/**
	 * Works in any mode. A null value removes an existing entry; a non-null value replaces it or,
	 * when absent, is appended with the descriptor's PropertyInfo. A name the descriptor lacks is
	 * ignored, as is null for an unset name. Names are matched exactly and not split at dots,
	 * unlike getPropertyByName.
	 */
	public void setPropertyByName(String name, Object value) {
		int size = propertyInfos.size();
		for (int i = 0; i < size; i++) {
			PropertyInfo pi = (PropertyInfo) propertyInfos.elementAt(i);
			if (pi.name.compareTo(name) == 0) {
				if (value != null) {
					propertyValues.setElementAt(value, i);
				} else {
					propertyInfos.removeElementAt(i);
					propertyValues.removeElementAt(i);
				}
				return;
			}
		}

		if (value != null) {
			SoapSerializableDescriptor desc = getCurrentDescriptor();
			PropertyInfo[] propertyInfosArr = desc.getPropertyInfos();

			int len = propertyInfosArr.length;
			for (int i = 0; i < len; i++) {
				PropertyInfo pi = (PropertyInfo) propertyInfosArr[i];
				if (pi.name.compareTo(name) == 0) {
					propertyInfos.addElement(pi);
					propertyValues.addElement(value);
					return;
				}
			}
		}
	}

	/**
	 * Returns false at once when both references are the same object.
	 */
	public boolean isModified(SoapSerializable update) {
		if (this != update) {
			boolean retValue = false;
			int mode = this.getMode();
			this.setMode(1);
			int size = this.getPropertyCount();
			if (size != this.getPropertyCount()) {
				retValue = true;
			} else {
				for (int i = 0; i < size; i++) {
				}
				this.setMode(mode);
			}
			return retValue;
		}
		return false;
	}

	// a property which must contain a collection
	protected Vector getVectorPropertyByName(String name) {
		// Returns the value only when it is a Vector, otherwise null, which includes an unset
		// property.
		Object prop = getPropertyByName(name);
		if (prop instanceof Vector) {
			return (Vector) prop;
		}
		return null;
	}

	/**
	 * Removes only the first entry with this name; does nothing when the name is not set.
	 */
	public void removePropertyByName(String name) {
		int size = propertyInfos.size();
		for (int i = 0; i < size; i++) {
			PropertyInfo pi = (PropertyInfo) propertyInfos.elementAt(i);
			if (pi.name.compareTo(name) == 0) {
				propertyInfos.removeElementAt(i);
				propertyValues.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Iterates this object's full descriptor, which mode 1 exposes through getPropertyCount and
	 * getPropertyInfo, and copies each value from ssUpdate by name. Properties unset in ssUpdate
	 * are removed here, so afterwards this object mirrors ssUpdate for every name its descriptor
	 * knows. ssUpdate is left in mode 0; this object's earlier mode is restored.
	 */
	public void update(SoapSerializable ssUpdate) {
		int oldSerializationMode = this.getMode();
		this.setMode(1);
		PropertyInfo aux = new PropertyInfo();
		ssUpdate.setMode(0);
		int count = this.getPropertyCount();
		for (int i = 0; i < count; i++) {
			this.getPropertyInfo(i, null, aux);
			Object newValue = ssUpdate.getPropertyByName(aux.name);
			setPropertyByName(aux.name, newValue);
		}
		this.setMode(oldSerializationMode);
	}

	/**
	 * Null when unset or when the stored value is not a String; no conversion is attempted, unlike
	 * getStringPropertyByName.
	 */
	protected String getStringPropertyByNameNE(String propertyName) {
		Object prop = getPropertyByName(propertyName);
		if (!(prop instanceof String))
			return null;
		return (String) prop;
	}

	/**
	 * False both when unset and when the value is not a Boolean, so callers cannot tell a missing
	 * value from false.
	 */
	public boolean getBooleanPropertyByNameNE(String propertyName) {
		Object prop = getPropertyByName(propertyName);
		if (prop instanceof Boolean) {
			return ((Boolean) prop).booleanValue();
		}
		return false;
	}

	/**
	 * defValue is returned when the property is unset or holds anything other than an Integer,
	 * such as a Long.
	 */
	public int getIntPropertyByNameNE(String propertyName, int defValue) {
		Object prop = getPropertyByName(propertyName);
		if (prop instanceof Integer) {
			return ((Integer) prop).intValue();
		}
		return defValue;
	}

	protected byte[] getByteArrayPropertyByName(String propertyName) {
		Object prop = getPropertyByName(propertyName);
		if (!(prop instanceof byte[]))
			return null;
		return (byte[]) prop;
	}

	/**
	 * Only a Long is accepted; an Integer value gives defValue.
	 */
	protected long getLongPropertyByNameNE(String propertyName, long defValue) {
		Object prop = getPropertyByName(propertyName);
		if (prop == null || !(prop instanceof Long))
			return defValue;
		return ((Long) prop).longValue();
	}

	/**
	 * Non-String values are converted with toString, so an Integer 5 gives the text 5; only an
	 * unset property gives null.
	 */
	public String getStringPropertyByName(String propertyName) {
		Object prop = getPropertyByName(propertyName);
		if (prop == null)
			return null;
		if (prop instanceof String)
			return (String) prop;
		return prop.toString();
	}

	/**
	 * Resolves dotted paths through nested objects: for a.b.c, a is looked up here, b in the
	 * object stored under a, and c in that one. Any step whose value is not a SoapSerializable
	 * ends the walk with null. Only set properties are searched, whatever the mode.
	 */
	public Object getPropertyByName(String propertyName) {
		SoapSerializable s = this;
		int pos = 0;
		while (true) {
			pos = propertyName.indexOf(".");
			if (pos >= 0) {
				// The name passed here has no dot, so this call goes straight to the search below.
				Object partialProperty = s.getPropertyByName(propertyName
						.substring(0, pos));
				if (partialProperty instanceof SoapSerializable) {
					s = (SoapSerializable) partialProperty;
				} else {
					return null;
				}
				propertyName = propertyName.substring(pos + 1);
			} else {
				// the last component.
				break;
			}
		}

		int size = s.propertyInfos.size();
		for (int i = 0; i < size; i++) {
			PropertyInfo pi = (PropertyInfo) s.propertyInfos.elementAt(i);
			if (pi.name.compareTo(propertyName) == 0) {
				return s.propertyValues.elementAt(i);
			}
		}
		return null;
	}

	protected SoapSerializable getSoapSerializablePropertyByName(
			String propertyName) {
		Object prop = getPropertyByName(propertyName);
		if (prop instanceof SoapSerializable) {
			return (SoapSerializable) prop;
		} else {
			return null;
		}
	}

	/**
	 * Expects the descriptor view: readBinaryData sets mode 1 first, so getPropertyCount returns
	 * the descriptor length that bounds the index into the descriptor array. Returns the first
	 * property with this field id, or null.
	 */
	private SoapPropertyInfo findPropertyInfoById(int fieldId) {
		int size = getPropertyCount();
		for (int i = 0; i < size; i++) {
			SoapPropertyInfo pi = (SoapPropertyInfo) getCurrentDescriptor()
					.getPropertyInfos()[i];
			if (pi.fieldId == fieldId) {
				return pi;
			}
		}
		return null;
	}

	/**
	 * Nested record layout: object version as int, object type id as int, then the object's Base64
	 * text as a length-prefixed UTF-8 string. The nested object encodes its own set properties
	 * through toBinary64.
	 */
	private void writeSoapSerializable(DataOutputStream daos,
			SoapSerializable property) throws IOException {
		// write the object version
		daos.writeInt(property.getVersion());
		// write the object type id
		daos.writeInt(property.descriptor.getObjectType());
		// write the base64 string
		writeString(daos, property.toBinary64());
	}

	/**
	 * Reads the record written by writeSoapSerializable. All three parts are consumed even when
	 * the type id is unregistered; null is then returned and the caller leaves the value out.
	 */
	private SoapSerializable readSoapSerializable(DataInputStream dis)
			throws IOException {
		// read the object version
		int objectVersion = dis.readInt();
		// read the object type id
		int objectType = dis.readInt();
		// read the base64 string
		String base64String = readString(dis);
		SoapSerializable property = (SoapSerializable) getSerializableInstance(
				objectType, objectVersion);
		if (property != null) {
			property.setBinary64(base64String, objectVersion);
		}

		return property;
	}

	private int getVersion() { // no to be called by the application
		SoapSerializableDescriptor desc = getCurrentDescriptor();
		return desc.getVersion();
	}

	/**
	 * Returns a new instance of the registered Binary class holding this object's Base64 encoding
	 * and descriptor version, switched to the given mode. When no Binary class is registered, or
	 * creating or filling it throws, this object itself is returned.
	 */
	public Object getBinaryObject(boolean skipHashCode, int mode) {
		String className = getBinaryClassName(descriptor.getObjectType());
		if (className != null) {
			try {
				int oldMode = this.getMode();
				SoapSerializableBinary newObj = (SoapSerializableBinary) Class
						.forName(className).newInstance();
				// With skipHashCode the Binary object gets the source's version. A Binary has only
				// descriptor 0.
				if (skipHashCode) {
					newObj.setVersion(descriptor.getVersion());
				}
				// toBinaryBytes leaves this object in mode 0, so the earlier mode is restored
				// after encoding.
				this.setMode(0);

				newObj.setData64(toBinary64(), descriptor.getVersion());
				newObj.setMode(mode);
				this.setMode(oldMode);
				return newObj;
			} catch (Exception e) {
			}
		}
		return this;
	}

	/**
	 * Result has the same length as bins; an entry is null where its Binary class is not
	 * registered or decoding throws. A null array throws NullPointerException.
	 */
	public static SoapSerializable[] fromBinaries(SoapSerializableBinary[] bins) {
		int len = bins.length;
		SoapSerializable[] objs = new SoapSerializable[len];
		for (int i = 0; i < len; i++) {
			objs[i] = fromBinary(bins[i]);
		}
		return objs;
	}

	/**
	 * Creates the data class registered for dataType and selects the descriptor for version; null
	 * for an unregistered id or when reflection fails, for example when there is no no-argument
	 * constructor.
	 */
	protected static Object getSerializableInstance(int dataType, int version) {
		Class cls = getSoapSerializableClass(dataType);
		if (cls != null) {
			try {
				// Several data classes keep their no-argument constructor private.
				java.lang.reflect.Constructor constructor = cls.getDeclaredConstructor();
				constructor.setAccessible(true);
				SoapSerializable ret = (SoapSerializable) constructor.newInstance();
				ret.setDescriptor(version);
				return ret;
			} catch (ReflectiveOperationException e) {
			}
		}
		return null;
	}

	/**
	 * Matches the Binary object's exact runtime class against the registry, so a subclass of a
	 * registered Binary class finds no entry and yields null. Any exception, including a null
	 * instance from getSerializableInstance, also yields null.
	 */
	private static SoapSerializable fromBinary(SoapSerializableBinary binObject) {
		try {
			// determine the class name
			Class binClass = binObject.getClass();
			int len = registeredTypes.size();
			for (int i = 0; i < len; i++) {
				SoapSerializableType obj = (SoapSerializableType) registeredTypes
						.elementAt(i);
				if (obj.binaryClass == binClass) {
					// create the instance of the recovered class
					int version = binObject.getVersion();
					SoapSerializable obj2 = (SoapSerializable) getSerializableInstance(
							obj.id, version);
					// The decode result is ignored, so a failed decode still returns the object
					// with whatever fields were read before the failure.
					obj2.setBinary64(binObject.getData64(), version);
					return obj2;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Format is an int byte count followed by UTF-8 bytes. A negative count, or one larger than
	 * the bytes left, throws IOException before any allocation; for the in-memory streams used
	 * here, available reports the bytes remaining.
	 */
	private String readString(DataInputStream dis) throws IOException {
		byte[] data;
		int length = dis.readInt();
		if (length < 0 || length > dis.available()) {
			throw new IOException("Invalid string length");
		}
		data = new byte[length];
		dis.readFully(data, 0, length);
		return new String(data, "UTF-8");
	}

	/**
	 * Writes the UTF-8 byte length, not the character count, which is what readString expects; a
	 * null value throws NullPointerException.
	 */
	private void writeString(DataOutputStream daos, String value)
			throws IOException {
		byte[] data = value.getBytes("UTF-8");
		daos.writeInt(data.length);
		daos.write(data);
	}

	/**
	 * Any non-zero byte reads as true.
	 */
	public boolean readBoolean(DataInputStream dis) throws IOException {
		byte data = dis.readByte();
		return data == 0 ? false : true;
	}

	/**
	 * One byte: 1 for true, 0 for false.
	 */
	public void writeBoolean(DataOutputStream daos, boolean value)
			throws IOException {
		byte data = (byte) (value ? 1 : 0);
		daos.writeByte(data);
	}

	/**
	 * Layout: one signed byte of field count, then for each field a byte id and a value whose
	 * encoding follows the descriptor type found for that id. An unknown id ends decoding with
	 * false, and fields already read stay set. Primitive values are boxed when passed to
	 * setPropertyByName.
	 */
	private boolean readBinaryData(byte[] data, int version) {
		boolean result = true;
		DataInputStream dis = null;
		ByteArrayInputStream bais = null;
		try {
			// The descriptor view is needed so findPropertyInfoById searches every declared field,
			// not only the ones already set.
			setMode(1);
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// Read as a signed byte, so a count byte of 0x80 or above gives a negative size and
			// the loop reads no fields.
			byte size = dis.readByte();
			for (int i = 0; i < size; i++) {
				byte fieldId = dis.readByte();
				SoapPropertyInfo pi = findPropertyInfoById(fieldId);
				if (pi == null) {
					throw new Exception("Invalid fieldID");
				} else {
					if (pi.type == PropertyInfo.STRING_CLASS) {
						String value = readString(dis);
						setPropertyByName(pi.name, value);
					} else if (pi.type == PropertyInfo.INTEGER_CLASS) {
						int value = dis.readInt();
						setPropertyByName(pi.name, value);
					} else if (pi.type == PropertyInfo.LONG_CLASS) {
						long value = dis.readLong();
						setPropertyByName(pi.name, value);
					} else if (pi.type == PropertyInfo.BOOLEAN_CLASS) {
						boolean value = dis.readBoolean();
						setPropertyByName(pi.name, value);
					} else if (pi.type == SoapSerializable.class) {
						SoapSerializable value = readSoapSerializable(dis);
						// An unregistered nested type leaves the property unset rather than
						// storing null.
						if (value != null) {
							setPropertyByName(pi.name, value);
						}
					} else if (pi.type == byte[].class) {
						// Length is a signed short; zero or negative leaves the property unset.
						short l = dis.readShort();
						if (l > 0) {
							byte[] value = new byte[l];
							dis.read(value);
							setPropertyByName(pi.name, value);
						}
					} else if (pi.type == PropertyInfo.VECTOR_CLASS) {
						// Element count as a short, followed by that many elements of the
						// descriptor's element type; element types not listed below add nothing
						// and read no bytes.
						short l = dis.readShort();
						Vector v = new Vector(l);
						for (int j = 0; j < l; j++) {
							if (pi.elementType.type == SoapSerializable.class) {
								SoapSerializable obj = readSoapSerializable(dis);
								if (obj != null) {
									v.addElement(obj);
								}
							} else if (pi.elementType.type == PropertyInfo.STRING_CLASS) {
								v.addElement(readString(dis));
							} else if (pi.elementType.type == PropertyInfo.INTEGER_CLASS) {
								v.addElement(new Integer(dis.readInt()));
							} else if (pi.elementType.type == PropertyInfo.LONG_CLASS) {
								v.addElement(new Long(dis.readLong()));
							} else if (pi.elementType.type == PropertyInfo.BOOLEAN_CLASS) {
								v.addElement(new Boolean(dis.readBoolean()));
							}
						}
						// Stored even when empty, unlike a zero-length byte array.
						setPropertyByName(pi.name, v);
					}
				}
			}
		} catch (IOException ioe) {
			result = false;
		} catch (Exception e) {
			result = false;
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception xe) {
			}
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Decodes the Base64 text and reads its fields into this object; false on a decode error or a
	 * failed read.
	 */
	protected boolean setBinary64(String binString, int version) {
		boolean success = false;
		try {
			byte[] data = Base64.decode(binString);
			success = readBinaryData(data, version);
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Switches to Serialization mode so getPropertyCount prunes null values and the loop walks
	 * only set properties; the mode is not switched back. Writes the layout readBinaryData
	 * expects: a count byte, then an id byte and a typed value per field. Returns null on
	 * IOException.
	 */
	private byte[] toBinaryBytes() {
		DataOutputStream daos = null;
		ByteArrayOutputStream baos2 = null;
		try {
			setMode(0);
			baos2 = new ByteArrayOutputStream();
			daos = new DataOutputStream(baos2);
			int fieldsCount = getPropertyCount();
			// Only the low eight bits of the count are written, and readBinaryData reads them back
			// as a signed byte, so the count survives unchanged only for 0 to 127 properties.
			daos.writeByte((byte) fieldsCount);
			for (int i = 0; i < fieldsCount; i++) {
				SoapPropertyInfo pi = (SoapPropertyInfo) propertyInfos
						.elementAt(i);
				// Only the low eight bits of the field id are kept; readBinaryData matches the
				// byte it reads against the descriptor's fieldId.
				daos.writeByte((byte) (pi.fieldId & 0xFF));

				Object value = propertyValues.elementAt(i);
				if (pi.type == PropertyInfo.STRING_CLASS) {
					writeString(daos, (String) value);
				} else if (pi.type == PropertyInfo.INTEGER_CLASS) {
					daos.writeInt(((Integer) value).intValue());
				} else if (pi.type == PropertyInfo.LONG_CLASS) {
					daos.writeLong(((Long) value).longValue());
				} else if (pi.type == PropertyInfo.BOOLEAN_CLASS) {
					daos.writeBoolean(((Boolean) value).booleanValue());
				} else if (pi.type == SoapSerializable.class) {
					writeSoapSerializable(daos, (SoapSerializable) value);
				} else if (pi.type == byte[].class) {
					byte[] data = (byte[]) value;
					// Length goes out as a short, matching readShort in readBinaryData.
					daos.writeShort(data.length);
					daos.write(data);
				} else if (pi.type == PropertyInfo.VECTOR_CLASS) {
					Vector v = (Vector) value;
					int l = v.size();
					// Size written as a short; the elements follow with the same per-type encoding
					// as single values.
					daos.writeShort(l);
					for (int j = 0; j < l; j++) {
						Object obj = v.elementAt(j);
						if (pi.elementType.type == SoapSerializable.class) {
							writeSoapSerializable(daos, (SoapSerializable) obj);
						} else if (pi.elementType.type == PropertyInfo.STRING_CLASS) {
							writeString(daos, (String) obj);
						} else if (pi.elementType.type == PropertyInfo.INTEGER_CLASS) {
							daos.writeInt(((Integer) obj).intValue());
						} else if (pi.elementType.type == PropertyInfo.LONG_CLASS) {
							daos.writeLong(((Long) obj).longValue());
						} else if (pi.elementType.type == PropertyInfo.BOOLEAN_CLASS) {
							daos.writeBoolean(((Boolean) obj).booleanValue());
						}
					}
				}
			}
			return baos2.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (daos != null) {
					daos.close();
				}
			} catch (Exception xe) {
			}
			try {
				if (baos2 != null) {
					baos2.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Base64 text of toBinaryBytes, or null when encoding failed.
	 */
	private String toBinary64() {
		byte[] data = toBinaryBytes();
		String binString = null;
		if (data != null) {
			binString = Base64.encode(data);
		}
		return binString;
	}
}
