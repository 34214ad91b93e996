/*
 * Stand-in for the app's backend service (the real one can't be had): the in-memory state behind
 * backend.StubServer. Nothing is persisted; a new StubServer starts empty.
 *
 * Store API (for the handlers of every area, later ones included). StubServer runs every handler
 * inside synchronized (store), so handlers may read and change the records directly.
 *
 *   long now()                                   seconds since the epoch (all ctime/mtime values)
 *   long nextId(String kind)                     fresh id per kind ("user" ids start at 10001, all
 *                                                others at 1; keep uids below 2^31)
 *   User user(long uid)                          null when unknown
 *   User userByPhone(String phone)               null when no account uses the phone
 *   Collection<User> users()
 *   User addUser(String phone, String countrycode, String password)
 *   String newToken(long uid) / long uidForToken(String token)   (0 when unknown)
 *   String issueCode(String phone) / boolean checkCode(String phone, String code) /
 *   void consumeCode(String phone)               verification codes, one live code per phone
 *   Team team(long tid)                          null when unknown or deleted
 *   Collection<Team> teams()
 *   Team addTeam(long cuid, String name)         also makes the creator a member (level 0)
 *   void removeTeam(long tid)                    drops the team and its memberships
 *   List<Member> members(long tid)               joined members, in join order (creator first)
 *   Member member(long tid, long uid)            null when uid is not a member
 *   Member addMember(long tid, long uid, int level, List<Integer> groups, long cuid)
 *   void removeMember(long tid, long uid)
 *   List<Team> teamsOf(long uid)                 teams the user belongs to, newest first
 *   Message addMessage(int event, long whatid, long whouid, long whomuid, String desc)
 *   Message message(long id)
 *   List<Message> messagesTo(long uid)           newest first
 *   UserCompany currentJob(long uid)             the entry that gives Profile.company/title, or null
 *   String saveFile(String originalName, String contentType, byte[] data)   returns the stored name
 *   StoredFile file(String name)
 *   <T> T area(Class<T> type)                    per-server state of a later area (team comment
 *                                                rounds, question bank, reports): one instance per
 *                                                class, made with its no-arg constructor on first use
 *
 * JSON views of these records (absolute file URLs need the request's base URL) are in backend.Views.
 */
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    /** A verification code stays valid this long. */
    static final long CODE_TTL_SECONDS = 10 * 60;

    public static class User {
        public long id;
        public String cellphone;
        public String countrycode;
        public String password;
        public String realname;
        public int gender;
        public String industry;
        public String email;
        public String avatar;
        public String cert;
        public String idno;
        public int status;
        public long ctime;
        public long mtime;
    }

    public static class Team {
        public long id;
        public String name;
        public long cuid;
        public List<String> groups = new ArrayList<String>();
        public int status;
        public long ctime;
        public long mtime;
    }

    public static class Member {
        public long tid;
        public long uid;
        /** Who added the member: the creator for invited members, the member itself for the creator. */
        public long cuid;
        public int status = 100;
        public int role;
        public int level;
        public List<Integer> groups = new ArrayList<Integer>();
        public long ctime;
        public long mtime;
    }

    public static class Message {
        public long id;
        public int type;
        public int event;
        public String desc;
        public int status;
        public long whatid;
        public long whouid;
        public long whomuid;
        public long ctime;
        public long mtime;
        /** For event 1: the level and groups the member gets on accepting. */
        public int inviteLevel;
        public List<Integer> inviteGroups = new ArrayList<Integer>();
    }

    /** What a campus and a company have alike. */
    public static class Organization {
        public long id;
        public String name;
        public String logo;
        public int status;
        public long ctime;
        public long mtime;
    }

    public static class Campus extends Organization {
    }

    public static class Company extends Organization {
        public String address;
    }

    /** What a study entry (UserCampus) and a work entry (UserCompany) have alike. */
    public abstract static class Experience {
        public long id;
        public long uid;
        public String cert;
        public int status;
        public long begintime;
        public long overtime;
        public long ctime;
        public long mtime;

        /** The id of the entry's campus or company. */
        public abstract long orgid();
    }

    public static class UserCampus extends Experience {
        public long campusid;
        public int degree;
        public String department;

        @Override
        public long orgid() {
            return campusid;
        }
    }

    public static class UserCompany extends Experience {
        public long companyid;
        public String title;

        @Override
        public long orgid() {
            return companyid;
        }
    }

    public static class StoredFile {
        public String name;
        public String contentType;
        public byte[] data;
    }

    /** One entry of an uploaded address book: a name and its phone numbers (digits only). */
    public static class Contact {
        public String name;
        public List<String> phones = new ArrayList<String>();
    }

    public static class Feedback {
        public long id;
        public long uid;
        public String content;
        public long ctime;
    }

    private static class Code {
        String code;
        long expires;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Long> sequences = new HashMap<String, Long>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<Long, Team> teams = new LinkedHashMap<Long, Team>();
    private final List<Member> members = new ArrayList<Member>();
    private final Map<Long, Message> messages = new LinkedHashMap<Long, Message>();
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();

    public final Map<Long, Campus> campuses = new LinkedHashMap<Long, Campus>();
    public final Map<Long, Company> companies = new LinkedHashMap<Long, Company>();
    public final Map<Long, UserCampus> userCampuses = new LinkedHashMap<Long, UserCampus>();
    public final Map<Long, UserCompany> userCompanies = new LinkedHashMap<Long, UserCompany>();
    /** uid -> the contacts of the latest address book upload. */
    public final Map<Long, List<Contact>> roledex = new HashMap<Long, List<Contact>>();
    public final List<Feedback> feedback = new ArrayList<Feedback>();

    public long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public long nextId(String kind) {
        Long last = sequences.get(kind);
        long next = (last == null) ? ("user".equals(kind) ? 10001L : 1L) : last + 1;
        sequences.put(kind, next);
        return next;
    }

    // ---- users and tokens

    public User user(long uid) {
        return users.get(uid);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.cellphone != null && u.cellphone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public Collection<User> users() {
        return users.values();
    }

    public User addUser(String phone, String countrycode, String password) {
        User u = new User();
        u.id = nextId("user");
        u.cellphone = phone;
        u.countrycode = countrycode;
        u.password = password;
        u.ctime = u.mtime = now();
        users.put(u.id, u);
        return u;
    }

    public String newToken(long uid) {
        String token = randomHex(16);
        tokens.put(token, uid);
        return token;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public long uidForToken(String token) {
        Long uid = (token == null) ? null : tokens.get(token);
        return (uid == null || !users.containsKey(uid)) ? 0 : uid;
    }

    // ---- verification codes

    /** Makes a new 6-digit code for the phone; it replaces any earlier one. */
    public String issueCode(String phone) {
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = now() + CODE_TTL_SECONDS;
        codes.put(phone, c);
        return c.code;
    }

    public boolean checkCode(String phone, String code) {
        Code c = codes.get(phone);
        return c != null && code != null && c.code.equals(code.trim()) && now() <= c.expires;
    }

    public void consumeCode(String phone) {
        codes.remove(phone);
    }

    // ---- teams and members

    public Team team(long tid) {
        return teams.get(tid);
    }

    public Collection<Team> teams() {
        return teams.values();
    }

    public Team addTeam(long cuid, String name) {
        Team t = new Team();
        t.id = nextId("team");
        t.name = name;
        t.cuid = cuid;
        t.ctime = t.mtime = now();
        teams.put(t.id, t);
        Member creator = addMember(t.id, cuid, 0, new ArrayList<Integer>(), cuid);
        creator.role = 1;
        return t;
    }

    public void removeTeam(long tid) {
        teams.remove(tid);
        for (Iterator<Member> it = members.iterator(); it.hasNext(); ) {
            if (it.next().tid == tid) {
                it.remove();
            }
        }
    }

    public List<Member> members(long tid) {
        List<Member> result = new ArrayList<Member>();
        for (Member m : members) {
            if (m.tid == tid) {
                result.add(m);
            }
        }
        return result;
    }

    public Member member(long tid, long uid) {
        for (Member m : members) {
            if (m.tid == tid && m.uid == uid) {
                return m;
            }
        }
        return null;
    }

    public Member addMember(long tid, long uid, int level, List<Integer> groups, long cuid) {
        Member m = new Member();
        m.tid = tid;
        m.uid = uid;
        m.cuid = cuid;
        m.level = level;
        m.groups = new ArrayList<Integer>(groups);
        m.ctime = m.mtime = now();
        members.add(m);
        return m;
    }

    public void removeMember(long tid, long uid) {
        for (Iterator<Member> it = members.iterator(); it.hasNext(); ) {
            Member m = it.next();
            if (m.tid == tid && m.uid == uid) {
                it.remove();
            }
        }
    }

    public List<Team> teamsOf(long uid) {
        List<Team> result = new ArrayList<Team>();
        for (Member m : members) {
            Team t = teams.get(m.tid);
            if (m.uid == uid && t != null) {
                result.add(t);
            }
        }
        Collections.sort(result, new Comparator<Team>() {
            @Override
            public int compare(Team a, Team b) {
                return newestFirst(a.ctime, a.id, b.ctime, b.id);
            }
        });
        return result;
    }

    /** Orders records newest first: the later ctime, on a tie the higher id. */
    private static int newestFirst(long ctimeA, long idA, long ctimeB, long idB) {
        return ctimeA != ctimeB ? Long.compare(ctimeB, ctimeA) : Long.compare(idB, idA);
    }

    // ---- messages

    public Message addMessage(int event, long whatid, long whouid, long whomuid, String desc) {
        Message m = new Message();
        m.id = nextId("msg");
        m.event = event;
        m.type = event < 8 ? 1 : 2;
        m.whatid = whatid;
        m.whouid = whouid;
        m.whomuid = whomuid;
        m.desc = desc;
        m.ctime = m.mtime = now();
        messages.put(m.id, m);
        return m;
    }

    public Message message(long id) {
        return messages.get(id);
    }

    public List<Message> messagesTo(long uid) {
        List<Message> result = new ArrayList<Message>();
        for (Message m : messages.values()) {
            if (m.whomuid == uid) {
                result.add(m);
            }
        }
        Collections.sort(result, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return newestFirst(a.ctime, a.id, b.ctime, b.id);
            }
        });
        return result;
    }

    // ---- work entries

    /**
     * The work entry that gives a user's current company and title: an entry running to the present
     * (overtime -1; any value <= 0 counts) with the latest begintime, else the one that ended last.
     */
    public UserCompany currentJob(long uid) {
        UserCompany best = null;
        for (UserCompany uc : userCompanies.values()) {
            if (uc.uid != uid) {
                continue;
            }
            if (best == null) {
                best = uc;
                continue;
            }
            boolean ucOpen = uc.overtime <= 0;
            boolean bestOpen = best.overtime <= 0;
            if (ucOpen != bestOpen) {
                if (ucOpen) {
                    best = uc;
                }
            } else if (ucOpen ? uc.begintime > best.begintime : uc.overtime > best.overtime) {
                best = uc;
            }
        }
        return best;
    }

    // ---- files

    public String saveFile(String originalName, String contentType, byte[] data) {
        String ext = "";
        if (originalName != null) {
            int dot = originalName.lastIndexOf('.');
            if (dot >= 0 && originalName.length() - dot <= 6) {
                ext = originalName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
            }
        }
        String name = randomHex(10) + ext;
        StoredFile f = new StoredFile();
        f.name = name;
        f.contentType = contentType;
        f.data = data;
        files.put(name, f);
        return name;
    }

    public StoredFile file(String name) {
        return files.get(name);
    }

    // ---- later areas

    @SuppressWarnings("unchecked")
    public <T> T area(Class<T> type) {
        Object o = areas.get(type);
        if (o == null) {
            try {
                o = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + type.getName(), e);
            }
            areas.put(type, o);
        }
        return (T) o;
    }
}
