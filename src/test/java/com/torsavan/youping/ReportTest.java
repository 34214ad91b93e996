/*
 * Builds a finished evaluation round with four members on three levels and checks the report
 * screens computed from it. The tests cover the report tab and its read mark, which entries each
 * level may open, the person report's seven sections, the team report's four sections, and
 * sharing. finishedRound registers the users, forms a team with two groups, has each invited
 * member accept, records twelve ratings, closes the round and starts another. Its arrays and tcid
 * are the state the tests then read. Views are built straight from their adapters through row and
 * section, and flat turns a view tree into one "|"-joined string for the assertions.
 */
package com.torsavan.youping;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.pattern.util.Preferences;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.torsavan.youping.activity.CommentPersonReportDetailActivity;
import com.torsavan.youping.activity.CommentReportDetailActivity;
import com.torsavan.youping.activity.CommentTeamReportDetailActivity;
import com.torsavan.youping.activity.MainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ReportTest extends AppTest {

    /**
     * The three arrays line up by member index: member i has name NAMES[i], level LEVELS[i] and
     * the group indexes GROUPS[i].
     */
    static final String[] NAMES = {"王总", "李经理", "张三", "赵六"};
    static final int[] LEVELS = {2, 1, 0, 0};
    /**
     * Each entry is a JSON list of indexes into the team's two groups. Member 1 is in both groups,
     * member 0 in neither.
     */
    static final String[] GROUPS = {"[]", "[0,1]", "[0]", "[1]"};

    String[] phone = new String[4];
    String[] token = new String[4];
    long[] uid = new long[4];
    /**
     * Id of the finished round. It is set by finishedRound and used by rate and by the read-mark
     * check.
     */
    long tcid;

    /** A finished round: 0 high, 1 middle, 2 and 3 basic, each rated by those the round names. */
    void finishedRound() throws Exception {
        for (int i = 0; i < 4; i++) {
            phone[i] = newPhone();
            token[i] = register(phone[i], "secret1", NAMES[i]);
            // The user id is read from the profile, because invitations and ratings name members
            // by id.
            uid[i] = new JSONObject(call("GET", "/v1/user/profile", token[i])).getLong("id");
        }
        long tid = new JSONObject(call("POST", "/v1/team?name=" + enc("市场部"), token[0])).getLong("id");
        call("POST", "/v1/team/" + tid + "?groups=" + enc("[\"产品组\",\"研发组\"]"), token[0]);
        // The manager joins directly at level 2. The other three join through an invitation that
        // they accept below.
        call("POST", "/v1/team/member?tid=" + tid + "&uid=" + uid[0] + "&level=2", token[0]);
        for (int i = 1; i < 4; i++) {
            call("POST", "/v1/team/member/invite?tid=" + tid + "&uid=" + uid[i] + "&level=" + LEVELS[i]
                    + "&groups=" + enc(GROUPS[i]), token[0]);
            JSONArray msgs = new JSONObject(call("GET", "/v1/msg/listing", token[i])).getJSONArray("list");
            // Each new user's first message is the invitation just sent, and accepting it by
            // message id completes the membership.
            call("POST", "/v1/team/member/accept?msgid=" + msgs.getJSONObject(0).getLong("id"), token[i]);
        }
        tcid = new JSONObject(call("POST", "/v1/teamcmt?tid=" + tid + "&title=" + enc("春季快评"), token[0])).getLong("id");
        // A rating where rater and member are the same index is a self-rating. Member 2, for
        // example, is rated by 2 (self), by 1 (a higher level) and by 3 (the same level).
        rate(0, 0, "3333333333", null, null);
        rate(1, 0, "5544335544", "果断", "固执");
        rate(1, 1, "5555555555", null, null);
        rate(0, 1, "3333333333", "靠谱", "冷淡");
        rate(2, 1, "4444444444", "耐心", "拖沓");
        rate(2, 2, "5241353241", null, null);
        rate(1, 2, "5425134213", "透彻", "偏慢");
        rate(3, 2, "5324234311", "有条理", "不主动");
        rate(3, 1, "5555555555", "清楚", "严格");
        rate(3, 3, "3333333333", null, null);
        rate(1, 3, "4444444444", "顺畅", "拖延");
        rate(2, 3, "2222222222", "踏实", "没主见");
        call("POST", "/v1/teamcmt/" + tcid + "?action=close", token[0]);
        // A second round is started after the close, so a running round exists but the report tab
        // still lists only the finished one.
        call("POST", "/v1/teamcmt?tid=" + tid + "&title=" + enc("夏季快评"), token[0]);
    }

    /** Rater r rates member m: one star digit per question of m's level, in question order. */
    void rate(int r, int m, String stars, String memo1, String memo2) throws Exception {
        // The question ids for level L run from L*10+1 to L*10+10. A middle member (level 1), for
        // example, is rated on questions 11 to 20.
        int first = LEVELS[m] * 10 + 1;
        StringBuilder issues = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            // Builds one single-key object per question, such as {"11":5.0} for the digit 5. stars
            // must therefore hold at least ten digits.
            issues.append(i == 0 ? "" : ",").append("{\"").append(first + i).append("\":").append(stars.charAt(i)).append(".0}");
        }
        call("POST", "/v1/teamcmt/record?tcid=" + tcid + "&uid=" + uid[m] + "&issues=" + enc(issues + "]")
                + (memo1 == null ? "" : "&memo1=" + enc(memo1) + "&memo2=" + enc(memo2)), token[r]);
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Signs the member in and opens the report tab; returns its list of rounds once loaded. */
    ListView reportTab(int member) throws Exception {
        MainTabActivity main = signIn(phone[member], "secret1");
        click(main, R.id.tv_tab_1);
        final ListView rounds = (ListView) main.findViewById(R.id.lv_comment_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the list is first filled, so the check guards against
                // that before counting.
                return rounds.getAdapter() != null && rounds.getAdapter().getCount() > 0;
            }
        });
        return rounds;
    }

    /** Taps the row and runs the screen it opens until that has its entries (or sections) loaded. */
    static <T extends android.app.Activity> T open(ListView list, int position, Class<T> type) throws Exception {
        // The row comes from the adapter rather than the screen, and clicking its root container
        // opens the report screen.
        row(list, position).findViewById(R.id.root_container).performClick();
        final T screen = follow(type);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View entries = screen.findViewById(R.id.lv_report_list);
                // Screens with an entry list wait for entries. Screens without one wait until
                // section 0 shows the ability text.
                return entries != null ? ((ListView) entries).getAdapter().getCount() > 0
                        : flat(section(screen, 0)).contains("您的突出能力");
            }
        });
        return screen;
    }

    CommentReportDetailActivity openReport(int member) throws Exception {
        return open(reportTab(member), 0, CommentReportDetailActivity.class);
    }

    CommentPersonReportDetailActivity openOwnReport(int member) throws Exception {
        // Row 0 of the report detail list is the member's own entry.
        return open((ListView) openReport(member).findViewById(R.id.lv_report_list), 0, CommentPersonReportDetailActivity.class);
    }

    /** The section (child of the group) that the report's expandable list shows. */
    static View section(android.app.Activity report, int group) {
        ExpandableListView list = (ExpandableListView) report.findViewById(R.id.elv_report);
        // The group is expanded before its child is built. getChildView with a null view builds a
        // fresh section from the adapter.
        list.expandGroup(group);
        return list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
    }

    /** The view the list shows at position (built by its adapter when not laid out). */
    static View row(ListView list, int position) {
        // Passing null as the reused view makes the adapter inflate a new row.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown texts of a view tree, "|"-separated, list rows included. */
    static String flat(View v) {
        // A GONE subtree contributes nothing; INVISIBLE views are still read.
        if (v.getVisibility() == View.GONE) {
            return "";
        }
        if (v instanceof TextView) {
            // A TextView is a leaf: its text is taken and its subclasses are not searched further.
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // A ListView is read through its adapter, so rows that are not laid out are included too.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
                b.append(flat(row((ListView) v, i)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(flat(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    @Test
    public void reportTabListsFinishedRoundsAndOpeningOneMarksItRead() throws Exception {
        finishedRound();
        ListView rounds = reportTab(2);
        MainTabActivity main = (MainTabActivity) rounds.getContext();
        assertEquals(1, rounds.getAdapter().getCount());
        assertTrue(flat(row(rounds, 0)).startsWith("春季快评报告|市场部|"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_report_new_message).getVisibility());

        // Anyone below level 2 gets only their own entry.
        CommentReportDetailActivity detail = open(rounds, 0, CommentReportDetailActivity.class);
        // The read mark is stored in preferences under the round's id as a string.
        assertTrue(Preferences.getInstance("key_report_readed").getBoolean("" + tcid));
        assertEquals(View.GONE, main.findViewById(R.id.tv_report_new_message).getVisibility());
        // A basic member's list holds only that member's own entry.
        assertEquals("张三快评报告|基层|", flat(detail.findViewById(R.id.lv_report_list)));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_team_report).getVisibility());
    }

    @Test
    public void highLevelMemberMayOpenOwnReportThoseBelowAndTheTeamReport() throws Exception {
        finishedRound();
        CommentReportDetailActivity detail = openReport(0);
        // The high-level member sees every entry, ordered from high to basic, and also gets the
        // team report row.
        assertEquals("王总快评报告|高层|李经理快评报告|中层|张三快评报告|基层|赵六快评报告|基层|",
                flat(detail.findViewById(R.id.lv_report_list)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_team_report).getVisibility());
    }

    @Test
    public void personReportFillsItsSevenSectionsFromTheRecords() throws Exception {
        finishedRound();
        CommentPersonReportDetailActivity person = openOwnReport(2);
        View general = section(person, 0);
        assertTrue(flat(general).startsWith("张三|公司：|团队：市场部|职级：基层|职位：|分组：产品组|"));
        assertTrue(flat(general).contains("自评|1|1|100%|上级|1|1|100%|同级|1|1|100%|合计|3|3|100%|"));
        assertEquals("您的突出能力：善于分析判断、计划推进有序、表达清晰有条理；职场综合能力在同行业中打败了71%的人",
                text(general, R.id.tv_ability_point));

        View position = section(person, 1);
        assertEquals("2.9", text(position, R.id.tv_total_score));
        assertEquals("本次团队快评职级为基层，基层总数为2人，您在基层中的排名为第2名", text(position, R.id.tv_your_rank));
        assertEquals("决策力|4.3|排名第1名|执行力|3.3|排名第1名|成长力|2.3|排名第2名|沟通力|3.3|排名第1名|组织力|1.5|排名第2名|",
                flat(position.findViewById(R.id.lvfsv_job_market_rank)));
        List<BarEntry> bars = ((BarChart) position.findViewById(R.id.bc_level_summary_other_coment)).getData()
                .getDataSets().get(0).getEntries();
        StringBuilder own = new StringBuilder();
        // The bars come in groups of three per ability, with the member's own value third in each
        // group, at indexes 2, 5, 8, 11 and 14.
        for (int i = 2; i < bars.size(); i += 3) {
            own.append(bars.get(i).getY()).append(' ');
        }
        assertEquals("4.3 3.3 2.3 3.3 1.5 ", own.toString());
        assertEquals(3.7f, bars.get(1).getY(), 0.001f);

        String swot = flat(section(person, 2));
        assertTrue(swot.startsWith("优势|TOP1|决策力-分析判断|"));
        assertTrue(swot.contains("劣势|LAST1|组织力-资源协调|"));
        String others = flat(section(person, 3));
        assertTrue(others.startsWith("上级眼中的您|优势|TOP1|决策力-分析判断|"));
        assertTrue(others.contains("同级眼中的您|") && !others.contains("下级眼中的您"));

        View self = section(person, 4);
        String quadrants = flat(self);
        assertTrue(quadrants.contains("盲区（他评低－自评高）：|资源协调，目标达成|"));
        assertTrue(quadrants.contains("优势区（他评高－自评高）：|分析判断，反思改进|"));
        assertTrue(quadrants.contains("潜能区（他评高－自评低）：|计划推进，果断担当，表达清晰|"));
        assertTrue(quadrants.contains("劣势区（他评低－自评低）：|团队建设，学习能力，倾听协作|"));
        // The idle lets the self-assessment section add its circle images.
        idleFor(300);
        ViewGroup circles = (ViewGroup) self.findViewById(R.id.fl_circles_container);
        int count = 0;
        for (int i = 0; i < circles.getChildCount(); i++) {
            count += circles.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        // Ten circles, one per question of the member's level.
        assertEquals(10, count);

        assertEquals("优势反馈|评价者：透彻|评价者：有条理|劣势反馈|评价者：偏慢|评价者：不主动|",
                flat(section(person, 5)));
        String scores = flat(section(person, 6));
        assertTrue(scores.startsWith("分类|基础指标|题目|自评|他评|决策力|分析判断|5|5.0|组织力|团队建设|1|2.0|"));
        assertTrue(scores.endsWith("组织力|资源协调|4|1.0|"));

        // A row reused within 300 ms for a question the level rated alike (3.0 from both) keeps no
        // range of the question it showed before (3.0 to 5.0).
        ListView advantages = (ListView) section(person, 2).findViewById(R.id.lvfsv_advantage);
        // A row built for position 0 is passed back as the reused view for position 4, as a list
        // does when scrolling.
        View reused = advantages.getAdapter().getView(4, advantages.getAdapter().getView(0, null, advantages), advantages);
        idleFor(300);
        assertEquals("", text(reused, R.id.tv_min_range));

        // Sections bound before the issue list is in (the config came first) stay empty until it is.
        ((java.util.Map<?, ?>) field(CommentPersonReportDetailActivity.class, "mIssueMap").get(null)).clear();
        for (int group : new int[]{2, 3, 4, 6}) {
            // After that clear, sections 2, 3, 4 and 6 must show no ability name when they are
            // rebound.
            assertFalse(flat(section(person, group)).contains("决策力"));
        }
    }

    @Test
    public void teamReportFillsItsFourSectionsFromTheRecords() throws Exception {
        finishedRound();
        // Only a level-2 member is shown the team report row, so member 0 opens it.
        openReport(0).findViewById(R.id.rl_team_report).performClick();
        final CommentTeamReportDetailActivity team = follow(CommentTeamReportDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The team screen loads asynchronously; the wait ends once section 0 has any text.
                return flat(section(team, 0)).length() > 0;
            }
        });
        assertEquals("市场部|团队总人数: 4人|完成评价(4人)|王总|无分组|高层|李经理|产品组/研发组|中层|张三|产品组|基层|赵六|研发组|基层|"
                        + "职级分布|高层|王总|中层|李经理|基层|张三、赵六|分组分布|无分组|王总|产品组|李经理、张三|研发组|李经理、赵六|",
                // the finished list orders members of one level as its map of ids comes
                flat(section(team, 0)).replace("赵六|研发组|基层|张三|产品组|基层|", "张三|产品组|基层|赵六|研发组|基层|"));
        String ranks = flat(section(team, 1));
        assertTrue(ranks.startsWith("团队综合能力排名|决策力|4.1|沟通力|3.8|执行力|3.6|组织力|3.1|成长力|3.1|"
                + "基层团队综合能力排名|决策力|3.6|执行力|3.1|沟通力|3.1|成长力|2.6|组织力|2.3|"));
        assertTrue(ranks.endsWith("小分队综合能力排名|产品组|决策力|4.1|执行力|3.6|沟通力|3.6|成长力|3.1|组织力|2.8|"
                + "研发组|决策力|3.5|执行力|3.5|成长力|3.5|沟通力|3.5|组织力|3.5|"));
        String levels = flat(section(team, 2));
        assertTrue(levels.startsWith("基层成员各项能力排名|综合能力|TOP1 赵六|3.0|TOP2 张三|2.9|决策力|TOP1 张三|4.3|TOP2 赵六|3.0|"));
        assertTrue(levels.contains("成长力|TOP1 赵六|3.0|TOP2 张三|2.3|"));
        assertTrue(levels.contains("高层成员各项能力排名|综合能力|TOP1 王总|4.2|决策力|TOP1 王总|5.0|"));
        // The exact text of section 3 is checked, covering all three comparison tables and their
        // order.
        assertEquals("自评高于他评|序号|姓名|自评综合分|他评综合分|1|李经理|5.0|4.0|"
                        + "他评高于自评|序号|姓名|自评综合分|他评综合分|1|王总|3.0|4.2|"
                        + "自评与他评接近|序号|姓名|自评综合分|他评综合分|1|张三|3.0|2.9|2|赵六|3.0|3.0|",
                flat(section(team, 3)));
    }

    @Test
    public void sharingThePersonReportHandsTheShareServiceTitleTextAndSavedImage() throws Exception {
        finishedRound();
        CommentPersonReportDetailActivity person = openOwnReport(2);
        section(person, 0).findViewById(R.id.tv_share).performClick();
        OnekeyShare shared = OnekeyShare.getLastShown();
        assertEquals("【友评】张三的职场综合能力，在同行业中打败了71%的人，快来PK下吧！", shared.getTitle());
        assertEquals("根据友评的评估结果，张三的绝对优势为：" + text(section(person, 0), R.id.tv_ability_point), shared.getText());
        assertEquals("http://share.app.example/u/?q="
                + enc(Base64.encodeToString((Long.toHexString(uid[2]) + "-1-4-7-71").getBytes(), Base64.NO_WRAP)), shared.getUrl());
        // The image path must decode as a bitmap, so the report picture has been saved to a file.
        assertNotNull(BitmapFactory.decodeFile(shared.getImagePath()));
        // Sharing ends by starting a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }
}
