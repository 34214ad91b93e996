/*
 * Stand-in for the app's backend service (the real one can't be had): the team quick-review rounds
 * ("团队快评") as TeamCommentController calls them: start a round (frozen team, members, questions
 * per level and who rates whom), list my rounds, read one, submit a record, close it. Kept per
 * server in Store.area(Rounds.State.class).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Rounds {

    static final int STATUS_CLOSED = 100;

    /** The rounds of one server, by id. */
    public static final class State {
        final Map<Long, Round> rounds = new LinkedHashMap<Long, Round>();

        public State() {
        }
    }

    static final class Round {
        long id;
        long tid;
        long cuid;
        String title;
        long ctime;
        long mtime;
        int status;
        /** Copy of the team when the round started, and its member count then. */
        Store.Team team;
        int nummembs;
        /** Copies of the members (level and groups frozen), in the team's order. */
        List<Store.Member> membs = new ArrayList<Store.Member>();
        /** Question ids for rating a member of level 0, 1, 2. */
        List<List<Long>> issues = new ArrayList<List<Long>>();
        /** Rated member's uid -> the uids who rate that member (the member itself first). */
        LinkedHashMap<String, List<Long>> ptp = new LinkedHashMap<String, List<Long>>();
        List<Record> records = new ArrayList<Record>();

        Store.Member member(long uid) {
            for (Store.Member m : membs) {
                if (m.uid == uid) {
                    return m;
                }
            }
            return null;
        }

        Record record(long cuid, long uid) {
            for (Record r : records) {
                if (r.cuid == cuid && r.uid == uid) {
                    return r;
                }
            }
            return null;
        }
    }

    static final class Record {
        long ctime;
        long cuid;
        long uid;
        /** As submitted: one single-entry object per question, issue id -> score. */
        JsonArray issues;
        LinkedHashMap<String, Double> scores = new LinkedHashMap<String, Double>();
        String memo1;
        String memo2;
    }

    private Rounds() {
    }

    static State state(Store s) {
        return s.area(State.class);
    }

    /** The round, which the caller must take part in. */
    static Round visible(Store s, long tcid, long uid) throws ApiError {
        Round round = state(s).rounds.get(tcid);
        if (round == null) {
            throw new ApiError("团队快评不存在");
        }
        if (round.member(uid) == null && round.cuid != uid) {
            throw new ApiError("您不是本次团队快评的成员");
        }
        return round;
    }

    static List<Store.Member> ofLevel(List<Store.Member> membs, int level) {
        List<Store.Member> result = new ArrayList<Store.Member>();
        for (Store.Member m : membs) {
            if (m.level == level) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Who rates whom: each member is rated by itself, its peers (same level), the level above and
     * the level below. With nobody in the middle level, basic and high rate each other.
     */
    static LinkedHashMap<String, List<Long>> ptp(List<Store.Member> membs) {
        List<List<Store.Member>> byLevel = new ArrayList<List<Store.Member>>();
        for (int level = 0; level <= TeamHandlers.MAX_LEVEL; level++) {
            byLevel.add(ofLevel(membs, level));
        }
        boolean middle = !byLevel.get(1).isEmpty();
        LinkedHashMap<String, List<Long>> ptp = new LinkedHashMap<String, List<Long>>();
        for (Store.Member m : membs) {
            List<Store.Member> above;
            List<Store.Member> below;
            if (m.level == 0) {
                above = middle ? byLevel.get(1) : byLevel.get(2);
                below = new ArrayList<Store.Member>();
            } else if (m.level == 1) {
                above = byLevel.get(2);
                below = byLevel.get(0);
            } else {
                above = new ArrayList<Store.Member>();
                below = middle ? byLevel.get(1) : byLevel.get(0);
            }
            List<Long> raters = new ArrayList<Long>();
            raters.add(m.uid);
            addUids(raters, byLevel.get(m.level));
            addUids(raters, above);
            addUids(raters, below);
            ptp.put(String.valueOf(m.uid), raters);
        }
        return ptp;
    }

    private static void addUids(List<Long> uids, List<Store.Member> membs) {
        for (Store.Member m : membs) {
            if (!uids.contains(m.uid)) {
                uids.add(m.uid);
            }
        }
    }

    /** A member as CommentMember: the user's fields flattened, id = uid, status 100 once viewer rated it. */
    static JsonObject commentMember(Store s, Round round, Store.Member m, long viewer, String baseUrl) {
        Store.User u = s.user(m.uid);
        JsonObject o = u == null ? new JsonObject() : Views.who(s, u, baseUrl);
        // The person report prints "公司：" + company and "职位：" + title as they come.
        for (String key : new String[] {"company", "title"}) {
            if (!o.has(key)) {
                o.addProperty(key, "");
            }
        }
        o.addProperty("id", m.uid);
        Views.memberFields(o, m, round.record(viewer, m.uid) != null ? 100 : 0);
        return o;
    }

    /** A TeamComment as the viewer sees it. */
    static JsonObject view(Store s, Round round, long viewer, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", round.id);
        o.addProperty("tid", round.tid);
        o.addProperty("cuid", round.cuid);
        o.addProperty("title", round.title);
        o.addProperty("ctime", round.ctime);
        o.addProperty("mtime", round.mtime);
        o.addProperty("status", round.status);
        JsonArray issues = new JsonArray();
        for (List<Long> ids : round.issues) {
            issues.add(Views.numbers(ids));
        }
        o.add("issues", issues);
        JsonObject ptp = new JsonObject();
        for (Map.Entry<String, List<Long>> e : round.ptp.entrySet()) {
            ptp.add(e.getKey(), Views.numbers(e.getValue()));
        }
        o.add("ptp", ptp);
        JsonObject team = Views.team(s, round.team, baseUrl);
        team.addProperty("nummembs", round.nummembs);
        o.add("team", team);
        JsonArray membs = new JsonArray();
        for (Store.Member m : round.membs) {
            membs.add(commentMember(s, round, m, viewer, baseUrl));
        }
        o.add("membs", membs);
        JsonArray records = new JsonArray();
        for (Record r : round.records) {
            JsonObject rec = new JsonObject();
            rec.addProperty("ctime", r.ctime);
            rec.addProperty("mtime", r.ctime);
            rec.addProperty("tcid", round.id);
            rec.addProperty("cuid", r.cuid);
            rec.addProperty("uid", r.uid);
            rec.add("issues", r.issues);
            rec.addProperty("status", 0);
            Views.put(rec, "memo1", r.memo1);
            Views.put(rec, "memo2", r.memo2);
            records.add(rec);
        }
        o.add("records", records);
        return o;
    }

    /**
     * The "issues" param of a record: a JSON array of {"<issue id>": score} objects that must score
     * every question of the rated member's level once, each from 1 to 5.
     */
    static Record parseRecord(String param, List<Long> levelIssues) throws ApiError {
        Record rec = new Record();
        rec.issues = new JsonArray();
        Set<String> wanted = new HashSet<String>();
        for (Long id : levelIssues) {
            wanted.add(String.valueOf(id));
        }
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(param == null ? "" : param);
        } catch (RuntimeException e) {
            throw new ApiError("评价内容格式错误");
        }
        if (parsed == null || !parsed.isJsonArray()) {
            throw new ApiError("评价内容格式错误");
        }
        for (JsonElement item : parsed.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                throw new ApiError("评价内容格式错误");
            }
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                String id = e.getKey().trim();
                if (!wanted.contains(id)) {
                    throw new ApiError("评价题目与本次团队快评不符");
                }
                if (rec.scores.containsKey(id)) {
                    throw new ApiError("评价题目重复");
                }
                double score;
                try {
                    score = e.getValue().getAsJsonPrimitive().getAsDouble();
                } catch (RuntimeException ex) {
                    throw new ApiError("评分格式错误");
                }
                if (!(score >= 1 && score <= 5)) {
                    throw new ApiError("评分须在1到5分之间");
                }
                rec.scores.put(id, score);
                JsonObject one = new JsonObject();
                one.add(id, e.getValue().getAsJsonPrimitive());
                rec.issues.add(one);
            }
        }
        if (rec.scores.size() != wanted.size()) {
            throw new ApiError("请完成所有题目的评分");
        }
        return rec;
    }

    private static String memo(Request r, String name) {
        String v = r.text(name);
        return (v == null || v.length() == 0) ? null : v;
    }

    static void register(StubServer server) {
        final Store s = server.store();

        // Only the team's creator starts a round; every member gets message event 6.
        server.route("POST", "/v1/teamcmt", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.Team t = TeamHandlers.ownTeam(s, r.longValue("tid", "请指定团队"), r.uid, "只有团队管理员可以启动快评");
                String title = r.required("title", "请输入快评名称");
                Round round = new Round();
                round.id = s.nextId("teamcmt");
                round.tid = t.id;
                round.cuid = r.uid;
                round.title = title;
                round.ctime = round.mtime = s.now();
                round.team = new Store.Team();
                round.team.id = t.id;
                round.team.name = t.name;
                round.team.cuid = t.cuid;
                round.team.groups = new ArrayList<String>(t.groups);
                round.team.status = t.status;
                round.team.ctime = t.ctime;
                round.team.mtime = t.mtime;
                for (Store.Member m : s.members(t.id)) {
                    Store.Member copy = new Store.Member();
                    copy.tid = m.tid;
                    copy.uid = m.uid;
                    copy.cuid = m.cuid;
                    copy.role = m.role;
                    copy.level = m.level;
                    copy.groups = new ArrayList<Integer>(m.groups);
                    copy.ctime = m.ctime;
                    copy.mtime = m.mtime;
                    round.membs.add(copy);
                }
                round.nummembs = round.membs.size();
                for (int level = 0; level <= TeamHandlers.MAX_LEVEL; level++) {
                    round.issues.add(Issues.idsForLevel(level));
                }
                round.ptp = ptp(round.membs);
                state(s).rounds.put(round.id, round);
                String desc = "团队“" + t.name + "”的快评“" + title + "”已启动，快去评价吧";
                for (Store.Member m : round.membs) {
                    s.addMessage(6, round.id, r.uid, m.uid, desc);
                }
                return view(s, round, r.uid, r.baseUrl);
            }
        });

        // The rounds the caller takes part in, newest first.
        server.route("GET", "/v1/user/teamcmt/listing", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                List<Round> mine = new ArrayList<Round>();
                for (Round round : state(s).rounds.values()) {
                    if (round.member(r.uid) != null) {
                        mine.add(0, round);
                    }
                }
                JsonArray a = new JsonArray();
                for (Round round : mine) {
                    a.add(view(s, round, r.uid, r.baseUrl));
                }
                return Views.list(a);
            }
        });

        server.route("GET", "/v1/teamcmt/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                return view(s, visible(s, r.id(0), r.uid), r.uid, r.baseUrl);
            }
        });

        // One record per rater and rated member, only from whom ptp names, not into a closed round.
        server.route("POST", "/v1/teamcmt/record", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Round round = visible(s, r.longValue("tcid", "请指定团队快评"), r.uid);
                if (round.status == STATUS_CLOSED) {
                    throw new ApiError("团队快评已结束");
                }
                long uid = r.longValue("uid", "请指定评价对象");
                Store.Member rated = round.member(uid);
                if (rated == null) {
                    throw new ApiError("评价对象不在本次团队快评中");
                }
                if (!round.ptp.get(String.valueOf(uid)).contains(r.uid)) {
                    throw new ApiError("您无需评价该成员");
                }
                if (round.record(r.uid, uid) != null) {
                    throw new ApiError("您已提交过对该成员的评价");
                }
                Record rec = parseRecord(r.param("issues"), round.issues.get(rated.level));
                rec.ctime = s.now();
                rec.cuid = r.uid;
                rec.uid = uid;
                rec.memo1 = memo(r, "memo1");
                rec.memo2 = memo(r, "memo2");
                round.records.add(rec);
                round.mtime = rec.ctime;
                return null;
            }
        });

        // action=close by the round's starter or a high-level (2) member; every member gets event 7.
        server.route("POST", "/v1/teamcmt/{id}", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Round round = visible(s, r.id(0), r.uid);
                if (!"close".equals(r.text("action"))) {
                    throw new ApiError("不支持的操作");
                }
                Store.Member me = round.member(r.uid);
                if (round.cuid != r.uid && (me == null || me.level != TeamHandlers.MAX_LEVEL)) {
                    throw new ApiError("只有管理员或高层成员可以结束快评");
                }
                if (round.status != STATUS_CLOSED) {
                    round.status = STATUS_CLOSED;
                    round.mtime = s.now();
                    String desc = "团队“" + round.team.name + "”的快评“" + round.title + "”已结束";
                    for (Store.Member m : round.membs) {
                        s.addMessage(7, round.id, r.uid, m.uid, desc);
                    }
                }
                return view(s, round, r.uid, r.baseUrl);
            }
        });
    }
}
