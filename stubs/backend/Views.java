/*
 * Stand-in for the app's backend service (the real one can't be had): the JSON shapes of the store's
 * records, as the client's Gson models read them (network.user.model.Profile, the team/message/
 * campus/company models of com.torsavan.youping.model). File names become absolute URLs under the
 * request's base URL; null values are left out.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Views {

    private Views() {
    }

    /** The absolute URL of a stored file, or null. */
    public static String url(String baseUrl, String name) {
        return (name == null || name.length() == 0) ? null : baseUrl + "/files/" + name;
    }

    static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    public static JsonArray numbers(List<? extends Number> values) {
        JsonArray a = new JsonArray();
        for (Number v : values) {
            a.add(v);
        }
        return a;
    }

    public static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** The user's current company name and job title (from Store.currentJob), or nulls. */
    public static String[] job(Store s, long uid) {
        Store.UserCompany uc = s.currentJob(uid);
        if (uc == null) {
            return new String[] {null, null};
        }
        Store.Company c = s.companies.get(uc.companyid);
        return new String[] {c == null ? null : c.name, uc.title};
    }

    /**
     * A Profile. With self, the identity number and proof image are included; other users (search
     * results, colleagues) get the public fields only.
     */
    public static JsonObject profile(Store s, Store.User u, String baseUrl, boolean self) {
        JsonObject o = new JsonObject();
        String[] job = job(s, u.id);
        o.addProperty("id", u.id);
        put(o, "realname", u.realname);
        put(o, "avatar", u.avatar);
        put(o, "avatarurl", url(baseUrl, u.avatar));
        put(o, "cellphone", u.cellphone);
        put(o, "email", u.email);
        put(o, "company", job[0]);
        put(o, "title", job[1]);
        put(o, "industry", u.industry);
        put(o, "countrycode", u.countrycode);
        o.addProperty("gender", u.gender);
        o.addProperty("status", u.status);
        o.addProperty("ctime", u.ctime);
        o.addProperty("mtime", u.mtime);
        if (self) {
            put(o, "cert", u.cert);
            put(o, "certurl", url(baseUrl, u.cert));
            put(o, "idno", u.idno);
        }
        return o;
    }

    /** The User nested in Team and TeamMember. */
    public static JsonObject user(Store s, Store.User u, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        put(o, "realname", u.realname);
        put(o, "email", u.email);
        put(o, "cellphone", u.cellphone);
        put(o, "countrycode", u.countrycode);
        o.addProperty("gender", u.gender);
        o.addProperty("status", u.status);
        put(o, "avatar", u.avatar);
        put(o, "avatarurl", url(baseUrl, u.avatar));
        put(o, "industry", u.industry);
        o.addProperty("ctime", u.ctime);
        o.addProperty("mtime", u.mtime);
        return o;
    }

    /** The Who of a message (actor or recipient): User plus the derived company and title. */
    public static JsonObject who(Store s, Store.User u, String baseUrl) {
        JsonObject o = user(s, u, baseUrl);
        String[] job = job(s, u.id);
        put(o, "company", job[0]);
        put(o, "title", job[1]);
        return o;
    }

    public static JsonObject team(Store s, Store.Team t, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("cuid", t.cuid);
        o.add("groups", strings(t.groups));
        o.addProperty("ctime", t.ctime);
        o.addProperty("mtime", t.mtime);
        o.addProperty("nummembs", s.members(t.id).size());
        o.addProperty("status", t.status);
        Store.User creator = s.user(t.cuid);
        if (creator != null) {
            o.add("user", user(s, creator, baseUrl));
        }
        return o;
    }

    /** Adds the TeamMember fields of m to o, with the status given. */
    static void memberFields(JsonObject o, Store.Member m, int status) {
        o.addProperty("tid", m.tid);
        o.addProperty("uid", m.uid);
        o.addProperty("cuid", m.cuid);
        o.addProperty("status", status);
        o.addProperty("role", m.role);
        o.add("groups", numbers(m.groups));
        o.addProperty("level", m.level);
        o.addProperty("ctime", m.ctime);
        o.addProperty("mtime", m.mtime);
    }

    public static JsonObject member(Store s, Store.Member m, String baseUrl) {
        JsonObject o = new JsonObject();
        memberFields(o, m, m.status);
        Store.User u = s.user(m.uid);
        if (u != null) {
            o.add("user", user(s, u, baseUrl));
        }
        return o;
    }

    public static JsonObject message(Store s, Store.Message m, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("type", m.type);
        o.addProperty("event", m.event);
        put(o, "desc", m.desc);
        o.addProperty("status", m.status);
        o.addProperty("whatid", m.whatid);
        o.addProperty("whouid", m.whouid);
        o.addProperty("whomuid", m.whomuid);
        o.addProperty("ctime", m.ctime);
        o.addProperty("mtime", m.mtime);
        Store.User who = s.user(m.whouid);
        if (who != null) {
            o.add("who", who(s, who, baseUrl));
        }
        Store.User whom = s.user(m.whomuid);
        if (whom != null) {
            o.add("whom", who(s, whom, baseUrl));
        }
        return o;
    }

    /** How many distinct users have one of the entries at the campus or company. */
    static int count(Collection<? extends Store.Experience> entries, long orgid) {
        Set<Long> uids = new HashSet<Long>();
        for (Store.Experience e : entries) {
            if (e.orgid() == orgid) {
                uids.add(e.uid);
            }
        }
        return uids.size();
    }

    /** A Campus or Company (address is left out when null, as for every campus). */
    static JsonObject organization(Store.Organization c, String address, int count, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        put(o, "address", address);
        put(o, "logo", c.logo);
        put(o, "logourl", url(baseUrl, c.logo));
        o.addProperty("count", count);
        o.addProperty("status", c.status);
        o.addProperty("ctime", c.ctime);
        o.addProperty("mtime", c.mtime);
        return o;
    }

    public static JsonObject campus(Store s, Store.Campus c, String baseUrl) {
        return organization(c, null, count(s.userCampuses.values(), c.id), baseUrl);
    }

    public static JsonObject company(Store s, Store.Company c, String baseUrl) {
        return organization(c, c.address, count(s.userCompanies.values(), c.id), baseUrl);
    }

    /**
     * A UserCampus or UserCompany: id, uid, "<kind>id", the entry's own fields (own), the proof and
     * the period, and under "<kind>" the campus or company (org) when it exists.
     */
    static JsonObject experience(Store.Experience e, String kind, JsonObject own, JsonObject org, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("uid", e.uid);
        o.addProperty(kind + "id", e.orgid());
        for (Map.Entry<String, JsonElement> f : own.entrySet()) {
            o.add(f.getKey(), f.getValue());
        }
        put(o, "cert", e.cert);
        put(o, "certurl", url(baseUrl, e.cert));
        o.addProperty("status", e.status);
        o.addProperty("begintime", e.begintime);
        o.addProperty("overtime", e.overtime);
        o.addProperty("ctime", e.ctime);
        o.addProperty("mtime", e.mtime);
        if (org != null) {
            o.add(kind, org);
        }
        return o;
    }

    public static JsonObject userCampus(Store s, Store.UserCampus uc, String baseUrl) {
        JsonObject own = new JsonObject();
        own.addProperty("degree", uc.degree);
        put(own, "department", uc.department);
        Store.Campus c = s.campuses.get(uc.campusid);
        return experience(uc, "campus", own, c == null ? null : campus(s, c, baseUrl), baseUrl);
    }

    public static JsonObject userCompany(Store s, Store.UserCompany uc, String baseUrl) {
        JsonObject own = new JsonObject();
        put(own, "title", uc.title);
        Store.Company c = s.companies.get(uc.companyid);
        return experience(uc, "company", own, c == null ? null : company(s, c, baseUrl), baseUrl);
    }

    /** A reply that is a list: {"list": a}. */
    public static JsonObject list(JsonArray a) {
        JsonObject o = new JsonObject();
        o.add("list", a);
        return o;
    }
}
