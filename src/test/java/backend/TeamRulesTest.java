/*
 * Checks the team, member and invitation rules of the StubServer by acting as a manager, a member
 * and an outsider through their own tokens. Every user is a fresh account given a real name, and
 * team creates a team owned by the given token. A member joins through join, which invites and
 * then accepts the first message in the member's list. Group lists travel as URL-encoded JSON
 * arrays; for example, "%5B%5D" is an empty array and "%5B1%5D" is an array holding 1.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

/** The server's rules for teams, members and invitations. */
public class TeamRulesTest extends ServerTest {

    @Test
    public void onlyTheManagerChangesTheTeamAndAMemberMayOnlyQuit() throws Exception {
        String manager = user("王管理");
        String member = user("李成员");
        String other = user("赵路人");
        long tid = team(manager);
        // After joining, the manager and the member make up the team, in that order in the member
        // listing.
        join(manager, member, tid);
        long uid = uid(member);

        // Each change the member tries below is refused by name, without changing the team.
        assertEquals("只有管理员可以修改团队", msg(call("POST", "/v1/team/" + tid + "?name=X&groups=%5B%5D", member)));
        assertEquals("只有管理员可以设置成员", msg(call("POST", "/v1/team/member?level=2&tid=" + tid + "&uid=" + uid, member)));
        assertEquals("只有管理员可以邀请成员", msg(call("POST", "/v1/team/member/invite?tid=" + tid + "&uid=" + uid(other), member)));
        // The member tries to remove the manager, which is refused because only the manager may
        // remove members.
        assertEquals("只有管理员可以移除成员", msg(call("DELETE", "/v1/team/member?tid=" + tid + "&uid=" + uid(manager), member)));
        assertEquals("只有管理员可以删除团队", msg(call("DELETE", "/v1/team/" + tid, member)));
        // An account outside the team cannot even read it.
        assertEquals("您不是该团队成员", msg(call("GET", "/v1/team/" + tid, other)));
        // The manager may remove others but not itself.
        assertEquals("管理员不能退出团队", msg(call("DELETE", "/v1/team/member?tid=" + tid + "&uid=" + uid(manager), manager)));

        // Level 3 is outside the levels the server accepts.
        assertEquals("层级无效", msg(call("POST", "/v1/team/member?level=3&tid=" + tid + "&uid=" + uid, manager)));
        // The team has no groups yet, so group index 0 does not exist.
        assertEquals("分组不存在", msg(call("POST", "/v1/team/member?level=1&groups=%5B0%5D&tid=" + tid + "&uid=" + uid, manager)));
        call("POST", "/v1/team/" + tid + "?name=X&groups=" + URLEncoder.encode("[\"A\",\"B\"]", "UTF-8"), manager);
        // With groups A and B defined, index 1 refers to B and the member can be placed in it.
        assertEquals(0, code(call("POST", "/v1/team/member?level=1&groups=%5B1%5D&tid=" + tid + "&uid=" + uid, manager)));
        // Cutting the groups down to A alone removes index 1, so the member is left with no group.
        call("POST", "/v1/team/" + tid + "?name=X&groups=" + URLEncoder.encode("[\"A\"]", "UTF-8"), manager);
        // Index 1 of the listing is the member, after the manager.
        assertEquals("[]", members(manager, tid).get(1).getAsJsonObject().get("groups").toString());

        // Removing oneself with one's own uid is how a member quits, and it is allowed.
        assertEquals(0, code(call("DELETE", "/v1/team/member?tid=" + tid + "&uid=" + uid, member)));
        assertEquals(1, members(manager, tid).size());
    }

    @Test
    public void aSecondInviteReusesThePendingOneAndAMemberCannotBeInvited() throws Exception {
        String manager = user("王管理");
        String member = user("李成员");
        long tid = team(manager);
        long uid = uid(member);
        // Two invitations before any answer leave one message, because the second reuses the
        // pending one.
        invite(manager, uid, tid);
        invite(manager, uid, tid);
        assertEquals(1, messages(member).size());
        // A manager inviting its own uid is refused.
        assertEquals("不能邀请自己", msg(call("POST", "/v1/team/member/invite?tid=" + tid + "&uid=" + uid(manager), manager)));

        long msgid = messages(member).get(0).getAsJsonObject().get("id").getAsLong();
        call("POST", "/v1/team/member/accept?msgid=" + msgid, member);
        // Once the member has accepted, inviting them again is refused and the team stays at two
        // members.
        assertEquals("该用户已是团队成员", msg(call("POST", "/v1/team/member/invite?tid=" + tid + "&uid=" + uid, manager)));
        assertEquals(2, members(manager, tid).size());
    }

    @Test
    public void aDeclinedInviteTellsTheInviterAndCannotBeAcceptedAfterwards() throws Exception {
        String manager = user("王管理");
        String member = user("李成员");
        String other = user("赵路人");
        long tid = team(manager);
        invite(manager, uid(member), tid);
        long msgid = messages(member).get(0).getAsJsonObject().get("id").getAsLong();

        // Another account declining someone else's invitation is told the message does not exist.
        assertEquals("消息不存在", msg(call("POST", "/v1/team/member/decline?msgid=" + msgid, other)));
        assertEquals(0, code(call("POST", "/v1/team/member/decline?msgid=" + msgid, member)));
        // A declined invitation shows status 1 in the invitee's list.
        assertEquals(1, messages(member).get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("您已拒绝该邀请", msg(call("POST", "/v1/team/member/accept?msgid=" + msgid, member)));
        assertEquals(1, members(manager, tid).size());
        // The manager's first message is the decline notice, with event 3 and the team id as
        // whatid.
        JsonObject told = messages(manager).get(0).getAsJsonObject();
        assertEquals(3, told.get("event").getAsInt());
        assertEquals(tid, told.get("whatid").getAsLong());
    }

    private static String user(String realname) throws Exception {
        String token = account(phone());
        call("POST", "/v1/user/profile?realname=" + URLEncoder.encode(realname, "UTF-8"), token);
        return token;
    }

    private static long uid(String token) throws Exception {
        return (call("GET", "/v1/user/profile", token)).get("id").getAsLong();
    }

    private static long team(String token) throws Exception {
        return (call("POST", "/v1/team?name=T", token)).get("id").getAsLong();
    }

    private static void invite(String manager, long uid, long tid) throws Exception {
        // Asserting code 0 here makes a refused invitation fail the test at the helper. The
        // invitation is for level 0 with no groups.
        assertEquals(0, code(call("POST", "/v1/team/member/invite?level=0&groups=%5B%5D&tid=" + tid + "&uid=" + uid, manager)));
    }

    private static void join(String manager, String member, long tid) throws Exception {
        invite(manager, uid(member), tid);
        // This takes the first message as the invitation, which holds for a fresh account whose
        // only message is that one.
        call("POST", "/v1/team/member/accept?msgid=" + messages(member).get(0).getAsJsonObject().get("id").getAsLong(), member);
    }

    private static JsonArray members(String token, long tid) throws Exception {
        return (call("GET", "/v1/team/member/listing?tid=" + tid, token)).getAsJsonArray("list");
    }

    private static JsonArray messages(String token) throws Exception {
        return (call("GET", "/v1/msg/listing", token)).getAsJsonArray("list");
    }
}
