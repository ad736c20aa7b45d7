/*
 * Part of the UC server stand-in (see UcServer): the users of users.json and, per user, what the
 * app has stored on the server (contacts, groups, devices, journal, presence, calls, chats).
 */
package ucserver;

import com.google.gson.Gson;
import com.jalnoren.osmc.webservice.SoapSerializable;
import com.jalnoren.osmc.webservice.journal.JournalRecord;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Directory {

    public static class User {
        public String userId;
        public String password;
        public String firstName;
        public String lastName;
        public String number;
        public String mobile;
        public String imAddress;
        /** The SIP configuration that the login hands a user who also has a SIP phone, or null. */
        public String sipConfig;
        /** The names of the user's rule sets, or null. */
        public List<String> ruleSets;
    }

    /** What one user keeps on the server. */
    public static class Account {
        public final User user;
        public final Vector<SoapSerializable> contacts = new Vector<>();
        public final Vector<SoapSerializable> groups = new Vector<>();
        public final Vector<SoapSerializable> devices = new Vector<>();
        public final List<JournalRecord> journal = new ArrayList<>();
        public final Map<String, net.norrilio.webclient.protobuf.callcontrol.Call> calls = new ConcurrentHashMap<>();
        public final Vector<SoapSerializable> conferences = new Vector<>();
        public int presenceStatus;
        public String location = "";
        public String note = "";
        public String timeZone = "Europe/Berlin";
        /** The id of the rule set that the user made active, or null. */
        public String activeRuleSet;

        Account(User user) {
            this.user = user;
        }
    }

    public final List<User> users;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** SOAP session tokens and REST session cookies, each to its user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final Map<String, UcServer.EventSocket> sockets = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    Directory(InputStream usersJson) {
        users = Arrays.asList(new Gson().fromJson(new InputStreamReader(usersJson, StandardCharsets.UTF_8), User[].class));
    }

    public User user(String userId) {
        for (User user : users) {
            if (user.userId.equalsIgnoreCase(userId)) {
                return user;
            }
        }
        return null;
    }

    public User userByImAddress(String imAddress) {
        for (User user : users) {
            if (user.imAddress.equalsIgnoreCase(imAddress)) {
                return user;
            }
        }
        return null;
    }

    public User userByNumber(String number) {
        for (User user : users) {
            if (user.number.equals(number)) {
                return user;
            }
        }
        return null;
    }

    public Account account(String userId) {
        User user = user(userId);
        return user == null ? null : accounts.computeIfAbsent(user.userId, id -> new Account(user));
    }

    public String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    /** Sends an event to the user's socket, if it is open. */
    public void push(String userId, String eventType, String json) {
        UcServer.EventSocket socket = sockets.get(userId);
        if (socket != null) {
            socket.send(eventType, json);
        }
    }

    /** A journal record of a call of this user (duration in seconds), as the server keeps it. */
    public JournalRecord journal(Account me, boolean incoming, String number, long start, long seconds) {
        User other = userByNumber(number);
        String name = other == null ? number : other.firstName + " " + other.lastName;
        JournalRecord record = JournalRecord.createJournalRecord(incoming, number, name, start, seconds);
        record.setRecordId(nextId("j"));
        record.setPropertyByName("userId", me.user.userId);
        record.setPropertyByName("deviceA", me.user.number);
        synchronized (me.journal) {
            me.journal.add(record);
        }
        return record;
    }

    /** A data object of the app's model, also where its no-argument constructor is private. */
    public static <T extends SoapSerializable> T create(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
