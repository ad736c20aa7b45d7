/*
 * Holds the client-side state of the one logged-in user and is the hub between the UI and the
 * asynchronous web services. The static login method creates the instance and fires the first
 * refresh requests. Most public methods then only start a service call with this object as the
 * listener. Each reply comes back through onServiceCallFinished, which switches on the callback id
 * and updates one of the observable RespondingArrayList collections (contacts, groups, devices,
 * journal, rule sets, conferences, workgroups, subscriptions) inside beginUpdate/endUpdate.
 * Changes to the group and contact lists re-enter onDataUpdated, which rebuilds group membership
 * and the ungrouped list. loginInfo must be set before any feature-gated call, because
 * isFeatureEnabled reads the client flavor from it.
 */
package com.telderen.osmc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telderen.osmc.activities.EditDevicesActivity;
import com.telderen.osmc.webservice.BComService;
import com.telderen.osmc.webservice.ContactService;
import com.telderen.osmc.webservice.FindContactService;
import com.telderen.osmc.webservice.JournalService;
import com.telderen.osmc.webservice.OSMCService;
import com.telderen.osmc.webservice.PresenceService;
import com.telderen.osmc.webservice.RuleService;
import com.telderen.osmc.webservice.UserService;
import com.telderen.osmc.webservice.VirtualConferenceService;
import com.telderen.osmc.webservice.WorkgroupService;
import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.R;
import com.fennora.osmo.phone.OutgoingCallReceiver;
import com.fennora.osmo.restservice.connection.RestService;
import com.fennora.osmo.settings.DefaultPrefs;
import com.fennora.osmo.ui.MessageBox;
import com.jalnoren.IComparer;
import com.jalnoren.IMatcher;
import com.jalnoren.Resources;
import com.jalnoren.TimeZone;
import com.jalnoren.TimeZone_Android;
import com.jalnoren.collections.ArrayList;
import com.jalnoren.collections.RespondingArrayList;
import com.jalnoren.osmc.ILocalUser;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.Communication64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.contact.ContactListElement;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.osmc.Version;
import com.jalnoren.osmc.webservice.presence.PresenceAggMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.NamedDeviceList;
import com.jalnoren.osmc.webservice.user.Target;
import com.jalnoren.osmc.webservice.user.User;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceAttribute;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.virtualconference.VoiceConference;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupConference;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupMember;
import com.jalnoren.ui.Image;
import com.jalnoren.webservice.presence.PresenceStatus64_Android;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimerTask;
import java.util.Vector;

import org.ksoap2unify.serialization.SoapPrimitive;

/**
 * Plays three roles at once: it receives web service replies (WebService.Listener), bulk change
 * events from its own observed lists (RespondingArrayList.Listener), and serves as the ILocalUser
 * that conference and contact classes query for the current user's identity and contacts.
 */
public class LocalUser implements WebService.Listener, RespondingArrayList.Listener, ILocalUser {

    /**
     * Timer task that renews the session token and then re-requests the group list. It has no
     * constructor, so whoever schedules it must assign the user field first; otherwise run
     * dereferences null.
     */
    public static class RenewLoginTimerTask extends TimerTask {

        LocalUser user;

        @Override
        public void run (){

            user.renewLoginAndRefreshGroups(user);
        }
    }

    /**
     * Single change callback for the UI. It is called after general info, presence, device list,
     * preferred device and subscription changes, and also on the error path when no error dialog
     * can be shown.
     */
    public interface Listener {
        void onUserDataChanged();
    }

    /**
     * The one active session. login only creates it while this is null, and both the successful
     * and the failed Logout callbacks set it back to null, so a new login is possible only after a
     * Logout reply.
     */
    public static LocalUser loggedInUser = null;


    public final Context context;

    /**
     * Error display needs both groupActivity and createErrorCallback. When either is null,
     * failures go to the Listener or only to the log. The callback is posted with runOnUiThread
     * and reads the prepared message through getError.
     */
    private static Activity groupActivity = null;
    private static Runnable createErrorCallback = null;
    /**
     * Set to true each time an error dialog is posted. autoRefresh reads it and resets it, so the
     * first auto refresh after a shown error is skipped.
     */
    private static boolean previousOperationError = false;
    /**
     * Static marker checked by the GetJournalRecordList handler. When it is true, every current
     * journal record is dropped silently before the server list is merged in, and the marker is
     * cleared again.
     */
    public static boolean journalLocallyModified = false;

    /**
     * While an edit dialog is registered, device list changes refresh it. Update and remove
     * replies also re-request the whole device list.
     */
    private static EditDevicesActivity editDialog = null;
    /**
     * Last error prepared for display. It is assigned before createErrorCallback is posted, so the
     * callback always finds the message that triggered it.
     */
    private WebServiceError error;

    public static Runnable getmCreateError() {
        return createErrorCallback;
    }

    public static void setmCreateError(Runnable mCreateError) {
        LocalUser.createErrorCallback = mCreateError;
    }

    public static void setGroupactivity(Activity groupactivity) {
        LocalUser.groupActivity = groupactivity;
    }

    public static boolean getPreviousOperationError() {
        return previousOperationError;
    }

    public static void setPreviousOperationError(boolean previousOperationError) {
        LocalUser.previousOperationError = previousOperationError;
    }

    /**
     * Permission flags filled from the GetPermissions reply by case-insensitive name match. The
     * private setters are only ever called with true there, so a later permissions reply can add
     * flags but never clear them.
     */
    private boolean pidDisableDeviceListMgmt = false;
    private boolean pidPresence = false;
    private boolean pidRules = false;
    private boolean pidAdHocConference = false;
    private boolean pidMeetMeConference = false;
    private boolean pidInstantMessaging = false;

    public boolean isPID_DISABLE_DeviceListMgmt() {
        return pidDisableDeviceListMgmt;
    }


    private void setPidDisableDeviceListMgmt(boolean userpermission) {
        this.pidDisableDeviceListMgmt = userpermission;
    }

    public boolean isPID_Presence() {
        return pidPresence;
    }


    private void setPidPresence(boolean userpermission) {
        this.pidPresence = userpermission;
    }

    /**
     * Rules need both the permission and a server where RestService.isUcVersionSupported is false.
     * With that support present this reports false even if the permission was granted.
     */
    public boolean isPID_Rules() {
        return (pidRules && !RestService.isUcVersionSupported());
    }


    private void setPidRules(boolean userpermission) {
        this.pidRules = userpermission;
    }

    public boolean isPID_AdHocConference() {
        return pidAdHocConference;
    }


    private void setPidAdHocConference(boolean userpermission) {
        this.pidAdHocConference = userpermission;
    }

    public boolean isPID_MeetMeConference() {
        return pidMeetMeConference;
    }


    private void setPidMeetMeConference(boolean userpermission) {
        this.pidMeetMeConference = userpermission;
    }

    public boolean getPID_InstantMessaging() {
        return pidInstantMessaging;
    }

    public void setPID_InstantMessaging(boolean userInstantMsgpermission) {
        this.pidInstantMessaging = userInstantMsgpermission;
    }


    public WebServiceError getError() {
        return error;
    }

    public static void setEditDialog(EditDevicesActivity dialog) {
        LocalUser.editDialog = dialog;
    }

    /**
     * One listener slot only. setListener replaces the previous listener, and removeListener
     * empties the slot.
     */
    private Listener listener = null;
    private final String loginUserId;
    private final String symphoniaUserId;
    private final String password;
    private String      preferredTargetId;
    private String      location;
    private String      freeFormNote;
    private Version     clientUpdateVersion;
    /**
     * Group chosen by the two-argument addContact or addSymphoniaContact. The next successful
     * AddContact reply moves the new contact into it and then clears it. Only one can be pending,
     * so a second grouped add made before the first reply overwrites the first.
     */
    private ContactGroup64 pendingContactGroup = null;

    /**
     * The constructor observes contactList, groupList, conferenceList and
     * pendingPresenceSubscriptions, so their endUpdate or onDataUpdated events come back into
     * onDataUpdated. The other lists notify only their own outside listeners.
     */
    private final RespondingArrayList   contactList = new RespondingArrayList();
    /**
     * Rebuilt by onDataUpdated from contacts that no group references; it holds ContactListElement
     * wrappers, not BasicContact64 objects.
     */
    private final RespondingArrayList   ungroupedContactsList = new RespondingArrayList();
    private final RespondingArrayList   workgroupList = new RespondingArrayList();
    /**
     * Mixed list: it holds Device entries and NamedDeviceList entries side by side, which is why
     * every lookup filters by instanceof.
     */
    private final RespondingArrayList   deviceList = new RespondingArrayList();
    private final RespondingArrayList   journalRecordList = new RespondingArrayList();
    private final RespondingArrayList   ruleList = new RespondingArrayList();
    private final RespondingArrayList   groupList = new RespondingArrayList();
    private final RespondingArrayList   conferenceList = new RespondingArrayList();
    private final RespondingArrayList   pendingPresenceSubscriptions = new RespondingArrayList();
    private final RespondingArrayList   acceptedPresenceSubscriptions = new RespondingArrayList();
    private final RespondingArrayList   blockedPresenceSubscriptions = new RespondingArrayList();
    /**
     * symphoniaUserId strings this user has subscribed to. A QuerySubscriptionList reply replaces
     * them all, and each Subscribe reply appends one.
     */
    private final RespondingArrayList   subscribedContactIds = new RespondingArrayList();
    /**
     * Ids of web requests still in flight, boxed as Integer. Every access synchronizes on the list
     * itself.
     */
    private final RespondingArrayList   requestIds = new RespondingArrayList();

    /**
     * Not final: localSearch swaps in a new list object. A reference obtained earlier from
     * getfoundCountactsList keeps pointing at the old results, while the FindContactByName reply
     * updates whichever list is current.
     */
    private               RespondingArrayList   foundContactsList = new RespondingArrayList();

    /**
     * Named device list currently set as the preferred target. It is null when the preferred
     * target is a single device or nothing.
     */
    private NamedDeviceList preferredDeviceList;
    /**
     * Always an instance taken from ruleList, looked up by id, or null when no rule set is active.
     */
    private RuleSetRef      activeRuleSet;

    private boolean         facadeAbleToHandleDescriptorVersions;
    /**
     * The value -1 means no forced mode: getDeploymentMode then uses loginInfo, and
     * getPresenceStatus returns the raw status unconverted.
     */
    private int             forcedDeploymentMode = -1;

    public  ExtendedLoginInfo loginInfo = null;
    /**
     * Minutes since the epoch when the token was last set. It is zeroed when the server reports
     * the [EC7] code.
     */
    private long tokenTime;
    /**
     * Always 0; passed as the time argument of every journal list request.
     */
    private final long creationTime = 0;

    /**
     * Declared before the time zone fields because field initializers run in textual order. All
     * three zones are therefore built while this is still false.
     */
    private boolean          currentTimeZoneUseDST = false;
    private TimeZone_Android homeTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
    private TimeZone_Android currentTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
    private TimeZone_Android defaultTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
    /**
     * Raw presence status of the user itself. It is written by the general info reply, by a
     * confirmed SetPresenceStatus and by a presence reply for the user's own id.
     */
    int presenceStatus = 0;


    public boolean isFacadeAbleToHandleDescriptorVersions() {
        return facadeAbleToHandleDescriptorVersions;
    }

    /**
     * For example, a forced mode of 2 returns 2 even if the login info says otherwise. With the
     * default -1, loginInfo must not be null.
     */
    public int getDeploymentMode() {
        return (forcedDeploymentMode != -1) ? forcedDeploymentMode : (loginInfo.getDeploymentMode());
    }


    public boolean isClientUpdateAvailable () {

        return !(clientUpdateVersion == null);
    }

    /**
     * Valid only after isClientUpdateAvailable returned true; otherwise clientUpdateVersion is
     * null.
     */
    public String getClientUpdateVersionString () {

        return clientUpdateVersion.getVersionString();
    }

    public RespondingArrayList getAcceptedPresenceSubscriptions () {
        return acceptedPresenceSubscriptions;
    }

    public RespondingArrayList getBlockedPresenceSubscriptions () {
        return blockedPresenceSubscriptions;
    }

    public RespondingArrayList getPendingPresenceSubscriptions () {
        return pendingPresenceSubscriptions;
    }

    /**
     * The four subscription actions only send the request. The list move happens in the shared
     * Accept/Reject/Allow/Block branch of onServiceCallFinished once the server returns true.
     */
    public void acceptPresenceSubscription ( String subscriber ) {
        PresenceService.acceptSubscription(this, subscriber);
    }

    public void rejectPresenceSubscription ( String subscriber ) {
        PresenceService.rejectSubscription(this, subscriber);
    }

    public void allowPresenceSubscription ( String subscriber ) {
        PresenceService.allowSubscription(this, subscriber);
    }

    public void blockPresenceSubscription ( String subscriber ) {

        PresenceService.blockSubscription(this, subscriber);
    }

    /**
     * Duplicate ids are allowed; onRequestFinished removes only the first match.
     */
    public void onRequestStarted(int requestId) {

        synchronized ( requestIds ) {

            requestIds.add(new Integer(requestId));
        }
    }

    /**
     * The scan stops after the first removal, so the loop never reads past the shrunken count.
     */
    public void onRequestFinished(int requestId) {

        synchronized (requestIds) {

            int count = requestIds.getCount();

            for ( int i = 0; i < count; i++ ) {

                if ( ((Integer) requestIds.elementAtIndex(i)).intValue() == requestId ) {

                    requestIds.removeAt(i);
                    break;
                }
            }
        }
    }

    /**
     * Linear scan under the same lock as the start and finish methods, so the answer matches the
     * moment of the call.
     */
    public boolean isRequestPending(int requestId) {

        synchronized (requestIds) {

            int count = requestIds.getCount();

            for ( int i = 0; i < count; i++ ) {

                if ( ((Integer) requestIds.elementAtIndex(i)).intValue() == requestId ) {

                    return( true );
                }
            }
        }

        return( false );
    }

    public void subscribeTo(String contactSymphoniaUserId) {

        PresenceService.subscribe(this, contactSymphoniaUserId);
    }


    /**
     * Case-insensitive match against ids gathered from subscription replies; it is only as fresh
     * as the last QuerySubscriptionList or Subscribe callback.
     */
    public boolean isSubscribedTo(String contactSymphoniaUserId) {

        int count = subscribedContactIds.getCount();

        for ( int i = 0; i < count; i++ ) {

            if ( ((String) subscribedContactIds.elementAtIndex(i)).equalsIgnoreCase(contactSymphoniaUserId) ) {

                return( true );
            }
        }

        return( false );
    }


