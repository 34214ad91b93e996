/*
 * Stand-in for the app's backend service (the real one can't be had): teams (create, list, read,
 * rename and group names, delete), members (list, level and groups, invite, accept, decline,
 * remove, quit) and the message listing, as TeamManageController and MessageController call them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class TeamHandlers {

    private TeamHandlers() {
    }

    /** Level 0 basic, 1 middle, 2 high. */
    static final int MAX_LEVEL = 2;
    static final int MAX_GROUPS = 20;

    static String name(Store s, long uid) {
        Store.User u = s.user(uid);
        if (u == null) {
            return "";
        }
        return (u.realname != null && u.realname.length() > 0) ? u.realname : u.cellphone;
    }

    static Store.Team team(Store s, long tid) throws ApiError {
        Store.Team t = s.team(tid);
        if (t == null) {
            throw new ApiError("团队不存在");
        }
        return t;
    }

    /** The team, which the caller must be a member of. */
    static Store.Team memberTeam(Store s, long tid, long uid) throws ApiError {
        Store.Team t = team(s, tid);
        if (s.member(tid, uid) == null) {
            throw new ApiError("您不是该团队成员");
        }
        return t;
    }

    /** The team, which the caller must have created. */
    static Store.Team ownTeam(Store s, long tid, long uid, String msg) throws ApiError {
        Store.Team t = team(s, tid);
        if (t.cuid != uid) {
            throw new ApiError(msg);
        }
        return t;
    }

    static int level(Request r) throws ApiError {
        int level = r.intValue("level", "请设置层级");
        if (level < 0 || level > MAX_LEVEL) {
            throw new ApiError("层级无效");
        }
        return level;
    }

    /** The "groups" param: a JSON array of indexes into the team's group names. */
    static List<Integer> groupIndexes(Request r, Store.Team t) throws ApiError {
        List<Integer> result = new ArrayList<Integer>();
        try {
            JsonElement e = new JsonParser().parse(r.param("groups"));
            if (!e.isJsonArray()) {
                throw new ApiError("分组参数错误");
            }
            for (JsonElement x : e.getAsJsonArray()) {
                int i = x.getAsInt();
                if (i < 0 || i >= t.groups.size()) {
                    throw new ApiError("分组不存在");
                }
                if (!result.contains(i)) {
                    result.add(i);
                }
            }
        } catch (RuntimeException ex) {
            throw new ApiError("分组参数错误");
        }
        return result;
    }

    /** The "groups" param of a team edit: a JSON array of non-empty names, at most 20. */
    static List<String> groupNames(Request r) throws ApiError {
        List<String> result = new ArrayList<String>();
        try {
            JsonElement e = new JsonParser().parse(r.param("groups"));
            if (!e.isJsonArray()) {
                throw new ApiError("分组参数错误");
            }
            for (JsonElement x : e.getAsJsonArray()) {
                String name = x.getAsString().trim();
                if (name.length() == 0) {
                    throw new ApiError("分组名称不能为空");
                }
                result.add(name);
            }
        } catch (RuntimeException ex) {
            throw new ApiError("分组参数错误");
        }
        if (result.size() > MAX_GROUPS) {
            throw new ApiError("分组最多" + MAX_GROUPS + "个");
        }
        return result;
    }

    /** The group indexes that still name one of the team's groups. */
    static List<Integer> existingGroups(List<Integer> groups, Store.Team t) {
        List<Integer> kept = new ArrayList<Integer>();
        for (Integer g : groups) {
            if (g < t.groups.size()) {
                kept.add(g);
            }
        }
        return kept;
    }

    /**
     * The invite message (event 1) that the caller received and answers with status (100 accept,
     * 1 decline); null when it already has that answer, an error when it has the other.
     */
    static Store.Message invite(Store s, Request r, int answer) throws ApiError {
        Store.Message m = s.message(r.longValue("msgid", "消息不存在"));
        if (m == null || m.event != 1 || m.whomuid != r.uid) {
            throw new ApiError("消息不存在");
        }
        if (m.status == answer) {
            return null;
        }
        if (m.status == 1) {
            throw new ApiError("您已拒绝该邀请");
        }
        if (m.status == 100) {
            throw new ApiError("您已同意该邀请");
        }
        return m;
    }

    static void register(StubServer server) {
        final Store s = server.store();

        // ---- teams

        // The creator becomes the first member, at level 0.
        server.route("POST", "/v1/team", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String name = r.required("name", "请输入团队名称");
                return Views.team(s, s.addTeam(r.uid, name), r.baseUrl);
            }
        });

        server.route("GET", "/v1/user/teams", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray a = new JsonArray();
                for (Store.Team t : s.teamsOf(r.uid)) {
                    a.add(Views.team(s, t, r.baseUrl));
                }
                return Views.list(a);
            }
        });

        server.route("GET", "/v1/team/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                return Views.team(s, memberTeam(s, r.id(0), r.uid), r.baseUrl);
            }
        });

        // Renames the team and sets its group names; members keep group indexes that still exist.
        server.route("POST", "/v1/team/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = ownTeam(s, r.id(0), r.uid, "只有管理员可以修改团队");
                String name = t.name;
                if (r.has("name")) {
                    name = r.required("name", "请输入团队名称");
                }
                List<String> groups = r.has("groups") ? groupNames(r) : t.groups;
                t.name = name;
                t.groups = new ArrayList<String>(groups);
                for (Store.Member m : s.members(t.id)) {
                    m.groups = existingGroups(m.groups, t);
                }
                t.mtime = s.now();
                return Views.team(s, t, r.baseUrl);
            }
        });

        server.route("DELETE", "/v1/team/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = ownTeam(s, r.id(0), r.uid, "只有管理员可以删除团队");
                s.removeTeam(t.id);
                return null;
            }
        });

        // ---- members

        server.route("GET", "/v1/team/member/listing", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = memberTeam(s, r.longValue("tid", "请指定团队"), r.uid);
                JsonArray a = new JsonArray();
                for (Store.Member m : s.members(t.id)) {
                    a.add(Views.member(s, m, r.baseUrl));
                }
                return Views.list(a);
            }
        });

        // Sets a member's level and, when sent, groups. Only the creator may.
        server.route("POST", "/v1/team/member", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = ownTeam(s, r.longValue("tid", "请指定团队"), r.uid, "只有管理员可以设置成员");
                Store.Member m = s.member(t.id, r.longValue("uid", "请指定成员"));
                if (m == null) {
                    throw new ApiError("该用户不是团队成员");
                }
                int level = level(r);
                List<Integer> groups = r.has("groups") ? groupIndexes(r, t) : m.groups;
                m.level = level;
                m.groups = new ArrayList<Integer>(groups);
                m.mtime = s.now();
                return null;
            }
        });

        // Records a pending invite as a message (event 1) to the invited user; accepting it adds
        // the member with the level and groups sent here.
        server.route("POST", "/v1/team/member/invite", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = ownTeam(s, r.longValue("tid", "请指定团队"), r.uid, "只有管理员可以邀请成员");
                long uid = r.longValue("uid", "请指定用户");
                if (s.user(uid) == null) {
                    throw new ApiError("用户不存在");
                }
                if (uid == r.uid) {
                    throw new ApiError("不能邀请自己");
                }
                if (s.member(t.id, uid) != null) {
                    throw new ApiError("该用户已是团队成员");
                }
                int level = r.has("level") ? level(r) : 0;
                List<Integer> groups = r.has("groups") ? groupIndexes(r, t) : new ArrayList<Integer>();
                Store.Message pending = null;
                for (Store.Message m : s.messagesTo(uid)) {
                    if (m.event == 1 && m.whatid == t.id && m.status == 0) {
                        pending = m;
                        break;
                    }
                }
                if (pending == null) {
                    pending = s.addMessage(1, t.id, r.uid, uid, name(s, r.uid) + "邀请您加入团队“" + t.name + "”");
                }
                pending.inviteLevel = level;
                pending.inviteGroups = groups;
                pending.mtime = s.now();
                return null;
            }
        });

        server.route("POST", "/v1/team/member/accept", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Message m = invite(s, r, 100);
                if (m == null) {
                    return null;
                }
                Store.Team t = team(s, m.whatid);
                if (s.member(t.id, r.uid) == null) {
                    s.addMember(t.id, r.uid, m.inviteLevel, existingGroups(m.inviteGroups, t), m.whouid);
                }
                m.status = 100;
                m.mtime = s.now();
                s.addMessage(2, t.id, r.uid, m.whouid, name(s, r.uid) + "已同意加入团队“" + t.name + "”");
                return null;
            }
        });

        server.route("POST", "/v1/team/member/decline", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Message m = invite(s, r, 1);
                if (m == null) {
                    return null;
                }
                Store.Team t = s.team(m.whatid);
                m.status = 1;
                m.mtime = s.now();
                if (t != null) {
                    s.addMessage(3, t.id, r.uid, m.whouid, name(s, r.uid) + "拒绝了加入团队“" + t.name + "”的邀请");
                }
                return null;
            }
        });

        // The creator removes another member (event 4 to that member), or a member quits (event 5
        // to the member). The creator cannot quit.
        server.route("DELETE", "/v1/team/member", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = team(s, r.longValue("tid", "请指定团队"));
                long uid = r.longValue("uid", "请指定成员");
                if (uid == r.uid) {
                    if (t.cuid == r.uid) {
                        throw new ApiError("管理员不能退出团队");
                    }
                    if (s.member(t.id, uid) == null) {
                        throw new ApiError("您不是该团队成员");
                    }
                    s.removeMember(t.id, uid);
                    s.addMessage(5, t.id, uid, uid, "您已退出团队“" + t.name + "”");
                } else {
                    if (t.cuid != r.uid) {
                        throw new ApiError("只有管理员可以移除成员");
                    }
                    if (s.member(t.id, uid) == null) {
                        throw new ApiError("该用户不是团队成员");
                    }
                    s.removeMember(t.id, uid);
                    s.addMessage(4, t.id, r.uid, uid, "您已被" + name(s, r.uid) + "移出团队“" + t.name + "”");
                }
                return null;
            }
        });

        // ---- messages

        // The whole history, newest first, and the server time as "timestamp".
        server.route("GET", "/v1/msg/listing", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                JsonArray a = new JsonArray();
                for (Store.Message m : s.messagesTo(r.uid)) {
                    a.add(Views.message(s, m, r.baseUrl));
                }
                JsonObject o = Views.list(a);
                o.addProperty("timestamp", s.now());
                return o;
            }
        });
    }
}
