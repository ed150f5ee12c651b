package com.example.ski2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * Part of the ski2 server stand-in: the friends service (ski-server.example:8888/ski2/). It keeps
 * accounts, sessions, friendships, pending friend requests, messages, positions and uploaded
 * photos in memory, seeded from community.xml, and answers the calls of utils/WebAccess.
 */
final class Community {

    /** Friends nearer than this to the asking user are "inside" (GetIUserActiveFriends). */
    static final double RADIUS_KM = 10;

    static final class User {
        String id, phone, password, firstname, lastname, token;
        Double lat, lon;
        final TreeSet<String> friends = new TreeSet<String>();
    }

    static final class Pending {
        String id, phone, created;
        User from;
    }

    static final class Message {
        String id, text, created;
        User from, to;
        boolean unread = true;
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Pending> pending = new ArrayList<Pending>();
    private final List<Message> messages = new ArrayList<Message>();
    private final List<byte[]> photos = new ArrayList<byte[]>();
    private int lastId;

    Community(File seed) {
        Element root = Xml.load(seed);
        for (Element e : Xml.children(root, "user")) {
            User u = new User();
            u.id = e.getAttribute("id");
            u.phone = phone(e.getAttribute("phone"));
            u.password = e.getAttribute("password");
            u.firstname = e.getAttribute("firstname");
            u.lastname = e.getAttribute("lastname");
            if (!e.getAttribute("lat").isEmpty()) {
                u.lat = Double.valueOf(e.getAttribute("lat"));
                u.lon = Double.valueOf(e.getAttribute("long"));
            }
            users.put(u.id, u);
            lastId = Math.max(lastId, Integer.parseInt(u.id));
        }
        for (Element e : Xml.children(root, "friends")) {
            befriend(users.get(e.getAttribute("a")), users.get(e.getAttribute("b")));
        }
        for (Element e : Xml.children(root, "pending")) {
            request(users.get(e.getAttribute("from")), phone(e.getAttribute("phone")), e.getAttribute("created"));
        }
        for (Element e : Xml.children(root, "message")) {
            Message m = send(users.get(e.getAttribute("from")), users.get(e.getAttribute("to")), e.getTextContent().trim(),
                    e.getAttribute("created"));
            m.unread = !e.getAttribute("unread").equals("false");
        }
    }

