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
import java.util.Set;

final class CampusCompanyHandlers {

    private CampusCompanyHandlers() {
    }

    private static JsonObject list(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    private static void checkPeriod(long begintime, long overtime) throws ApiError {
        if (overtime > 0 && begintime > overtime) {
            throw new ApiError("开始时间不能晚于结束时间");
        }
    }

    static void register(StubServer server) {
        final Store s = server.store();

        // ---- campuses

        server.route("GET", "/v1/search/campus", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                String w = r.text("word") == null ? "" : r.text("word").toLowerCase();
                JsonArray a = new JsonArray();
                for (Store.Campus c : s.campuses.values()) {
                    if (c.name.toLowerCase().contains(w)) {
                        a.add(Views.campus(s, c, r.baseUrl));
                    }
                }
                return list(a);
            }
        });

        // A campus of the same name is returned instead of a duplicate.
        server.route("POST", "/v1/campus", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String name = r.required("name", "请输入学校名称");
                for (Store.Campus c : s.campuses.values()) {
                    if (c.name.equals(name)) {
                        return Views.campus(s, c, r.baseUrl);
                    }
                }
                Store.Campus c = new Store.Campus();
                c.id = s.nextId("campus");
                c.name = name;
                c.ctime = c.mtime = s.now();
                s.campuses.put(c.id, c);
                return Views.campus(s, c, r.baseUrl);
            }
        });

        server.route("GET", "/v1/user/campus/listing", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                List<Store.UserCampus> mine = new ArrayList<Store.UserCampus>();
                for (Store.UserCampus uc : s.userCampuses.values()) {
                    if (uc.uid == r.uid) {
                        mine.add(uc);
                    }
                }
                Collections.sort(mine, new Comparator<Store.UserCampus>() {
                    @Override
                    public int compare(Store.UserCampus a, Store.UserCampus b) {
                        return Long.compare(b.begintime, a.begintime);
                    }
                });
                JsonArray a = new JsonArray();
                for (Store.UserCampus uc : mine) {
                    a.add(Views.userCampus(s, uc, r.baseUrl));
                }
                return list(a);
            }
        });

        Handler saveCampus = new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                boolean create = r.ids.length == 0;
                Store.UserCampus uc;
                if (create) {
                    uc = new Store.UserCampus();
                    uc.uid = r.uid;
                } else {
                    uc = s.userCampuses.get(r.id(0));
                    if (uc == null || uc.uid != r.uid) {
                        throw new ApiError("学习经历不存在");
                    }
                }
                long campusid = uc.campusid;
                if (create || r.has("campusid")) {
                    campusid = r.longValue("campusid", "请先查询学校");
                    if (!s.campuses.containsKey(campusid)) {
                        throw new ApiError("学校不存在");
                    }
                }
                String department = uc.department;
                if (create || r.has("department")) {
                    department = r.required("department", "请输入专业");
                }
                int degree = uc.degree;
                if (create || r.has("degree")) {
                    degree = r.intValue("degree", "请设置学历");
                    if (degree < 0) {
                        throw new ApiError("请设置学历");
                    }
                }
                long begintime = uc.begintime;
                if (create || r.has("begintime")) {
                    begintime = r.longValue("begintime", "请设置开始时间");
                }
                long overtime = uc.overtime;
                if (create || r.has("overtime")) {
                    overtime = r.longValue("overtime", "请设置结束时间");
                }
                checkPeriod(begintime, overtime);

                // Changing school, major or degree restarts the verification of this entry.
                if (!create && (campusid != uc.campusid || degree != uc.degree
                        || !department.equals(uc.department)) && ProfileHandlers.authenticating(uc.status)) {
                    uc.status = 0;
                    uc.cert = null;
                }
                uc.campusid = campusid;
                uc.department = department;
                uc.degree = degree;
                uc.begintime = begintime;
                uc.overtime = overtime;
                Request.Upload cert = r.file("filecert");
                if (cert != null) {
                    uc.cert = ProfileHandlers.storeUpload(s, cert);
                    uc.status = 2;
                }
                uc.mtime = s.now();
                if (create) {
                    uc.id = s.nextId("usercampus");
                    uc.ctime = uc.mtime;
                    s.userCampuses.put(uc.id, uc);
                }
                return Views.userCampus(s, uc, r.baseUrl);
            }
        };
        server.route("POST", "/v1/user/campus", true, saveCampus);
        server.route("POST", "/v1/user/campus/{id}", true, saveCampus);

        server.route("DELETE", "/v1/user/campus/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.UserCampus uc = s.userCampuses.get(r.id(0));
                if (uc == null || uc.uid != r.uid) {
                    throw new ApiError("学习经历不存在");
                }
                s.userCampuses.remove(uc.id);
                return null;
            }
        });

        // ---- companies

        server.route("GET", "/v1/search/company", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                String w = r.text("word") == null ? "" : r.text("word").toLowerCase();
                JsonArray a = new JsonArray();
                for (Store.Company c : s.companies.values()) {
                    if (c.name.toLowerCase().contains(w)) {
                        a.add(Views.company(s, c, r.baseUrl));
                    }
                }
                return list(a);
            }
        });

        server.route("POST", "/v1/company", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String name = r.required("name", "请输入公司名称");
                for (Store.Company c : s.companies.values()) {
                    if (c.name.equals(name)) {
                        return Views.company(s, c, r.baseUrl);
                    }
                }
                Store.Company c = new Store.Company();
                c.id = s.nextId("company");
                c.name = name;
                c.ctime = c.mtime = s.now();
                s.companies.put(c.id, c);
                return Views.company(s, c, r.baseUrl);
            }
        });

        server.route("GET", "/v1/user/company/listing", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                List<Store.UserCompany> mine = new ArrayList<Store.UserCompany>();
                for (Store.UserCompany uc : s.userCompanies.values()) {
                    if (uc.uid == r.uid) {
                        mine.add(uc);
                    }
                }
                Collections.sort(mine, new Comparator<Store.UserCompany>() {
                    @Override
                    public int compare(Store.UserCompany a, Store.UserCompany b) {
                        return Long.compare(b.begintime, a.begintime);
                    }
                });
                JsonArray a = new JsonArray();
                for (Store.UserCompany uc : mine) {
                    a.add(Views.userCompany(s, uc, r.baseUrl));
                }
                return list(a);
            }
        });

        Handler saveCompany = new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                boolean create = r.ids.length == 0;
                Store.UserCompany uc;
                if (create) {
                    uc = new Store.UserCompany();
                    uc.uid = r.uid;
                } else {
                    uc = s.userCompanies.get(r.id(0));
                    if (uc == null || uc.uid != r.uid) {
                        throw new ApiError("工作经历不存在");
                    }
                }
                long companyid = uc.companyid;
                if (create || r.has("companyid")) {
                    companyid = r.longValue("companyid", "请先查询公司");
                    if (!s.companies.containsKey(companyid)) {
                        throw new ApiError("公司不存在");
                    }
                }
                String title = uc.title;
                if (create || r.has("title")) {
                    title = r.required("title", "请输入职位");
                }
                long begintime = uc.begintime;
                if (create || r.has("begintime")) {
                    begintime = r.longValue("begintime", "请设置开始时间");
                }
                long overtime = uc.overtime;
                if (create || r.has("overtime")) {
                    overtime = r.longValue("overtime", "请设置结束时间");
                }
                checkPeriod(begintime, overtime);

                // Changing company or title restarts the verification of this entry.
                if (!create && (companyid != uc.companyid || !title.equals(uc.title))
                        && ProfileHandlers.authenticating(uc.status)) {
                    uc.status = 0;
                    uc.cert = null;
                }
                uc.companyid = companyid;
                uc.title = title;
                uc.begintime = begintime;
                uc.overtime = overtime;
                Request.Upload cert = r.file("filecert");
                if (cert != null) {
                    uc.cert = ProfileHandlers.storeUpload(s, cert);
                    uc.status = 2;
                }
                uc.mtime = s.now();
                if (create) {
                    uc.id = s.nextId("usercompany");
                    uc.ctime = uc.mtime;
                    s.userCompanies.put(uc.id, uc);
                }
                return Views.userCompany(s, uc, r.baseUrl);
            }
        };
        server.route("POST", "/v1/user/company", true, saveCompany);
        server.route("POST", "/v1/user/company/{id}", true, saveCompany);

        server.route("DELETE", "/v1/user/company/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.UserCompany uc = s.userCompanies.get(r.id(0));
                if (uc == null || uc.uid != r.uid) {
                    throw new ApiError("工作经历不存在");
                }
                s.userCompanies.remove(uc.id);
                return null;
            }
        });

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
                JsonObject o = list(a);
                if (a.size() == 0) {
                    // The client shows msg when the list is empty.
                    o.addProperty("msg", "暂无可推荐的同事");
                }
                return o;
            }
        });
    }
}
