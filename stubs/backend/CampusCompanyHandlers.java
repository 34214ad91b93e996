/*
 * Stand-in for the app's backend service (the real one can't be had): campuses and companies
 * (search, create), the caller's study and work entries (list, create, partial update, proof upload,
 * delete) as CampusController and CompanyController call them, and colleague recommendations.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CampusCompanyHandlers {

    private CampusCompanyHandlers() {
    }

    private static void checkPeriod(long begintime, long overtime) throws ApiError {
        if (overtime > 0 && begintime > overtime) {
            throw new ApiError("开始时间不能晚于结束时间");
        }
    }

    private static int degree(Request r) throws ApiError {
        int degree = r.intValue("degree", "请设置学历");
        if (degree < 0) {
            throw new ApiError("请设置学历");
        }
        return degree;
    }

    /** An entry's own fields as read from a request, stored into the entry only by apply(). */
    private interface Own {
        /** Whether they differ from the entry's. */
        boolean differs();

        void apply();
    }

    /**
     * The routes of campuses and study entries or of companies and work entries, alike but for what
     * a subclass gives: the word in their paths and id kinds ("campus", "company"), the store's maps,
     * the messages, the views and the entry's own fields.
     */
    private abstract static class Kind<O extends Store.Organization, E extends Store.Experience> {
        final Store s;
        final String word;
        final Map<Long, O> orgs;
        final Map<Long, E> entries;
        final String nameMsg;
        final String noEntryMsg;

        Kind(Store s, String word, Map<Long, O> orgs, Map<Long, E> entries, String nameMsg, String noEntryMsg) {
            this.s = s;
            this.word = word;
            this.orgs = orgs;
            this.entries = entries;
            this.nameMsg = nameMsg;
            this.noEntryMsg = noEntryMsg;
        }

        abstract O newOrg();

        abstract E newEntry();

        abstract JsonObject view(O org, String baseUrl);

        abstract JsonObject entryView(E entry, String baseUrl);

        /**
         * Reads and checks the entry's own fields, the campus or company first (on create all of
         * them, else those sent; the others keep the entry's values).
         */
        abstract Own readOwn(Request r, boolean create, E entry) throws ApiError;

        /** The "<word>id" param: a required id of an existing campus or company. */
        long orgidParam(Request r, String msg, String noOrgMsg) throws ApiError {
            long id = r.longValue(word + "id", msg);
            if (!orgs.containsKey(id)) {
                throw new ApiError(noOrgMsg);
            }
            return id;
        }

        /** The caller's entry named by the path's {id}. */
        E mine(Request r) throws ApiError {
            E e = entries.get(r.id(0));
            if (e == null || e.uid != r.uid) {
                throw new ApiError(noEntryMsg);
            }
            return e;
        }

        void register(StubServer server) {
            server.route("GET", "/v1/search/" + word, true, new Handler() {
                @Override
                public JsonObject handle(Request r) {
                    String w = r.text("word") == null ? "" : r.text("word").toLowerCase();
                    JsonArray a = new JsonArray();
                    for (O c : orgs.values()) {
                        if (c.name.toLowerCase().contains(w)) {
                            a.add(view(c, r.baseUrl));
                        }
                    }
                    return Views.list(a);
                }
            });

            // A campus or company of the same name is returned instead of a duplicate.
            server.route("POST", "/v1/" + word, true, new Handler() {
                @Override
                public JsonObject handle(Request r) throws ApiError {
                    String name = r.required("name", nameMsg);
                    for (O c : orgs.values()) {
                        if (c.name.equals(name)) {
                            return view(c, r.baseUrl);
                        }
                    }
                    O c = newOrg();
                    c.id = s.nextId(word);
                    c.name = name;
                    c.ctime = c.mtime = s.now();
                    orgs.put(c.id, c);
                    return view(c, r.baseUrl);
                }
            });

            server.route("GET", "/v1/user/" + word + "/listing", true, new Handler() {
                @Override
                public JsonObject handle(Request r) {
                    List<E> mine = new ArrayList<E>();
                    for (E e : entries.values()) {
                        if (e.uid == r.uid) {
                            mine.add(e);
                        }
                    }
                    Collections.sort(mine, new Comparator<E>() {
                        @Override
                        public int compare(E a, E b) {
                            return Long.compare(b.begintime, a.begintime);
                        }
                    });
                    JsonArray a = new JsonArray();
                    for (E e : mine) {
                        a.add(entryView(e, r.baseUrl));
                    }
                    return Views.list(a);
                }
            });

            Handler save = new Handler() {
                @Override
                public JsonObject handle(Request r) throws ApiError {
                    boolean create = r.ids.length == 0;
                    E e;
                    if (create) {
                        e = newEntry();
                        e.uid = r.uid;
                    } else {
                        e = mine(r);
                    }
                    Own own = readOwn(r, create, e);
                    long begintime = e.begintime;
                    if (create || r.has("begintime")) {
                        begintime = r.longValue("begintime", "请设置开始时间");
                    }
                    long overtime = e.overtime;
                    if (create || r.has("overtime")) {
                        overtime = r.longValue("overtime", "请设置结束时间");
                    }
                    checkPeriod(begintime, overtime);

                    // Changing the entry's own fields restarts its verification.
                    if (!create && own.differs() && ProfileHandlers.authenticating(e.status)) {
                        e.status = 0;
                        e.cert = null;
                    }
                    own.apply();
                    e.begintime = begintime;
                    e.overtime = overtime;
                    Request.Upload cert = r.file("filecert");
                    if (cert != null) {
                        e.cert = ProfileHandlers.storeUpload(s, cert);
                        e.status = 2;
                    }
                    e.mtime = s.now();
                    if (create) {
                        e.id = s.nextId("user" + word);
                        e.ctime = e.mtime;
                        entries.put(e.id, e);
                    }
                    return entryView(e, r.baseUrl);
                }
            };
            server.route("POST", "/v1/user/" + word, true, save);
            server.route("POST", "/v1/user/" + word + "/{id}", true, save);

            server.route("DELETE", "/v1/user/" + word + "/{id}", true, new Handler() {
                @Override
                public JsonObject handle(Request r) throws ApiError {
                    entries.remove(mine(r).id);
                    return null;
                }
            });
        }
    }

    static void register(StubServer server) {
        final Store s = server.store();

        // ---- campuses: an entry's own fields are school, major and degree

        new Kind<Store.Campus, Store.UserCampus>(s, "campus", s.campuses, s.userCampuses,
                "请输入学校名称", "学习经历不存在") {
            @Override
            Store.Campus newOrg() {
                return new Store.Campus();
            }

            @Override
            Store.UserCampus newEntry() {
                return new Store.UserCampus();
            }

            @Override
            JsonObject view(Store.Campus c, String baseUrl) {
                return Views.campus(s, c, baseUrl);
            }

            @Override
            JsonObject entryView(Store.UserCampus uc, String baseUrl) {
                return Views.userCampus(s, uc, baseUrl);
            }

            @Override
            Own readOwn(Request r, boolean create, final Store.UserCampus uc) throws ApiError {
                final long campusid = create || r.has("campusid") ? orgidParam(r, "请先查询学校", "学校不存在") : uc.campusid;
                final String department = create || r.has("department") ? r.required("department", "请输入专业") : uc.department;
                final int degree = create || r.has("degree") ? degree(r) : uc.degree;
                return new Own() {
                    @Override
                    public boolean differs() {
                        return campusid != uc.campusid || degree != uc.degree || !department.equals(uc.department);
                    }

                    @Override
                    public void apply() {
                        uc.campusid = campusid;
                        uc.department = department;
                        uc.degree = degree;
                    }
                };
            }
        }.register(server);

        // ---- companies: an entry's own fields are company and title

        new Kind<Store.Company, Store.UserCompany>(s, "company", s.companies, s.userCompanies,
                "请输入公司名称", "工作经历不存在") {
            @Override
            Store.Company newOrg() {
                return new Store.Company();
            }

            @Override
            Store.UserCompany newEntry() {
                return new Store.UserCompany();
            }

            @Override
            JsonObject view(Store.Company c, String baseUrl) {
                return Views.company(s, c, baseUrl);
            }

            @Override
            JsonObject entryView(Store.UserCompany uc, String baseUrl) {
                return Views.userCompany(s, uc, baseUrl);
            }

            @Override
            Own readOwn(Request r, boolean create, final Store.UserCompany uc) throws ApiError {
                final long companyid = create || r.has("companyid") ? orgidParam(r, "请先查询公司", "公司不存在") : uc.companyid;
                final String title = create || r.has("title") ? r.required("title", "请输入职位") : uc.title;
                return new Own() {
                    @Override
                    public boolean differs() {
                        return companyid != uc.companyid || !title.equals(uc.title);
                    }

                    @Override
                    public void apply() {
                        uc.companyid = companyid;
                        uc.title = title;
                    }
                };
            }
        }.register(server);

        // Users who share a company with the caller, then registered users from the caller's
        // uploaded address book; the caller left out.
        server.route("GET", "/v1/colleague/rcmd", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                Set<Long> myCompanies = new LinkedHashSet<Long>();
                for (Store.UserCompany uc : s.userCompanies.values()) {
                    if (uc.uid == r.uid) {
                        myCompanies.add(uc.companyid);
                    }
                }
                Set<Long> found = new LinkedHashSet<Long>();
                for (Store.UserCompany uc : s.userCompanies.values()) {
                    if (uc.uid != r.uid && myCompanies.contains(uc.companyid)) {
                        found.add(uc.uid);
                    }
                }
                List<Store.Contact> contacts = s.roledex.get(r.uid);
                if (contacts != null) {
                    Set<String> phones = new LinkedHashSet<String>();
                    for (Store.Contact c : contacts) {
                        phones.addAll(c.phones);
                    }
                    for (Store.User u : s.users()) {
                        if (u.id != r.uid && u.cellphone != null
                                && phones.contains(ProfileHandlers.digits(u.cellphone))) {
                            found.add(u.id);
                        }
                    }
                }
                JsonArray a = new JsonArray();
                for (Long uid : found) {
                    a.add(Views.profile(s, s.user(uid), r.baseUrl, false));
                }
                JsonObject o = Views.list(a);
                if (a.size() == 0) {
                    // The client shows msg when the list is empty.
                    o.addProperty("msg", "暂无可推荐的同事");
                }
                return o;
            }
        });
    }
}
