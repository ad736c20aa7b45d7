/*
 * Queues SOAP web-service requests and runs them one at a time on a single background worker,
 * handing each result back to a listener through the UI engine. Callers queue a request with
 * AddRequest, which resolves the service URL from the base URL and service ID and stores it in the
 * shared requests list. The worker takes the request with the lowest priority value, renews the
 * auth token once it is older than fifty minutes, and sends the call through callMethod.
 * callMethod builds a SOAP 1.1 envelope, reuses one HTTP transport, and turns failures of the call
 * into a WebServiceError instead of throwing. setBaseURL, SetActivity and Initialize have to run
 * first: a request's URL is fixed when it is queued, and results are delivered only while an
 * activity is set.
 */
package com.telderen.osmc;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fennora.osmo.GetApplicationContext;
import com.fennora.osmo.cc.UCEngine;
import com.fennora.osmo.phone.Wifi;
import com.fennora.osmo.ui.OsmoService;
import com.fennora.osmo.ui.OsmoWidget;
import com.jalnoren.Config_Android;
import com.jalnoren.collections.ArrayList;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.EventContainer;
import com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo;
import com.jalnoren.osmc.webservice.osmc.LoginInfo;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.osmc.PlatformInfo;
import com.jalnoren.osmc.webservice.osmc.Version;
import com.jalnoren.osmc.webservice.presence.PresenceAggMediaStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.presence.PresenceSubscriberPermission64;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.rule.RulesUser;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.User;
import com.jalnoren.osmc.webservice.user.UserIdentity;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;
import com.jalnoren.osmc.webservice.workgroup.Workgroup;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupAndWarnings;
import com.jalnoren.osmc.webservice.workgroup.WorkgroupWarning;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Vector;

import javax.net.ssl.SSLException;

import org.ksoap2unify.SoapFault;
import org.ksoap2unify.serialization.SoapObject;
import org.ksoap2unify.serialization.SoapPrimitive;
import org.ksoap2unify.serialization.SoapSerializationEnvelope;
import org.ksoap2unify.transport.HttpTransportSE;

public class WebService {

    /**
     * Pending requests shared by the callers and the worker thread; every access locks on this
     * list itself. The worker removes a request when it takes it, so the list holds only requests
     * still waiting, not the one in progress.
     */
    private static final ArrayList requests = new ArrayList();
    /**
     * Single worker that drains the requests list; Initialize creates and starts it only while
     * this is null.
     */
    private static RequestWorkerThread requestWorkerThread = null;
    /**
     * Engine used to post listener callbacks; while it is null the worker still runs requests but
     * drops their results.
     */
    private static UCEngine activity = null;
    public static Handler mHandler = null;
    public static Runnable mUpdateDisplayRunnable = null;

    private static boolean logout = false;
    private static String baseURL =  null;
    private static String versionstring = null;
    /**
     * Volatile so that cancelCurrentCall, running on another thread, sees the transport callMethod
     * is using. It is set to null after any error response so that the next call builds a fresh
     * transport.
     */
    private static volatile HttpTransportSE httpTransport = null;
    /**
     * Raised by cancelCurrentCall, cleared just before each transport call, and checked after the
     * call returns or is interrupted so the result is reported as canceled.
     */
    private static volatile boolean callCanceled = false;

    /**
     * One-shot flag: the first SSLException seen while it is true broadcasts a widget refresh and
     * clears it, so later SSL failures are reported without another refresh.
     */
    public static boolean retrySSL = true;

    /**
     * Linear scan under the list lock that returns the first queued request with this id, or null
     * when none is queued. The lock is reentrant, so AddRequest can call this while already
     * holding it.
     */
    private static ServiceRequest findRequest(int requestId) {
        ServiceRequest request = null;
        synchronized (requests) {
            int count = requests.getCount();
            for (int i = 0; i < count; i++) {
                ServiceRequest curRequest = (ServiceRequest) requests.elementAtIndex(i);
                if (curRequest.getRequestId() == requestId) {
                    request = curRequest;
                    break;
                }
            }
        }
        return request;
    }

    /**
     * Describes one queued call; every field is final and set in the constructor, so the worker
     * can read a request outside the list lock.
     */
    static class ServiceRequest {
        final int requestId;
        final String url;
        final String methodName;
        final Parameter[] parameters;
        final Listener listener;
        /**
         * When true, callMethod passes a 10 second timeout to the transport; when false it passes
         * 0.
         */
        final boolean useTimeout;
        /**
         * Passed back unchanged as the listener's extra argument.
         */
        final Object callbackData;
        final String tag;
        /**
         * Lower values run first; the worker compares them with strict less-than.
         */
        final int priority;
        /**
         * When true, callMethod adds the logged-in user's token as the authStatement property
         * ahead of the other parameters.
         */
        final boolean requiresAuth;

