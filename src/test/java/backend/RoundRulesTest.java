/*
 * Checks the team comment-round rules: the rater map Rounds.ptp as a plain unit test, and the
 * round endpoints of a StubServer whose team is set up directly in its Store. account(level) adds
 * users and must run first for level 1, which creates the team and sets tid. Later levels join
 * that team, and the highUid and basicUid fields record who they are. Requests go through this
 * class's own call and msg, which report success as "ok" so refusals and successes compare the
 * same way.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/** The stand-in server's rules for team comment rounds. */
public class RoundRulesTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server on a free
     * port, and stop shuts it down afterwards.
     */
    private final StubServer server = StubServer.start(0);
    /** Tokens of the creator (middle level), a high-level member, a basic-level member. */
    private String creator, high, basic;
    private long tid, highUid, basicUid;

    @After
    public void stop() {
        server.stop();
    }

    private static Store.Member member(long uid, int level) {
        Store.Member m = new Store.Member();
        m.uid = uid;
        m.level = level;
        return m;
    }

    @Test
    public void eachMemberIsRatedByItselfItsPeersAndTheLevelsNextToIt() {
        List<Store.Member> all = Arrays.asList(member(1, 2), member(2, 1), member(3, 0), member(4, 0));
        // Member 2 (level 1) gets itself, member 1 from the level above and members 3 and 4 from
        // the level below. Member 3 (level 0) gets itself, its peer 4 and member 2 from level 1,
        // but not member 1 two levels away.
        assertEquals("{1=[1, 2], 2=[2, 1, 3, 4], 3=[3, 4, 2], 4=[4, 3, 2]}", Rounds.ptp(all).toString());
        // Without a middle level, high and basic rate each other.
        assertEquals("{1=[1, 3], 3=[3, 1]}", Rounds.ptp(Arrays.asList(member(1, 2), member(3, 0))).toString());
    }

    /**
     * The level-1 call creates the team, so it must come before the other levels, which join tid.
     * The other levels join with no groups.
     */
    private String account(int level) {
        Store s = server.store();
        // The phone is built from the level, so each level can be added only once per server, and
        // each gives a distinct 11-digit number.
        Store.User u = s.addUser("1380000000" + level, "CN", "secret1");
        if (level == 1) {
            tid = s.addTeam(u.id, "研发部").id;
            s.member(tid, u.id).level = 1;
        } else {
            s.addMember(tid, u.id, level, new ArrayList<Integer>(), 0);
        }
        if (level == 2) {
            highUid = u.id;
        } else if (level == 0) {
            basicUid = u.id;
        }
        return s.newToken(u.id);
    }

    private JsonObject call(String method, String pathAndQuery, String token) throws Exception {
        // It uses this test's own server, not ServerTest's shared one, and always sends the bearer
        // token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        InputStream in = c.getInputStream();
        // The "\A" delimiter makes the Scanner return the whole body as one token. An empty body
        // would throw NoSuchElementException.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private String msg(JsonObject reply) {
        // Error replies carry msg, so a reply without one is reported as "ok".
        return reply.has("msg") ? reply.get("msg").getAsString() : "ok";
    }

    private long round() throws Exception {
        return call("POST", "/v1/teamcmt?tid=" + tid + "&title=Q2", creator).get("id").getAsLong();
    }

    /** A record rating every question of the member's level at 4. */
    private String record(long tcid, String rater, long uid, int level) throws Exception {
        JsonArray issues = new JsonArray();
        // Each question id becomes a separate one-key object in the array, scored 4. The level
        // picks which question set is sent.
        for (Long id : Issues.idsForLevel(level)) {
            JsonObject one = new JsonObject();
            one.addProperty("" + id, 4);
            issues.add(one);
        }
        return msg(call("POST", "/v1/teamcmt/record?tcid=" + tcid + "&uid=" + uid
                + "&issues=" + URLEncoder.encode(issues.toString(), "UTF-8"), rater));
    }

    private String close(long tcid, String who) throws Exception {
        return msg(call("POST", "/v1/teamcmt/" + tcid + "?action=close", who));
    }

    @Test
    public void oneRecordPerRaterAndMemberWhomPtpNamesWhileTheRoundIsOpen() throws Exception {
        creator = account(1);
        high = account(2);
        basic = account(0);
        // A high-level member is refused when starting a round; only the team's manager may start
        // one.
        assertEquals("只有团队管理员可以启动快评", msg(call("POST", "/v1/teamcmt?tid=" + tid + "&title=Q2", high)));
        long tcid = round();
        // With a middle level present, level 0 and level 2 are not next to each other, so the
        // basic member may not rate the high member.
        assertEquals("您无需评价该成员", record(tcid, basic, highUid, 2));
        // The creator is allowed to rate the basic member, but sending the level-1 questions for a
        // level-0 member is refused.
        assertEquals("评价题目与本次团队快评不符", record(tcid, creator, basicUid, 1));
        assertEquals("ok", record(tcid, creator, basicUid, 0));
        // A second record from the same rater for the same member is refused.
        assertEquals("您已提交过对该成员的评价", record(tcid, creator, basicUid, 0));
        // After the accepted record, the third entry in the round's membs reads status 100.
        assertEquals(100, call("GET", "/v1/teamcmt/" + tcid, creator).getAsJsonArray("membs").get(2)
                .getAsJsonObject().get("status").getAsInt());

        assertEquals("只有管理员或高层成员可以结束快评", close(tcid, basic));
        assertEquals("ok", close(tcid, creator));
        // Rating oneself is allowed by ptp, but it is refused once the round is closed.
        assertEquals("团队快评已结束", record(tcid, basic, basicUid, 0));
        // A high-level member may close a new round just as the manager can.
        assertEquals("ok", close(round(), high));
    }
}