    /**
     * Contacts without a symphoniaUserId are skipped. The GetPresenceUserStatus reply then updates
     * every contact that shares the id, not only this one.
     */
    public void refreshPresenceState(BasicContact64 contact) {

        if ( isFeatureEnabled(5) ) {

            String contactSymphoniaUserId = contact.getSymphoniaUserId();

            if ( contactSymphoniaUserId != null ) {

                PresenceService.getPresenceUserStatus(contactSymphoniaUserId, symphoniaUserId, this);
            }
        }
    }


    /**
     * Asks for the user's own status. The reply matches symphoniaUserId and so refreshes
     * presenceStatus, current time zone, location and note together.
     */
    public void refreshUserPresenceStatus() {

        if ( isFeatureEnabled(5) ) {

            PresenceService.getPresenceUserStatus(symphoniaUserId, symphoniaUserId, this);
        }
    }


    @Override
    public String getDefaultLocale() {

        return ( "" );
    }


    public String getLocation() {

        return location;
    }


    public String getFreeFormNote() {

        return freeFormNote;
    }


    /**
     * Requires loginInfo; before login this throws a NullPointerException.
     */
    public String getFacadeVersionString() {

        return loginInfo.getFacadeVersion();
    }


    public RespondingArrayList getPendingPresenceSubscribers() {

        return( pendingPresenceSubscriptions );
    }
    /**
     * Every feature-gated refresh and action goes through this, so it depends on loginInfo being
     * present. login sets it right before issuing any request.
     */
    public boolean isFeatureEnabled(int featureBitFlags) {

        return Licensing.isFeatureEnabled(featureBitFlags, loginInfo.getClientFlavor());
    }

    /**
     * Reads the permission vector in loginInfo directly instead of the pidDisableDeviceListMgmt
     * flag. It returns false without login info or when the disabling permission is listed, and
     * true otherwise, including when no permission vector exists.
     */
    public boolean canAddDevices()
    {
        ExtendedLoginInfo mLoginInfo =  getLoginInfo();

        if (mLoginInfo == null)
        {
            LogToFile.write(Log.WARN,"canAddDevices", "NO Login Info found !");
        }
        else
        {
            Vector permission =  mLoginInfo.getPermissions();
            if (permission != null)
            {
                for (int i = 0; i < permission.size(); i++)
                {
                    if ((permission.elementAt(i) != null) && (permission.elementAt(i) instanceof SoapPrimitive ))
                    {
                        SoapPrimitive s = (SoapPrimitive)permission.elementAt(i);
                        if (s != null && s.toString().equalsIgnoreCase("PID_DISABLE_DeviceListMgmt"))
                        {
                            LogToFile.write(Log.INFO,"canAddDevices", "PID_DISABLE_DeviceListMgmt found -- return false");
                            return false;
                        }
                    }
                }
            }
            else
            {
                LogToFile.write(Log.INFO,"canAddDevices", "NO Permissions found");
            }
            LogToFile.write(Log.INFO,"canAddDevices", "return true");
            return true;
        }

        return false;

    }

    /**
     * Case-insensitive id match; returns -1 when no contact has the id.
     */
    public int getContactIndexByContactId(String contactId) {

        int count = contactList.getCount();

        for ( int i = 0; i < count; i++ ) {

            if ( ((BasicContact64) contactList.elementAtIndex(i)).getIdString().equalsIgnoreCase(contactId) ) {

                return( i );
            }
        }

        return( -1 );
    }

    /**
     * Both sides are upper-cased with Locale.US and then compared ignoring case. Returns null
     * rather than an empty array when nothing matches. Example: with contacts whose ids are "ABC"
     * and "abc", the query "Abc" yields an array of both. The argument must not be null.
     */
    @Override
    public BasicContact64[] getContactsBySymphoniaUserId(String symphoniaUserId) {
        String upperSymphoniaUserId = symphoniaUserId.toUpperCase(Locale.US);

        Vector              matchingContacts = new Vector();
        int                 count = contactList.getCount();
        BasicContact64[]    matchingContactList;


        for ( int i = 0; i < count; i++ ) {

            BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(i);

            String              contactSymphoniaUserId = contact.getSymphoniaUserId();

            if ( contactSymphoniaUserId != null ) {

                contactSymphoniaUserId = contactSymphoniaUserId.toUpperCase(Locale.US);

                if ( contactSymphoniaUserId.equalsIgnoreCase(upperSymphoniaUserId) ) {

                    matchingContacts.addElement(contact);
                }
            }
        }

        if ( matchingContacts.size() == 0 ) {

            matchingContactList = null;
        }
        else {

            matchingContactList = new BasicContact64[matchingContacts.size()];

            matchingContacts.copyInto(matchingContactList);
        }

        return( matchingContactList );
    }

    /**
     * Both addresses pass through the same normalizer before a case-insensitive compare, so
     * differently formatted forms of one number compare equal.
     */
    public static boolean compareCommunicationAddresses(String address1, String address2) {

        address1 = com.jalnoren.Helpers.normalizeCommunicationAddress(address1);
        address2 = com.jalnoren.Helpers.normalizeCommunicationAddress(address2);

        return address1.equalsIgnoreCase(address2);
    }

    /**
     * The query is normalized once, and each phone communication of each contact is normalized
     * before comparing. The first contact in list order with a matching phone wins. A null address
     * returns null.
     */
    public BasicContact64 getContactByPhoneAddress(String phoneAddress) {

        BasicContact64 match = null;

        if ( phoneAddress != null ) {

            phoneAddress = com.jalnoren.Helpers.normalizeCommunicationAddress(phoneAddress);

            int count = contactList.getCount();

            for ( int i = 0; i < count; i++ ) {

                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(i);

                Vector communications = contact.getPhoneCommunications();

                int size = communications.size();

                for ( int j = 0; j < size; j++ ) {

                    String communicationAddress = ((Communication64) communications.elementAt(j)).getValue();

                    if ( communicationAddress != null ) {

                        communicationAddress = com.jalnoren.Helpers.normalizeCommunicationAddress(communicationAddress);

                        if ( communicationAddress.equalsIgnoreCase(phoneAddress) ) {

                            return( contact );
                        }
                    }
                }
            }
        }

        return( match );
    }

    /**
     * Unlike the phone variant, this does no normalization here; matching is left to
     * BasicContact64.hasCommunicationAddress. The first contact in list order wins.
     */
    @Override
    public BasicContact64 getContactByCommunicationAddress(String communicationAddress) {

        BasicContact64 match = null;

        if ( communicationAddress != null ) {

            int count = contactList.getCount();

            for ( int i = 0; i < count; i++ ) {

                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(i);

                if ( contact.hasCommunicationAddress(communicationAddress) ) {

                    return( contact );
                }
            }
        }

        return( match );
    }

    private Workgroup getWorkgroupById(String workgroupId) {

        Workgroup           match = null;
        int                 index = getWorkgroupIndexById(workgroupId);


        if ( index >= 0 ) {

            match = (Workgroup) workgroupList.elementAtIndex(index);
        }

        return( match );
    }


    /**
     * Case-insensitive id scan; returns -1 when no workgroup has the id. getWorkgroupById maps
     * that to null.
     */
    private int getWorkgroupIndexById(String workgroupId) {

        int count = workgroupList.getCount();


        for ( int i = 0; i < count; i++ ) {

            Workgroup workgroup = (Workgroup) workgroupList.elementAtIndex(i);


            if ( workgroup.getId().equalsIgnoreCase(workgroupId) ) {

                return( i );
            }
        }

        return( -1 );
    }

    /**
     * Null records and records without an id are skipped instead of failing. Returns -1 when
     * nothing matches.
     */
    public int getJournalRecordIndexByJournalRecordId(String journalRecordId) {

        int count = journalRecordList.getCount();


        for ( int i = 0; i < count; i++ ) {

            JournalRecord journalRecord = (JournalRecord) journalRecordList.elementAtIndex(i);

            if ( journalRecord != null ) {

                String id = journalRecord.getRecordId();

                if ( id != null ) {

                    if ( id.equalsIgnoreCase(journalRecordId) ) {

                        return( i );
                    }
                }
            }
        }

        return( -1 );
    }

    /**
     * Skips NamedDeviceList entries in the mixed device list, and returns null for a null id.
     */
    public Device getDeviceByDeviceId(String deviceId) {

        Device          match = null;

        if ( deviceId != null ) {

            int count = deviceList.getCount();

            for ( int i = 0; i < count; i++ ) {

                if ( deviceList.elementAtIndex(i) instanceof Device ) {

                    Device device = (Device) deviceList.elementAtIndex(i);

                    if ( device.getId().equalsIgnoreCase(deviceId) ) {

                        return( device );
                    }
                }
            }
        }

        return( match );
    }


    /**
     * The local variable shadows the field, so the field is reached through this.deviceList. After
     * a device list reply this resolves preferredTargetId, which means that id may name either a
     * device or a named list.
     */
    private NamedDeviceList getNamedDeviceListById(String deviceListId) {

        NamedDeviceList match = null;

        if ( deviceListId!= null ) {

            int count = deviceList.getCount();

            for ( int i = 0; i < count; i++ ) {

                if ( deviceList.elementAtIndex(i) instanceof NamedDeviceList ) {

                    NamedDeviceList deviceList = (NamedDeviceList) this.deviceList.elementAtIndex(i);

                    if ( deviceList.getId().equalsIgnoreCase(deviceListId) ) {

                        return( deviceList );
                    }
                }
            }
        }

        return( match );
    }

    /**
     * Returns the first type-7 device with the requested sub type, or null.
     */
    public Device getNorriLioDeviceBySubType(int deviceSubType) {
        int     count = deviceList.getCount();

        for ( int i = 0; i < count; i++ ) {

            if ( deviceList.elementAtIndex(i) instanceof Device ) {

                Device device = (Device) deviceList.elementAtIndex(i);
                // device type 7: NorriLio device
                if ((device.getType() == 7) && (device.getSubType() == deviceSubType)) {

                    return( device );
                }
            }
        }

        return( null );
    }


    public int getDeviceIndexByDeviceId(String deviceId) {

        int count = deviceList.getCount();

        for ( int i = 0; i < count; i++ ) {

            Object device = deviceList.elementAtIndex(i);

            if ( device instanceof Device && ((Device) device).getId().equalsIgnoreCase(deviceId) ) {

                return( i );
            }
        }

        return( -1 );
    }

    /**
     * The getters hand out the live observed lists; callers attach listeners to them rather than
     * receiving copies.
     */
    public RespondingArrayList getGroupList() {

        return groupList;
    }


    public RespondingArrayList getContactList() {

        return contactList;
    }


    public RespondingArrayList getfoundCountactsList() {

        return foundContactsList;
    }


    public RespondingArrayList getUngroupedContactsList() {

        return ungroupedContactsList;
    }


    public RespondingArrayList getWorkgroupList() {

        return workgroupList;
    }


    public RespondingArrayList getDeviceList() {

        return deviceList;
    }


    public RespondingArrayList getJournalRecordList() {

        return journalRecordList;
    }


    public RespondingArrayList getRuleList() {

        return ruleList;
    }


    public RespondingArrayList getConferenceList() {

        return conferenceList;
    }

    /**
     * True as soon as one plain device is neither type 7, type 4 nor an ONS device. It is false
     * for an empty list or a list of only named lists.
     */
    public boolean isMovableDevices()
    {
        RespondingArrayList deviceList;

        deviceList = getDeviceList();
        for( int i = 0; i < deviceList.getCount(); i++ )
        {
            if( deviceList.elementAtIndex(i) instanceof Device )
            {
                Device device = (Device) deviceList.elementAtIndex(i);
                // device types 7 and 4 cannot be moved
                if (device != null && device.getType() != 7 && !(device.isONSDevice()) && device.getType() != 4)
                {
                    return (true);
                }
            }
        }
        return false;

    }


    /**
     * Scans for the device whose id equals preferredTargetId. It returns null when the preferred
     * target is a named list, because only Device entries are checked.
     */
    public Device getPreferredDevice() {

        int count = getDeviceList().getCount();

        for ( int i = 0; i < count; i++ ) {

            Object device = deviceList.elementAtIndex(i);

            if ( device instanceof Device ) {

                Device deviceObject = (Device) device;

                if ( isPreferredDevice(deviceObject) ) {

                    return( deviceObject );
                }
            }
        }

        return( null );
    }


    /**
     * Case-insensitive; false when either the device or the preferred id is null.
     */
    public boolean isPreferredDevice(Device device) {

        if ( device != null && preferredTargetId != null ) {

            return( preferredTargetId.equalsIgnoreCase(device.getId()) );
        }

        return( false );
    }


    /**
     * Returns the first device flagged as ONS. It is null when there is none, which the conference
     * and journal code must handle.
     */
    public Device getOnsDevice() {

        int count = getDeviceList().getCount();

        for ( int i = 0; i < count; i++ ) {

            Object device = deviceList.elementAtIndex(i);

            if ( device instanceof Device ) {

                Device deviceObject = (Device) device;

                if ( deviceObject.isONSDevice() ) {

                    return( deviceObject );
                }
            }
        }

        return( null );
    }


    public NamedDeviceList getPreferredDeviceList() {

        return preferredDeviceList;
    }


    public String getPreferredTargetId() {
        return( preferredTargetId );
    }

    public RuleSetRef getActiveRuleSet() {

        return( activeRuleSet );
    }


    /**
     * Sends the request only. activeRuleSet changes when the SetActiveRuleSet reply arrives and is
     * resolved against ruleList.
     */
    public void setActiveRuleSet(RuleSetRef ruleSet) {

        RuleService.setActiveRuleSet(this, ruleSet);
    }


    /**
     * Credentials are kept as given. The listener registrations here are what route bulk changes
     * of the group, contact, conference and pending-subscription lists into onDataUpdated.
     */
    public LocalUser(String loginUserId, String symphoniaUserId, String password, Context context) {
        this.loginUserId = loginUserId;
        this.symphoniaUserId = symphoniaUserId;
        this.password = password;

        this.context=context;

        groupList.addListener(this);
        contactList.addListener(this);
        conferenceList.addListener(this);
        pendingPresenceSubscriptions.addListener(this);
        conferenceList.addListener(this);
    }

    /**
     * Item-level notifications are ignored; this class reacts only to the bulk onDataUpdated event
     * that endUpdate produces.
     */
    @Override
    public void onItemAdded(int atIndex, Object item, RespondingArrayList list) {
    }

    @Override
    public void onItemRemoved(int didAtIndex, Object item, RespondingArrayList list) {
    }

    @Override
    public void onItemModified(int atIndex, Object item, RespondingArrayList list) {
    }

    /**
     * Fires a bulk update only for a conference that is still in the list, so stale conference
     * objects cause no notification.
     */
    private void onConferenceModified(VirtualConference conference) {

        if ( conferenceList.contains(conference) ) {

            conferenceList.onDataUpdated();
        }
    }