        /**
         * The URL is built here from the current baseURL and the service path, so changing the
         * base URL later does not affect requests already queued.
         */
        public ServiceRequest( int requestId, int serviceId, String methodName, Parameter[] parameters, Listener listener, boolean useTimeout, Object callbackData,  String tag, int priority, boolean requiresAuth ) {
            this.requestId = requestId;

            switch (serviceId) {
                case ServiceID.Contact:
                    url = WebService.baseURL + Config_Android.getContactServiceURL();
                    break;
                case ServiceID.User:
                    url = WebService.baseURL + Config_Android.getUserManagementServiceURL();
                    break;
                case ServiceID.Workgroup:
                    url = WebService.baseURL + Config_Android.getWorkgroupManagementServiceURL();
                    break;
                case ServiceID.Presence:
                    url = WebService.baseURL + Config_Android.getPresenceManagementServiceURL();
                    break;
                case ServiceID.VirtualConference:
                    url = WebService.baseURL + Config_Android.getVirtualConferenceServiceURL();
                    break;
                case ServiceID.BCom:
                    url = WebService.baseURL + Config_Android.getBComManagementServiceURL();
                    break;
                case ServiceID.Journal:
                    url = WebService.baseURL + Config_Android.getJournalManagementServiceURL();
                    break;
                case ServiceID.Rule:
                    url = WebService.baseURL + Config_Android.getRichClientRuleServiceURL();
                    break;
                case ServiceID.OSMC:
                    url = WebService.baseURL + Config_Android.getOSMCServiceURL();
                    break;
                case ServiceID.ContactList:
                    url = WebService.baseURL + Config_Android.getContactListServiceURL();
                    break;
                case ServiceID.InstantMessaging:
                    url = WebService.baseURL + Config_Android.getInstantMessagingServiceURL();
                    break;
                // ServiceID.Session (11) has no case above, so it lands here along with any
                // unlisted value and the request gets a null URL.
                default:
                    url = null;
            }

            this.methodName = methodName;
            this.parameters = parameters;
            this.listener = listener;
            this.useTimeout = useTimeout;
            this.callbackData = callbackData;
            this.tag = tag;
            this.priority = priority;
            this.requiresAuth = requiresAuth;
        }

        public int getRequestId() {
            return requestId;
        }

        public String getUrl() {
            return url;
        }

        public String getMethodName() {
            return methodName;
        }

        public Parameter[] getParameters() {
            return parameters;
        }

        public Listener getListener() {
            return listener;
        }

        public boolean isUseTimeout() {
            return useTimeout;
        }

        public Object getCallbackData() {
            return callbackData;
        }

        public int getPriority() {
            return priority;
        }

        public boolean isRequiresAuth() {
            return requiresAuth;
        }
    }

    /**
     * Name/value pair that callMethod adds as a SOAP property; properties are added in the order
     * of the parameters array.
     */
    public static class Parameter {
        final String name;
        final Object value;

