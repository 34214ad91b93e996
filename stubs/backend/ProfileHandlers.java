/*
 * Stand-in for the app's backend service (the real one can't be had): the caller's profile (read and
 * partial update with avatar and identity proof uploads), user search, the address book ("roledex")
 * upload and feedback.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProfileHandlers {

    private ProfileHandlers() {
    }

    /** Verification "in progress or done": pending, processing or success. */
    static boolean authenticating(int status) {
        return status == 1 || status == 2 || status == 100;
    }

    static String storeUpload(Store s, Request.Upload u) {
        return s.saveFile(u.filename, u.contentType, u.data);
    }

    /** A phone number reduced to its digits, without the +86/0086 country prefix. */
    static String digits(String phone) {
        String d = phone.replaceAll("\\D", "");
        if (d.startsWith("0086")) {
            d = d.substring(4);
        } else if (d.startsWith("86") && d.length() == 13) {
            d = d.substring(2);
        }
        return d;
    }

    private static boolean isPhoneKey(String key) {
        String k = key.toLowerCase();
        return k.contains("phone") || k.contains("mobile") || k.contains("tel") || k.contains("cell")
                || k.contains("number");
    }

    private static void collectPhones(JsonElement e, List<String> into) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectPhones(x, into);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                collectPhones(f.getValue(), into);
            }
        } else {
            String d = digits(e.getAsString());
            if (d.length() >= 5 && d.length() <= 20 && !into.contains(d)) {
                into.add(d);
            }
        }
    }

    /**
     * Reads one uploaded contact: the name from a name-like field, the numbers from phone-like
     * fields (or from any field holding a number-like text when no field name says "phone").
     */
    static Store.Contact contact(JsonObject o) {
        Store.Contact c = new Store.Contact();
        for (String key : new String[] {"name", "fullname", "displayname", "displayName", "realname"}) {
            if (o.has(key) && o.get(key).isJsonPrimitive()) {
                c.name = o.get(key).getAsString();
                break;
            }
        }
        if (c.name == null && (o.has("firstname") || o.has("lastname"))) {
            c.name = (o.has("lastname") ? o.get("lastname").getAsString() : "")
                    + (o.has("firstname") ? o.get("firstname").getAsString() : "");
        }
        boolean phoneKeys = false;
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (isPhoneKey(f.getKey())) {
                phoneKeys = true;
                collectPhones(f.getValue(), c.phones);
            }
        }
        if (!phoneKeys) {
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                JsonElement v = f.getValue();
                if (v.isJsonPrimitive() && v.getAsString().matches("[+\\d][\\d\\s-]{4,}")) {
                    collectPhones(v, c.phones);
                }
            }
        }
        return c;
    }

    static void register(StubServer server) {
        final Store s = server.store();

        server.route("GET", "/v1/user/profile", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                return Views.profile(s, s.user(r.uid), r.baseUrl, true);
            }
        });

        // Partial update: only the fields present change.
        server.route("POST", "/v1/user/profile", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.User me = s.user(r.uid);
                String realname = r.text("realname");
                Integer gender = null;
                if (r.has("gender")) {
                    gender = r.intValue("gender", "性别参数错误");
                    if (gender < 0 || gender > 2) {
                        throw new ApiError("性别参数错误");
                    }
                }
                if (realname != null && realname.length() == 0) {
                    throw new ApiError("姓名不能为空");
                }
                String email = r.text("email");
                if (email != null && email.length() > 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new ApiError("邮箱格式不正确");
                }

                if (realname != null && !realname.equals(me.realname)) {
                    // A new name restarts the identity verification.
                    if (authenticating(me.status)) {
                        me.status = 0;
                    }
                    me.realname = realname;
                }
                if (gender != null) {
                    me.gender = gender;
                }
                if (r.has("industry")) {
                    me.industry = r.text("industry");
                }
                if (email != null) {
                    me.email = email;
                }
                if (r.has("idno")) {
                    me.idno = r.text("idno");
                }
                Request.Upload avatar = r.file("fileavatar");
                if (avatar != null) {
                    me.avatar = storeUpload(s, avatar);
                }
                Request.Upload cert = r.file("filecert");
                if (cert != null) {
                    me.cert = storeUpload(s, cert);
                    me.status = 2;
                }
                me.mtime = s.now();
                return Views.profile(s, me, r.baseUrl, true);
            }
        });

        // Users whose phone or name contains the word, the caller left out.
        server.route("GET", "/v1/search/user", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                String word = r.text("word");
                JsonArray list = new JsonArray();
                if (word != null && word.length() > 0) {
                    String w = word.toLowerCase();
                    for (Store.User u : s.users()) {
                        if (u.id == r.uid) {
                            continue;
                        }
                        if ((u.cellphone != null && u.cellphone.contains(word))
                                || (u.realname != null && u.realname.toLowerCase().contains(w))) {
                            list.add(Views.profile(s, u, r.baseUrl, false));
                        }
                    }
                }
                return Views.list(list);
            }
        });

        // The body is the whole address book as a JSON array; it replaces the previous upload.
        server.route("POST", "/v1/user/roledex", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                JsonElement body = r.json();
                if (!body.isJsonArray()) {
                    throw new ApiError("通讯录格式错误");
                }
                List<Store.Contact> contacts = new ArrayList<Store.Contact>();
                for (JsonElement e : body.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        Store.Contact c = contact(e.getAsJsonObject());
                        if (!c.phones.isEmpty()) {
                            contacts.add(c);
                        }
                    }
                }
                s.roledex.put(r.uid, contacts);
                JsonObject o = new JsonObject();
                o.addProperty("count", contacts.size());
                return o;
            }
        });

        // Anonymous feedback is kept too; a signed-in caller's uid is stored with it.
        server.route("POST", "/v1/feedback", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Feedback f = new Store.Feedback();
                f.content = r.required("content", "反馈内容不能为空");
                f.id = s.nextId("feedback");
                f.uid = r.uid;
                f.ctime = s.now();
                s.feedback.add(f);
                return null;
            }
        });
    }
}