    /** A phone number as digits, "+" written "00": the app sends "0033-612345678", contacts hold "+33 6 12…". */
    static String phone(String raw) {
        return raw.trim().replaceFirst("^\\+", "00").replaceAll("[^0-9]", "");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static void befriend(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    private Pending request(User from, String phone, String created) {
        Pending p = new Pending();
        p.id = nextId();
        p.from = from;
        p.phone = phone;
        p.created = created;
        pending.add(p);
        return p;
    }

    private Message send(User from, User to, String text, String created) {
        Message m = new Message();
        m.id = nextId();
        m.from = from;
        m.to = to;
        m.text = text;
        m.created = created;
        messages.add(m);
        return m;
    }

    synchronized Reply answer(String call, Map<String, String> q, String body) {
        if (call.equals("Login")) {
            return login(q);
        } else if (call.equals("JoinCommunity")) {
            return join(q);
        } else if (call.equals("UploadPhoto")) {
            try {
                photos.add(Base64.getMimeDecoder().decode(body.trim()));
                return Reply.text("SUCCESS");
            } catch (IllegalArgumentException e) {
                return Reply.text(400, "Not a Base64 picture");
            }
        }
        User me = users.get(q.get("id"));
        if (me == null || me.token == null || !me.token.equals(q.get("token"))) {
            return Reply.text("Authentication failed: user " + q.get("id") + " does not exist in a session");
        }
        switch (call) {
            case "Logout":
                me.token = null;
                return Reply.text("OK");
            case "UpdateIUserLocation":
                me.lat = Double.valueOf(q.get("lat"));
                me.lon = Double.valueOf(q.get("long"));
                return Reply.text("SUCCESS");
            case "GetIUserFriends":
                return friends(me, false);
            case "GetIUserActiveFriends":
                return friends(me, true);
            case "GetIUserPendingFriends":
                return pending(me);
            case "AddFriends":
                for (String phone : String.valueOf(q.get("phones")).split(",")) {
                    add(me, phone(phone));
                }
                return Reply.text("SUCCESS");
            case "DeleteAsFriend":
                User friend = users.get(q.get("friendid"));
                if (friend == null || !me.friends.remove(friend.id)) {
                    return Reply.text("FAILURE: not a friend");
                }
                friend.friends.remove(me.id);
                return Reply.text("SUCCESS");
            case "DeletePendingFriend":
                for (Iterator<Pending> it = pending.iterator(); it.hasNext();) {
                    Pending p = it.next();
                    if (p.id.equals(q.get("pendingFriendId")) && (p.from == me || p.phone.equals(me.phone))) {
                        it.remove();
                        return Reply.text("SUCCESS");
                    }
                }
                return Reply.text("FAILURE: no such request");
            case "SendPushMessages":
                int sent = 0;
                for (String id : String.valueOf(q.get("ids")).split(",")) {
                    if (me.friends.contains(id)) {
                        send(me, users.get(id), body, now("dd/MM/yyyy HH:mm"));
                        sent++;
                    }
                }
                return Reply.text(sent > 0 && !body.isEmpty() ? "SUCCESS" : "FAILURE: nothing sent");
            case "GetReceivedIMessages":
                return messages(me);
            case "SetIMessageToRead":
            case "DeleteIMessage":
                for (Message m : messages) {
                    if (m.id.equals(q.get("iMessageId")) && m.to == me) {
                        if (call.equals("DeleteIMessage")) {
                            messages.remove(m);
                        } else {
                            m.unread = false;
                        }
                        return Reply.text("SUCCESS");
                    }
                }
                return Reply.text("FAILURE: no such message");
            default:
                return null;
        }
    }

    private Reply login(Map<String, String> q) {
        User u = byPhone(phone(String.valueOf(q.get("phone"))));
        if (u == null || !u.password.equals(q.get("psw"))) {
            return Reply.text("Authentication failed: wrong phone number or password");
        }
        u.token = q.get("token");
        StringBuilder sb = Xml.doc().append("<iuser>");
        Xml.el(sb, "id", u.id);
        Xml.el(sb, "firstname", u.firstname);
        Xml.el(sb, "lastname", u.lastname);
        return Reply.xml(sb.append("</iuser>"));
    }

    private Reply join(Map<String, String> q) {
        String phone = phone(String.valueOf(q.get("phone")));
        String password = String.valueOf(q.get("psw"));
        if (phone.isEmpty() || password.isEmpty() || byPhone(phone) != null) {
            return Reply.text("Sign-up refused: phone number already registered or no password");
        }
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.password = password;
        u.firstname = String.valueOf(q.get("firstname"));
        u.lastname = String.valueOf(q.get("lastname"));
        users.put(u.id, u);
        StringBuilder sb = Xml.doc().append("<iuser>");
        Xml.el(sb, "id", u.id);
        return Reply.xml(sb.append("</iuser>"));
    }

    /** A friend request to phone; it makes friends at once when that account asked me already. */
    private void add(User me, String phone) {
        User other = byPhone(phone);
        if (phone.isEmpty() || phone.equals(me.phone) || other != null && me.friends.contains(other.id)) {
            return;
        }
        for (Iterator<Pending> it = pending.iterator(); it.hasNext();) {
            Pending p = it.next();
            if (p.from == me && p.phone.equals(phone)) {
                return;
            }
            if (other != null && p.from == other && p.phone.equals(me.phone)) {
                it.remove();
                befriend(me, other);
                return;
            }
        }
        request(me, phone, now("dd/MM/yyyy"));
    }

    private static void person(StringBuilder sb, String element, User u) {
        sb.append('<').append(element).append('>');
        Xml.el(sb, "id", u.id);
        Xml.el(sb, "phone", u.phone);
        Xml.el(sb, "latitude", u.lat == null ? "" : u.lat);
        Xml.el(sb, "longitude", u.lon == null ? "" : u.lon);
        Xml.el(sb, "firstname", u.firstname);
        Xml.el(sb, "lastname", u.lastname);
        sb.append("</").append(element).append('>');
    }

    /**
     * My friends; with active, only those whose position is known, as friend when within
     * RADIUS_KM of mine, else friend_outside_radius.
     */
    private Reply friends(User me, boolean active) {
        StringBuilder sb = Xml.doc().append(active ? "<active_friends>" : "<friends>");
        for (String id : me.friends) {
            User f = users.get(id);
            if (!active) {
                person(sb, "friend", f);
            } else if (f.lat != null) {
                boolean near = me.lat != null && Backoffice.km(me.lat, me.lon, f.lat, f.lon) <= RADIUS_KM;
                person(sb, near ? "friend" : "friend_outside_radius", f);
            }
        }
        return Reply.xml(sb.append(active ? "</active_friends>" : "</friends>"));
    }

    /** The friend requests I made and those made to my phone number. */
    private Reply pending(User me) {
        StringBuilder sb = Xml.doc().append("<pending_friends>");
        for (Pending p : pending) {
            if (p.from != me && !p.phone.equals(me.phone)) {
                continue;
            }
            User other = p.from == me ? byPhone(p.phone) : p.from;
            sb.append("<pending_friend>");
            Xml.el(sb, "id", p.id);
            Xml.el(sb, "phone_number", other == null ? p.phone : other.phone);
            if (other != null && other.lat != null) {
                Xml.el(sb, "latitude", other.lat);
                Xml.el(sb, "longitude", other.lon);
            }
            Xml.el(sb, "firstname", other == null ? p.phone : other.firstname);
            Xml.el(sb, "lastname", other == null ? "" : other.lastname);
            Xml.el(sb, "iuser_id", p.from.id);
            Xml.el(sb, "creation_date", p.created);
            sb.append("</pending_friend>");
        }
        return Reply.xml(sb.append("</pending_friends>"));
    }

    private Reply messages(User me) {
        StringBuilder sb = Xml.doc().append("<imessages>");
        for (Message m : messages) {
            if (m.to != me) {
                continue;
            }
            sb.append("<imessage>");
            Xml.el(sb, "id", m.id);
            Xml.el(sb, "text", m.text);
            Xml.el(sb, "created", m.created);
            Xml.el(sb, "unread", m.unread);
            Xml.el(sb, "owner_first_name", m.from.firstname);
            Xml.el(sb, "owner_last_name", m.from.lastname);
            Xml.el(sb, "owner_phone", m.from.phone);
            sb.append("</imessage>");
        }
        return Reply.xml(sb.append("</imessages>"));
    }
}
