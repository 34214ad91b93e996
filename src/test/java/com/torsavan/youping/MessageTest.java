/*
 * Covers the team invitations on the messages tab. A manager invites one member into two teams,
 * the member's tab badge counts the two unread invitations, and the detail list lets the member
 * decline one and accept the other; the server's data then reflects both answers. Two more tests
 * cover other paths. One checks that a deleted message stays deleted after DeletedMessages is
 * rebuilt from its persisted state. The other checks that a refresh that fails after a push leaves
 * the type list empty. The invite helper prepares server data, messageDetail walks from the main
 * tab into the detail screen, and rows, texts and clicks come from TeamTest's static helpers.
 */
package com.torsavan.youping;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.MessageDetailActivity;
import com.torsavan.youping.event.MessageEvent;
import com.torsavan.youping.util.DeletedMessages;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.Test;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.StubServer;

import static com.torsavan.youping.TeamTest.createTeam;
import static com.torsavan.youping.TeamTest.json;
import static com.torsavan.youping.TeamTest.messages;
import static com.torsavan.youping.TeamTest.row;
import static com.torsavan.youping.TeamTest.signedIn;
import static com.torsavan.youping.TeamTest.text;
import static com.torsavan.youping.TeamTest.uid;
import static org.junit.Assert.assertEquals;

public class MessageTest extends AppTest {

    @Test
    public void theTabCountsUnreadInvitesAndTheUserAcceptsOneAndDeclinesTheOther() throws Exception {
        String manager = register(newPhone(), "secret1", "王管理");
        String phone = newPhone();
        String member = register(phone, "secret1", "李成员");
        // The invitation order matters: the detail list shows the later invitation in row 0, as
        // the summary checks below show.
        long first = invite(manager, member, "市场部");
        long second = invite(manager, member, "研发部");

        final MainTabActivity main = signedIn(phone);
        final TextView badge = (TextView) main.findViewById(R.id.tv_push_new_message);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString());
            }
        });
        // Opening the detail screen marks the invitations read, which is why the badge is then
        // expected to go from "2" to hidden.
        final AdapterView<?> list = messageDetail(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });

        assertEquals("邀请加入团队", text(row(list, 0), R.id.tv_title));
        assertEquals("王管理邀请您加入团队“研发部”", text(row(list, 0), R.id.tv_summary));
        // Row 0 is the second team's invitation, so the second team is declined and the first is
        // accepted below.
        TeamTest.click(row(list, 0), R.id.tv_decline);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The answer is applied asynchronously, so the row's status text is polled until
                // it changes.
                return "已拒绝".equals(text(row(list, 0), R.id.tv_accept_or_decline));
            }
        });
        TeamTest.click(row(list, 1), R.id.tv_accept);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已同意".equals(text(row(list, 1), R.id.tv_accept_or_decline));
            }
        });

        JSONArray teams = json(call("GET", "/v1/user/teams", member)).getJSONArray("list");
        // Only the accepted team may appear in the member's team list, and it must be the first
        // team.
        assertEquals(1, teams.length());
        assertEquals(first, teams.getJSONObject(0).getLong("id"));
        JSONArray told = messages(manager);
        assertEquals(2, told.getJSONObject(0).getInt("event"));
        assertEquals(3, told.getJSONObject(1).getInt("event"));
        // The manager's second message must point, through whatid, at the team that was declined.
        assertEquals(second, told.getJSONObject(1).getLong("whatid"));
    }

    @Test
    public void aDeletedMessageStaysDeletedAfterARestart() throws Exception {
        String manager = register(newPhone(), "secret1", "王管理");
        String phone = newPhone();
        String member = register(phone, "secret1", "李成员");
        invite(manager, member, "市场部");
        invite(manager, member, "研发部");

        final AdapterView<?> list = messageDetail(signedIn(phone));
        // Clicking the row's holder deletes that message, so the two rows drop to one.
        TeamTest.click(row(list, 0), R.id.holder);
        assertEquals(1, list.getAdapter().getCount());

        // a new process: what was deleted is read back from the preferences
        Constructor<DeletedMessages> fresh = DeletedMessages.class.getDeclaredConstructor();
        // The private constructor is opened through reflection to build a second instance.
        fresh.setAccessible(true);
        Field instance = DeletedMessages.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Replacing the static mInstance with a new object drops all in-memory state. The deletion
        // can then survive only through what the instance reads back when built.
        instance.set(null, fresh.newInstance());

        AdapterView<?> again = messageDetail(signedIn(phone));
        assertEquals(1, again.getAdapter().getCount());
        // The remaining row is the first team's invitation, which confirms that the deleted row 0
        // (the second team) did not come back.
        assertEquals("王管理邀请您加入团队“市场部”", text(row(again, 0), R.id.tv_summary));
    }

    @Test
    public void aListRefreshThatFailsLeavesNoRowsBehind() throws Exception {
        String manager = register(newPhone(), "secret1", "王管理");
        String phone = newPhone();
        invite(manager, register(phone, "secret1", "李成员"), "市场部");
        MainTabActivity main = signedIn(phone);
        // Selects the messages tab directly through onTabSelect, with the tab's view as its
        // argument, instead of clicking it.
        main.onTabSelect(main.findViewById(R.id.tv_tab_2));
        AdapterView<?> types = (AdapterView<?>) main.findViewById(R.id.lv_message);
        // With one invitation there is a single message type row before the outage.
        TeamTest.count(types, 1);

        int port = server.port();
        server.stop(); // the network is gone when a push asks for the list again
        try {
            // Posting MessageEvent makes the tab ask for its list again, and that request now
            // fails.
            EventBus.getDefault().post(new MessageEvent());
            // The failed refresh must empty the list rather than keep the earlier row.
            TeamTest.count(types, 0);
        } finally {
            // The server is restarted on the same port inside finally, so the field points at a
            // running server even when the count check fails.
            server = StubServer.start(port);
        }
    }

    /** The manager creates a team and invites the user; returns the team's id. */
    private static long invite(String manager, String member, String team) throws Exception {
        // The manager owns the new team, and the member is invited at level 0 with an empty group
        // list.
        long tid = createTeam(manager, team);
        call("POST", "/v1/team/member/invite?level=0&groups=%5B%5D&tid=" + tid + "&uid=" + uid(member), manager);
        return tid;
    }

    /** Opens the messages tab and its team messages; returns their list. */
    private static AdapterView<?> messageDetail(MainTabActivity main) throws Exception {
        main.onTabSelect(main.findViewById(R.id.tv_tab_2));
        AdapterView<?> types = (AdapterView<?>) main.findViewById(R.id.lv_message);
        // A single message type row is expected, the team-comment type, before its container is
        // clicked.
        TeamTest.count(types, 1);
        assertEquals("团队快评", text(row(types, 0), R.id.tv_message_type));
        TeamTest.click(row(types, 0), R.id.ll_team_comment_container);
        MessageDetailActivity detail = follow(MessageDetailActivity.class);
        // The returned list belongs to the detail screen, not to the tab, even though both lists
        // use the same id.
        return (AdapterView<?>) detail.findViewById(R.id.lv_message);
    }
}
