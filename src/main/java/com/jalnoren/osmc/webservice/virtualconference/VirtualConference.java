/*
 * Models a conference built from serialized properties (id, users, nested voice and web
 * conferences and an attribute object), and also acts as an expandable list group whose items are
 * the conference users. Getters reach nested objects by property name and return null, -1 or a
 * default when these are missing. Setters create a missing nested object first. The combined
 * status comes from the voice conference state, or from the web state when no voice conference
 * exists. The expanded flag is kept in Config under a key built from the title; it is read after
 * base64 content loads and written on every change.
 */
package com.jalnoren.osmc.webservice.virtualconference;

import com.jalnoren.Config;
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
import com.jalnoren.ui.IListGroup;
import com.jalnoren.ui.Image;
import com.jalnoren.ui.Rectangle;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.ksoap2unify.serialization.PropertyInfo;

public class VirtualConference extends SoapSerializable implements IListGroup { 
    
    /**
     * Display list for the group; refreshItems rebuilds it from the users property, and update
     * replaces it with the incoming conference's list.
     */
    private RespondingArrayList items = new RespondingArrayList();
    /**
     * Whether the group is shown expanded; it is kept in Config under "VC_" plus the title, so a
     * conference titled Weekly uses the key VC_Weekly.
     */
    private boolean expanded = false;
    private Rectangle expanderRectangle;
        
	/**
	 * Single descriptor listing the five serialized properties with their types and order indices;
	 * users is a vector of nested serializable objects.
	 */
	private static final SoapSerializableDescriptor[] descriptors = {
		new SoapSerializableDescriptor(16409, 0, 
			new SoapPropertyInfo[] {
				new SoapPropertyInfo("id", PropertyInfo.STRING_CLASS, 0),
				new SoapPropertyInfo("users", PropertyInfo.VECTOR_CLASS, new PropertyInfo(SoapSerializable.class), 1),
				new SoapPropertyInfo("voiceConference", SoapSerializable.class, 2),
				new SoapPropertyInfo("webConference", SoapSerializable.class, 3),
				new SoapPropertyInfo("conferenceAttribute", SoapSerializable.class, 4)
			}
		)
	};
	
	public SoapSerializableDescriptor getDescriptor(int descriptorIndex) {
		return descriptors[descriptorIndex];
	}
	
	public VirtualConference() {
	}
	   
	/**
	 * Reads the saved expand state only after the content is loaded, because the Config key uses
	 * the title, which lives in the loaded attribute.
	 */
	public VirtualConference(String binary64Content, int binary64Index) {
		super.setBinary64(binary64Content, binary64Index);
		Config cfg = Config.getInstance();
		if(cfg!=null) {
		    expanded = cfg.getGroupExpandState("VC_" + getName(),false);
		}
	}
	
    //*********************************
    // IListGroup implementation
    //*********************************
    
    public Enumeration getItemEnumerator() {
        return items.getEnumerator();
    }
    
    /**
     * Counts the users property rather than the items list, so the count is right even before
     * refreshItems has filled items; with no users it is 0.
     */
    public int getItemCount() {
        int count = 0;
        Vector users = getUsers();
        if(users!=null) {
            count = users.size();
        }
        
        return count;
    }
    
    public void setItems(RespondingArrayList items) {
        this.items = items;
    }