    /**
     * Rebuilds group contents from the group's contact id strings. Example: with contacts A, B and
     * C, and group G listing A's id plus an unknown id, G gets [A] and the ungrouped list gets [B,
     * C]. Unknown ids are dropped, and a contact referenced by two groups appears in both but not
     * in the ungrouped list.
     */
    @Override
    public void onDataUpdated(RespondingArrayList list) {

        if ( ( list == groupList ) || ( list == contactList ) ) {

            // Works on a copy because removeElement below would otherwise strip contacts out of
            // contactList itself.
            Vector ungroupedContacts = Helpers.copyVector(contactList.getVector());
            int    count = groupList.getCount();


            for ( int i = 0; i < count; i++ ) {

                ContactGroup64 group = (ContactGroup64) groupList.elementAtIndex(i);

                Vector contactIdStrings = group.getContactIDStrings();

                if ( contactIdStrings != null ) {

                    Vector groupContacts = new Vector();
                    int    size = contactIdStrings.size();


                    for ( int j = 0; j < size; j++ ) {

                        BasicContact64 contact = getContactByContactId((String) contactIdStrings.elementAt(j));

                        if ( contact != null ) {

                            groupContacts.addElement(new ContactListElement(contact));

                            ungroupedContacts.removeElement(contact);
                        }
                    }

                    // The matcher and comparer reconcile the new wrappers with the group's
                    // existing items instead of simply assigning them.
                    group.getItems().updateItems(groupContacts, ContactListElement.getMatcher(), ContactListElement.getComparer());
                }
            }

            int ungroupedCount = ungroupedContacts.size();
            for ( int i = 0; i < ungroupedCount; i++ ) {

                // Wraps the leftovers in place so the ungrouped list holds the same element type
                // as the group item lists.
                ungroupedContacts.setElementAt(new ContactListElement((BasicContact64) ungroupedContacts.elementAt(i)), i);
            }

            ungroupedContactsList.updateItems(ungroupedContacts, ContactListElement.getMatcher(), ContactListElement.getComparer());

            notifyConferencesChanged();
        } else if ( list == pendingPresenceSubscriptions ) {

            if ( listener != null ) {

                listener.onUserDataChanged();
            }
        } else if ( list == conferenceList ) {

            notifyConferencesChanged();
        }
    }


