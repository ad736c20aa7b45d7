/*
 * Part of the UC server stand-in (see UcServer): the SOAP 1.1 services at /axis/services. Values
 * travel as the app's own "...Binary" objects (data64 + version), encoded with its com.jalnoren
 * classes.
 */
package ucserver;

import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.SoapSerializableBinary;
import com.jalnoren.osmc.webservice.bcom.ActiveCall;
import com.jalnoren.osmc.webservice.bcom.ExtendedActiveCall;
import com.jalnoren.osmc.webservice.contact.BasicContact64;
import com.jalnoren.osmc.webservice.contact.ContactGroup64;
import com.jalnoren.osmc.webservice.contact.ContactId64;
import com.jalnoren.osmc.webservice.journal.JournalRecord;
import com.jalnoren.osmc.webservice.osmc.ExtendedLoginInfo;
import com.jalnoren.osmc.webservice.osmc.MobileClientInfoCollection;
import com.jalnoren.osmc.webservice.presence.PresenceStatus64;
import com.jalnoren.osmc.webservice.rule.RuleSetRef;
import com.jalnoren.osmc.webservice.user.Device;
import com.jalnoren.osmc.webservice.user.DeviceList;
import com.jalnoren.osmc.webservice.user.Target;
import com.jalnoren.osmc.webservice.user.UserIdentity;
import com.jalnoren.osmc.webservice.virtualconference.ConferenceUser;
import com.jalnoren.osmc.webservice.virtualconference.VirtualConference;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class Soap {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String NS = "http://osmc.jalnoren.com/services/";
    private static final String[] PERMISSIONS = { "PID_Presence", "PID_Rules", "PID_AdHocConference",
            "PID_MeetMeConference", "PID_InstantMessaging" };

    /** The app's type names of the values the server sends, as WebService maps them. */
    private static final Map<Class<?>, String[]> TYPES = new HashMap<>();
    static {
        type(BasicContact64.class, "contact", "BasicContactBinary");
        type(ContactGroup64.class, "contact", "ContactGroupBinary");
        type(ContactId64.class, "contact", "ContactIdBinary");
        type(ActiveCall.class, "bcom", "ActiveCallBinary");
        type(ExtendedActiveCall.class, "bcom", "ExtendedActiveCallBinary");
        type(JournalRecord.class, "journal", "JournalRecordBinary");
        type(PresenceStatus64.class, "presence", "PresenceStatusBinary");
        type(Device.class, "user", "DeviceBinary");
        type(DeviceList.class, "user", "DeviceListBinary");
        type(VirtualConference.class, "virtualconference", "VirtualConferenceBinary");
        type(ExtendedLoginInfo.class, "osmc", "ExtendedLoginInfoBinary");
        type(MobileClientInfoCollection.class, "osmc", "MobileClientInfoCollectionBinary");
    }

    private static void type(Class<?> cls, String service, String name) {
        TYPES.put(cls, new String[] { NS + service, name });
    }

    /** A refusal that goes back as a SOAP fault. */
    static class Fault extends RuntimeException {
        Fault(String message) {
            super(message);
        }
    }

    private final Directory directory;

    Soap(Directory directory) {
        this.directory = directory;
    }

    UcServer.Response handle(UcServer.Request request) {
        String service = request.path.substring("/axis/services/".length());
        Element method;
        List<Element> params = new ArrayList<>();
        String token = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(request.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element body = children(envelope).stream().filter(e -> "Body".equals(e.getLocalName())).findFirst().get();
            method = children(body).get(0);
            for (Element param : children(method)) {
                if ("authStatement".equals(param.getLocalName())) {
                    token = param.getTextContent();
                } else {
                    params.add(param);
                }
            }
        } catch (Exception e) {
            return fault("soapenv:Client", "Malformed request: " + e);
        }
        String name = method.getLocalName();
        try {
            Object result = call(service, name, token, params);
            return new UcServer.Response(200, "text/xml;charset=utf-8", envelope(name, method.getNamespaceURI(), result));
        } catch (Fault f) {
            return fault("soapenv:Server", f.getMessage());
        }
    }

    private Object call(String service, String method, String token, List<Element> p) {
        if ("login".equals(method)) {
            return login(text(p.get(0)), text(p.get(1)));
        }
        String userId = token == null ? null : directory.tokens.get(token);
        if (userId == null) {
            throw new Fault("[EC3] Invalid or expired session token");
        }
        Directory.Account me = directory.account(userId);
        switch (service + "." + method) {
            case "OSMCService.renewLogin": {
                String renewed = UUID.randomUUID().toString();
                directory.tokens.remove(token);
                directory.tokens.put(renewed, userId);
                return renewed;
            }
            case "OSMCService.logout":
                directory.tokens.remove(token);
                return Boolean.TRUE;
            case "OSMCService.getGeneralInfoCollection":
                return generalInfo(me, token);
            case "OSMCService.getPermissions":
                return new Vector<Object>(List.of(PERMISSIONS));
            case "ContactService.getContactList":
                return me.contacts;
            case "ContactService.getGroupList":
                return me.groups;
            case "ContactService.addContact":
                return addContact(me, (BasicContact64) decode(p.get(0), new BasicContact64.Binary()));
            case "ContactService.addContactByUserId": {
                Directory.User other = directory.user(text(p.get(0)));
                if (other == null) {
                    throw new Fault("ContactCouldNotBeAdded: no user " + text(p.get(0)));
                }
                return addContact(me, contactOf(other));
            }
            case "ContactService.modifyContact": {
                BasicContact64 contact = (BasicContact64) decode(p.get(0), new BasicContact64.Binary());
                me.contacts.set(indexOf(me.contacts, contact.getIdString()), contact);
                return Boolean.TRUE;
            }
            case "ContactService.removeContact": {
                String id = idOf(p.get(0));
                me.contacts.remove(indexOf(me.contacts, id));
                for (SoapSerializable group : me.groups) {
                    ((ContactGroup64) group).getContactIDs().removeIf(c -> id.equals(((ContactId64) c).getId()));
                }
                return Boolean.TRUE;
            }
            case "ContactService.addGroup": {
                ContactGroup64 group = (ContactGroup64) decode(p.get(0), new ContactGroup64.Binary());
                ContactId64 id = contactId(directory.nextId("g"));
                group.setId(id);
                if (group.getContactIDs() == null) {
                    group.setPropertyByName("contactIds", new Vector<Object>());
                }
                me.groups.add(group);
                return id;
            }
            case "ContactService.modifyGroup": {
                ContactGroup64 group = (ContactGroup64) decode(p.get(0), new ContactGroup64.Binary());
                ContactGroup64 stored = (ContactGroup64) me.groups.get(indexOf(me.groups, group.getIdString()));
                stored.setPropertyByName("name", group.getName());
                stored.setPropertyByName("description", group.getDescription());
                return Boolean.TRUE;
            }
            case "ContactService.removeGroup":
                me.groups.remove(indexOf(me.groups, idOf(p.get(0))));
                return Boolean.TRUE;
            case "ContactService.addContactToGroup": {
                String contact = idOf(p.get(0));
                indexOf(me.contacts, contact);
                ContactGroup64 group = (ContactGroup64) me.groups.get(indexOf(me.groups, idOf(p.get(1))));
                if (!group.containsContact(contact)) {
                    group.getContactIDs().add(contactId(contact));
                }
                return group;
            }
            case "ContactService.removeContactFromGroup": {
                String contact = idOf(p.get(0));
                ContactGroup64 group = (ContactGroup64) me.groups.get(indexOf(me.groups, idOf(p.get(1))));
                group.getContactIDs().removeIf(c -> contact.equals(((ContactId64) c).getId()));
                return group;
            }
            case "ContactService.findContactByName": {
                String pattern = text(p.get(0)).toLowerCase();
                Vector<Object> found = new Vector<>();
                for (Directory.User user : directory.users) {
                    String all = (user.firstName + " " + user.lastName + " " + user.userId + " " + user.number).toLowerCase();
                    if (!user.userId.equals(userId) && all.contains(pattern)) {
                        found.add(contactOf(user));
                    }
                }
                return found;
            }
            case "UserService.getDeviceList":
                return deviceList(me);
            case "UserService.addDevice": {
                Device device = (Device) decode(p.get(0), new Device.Binary());
                if (device.getAddress() == null || device.getAddress().trim().isEmpty()) {
                    throw new Fault("DeviceCouldNotBeAdded: the device has no number");
                }
                device.setId(directory.nextId("d"));
                me.devices.add(device);
                return device;
            }
            case "UserService.updateDevice": {
                Device device = (Device) decode(p.get(0), new Device.Binary());
                int at = indexOf(me.devices, device.getId());
                // which device is preferred is the server's: setPreferredDevice sets it
                device.setPreferred(Boolean.TRUE.equals(me.devices.get(at).getPropertyByName("preferred")));
                me.devices.set(at, device);
                return Boolean.TRUE;
            }
            case "UserService.deleteDevice": {
                Device device = (Device) decode(p.get(0), new Device.Binary());
                me.devices.remove(indexOf(me.devices, device.getId()));
                return Boolean.TRUE;
            }
            case "UserService.setPreferredDevice": {
                Device chosen = (Device) decode(p.get(1), new Device.Binary());
                indexOf(me.devices, chosen.getId());
                for (SoapSerializable device : me.devices) {
                    ((Device) device).setPreferred(chosen.getId().equals(((Device) device).getId()));
                }
                return Boolean.TRUE;
            }
            case "UserService.setPreferredNamedDeviceList":
                return Boolean.TRUE;
            case "JournalService.getJournalRecordList": {
                Vector<Object> records = new Vector<>();
                for (int i = me.journal.size() - 1; i >= 0; i--) {
                    records.add(me.journal.get(i));
                }
                return records;
            }
            case "JournalService.deleteJournalRecord": {
                String id = text(p.get(1));
                if (!me.journal.removeIf(r -> id.equals(r.getRecordId()))) {
                    throw new Fault("No journal record " + id);
                }
                return Boolean.TRUE;
            }
            case "JournalService.deleteJournalRecordsForDevice":
                me.journal.clear();
                return Boolean.TRUE;
            case "PresenceService.setPresenceUserStatus":
                me.presenceStatus = Integer.parseInt(text(p.get(1)));
                return Boolean.TRUE;
            case "PresenceService.setUserLocation":
                me.location = text(p.get(1));
                return Boolean.TRUE;
            case "PresenceService.setUserFreeFormNote":
                me.note = text(p.get(1));
                return Boolean.TRUE;
            case "PresenceService.setUserTimeZone":
                me.timeZone = text(p.get(1));
                return Boolean.TRUE;
            case "PresenceService.getPresenceStatusEntry":
                return presence(directory.account(text(p.get(0))));
            case "PresenceService.getPresenceStatus": {
                Vector<Object> states = new Vector<>();
                for (Element item : children(p.get(0))) {
                    Directory.Account other = directory.account(text(item));
                    if (other != null) {
                        states.add(presence(other));
                    }
                }
                return states;
            }
            case "PresenceService.querySubscriberList":
                return new Vector<Object>();
            case "PresenceService.subscribe":
            case "PresenceService.acceptSubscription":
            case "PresenceService.rejectSubscription":
            case "PresenceService.blockSubscription":
                return Boolean.TRUE;
            case "VirtualConferenceService.getConferencesForUser":
                return me.conferences;
            case "VirtualConferenceService.startConference": {
                VirtualConference conference = (VirtualConference) me.conferences.get(indexOf(me.conferences, text(p.get(1))));
                if (conference.getAttribute() != null && conference.getAttribute().getStartTimeInUTC() != null) {
                    throw new Fault("The conference cannot be started because it is scheduled");
                }
                return Boolean.TRUE;
            }
            case "VirtualConferenceService.startContactConference": {
                VirtualConference conference = (VirtualConference) decode(p.get(1), new VirtualConference.Binary());
                conference.setPropertyByName("id", directory.nextId("vc"));
                me.conferences.add(conference);
                return conference;
            }
            case "VirtualConferenceService.terminateConference":
                indexOf(me.conferences, text(p.get(1)));
                return Boolean.TRUE;
            case "VirtualConferenceService.updateConferenceUser":
                decode(p.get(3), new ConferenceUser.Binary());
                return Boolean.TRUE;
            case "BComService.callNumber": {
                // The server rings the source device and connects it to the destination; the
                // call ends in the user's journal.
                directory.journal(me, false, text(p.get(2)), System.currentTimeMillis(), 0);
                return Boolean.TRUE;
            }
            case "BComService.getActiveCalls":
            case "BComService.getExtendedActiveCalls":
                return new Vector<Object>();
            case "BComService.handover":
            case "RichClientRuleService.setActiveRuleSet":
                me.activeRuleSet = ((RuleSetRef) decode(p.get(1), new RuleSetRef.Binary())).getId();
                return Boolean.TRUE;
            case "RichClientRuleService.deactivateRules":
                me.activeRuleSet = null;
                return Boolean.TRUE;
            default:
                throw new Fault("No operation " + service + "." + method);
        }
    }

    private ExtendedLoginInfo login(String userId, String password) {
        ExtendedLoginInfo info = Directory.create(ExtendedLoginInfo.class);
        Directory.User user = directory.user(userId);
        if (user == null || !user.password.equals(password)) {
            info.setPropertyByName("token", "");
            info.setPropertyByName("message", "[EC1] Invalid user id or password");
            return info;
        }
        String token = UUID.randomUUID().toString();
        directory.tokens.put(token, user.userId);
        info.setPropertyByName("token", token);
        info.setPropertyByName("clientFlavor", 1);
        info.setPropertyByName("facadeVersion", "R2.0.0");
        info.setPropertyByName("message", "");
        info.setPropertyByName("clientMustUpdate", Boolean.FALSE);
        info.setPropertyByName("deploymentMode", 0);
        info.setPropertyByName("symphoniaUserId", user.userId);
        info.setPropertyByName("permissions", new Vector<Object>(List.of(PERMISSIONS)));
        info.setPropertyByName("zOSVR", user.sipConfig == null ? "" : user.sipConfig);
        Directory.Account account = directory.account(user.userId);
        if (account.devices.isEmpty()) {
            Device desk = new Device(Device.DeviceType.OfficePhone);
            desk.setId(directory.nextId("d"));
            desk.setName("Desk phone");
            desk.setAddress(user.number);
            desk.setPropertyByName("ons", Boolean.TRUE);
            account.devices.add(desk);
            Device mobile = new Device(Device.DeviceType.NorriLio);
            mobile.setSubType(Device.DeviceSubType.NorriLioCellular);
            mobile.setId(directory.nextId("d"));
            mobile.setName("Mobile");
            mobile.setAddress(user.mobile);
            account.devices.add(mobile);
        }
        return info;
    }

    private MobileClientInfoCollection generalInfo(Directory.Account me, String token) {
        MobileClientInfoCollection info = Directory.create(MobileClientInfoCollection.class);
        info.setPropertyByName("newToken", token);
        info.setPropertyByName("presenceStatus", me.presenceStatus);
        Vector<Object> rules = new Vector<>();
        for (String name : me.user.ruleSets == null ? List.<String>of() : me.user.ruleSets) {
            RuleSetRef rule = Directory.create(RuleSetRef.class);
            rule.setId(name);
            rule.setDisplayName(name);
            rule.setActive(name.equals(me.activeRuleSet));
            rules.add(rule);
        }
        info.setPropertyByName("rules", rules);
        info.setPropertyByName("note", me.note);
        info.setPropertyByName("location", me.location);
        info.setPropertyByName("currentTimeZone", me.timeZone);
        info.setPropertyByName("homeTimeZone", me.timeZone);
        info.setPropertyByName("defaultLocale", "en_US");
        info.setPropertyByName("currentTimeZoneUseDST", Boolean.FALSE);
        return info;
    }

    private PresenceStatus64 presence(Directory.Account account) {
        if (account == null) {
            throw new Fault("No such user");
        }
        PresenceStatus64 status = Directory.create(PresenceStatus64.class);
        status.setPropertyByName("userId", account.user.userId);
        status.setPropertyByName("userStatus", account.presenceStatus);
        status.setPropertyByName("freeFormNote", account.note);
        status.setPropertyByName("timeZone", account.timeZone);
        status.setPropertyByName("location", account.location);
        return status;
    }

    private DeviceList deviceList(Directory.Account me) {
        DeviceList list = new DeviceList();
        list.setPropertyByName("devList", me.devices);
        UserIdentity identity = Directory.create(UserIdentity.class);
        identity.setPropertyByName("id", me.user.userId);
        identity.setPropertyByName("fullyQualifiedUserId", me.user.userId);
        list.setPropertyByName("userId", identity);
        for (SoapSerializable device : me.devices) {
            if (Boolean.TRUE.equals(device.getPropertyByName("preferred"))) {
                Target target = Directory.create(Target.class);
                target.setPropertyByName("id", ((Device) device).getId());
                list.setPropertyByName("preferredTarget", target);
            }
        }
        return list;
    }

    private BasicContact64 addContact(Directory.Account me, BasicContact64 contact) {
        contact.setPropertyByName("id", contactId(directory.nextId("c")));
        me.contacts.add(contact);
        return contact;
    }

    private static BasicContact64 contactOf(Directory.User user) {
        BasicContact64 contact = new BasicContact64();
        contact.setGivenName(user.firstName);
        contact.setLastName(user.lastName);
        contact.setOfficePhoneAddress(user.number);
        contact.setInstantMessagingUserId(user.imAddress);
        contact.setSymphoniaUserId(user.userId);
        return contact;
    }

    private static ContactId64 contactId(String id) {
        ContactId64 contactId = Directory.create(ContactId64.class);
        contactId.setPropertyByName("contactId", id);
        return contactId;
    }

    /** The index of the entry with this id (contact, group, device or conference). */
    private static int indexOf(Vector<SoapSerializable> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            SoapSerializable entry = list.get(i);
            String entryId = entry instanceof BasicContact64 ? ((BasicContact64) entry).getIdString()
                    : entry instanceof ContactGroup64 ? ((ContactGroup64) entry).getIdString()
                    : entry instanceof Device ? ((Device) entry).getId()
                    : entry.getStringPropertyByName("id");
            if (entryId != null && entryId.equals(id)) {
                return i;
            }
        }
        throw new Fault("No entry with id " + id);
    }

    /** An id sent as a string or as a ContactIdBinary. */
    private static String idOf(Element param) {
        return children(param).isEmpty() ? text(param) : ((ContactId64) decode(param, new ContactId64.Binary())).getId();
    }

    private static SoapSerializable decode(Element param, SoapSerializableBinary binary) {
        String data = null;
        int version = 0;
        for (Element field : children(param)) {
            if ("data64".equals(field.getLocalName())) {
                data = field.getTextContent();
            } else if ("version".equals(field.getLocalName())) {
                version = Integer.parseInt(field.getTextContent().trim());
            }
        }
        binary.setData64(data, version);
        return binary.createObject();
    }

    private static String text(Element e) {
        return e.getTextContent();
    }

    static List<Element> children(Node parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String envelope(String method, String namespace, Object result) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body>");
        xml.append("<ns1:").append(method).append("Response xmlns:ns1=\"").append(escape(namespace)).append("\">");
        value(xml, method + "Return", result);
        xml.append("</ns1:").append(method).append("Response></soapenv:Body></soapenv:Envelope>");
        return xml.toString();
    }

    private static void value(StringBuilder xml, String name, Object v) {
        if (v == null) {
            xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
        } else if (v instanceof List) {
            xml.append('<').append(name).append(" xsi:type=\"soapenc:Array\">");
            for (Object item : (List<?>) v) {
                value(xml, "item", item);
            }
            xml.append("</").append(name).append('>');
        } else if (v instanceof SoapSerializable) {
            String[] type = TYPES.get(v.getClass());
            SoapSerializableBinary binary = (SoapSerializableBinary) ((SoapSerializable) v).getBinaryObject(false, 1);
            xml.append('<').append(name).append(" xsi:type=\"t:").append(type[1]).append("\" xmlns:t=\"").append(type[0]).append("\">");
            value(xml, "data64", binary.getData64());
            value(xml, "version", binary.getVersion());
            xml.append("</").append(name).append('>');
        } else {
            String type = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : v instanceof Long ? "long" : "string";
            xml.append('<').append(name).append(" xsi:type=\"xsd:").append(type).append("\">").append(escape(v.toString()))
                    .append("</").append(name).append('>');
        }
    }

    private static UcServer.Response fault(String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body>"
                + "<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
        return new UcServer.Response(500, "text/xml;charset=utf-8", xml);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