    public RespondingArrayList getItems() {
        return items;
    }
    
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Stores the flag and, when a Config instance exists, saves it under the same title-based key
     * that is used when loading.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded; 
        Config cfg = Config.getInstance();
        if(cfg!=null) {
            cfg.setGroupExpandState("VC_" + getName(),this.expanded);
        }
    }
    
    public Rectangle getExpanderRectangle() {
        return expanderRectangle;
    }
    
    public void setExpanderRectangle(Rectangle rec){
        expanderRectangle = rec;
    }
    
    //*********************************
    // Instance properties and methods
    //*********************************
    
    public void setVoiceConference(VoiceConference conf) {
        this.setPropertyByName("voiceConference", conf);
    }
        
    /**
     * The result's only user is the local user: a permanent, non-dial-in moderator called out at
     * "user: " plus their id. Its attribute holds the given title and description and a start time
     * of "0".
     */
    public static VirtualConference CreateInstance(String confName, String confDescription, ILocalUser localUser) {
        
        VirtualConference conf = new VirtualConference();
        conf.setVoiceConference(new VoiceConference());
        
        Vector values = new Vector();

        ConferenceUser usr = new ConferenceUser();
        usr.setCallOutAddress("user: " + localUser.getSymphoniaUserId());
        usr.setIsDialIn(false);
        usr.setInvitationAddress(localUser.getEMailAddress());
        usr.setPermission("");
        usr.setRole("MODERATOR");
        usr.setLocale(localUser.getDefaultLocale());
        usr.setUserId(localUser.getSymphoniaUserId());
        usr.setType(1); 
        usr.setState(0);
        usr.setIsPermanentInvitee(true);

        values.addElement(usr);
        conf.setUsers(values);
        
        ConferenceAttribute attr = new ConferenceAttribute();
        attr.setAdhoc(false);
        attr.setCreator(localUser.getSymphoniaUserId());
        attr.setDescription(confDescription);
        attr.setTitle(confName);
        attr.setStartTimeInUTC("0");
        conf.setAttribute(attr);
        
        return conf;
    }
    
    private static IComparer comparer = null;
    
    /**
     * Created on the first call and reused afterwards. It orders by title upper-cased in the
     * default locale, so "alpha" sorts before "Beta" (ALPHA before BETA). A missing title sorts
     * before any present one, and two missing titles compare equal.
     */
    public static IComparer getComparer() {
        
        if (comparer==null) {
            comparer = new IComparer() {
                public boolean equals(Object itemLeft, Object itemRight) {
                    return (compare(itemLeft, itemRight)==0);
                }
    
                public int compare(Object itemLeft, Object itemRight) {
                	
                    int res = 0;
                    String nameLeft = ((VirtualConference)itemLeft).getName();
                    String nameRight = ((VirtualConference)itemRight).getName();
                    if ((nameLeft!=null) && (nameRight!=null)) {
                        res = nameLeft.toUpperCase(Locale.getDefault()).compareTo(nameRight.toUpperCase(Locale.getDefault()));
                    }
                    else if (nameLeft!=null) {
                        res = 1;
                    }
                    else if (nameRight!=null) {
                        res = -1;
                    }
                    return res;
                }
            };
        }
        return comparer;
    }
    
    private static IMatcher matcher;
    
    /**
     * Created on the first call and reused afterwards. Two conferences match when their ids are
     * equal strings or are both missing; a missing id never matches a present one.
     */
    public static IMatcher getMatcher() {
        
        if (matcher==null) {
            matcher = new IMatcher() {
                public boolean match(Object itemLeft, Object itemRight) {

                    boolean res = false;
                    String idLeft = ((VirtualConference)itemLeft).getId();
                    String idRight = ((VirtualConference)itemRight).getId();
                    
                    if ((idLeft!=null) && (idRight!=null)) {
                        res = idLeft.equals(idRight);
                    }
                    else {
                        res = (idLeft == idRight);
                    }
                    
                    return res;
                }
            };
        }
        return matcher;
    }
    
    public void setId(String id) {
        this.setPropertyByName("id", id);
    }
    
    public String getId() {
        return this.getStringPropertyByName("id");
    }
    
    /**
     * Creates and attaches a voice conference when none exists, so setting a state never lacks a
     * target.
     */
    private void setVoiceState(int state) {
        VoiceConference vc = this.getVoiceConference();
        if( vc == null) {
            vc = new VoiceConference();
            setVoiceConference(vc);
        }
        vc.setState(state);
    }
    
    /**
     * Returns -1 when no voice conference is attached; getStatus uses this to fall back to the web
     * state.
     */
    private int getVoiceState() {
        VoiceConference vc = this.getVoiceConference();
        return (vc == null) ? -1 : vc.getState();
    }
    
    private int getWebState() {
        WebConference wc = this.getWebConference();
        return (wc == null) ? -1 : wc.getState();
    }
    
    /**
     * Passes the raw voice state to the icon lookup. Voice Active and ConferenceStatus.Active are
     * both 1, so only an active voice conference gets the active icon. The -1 returned when there
     * is no voice conference gets the inactive icon.
     */
    public Image getStatusImage() {
        return getStatusImage(getVoiceState());
    }
    
    public static Image getStatusImage(int state) {
        Resources res = Resources.getInstance();
        return res.getImage(ConferenceStatus.getIconFileName(state));
    }
    
    /**
     * Maps only Active and Created, each to the voice state of the same name; any other value
     * leaves the voice conference unchanged.
     */
    private void setConferenceState(int combinedState) {
        switch(combinedState) {
        case ConferenceStatus.Active: {
            setVoiceState(VoiceConference.Status.Active);
        }
        break;
        case ConferenceStatus.Created: {
            setVoiceState(VoiceConference.Status.Created);
        }
        break;
        }
    }
    
    /**
     * Voice takes precedence: when a voice conference exists, its state alone decides, and the web
     * state is used only when voice is -1. Terminated maps to Created. A voice state of 0 matches
     * no case and yields -1. Example: voice 4 gives 2 (Created); no voice conference with web
     * state 1 gives 1 (Active).
     */
    public int getStatus() {
        int status = -1;
        
        int voice = getVoiceState();
        int web = getWebState();
        
        if( voice >= 0 ) {
            switch( voice ) {
            case VoiceConference.Status.Active: 
                status = ConferenceStatus.Active;
                break;
            case VoiceConference.Status.Created: 
                status = ConferenceStatus.Created;
                break;
            case VoiceConference.Status.Scheduled:
            	status = ConferenceStatus.Scheduled;
            	break;
            case VoiceConference.Status.Terminated:
            	status = ConferenceStatus.Created;
            	break;
            }
        } else
        if( web >= 0 ) {
            switch( web ) {
            case WebConference.Status.Active: 
                status = ConferenceStatus.Active;
                break;
            case WebConference.Status.Created: 
                status = ConferenceStatus.Created;
                break;
            case WebConference.Status.Scheduled:
            	status = ConferenceStatus.Scheduled;
            	break;
            }
        }
        
        return status;
    }
    
    public Image getStatusIcon() {
        int state = getStatus(); 
        return ConferenceStatus.getIcon(state);
    }
    
    /**
     * Maps true to Active and false to Created; setConferenceState writes the result to the voice
     * conference and creates one if needed.
     */
    public void setActive(boolean active) {
        int state = active ? ConferenceStatus.Active : ConferenceStatus.Created;
        setConferenceState(state);
    }
    
    public boolean isActive() {
        return (getStatus()==ConferenceStatus.Active);
    }
    
    public void setAttribute(ConferenceAttribute attr) {
        this.setPropertyByName("conferenceAttribute", attr);
    }
    
    /**
     * Returns null when the property is missing or holds another type; getAttribute(true) creates
     * one instead.
     */
    public ConferenceAttribute getAttribute() {
        ConferenceAttribute res = null;
        Object obj = getPropertyByName("conferenceAttribute");
        if ((obj!=null) && (obj instanceof ConferenceAttribute)) {
            res = (ConferenceAttribute)obj;
        }
        return res;
    }
    
    public String getName() {
        String res = null;
        ConferenceAttribute attr = getAttribute();
        if (attr!=null) {
            res = attr.getTitle();
        }
        return res;
    }

    public String getDescription(){
        String res = null;
        ConferenceAttribute attr = getAttribute();
        if (attr!=null) {
            res = attr.getDescription();
        }

        return res;
    }

    public String getDisplayName() {
        return getName();
    }
    
    public String getLocalizedName(ILocalization localization) {
        return localization.getLocalized(getName());
    }
    
    private VoiceConference getVoiceConference() {
        VoiceConference res = null;
        Object obj = getPropertyByName("voiceConference");
        if (obj!=null && obj instanceof VoiceConference) {
            res = (VoiceConference)obj;
        }
        return res;
    }
    
    public void setWebConference(WebConference conf) {
        this.setPropertyByName("webConference", conf);
    }
    
    private WebConference getWebConference() {
        WebConference res = null;
        Object obj = getPropertyByName("webConference");
        if (obj!=null && obj instanceof WebConference) {
            res = (WebConference)obj;
        }
        
        return res;
    }
      
    /**
     * Does nothing when there is no voice conference. Otherwise it stores the pin on the voice
     * conference and copies it into the voiceConferencePIN property of every user, each of which
     * must be a ConferenceUser.
     */
    public void setVoiceConferencePin(String pin) {
        VoiceConference vc = this.getVoiceConference();
        if (vc!=null) {
            vc.setPin(pin);
            Vector users = getUsers();
            if (users!=null) {
                int cnt = users.size();
                for(int i=0; i<cnt; i++) {
                    Object obj = users.elementAt(i);
                    ConferenceUser user = (ConferenceUser)obj;
                    user.setPropertyByName("voiceConferencePIN", pin);
                }
            }
        }
    }
    
    /**
     * The dotted name reads the bridgeNumber property of the nested voiceConference object.
     */
    public String getVoiceConferenceBridgeNumber() {
        return this.getStringPropertyByName("voiceConference.bridgeNumber");
    }
    
    public String getVoiceConferencePin() {
    	return this.getStringPropertyByName("voiceConference.voiceConferencePin");
    }
    
    /**
     * Reads the leaderActivationEnabled flag of the nested attribute; addUser uses it to make new
     * contacts participants instead of moderators.
     */
    private boolean isLeaderActivationEnabled () {
    	return this.getBooleanPropertyByNameNE("conferenceAttribute.leaderActivationEnabled");
    }
    
    /**
     * Replaces any existing voice conference with a new one that has name recording off,
     * accept/reject call-out mode, and both dial-in and dial-out enabled, and returns it for
     * further setup.
     */
    public VoiceConference createVoiceConference() {
        VoiceConference vc = new VoiceConference();
        vc.setPropertyByName("mustRecordName", false);
        vc.setPropertyByName("callOutMode", VoiceConference.CallOutMode.ACCEPT_REJECT);
        vc.setPropertyByName("isDialIn", true);
        vc.setPropertyByName("isDialOut", true);
        this.setVoiceConference(vc);
        return vc;
    }
    
    public void setUsers(Vector users) {
        this.setPropertyByName("users", users);
    }
    
    public Vector getUsers() {
        return getVectorPropertyByName("users");
    }
    
    /**
     * A null contact adds nothing. With leader activation on, the role starts as PARTICIPANT,
     * otherwise as MODERATOR. The third argument selects the dial mode: a CallInDummy makes the
     * user dial in with no call-out address, and a Phone64 supplies its value as the call-out
     * address. Anything else falls back to "user: " plus the contact's id, or to an empty address
     * when there is no id.
     */
    public void addUser(ILocalUser user, BasicContact64 contact, Object obj) {
        String addr = null;
        if (contact!=null) {
            ConferenceUser confUser = new ConferenceUser();
            String uid = contact.getSymphoniaUserId();
            String role = isLeaderActivationEnabled() ? "PARTICIPANT" : "MODERATOR" ;
            boolean isDialIn = false;
            if (obj!=null) {
                if (obj instanceof Phone64.CallInDummy) {
                    isDialIn = true;
                }
                else if (obj instanceof com.jalnoren.osmc.webservice.contact.Phone64) {
                    com.jalnoren.osmc.webservice.contact.Phone64 p64 = (com.jalnoren.osmc.webservice.contact.Phone64)obj;
                    addr = p64.getValue();
                }
            }
            // Only this fallback path can restore MODERATOR: a contact whose id equals the local
            // user's id, ignoring case, is promoted even with leader activation on. A contact
            // added by phone keeps the leader-activation role.
            if ((addr==null) && (!isDialIn)) {
                if (uid!=null) {
                    addr = "user: " + uid;
                    if (uid.equalsIgnoreCase(user.getSymphoniaUserId())) {
                        role = "MODERATOR";
                    }
                }
                else {
                    addr = "";
                }
            }
            // without a user id the call-out address identifies the participant
            String userId = Helpers.isStringNullOrEmpty(uid) ? addr : uid;
            String locale = user.getDefaultLocale();
            confUser.setDisplayName(contact.getDisplayName());
            confUser.setRole(role);
            confUser.setCallOutAddress(addr);
            confUser.setLocale(locale);
            
            confUser.setIsPermanentInvitee(true);
            confUser.setType((uid==null) ? 2 : 1);
            confUser.setIsDialIn(isDialIn);
            confUser.setInvitationAddress(contact.getEMail());
            confUser.setUserId(userId);
            confUser.setState(0);
            
            this.addUser(confUser);
        }
    }
    
    /**
     * Creates and stores the users vector on the first add, then appends to it; duplicates are not
     * checked.
     */
    public void addUser(ConferenceUser user) {
        Vector users = getUsers();
        if (users==null) {
            users = new Vector();
            this.setUsers(users);
        } 
        users.addElement(user);
    }
    
    public void removeUser(ConferenceUser user) {
        Vector users = getUsers();
        users.removeElement(user);
    }
    
    /**
     * Returns the first user whose userId property equals the given id, ignoring case, or null. A
     * null id never matches, because equalsIgnoreCase(null) is false.
     */
    private ConferenceUser findUserById(String userId) {
        ConferenceUser result = null;
        Vector users = getUsers();
        if (users!=null) {
            int cnt = users.size();
            for(int i=0; i<cnt; i++) {
                ConferenceUser user = (ConferenceUser)users.elementAt(i);
                String id = user.getStringPropertyByName("userId");
                if (id!=null && id.equalsIgnoreCase(userId)) {
                    result = user;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * Compares ignoring case; returns false when there is no attribute or no creator id.
     */
    public boolean isCreator(String uid) {
        boolean result = false;
        ConferenceAttribute attr = getAttribute();
        if (attr!=null) {
            String creatorId = attr.getCreator();
            if (creatorId!=null) {
                result = creatorId.equalsIgnoreCase(uid);
            }
        }
        return result;
    }

    public boolean isModerator(String uid) {
        boolean result = false;
        ConferenceUser cu = this.findUserById(uid);
        result = (cu!=null && cu.isModerator());
        return result;
    }
    
    /**
     * Updates the first user that ConferenceUser's matcher pairs with the given one, in place, and
     * then rebuilds the display list; when nothing matches, nothing changes.
     */
    public void updateUser(ConferenceUser user, ILocalUser localUser, ILocalization localization) {
        IMatcher matcher = ConferenceUser.getMatcher();
        Vector users = this.getUsers();
        int cnt = users.size();
        for(int i=0; i<cnt; i++) {
            ConferenceUser u = (ConferenceUser)users.elementAt(i);
            if (matcher.match(user, u)) {
                u.update(user);
                refreshItems(localUser, localization);
                break;
            }
        }
    }
    
    /**
     * Rebuilds the list from scratch inside a begin/end update pair. Each user gets a
     * back-reference to this conference before updateItems sorts the users by localized display
     * name.
     */
    private void refreshItems(ILocalUser localUser, ILocalization localization) {
        items.beginUpdate();
        items.clear();
        Vector confUsers = new Vector();
        Vector users = this.getUsers();
        int cnt = users.size();
        for(int i=0; i<cnt; i++) {
            ConferenceUser cu = (ConferenceUser)users.elementAt(i);
            cu.setConference(this);
            confUsers.addElement(cu);
        }
        items.updateItems(confUsers, ConferenceUser.getMatcher(), new ConferenceUserComparer(localUser, localization));
        items.endUpdate();
    }
    
    /**
     * Orders users case-sensitively by the display name each one gives for the local user and
     * localization.
     */
    private static class ConferenceUserComparer extends IComparer {
        
        final ILocalUser user;
        final ILocalization localization;
        
        public ConferenceUserComparer(ILocalUser user, ILocalization localization) {
            super();
            this.user = user;
            this.localization = localization;
        }
        
        public int compare(Object itemLeft, Object itemRight) {
            int result = 0;
            ConferenceUser left = (ConferenceUser)itemLeft;
            ConferenceUser right = (ConferenceUser)itemRight;
            String nameLeft = left.getDisplayName(user, localization);
            String nameRight = right.getDisplayName(user, localization);
            result = nameLeft.compareTo(nameRight);
            return result;
        }
        
        public boolean equals(Object leftItem, Object rightItem) {
            return false;
        }
        
        
    }
    
    /**
     * Creates and attaches an attribute when none exists, so a title or description can be set on
     * a fresh conference.
     */
    private void setAttributeProperty(String name, Object value){
        ConferenceAttribute attribute = getAttribute();
        if (attribute==null) {
            attribute = new ConferenceAttribute();
            this.setAttribute(attribute);
        }

        attribute.setPropertyByName(name, value);
    }

    public Object getAttributePropertyByName(String name) {
        ConferenceAttribute attribute = getAttribute();

        return (attribute == null ) ? null : attribute.getPropertyByName(name);
    }
    
    public void setTitle(String title) {
        setAttributeProperty("title", title);
    }

    public void setDescription(String description) {
        setAttributeProperty("description", description);
    }
  
    /**
     * Reads vccType from the nested attribute, passing 0 as the fallback argument.
     */
    public int getVccType() {
        return getIntPropertyByNameNE("conferenceAttribute.vccType", 0);
    }
    
    /**
     * With createIfNotExist set, a missing value, or a value of another type, is replaced by a new
     * attribute; otherwise this behaves like getAttribute().
     */
    public ConferenceAttribute getAttribute(boolean createIfNotExist) {
        
        Object obj = getPropertyByName("conferenceAttribute");
    
        if (!(obj instanceof ConferenceAttribute) && createIfNotExist) {
            ConferenceAttribute attribute = new ConferenceAttribute();
            setAttribute(attribute);
            obj = attribute;
        }

        return (obj instanceof ConferenceAttribute) ? (ConferenceAttribute)obj : null;
    }
    
    /**
     * Combined status codes returned by getStatus. They share values with the voice and web Status
     * constants, but Terminated has no counterpart here.
     */
    public static class ConferenceStatus {
        public static final int Unknown = -1;
        
        public static final int All = 0;
        public static final int Active = 1;
        public static final int Created = 2;
        public static final int Scheduled = 3;
        
        /**
         * Only Active, Unknown and All get their own text; Created, Scheduled and any other code
         * read "Inactive".
         */
        public static String getString(int status) {
            String str;
            switch(status) {
            case Active: {
                str = "Active";
            }
            break;

            case Unknown: {
                str = "Unknown";
            }
            break;
            
            case All: {
                str = "All";
            }
            break;
            
            default: {
                str = "Inactive"; //Created and other
            }
            break;
            }
            return str;
        }
        
        /**
         * The English text from getString serves as the localization key.
         */
        public static String getFriendlyString(ILocalization localization, int status) {
            return localization.getLocalized(getString(status));
        }
        
        /**
         * Only Active gets the active icon; every other code, including Unknown, uses the inactive
         * one, and both live under Images/ConferenceStatus/.
         */
        public static String getIconFileName(int status) {
            String fileName;
            switch(status) {
            case Active: {
                fileName = "sg_ConferenceActive_en_20x20_32";
            }
            break;
            
            default: {
                fileName = "sg_ConferenceInactive_en_20x20_32";
            }
            break;
            }
            
            return "Images/ConferenceStatus/" + fileName;
        }
        
        public static Image getIcon(int status) {
            Resources res = Resources.getInstance();
            return res.getImage(getIconFileName(status));
        }
    }
    
    public static class Type {
    	public static final int All = 0;
    	public static final int Template = 1;
        public static final int PreActive = 2;
    }
    
		/**
		 * Creates empty conferences through the no-arg constructor, which skips the expand-state
		 * lookup; the setBinary64 override performs that lookup once content is loaded.
		 */
		public static class Binary extends SoapSerializableBinary {

			@Override
			public SoapSerializable createInstance() {
				
				return new VirtualConference();
			}
			
		}

    /**
     * Takes over the incoming conference's display list before the superclass handles the rest, so
     * the entity must be a VirtualConference.
     */
    public void update(SoapSerializable entity) {
        items = ((VirtualConference)entity).getItems();
        super.update(entity);
    }
    
    /**
     * Only an active conference is locked; every other status, including -1, is editable.
     */
    public boolean isEditable() {
        return !isActive();
    }
    
    /**
     * Reloads the expand state only when the superclass reports a successful load, since the
     * Config key depends on the loaded title; returns that success flag.
     */
    public boolean setBinary64(String binary64Content, int binary64Index) {
        boolean res = false;
        if (super.setBinary64(binary64Content, binary64Index)) {
            Config cfg = Config.getInstance();
            if(cfg!=null) {
                expanded = cfg.getGroupExpandState("VC_" + getName(),false);
            }
            res = true;
        }
        return res;
    }
}