    private void notifyConferencesChanged() {

        int count = conferenceList.getCount();


        for ( int i = 0; i< count; i++ ) {

            VirtualConference conference = (VirtualConference) conferenceList.elementAtIndex(i);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public Listener getListener() {

        return( listener );
    }


    public void removeListener() {
        this.listener = null;
    }

    private void relogin() {

        OSMCService.relogin(this, this);
    }

    /**
     * The group refresh is issued right away and does not wait for the renew reply. When that
     * reply carries no string, the RenewLogin branch falls back to a full relogin.
     */
    private void renewLoginAndRefreshGroups(LocalUser user) {
        OSMCService.renewLogin(this, user);
        user.refreshGroupList();
    }

    /**
     * Does nothing and returns false while a session exists or when the token is null or empty.
     * Otherwise loginInfo is set first, because each refresh below checks licensed features
     * through it. The replies arrive later through onServiceCallFinished. Then the logged-in
     * broadcast goes out and the REST service logs in.
     */
    public static boolean login(String loginUserId, String symphoniaUserId, String password, ExtendedLoginInfo loginInfo, Context context) {
        boolean loggedIn = false;
        if ( loggedInUser != null ) {

            LogToFile.write(Log.WARN,"LocalUser login", "Logged in user already exists !");
        } else if ( (loginInfo != null) && ( loginInfo.getToken() != null ) && ( loginInfo.getToken().length() > 0 ) ) {
            loggedInUser = new LocalUser(loginUserId, symphoniaUserId, password, context);

            loggedInUser.setLoginInfo(loginInfo);

            loggedInUser.refreshDeviceList();
            loggedInUser.refreshUserPresenceStatus();
            loggedInUser.refreshUserData();
            loggedInUser.refreshJournalRecordList();
            loggedInUser.refreshConferenceList();
            loggedInUser.refreshPresenceSubscriberLists();
            loggedInUser.refreshContactList();

            context.sendBroadcast(new Intent("com.fennora.osmo.action.USER_LOGGED_IN"));

            RestService restService = RestService.getInstance(GetApplicationContext.getOSMOAppContext());
            restService.login();
            loggedIn = true;

        }


        return loggedIn;
    }

    private void refreshPermissions() {
        OSMCService.getPermissions(this);
    }


    /**
     * The number sent with each query comes back as appData and picks the list to fill: 2 fills
     * pending, 1 blocked and 0 accepted.
     */
    private void refreshPresenceSubscriberLists() {

        PresenceService.querySubscriberList(this, symphoniaUserId, 2);
        PresenceService.querySubscriberList(this, symphoniaUserId, 1);
        PresenceService.querySubscriberList(this, symphoniaUserId, 0);
    }


    /**
     * The general info reply also carries the rule sets and the latest client version, so this
     * refresh covers those too.
     */
    public void refreshUserData() {
        OSMCService.getGeneralInfoCollection(this);

        refreshPermissions();
    }


    /**
     * The GetGroupList reply always ends with refreshContactList, so a group refresh also
     * refetches contacts.
     */
    public void refreshGroupList() {

        if ( isFeatureEnabled(1) ) {

            ContactService.getGroupList(this);
        }
    }


    public void refreshContactList() {

        if ( isFeatureEnabled(1) ) {

            ContactService.getContactList(this);
        }
    }


    public void refreshWorkgroupList() {

        if ( isFeatureEnabled(2) ) {

            WorkgroupService.findWorkgroupsForUser(symphoniaUserId, this);
        }
    }


    public void refreshConferenceList() {

        if ( isFeatureEnabled(7) ) {

            VirtualConferenceService.getConferencesForUser(this, symphoniaUserId);
        }
    }

    public void refreshDeviceList() {

        if ( isFeatureEnabled(4) ) {

            UserService.getDeviceList(this);
        }
    }

    @Override
    public String getEMailAddress () {

        return null;
    }

    /**
     * The CreateConference reply merges the server copy into this same object and adds it to
     * conferenceList.
     */
    public void addConference(VirtualConference conference) {

        VirtualConferenceService.createConference(this, conference);
    }

    public void addConference(String user, String w) {

        VirtualConference vc = VirtualConference.CreateInstance(user,w, this);
        VirtualConferenceService.createConference(this, vc);
    }

    /**
     * Participants and phoneNumbers are paired by index, so both must be the same size. On a
     * mismatch the error is only shown when both UI hooks are set; otherwise the call does
     * nothing. The server result is handled by the StartContactConference branch.
     */
    public void startContactConference(Vector participants, String title, String description, String conferencePin, Device device, Vector phoneNumbers) {

        VirtualConference virtualConference;
        VoiceConference        voiceConference;
        ConferenceAttribute    conferenceAttribute;

        if (participants.size() != phoneNumbers.size()) {
            String errorMessage = "Error_Info_NumberOfConferenceParticipantCountMismatch";
            if (groupActivity != null && createErrorCallback != null) {
                // Turns the key into a localized string when a string resource with that name
                // exists; otherwise the key itself is shown.
                int resourceId = context.getResources().getIdentifier(errorMessage, "string", context.getPackageName());
                if (resourceId > 0) {
                    errorMessage = context.getResources().getString(resourceId);
                }
                error = new WebServiceError(errorMessage);
                groupActivity.runOnUiThread(createErrorCallback);
            }
        } else {
            virtualConference = new VirtualConference();
            voiceConference = virtualConference.createVoiceConference();
            virtualConference.setVoiceConferencePin(conferencePin);
            virtualConference.setVoiceConference(voiceConference);

            conferenceAttribute = new ConferenceAttribute();
            conferenceAttribute.setAdhoc(true);
            conferenceAttribute.setCreator(getSymphoniaUserId());
            conferenceAttribute.setTitle(title);
            conferenceAttribute.setDescription(description);

            virtualConference.setAttribute(conferenceAttribute);


            // The inviting user is taken from the static session, not from this object.
            LocalUser localUser = getLoggedInUser();

            int count = participants.size();

            for (int i = 0; i < count; i++) {

                BasicContact64 contact = (BasicContact64) participants.elementAt(i);
                String contactSymphoniaUserId   = contact.getSymphoniaUserId();

                // Contacts without a symphoniaUserId are always invited, and the user's own
                // contact entry is skipped because the user joins below as moderator.
                if ((contactSymphoniaUserId == null) || ( ! contactSymphoniaUserId.equalsIgnoreCase(localUser.getSymphoniaUserId())) ) {

                    virtualConference.addUser(localUser, contact, phoneNumbers.elementAt(i));
                }
            }


            // The ONS device's address becomes the moderator's call-out address, with "user: <id>"
            // as the fallback when there is no ONS device or it has no address.
            Device onsDevice = getOnsDevice();

            String communicationAddress = onsDevice == null ? null : onsDevice.getAddress();
            if (null == communicationAddress) {
                communicationAddress = "user: " + getSymphoniaUserId();
            }

            // The moderator entry is built by hand, with the property values passed as set here.
            // It uses the call-out address chosen above and is added after all participants.
            ConferenceUser conferenceUser = new ConferenceUser();
            conferenceUser.setCallOutAddress(communicationAddress);
            conferenceUser.setPropertyByName("isDialIn", Boolean.FALSE);
            conferenceUser.setPropertyByName("invitationAddress", getEMailAddress());
            conferenceUser.setPropertyByName("permission", "");
            conferenceUser.setPropertyByName("role", "MODERATOR");
            conferenceUser.setPropertyByName("locale", getDefaultLocale());
            conferenceUser.setPropertyByName("userId", getSymphoniaUserId());
            conferenceUser.setPropertyByName("type", 1);
            conferenceUser.setPropertyByName("state", 0);
            conferenceUser.setPropertyByName("isPermanentInvitee", Boolean.TRUE);

            virtualConference.addUser(conferenceUser);

            VirtualConferenceService.startContactConference(this, virtualConference, device);
        }
    }

    public void startWorkgroupConference(Workgroup workgroup) {

        if ( isFeatureEnabled(2) ) {

            WorkgroupService.startWorkgroupConference(workgroup, 0, this);
        }
    }


    /**
     * Journal requests always pass the constant creationTime.
     */
    public void refreshJournalRecordList() {

        if ( isFeatureEnabled(3) ) {

            JournalService.getJournalRecordList(this, null, creationTime);
        }
    }


    /**
     * Case-insensitive subscriber match. It returns Object, so callers cast the result to
     * PresenceSubscriberPermission64.
     */
    private Object findPermissionBySubscriber(RespondingArrayList permissionList, String subscriber) {

        int count = permissionList.getCount();


        for ( int i = 0; i < count; i++ ) {

            PresenceSubscriberPermission64 permission = (PresenceSubscriberPermission64) permissionList.elementAtIndex(i);

            if ( permission.getSubscriber().equalsIgnoreCase(subscriber) ) {

                return( permission );
            }
        }

        return( null );
    }


    /**
     * Parsed from the web service version string; the general info reply compares it with the
     * latest server version.
     */
    private Version getCurrentVersion() {

        return( Version.getFromVersionString(getVersionString()) );
    }


    private String getVersionString() {

        return( WebService.getVersionstring() );
    }

    /**
     * Example: after an error dialog the flag is true, so this returns false and clears it, and
     * the next call returns true again if the preference is on. A null context also gives false.
     */
    public boolean autoRefresh()
    {
        boolean returnVal=false;

        returnVal = this.context != null
                && DefaultPrefs.getUcAutoRefresh(this.context)
                && !getPreviousOperationError();

        setPreviousOperationError(false);

        return returnVal;
    }


    /**
     * Every reply from every service call lands here. The outer catch logs any exception, so a
     * malformed reply never reaches the calling service code. Error results and normal results
     * take separate branches.
     */
    @Override
    public void onServiceCallFinished(int eventId, Object result, Object appData) {


        try {
            LogToFile.write(Log.INFO, "LocalUser", "onServiceCallFinished - event = " + Integer.toString(eventId));

            if ( result instanceof WebServiceError ) {

                WebServiceError webServiceError = (WebServiceError) result;
                String errorMsg = webServiceError.getMessage();

                LogToFile.write(Log.INFO,"LocalUser","onServiceCallFinished -WebServiceError = " +errorMsg);

                // This code only zeroes the token time. No error is shown and pending requests
                // stay queued.
                if (errorMsg.contains("[EC7]"))  /* server redundancy switchover */
                {
                    LogToFile.write(Log.WARN,"onServiceCallFinished ","Redundant Server Switchover code rcvd = " +errorMsg);
                    if (tokenTime > 0) {
                        tokenTime = 0;
                    }
                }
                else
                {
                    // jsonExtract: prefix the displayed message with the generic server request error
                    boolean jsonExtract = false;
                    boolean tryRelogin = false;

                    // Connection failures keep the raw server text and ask for a relogin. A
                    // missing data connection keeps the text without a relogin. All other failures
                    // are mapped per callback id below.
                    if ( errorMsg.contains("Error_ConnectionFailed") ) {

                        tryRelogin = true;
                    } else if ( errorMsg.contains("fail_no_data_conn") ) {

                        tryRelogin = false;
                    } else
                        switch ( eventId ) {
                            case WebService.ServiceCallbackID.GetContactList:
                            case WebService.ServiceCallbackID.GetGroupList:
                            case WebService.ServiceCallbackID.GetPresenceStatus:
                            case WebService.ServiceCallbackID.GetPresenceUserStatus:
                            case WebService.ServiceCallbackID.QuerySubscriberList:
                            case WebService.ServiceCallbackID.QuerySubscriptionList:
                            case WebService.ServiceCallbackID.GetDeviceList:
                            case WebService.ServiceCallbackID.GetGeneralInfoCollection:
                            case WebService.ServiceCallbackID.GetJournalRecordList:
                            case WebService.ServiceCallbackID.GetConferencesForUser:
                                errorMsg = "ServerRequestError";
                                break;
                            case WebService.ServiceCallbackID.UpdateContact:
                                errorMsg = "ContactCouldNotBeUpdated";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.AddContact:
                            case WebService.ServiceCallbackID.AddSymphoniaContact:
                                errorMsg = "ContactCouldNotBeAdded";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.RemoveContact:
                                errorMsg = "ContactCouldNotBeRemoved";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.AddGroup:
                                errorMsg = "GroupCouldNotBeAdded";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.UpdateGroup:
                                errorMsg = "GroupCouldNotBeUpdated";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.RemoveGroup:
                                errorMsg = "GroupCouldNotBeRemoved";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.AddContactToGroup:
                                errorMsg = "CouldNotAddContactToGroup";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.RemoveContactFromGroup:
                                errorMsg = "GroupCouldNotRemoveContactFromGroup";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.RemoveWorkgroup:
                                errorMsg = "WorkgroupCouldNotBeRemoved";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.AddWorkgroup:
                                errorMsg = "WorkgroupCouldNotBeAdded";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.UpdateWorkgroup:
                                errorMsg = "WorkgroupCouldNotBeUpdated";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.CallNumber:
                                errorMsg = "CallCouldNotBeStarted";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.AddDevice:
                                errorMsg = "DeviceCouldNotBeAdded";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.UpdateDevice:
                                errorMsg = "DeviceCouldNotBeUpdated";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.RemoveDevice:
                                errorMsg = "DeviceCouldNotBeRemoved";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.Login:
                            case WebService.ServiceCallbackID.RenewLogin:
                            case WebService.ServiceCallbackID.Relogin:
                                tryRelogin = true;
                                break;
                            // A failed logout still ends the session, exactly like a successful
                            // one, and sends the logged-out broadcast.
                            case WebService.ServiceCallbackID.Logout:
                                loggedInUser.loginInfo = null;
                                loggedInUser = null;
                                setPreviousOperationError(false);
                                errorMsg = "lost_server_connection_message";
                                if(context!=null)
                                    context.getApplicationContext().sendBroadcast(new Intent("com.fennora.osmo.action.USER_LOGGED_OUT"));
                                break;
                            // A failed bulk delete still empties the local journal list. The
                            // server text is kept and shown with the generic prefix.
                            case WebService.ServiceCallbackID.DeleteJournalRecordsForDevice:
                                journalRecordList.beginUpdate();
                                journalRecordList.clear();
                                journalRecordList.endUpdate();
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.CreateConference:
                                errorMsg = "ConferenceCouldNotBeCreated";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.StartConference:
                                // A scheduled conference is recognised only by this substring of
                                // the server text. Any other start failure also refetches the
                                // conferences so their shown state matches the server.
                                if (errorMsg.contains("because it is scheduled")) {

                                    errorMsg = "ErrorScheduledConfStart";
                                    jsonExtract = true;
                                } else {

                                    errorMsg = "ConferenceCouldNotBeStarted";
                                    jsonExtract = true;
                                    refreshConferenceList();
                                }
                                break;
                            case WebService.ServiceCallbackID.DeleteConference:
                                errorMsg = "ConferenceCouldNotBeDeleted";
                                jsonExtract = true;
                                break;
                            case WebService.ServiceCallbackID.TerminateConference:
                                errorMsg = "Error_ConferenceCouldNotBeTerminated";
                                jsonExtract = true;
                                refreshConferenceList();
                                break;
                            case WebService.ServiceCallbackID.StartContactConference:
                                errorMsg = "ConferenceCouldNotBeStarted";
                                jsonExtract = true;
                                break;
                            default:
                                errorMsg = "lost_server_connection_message";
                                break;
                        }

                    // Messages containing the licensee mapping text are never shown. They fall
                    // through to the listener or to the log.
                    if ( groupActivity != null && createErrorCallback != null
                            && errorMsg != null && !errorMsg.contains("No mapping for licensee") ) {

                        String prefix = "";

                        if ( jsonExtract ) {

                            // Example: with jsonExtract set and a ServerRequestError resource
                            // present, the final text becomes the generic message, a colon and a
                            // newline, then the specific message.
                            int resourceId = context.getResources().getIdentifier("ServerRequestError", "string", context.getPackageName());

                            if ( resourceId > 0 ) {

                                prefix = context.getResources().getString(resourceId) + ":\n";
                            }
                        }

                        int resourceId = context.getResources().getIdentifier(errorMsg, "string", context.getPackageName());

                        if ( resourceId > 0 ) {

                            errorMsg = context.getResources().getString(resourceId);
                        }

                        LogToFile.write(Log.WARN,"onServiceCallFinished (1)","Error: "+errorMsg);
                        // The localized text replaces the message in the received WebServiceError,
                        // and that error is stored for getError.
                        webServiceError.message = prefix + errorMsg;
                        error = webServiceError;

                        setPreviousOperationError(true);
                        groupActivity.runOnUiThread(createErrorCallback);
                    }
                    else if ( listener != null ) {

                        LogToFile.write(Log.WARN,"onServiceCallFinished (2)"," Error: " +errorMsg);

                        listener.onUserDataChanged();
                    }
                    else
                    {

                        LogToFile.write(Log.WARN,"onServiceCallFinished (3)"," Error: " +errorMsg);
                    }

                    // Runs after the error was shown or logged, and passes on the mapped message.
                    if ( tryRelogin ) {

                        OsmoEngine.reloginResponse(errorMsg, null);
                    }

                    LogToFile.write(Log.WARN,"onServiceCallFinished"," Error occurred - cancelPendingRequests");
                    // Every error except [EC7] cancels all outstanding requests. A burst started
                    // together, such as the login refreshes, therefore stops at its first failure.
                    WebService.cancelPendingRequests();
                }

            } else {

                // Binary wrappers are unpacked first, both for a single result and inside vectors.
                // An element whose createObject returns null stays in its binary form.
                if ( result instanceof SoapSerializableBinary ) {

                    result = ((SoapSerializableBinary) result).createObject();
                }

                if ( result instanceof Vector ) {

                    Vector resultVector = (Vector) result;
                    int    size = resultVector.size();

                    for ( int i = 0; i < size; i++ ) {

                        Object object = resultVector.elementAt(i);

                        if ( object instanceof SoapSerializableBinary ) {

                            SoapSerializable newObject = ((SoapSerializableBinary) object).createObject();

                            if ( newObject != null ) {

                                resultVector.setElementAt(newObject, i);
                            }
                        }
                    }
                }

                switch ( eventId ) {
                    case WebService.ServiceCallbackID.RenewLogin: {

                        try {
                            // A renew reply without a string means the token was not renewed, so a
                            // full relogin follows. Extraction errors are ignored.
                            if ( WebService.extractStringResponse(result) == null ) {

                                relogin();
                            }
                        }
                        catch ( Exception ex ) {
                        }
                        break;
                    }


                    case WebService.ServiceCallbackID.Logout: {

                        loggedInUser.loginInfo = null;
                        loggedInUser = null;
                        setPreviousOperationError(false);
                        LogToFile.write(Log.INFO, "LocalUser", "ServiceCallbackID.Logout");

                        if ( context != null ) {

                            context.getApplicationContext().sendBroadcast(new Intent("com.fennora.osmo.action.USER_LOGGED_OUT"));
                        }
                        break;
                    }


                    // Each permission name is compared case-insensitively, and unknown names are
                    // ignored. The permissions broadcast goes out only for a vector reply, even
                    // when no name matched.
                    case WebService.ServiceCallbackID.GetPermissions: {

                        if ( result instanceof Vector ) {

                            Vector resultVector = (Vector) result;
                            int    size = resultVector.size();

                            for ( int i = 0; i < size; i++ ) {
                                if (( resultVector.elementAt(i) != null ) && ( resultVector.elementAt(i) instanceof SoapPrimitive )) {

                                    SoapPrimitive s = (SoapPrimitive) resultVector.elementAt(i);

                                    if (s != null && s.toString().equalsIgnoreCase("PID_DISABLE_DeviceListMgmt")) {
                                        setPidDisableDeviceListMgmt(true);
                                    }

                                    if (s != null && s.toString().equalsIgnoreCase("PID_Presence")) {
                                        setPidPresence(true);
                                    }

                                    if (s != null && s.toString().equalsIgnoreCase("PID_Rules")) {
                                        setPidRules(true);
                                    }

                                    if (s != null && s.toString().equalsIgnoreCase("PID_AdHocConference")) {
                                        setPidAdHocConference(true);
                                    }
                                    if (s != null && s.toString().equalsIgnoreCase("PID_MeetMeConference")) {
                                        setPidMeetMeConference(true);
                                    }
                                    if (s != null && s.toString().equalsIgnoreCase("PID_InstantMessaging")) {
                                        setPID_InstantMessaging(true);
                                    }
                                }

                            }
                            if(context!=null)
                                context.getApplicationContext().sendBroadcast(new Intent("com.fennora.osmo.action.USER_GET_PERMISSIONS"));
                        }
                        break;
                    }


                    // A missing presenceStatus property yields 0. clientUpdateVersion is reset and
                    // set again only when the current version compares lower, for example 3.1
                    // against 3.2. Rule sets are merged when present.
                    case WebService.ServiceCallbackID.GetGeneralInfoCollection: {
                        if ( result instanceof MobileClientInfoCollection ) {
                            MobileClientInfoCollection infoCollection = (MobileClientInfoCollection) result;
                            // user data
                            presenceStatus = infoCollection.getIntPropertyByNameNE("presenceStatus", 0);
                            location = infoCollection.getLocation();
                            freeFormNote = infoCollection.getNote();
                            String currentTimeZoneName = infoCollection.getCurrentTimeZone();
                            currentTimeZoneUseDST = infoCollection.getCurrentTimeZoneUseDST();
                            infoCollection.getHomeTimeZone();
                            clientUpdateVersion = null;
                            Version latestVersion = infoCollection.getLatestClientVersion();
                            if ( latestVersion != null ) {
                                Version currentVersion = getCurrentVersion();
                                if ( currentVersion != null ) {
                                    if ( currentVersion.compareTo(latestVersion) < 0 ) {
                                        clientUpdateVersion = latestVersion;
                                    }
                                }
                            }

                            Vector ruleSetVector = infoCollection.getRules();
                            if ( ruleSetVector != null ) {
                                updateRuleSets(ruleSetVector);
                            }
                            // The raw offset is cut to whole hours by integer division: 19,800,000
                            // ms gives 5, and -12,600,000 ms gives -3. If the resulting name
                            // differs from the server's current zone, a setTimeZone request goes
                            // out through the static session.
                            final java.util.TimeZone localTimeZone = Calendar.getInstance().getTimeZone();
                            int platformRawOffset = localTimeZone.getRawOffset();
                            int platformRawOffsetHours = platformRawOffset / (1000 * 60 * 60);
                            String timezone = Helpers.GetOSCTimeZoneString(platformRawOffsetHours);
                            if (!timezone.equalsIgnoreCase(currentTimeZoneName)) {
                                LocalUser.getLoggedInUser().setTimeZone(new TimeZone_Android(timezone, platformRawOffsetHours, localTimeZone.useDaylightTime()));
                            }
                        }

                        // Notified even when the reply was not an info collection.
                        if ( listener != null ) {

                            listener.onUserDataChanged();
                        }
                        break;
                    }


                    // Rebuilt from scratch under the list's own lock. Entries whose string cannot
                    // be extracted are skipped after printing the stack trace.
                    case WebService.ServiceCallbackID.QuerySubscriptionList: {

                        if ( result instanceof Vector ) {

                            synchronized ( subscribedContactIds ) {

                                subscribedContactIds.beginUpdate();
                                subscribedContactIds.clear();

                                Vector resultVector = (Vector) result;
                                int    size = resultVector.size();


                                for ( int i = 0; i < size; i++ ) {

                                    Object entry = resultVector.elementAt(i);

                                    try {

                                        String contactSymphoniaUserId = WebService.extractStringResponse(entry);

                                        if ( contactSymphoniaUserId != null ) {

                                            subscribedContactIds.add(contactSymphoniaUserId);
                                        }
                                    }
                                    catch ( Exception ex ) {

                                        ex.printStackTrace();
                                    }
                                }
                                subscribedContactIds.endUpdate();
                            }
                        }
                        break;
                    }


                    // The subscribed id comes from appData and is appended without a duplicate
                    // check.
                    case WebService.ServiceCallbackID.Subscribe: {

                        if ( appData instanceof String ) {

                            String contactSymphoniaUserId = (String) appData;

                            subscribedContactIds.add(contactSymphoniaUserId);
                        }
                        break;
                    }


                    // On an extraction error the old location stays unchanged.
                    case WebService.ServiceCallbackID.GetUserLocation: {
                        try {
                            location = WebService.extractStringResponse(result);
                        }
                        catch ( Exception ex ) {
                        }
                        break;
                    }


                    case WebService.ServiceCallbackID.GetUserFreeFormNote: {

                        try {
                            freeFormNote = WebService.extractStringResponse(result);
                        }
                        catch ( Exception ex ) {
                        }
                        break;
                    }


                    // The set operations change the local field only here, once the server has
                    // answered, using the value sent in appData.
                    case WebService.ServiceCallbackID.SetUserLocation: {

                        if ( appData instanceof String ) {

                            location = (String) appData;
                        }
                        break;
                    }


                    // Sets both the default and the current zone. appData must be a
                    // TimeZone_Android, because the instanceof test checks only the TimeZone base
                    // type before the cast.
                    case WebService.ServiceCallbackID.SetUserTimeZone: {

                        if ( appData instanceof TimeZone ) {
                            defaultTimeZone = (TimeZone_Android) appData;
                            currentTimeZone = (TimeZone_Android) appData;
                        }
                        break;
                    }


                    case WebService.ServiceCallbackID.SetUserFreeFormNote: {

                        if ( appData instanceof String ) {

                            freeFormNote = (String) appData;
                        }
                        break;
                    }


                    // Only a true reply with an Integer in appData changes the status. The device
                    // list is then refetched as well.
                    case WebService.ServiceCallbackID.SetPresenceStatus: {

                        if ( result instanceof Boolean ) {

                            if ((((Boolean) result)).booleanValue() ) {

                                if ( appData instanceof Integer ) {

                                    presenceStatus = ((Integer) appData).intValue();

                                    if ( listener != null ) {

                                        listener.onUserDataChanged();
                                    }

                                    refreshDeviceList();
                                }
                            }
                        }
                        break;
                    }


                    // A single reply is wrapped in a vector so both shapes go through one loop.
                    // Entries that are not PresenceStatus64 are ignored.
                    case WebService.ServiceCallbackID.GetPresenceStatus: {

                        Vector vector;

                        if ( result instanceof Vector ) {

                            vector = (Vector) result;
                        }
                        else {

                            vector = new Vector();

                            vector.addElement(result);
                        }

                        int size = vector.size();

                        for ( int i = 0; i < size; i++ ) {

                            Object object = vector.elementAt(i);

                            if ( object instanceof PresenceStatus64 ) {

                                onIncomingPresenceStatus((PresenceStatus64) object);
                            }
                        }
                        break;
                    }


                    // The locals shadow the location and freeFormNote fields, which is why the
                    // own-user branch writes through this. A null user id throws and is logged by
                    // the local catch.
                    case WebService.ServiceCallbackID.GetPresenceUserStatus: {

                        try {

                            if ( result instanceof PresenceStatus64 ) {

                                PresenceStatus64 presenceStatus = (PresenceStatus64) result;

                                String           contactSymphoniaUserId = presenceStatus.getUserId();
                                int              contactPresenceState = presenceStatus.getUserStatus();
                                int              contactDeviceStatus = presenceStatus.getVoiceDeviceStatus();
                                String           timeZone = presenceStatus.getTimeZone();
                                String           location = presenceStatus.getLocation();
                                String           freeFormNote = presenceStatus.getFreeFormNote();

                                // The user's own status also updates its own fields; contacts with
                                // the same id are updated below as well.
                                if ( contactSymphoniaUserId.equalsIgnoreCase(symphoniaUserId) ) {

                                    onIncomingPresenceStatus(contactPresenceState);
                                    this.currentTimeZone = (TimeZone_Android)TimeZone_Android.getDefault(timeZone, currentTimeZoneUseDST);
                                    this.location = location;
                                    this.freeFormNote = freeFormNote;
                                }

                                BasicContact64[] contacts = getContactsBySymphoniaUserId(contactSymphoniaUserId);

                                if ( contacts != null ) {

                                    contactList.beginUpdate();

                                    for ( BasicContact64 contact : contacts ) {

                                        contact.setPresenceState(contactPresenceState);
                                        contact.setVoiceDeviceStatus(contactDeviceStatus);
                                        contact.setTimeZone(timeZone);
                                        contact.setLocation(location);
                                        contact.setFreeFormNote(freeFormNote);
                                    }

                                    contactList.endUpdate();
                                }

                                if ( listener != null ) {

                                    listener.onUserDataChanged();
                                }
                            }
                        }
                        catch ( Exception ex ) {
                            ex.printStackTrace();
                            LogToFile.write(Log.ERROR,"LocalUser", "GetPresenceUserStatus: " + ex.getMessage());
                        }
                        break;
                    }


                    // appData must be an Integer. The same number picks the list in all three
                    // switches, so each beginUpdate and clear is paired with its endUpdate, and
                    // numbers other than 0, 1 and 2 change nothing.
                    case WebService.ServiceCallbackID.QuerySubscriberList: {

                        Vector vector;

                        if ( result instanceof Vector ) {

                            vector = (Vector) result;
                        }
                        else {

                            vector = new Vector();

                            vector.addElement(result);
                        }

                        // 0: accepted, 1: blocked, 2: pending subscriptions
                        switch (((Integer)appData).intValue()) {

                            case 0: {

                                acceptedPresenceSubscriptions.beginUpdate();
                                acceptedPresenceSubscriptions.clear();

                                break;
                            }

                            case 1: {
                                blockedPresenceSubscriptions.beginUpdate();
                                blockedPresenceSubscriptions.clear();
                                break;
                            }

                            case 2: {

                                pendingPresenceSubscriptions.beginUpdate();
                                pendingPresenceSubscriptions.clear();
                                break;
                            }
                            default: {

                                break;
                            }
                        }

                        int size = vector.size();

                        for ( int i = 0; i < size; i++ ) {

                            Object object = vector.elementAt(i);

                            if ( object instanceof PresenceSubscriberPermission64 ) {

                                switch (((Integer)appData).intValue()) {
                                    case 0:
                                    {

                                        acceptedPresenceSubscriptions.add(object);

                                        break;
                                    }
                                    case 1: {
                                        blockedPresenceSubscriptions.add(object);
                                        break;
                                    }
                                    case 2: {

                                        pendingPresenceSubscriptions.add(object);
                                        break;
                                    }
                                    default: {

                                        break;
                                    }
                                }
                            }
                        }

                        switch (((Integer)appData).intValue()) {

                            case 0: {

                                acceptedPresenceSubscriptions.endUpdate();
                                break;
                            }

                            case 1: {
                                blockedPresenceSubscriptions.endUpdate();
                                break;
                            }

                            case 2: {

                                pendingPresenceSubscriptions.endUpdate();
                                break;
                            }
                            default: {

                                break;
                            }
                        }

                        break;
                    }


                    // Looks for the subscriber in pending, then accepted, then blocked. Accept and
                    // Allow set permission 0 and move the entry to accepted. Block sets 1 and
                    // moves it to blocked. Reject sets -1 and only removes it. Example: accepting
                    // a pending subscriber moves it from pending to accepted.
                    case WebService.ServiceCallbackID.AcceptSubscription:
                    case WebService.ServiceCallbackID.RejectSubscription:
                    case WebService.ServiceCallbackID.AllowSubscription:
                    case WebService.ServiceCallbackID.BlockSubscription: {

                        if ( result instanceof Boolean ) {

                            if ((((Boolean) result)).booleanValue() ) {

                                if ( appData instanceof String ) {

                                    String                         contactSymphoniaUserId = (String) appData;
                                    RespondingArrayList            sourceList = pendingPresenceSubscriptions;
                                    PresenceSubscriberPermission64 subscriptionEntry = (PresenceSubscriberPermission64) findPermissionBySubscriber(sourceList, contactSymphoniaUserId);

                                    if ( subscriptionEntry == null ) {

                                        sourceList = acceptedPresenceSubscriptions;
                                        subscriptionEntry = (PresenceSubscriberPermission64) findPermissionBySubscriber(sourceList, contactSymphoniaUserId);
                                    }

                                    if ( subscriptionEntry == null ) {

                                        sourceList = blockedPresenceSubscriptions;
                                        subscriptionEntry = (PresenceSubscriberPermission64) findPermissionBySubscriber(sourceList, contactSymphoniaUserId);
                                    }

                                    if ( subscriptionEntry != null ) {

                                        RespondingArrayList destinationList = null;


                                        switch ( eventId ) {
                                            case WebService.ServiceCallbackID.AcceptSubscription:
                                            case WebService.ServiceCallbackID.AllowSubscription: {
                                                subscriptionEntry.setPermission(0);
                                                destinationList = acceptedPresenceSubscriptions;
                                                break;
                                            }
                                            case WebService.ServiceCallbackID.RejectSubscription: {
                                                subscriptionEntry.setPermission(-1);
                                                break;
                                            }
                                            case WebService.ServiceCallbackID.BlockSubscription: {
                                                subscriptionEntry.setPermission(1);
                                                destinationList = blockedPresenceSubscriptions;
                                                break;
                                            }
                                            default: {

                                                break;
                                            }
                                        }

                                        if ( sourceList != null ) {

                                            sourceList.remove(subscriptionEntry);
                                        }

                                        if ( destinationList != null ) {

                                            destinationList.add(subscriptionEntry);
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    }


                    case WebService.ServiceCallbackID.GetGroupList: {

                        // A null reply empties the groups, but only when some exist, so no
                        // needless notification fires.
                        if ( result == null ) {

                            if ( groupList.getCount() > 0 ) {

                                groupList.beginUpdate();
                                groupList.clear();
                                groupList.endUpdate();
                            }
                        }

                        if ( result instanceof Vector ) {

                            Vector groupVector = (Vector) result;

                            groupList.updateItems(groupVector, ContactGroup64.getMatcher(), ContactGroup64.getComparer());
                        } else {

                            groupList.onItemRemoved(0, null);
                        }

                        // Always refetches contacts; the contact reply then triggers the
                        // membership rebuild in onDataUpdated.
                        refreshContactList();
                        break;
                    }


                    // Non-contact entries are dropped. A null reply becomes an empty vector and so
                    // clears the contacts, while any other reply type leaves the list unchanged.
                    case WebService.ServiceCallbackID.GetContactList: {

                        Vector contactVector = null;

                        if ( result instanceof  Vector ) {

                            Vector resultVector = (Vector) result;
                            int size = resultVector.size();
                            contactVector = new Vector();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = resultVector.elementAt(i);

                                if ( object instanceof BasicContact64.Binary ) {

                                    object = ((BasicContact64.Binary) object).createObject();
                                }

                                if ( object instanceof BasicContact64 ) {

                                    contactVector.addElement(object);
                                }

                            }

                            // The 500 threshold counts raw entries before filtering. Example: 501
                            // entries with auto refresh on and no earlier notice show the alert
                            // once, turn auto refresh off and record that the notice was shown.
                            // Afterwards the notice never repeats, even if the user turns auto
                            // refresh back on.
                            if (size > 500 ) {
                                Context osmoAppContext = this.context;
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(osmoAppContext);
                                boolean ucAutoAutoRefresh = sharedPref.getBoolean("uc_auto_refresh", true);
                                boolean disableAutoRefreshDialogShown = sharedPref.getBoolean("disable_uc_auto_refresh", false);

                                if (ucAutoAutoRefresh && !disableAutoRefreshDialogShown) {
                                    MessageBox.instance().showAlert(osmoAppContext, osmoAppContext.getString(R.string.disable_uc_auto_refresh_msg),
                                            osmoAppContext.getString(R.string.app_name));
                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean("uc_auto_refresh", false);
                                    editor.putBoolean("disable_uc_auto_refresh", true);
                                    editor.commit();
                                }
                            }

                        }
                        else if ( result == null ) {

                            contactVector = new Vector();
                        }

                        if ( contactVector != null ) {

                            contactList.updateItems(contactVector, BasicContact64.getMatcher(), BasicContact64.getComparer());
                        }

                        break;
                    }


                    // Same unpacking as the contact list, but it fills the current search result
                    // list and applies no size threshold.
                    case WebService.ServiceCallbackID.FindContactByName: {

                        Vector contactVector = null;

                        if ( result instanceof  Vector ) {

                            Vector resultVector = (Vector) result;
                            int size = resultVector.size();
                            contactVector = new Vector();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = resultVector.elementAt(i);

                                if ( object instanceof BasicContact64.Binary ) {

                                    object = ((BasicContact64.Binary) object).createObject();
                                }

                                if ( object instanceof BasicContact64 ) {

                                    contactVector.addElement(object);
                                }

                            }
                        }
                        else if ( result == null ) {

                            contactVector = new Vector();
                        }

                        if ( contactVector != null ) {

                            foundContactsList.updateItems(contactVector, BasicContact64.getMatcher(), BasicContact64.getComparer());
                        }

                        break;
                    }


                    // The new contact is inserted in sorted order. A non-empty symphoniaUserId
                    // gets a presence subscription and an immediate status request. A pending
                    // group is then applied and cleared. Exceptions are swallowed, so a failure
                    // after the insert still leaves the contact listed.
                    case WebService.ServiceCallbackID.AddContact:
                    case WebService.ServiceCallbackID.AddSymphoniaContact: {

                        try {
                            if ( result instanceof BasicContact64 ) {

                                BasicContact64 contact = (BasicContact64) result;

                                contactList.beginUpdate();
                                contactList.addSorted(contact, BasicContact64.getComparer());
                                contactList.endUpdate();

                                String contactSymphoniaUserId = contact.getSymphoniaUserId();

                                if ( contactSymphoniaUserId != null && contactSymphoniaUserId.length() > 0 ) {

                                    PresenceService.subscribe(this, contactSymphoniaUserId);

                                    Vector userIds = new Vector();

                                    userIds.addElement(contactSymphoniaUserId);

                                    PresenceService.getPresenceStatus(userIds, getSymphoniaUserId(), this);
                                }

                                Vector contactVector = new Vector();

                                contactVector.add(contact);
                                if ( pendingContactGroup != null ) {

                                    moveContactsToGroup(contactVector, pendingContactGroup);

                                    pendingContactGroup = null;
                                }
                            }
                        } catch (Exception e) {

                        }


                        break;
                    }


                    // The local contact is updated from the data sent in appData, not from the
                    // reply. Null ids count as empty. Example: a change from no id to "u1"
                    // subscribes and fetches status, while a change from "u1" to none resets
                    // presence and device status to 0.
                    case WebService.ServiceCallbackID.UpdateContact: {

                        if ( appData instanceof BasicContact64 ) {

                            BasicContact64 updateContact = (BasicContact64) appData;
                            BasicContact64 contact = getContactByContactId(updateContact.getIdString());


                            if ( contact != null ) {

                                String newSymphoniaUserId = updateContact.getSymphoniaUserId();
                                String previousSymphoniaUserId = contact.getSymphoniaUserId();

                                contactList.beginUpdate();
                                contact.update(updateContact);
                                contactList.endUpdate();

                                if ( previousSymphoniaUserId == null ) {

                                    previousSymphoniaUserId = "";
                                }

                                if ( newSymphoniaUserId == null ) {

                                    newSymphoniaUserId = "";
                                }

                                if ( ! previousSymphoniaUserId.equalsIgnoreCase(newSymphoniaUserId) ) {

                                    if ( newSymphoniaUserId.length() > 0 ) {

                                        PresenceService.subscribe(this, newSymphoniaUserId);

                                        Vector userIds = new Vector();

                                        userIds.addElement(newSymphoniaUserId);

                                        PresenceService.getPresenceStatus(userIds, getSymphoniaUserId(), this);
                                    }
                                    else {

                                        contact.setPresenceState(0);
                                        contact.setVoiceDeviceStatus(0);
                                    }
                                }

                                // Called again explicitly so that group membership is rebuilt even
                                // though the update was made in place.
                                onDataUpdated(contactList);
                            }
                        }

                        break;
                    }


                    case WebService.ServiceCallbackID.RemoveContact: {

                        if ( appData instanceof BasicContact64 ) {

                            BasicContact64 contact = (BasicContact64) appData;

                            if ( contactList.contains(contact) ) {

                                contactList.beginUpdate();
                                contactList.remove(contact);
                                contactList.endUpdate();
                            }
                        }

                        break;
                    }

                    // The server reply carries the new id, which is set on the group that was sent
                    // before that group is appended unsorted.
                    case WebService.ServiceCallbackID.AddGroup: {

                        if ( appData instanceof ContactGroup64 ) {

                            ContactGroup64 group = (ContactGroup64) appData;
                            if ( result instanceof ContactId64) {
                                group.setId( (ContactId64) result);
                            }
                            groupList.beginUpdate();
                            groupList.add(group);
                            groupList.endUpdate();
                        }

                        break;
                    }


                    case WebService.ServiceCallbackID.RemoveGroup: {

                        if ( appData instanceof ContactGroup64 ) {

                            ContactGroup64 group = (ContactGroup64) appData;

                            groupList.beginUpdate();
                            groupList.remove(group);
                            groupList.endUpdate();
                        }

                        break;
                    }


                    // The local group with the same id takes over the sent data; a group unknown
                    // locally is ignored.
                    case WebService.ServiceCallbackID.UpdateGroup: {

                        if ( appData instanceof ContactGroup64 ) {

                            ContactGroup64 updateGroup = (ContactGroup64) appData;
                            ContactGroup64 group = getGroupByGroupId(updateGroup.getIdString());

                            if ( group != null ) {

                                groupList.beginUpdate();
                                group.update(updateGroup);
                                groupList.endUpdate();
                            }
                        }

                        break;
                    }

                    // The server returns the updated group. After merging, contacts are refetched
                    // so the rebuild in onDataUpdated drops the removed member.
                    case WebService.ServiceCallbackID.RemoveContactFromGroup: {

                        if ( result instanceof ContactGroup64 ) {

                            ContactGroup64 updateGroup = (ContactGroup64) result;
                            ContactGroup64 group = getGroupByGroupId(updateGroup.getIdString());

                            if ( group != null ) {

                                groupList.beginUpdate();
                                group.update(updateGroup);
                                groupList.endUpdate();
                                refreshContactList();
                            }
                        }

                        break;
                    }

                    // No contact refetch here; endUpdate on groupList already triggers the
                    // membership rebuild.
                    case WebService.ServiceCallbackID.AddContactToGroup: {

                        if ( result instanceof  ContactGroup64 ) {

                            ContactGroup64 updateGroup = (ContactGroup64) result;
                            ContactGroup64 group = getGroupByGroupId(updateGroup.getIdString());

                            if ( group != null ) {

                                groupList.beginUpdate();
                                group.update(updateGroup);
                                groupList.endUpdate();
                            }
                        }

                        break;
                    }

                    // All returned groups are merged inside one beginUpdate/endUpdate pair, so
                    // listeners get one notification, followed by a contact refetch.
                    case WebService.ServiceCallbackID.RemoveContactFromGroups:
                    case WebService.ServiceCallbackID.RemoveContactFromGroupsAndAddToGroup: {

                        if ( result instanceof  Vector ) {

                            Vector groupVector = (Vector) result;
                            int size = groupVector.size();
                            groupList.beginUpdate();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = groupVector.elementAt(i);

                                if ( object instanceof ContactGroup64.Binary ) {

                                    object = ((ContactGroup64.Binary) object).createObject();
                                }

                                if ( object instanceof ContactGroup64 ) {

                                    ContactGroup64 updateGroup = (ContactGroup64) object;
                                    ContactGroup64 group = getGroupByGroupId(updateGroup.getIdString());

                                    if ( group != null ) {

                                        group.update(updateGroup);
                                    }
                                }
                            }
                            groupList.endUpdate();
                            refreshContactList();
                        }

                        break;
                    }


                    // Only Workgroup entries are kept; a reply that is not a vector leaves the
                    // list unchanged.
                    case WebService.ServiceCallbackID.FindWorkgroupsForUser: {

                        if ( result instanceof  Vector ) {

                            Vector workgroupVector = new Vector();
                            Vector resultVector = (Vector) result;
                            int    size = resultVector.size();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = resultVector.elementAt(i);

                                if ( object instanceof Workgroup ) {

                                    workgroupVector.addElement(object);
                                }
                            }

                            workgroupList.updateItems(workgroupVector, Workgroup.getMatcher(), Workgroup.getComparer());
                        }

                        break;
                    }

                    case WebService.ServiceCallbackID.StartWorkgroupConference: {
                        try {
                            WebService.extractStringResponse( result);
                        }
                        catch ( Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }

                    // The server workgroup sits in the "workgroup" property. It is merged into the
                    // instance that was sent, which is then inserted in sorted order. Exceptions
                    // are swallowed.
                    case WebService.ServiceCallbackID.AddWorkgroup: {

                        try {
                            if ( result instanceof  WorkgroupAndWarnings ) {

                                WorkgroupAndWarnings wgAndWarnings = (WorkgroupAndWarnings) result;

                                Object object = wgAndWarnings.getPropertyByName("workgroup");

                                if ( object instanceof Workgroup ) {
                                    Workgroup updateWorkgroup = (Workgroup) object;
                                    if ( appData instanceof  Workgroup ) {

                                        ((Workgroup) appData).update(updateWorkgroup);
                                        workgroupList.beginUpdate();

                                        workgroupList.addSorted(appData, Workgroup.getComparer());

                                        workgroupList.endUpdate();
                                    }
                                }
                            }
                        }
                        catch (Exception ex) {
                        }

                        break;
                    }


                    case WebService.ServiceCallbackID.RemoveWorkgroup: {

                        if ( appData instanceof  Workgroup ) {

                            Workgroup workgroup = (Workgroup) appData;

                            workgroupList.beginUpdate();
                            workgroupList.remove(workgroup);
                            workgroupList.endUpdate();
                        }

                        break;
                    }


                    // The sent data updates the local copy with the same id; the sent object
                    // itself is not stored.
                    case WebService.ServiceCallbackID.UpdateWorkgroup: {

                        if ( appData instanceof  Workgroup ) {

                            Workgroup workgroup = (Workgroup) appData;
                            Workgroup updateWorkgroup = getWorkgroupById(workgroup.getId());

                            if ( updateWorkgroup != null ) {

                                workgroupList.beginUpdate();
                                updateWorkgroup.update(workgroup);
                                workgroupList.endUpdate();
                            }
                        }
                        break;
                    }


                    // Confirms a server-placed call with a long toast; no list changes.
                    case WebService.ServiceCallbackID.CallNumber: {

                        MessageBox.instance().showToast(context, context.getResources().getString(R.string.MakeCallStatusMessageCallCreated), Toast.LENGTH_LONG);
                        break;
                    }


                    case WebService.ServiceCallbackID.QueryActiveCalls: {

                        Vector callVector = new Vector();

                        if ( result instanceof  Vector ) {

                            Vector resultVector = (Vector) result;
                            int    size = resultVector.size();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = resultVector.elementAt(i);

                                if ( object instanceof ActiveCall.Binary ) {

                                    object = ((ActiveCall.Binary) object).createObject();
                                }

                                if ( object instanceof ActiveCall ) {

                                    callVector.addElement(object);
                                }
                            }
                        }

                        break;
                    }


                    // The active set is resolved by id in ruleList, so it is null when the list
                    // lacks that id. refreshUserData then refetches the rule sets with the general
                    // info.
                    case WebService.ServiceCallbackID.SetActiveRuleSet: {

                        if ( appData instanceof RuleSetRef ) {

                            RuleSetRef ruleSet = (RuleSetRef) appData;

                            activeRuleSet = getRuleSetByRuleSetId(ruleSet.getId());

                            ruleList.onDataUpdated();
                            loggedInUser.refreshUserData();
                        }
                        break;
                    }


                    case WebService.ServiceCallbackID.GetActiveRuleSet: {

                        if ( result instanceof RuleSetRef ) {

                            RuleSetRef ruleSet = (RuleSetRef) result;

                            activeRuleSet = getRuleSetByRuleSetId(ruleSet.getId());

                            ruleList.onDataUpdated();
                        }
                        break;
                    }


                    // Clears the local active set at once and refetches the user data to bring the
                    // rule list in line.
                    case WebService.ServiceCallbackID.DeactivateRules: {

                        activeRuleSet = null;

                        ruleList.onDataUpdated();
                        loggedInUser.refreshUserData();
                        break;
                    }


                    // Only JournalRecord entries are kept, after unpacking binaries, and they are
                    // merged through the record matcher and comparer.
                    case WebService.ServiceCallbackID.GetJournalRecordList: {

                        if ( result instanceof Vector ) {

                            Vector resultVector = (Vector) result;
                            int    size = resultVector.size();

                            Vector recordsVector = new Vector(size);

                            // remove old locally modified journal records which were loaded before
                            if ( journalLocallyModified ) {
                                journalRecordList.removeElementsSilent();
                            }

                            journalLocallyModified = false;

                            for ( int i = 0; i < size; i++ ) {

                                Object object = resultVector.elementAt(i);

                                if ( object instanceof JournalRecord.Binary ) {

                                    object = ((JournalRecord.Binary) object).createObject();
                                }

                                if ( object instanceof JournalRecord ) {

                                    recordsVector.addElement(object);
                                }
                            }
                            journalRecordList.updateItems(recordsVector, JournalRecord.getMatcher(), JournalRecord.getComparer());
                            LogToFile.write(Log.INFO, "GetJournalRecordList", "Updated journalRecordList count = " + Integer.toString(journalRecordList.getCount()));
                        }

                        break;
                    }


                    // Each call of removeJournalRecords sends one request per record, so records
                    // disappear one reply at a time.
                    case WebService.ServiceCallbackID.DeleteJournalRecord: {

                        if ( appData instanceof  JournalRecord ) {

                            journalRecordList.remove(appData);
                        }

                        break;
                    }


                    // Accepts either a single record or a vector of records in appData. A vector
                    // is removed inside one update pair.
                    case WebService.ServiceCallbackID.DeleteJournalRecords: {

                        if ( appData instanceof  JournalRecord ) {

                            journalRecordList.remove(appData);
                        }

                        if ( appData instanceof  Vector ) {

                            journalRecordList.beginUpdate();

                            Vector recordsVector = (Vector) appData;
                            int    size = recordsVector.size();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = recordsVector.elementAt(i);

                                if ( object instanceof JournalRecord ) {

                                    journalRecordList.remove(object);
                                }
                            }

                            journalRecordList.endUpdate();
                        }

                        break;
                    }


                    // Clears the whole journal list once the server confirms the bulk delete.
                    case WebService.ServiceCallbackID.DeleteJournalRecordsForDevice: {

                        journalRecordList.beginUpdate();
                        journalRecordList.clear();
                        journalRecordList.endUpdate();
                        break;
                    }


                    // The server copy is merged into the locally created conference, and that
                    // local object is what enters the list, so existing references to it stay
                    // valid.
                    case WebService.ServiceCallbackID.CreateConference: {

                        if ( ( appData instanceof VirtualConference ) && ( result instanceof VirtualConference ) ) {

                            VirtualConference originalConference = (VirtualConference) result;
                            VirtualConference newConference = (VirtualConference) appData;

                            conferenceList.beginUpdate();

                            newConference.update(originalConference);

                            conferenceList.add(newConference);
                            conferenceList.endUpdate();
                        }

                        break;
                    }

                    case WebService.ServiceCallbackID.StartConference:
                    {

                        // Marks the sent conference active at once, then refetches the list to
                        // pick up the server state.
                        if ( ( result instanceof Boolean ) && ( (Boolean) result).booleanValue() ) {

                            if ( appData instanceof VirtualConference ) {
                                VirtualConference virtualConference = (VirtualConference) appData;
                                virtualConference.setActive(true);
                                refreshConferenceList();
                            }
                        }

                        break;
                    }

                    // The current conferences are copied into a plain ArrayList and reconciled
                    // with the server data there. The observed list is then cleared and refilled
                    // in sorted order inside one update pair, so listeners see a single change.
                    case WebService.ServiceCallbackID.GetConferencesForUser: {

                        ArrayList                temporaryConferenceList = new ArrayList();
                        int                      count = conferenceList.getCount();

                        for ( int i = 0; i < count; i++ ) {

                            temporaryConferenceList.add(conferenceList.elementAtIndex(i));
                        }

                        Vector data = new Vector();

                        if ( result instanceof  Vector ) {

                            Vector resultVector = (Vector) result;
                            int    size = resultVector.size();

                            for ( int i = 0; i < size; i++ ) {

                                Object object = resultVector.elementAt(i);

                                if ( object instanceof VirtualConference ) {

                                    data.addElement(object);
                                }
                            }
                        }

                        IMatcher matcher = VirtualConference.getMatcher();
                        IComparer comparer = VirtualConference.getComparer();

                        temporaryConferenceList.updateItems(data, matcher, comparer);

                        conferenceList.beginUpdate();
                        conferenceList.clear();

                        count = temporaryConferenceList.getCount();

                        for ( int i = 0; i < count; i++ ) {

                            VirtualConference conference = (VirtualConference) temporaryConferenceList.elementAtIndex(i);

                            conferenceList.addSorted(conference, comparer);
                        }

                        conferenceList.endUpdate();

                        break;
                    }

                    // Removes the conference only if it is still listed, which avoids an empty
                    // notification.
                    case WebService.ServiceCallbackID.DeleteConference: {

                        if ( appData instanceof VirtualConference) {

                            if (conferenceList.contains(appData)) {
                                conferenceList.beginUpdate();
                                conferenceList.remove(appData);
                                conferenceList.endUpdate();
                            }
                        }

                        break;
                    }

                    // Only a true reply refetches the list.
                    case WebService.ServiceCallbackID.TerminateConference: {

                        if ( result instanceof Boolean && ((Boolean) result).booleanValue() ) {
                            refreshConferenceList();
                        }

                        break;
                    }

                    // A returned conference is inserted sorted, and the modified event then fires
                    // because it is now contained. Any other reply refetches the whole list
                    // instead.
                    case WebService.ServiceCallbackID.StartContactConference: {

                        if ( result instanceof VirtualConference) {
                            VirtualConference conference = (VirtualConference) result;
                            conferenceList.addSorted(conference, VirtualConference.getComparer());
                            onConferenceModified(conference);
                        } else {
                            refreshConferenceList();
                        }

                        break;
                    }

                    case WebService.ServiceCallbackID.UpdateConferenceUser: {

                        if ((result instanceof Boolean) && ((Boolean) result).booleanValue() && (appData instanceof ConferenceUser)) {
                            ConferenceUser conferenceUser = (ConferenceUser) appData;
                            onConferenceModified(conferenceUser.getConference());
                        }

                        break;
                    }


                    // Plain devices and named lists are merged into one vector and reconciled
                    // together. The preferred target id is reset on every reply and read from the
                    // new list. preferredDeviceList is resolved after the merge, so it refers to
                    // the stored instance, and it stays null when the target is a single device.
                    case WebService.ServiceCallbackID.GetDeviceList: {

                        try {
                            if ( result instanceof DeviceList.Binary ) {

                                DeviceList.Binary data = (DeviceList.Binary) result;

                                result = new DeviceList(data.getData64(), data.getVersion());
                            }

                            if ( result instanceof DeviceList ) {

                                Vector deviceVector = new Vector();
                                DeviceList receivedDeviceList = (DeviceList) result;
                                Vector list = receivedDeviceList.getDeviceList();
                                Vector namedList = receivedDeviceList.getNamedDeviceLists();

                                preferredDeviceList = null;

                                Target preferredTarget = receivedDeviceList.getPreferredTarget();

                                preferredTargetId = null;

                                if ( preferredTarget != null ) {

                                    preferredTargetId = preferredTarget.getID();
                                }

                                if ( list != null ) {

                                    int size = list.size();

                                    for ( int i = 0; i < size; i++ ) {

                                        deviceVector.addElement(list.elementAt(i));
                                        // Entries of the device vector are cast to Device here, so
                                        // a non-device entry throws and is logged by the local
                                        // catch.
                                        Device device = (Device) list.elementAt(i);

                                        LogToFile.write(Log.INFO,"LocalUser"," GetDeviceList Result - Name = " +device.getName() + "  Address = " +device.getAddress() + " id = "+device.getId());
                                    }
                                }

                                if ( namedList != null ) {

                                    int size = namedList.size();

                                    for ( int i = 0; i < size; i++ ) {

                                        NamedDeviceList device = (NamedDeviceList)namedList.elementAt(i);

                                        deviceVector.addElement(device);

                                        LogToFile.write(Log.INFO,"LocalUser"," GetNamedDeviceList Result - Name = " +device.getName() + " Id = " +device.getId());
                                    }
                                }

                                deviceList.updateItems(deviceVector, DeviceList.getMatcher(), DeviceList.getComparer());

                                preferredDeviceList = getNamedDeviceListById(preferredTargetId);

                                if ( preferredTargetId == null) {

                                    LogToFile.write(Log.INFO,"LocalUser"," GetDeviceList - preferredTargetId is NULL");
                                } else {
                                    LogToFile.write(Log.INFO,"LocalUser"," GetDeviceList - preferredTargetId = " +preferredTargetId);
                                }

                                if ( preferredDeviceList == null) {
                                    LogToFile.write(Log.INFO,"LocalUser"," GetDeviceList - preferredDeviceList is NULL");
                                } else {
                                    LogToFile.write(Log.INFO,"LocalUser"," GetDeviceList - preferredDeviceList = " +preferredDeviceList.getId());
                                }

                                int count = deviceList.getCount();

                                for ( int i = 0; i < count; i++ ) {

                                    Object object = deviceList.elementAtIndex(i);

                                    if ( object instanceof NamedDeviceList ) {

                                        NamedDeviceList namedDeviceList = (NamedDeviceList) object;

                                        // Each named list builds its item list after the merge.
                                        namedDeviceList.initializeItemList();
                                    }
                                }

                                if(editDialog!=null)
                                    editDialog.refresh();
                                if ( listener != null ) {

                                    listener.onUserDataChanged();
                                }
                            }
                        }
                        catch ( Exception ex ) {
                            ex.printStackTrace();
                            LogToFile.write(Log.ERROR,"LocalUser", "GetDeviceList - Exception: " + ex.getMessage() + " - " + ex.toString());
                        }
                        break;
                    }


                    // Inserted sorted by the device comparer; the edit dialog is not refreshed
                    // here.
                    case WebService.ServiceCallbackID.AddDevice: {

                        if ( result instanceof Device ) {

                            deviceList.beginUpdate();
                            deviceList.addSorted(result, DeviceList.getComparer());
                            deviceList.endUpdate();

                            Device device = (Device) result;

                            LogToFile.write(Log.INFO,"LocalUser"," addDevice Result - Name = " +device.getName() + " Address = " +device.getAddress());
                        }

                        break;
                    }


                    // The display name is captured before the update, with null counted as empty,
                    // and the list is re-sorted only when the name changes ignoring case. Example:
                    // "Desk" to "desk" keeps the order. An open edit dialog also triggers a device
                    // refetch.
                    case WebService.ServiceCallbackID.UpdateDevice: {

                        if ( appData instanceof Device ) {

                            Device updateDevice = (Device) appData;
                            Device device = getDeviceByDeviceId(updateDevice.getId());
                            String previousDescription = device == null ? null : device.getDisplayName();

                            if ( device != null ) {

                                deviceList.beginUpdate();
                                device.update(updateDevice);

                                if ( previousDescription == null ) {

                                    previousDescription = "";
                                }

                                if ( ! previousDescription.equalsIgnoreCase(device.getDisplayName()) ) {

                                    deviceList.sort(DeviceList.getComparer());
                                }

                                deviceList.endUpdate();
                                if(editDialog!=null) {
                                    editDialog.refresh();
                                    refreshDeviceList();
                                }
                            }
                        }

                        break;
                    }


                    case WebService.ServiceCallbackID.RemoveDevice: {

                        if ( appData instanceof Device ) {

                            // The match is by id, so an equal but separate Device object passed in
                            // still removes the stored one.
                            Device matchingDevice = getDeviceByDeviceId(((Device) appData).getId());

                            if ( matchingDevice != null ) {

                                deviceList.beginUpdate();
                                deviceList.remove(matchingDevice);
                                deviceList.endUpdate();
                                if(editDialog!=null) {
                                    editDialog.refresh();
                                    refreshDeviceList();
                                }
                            }
                        }

                        break;
                    }


                    // For a Device target, each top-level device and each member of every named
                    // list is flagged preferred only when its id matches. The id is stored and the
                    // preferred named list is cleared. A NamedDeviceList target changes nothing
                    // locally; the devices and the user's presence are refetched instead.
                    case WebService.ServiceCallbackID.SetPreferredDevice: {

                        if ( appData instanceof Device ) {

                            Device targetDevice = (Device) appData;

                            deviceList.beginUpdate();

                            int count = deviceList.getCount();


                            for ( int i = 0; i < count; i++ ) {

                                Object object = deviceList.elementAtIndex(i);

                                if ( object instanceof Device ) {

                                    Device device = (Device) object;

                                    if ( device.getId().equalsIgnoreCase(targetDevice.getId()) ) {

                                        device.setPreferred(true);
                                    } else {

                                        device.setPreferred(false);
                                    }
                                }
                            }

                            // The chosen device becomes the preferred target, and no named list
                            // stays preferred.
                            preferredDeviceList = null;
                            preferredTargetId = targetDevice.getId();

                            count = deviceList.getCount();

                            for ( int i = 0; i < count; i++ ) {

                                Object object = deviceList.elementAtIndex(i);

                                if ( object instanceof NamedDeviceList ) {

                                    NamedDeviceList namedDeviceList = (NamedDeviceList) object;
                                    Vector elementList = namedDeviceList.getDevices();

                                    if ( elementList != null ) {

                                        int size = elementList.size();

                                        for ( int j = 0; j < size; j++ ) {

                                            Device device = (Device) elementList.elementAt(j);

                                            device.setPreferred(device.getId().equalsIgnoreCase(targetDevice.getId()));
                                        }
                                    }
                                }
                            }

                            deviceList.endUpdate();
                        }

                        if (appData instanceof NamedDeviceList) {
                            refreshDeviceList();
                            refreshUserPresenceStatus();
                        }

                        if ( listener != null ) {

                            listener.onUserDataChanged();
                        }

                        break;
                    }


                    // Null names count as empty, and an empty name leaves that zone unchanged.
                    // Non-empty names are resolved with the current DST flag.
                    case WebService.ServiceCallbackID.GetUserByIdentity: {

                        if ( (result instanceof  User) ) {

                            User user = (User) result;
                            String homeTimeZoneName = user.getStringPropertyByName("homeTimeZone");
                            String currentTimeZoneName = user.getStringPropertyByName("currentTimeZone");
                            user.getStringPropertyByName("defaultLocale");

                            if ( homeTimeZoneName == null ) {

                                homeTimeZoneName = "";
                            }

                            if ( currentTimeZoneName == null ) {

                                currentTimeZoneName = "";
                            }

                            if ( homeTimeZoneName.length() > 0 ) {
                                this.homeTimeZone = (TimeZone_Android) TimeZone_Android.getTimeZoneByName(homeTimeZoneName, currentTimeZoneUseDST);
                            }
                            if ( currentTimeZoneName.length() > 0 ) {

                                this.currentTimeZone = (TimeZone_Android) TimeZone_Android.getTimeZoneByName(currentTimeZoneName, currentTimeZoneUseDST);
                            }
                        }

                        break;
                    }

                    default:
                        break;

                }   // End SWITCH
            }   // End ELSE
        }
        catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.write(Log.ERROR,"LocalUser",ex.getMessage());
        }

    }   // method END

    /**
     * Replaces activeRuleSet with the first rule set in ruleList order that reports itself active,
     * or leaves it null when none does.
     */
    private void updateRuleSets(Object result) {

        if ( result instanceof Vector ) {

            activeRuleSet = null;

            Vector resultVector = (Vector) result;
            int    size = resultVector.size();

            for ( int i = 0; i < size; i++ ) {

                Object object = resultVector.elementAt(i);

                if ( object instanceof RuleSetRef ) {

                    RuleSetRef          proxy = (RuleSetRef) object;

                    resultVector.setElementAt(proxy, i);
                }
            }

            ruleList.beginUpdate();
            ruleList.updateItems(resultVector, RuleSetRef.getMatcher(), RuleSetRef.getComparer());
            ruleList.endUpdate();

            for ( int i = 0; i < size; i++ ) {

                RuleSetRef ruleSet = (RuleSetRef) ruleList.elementAtIndex(i);

                if ( ruleSet.isActive() ) {

                    activeRuleSet = ruleSet;
                    break;
                }
            }
        }
    }


    /**
     * Case-insensitive id scan over ruleList; returns null when the id is absent.
     */
    public RuleSetRef getRuleSetByRuleSetId(String ruleSetId) {

        int count = ruleList.getCount();


        for ( int i = 0; i < count; i++ ) {

            RuleSetRef ruleSet = (RuleSetRef) ruleList.elementAtIndex(i);

            if ( ruleSet.getId().equalsIgnoreCase(ruleSetId) ) {

                return( ruleSet );
            }
        }

        return( null );
    }

    /**
     * The office number comes first, and the cell number is used when the office number is null or
     * empty. A null contact returns false without dialing.
     */
    public boolean callContact(Context context, BasicContact64 selectedContact)
    {
        boolean bReturn=false;

        if (selectedContact != null) {

            String number = selectedContact.getOfficePhoneAddress();

            if (TextUtils.isEmpty(number))
            {
                number=selectedContact.getCellPhoneAddress();
            }

            bReturn = callNumber(context,number);
        }
        else
        {
            LogToFile.write(Log.WARN,"LocalUser", "callContact - NO Contact !");
        }
        return bReturn;
    }


    /**
     * Hands the number to the outgoing call receiver by broadcast. True means only that the
     * broadcast was sent, not that a call connected. A null context or an empty number returns
     * false.
     */
    public boolean callNumber(Context context, String number)
    {
        boolean bReturn = true;
        if (context != null && (!TextUtils.isEmpty(number)))
        {
            Intent intent = new Intent(context, OutgoingCallReceiver.class);
            intent.setAction("com.fennora.osmo.action.NEW_CALL");
            intent.putExtra("Address", number);
            context.sendBroadcast(intent);
            LogToFile.write(Log.INFO,"LocalUser", "callNumber - Intent sent- " + number);
        }
        else
        {
            bReturn = false;
            LogToFile.write(Log.WARN,"LocalUser", "callNumber - NO Number or Activity !");
        }
        return bReturn;
    }

    /**
     * Places the call through the server instead of the phone; a successful reply shows a toast in
     * the CallNumber branch.
     */
    public void callNumberX(String phoneDeviceNumber, String contactNumberToCall) {
        BComService.callNumber(this, contactNumberToCall, phoneDeviceNumber);
    }

    /**
     * Searches the users of the target's own conference with the ConferenceUser matcher. It can
     * return the target itself, or null when nothing matches.
     */
    public ConferenceUser getMatchingConferenceUser(ConferenceUser targetConferenceUser) {

        VirtualConference mainConference = targetConferenceUser.getConference();
        IMatcher          matcher = ConferenceUser.getMatcher();
        Vector            list = mainConference.getUsers();

        int               count = list.size();


        for ( int i = 0; i < count; i++ ) {

            ConferenceUser subConferenceUser = (ConferenceUser) list.elementAt(i);

            if ( matcher.match(targetConferenceUser, subConferenceUser) ) {

                return( subConferenceUser );
            }
        }

        return( null );
    }


    /**
     * Case-insensitive id scan over conferenceList; returns null when no conference has the id.
     */
    @Override
    public VirtualConference getConferenceByConferenceId(String conferenceId) {

        int count = conferenceList.getCount();


        for ( int i = 0; i < count; i++ ) {

            VirtualConference conference = (VirtualConference) conferenceList.elementAtIndex(i);

            if ( conference.getId().equalsIgnoreCase(conferenceId) ) {

                return( conference );
            }
        }

        return( null );
    }


    /**
     * Workgroups without a conference are skipped; the first workgroup whose conference id matches
     * is returned.
     */
    public Workgroup getWorkgroupByConferenceId(String conferenceId) {

        int count = workgroupList.getCount();


        for ( int i = 0; i < count; i++ ) {

            Workgroup workgroup = (Workgroup) workgroupList.elementAtIndex(i);
            WorkgroupConference workgroupConference = workgroup.getConference();

            if ( workgroupConference != null ) {

                String id = workgroupConference.getId();

                if ( id.equalsIgnoreCase(conferenceId) ) {

                    return( workgroup );
                }
            }
        }

        return( null );
    }


    /**
     * A null field is replaced by the platform default with the current DST flag and then cached.
     */
    public TimeZone_Android getHomeTimeZone() {

        if ( homeTimeZone == null ) {

            homeTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
        }

        return homeTimeZone;
    }


    @Override
    public TimeZone_Android getCurrenTimeZone() {

        if ( currentTimeZone == null ) {

            currentTimeZone = TimeZone_Android.getDefault(currentTimeZoneUseDST);
        }

        return currentTimeZone;
    }


    public boolean getCurrentTimeZoneUseDST() {

        return( currentTimeZoneUseDST );
    }


    public ContactGroup64 getGroupByGroupId(String groupId) {

        int count = groupList.getCount();

        for ( int i = 0; i < count; i++ ) {

            ContactGroup64 group = (ContactGroup64) groupList.elementAtIndex(i);

            if ( group.getIdString().equalsIgnoreCase(groupId) ) {

                return( group );
            }
        }

        return( null );
    }


    public BasicContact64 getContactByContactId(String contactId) {

        int count = contactList.getCount();

        for ( int i = 0; i < count; i++ ) {

            BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(i);

            if ( contact.getIdString().equalsIgnoreCase(contactId) ) {

                return( contact );
            }
        }

        return( null );
    }


    /**
     * Uses each group's contact id strings, so the answer does not depend on the last
     * onDataUpdated rebuild.
     */
    public Vector getGroupsForContact(BasicContact64 contact) {

        Vector  groups = new Vector();
        int     count = groupList.getCount();


        for ( int i = 0; i < count; i++ ) {

            ContactGroup64 group = (ContactGroup64) groupList.elementAtIndex(i);

            if ( group.containsContact(contact.getIdString()) ) {

                groups.addElement(group);
            }
        }

        return( groups );
    }


    /**
     * Uses the wrapper lists built by onDataUpdated and returns the first group that contains the
     * element. An ungrouped element returns null.
     */
    public ContactGroup64 getGroupForContactListElement(ContactListElement contactListElement) {

        int count = groupList.getCount();

        for ( int i = 0; i < count; i++ ) {

            ContactGroup64              group = (ContactGroup64) groupList.elementAtIndex(i);
            RespondingArrayList         groupMemberList = group.getItems();

            if ( groupMemberList != null  ) {

                if ( groupMemberList.contains(contactListElement) ) {

                    return( group );
                }
            }
        }

        return( null );
    }


    public void addGroup(ContactGroup64 group) {
        ContactService.addGroup(this, group);
    }

    public void updateGroup(ContactGroup64 group) {
        ContactService.updateGroup(this, group);
    }

    public void findContacts (String searchPhrase, int maxCount, int searchType)
    {
        FindContactService.findContact(this, searchPhrase, maxCount, searchType);
    }

    /**
     * Each token is compared as a prefix against the names as stored, lower-cased and upper-cased,
     * but the token itself is not case-folded. For example, "sm" matches "Smith" through the
     * lower-cased name, while "sM" matches nothing. Hits from all tokens are combined without
     * duplicates. The new list replaces foundContactsList even when an exception stopped the scan
     * early.
     */
    public void localSearch(String searchPhrase, RespondingArrayList fullContactList) {
        RespondingArrayList     foundContacts = new RespondingArrayList();

        try {
            Vector searchTokens = Helpers.split(searchPhrase, " *?+.,;");

            if ( searchTokens != null ) {
                for ( int i = 0; i < searchTokens.size(); i++ ) {

                    String token = searchTokens.elementAt(i).toString();

                    if ( token != null ) {
                        Enumeration contacts = fullContactList.getEnumerator();

                        while (contacts.hasMoreElements()) {

                            Object contactObject = contacts.nextElement();

                            if ( contactObject != null ) {
                                if ( contactObject instanceof BasicContact64 ) {

                                    String contactLastName = ((BasicContact64) contactObject).getLastName();
                                    String contactFirstName = ((BasicContact64) contactObject).getGivenName();

                                    if ( contactLastName.startsWith(token) || contactFirstName.startsWith(token) ||
                                            contactLastName.toLowerCase(Locale.getDefault()).startsWith(token) ||
                                            contactFirstName.toLowerCase(Locale.getDefault()).startsWith(token) ||
                                            contactLastName.toUpperCase(Locale.getDefault()).startsWith(token) ||
                                            contactFirstName.toUpperCase(Locale.getDefault()).startsWith(token) ) {
                                        if ( ! foundContacts.contains(contactObject) ) {

                                            foundContacts.add(contactObject);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToFile.write(Log.ERROR,"LocalUser", ex.getMessage());
        }
        foundContactsList = foundContacts;
    }

    public void removeGroup(ContactGroup64 group) {
        ContactService.removeGroup(this, group);
    }

    /**
     * The group refetch is issued right after the remove request, without waiting for its reply.
     */
    public void removeContactFromGroup(BasicContact64 contact, ContactGroup64 group) {

        ContactService.removeContactFromGroup(this, contact, group);
        refreshGroupList();

    }

    /**
     * Accepts wrappers or plain contacts and sends one request per contact. Other element types
     * are skipped, and the contacts are not taken out of their other groups.
     */
    public void moveContactsToGroup(Vector contactList, ContactGroup64 group) {

        int count = contactList.size();


        for ( int i = 0; i < count; i++) {
            Object object = contactList.elementAt(i);

            if ( object instanceof ContactListElement ) {

                object = ((ContactListElement) object).getContact();
            }

            if ( object instanceof BasicContact64 ) {

                ContactService.addContactToGroup(this, (BasicContact64) object, group);
            }
        }
    }


    /**
     * The one-argument add leaves pendingContactGroup untouched.
     */
    public void addContact(BasicContact64 contact) {
        ContactService.addContact(this, contact);
    }

    public void addSymphoniaContact(String symphoniaUserId)
    {
        ContactService.addSymphoniaContact(this, symphoniaUserId);

    }
    public void updateContact(BasicContact64 contact) {
        ContactService.updateContact(this, contact);
    }

    public void removeContact(BasicContact64 contact) {
        ContactService.removeContact(this, contact);
    }

    public void addWorkgroup(Workgroup workgroup) {

        if ( isFeatureEnabled(2) ) {

            WorkgroupService.createWorkgroup(workgroup, this);
        }
    }

    public void updateWorkgroup(Workgroup workgroup) {

        if ( isFeatureEnabled(2) ) {

            WorkgroupService.updateWorkgroup(workgroup, this);
        }
    }

    public void removeWorkgroup(Workgroup workgroup) {

        if ( isFeatureEnabled(2) ) {

            WorkgroupService.deleteWorkgroup(workgroup,this);
        }
    }

    public void addDevice(Device device) {
        UserService.addDevice(this, device);
    }

    public void updateDevice(Device device) {
        UserService.updateDevice(this, device);
    }

    public void removeDevice(Device device) {
        UserService.deleteDevice(this, device);
    }

    public void removeJournalRecord(JournalRecord journalRecord) {

        if ( isFeatureEnabled(3) ) {

            JournalService.deleteJournalRecord(this, journalRecord);
        }
    }

    /**
     * One delete request per record; each reply removes its record separately.
     */
    public void removeJournalRecords(Vector journalRecords) {

        if ( isFeatureEnabled(3) ) {

            int count = journalRecords.size();

            for ( int i = 0; i < count; i++ ) {
                JournalRecord journalRecord = (JournalRecord) journalRecords.elementAt(i);
                JournalService.deleteJournalRecord(this, journalRecord);
            }
        }
    }

    /**
     * Deletes the journal of the static session's ONS device; getOnsDevice returns null when there
     * is no such device.
     */
    public void removeAllJournalRecords() {
        Device onsDevice    = getLoggedInUser().getOnsDevice();

        JournalService.deleteJournalRecordsForDevice(this, onsDevice);
    }

    public void startConference(VirtualConference conference, Device device) {

        if ( isFeatureEnabled(7) ) {
            VirtualConferenceService.startConference(this, conference, device);
        }
    }


    public void updateConference(VirtualConference conference) {

        if ( isFeatureEnabled(7) ) {

            VirtualConferenceService.updateConference(this, conference);
        }
    }


    public void removeConference(VirtualConference conference) {

        if ( isFeatureEnabled(7) ) {

            VirtualConferenceService.deleteConference(this, conference);
        }
    }

    public void terminateConference(VirtualConference conference) {
        if ( isFeatureEnabled(7) ) {

            VirtualConferenceService.terminateConference(this, conference);
        }
    }

    public void updateConferenceUser(ConferenceUser conferenceUser) {

        if ( isFeatureEnabled(7) ) {

            VirtualConferenceService.updateConferenceUser(this, conferenceUser);
        }
    }

    public void setPreferredDevice(Device device) {

        UserService.setPreferredDevice(device, this);
    }


    public void setPreferredNamedDeviceList(NamedDeviceList namedDeviceList) {

        UserService.setPreferredNamedDeviceList(this, namedDeviceList);
    }


    /**
     * Applies the status to every contact that shares the user id, inside one update pair, so
     * listeners are notified once.
     */
    public void onIncomingPresenceStatus(PresenceStatus64 presenceStatus) {

        String           contactSymphoniaUserId = presenceStatus.getUserId();

        if ( contactSymphoniaUserId != null ) {

            BasicContact64[] contacts = getContactsBySymphoniaUserId(contactSymphoniaUserId);

            if ( contacts != null ) {

                contactList.beginUpdate();

                for ( BasicContact64 contact : contacts ) {
                    contact.setPresenceState(presenceStatus);
                }

                contactList.endUpdate();
            }
        }
    }


    /**
     * Only the voice device status is copied. This path opens no update pair, so list listeners
     * are not notified by it.
     */
    public void onIncomingAggMediaPresenceStatus(PresenceAggMediaStatus64 presenceAggMediaStatus) {

        BasicContact64[] contacts = getContactsBySymphoniaUserId(presenceAggMediaStatus.getUserId());

        if ( contacts != null ) {

            for ( BasicContact64 contact : contacts ) {

                Vector presenceMediaStatuses = presenceAggMediaStatus.getAggMediaPresence();
                int    size = presenceMediaStatuses.size();

                for ( int i = 0; i < size; i++ ) {

                    Object object = presenceMediaStatuses.elementAt(i);

                    if ( object instanceof PresenceMediaStatus64 ) {

                        PresenceMediaStatus64 presenceMediaStatus = (PresenceMediaStatus64) object;

                        switch ( presenceMediaStatus.getType() ) {
                            case 0: // voice media
                                contact.setVoiceDeviceStatus(presenceMediaStatus.getStatus());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * The server logout is sent only when a session exists and a data path is available. Session
     * fields are cleared by the Logout branch of onServiceCallFinished when this user receives
     * that reply. The REST logout always runs. Any exception is printed.
     */
    public static void logout(WebService.Listener listener) {

        try {
            LocalUser user         = LocalUser.loggedInUser;

            if ( user != null ) {

                if ( WebService.isDataPathAvailable() ) {

                    OSMCService.logout((listener == null) ? user : listener);
                }
            }

            RestService restService = RestService.getInstance(GetApplicationContext.getOSMOAppContext());
            restService.logout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static LocalUser getLoggedInUser() {

        return( loggedInUser );
    }

    /**
     * When a deployment mode is forced, the raw status is converted through
     * PresenceStatus64_Android before it is returned; otherwise it is returned as stored.
     */
    public int getPresenceStatus() {
        int presence = presenceStatus;
        if ( forcedDeploymentMode != -1 ){
            presence = PresenceStatus64_Android.PresenceNorrilioToMicrosoftOCS(presence);
        }
        return( presence );
    }
    public void setPresenceStatus(int presence) {

        if ( isFeatureEnabled(5) ) {

            PresenceService.setPresenceStatus(presence, this);
        }

    }

    /**
     * The icon is chosen from the raw status together with the effective deployment mode. Returns
     * null when the licensed flavor lacks the feature.
     */
    public Image getPresenceStatusIcon() {

        if ( isFeatureEnabled(5) ) {

            return  Resources.getInstance().getImage(PresenceStatus64_Android.getIconFileName(presenceStatus,getDeploymentMode()));
        }

        return( null );
    }

    /**
     * The local location, time zone and note change only when the matching Set reply arrives.
     */
    public void setLocation(String location) {

        PresenceService.setUserLocation(this, location);
    }

    public void setTimeZone(TimeZone timeZone) {

        PresenceService.setUserTimeZone(this, timeZone);
    }

    public void setFreeFormNote(String note)
    {
        PresenceService.setUserFreeFormNote(this, note);
    }

    public void onIncomingPresenceStatus(int presenceStatus)
    {
        this.presenceStatus = presenceStatus;

        if ( listener != null ) {

            listener.onUserDataChanged();
        }
    }

    public void handover(ActiveCall activeCall, Device device) {

        BComService.handover(this, activeCall, device);
    }

    /**
     * The member's "user" property is matched case-insensitively against the contacts'
     * symphoniaUserId, and the first match wins.
     */
    public BasicContact64 findMatchingContact(WorkgroupMember workgroupMember) {

        String symphoniaUserId = workgroupMember.getStringPropertyByName("user");

        if ( symphoniaUserId != null ) {

            int count = contactList.getCount();

            for ( int i = 0; i < count; i++ ) {

                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(i);
                String         contactSymphoniaUserId = ((BasicContact64) contactList.elementAtIndex(i)).getSymphoniaUserId();

                if ( contactSymphoniaUserId != null ) {
                    if ( contactSymphoniaUserId.equalsIgnoreCase(symphoniaUserId) ) {

                        return( contact );
                    }
                }
            }
        }

        return( null );
    }

    /**
     * Empties the current result list in place, so existing references to it see the change.
     */
    public void cleanFoundContactsList()
    {
        foundContactsList.clear();
    }

    /**
     * Case-insensitive id scan over the current search results only.
     */
    public BasicContact64 getFoundContactByContactId(String contactId) {

        int count = foundContactsList.getCount();

        for ( int i = 0; i < count; i++ ) {

            BasicContact64 contact = (BasicContact64) foundContactsList.elementAtIndex(i);

            if ( contact.getIdString().equalsIgnoreCase(contactId) ) {

                return( contact );
            }
        }

        return( null );
    }

    public void autoUpdate() {
        OSMCService.getLatestClientURL(this);
    }

    public String getLoginUserId() {
        return( loginUserId );
    }

    @Override
    public String getSymphoniaUserId() {
        return( symphoniaUserId );
    }

    public String getPassword() {
        return( password );
    }
    /**
     * Stores the token time in whole minutes: 1,200,000 ms gives 20.
     */
    public void setLoginInfo(ExtendedLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        tokenTime = new Date().getTime() / (60 * 1000);
    }


    public  ExtendedLoginInfo  getLoginInfo() {
        return loginInfo;
    }


    /**
     * Requires loginInfo to be set; updates the token time the same way setLoginInfo does.
     */
    public void setToken(String token) {
        loginInfo.setToken(token);
        tokenTime = new Date().getTime() / (60 * 1000);
    }

    public String getToken() {
           return this.loginInfo == null ? null : loginInfo.getToken();
    }

    public long getTokenDate() {
        return tokenTime;
    }


    /**
     * Synchronizes on contactList while scanning. The argument must not be null, while contacts
     * without an instant messaging id simply do not match.
     */
    public BasicContact64 getContactByInstantMessagingId(String instantMessagingId) {

        synchronized ( contactList ) {

            int count = contactList.getCount();

            for ( int i = 0; i < count; i++ ) {

                BasicContact64 contact = (BasicContact64) contactList.elementAtIndex(i);

                if ( instantMessagingId.equalsIgnoreCase(contact.getInstantMessagingUserId()) ) {

                    return( contact );
                }
            }
        }

        return( null );
    }

    /**
     * The group is remembered before the request, so the AddContact reply can move the new contact
     * into it.
     */
    public void addContact(BasicContact64 contact, ContactGroup64 group) {
        pendingContactGroup = group;
        ContactService.addContact(this, contact);
    }

    public void addSymphoniaContact(String symphoniaUserId, ContactGroup64 group)
    {
        pendingContactGroup = group;
        ContactService.addSymphoniaContact(this, symphoniaUserId);

    }

    public int getForcedDeploymentMode() {
        return forcedDeploymentMode;
    }

    public void setForcedDeploymentMode(int forcedDeploymentMode) {
        this.forcedDeploymentMode = forcedDeploymentMode;
    }


}
