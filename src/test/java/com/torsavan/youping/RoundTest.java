/*
 * Runs the team-comment round screens end to end under Robolectric against a stub server, checking
 * on-screen lists and toasts and cross-checking the server's state through direct API calls. Every
 * test first calls team(), which fills the shared arrays phones, tokens and uids (indexed 0 to 2
 * by account) and tid, so nothing else works before it. Tests then start a round by API or UI and
 * walk a chain of helpers: signInAs waits for the right profile, openDetail opens the round from
 * the tab, openRating opens one row's rating screen, and rate taps stars. Lists are measured and
 * laid out by hand so their rows exist without a window.
 */
package com.torsavan.youping;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.hedgehog.ratingbar.RatingBar;
import com.torsavan.youping.activity.CommentManageActivity;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.TeamCommentDetailActivity;
import com.torsavan.youping.activity.TeamCommentPersonActivity;
import com.torsavan.youping.activity.TeamManageActivity;
import com.torsavan.youping.dialog.StartTeamCommentActivity;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoundTest extends AppTest {

    /**
     * All three arrays share one index: 0 is the creator at level 2, 1 the member at level 1, 2
     * the member at level 0.
     */
    private final String[] phones = new String[3];
    private final String[] tokens = new String[3];
    private final long[] uids = new long[3];
    /**
     * Team id written by team() and sent by startRound as the tid query parameter.
     */
    private long tid;

    /** Lets replies still on their way reach this test's screens rather than the next test's. */
    /** Accounts 0 (creator, high level), 1 (middle) and 2 (basic, a woman) in one team, set up on the server. */
    private void team() throws Exception {
        String[] names = {"高管甲", "中层乙", "基层丙"};
        // Each read and write on the store happens inside synchronized(store), so it cannot
        // interleave with other code that locks the same object.
        Store store = server.store();
        for (int i = 0; i < 3; i++) {
            phones[i] = newPhone();
            // The returned token is this account's credential for every later call() made on its
            // behalf.
            tokens[i] = register(phones[i], "secret1", names[i]);
            synchronized (store) {
                uids[i] = store.userByPhone(phones[i]).id;
            }
        }
        synchronized (store) {
            // Account 2's gender is what the rating test later checks, through the pronoun in the
            // memo hint.
            store.user(uids[2]).gender = 2;
            Store.Team t = store.addTeam(uids[0], "研发部");
            // Levels 2, 1 and 0 decide which level group each member falls into on the detail
            // screen; both members are added with no groups and with account 0 as the adder.
            store.member(t.id, uids[0]).level = 2;
            store.addMember(t.id, uids[1], 1, new ArrayList<Integer>(), uids[0]);
            store.addMember(t.id, uids[2], 0, new ArrayList<Integer>(), uids[0]);
            tid = t.id;
        }
    }

    /**
     * Posted with the creator's token and a URL-encoded title; the new round's id comes back in
     * the reply's "id" field.
     */
    private long startRound() throws Exception {
        return new JSONObject(call("POST", "/v1/teamcmt?tid=" + tid + "&title=" + URLEncoder.encode("年中快评", "UTF-8"),
                tokens[0])).getLong("id");
    }

    private JSONObject round(long tcid, int viewer) throws Exception {
        return new JSONObject(call("GET", "/v1/teamcmt/" + tcid, tokens[viewer]));
    }

    /** A record from account rater on account rated, every question at 3 stars, sent to the server directly. */
    private String record(long tcid, int rater, int rated) throws Exception {
        // The round's "issues" holds one id array per level, taken at index 2 - rated, which
        // equals the rated account's level reversed: rated 2 (level 0) reads issues[0], rated 0
        // (level 2) reads issues[2].
        JSONArray ids = round(tcid, rater).getJSONArray("issues").getJSONArray(2 - rated);
        JSONArray issues = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            // Each answer is a one-key object mapping the question id, as a string, to 3.
            issues.put(new JSONObject().put("" + ids.getLong(i), 3));
        }
        // optString yields "" when the reply carries no msg, so callers assert "" to mean the
        // server took the record.
        return new JSONObject(call("POST", "/v1/teamcmt/record?tcid=" + tcid + "&uid=" + uids[rated]
                + "&issues=" + URLEncoder.encode(issues.toString(), "UTF-8"), tokens[rater])).optString("msg");
    }

    /** Signs account i in and waits for its profile, under which drafts are kept. */
    private MainTabActivity signInAs(final int i) throws Exception {
        MainTabActivity main = signIn(phones[i], "secret1");
        // Lets posted work run for a while before polling for the profile.
        idleFor(1100);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The id check matters because mProfile is static and can still hold an earlier
                // account's profile.
                return MainTabActivity.mProfile != null && MainTabActivity.mProfile.id == uids[i];
            }
        });
        return main;
    }

    /** Waits until the list (a ListView or a RecyclerView) holds that many rows. */
    private static void waitForRows(final View list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ListView's adapter may not be set yet, so null counts as not ready; a
                // RecyclerView's adapter is read without that check, and any other view type fails
                // the cast.
                return list instanceof ListView ? ((ListView) list).getAdapter() != null && ((ListView) list).getAdapter().getCount() == count
                        : ((RecyclerView) list).getAdapter().getItemCount() == count;
            }
        });
    }

    /** The texts of the given views in every row the list shows, in order. */
    private static String texts(ViewGroup list, int... ids) {
        // A 480 px width and a height of at most 4000 px, then a layout pass, make the list create
        // its child rows in a test with no window; only rows that fit in that height become
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View v = list.getChildAt(i).findViewById(id);
                // Hidden views and non-text views add nothing; each text is followed by a space
                // and the result is trimmed, giving one space-separated line across all rows.
                if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                    out.append(((TextView) v).getText()).append(' ');
                }
            }
        }
        return out.toString().trim();
    }

    /** The row of the list whose view id shows the text. */
    private static View rowWith(ViewGroup list, int id, String text) {
        // Called only for its measure and layout side effect, so the rows exist before they are
        // searched.
        texts(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // The first matching row wins; contentEquals compares against any CharSequence the
            // TextView holds, styled or not.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void pauseAndResume(Activity activity) {
        // Pause then resume runs whatever refresh the screen does on resume; tests use it right
        // after changing the server directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Runs the main looper frame by frame while its clock moves on, so that the pull header's scroll
     * (which posts itself again at the same instant until its time is up) comes to its end.
     */
    private static void frames(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Steps of 16 ms, with at most 10 tasks per step, so a task that reposts itself at the
        // same instant cannot spin forever inside one step; 3000 ms gives 188 steps (t = 0, 16, …,
        // 2992).
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 10 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
        }
    }

    /** Opens the round from the team-comment tab, then its detail. */
    private TeamCommentDetailActivity openDetail(MainTabActivity main) throws Exception {
        ListView ongoing = (ListView) main.findViewById(R.id.lv_ongoing_list);
        waitForRows(ongoing, 1);
        // performClick returns true only when a click listener ran, so the assertion also proves
        // the row reacts to taps.
        assertTrue(rowWith(ongoing, R.id.tv_appraise, "年中快评").performClick());
        return follow(TeamCommentDetailActivity.class);
    }

    private static TeamCommentPersonActivity openRating(TeamCommentDetailActivity detail, String title) throws Exception {
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.lv_member_list);
        // Six rows before anything is rated, as the detail test spells out: three level titles,
        // each with one member under it.
        waitForRows(list, 6);
        // The tap goes to the row's tv_comment view, not to the row itself.
        assertTrue(rowWith(list, R.id.tv_title, title).findViewById(R.id.tv_comment).performClick());
        TeamCommentPersonActivity person = follow(TeamCommentPersonActivity.class);
        // One row in the question list means the first question has loaded.
        waitForRows(person.findViewById(R.id.rv_matrix_list), 1);
        return person;
    }

    /** Taps the last (fifth) star of every rating bar on the screen. */
    private static void rate(Activity person) {
        RecyclerView rows = (RecyclerView) person.findViewById(R.id.rv_matrix_list);
        // No ids: texts is called only to lay the rows out so each bar has a width.
        texts(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RatingBar bar = (RatingBar) rows.getChildAt(i).findViewById(R.id.rb_rating_bar);
            // x is the bar's last pixel, which falls on its fifth star; a DOWN then UP pair at y =
            // 1 makes one tap.
            float x = bar.getWidth() - 1;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        }
    }

    /** Account 1 rates itself on every question and taps submit, which asks to confirm. */
    private TeamCommentPersonActivity rateSelfUpToSubmit() throws Exception {
        TeamCommentPersonActivity person = openRating(openDetail(signInAs(1)), "自评");
        // Ten rate-and-next pairs; the last tap on tv_next_issue is the submit, and confirming is
        // left to the caller so it can change the server first.
        for (int i = 1; i <= 10; i++) {
            rate(person);
            click(person, R.id.tv_next_issue);
        }
        return person;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCreatorStartsARoundFromTeamManagementAndEveryMemberIsTold() throws Exception {
        team();
        MainTabActivity main = signIn(phones[0], "secret1");
        click(main, R.id.tv_team_comment_manage);
        TeamManageActivity manage = follow(TeamManageActivity.class);
        // Lets the pull header's scroll finish on the manage screen before its rows are read.
        frames(3000);
        ListView teams = (ListView) manage.findViewById(R.id.lv_comment_list);
        waitForRows(teams, 1);
        assertTrue(rowWith(teams, R.id.tv_comment_name, "研发部").findViewById(R.id.btn_start_comment).performClick());
        StartTeamCommentActivity start = follow(StartTeamCommentActivity.class);
        click(start, R.id.tv_confirm);
        // Confirming with an empty title only shows this toast, so the same screen is typed into
        // again.
        assertEquals("请输入团队快评标题", lastToast());
        type(start, R.id.etTeamName, "年中快评");
        click(start, R.id.tv_confirm);
        main = follow(MainTabActivity.class);
        ListView ongoing = (ListView) main.findViewById(R.id.lv_ongoing_list);
        waitForRows(ongoing, 1);
        assertEquals("年中快评 研发部 管理员-高层", texts(ongoing, R.id.tv_appraise, R.id.tv_team, R.id.tv_level));
        for (int i = 1; i < 3; i++) {
            // For accounts 1 and 2, the newest message in their listing must carry event 6.
            assertEquals(6, new JSONObject(call("GET", "/v1/msg/listing", tokens[i])).getJSONArray("list").getJSONObject(0).getInt("event"));
        }
    }

    @Test
    public void theTabShowsNewRoundsWhenPulledAndFinishedOnesOnResume() throws Exception {
        team();
        MainTabActivity main = signInAs(1);
        ListView ongoing = (ListView) main.findViewById(R.id.lv_ongoing_list);
        ListView finished = (ListView) main.findViewById(R.id.lv_finished_list);
        // Waiting for an empty list first makes the later single row come from the pull, not from
        // the first load.
        waitForRows(ongoing, 0);
        long tcid = startRound();
        ((PtrClassicFrameLayout) main.findViewById(R.id.rotate_header_web_view_frame)).autoRefresh();
        // autoRefresh starts a pull without a touch; frames runs the header animation to its end
        // so the refresh fires.
        frames(3000);
        waitForRows(ongoing, 1);
        assertEquals("年中快评 普通成员-中层", texts(ongoing, R.id.tv_appraise, R.id.tv_level));

        call("POST", "/v1/teamcmt/" + tcid + "?action=close", tokens[0]);
        // After the creator closes the round, only a resume moves it from the ongoing list to the
        // finished list.
        pauseAndResume(main);
        waitForRows(finished, 1);
        assertEquals(0, ongoing.getAdapter().getCount());
    }

    @Test
    public void theDetailListsWhomToRateByLevelSplitIntoToDoAndDone() throws Exception {
        team();
        long tcid = startRound();
        MainTabActivity main = signInAs(1);
        // The detail may come up before the profile has loaded, with nobody fetching it meanwhile.
        EventBus.getDefault().unregister(main);
        MainTabActivity.mProfile = null;
        TeamCommentDetailActivity detail = openDetail(main);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.lv_member_list);
        waitForRows(list, 6);
        assertEquals("自评 中层乙 高层 高管甲 基层 基层丙", texts(list, R.id.tv_title, R.id.tv_name));
        // The manage entry stays hidden for account 1, which did not create the round.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_comment_manage).getVisibility());

        // Account 1's rating of account 2 is sent straight to the server, so the screen learns of
        // it only on resume.
        assertEquals("", record(tcid, 1, 2));
        pauseAndResume(detail);
        // Four rows remain, the basic group with its member having left the to-do list; the tab
        // view's third child shows the done list holding them.
        waitForRows(list, 4);
        assertTrue(((ViewGroup) detail.findViewById(R.id.tabView)).getChildAt(2).performClick());
        assertEquals("基层 基层丙", texts(list, R.id.tv_title, R.id.tv_name));
    }

    @Test
    public void aMemberRatesALevelQuestionByQuestionKeepsADraftAndSubmits() throws Exception {
        team();
        final long tcid = startRound();
        TeamCommentDetailActivity detail = openDetail(signInAs(1));
        TeamCommentPersonActivity person = openRating(detail, "基层");
        assertEquals("1", text(person, R.id.tv_issue_no));
        click(person, R.id.tv_next_issue);
        // Moving on with no stars set shows this toast and keeps question 1 on screen.
        assertEquals("打分尚未完成，请耐心作答。", lastToast());
        rate(person);
        click(person, R.id.tv_next_issue);
        click(person, R.id.tv_previous_issue);
        assertEquals("1", text(person, R.id.tv_issue_no));
        // Back on question 1, the chosen score shows as 5, the fifth star tapped by rate.
        assertEquals("5", texts((ViewGroup) person.findViewById(R.id.rv_matrix_list), R.id.tv_commented_score));
        for (int i = 1; i <= 10; i++) {
            rate(person);
            click(person, R.id.tv_next_issue);
        }
        // After ten more rate-and-next pairs the screen is on item 11, the first memo, whose hint
        // must use the pronoun matching account 2's gender.
        assertEquals("11", text(person, R.id.tv_issue_no));
        assertTrue(((TextView) person.findViewById(R.id.et_content)).getHint().toString().contains("她"));
        type(person, R.id.et_content, "做事认真");
        click(person, R.id.tv_next_issue);
        // A four-character memo is refused with this toast and the screen stays on item 11.
        assertEquals("还差6个字, 才能发布哦！", lastToast());
        type(person, R.id.et_content, "做事认真负责，按时完成任务");
        // Pausing before finishing is what gives the screen its chance to keep the draft under
        // account 1's profile.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(person);
        person.finish();

        // Every strength memo written: it goes on with the weakness one.
        person = openRating(detail, "基层");
        assertEquals("12", text(person, R.id.tv_issue_no));
        click(person, R.id.tv_previous_issue);
        // Stepping back from item 12 shows the memo typed before the screen was closed.
        assertEquals("做事认真负责，按时完成任务", text(person, R.id.et_content));
        click(person, R.id.tv_next_issue);
        type(person, R.id.et_content, "有时沟通不够主动，需要加强");
        // On the last item the next button reads as submit.
        assertEquals("提交", text(person, R.id.tv_next_issue));
        click(person, R.id.tv_next_issue);
        confirm(person);
        waitForToast("您的评价已提交");
        // Submission finishes off the main thread, so the server is polled until account 1's
        // record shows up.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return round(tcid, 1).getJSONArray("records").length() == 1;
            }
        });
        JSONObject record = round(tcid, 1).getJSONArray("records").getJSONObject(0);
        // The saved record is on account 2 and carries the second memo as memo2.
        assertEquals(uids[2], record.getLong("uid"));
        assertEquals("有时沟通不够主动，需要加强", record.getString("memo2"));
    }

    @Test
    public void aRoundEndedMeanwhileRefusesTheRating() throws Exception {
        team();
        long tcid = startRound();
        TeamCommentPersonActivity person = rateSelfUpToSubmit();
        // The round is closed between the submit tap and the confirm, so the confirm reaches a
        // round that has already ended.
        call("POST", "/v1/teamcmt/" + tcid + "?action=close", tokens[0]);
        confirm(person);
        waitForToast("团队快评已被管理员终止");
        follow(MainTabActivity.class);
        // The refused rating leaves account 1 with no record in the round.
        assertEquals(0, round(tcid, 1).getJSONArray("records").length());
    }

    @Test
    public void aRatingTheServerRefusesIsToldAndTheScreenStaysOpen() throws Exception {
        team();
        long tcid = startRound();
        TeamCommentPersonActivity person = rateSelfUpToSubmit();
        // A self-record sent directly makes the screen's submission a duplicate.
        assertEquals("", record(tcid, 1, 1)); // sent meanwhile from another device
        confirm(person);
        waitForToast("您已提交过对该成员的评价");
        // On this refusal the rating screen is not closed, so nothing typed is lost.
        assertFalse(person.isFinishing());
    }

    @Test
    public void questionsThatFailToComeLeaveTheRatingAsItIs() throws Exception {
        team();
        startRound();
        RecyclerView list = (RecyclerView) openDetail(signInAs(1)).findViewById(R.id.lv_member_list);
        waitForRows(list, 6);
        // The row is found while the server still runs; only the tap that opens the rating happens
        // with it stopped.
        View self = rowWith(list, R.id.tv_title, "自评");
        // The port is saved so the finally block restarts the server at the same address for the
        // code that follows.
        int port = server.port();
        server.stop(); // the network is gone as the rating opens
        try {
            assertTrue(self.findViewById(R.id.tv_comment).performClick());
            TeamCommentPersonActivity person = follow(TeamCommentPersonActivity.class);
            repliesQueued();
            idleFor(0);
            click(person, R.id.tv_next_issue);
            // With no questions loaded, the next tap leaves the screen on item 1.
            assertEquals("1", text(person, R.id.tv_issue_no));
        } finally {
            server = StubServer.start(port);
        }
    }

    @Test
    public void theManagerSeesWhoHasFinishedAndEndsTheRoundForEveryone() throws Exception {
        team();
        long tcid = startRound();
        // Account 2 rates itself and account 1 directly, which finishes its part and puts it in
        // the manager's finished list.
        assertEquals("", record(tcid, 2, 2));
        assertEquals("", record(tcid, 2, 1));
        MainTabActivity main = signInAs(0);
        TeamCommentDetailActivity detail = openDetail(main);
        click(detail, R.id.tv_comment_manage);
        CommentManageActivity manage = follow(CommentManageActivity.class);
        ViewGroup finished = (ViewGroup) manage.findViewById(R.id.rv_finished_list);
        waitForRows(finished, 1);
        assertEquals("基层丙", texts(finished, R.id.tv_name));
        // One finished of three leaves two unfinished, shown as 33%.
        assertEquals("共3人 未完成: 2人 33%", text(manage, R.id.tv_total_member_count) + " " + text(manage, R.id.tv_progress));
        click(manage, R.id.tv_finish_team_comment);
        confirm(manage);
        waitForToast("您已结束当前快评!");
        // Ending the round closes the manage screen.
        assertTrue(manage.isFinishing());
        for (int i = 1; i < 3; i++) {
            // After the end, accounts 1 and 2 see status 100 on the round in their own listings.
            assertEquals(100, new JSONObject(call("GET", "/v1/user/teamcmt/listing", tokens[i]))
                    .getJSONArray("list").getJSONObject(0).getInt("status"));
        }
        // The main tab moves the ended round to its finished list only on resume.
        pauseAndResume(main);
        waitForRows((ListView) main.findViewById(R.id.lv_finished_list), 1);
    }
}
