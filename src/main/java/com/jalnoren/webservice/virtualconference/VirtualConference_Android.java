/*
 * Wraps a SOAP-serialized conference record and also serves it as an expandable UI list group of
 * its participants. Each field lives in a named property declared by the descriptor: id, users,
 * voiceConference, webConference and conferenceAttribute. Accessors read and write these
 * properties, and most setters create the nested voice conference or attribute object when it is
 * missing. The state shown to callers is derived from the voice conference state, falling back to
 * the web conference state. initializeItemList copies the users property into a separate item list
 * for display, and updateUser rebuilds that list after changing a user.
 */
package com.jalnoren.webservice.virtualconference;

import com.jalnoren.Helpers;
import com.jalnoren.IComparer;
import com.jalnoren.ILocalization;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapPropertyInfo;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.SoapSerializableDescriptor;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Phone64;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.virtualconference.VoiceConference;
import com.jalnoren.osmc.webservice.virtualconference.WebConference;
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Image;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class VirtualConference_Android extends SoapSerializable implements IListGroup {
    /**
     * Created on the first getMatcher call and then shared by every caller.
     */
    private static IMatcher matcher;
    /**
     * Holds a single descriptor, so the only valid selector is 0. Its property names are the exact
     * keys that the setPropertyByName and getPropertyByName calls below use, and "users" is a
     * vector whose elements are SoapSerializable.
     */
    private static final SoapSerializableDescriptor[] descriptors = {new SoapSerializableDescriptor(16409, 0, new SoapPropertyInfo[]{new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0), new SoapPropertyInfo("users", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 1), new SoapPropertyInfo("voiceConference", SoapSerializable.class, 2), new SoapPropertyInfo("webConference", SoapSerializable.class, 3), new SoapPropertyInfo("conferenceAttribute", SoapSerializable.class, 4)})};
    /**
     * Created on the first getComparer call and then shared by every caller.
     */
    private static IComparer comparer = null;
    private Rectangle expanderRectangle;
    /**
     * UI list of participants, kept apart from the "users" property. It stays empty until
     * initializeItemList fills it, and setItems or update can replace it.
     */
    private RespondingArrayList items = new RespondingArrayList();
    private boolean expanded = false;
    /**
     * Set only by the constructor that takes a conference. initializeItemList hands it to each
     * user, so with the other constructors the users receive null.
     */
    private VirtualConference conference;

    @Override // com.jalnoren.osmc.webservice.SoapSerializable
    public SoapSerializableDescriptor getDescriptor(int selector) {
        // Any selector other than 0 throws ArrayIndexOutOfBoundsException, because the array has
        // one element.
        return descriptors[selector];
    }

    public VirtualConference_Android() {
    }

    public VirtualConference_Android(String s, int offset) {
        // Fills the properties through the superclass decoder, reading s from offset onward.
        super.setBinary64(s, offset);
    }

    public VirtualConference_Android(VirtualConference conference) {
        this.conference = conference;
    }

    @Override
    public Enumeration getItemEnumerator() {
        // Enumerates the display list, not the users property, so it returns nothing before
        // initializeItemList has run.
        return this.items.getEnumerator();
    }

    @Override
    public int getItemCount() {
        // Counts the users property rather than the display list, so the count can differ from
        // what getItemEnumerator yields. A missing users vector counts as 0.
        Vector users = getUsers();
        return users != null ? users.size() : 0;
    }

    @Override
    public void setItems(RespondingArrayList items) {
        this.items = items;
    }

    @Override
    public RespondingArrayList getItems() {
        return this.items;
    }

    @Override // com.jalnoren.ui.IListGroup
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override // com.jalnoren.ui.IListGroup
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public Rectangle getExpanderRectangle() {
        return this.expanderRectangle;
    }

    @Override
    public void setExpanderRectangle(Rectangle expanderRectangle) {
        this.expanderRectangle = expanderRectangle;
    }

    private void setVoiceConference(VoiceConference voiceConference) {
        setPropertyByName("voiceConference", voiceConference);
    }

    /**
     * Orders ConferenceUser objects by display name for the item list. Its equals always returns
     * false, so only compare carries the ordering.
     */
    private static class UserDisplayNameComparer extends IComparer {
        final ILocalUser localUser;
        final ILocalization localization;

        public UserDisplayNameComparer(ILocalUser localUser, ILocalization localization) {
            this.localUser = localUser;
            this.localization = localization;
        }

        @Override // com.jalnoren.IComparer
        public boolean equals(Object u1o, Object u2o) {
            return false;
        }

        @Override // com.jalnoren.IComparer
        public int compare(Object u1o, Object u2o) {
            ConferenceUser user1 = (ConferenceUser) u1o;
            ConferenceUser user2 = (ConferenceUser) u2o;
            // Display names depend on the local user and the localization, which is why both are
            // captured in the constructor. compareTo is case-sensitive here.
            return user1.getDisplayName(this.localUser, this.localization).compareTo(user2.getDisplayName(this.localUser, this.localization));
        }
    }

    /**
     * Builds a plain VirtualConference, not an instance of this class. It has an empty voice
     * conference, the local user as its only participant with the MODERATOR role, and an attribute
     * that names the local user as creator.
     */
    public static VirtualConference CreateInstance(String title, String description, ILocalUser localUser) {
        VirtualConference vc = new VirtualConference();
        VoiceConference voiceConference = new VoiceConference();
        vc.setVoiceConference(voiceConference);
        Vector users = new Vector();
        ConferenceUser cu = new ConferenceUser();
        // The "user: " prefix plus the user id is the same call-out format that addUser produces
        // for contacts with an id.
        cu.setCallOutAddress("user: " + localUser.getSymphoniaUserId());
        cu.setIsDialIn(false);
        cu.setInvitationAddress(localUser.getEMailAddress());
        cu.setPermission("");
        cu.setRole("MODERATOR");
        cu.setLocale(localUser.getDefaultLocale());
        cu.setUserId(localUser.getSymphoniaUserId());
        // Type 1 matches the value addUser gives to participants who have a user id.
        cu.setType(1);
        cu.setState(0);
        cu.setIsPermanentInvitee(true);
        users.addElement(cu);
        vc.setUsers(users);
        ConferenceAttribute attribute = new ConferenceAttribute();
        attribute.setAdhoc(false);
        attribute.setCreator(localUser.getSymphoniaUserId());
        attribute.setDescription(description);
        attribute.setTitle(title);
        attribute.setStartTimeInUTC("0");
        vc.setAttribute(attribute);
        return vc;
    }

    public static IComparer getComparer() {
        if (comparer == null) {
            comparer = new IComparer() {
                @Override // com.jalnoren.IComparer
                public boolean equals(Object object1, Object object2) {
                    return compare(object1, object2) == 0;
                }

                @Override // com.jalnoren.IComparer
                public int compare(Object object1, Object object2) {
                    int ret;
                    String n1 = ((VirtualConference) object1).getName();
                    String n2 = ((VirtualConference) object2).getName();
                    if (n1 == null || n2 == null) {
                        // Null names sort before non-null ones. For example ("B", null) gives 1,
                        // (null, "B") gives -1, and two nulls give 0.
                        ret = n1 != null ? 1 : n2 != null ? -1 : 0;
                    } else {
                        // Upper-casing with the default locale makes the order case-insensitive.
                        // For example "abc" and "ABD" become "ABC" and "ABD", which gives a
                        // negative result.
                        ret = n1.toUpperCase(Locale.getDefault()).compareTo(n2.toUpperCase(Locale.getDefault()));
                    }
                    return ret;
                }
            };
        }
        return comparer;
    }

    public static IMatcher getMatcher() {
        if (matcher == null) {
            matcher = new IMatcher() {
                @Override // com.jalnoren.IMatcher
                public boolean match(Object object1, Object object2) {
                    String objectId1 = ((VirtualConference) object1).getId();
                    String objectId2 = ((VirtualConference) object2).getId();
                    // Two null ids match, a single null never matches, and otherwise the ids are
                    // compared with case-sensitive equals.
                    return (objectId1 == null || objectId2 == null) ? objectId1 == objectId2 : objectId1.equals(objectId2);
                }
            };
        }
        return matcher;
    }

    public void setId(String id) {
        setPropertyByName("id", id);
    }

    public String getId() {
        return getStringPropertyByName("id");
    }

    private void setVoiceConferenceState(int state) {
        VoiceConference voiceConference = getVoiceConference();
        // Creates and stores a voice conference when none exists, so the state is always kept.
        if (voiceConference == null) {
            VoiceConference voiceConference2 = new VoiceConference();
            voiceConference = voiceConference2;
            setVoiceConference(voiceConference2);
        }
        voiceConference.setState(state);
    }

    private int getVoiceConferenceState() {
        VoiceConference vc = getVoiceConference();
        if (vc != null) {
            return vc.getState();
        }
        // -1 means there is no voice conference, the same value as ConferenceStatus.Unknown.
        return -1;
    }

    private int getWebConferenceState() {
        WebConference wc = getWebConference();
        if (wc != null) {
            return wc.getState();
        }
        return -1;
    }

    public Image getStatusImage() {
        int status = getVoiceConferenceState();
        // Passes the raw voice state, or -1 when there is none, to the static method of
        // VirtualConference.
        return VirtualConference.getStatusImage(status);
    }

    public static Image getStatusImage(int status) {
        Resources resources = Resources.getInstance();
        // Only state 1 gets its own file name, and every other state shares the default one.
        String fileName = ConferenceStatus.getIconFileName(status);
        return resources.getImage(fileName);
    }

    private void applyActiveState(int activeState) {
        // Only 1 and 2 change the state; any other value is ignored silently.
        switch (activeState) {
            case 1:
                setVoiceConferenceState(1);
                break;
            case 2:
                setVoiceConferenceState(2);
                break;
        }
    }

    // The voice conference state takes precedence; the web conference state is only used without one
    private int getConferenceState() {
        // ret stays -1 for any state that no case handles. For example, voice state 4 gives 2,
        // voice state 0 gives -1, and voice -1 with web 3 gives 3.
        int ret = -1;
        int vcState = getVoiceConferenceState();
        int wcState = getWebConferenceState();
        if (vcState < 0) {
            if (wcState < 0) {
                return -1;
            }
            switch (wcState) {
                case 1:
                    ret = 1;
                    break;
                case 2:
                    ret = 2;
                    break;
                case 3:
                    ret = 3;
                    break;
            }
        } else {
            switch (vcState) {
                case 1:
                    ret = 1;
                    break;
                case 2:
                case 4:
                    ret = 2;
                    break;
                case 3:
                    ret = 3;
                    break;
            }
        }
        return ret;
    }

    public Image getStatusIcon() {
        int status = getConferenceState();
        return ConferenceStatus.getIcon(status);
    }

    public void setActive(boolean active) {
        // true stores Active (1) and false stores Created (2) on the voice conference, creating it
        // if needed.
        applyActiveState(active ? 1 : 2);
    }

    private boolean isActiveConference() {
        // isEditable depends on this: only a derived state of 1 counts as active.
        return getConferenceState() == 1;
    }

    private void setConferenceAttribute(ConferenceAttribute conferenceAttribute) {
        setPropertyByName("conferenceAttribute", conferenceAttribute);
    }

    private ConferenceAttribute getConferenceAttribute() {
        Object object = getPropertyByName("conferenceAttribute");
        // Returns null both when the property is missing and when it holds some other type.
        if (object instanceof ConferenceAttribute) {
            return (ConferenceAttribute) object;
        }
        return null;
    }

    @Override
    public String getName() {
        ConferenceAttribute attr = getConferenceAttribute();
        if (attr != null) {
            // The attribute title serves as the name, so getComparer and getLocalizedName both
            // sort and show by title.
            return attr.getTitle();
        }
        return null;
    }

    public String getDescription() {
        ConferenceAttribute attr = getConferenceAttribute();
        if (attr != null) {
            return attr.getDescription();
        }
        return null;
    }

    public String getDisplayName() {
        return getName();
    }

    @Override // com.jalnoren.ui.IListGroup
    public String getLocalizedName(ILocalization localization) {
        String name = getName();
        // A null name is passed to the localization unchanged.
        return localization.getLocalized(name);
    }

    private VoiceConference getVoiceConference() {
        Object object = getPropertyByName("voiceConference");
        if (object instanceof VoiceConference) {
            return (VoiceConference) object;
        }
        return null;
    }

    public void setWebConference(WebConference webConference) {
        setPropertyByName("webConference", webConference);
    }

    private WebConference getWebConference() {
        Object object = getPropertyByName("webConference");
        if (!(object instanceof WebConference)) {
            return null;
        }
        return (WebConference) object;
    }

    public void setVoiceConferencePin(String voiceConferencePin) {
        // Nothing happens without a voice conference. Otherwise the pin is set on it and also
        // copied into each user's "voiceConferencePIN" property.
        VoiceConference vc = getVoiceConference();
        if (vc != null) {
            vc.setPin(voiceConferencePin);
            Vector users = getUsers();
            if (users != null) {
                int c = users.size();
                for (int i = 0; i < c; i++) {
                    ConferenceUser cu = (ConferenceUser) users.elementAt(i);
                    cu.setPropertyByName("voiceConferencePIN", voiceConferencePin);
                }
            }
        }
    }

    public String getVoiceConferenceBridgeNumber() {
        // The dotted name addresses a field of the nested voiceConference object.
        return getStringPropertyByName("voiceConference.bridgeNumber");
    }

    public String getVoiceConferencePin() {
        return getStringPropertyByName("voiceConference.voiceConferencePin");
    }

    private boolean isLeaderActivationEnabled() {
        // Read from the nested conference attribute; it sets the default role that addUser gives
        // to new participants.
        return getBooleanPropertyByNameNE("conferenceAttribute.leaderActivationEnabled");
    }

    public VoiceConference createVoiceConference() {
        // Replaces any existing voice conference with new dial-in and dial-out defaults.
        VoiceConference vc = new VoiceConference();
        vc.setPropertyByName("mustRecordName", false);
        vc.setPropertyByName("callOutMode", 1);
        vc.setPropertyByName("isDialIn", true);
        vc.setPropertyByName("isDialOut", true);
        setVoiceConference(vc);
        return vc;
    }

    private void setUsers(Vector users) {
        setPropertyByName("users", users);
    }

    private Vector getUsers() {
        return getVectorPropertyByName("users");
    }

    public void addUser(ILocalUser localUser, BasicContact64 bc, Object addressInfo) {
        boolean isDialin;
        String callOutAddress = null;
        if (bc != null) {
            ConferenceUser cu = new ConferenceUser();
            String userId = bc.getSymphoniaUserId();
            String role = "MODERATOR";
            // With leader activation on, new users default to PARTICIPANT. Further down, the local
            // user is moved back to MODERATOR, but only when no phone number was given.
            if (isLeaderActivationEnabled()) {
                role = "PARTICIPANT";
            }
            // addressInfo decides the call-out. A CallInDummy means dial-in with no call-out
            // address, and a Phone64 supplies its own value as the address. Null or any other type
            // falls through to the address built from the user id.
            if (addressInfo != null) {
                if (addressInfo instanceof Phone64.CallInDummy) {
                    isDialin = true;
                } else {
                    isDialin = false;
                    if (addressInfo instanceof Phone64) {
                        callOutAddress = ((Phone64) addressInfo).getValue();
                    }
                }
            } else {
                isDialin = false;
            }
            // For example, with userId "abc" and no addressInfo, callOutAddress becomes "user:
            // abc". If "abc" equals the local user's id, ignoring case, the role becomes MODERATOR
            // again.
            if (callOutAddress == null && !isDialin) {
                if (userId != null) {
                    callOutAddress = "user: " + userId;
                    if (userId.equalsIgnoreCase(localUser.getSymphoniaUserId())) {
                        role = "MODERATOR";
                    }
                } else {
                    // A contact with no user id and no phone gets an empty call-out address.
                    callOutAddress = "";
                }
            }
            // The user id is stored when it is non-empty; otherwise the contact's display name is
            // stored in its place.
            String displayUserId = Helpers.isStringNullOrEmpty(userId) ? bc.getDisplayName() : userId;
            String locale = localUser.getDefaultLocale();
            cu.setDisplayName(bc.getDisplayName());
            cu.setRole(role);
            cu.setCallOutAddress(callOutAddress);
            cu.setLocale(locale);
            cu.setIsPermanentInvitee(true);
            // Type 1 is used whenever userId is non-null, even when it is empty, and type 2
            // otherwise.
            cu.setType(userId != null ? 1 : 2);
            cu.setIsDialIn(isDialin);
            cu.setInvitationAddress(bc.getEMail());
            cu.setUserId(displayUserId);
            cu.setState(0);
            addUser(cu);
        }
    }

    public void addUser(ConferenceUser user) {
        Vector users = getUsers();
        // The new vector is stored before the element is added, so the addition lands in the
        // stored property.
        if (users == null) {
            users = new Vector();
            setUsers(users);
        }
        users.addElement(user);
    }

    public void removeUser(ConferenceUser user) {
        Vector users = getUsers();
        users.removeElement(user);
    }

    public ConferenceUser getUserBySymphoniaUserId(String symphoniaUserId) {
        Vector users = getUsers();
        if (users != null) {
            int c = users.size();
            for (int i = 0; i < c; i++) {
                ConferenceUser user = (ConferenceUser) users.elementAt(i);
                // Compares with the "userId" property, ignoring case. A null argument never
                // matches, and the first match is returned.
                if (symphoniaUserId != null && symphoniaUserId.equalsIgnoreCase(user.getStringPropertyByName("userId"))) {
                    return user;
                }
            }
        }
        return null;
    }

    public boolean isCreator(String userId) {
        ConferenceAttribute attr = getConferenceAttribute();
        if (attr != null) {
            String creatorId = attr.getCreator();
            if (creatorId != null) {
                // The creator id is compared ignoring case, and a missing attribute or creator
                // gives false.
                return creatorId.equalsIgnoreCase(userId);
            }
            return false;
        }
        return false;
    }

    public boolean isModerator(String userId) {
        ConferenceUser user = getUserBySymphoniaUserId(userId);
        // Returns false when no user has that id.
        return user != null && user.isModerator();
    }

    public void updateUser(ConferenceUser user, ILocalUser localUser, ILocalization localization) {
        // Only the first user that the ConferenceUser matcher accepts is updated, and then the
        // display list is rebuilt. When nothing matches, neither the users nor the list change.
        IMatcher matcher2 = ConferenceUser.getMatcher();
        Vector users = getUsers();
        int c = users.size();
        for (int i = 0; i < c; i++) {
            ConferenceUser cu = (ConferenceUser) users.elementAt(i);
            if (matcher2.match(user, cu)) {
                cu.update(user);
                initializeItemList(localUser, localization);
                return;
            }
        }
    }

    public void initializeItemList(ILocalUser localUser, ILocalization localization) {
        // The clear and the refill run between beginUpdate and endUpdate, and the two calls must
        // stay paired.
        this.items.beginUpdate();
        this.items.clear();
        Vector all = new Vector();
        Vector users = getUsers();
        int c = users.size();
        for (int i = 0; i < c; i++) {
            ConferenceUser cu = (ConferenceUser) users.elementAt(i);
            // Gives each user the conference passed to the constructor before the user enters the
            // display list.
            cu.setConference(this.conference);
            all.addElement(cu);
        }
        // The refill uses the ConferenceUser matcher and orders by display name for the current
        // localization.
        this.items.updateItems(all, ConferenceUser.getMatcher(), new UserDisplayNameComparer(localUser, localization));
        this.items.endUpdate();
    }

    public void setAttributePropertyByName(String name, Object value) {
        ConferenceAttribute attr = getConferenceAttribute();
        // Creates and stores an attribute when it is missing, so setTitle and setDescription
        // always take effect.
        if (attr == null) {
            ConferenceAttribute conferenceAttribute = new ConferenceAttribute();
            attr = conferenceAttribute;
            setConferenceAttribute(conferenceAttribute);
        }
        attr.setPropertyByName(name, value);
    }

    public Object getAttributePropertyByName(String name) {
        ConferenceAttribute attr = getConferenceAttribute();
        if (attr == null) {
            return null;
        }
        return attr.getPropertyByName(name);
    }

    public void setTitle(String title) {
        setAttributePropertyByName("title", title);
    }

    public void setDescription(String description) {
        setAttributePropertyByName("description", description);
    }

    public int getVccType() {
        // Returns 0 when no vccType is available.
        return getIntPropertyByNameNE("conferenceAttribute.vccType", 0);
    }

    /**
     * With createIfNotExist false this returns null when there is no attribute; with true it
     * creates one and stores it.
     */
    public ConferenceAttribute getAttribute(boolean createIfNotExist) {
        Object object = getPropertyByName("conferenceAttribute");
        if (!(object instanceof ConferenceAttribute)) {
            if (!createIfNotExist) {
                return null;
            }
            ConferenceAttribute conferenceAttribute = new ConferenceAttribute();
            object = conferenceAttribute;
            setConferenceAttribute(conferenceAttribute);
        }
        return (ConferenceAttribute) object;
    }

    @Override // com.jalnoren.osmc.webservice.SoapSerializable
    public void update(SoapSerializable object) {
        // Adopts the item list from the other object's getItems before the superclass update.
        this.items = ((VirtualConference) object).getItems();
        super.update(object);
    }

    public boolean isEditable() {
        // A conference is editable unless its derived state is Active (1).
        return !isActiveConference();
    }

    @Override // com.jalnoren.osmc.webservice.SoapSerializable
    public boolean setBinary64(String s, int offset) {
        boolean ok = super.setBinary64(s, offset);
        return ok;
    }

    /**
     * Conference type codes, by numeric value.
     */
    public static class Type {
        public static final int All = 0;
        public static final int PreActive = 2;
        public static final int Template = 1;
    }

    /**
     * These values are the same ones that getConferenceState returns.
     */
    public static class ConferenceStatus {
        public static final int Active = 1;
        public static final int All = 0;
        public static final int Created = 2;
        public static final int Scheduled = 3;
        public static final int Unknown = -1;

        public static String getString(int state) {
            String stateStr;
            switch (state) {
                // States 2 and 3, and any other value not listed, all map to "Inactive".
                case -1:
                    stateStr = "Unknown";
                    break;
                case 0:
                    stateStr = "All";
                    break;
                case 1:
                    stateStr = "Active";
                    break;
                default:
                    stateStr = "Inactive";
                    break;
            }
            return stateStr;
        }

        public static String getFriendlyString(ILocalization localization, int state) {
            String stateStr = getString(state);
            // The English state word serves as the localization key.
            return localization.getLocalized(stateStr);
        }

        public static String getIconFileName(int state) {
            String fileName;
            switch (state) {
                case 1:
                    fileName = "2131231163";
                    break;
                default:
                    fileName = "2131231164";
                    break;
            }
            return fileName;
        }

        public static Image getIcon(int state) {
            Resources resources = Resources.getInstance();
            String fileName = getIconFileName(state);
            return resources.getImage(fileName);
        }
    }

    /**
     * Factory for the binary deserializer; it produces VirtualConference instances, not instances
     * of this class.
     */
    public static class Binary extends SoapSerializableBinary {
        @Override // com.jalnoren.osmc.webservice.SoapSerializableBinary
        public SoapSerializable createInstance() {
            return new VirtualConference();
        }
    }
}
