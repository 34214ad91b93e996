/*
 * Drives the team screens end to end against the server reached through AppTest's call(). Users,
 * teams, jobs and memberships are set up with HTTP calls using the tokens that register() returns.
 * The UI is then opened from MainTabActivity to TeamManageActivity to TeamActivity and their
 * dialogs. Each dialog is followed as a started activity, and back() hands its result to the
 * screen under it by pausing that screen, delivering the result and resuming it. Checks poll
 * either the views or a server listing until they match. The static helpers are shared, and
 * SyncTest imports signedIn and json from here.
 */
package com.torsavan.youping;

import android.app.Activity;
import android.pattern.dialog.ConfirmActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import antistatic.spinnerwheel.AbstractWheel;
import in.srain.cube.views.ptr.PtrFrameLayout;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.TeamActivity;
import com.torsavan.youping.activity.TeamAddMemberActivity;
import com.torsavan.youping.activity.TeamManageActivity;
import com.torsavan.youping.dialog.ConfirmWithTitleActivity;
import com.torsavan.youping.dialog.CreateTeamActivity;
import com.torsavan.youping.dialog.GroupEditActivity;
import com.torsavan.youping.dialog.GuideTeamManageActivity;
import com.torsavan.youping.dialog.GuideTeamMemberAddActivity;
import com.torsavan.youping.dialog.GuideTeamMemberGroupSwitchActivity;
import com.torsavan.youping.dialog.GuideTeamMemberLevelActivity;
import com.torsavan.youping.dialog.GuideTeamStartCommentActivity;
import com.torsavan.youping.model.team.manage.Team;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamTest extends AppTest {

    @Test
    public void createTeamOpensItAndTheListShowsIt() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "王管理");
        TeamManageActivity manage = openTeams(signedIn(phone));
        // Opens the create-team dialog from the list screen's create button and confirms a team
        // name.
        click(manage, R.id.tv_team_create);
        CreateTeamActivity create = follow(CreateTeamActivity.class);
        type(create, R.id.etTeamName, "研发一组");
        click(create, R.id.tv_confirm);
        assertFalse(create.isFinishing()); // it waits for the reply, which it hands back
        // back() waits until the dialog finishes after the server reply, then delivers its result
        // to the list screen. After that, TeamActivity must open for the new team.
        back(manage, create);

        TeamActivity team = follow(TeamActivity.class);
        assertEquals("研发一组", team.getTitle().toString());
        // The list must settle at exactly one row that shows the new team's name.
        AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.lv_comment_list);
        count(list, 1);
        assertEquals("研发一组", text(row(list, 0), R.id.tv_comment_name));

        // TeamActivity's result (the team deleted) comes back to the list
        click(team, R.id.tv_delete_team);
        ConfirmActivity confirm = follow(ConfirmActivity.class);
        click(confirm, R.id.pattern_confirm_ok);
        // Results are handed back innermost first: the confirm dialog's result goes to the team
        // screen, then the team screen's result goes to the list, which must then be empty.
        back(team, confirm);
        back(manage, team);
        count(list, 0);
    }

    @Test
    public void managerSetsLevelAndGroupsMovesRemovesAndDeletesAfterTheGuideChainShownOnce() throws Exception {
        String phone = newPhone();
        final String manager = register(phone, "secret1", "王管理");
        String member = register(newPhone(), "secret1", "李成员");
        // The team and the membership are made on the server before the UI opens, so the screens
        // load them.
        final long tid = createTeam(manager, "市场部");
        join(manager, member, tid);

        TeamManageActivity manage = openTeams(signedIn(phone));
        final TeamActivity team = openTeam(manage, tid);
        // A manager's first visit shows these six guide screens in this order. Each one is
        // followed, tapped and its result handed back before the next one appears.
        guide(team, ConfirmWithTitleActivity.class, R.id.tv_confirm);
        guide(team, GuideTeamMemberAddActivity.class, 0);
        guide(team, GuideTeamMemberLevelActivity.class, 0);
        guide(team, GuideTeamMemberGroupSwitchActivity.class, 0);
        guide(team, GuideTeamManageActivity.class, 0);
        guide(team, GuideTeamStartCommentActivity.class, 0);

        // Tapping the member's level opens a popup wheel. setCurrentItem(2) selects the third
        // item, and after confirming, the row must show the new level text and the server must
        // store level 2.
        final RecyclerView list = (RecyclerView) team.findViewById(R.id.lv_member_list);
        click(row(list, R.id.tv_name, "李成员"), R.id.tv_level);
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((AbstractWheel) wheel.findViewById(R.id.wheel)).setCurrentItem(2);
        click(wheel, R.id.wheel_confirm);
        row(list, R.id.tv_level, "高层");
        assertEquals(2, memberOf(manager, tid, "李成员").getInt("level"));

        // two new groups, the first renamed; the member is put in it, then moved to the other
        GroupEditActivity groups = follow(row(list, R.id.tv_name, "李成员"), R.id.tv_group, GroupEditActivity.class);
        final RecyclerView names = (RecyclerView) groups.findViewById(R.id.rv_list_view);
        // Each add-group tap creates a group with the default name on the server. waitForGroups
        // compares the whole groups array, so both the count and the order are checked.
        click(groups, R.id.tv_add_group);
        waitForGroups(manager, tid, "[\"新组\"]");
        click(groups, R.id.tv_add_group);
        waitForGroups(manager, tid, "[\"新组\",\"新组\"]");
        // The first on-screen row's field, closed with the Done action, renames the first group on
        // the server.
        EditText name = (EditText) names.getChildAt(0).findViewById(R.id.et_group_name);
        name.setText("研发");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForGroups(manager, tid, "[\"研发\",\"新组\"]");
        // Ticks the renamed group for the member.
        names.getChildAt(0).findViewById(R.id.cb_group).performClick();
        // the focused field, reused for the second group before the confirm, renames nothing
        name.requestFocus();
        // Rebinding the first on-screen holder to adapter position 1 mimics recycling, so the
        // still-focused field now belongs to the second group.
        names.getAdapter().bindViewHolder(names.getChildViewHolder(names.getChildAt(0)), 1);
        click(groups, R.id.tv_confirm);
        back(team, groups);
        // After the result comes back, the member row shows the renamed group.
        row(list, R.id.tv_group, "研发");

        groups = follow(row(list, R.id.tv_name, "李成员"), R.id.tv_group, GroupEditActivity.class);
        RecyclerView moved = (RecyclerView) groups.findViewById(R.id.rv_list_view);
        // On the second edit, one click unticks the first group and the other ticks the second
        // group. The server's groups list for the member must then read [1].
        row(moved, R.id.et_group_name, "研发").findViewById(R.id.cb_group).performClick();
        row(moved, R.id.et_group_name, "新组").findViewById(R.id.cb_group).performClick();
        click(groups, R.id.tv_confirm);
        back(team, groups);
        row(list, R.id.tv_group, "新组");
        assertEquals("[1]", memberOf(manager, tid, "李成员").getJSONArray("groups").toString());

        // Deletes the member from the row's delete icon. The wait ends only when the server no
        // longer lists the member and the RecyclerView is down to two children.
        ConfirmActivity confirm = follow(row(list, R.id.tv_name, "李成员"), R.id.iv_delete, ConfirmActivity.class);
        click(confirm, R.id.pattern_confirm_ok);
        back(team, confirm);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return memberOf(manager, tid, "李成员") == null
                        && list.getChildCount() == 2;
            }
        });
        // The member's first listed message must carry event 4 after the removal.
        assertEquals(4, messages(member).getJSONObject(0).getInt("event"));

        // a second visit shows no guide; the team is deleted there
        TeamActivity again = openTeam(manage, tid);
        row((RecyclerView) again.findViewById(R.id.lv_member_list), R.id.tv_name, "王管理");
        // A null from nextStarted() shows that this visit started no guide screen.
        assertNull(nextStarted());
        click(again, R.id.tv_delete_team);
        confirm = follow(ConfirmActivity.class);
        click(confirm, R.id.pattern_confirm_ok);
        back(again, confirm);
        back(manage, again);
        // Deleting the team from the second visit leaves the manager with no teams on the server.
        assertEquals(0, json(call("GET", "/v1/user/teams", manager)).getJSONArray("list").length());
    }

    @Test
    public void addMemberRecommendsColleaguesFindsUsersAndInvitesOne() throws Exception {
        String phone = newPhone();
        String manager = register(phone, "secret1", "王管理");
        String colleague = register(newPhone(), "secret1", "钱同事");
        String found = register(newPhone(), "secret1", "赵搜索");
        // The colleague shares the manager's company and joins the team, while the searched user
        // does neither.
        work(manager, "星辰科技");
        work(colleague, "星辰科技");
        long tid = createTeam(manager, "市场部");
        join(manager, colleague, tid);

        TeamActivity team = openTeam(openTeams(signedIn(phone)), tid);
        // Waits for the member list to load the colleague, then opens the add screen from the
        // right top-bar button.
        row((RecyclerView) team.findViewById(R.id.lv_member_list), R.id.tv_name, "钱同事");
        team.onRightClicked(null);
        TeamAddMemberActivity add = follow(TeamAddMemberActivity.class);
        final AdapterView<?> list = (AdapterView<?>) add.findViewById(R.id.list_view);
        // Before any search, the list holds only the colleague recommendation with its name and
        // company. The recommend header is visible.
        count(list, 1);
        assertEquals("钱同事", text(row(list, 0), R.id.tv_member_name));
        assertEquals("星辰科技", text(row(list, 0), R.id.tv_company_name));
        assertFalse(row(list, 0).findViewById(R.id.btn_add_member).isEnabled()); // a member already
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_colleague_recommend).getVisibility());

        // Typing part of a name and sending the search action must replace the list with the one
        // matching user.
        type(add, R.id.search, "赵搜");
        ((EditText) add.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1 && "赵搜索".equals(text(row(list, 0), R.id.tv_member_name));
            }
        });
        // The invite toast is read right after the click, while the add button is disabled only
        // once the invite has gone through.
        click(row(list, 0), R.id.btn_add_member);
        assertEquals("添加邀请已发出, 请等待对方同意", lastToast());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !row(list, 0).findViewById(R.id.btn_add_member).isEnabled();
            }
        });
        // The invited user's first listed message must carry event 1, this team's id as whatid and
        // status 0.
        JSONObject invite = messages(found).getJSONObject(0);
        assertEquals(1, invite.getInt("event"));
        assertEquals(tid, invite.getLong("whatid"));
        assertEquals(0, invite.getInt("status"));
    }

    @Test
    public void memberSeesTheShortGuideAndQuits() throws Exception {
        String manager = register(newPhone(), "secret1", "王管理");
        String phone = newPhone();
        String member = register(phone, "secret1", "李成员");
        long tid = createTeam(manager, "市场部");
        join(manager, member, tid);

        TeamActivity team = openTeam(openTeams(signedIn(phone)), tid);
        // A member who is not the manager gets no manager controls and only two guide screens.
        assertEquals(View.GONE, team.findViewById(R.id.ll_manager_container).getVisibility());
        guide(team, ConfirmWithTitleActivity.class, R.id.tv_confirm);
        guide(team, GuideTeamManageActivity.class, 0);
        settle(); // the team and member reloads of each return land before the user quits
        // Quitting shows the quit toast and finishes the team screen. The server then lists no
        // teams for the member, and the member's first message has event 5.
        click(team, R.id.tv_quit_team);
        waitForToast("您已成功退出团队");
        assertTrue(team.isFinishing());
        assertEquals(0, json(call("GET", "/v1/user/teams", member)).getJSONArray("list").length());
        assertEquals(5, messages(member).getJSONObject(0).getInt("event"));
    }

    // ---- helpers the team, message and sync tests share

    /** Signs in and waits for the profile the screens read (MainTabActivity.mProfile). */
    static MainTabActivity signedIn(String phone) throws Exception {
        MainTabActivity main = signIn(phone, "secret1");
        // Read right after signIn, so the uid is the user just signed in. The wait then requires
        // the static profile to belong to that user, not just to be non-null.
        final long uid = CommentApplication.getInstance().getCurrentUser().id;
        idleFor(1000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainTabActivity.mProfile != null && MainTabActivity.mProfile.id == uid;
            }
        });
        return main;
    }

    /**
     * Waits for the dialog to finish and returns to the screen that started it as the host would:
     * that screen, paused under the dialog, gets the result and resumes.
     */
    static void back(Activity caller, final Activity dialog) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isFinishing();
            }
        });
        // Pause, result, then resume matches the order in which the platform delivers a result to
        // a screen that a dialog covered.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        // The dialog's own intent is passed as the request, together with the result code and data
        // the dialog set before finishing.
        shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
    }

    /** The row the list would show at the position, with its click listeners. */
    static View row(AdapterView<?> list, int position) {
        // Builds a fresh view from the adapter with no convertView instead of taking the one on
        // screen. Clicks on it run the adapter's listeners even though it is not attached to the
        // list.
        return list.getAdapter().getView(position, null, list);
    }

    /** The laid-out row of a RecyclerView whose view of the given id shows the text. */
    static View row(final RecyclerView list, final int id, final String text) throws Exception {
        final View[] found = {null};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only laid-out children are searched, so a row outside the laid-out part is never
                // found. If several rows match, the last one wins.
                for (int i = 0; i < list.getChildCount(); i++) {
                    View v = list.getChildAt(i).findViewById(id);
                    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The manager invites the user, who accepts through the server. */
    static void join(String manager, String member, long tid) throws Exception {
        // The invite goes to the member's user id, looked up with the member's token. The accept
        // uses the id of the member's first listed message.
        call("POST", "/v1/team/member/invite?level=0&groups=%5B%5D&tid=" + tid + "&uid=" + uid(member), manager);
        call("POST", "/v1/team/member/accept?msgid=" + messages(member).getJSONObject(0).getLong("id"), member);
    }

    /** TeamManageActivity from tab 0's top-bar button. */
    static TeamManageActivity openTeams(MainTabActivity main) throws Exception {
        main.onLeftClicked(null);
        TeamManageActivity manage = follow(TeamManageActivity.class);
        // Under the host's paused clock the pull-to-refresh header's scroll animation would repost
        // itself for ever; like animations turned off on a test device, it moves at once.
        PtrFrameLayout frame = (PtrFrameLayout) manage.findViewById(R.id.rotate_header_web_view_frame);
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        return manage;
    }

    /** Taps the team's row in the list and returns the TeamActivity it opens. */
    static TeamActivity openTeam(TeamManageActivity manage, final long tid) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.lv_comment_list);
        final View[] found = {null};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches the team by the adapter item's Team id and waits until the list has
                // loaded it. Clicking root_container on the built row opens the team.
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (((Team) list.getAdapter().getItem(i)).id == tid) {
                        found[0] = row(list, i);
                    }
                }
                return found[0] != null;
            }
        });
        click(found[0], R.id.root_container);
        return follow(TeamActivity.class);
    }

    /** Waits for the guide dialog, taps it and hands its result back. */
    static void guide(Activity caller, Class<? extends Activity> type, int id) throws Exception {
        Activity dialog = follow(type);
        // Id 0 means the guide has no button to press. The first child of the window content is
        // clicked instead, and the assert fails unless it has a click listener, since performClick
        // returns whether one ran.
        if (id == 0) {
            assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick());
        } else {
            click(dialog, id);
        }
        back(caller, dialog);
    }

    /** Clicks the view of the row and follows the screen it opens. */
    static <T extends Activity> T follow(View row, int id, Class<T> type) throws Exception {
        click(row, id);
        return follow(type);
    }

    static void click(View parent, int id) {
        // Fails the test if parent has no view with the id, or if the view has no click listener.
        View view = parent.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** A current job at the company, as the profile's work entry. */
    static void work(String token, String company) throws Exception {
        // Creates the company by URL-encoded name, then adds a job there for the user under the
        // company id from the reply.
        long id = json(call("POST", "/v1/company?name=" + java.net.URLEncoder.encode(company, "UTF-8"), token)).getLong("id");
        call("POST", "/v1/user/company?title=%E5%B7%A5%E7%A8%8B%E5%B8%88&begintime=1500000000&overtime=-1&companyid=" + id, token);
    }

    /** The member of the team with the real name, as the manager lists it, or null. */
    static JSONObject memberOf(String token, long tid, String realname) throws Exception {
        JSONArray list = json(call("GET", "/v1/team/member/listing?tid=" + tid, token)).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            // Compares the nested user.realname, where getString throws if an entry lacks it. The
            // first match is returned.
            if (realname.equals(list.getJSONObject(i).getJSONObject("user").getString("realname"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static void waitForGroups(final String token, final long tid, final String groups) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Compares the team's groups array as serialized JSON text, so the expected string
                // must match the server's form exactly.
                return groups.equals(json(AppTest.call("GET", "/v1/team/" + tid, token)).getJSONArray("groups").toString());
            }
        });
    }

    static void count(final AdapterView<?> list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only an exact count ends the wait; both fewer and more items keep it waiting.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    static String text(View row, int id) {
        // A missing id ends in a NullPointerException, and a view that is not a TextView ends in a
        // ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static JSONObject json(String reply) throws Exception {
        // A reply that is not a single JSON object throws JSONException.
        return new JSONObject(reply);
    }

    static long uid(String token) throws Exception {
        // The user's id, read from their own profile.
        return json(call("GET", "/v1/user/profile", token)).getLong("id");
    }

    static long createTeam(String token, String name) throws Exception {
        // The name is URL-encoded, and the new team's id is read from the reply.
        return json(call("POST", "/v1/team?name=" + java.net.URLEncoder.encode(name, "UTF-8"), token)).getLong("id");
    }

    static JSONArray messages(String token) throws Exception {
        // The tests read element 0 of this list as the message the last step produced.
        return json(call("GET", "/v1/msg/listing", token)).getJSONArray("list");
    }
}