        public Parameter(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * Carries one finished request to its listener and is posted through UCEngine.invokeLater.
     * Exceptions thrown by the listener are printed here, so they do not propagate from run.
     */
    static class CallbackRunner implements Runnable {
        final Listener listener;
        final int callbackId;
        final Object result;
        final Object extra;

        public CallbackRunner(Listener listener, int callbackId, Object result, Object extra) {
            this.listener = listener;
            this.callbackId = callbackId;
            this.result = result;
            this.extra = extra;
        }

        @Override
        public void run() {
            try {
                listener.onServiceCallFinished(callbackId, result, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * callbackId is the request id given to AddRequest, result is the translated response or a
     * WebServiceError, and extra is the request's callbackData.
     */
    public interface Listener {
        void onServiceCallFinished(int callbackId, Object result, Object extra);
    }

    /**
     * Counts only requests still waiting; the one the worker is processing has already been
     * removed and is not included.
     */
    public static int getActiveRequests() {
        synchronized (requests) {
            return requests.getCount();
        }
    }

    /**
     * Requires both the service to be on and a data path; callMethod refuses to send anything when
     * this is false.
     */
    public static boolean isDataPathAvailable() {
        return OsmoService.isOn() && Wifi.isDataPathAvailable(GetApplicationContext.getOSMOAppContext());
    }

    /**
     * With checkExisitingID true the request is always added, even if one with the same id is
     * already queued; with false it is skipped in that case. For example, if request 514 is
     * queued, a call with false and id 514 does nothing, while a call with true queues a second
     * 514.
     */
    public static void AddRequest ( int requestID,int serviceID, String serviceMethod, Parameter[] parameters, Listener listener,  boolean useTimeout,Object callbackData,String tag,int iPriority, boolean requiresAuth, boolean checkExisitingID) {
        synchronized (requests) {
            // Only add the request if it does not occure yet or forced
            if (checkExisitingID || findRequest(requestID) == null) {
                requests.add(new ServiceRequest(requestID, serviceID, serviceMethod, parameters, listener, useTimeout, callbackData, tag,iPriority, requiresAuth));
            }
        }
    }

    /**
     * Same as the full overload, but with no tag.
     */
    public static void AddRequest ( int requestID,int serviceID, String serviceMethod, Parameter[] parameters, Listener listener, boolean useTimeout,Object callbackData,int iPriority, boolean requiresAuth,boolean checkExisitingID) {
        synchronized (requests) {
            // Only add the request if it does not occure yet or forced
            if (checkExisitingID || findRequest(requestID) == null) {
                requests.add(new ServiceRequest(requestID, serviceID, serviceMethod, parameters, listener, useTimeout, callbackData, null,iPriority, requiresAuth));
            }
        }
    }

    /**
     * Same as the full overload, but with no callback data and no tag.
     */
    public static void AddRequest(int requestID, int serviceID, String serviceMethod, Parameter[] parameters, Listener listener, boolean useTimeout, int iPriority, boolean requiresAuth,boolean checkExisitingID) {
        synchronized (requests) {
            // Only add the request if it does not occure yet or forced
            if (checkExisitingID || findRequest(requestID) == null) {
                requests.add(new ServiceRequest(requestID, serviceID, serviceMethod, parameters, listener, useTimeout, null, null, iPriority, requiresAuth));
            }
        }
    }

    /**
     * Always uses the 10 second timeout and passes no callback data or tag.
     */
    public static void AddRequest ( int requestID,int serviceID, String serviceMethod, Parameter[] parameters, Listener listener, int iPriority, boolean requiresAuth, boolean checkExisitingID) {
        synchronized (requests) {
            // Only add the request if it does not occure yet or forced
            if (checkExisitingID || findRequest(requestID) == null) {
                requests.add(new ServiceRequest(requestID, serviceID, serviceMethod, parameters, listener, true, null, null, iPriority, requiresAuth));
            }
        }
    }

    /**
     * Always uses the 10 second timeout, keeps the given callback data, and passes no tag.
     */
    public static void AddRequest ( int requestID,int serviceID, String serviceMethod, Parameter[] parameters, Listener listener, Object callbackData, int iPriority, boolean requiresAuth, boolean checkExisitingID) {
        synchronized (requests) {
            // Only add the request if it does not occure yet or forced
            if (checkExisitingID || findRequest(requestID) == null) {
                requests.add(new ServiceRequest(requestID, serviceID, serviceMethod, parameters, listener, true, callbackData, null, iPriority, requiresAuth));
            }
        }
    }

    // Only checks that the phone is connected to a network
    public static boolean isOnline(Context context) {

        // Any exception from the connectivity service is logged and treated as offline.
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo netInfo = connManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    LogToFile.write(Log.DEBUG, "WebService", " isOnline() - Network is Connected: " + netInfo.toString() + " NW Type: " + Integer.toString(netInfo.getType()));
                    return true;
                }
            }
        }catch ( Exception e) {
            e.printStackTrace();
            LogToFile.write(Log.ERROR, "WebService", "isOnline() - Exception: " + e.getMessage());
        }

        LogToFile.write(Log.DEBUG, "WebService", "isOnline() - Network NOT Connected !");

        return false;
    }

    /**
     * Drops every waiting request without calling its listener; a request the worker has already
     * taken still completes and reports its result.
     */
    public static void cancelPendingRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    public static RequestWorkerThread getRequestWorkerThread() {
        return requestWorkerThread;
    }

    public static void setRequestWorkerThread(RequestWorkerThread requestWorkerThread) {
        WebService.requestWorkerThread = requestWorkerThread;
    }

    public static void setHttpTransport(HttpTransportSE transport) {
        WebService.httpTransport = transport;
    }


    public static boolean isLogout() {
        return logout;
    }

    public static void setLogout(boolean logout) {
        WebService.logout = logout;
    }

    public static String getVersionstring() {
        return versionstring;
    }

    public static void setVersionstring(String versionstring) {
        WebService.versionstring = versionstring;
    }

    public static String getBaseURL() {
        return baseURL;
    }

    /**
     * Guarantees a trailing slash so that the service paths can be appended directly; for example
     * "ab" becomes "ab/" and "ab/" stays as it is. A null argument throws a NullPointerException.
     */
    public static void setBaseURL(String baseURL) {
        if (!baseURL.endsWith("/"))
            WebService.baseURL = baseURL+"/";
                else
            WebService.baseURL = baseURL;
    }

                /**
                 * Starts the worker only once. StopRequestThread leaves the field set, so a later
                 * call does not start a new thread unless setRequestWorkerThread clears it first.
                 */
                public static void Initialize() {
        if (requestWorkerThread == null) {
            requestWorkerThread = new RequestWorkerThread();
            requestWorkerThread.start();
        }
    }

    /**
     * Results reach listeners only after this is set, because the worker posts callbacks through
     * this engine.
     */
    public static void SetActivity(UCEngine activity){
        WebService.activity = activity;
    }


    /**
     * Selects which service path the ServiceRequest constructor appends to the base URL.
     */
    public static class ServiceID {
        public static final int Contact = 1;
        public static final int User = 2;
        public static final int Presence = 3;
        public static final int Workgroup = 4;
        public static final int VirtualConference = 5;
        public static final int BCom = 6;
        public static final int Journal = 7;
        public static final int Rule = 8;
        public static final int OSMC = 9;
        public static final int ContactList = 10;
        public static final int Session = 11;
        public static final int InstantMessaging = 12;

    }

    /**
     * These values are used as request ids and come back as the listener's callbackId. Because
     * AddRequest deduplicates by id, two queued requests of the same kind collide unless the add
     * is forced. The worker also uses RenewLogin and Login for its own token requests, which never
     * enter the queue.
     */
    public static class ServiceCallbackID {
        public static final int AddContact = 4;
        public static final int FindContactByName = 2;
        public static final int GetContactList = 1;
        public static final int FindContactsByName = 6;
        public static final int RemoveContact = 5;
        public static final int UpdateContact = 3;
        public static final int AddContactToGroup = 11;
        public static final int RemoveContactFromGroup = 12;
        public static final int AddGroup = 8;
        public static final int GetGroupList = 7;
        public static final int RemoveGroup = 10;
        public static final int UpdateGroup = 9;
        public static final int AddSymphoniaContact = 13;
        public static final int RemoveContactFromGroups = 14;
        public static final int RemoveContactFromGroupsAndAddToGroup = 15;
        public static final int BComCreateComSession = 1025;
        public static final int BComCreateCall = 1026;
        public static final int BComCallContact = 1027;
        public static final int BComCallAddress = 1028;
        public static final int CallNumber = 773;
        public static final int Handover = 775;
        public static final int StartContactConference = 2056;
        public static final int GetBComDelegate = 771;
        public static final int GetBComUser = 772;
        public static final int QueryActiveCalls = 774;
        public static final int ApiSessionOpen = 769;
        public static final int ApiSessionClose = 770;
        public static final int AddWorkgroup = 260;
        public static final int FindWorkgroupsForUser = 256;
        public static final int RemoveWorkgroup = 259;
        public static final int StartWorkgroupConference = 258;
        public static final int UpdateWorkgroup = 261;
        public static final int StartConference = 2050;
        public static final int CreateConference = 2049;
        public static final int DeleteConference = 2051;
        public static final int GetConferencesForUser = 2052;
        public static final int UpdateConference = 2053;
        public static final int UpdateConferenceUser = 2054;
        public static final int TerminateConference = 2055;
        public static final int AcceptSubscription = 517;
        public static final int AllowSubscription = 528;
        public static final int BlockSubscription = 529;
        public static final int GetPresenceStatus = 514;
        public static final int GetPresenceUserStatus = 515;
        public static final int SetPresenceStatus = 513;
        public static final int QuerySubscriberList = 516;
        public static final int GetUserFreeFormNote = 525;
        public static final int GetUserLocation = 521;
        public static final int GetUserTimeZone = 523;
        public static final int QuerySubscriptionList = 527;
        public static final int RejectSubscription = 518;
        public static final int SetUserFreeFormNote = 524;
        public static final int SetUserLocation = 520;
        public static final int SetUserTimeZone = 522;
        public static final int Subscribe = 526;
        public static final int DeactivateRules = 2308;
        public static final int SetActiveRuleSet = 2306;
        public static final int GetActiveRuleSet = 2307;
        public static final int GetAllRuleSets = 2305;
        public static final int RemoveDevice = 1284;
        public static final int SetPreferredDevice = 1285;
        public static final int UpdateDevice = 1283;
        public static final int AddDevice = 1282;
        public static final int GetByIdentities = 1287;
        public static final int SetCurrentTimeZone = 1289;
        public static final int SetHomeTimeZone = 1288;
        public static final int GetUserByIdentity = 1286;
        public static final int GetDeviceList = 1281;
        public static final int GetJournalRecordList = 1793;
        public static final int DeleteJournalRecord = 1794;
        public static final int DeleteJournalRecords = 1795;
        public static final int DeleteJournalRecordsForDevice = 1796;

        public static final int IMConnect = 2561;
        public static final int IMDisconnect = 2562;
        public static final int IMCreateConversation = 2563;
        public static final int IMSendMessage = 2564;

        public static final int Logout = 1540;

        public static final int Relogin = 1539;
        public static final int Login = 1537;
        public static final int RenewLogin = 1538;
        public static final int GetGeneralInfoCollection = 1541;
        public static final int GetLatestClientURL = 1542;
        public static final int GetEvents = 1543;
        public static final int GetPermissions = 1544;

    }

    /**
     * Only raises the flag; the worker finishes its current iteration, including an in-progress
     * call or a 250 ms sleep, before it exits.
     */
    public static void StopRequestThread() {
        if (requestWorkerThread != null) {
            requestWorkerThread.stopRequested = true;
        }
    }

    /**
     * Registers each namespace and type name with its Binary class so the envelope can deserialize
     * those response types. It runs on each new envelope, because callMethod creates one per call.
     */
    private static void addSoapMappings( SoapSerializationEnvelope envelope ) {
        envelope.addMapping( "http://osmc.jalnoren.com/services/contact", "BasicContactBinary", BasicContact64.Binary.class );
        envelope.addMapping( "http://osmc.jalnoren.com/services/contact", "ContactGroupBinary", ContactGroup64.Binary.class );
        envelope.addMapping("http://osmc.jalnoren.com/services/contact", "ContactIdBinary", ContactId64.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/bcom", "ActiveCallBinary", ActiveCall.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/bcom", "ExtendedActiveCallBinary", ExtendedActiveCall.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/journal", "JournalRecordBinary", JournalRecord.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/presence", "PresenceStatusBinary", PresenceStatus64.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/presence", "PresenceAggMediaStatusBinary", PresenceAggMediaStatus64.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/presence", "PresenceSubscriberPermissionBinary", PresenceSubscriberPermission64.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/user", "UserIdentityBinary", UserIdentity.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/user", "UserBinary", User.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/user", "DeviceBinary", Device.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/user", "DeviceListBinary", DeviceList.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/workgroup", "WorkgroupBinary", Workgroup.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/workgroup", "WorkgroupAndWarningsBinary", WorkgroupAndWarnings.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/workgroup", "WorkgroupWarningBinary", WorkgroupWarning.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/virtualconference", "VirtualConferenceBinary", VirtualConference.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/virtualconference", "ConferenceUserBinary", ConferenceUser.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/rule", "RuleSetRefBinary", RuleSetRef.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/rule", "RulesUserBinary", RulesUser.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "LoginInfoBinary", LoginInfo.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "ExtendedLoginInfoBinary", ExtendedLoginInfo.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "MobileClientInfoCollectionBinary", MobileClientInfoCollection.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "VersionBinary", Version.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "PlatformInfoBinary", PlatformInfo.Binary.class);
        envelope.addMapping("http://osmc.jalnoren.com/services/osmc", "EventContainerBinary", EventContainer.Binary.class);
    };

    /**
     * Resetting the transport from another thread makes the blocked call end; the raised flag then
     * makes callMethod report a canceled error instead of a timeout or a partial response. It does
     * nothing when no transport exists yet.
     */
    public static void cancelCurrentCall() {
        HttpTransportSE transport = httpTransport;
        if (transport != null) {
            callCanceled = true;
            transport.reset();
        }
    }

    /**
     * Loops until stopRequested is set. Each pass takes one request, renews the login if needed,
     * runs the call, and posts the result, so calls never overlap.
     */
    static class RequestWorkerThread extends Thread {
        /**
         * Read once per loop pass.
         */
        boolean stopRequested = false;
        Object lock = new Object();

        @Override
        public void run() {
            boolean keepGoing = true;

            // Declared outside the loop, so it keeps its value between passes; it is set to null
            // when the queue is found empty.
            ServiceRequest currentRequest = null;
            Object response = null;

            while (keepGoing) {
                response = null;

                try {
                    synchronized (requests) {
                        int count = requests.getCount();
                        if (count > 0) {

                            //take the request with the smallest priority on top
                            int prio=65535;
                            for (int i = 0; i < count; i++) {
                                ServiceRequest curRequest = (ServiceRequest) requests.elementAtIndex(i);
                                if (curRequest.getPriority() < prio) {
                                    prio = curRequest.getPriority();
                                    currentRequest = curRequest;
                                }
                            }

                            // Removed before processing, so while the call runs findRequest no
                            // longer sees it and a new request with the same id can be queued.
                            if (currentRequest!=null)
                                requests.remove(currentRequest);
                        } else {
                            currentRequest = null;
                        }
                    }

                    if (currentRequest != null) {


                        LocalUser curLoggedInUser = LocalUser.getLoggedInUser();
                        LogToFile.write(Log.INFO, "RequestWorkerThread", "Processing Request: " + currentRequest.getMethodName());
                        if (curLoggedInUser != null) {
                            Date curTime = new Date();
                            // Epoch milliseconds divided by 60000 gives whole minutes, and the
                            // token date is compared in those units.
                            long curTimeInMin = curTime.getTime() / 60000L;

                            // Token is renewed after 50 minutes
                            if (curTimeInMin - curLoggedInUser.getTokenDate() > 50L) {
                                LogToFile.write(Log.INFO, "RequestWorkerThread", "Authentication Timeout - renew Login !");
                                // Try to renew login with token
                                boolean loginCall = false;
                                try {
                                    // The request object is built only to resolve the OSMC URL and
                                    // arguments; it bypasses the queue and is sent straight
                                    // through callMethod with the current token attached.
                                    ServiceRequest renewLoginRequest = new ServiceRequest(ServiceCallbackID.RenewLogin, ServiceID.OSMC, "renewLogin", new Parameter[] { }, null, true, null, "", 0, true );
                                    Object renewResponse = WebService.callMethod(renewLoginRequest.getUrl(), renewLoginRequest.getMethodName(), renewLoginRequest.getParameters(), renewLoginRequest.isUseTimeout(), renewLoginRequest.isRequiresAuth(), true);
                                    if (renewResponse instanceof SoapPrimitive) {
                                        renewResponse = translateSoapPrimitive((SoapPrimitive) renewResponse);
                                    }

                                    // Only a non-empty string is taken as the new token; anything
                                    // else falls through to a full login.
                                    if ((renewResponse instanceof String) == true) {
                                        if (((String)renewResponse).length() > 0) {
                                            curLoggedInUser.setToken((String)renewResponse);
                                            loginCall=true;
                                        } else {
                                            loginCall=false;
                                        }

                                    } else {
                                        loginCall = false;
                                    }


                                } catch( Exception ex) {
                                    LogToFile.write(Log.ERROR, "RequestWorkerThread", "renewLogin failed! " + ex.getMessage());
                                }

                                // Full login with the stored user id, password, platform info and
                                // cellular number; a missing platform info throws and ends up in
                                // the catch below.
                                if( !loginCall) {
                                    // Try login with User,Password and platform
                                    try {
                                        PlatformInfo platformInfo = OsmoEngine.platformInfo;
                                        if (platformInfo == null) {
                                            throw new Exception("No OSMO Platform Information");
                                        }

                                        PlatformInfo.Binary platform = (PlatformInfo.Binary) platformInfo.getBinaryObject(false,0);
                                        // requiresAuth is false because no valid token is
                                        // available to send.
                                        ServiceRequest loginRequest = new ServiceRequest( ServiceCallbackID.Login,ServiceID.OSMC, "login", new Parameter[] { new Parameter("username", curLoggedInUser.getLoginUserId()), new Parameter("password", curLoggedInUser.getPassword()), new Parameter("platform", platform), new Parameter("mobilePhoneNumber", OsmoEngine.cellularDN) }, null, true, null, "", 0,false );

                                        Object loginResponse = WebService.callMethod(loginRequest.getUrl(), loginRequest.getMethodName(),
                                                loginRequest.getParameters(), loginRequest.isUseTimeout(), loginRequest.isRequiresAuth(), true);

                                        // A binary login result is unwrapped into an
                                        // ExtendedLoginInfo, keeping its version, before the type
                                        // check below.
                                        if(loginResponse instanceof ExtendedLoginInfo.Binary) {
                                            final int version = ((ExtendedLoginInfo.Binary)loginResponse).getVersion();
                                            loginResponse = new ExtendedLoginInfo(((ExtendedLoginInfo.Binary)loginResponse).getData64(), version);
                                        }

                                        ExtendedLoginInfo loginInfo = null;
                                        if (loginResponse instanceof ExtendedLoginInfo) {
                                            loginInfo = (ExtendedLoginInfo) loginResponse;
                                            curLoggedInUser.setToken(loginInfo.getToken());
                                        } else {
                                            LogToFile.write(Log.WARN, "RequestWorkerThread", "Re-Login attempt failed !");
                                            // A failed re-login fails the current request with a
                                            // connection error and empties the queue. Because
                                            // response is now set, the call below is skipped.
                                            response = new WebServiceError("Error_ConnectionFailed");
                                            WebService.cancelPendingRequests();
                                        }

                                    }catch (Exception ex) {
                                        // If the login throws, response stays null, so the current
                                        // request is still sent with the old token.
                                        LogToFile.write(Log.ERROR, "RequestWorkerThread", "Login failed! " + ex.getMessage());
                                    }
                                }
                            }
                        }

                        // Check before request, if data network is connected
                        if( response == null && Wifi.isDataPathAvailable(GetApplicationContext.getOSMOAppContext()) ) {
                            response = WebService.callMethod(currentRequest.getUrl(), currentRequest.getMethodName(), currentRequest.getParameters(), currentRequest.isUseTimeout(), currentRequest.isRequiresAuth(), false);
                            LogToFile.write(Log.DEBUG, "RequestWorkerThread", "Request Name: " + currentRequest.getMethodName());
                            if (response instanceof SoapPrimitive) {
                                response = translateSoapPrimitive((SoapPrimitive) response);
                                LogToFile.write(Log.DEBUG, "RequestWorkerThread", " translateSoapPrimitive");
                            } else if (response instanceof WebServiceError) {
                                LogToFile.write(Log.WARN, "RequestWorkerThread", " WebServiceError");
                            }
                        }
                        else
                        {
                            // With no data path, the request fails immediately with a
                            // lost-connection error instead of being retried later.
                            if( response == null && !Wifi.isDataPathAvailable(GetApplicationContext.getOSMOAppContext()) ) {
                                LogToFile.write(Log.WARN,"RequestWorkerThread", "lost_server_connection_message");
                                response = new WebServiceError("lost_server_connection_message");
                            }
                        }
                    }
                }
                catch(Exception webEx) {
                    // Any exception during selection, login or the call becomes an error result,
                    // so the listener still hears back.
                    response = new WebServiceError(webEx.getMessage());

                    if ((webEx.getMessage() != null)==true)
                        LogToFile.write(Log.WARN,"Exception", webEx.getMessage());
                }
                finally {
                    // Every request taken from the queue gets exactly one callback attempt,
                    // whether it succeeded or failed.
                    if (currentRequest != null) {
                        try{
                            if (activity != null) {
                                activity.invokeLater(new CallbackRunner(currentRequest.getListener(), currentRequest.getRequestId(), response, currentRequest.getCallbackData()));
                            }
                        }
                        catch(Exception e2){
                            LogToFile.write(Log.WARN,"RequestWorkerThread", "Exception(2): " + e2.getMessage());
                        }
                    }
                }

                // The worker sleeps only when the queue was empty, so queued requests are
                // processed back to back.
                if (currentRequest == null) { // Only sleep when there are no pending requests
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) { // Do nothing
                    }
                }

                if (stopRequested) {
                    keepGoing = false;
                }
            }

        }
    }

    /**
     * Synchronized on the class so the worker's token renewal and its regular calls never share
     * the transport concurrently. It returns the SOAP response, or a WebServiceError for a missing
     * data path, a cancel, or a failure caught below.
     */
    private static synchronized Object callMethod(String serviceURL, String methodName, Parameter[] parameters, boolean useTimeout, boolean requiresAuth,boolean isLoginCall) {
        Object response = null;

        if (!WebService.isDataPathAvailable()) {
            LogToFile.write(Log.WARN, "callMethod","Device is not connected to a Data network !");
            response = new WebServiceError("fail_no_data_conn");
        } else {

            SoapObject request = new SoapObject(serviceURL, methodName);

            // The token is read from LocalUser.loggedInUser, so an authenticated call depends on a
            // logged-in user.
            if (requiresAuth == true) {
                request.addProperty("authStatement", LocalUser.loggedInUser.getToken());
            }

            int count = parameters.length;
            for (int i = 0; i < count; i++) {
                request.addProperty(parameters[i].getName(), parameters[i].getValue());
            }

            // A single transport is reused across calls and only pointed at the new URL; after an
            // error it is null and gets rebuilt here.
            if (httpTransport == null) {
                httpTransport = new HttpTransportSE(serviceURL);
                httpTransport.setUrl(serviceURL);
                LogToFile.write(Log.DEBUG, "WebService", "serviceURL: " + serviceURL);
                httpTransport.debug = false;
            } else {
                httpTransport.reset();
                httpTransport.setUrl(serviceURL);
            }

            // Data Path is available (on target/device !) for operation ...
            try {
                // 10 seconds with useTimeout, otherwise 0 is passed on to the transport.
                int timeout = 0;
                if (useTimeout == true) {
                    timeout = 10 * 1000;
                }

                // SOAP version 1.1
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                envelope.setOutputSoapObject(request);
                addSoapMappings ( envelope );


                // Cleared right before the call so that a cancel made during an earlier call does
                // not affect this one.
                callCanceled = false;
                LogToFile.write(Log.INFO, "callMethod", "invoke  httpTransport.call for: " + methodName);
                httpTransport.call(methodName, envelope, timeout);

                // A call that returned after a cancel is reported as canceled, and its envelope is
                // not read.
                if( callCanceled ) {
                    response = new WebServiceError("Webservice call " + methodName + " canceled");
                    LogToFile.write(Log.WARN, "callMethod","Webservice call " + methodName + " canceled");
                } else {
                    LogToFile.write(Log.INFO, "callMethod", "get Response");
                    response = envelope.getResponse();
                }
            }catch (InterruptedIOException exc) {
                try {
                    if (!callCanceled) {
                        LogToFile.write(Log.WARN, "callMethod", "InterruptedIOException while calling " + methodName);
                        String szMessage = exc.getMessage();
                        if (TextUtils.isEmpty(szMessage)) {
                            szMessage = "Timeout"; // Default message for Timeout
                        }
                        response = new WebServiceError(szMessage);
                    } else {
                        LogToFile.write(Log.WARN, "callMethod", "InterruptedIOException while calling " + methodName + " - Method call canceled");
                        response = new WebServiceError("Webservice call " + methodName + " canceled");
                    }
                } catch (Exception e) {
                    LogToFile.write(Log.ERROR, "callMethod", "Unknown Exception");
                    response = new WebServiceError(e.getMessage());
                }
            }catch (SoapFault e) {
                // The server's fault string becomes the error message, and the fault code is only
                // logged.
                try {
                    LogToFile.write(Log.WARN, "SoapFault", "SoapFault while calling '" + methodName + "': " + e.faultstring + " (FaultCode: " + e.faultcode + ")");
                    response = new WebServiceError(e.faultstring);
                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                        LogToFile.write(Log.ERROR, "WebService", e2.getMessage());
                    } catch (Exception e3) {
                        LogToFile.write(Log.ERROR, "callMethod", "Unknown Exception");
                        response = new WebServiceError(e3.getMessage());
                    }
                }
            }catch (SSLException exc) {
                // On the first SSL failure while retrySSL is set, a refresh broadcast goes to the
                // widget and the message is prefixed with "[HIDE_EXCEPTION] "; later failures
                // return the plain message.
                try {
                    String szExceptionMsg = exc.getMessage();
                    String szExceptionMsgLog = "SSL Exception while calling '" + methodName + "': " + szExceptionMsg;

                    if( retrySSL) {
                        szExceptionMsgLog = " (retrySSL) " + szExceptionMsgLog;
                        szExceptionMsg = exc.getMessage();

                        Log.i("[WebService]", "SSL Retry case, emulate a refresh press!");

                        retrySSL = false;
                        Intent intentRefresh = new Intent(GetApplicationContext.getOSMOAppContext(), OsmoWidget.class);
                        intentRefresh.setAction("com.fennora.osmo.widget.ACTION_REFRESH");
                        GetApplicationContext.getOSMOAppContext().sendBroadcast(intentRefresh);
                        szExceptionMsg = "[HIDE_EXCEPTION] " + szExceptionMsg;
                    }
                    LogToFile.write(Log.WARN, "callMethod", szExceptionMsgLog);

                    response = new WebServiceError(szExceptionMsg);

                } catch (Exception e2) {
                    LogToFile.write(Log.ERROR, "callMethod", "Unknown Exception");
                    response = new WebServiceError(e2.getMessage());
                }
            } catch (IOException exc) {
                try {
                    LogToFile.write(Log.WARN, "callMethod", "IOException while calling '" + methodName + "': " + exc.getMessage());
                    String szExceptionMsg = exc.getMessage();
                    response = new WebServiceError(szExceptionMsg);
                } catch (Exception e2) {
                    LogToFile.write(Log.ERROR, "callMethod", "Unknown Exception");
                    response = new WebServiceError(e2.getMessage());
                }
            } catch( Exception e ) {
                try {
                    LogToFile.write(Log.WARN, "callMethod", "Exception while calling '" + methodName + "': " + e.getMessage());
                    String szExceptionMsg = e.getMessage();
                    // Only the text before the first colon is kept; for example, "Connection
                    // refused: connect" becomes "Connection refused". A message starting with a
                    // colon is kept whole, and a null message makes indexOf throw, so the inner
                    // catch below builds the error.
                    if ((szExceptionMsg.indexOf(":")>0))
                        szExceptionMsg = e.getMessage().substring(0, e.getMessage().indexOf(":"));

                    response = new WebServiceError(szExceptionMsg);

                } catch (Exception e2) {
                    LogToFile.write(Log.ERROR, "callMethod", "Unknown Exception");
                    response = new WebServiceError(e2.getMessage());
                }
            }

            // Any error result discards the transport, so the next call starts on a new
            // connection.
            if (response instanceof WebServiceError) {
                httpTransport.reset();
                httpTransport = null;

                LogToFile.write(Log.WARN, "callMethod", "Response is WebServiceError: " + ((WebServiceError) response).getMessage() );
            }
        }

        return response;
    }

    /**
     * Turns a primitive whose name is "string" (case-insensitive) into a Java String; any other
     * primitive is returned as it is, and null returns null.
     */
    private static Object translateSoapPrimitive(SoapPrimitive resultPrimitive) {
        if (resultPrimitive == null) {
            resultPrimitive = null;
        } else {
            String typeName = resultPrimitive.getName();

            if ("string".equalsIgnoreCase(typeName)) {
                return resultPrimitive.toString();
            }
        }

        return resultPrimitive;
    }

    /**
     * Walks the response shape to find a String: null gives null, a String is returned as is, a
     * primitive named "string" gives its text, and a Vector is unwrapped to its first element
     * recursively. An empty Vector or any other type gives null, while a non-string primitive
     * throws.
     */
    public static String extractStringResponse(Object response) throws Exception {
        if (response == null) {
            return null;
        } else if (response instanceof String) {
            return (String) response;
        } else if (response instanceof SoapPrimitive) {
            SoapPrimitive soapPrimitive = (SoapPrimitive) response;
            if("string".equalsIgnoreCase(soapPrimitive.getName()) == true) {
                return soapPrimitive.toString();
            }
            else {
                throw new Exception("WebService - Invalid return type (expected: String).");
            }
        } else if (response instanceof Vector) {
            Vector vector = (Vector) response;
            if (vector.size() > 0) {
                return extractStringResponse(vector.elementAt(0));
            }
        }
        return null;
    }

}
