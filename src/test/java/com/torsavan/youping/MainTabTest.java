/*
 * Drives the main tabbed screen against the stub backend. A user with ninety-nine rounds signs in,
 * and the message badge caps its count at "99+". The top-bar buttons change with the selected tab,
 * and opening the one finished round's report clears the report badge. A second sign-in must not
 * start the introduction dialog again. The shown helper finds the single visible tab fragment by
 * checking the hidden state of every fragment in the support fragment manager.
 */
package com.torsavan.youping;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.SettingsActivity;
import com.torsavan.youping.activity.TeamManageActivity;
import com.torsavan.youping.dialog.ConfirmWithTitleActivity;
import com.torsavan.youping.fragment.CommentReportFragment;
import com.torsavan.youping.fragment.MineFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class MainTabTest extends AppTest {

    @Test
    public void tabsSwitchAndTheBadgesCountUnreadMessagesAndReports() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1", "王五");
        // The new team's id comes from the JSON reply, and every round below is created in that
        // team.
        long tid = new JSONObject(call("POST", "/v1/team?name=t1", token)).getLong("id");
        // One finished round (2 messages) and 98 running ones (1 each): 100 messages in all.
        for (int i = 0; i < 99; i++) {
            long tcid = new JSONObject(call("POST", "/v1/teamcmt?tid=" + tid + "&title=r" + i, token)).getLong("id");
            if (i == 0) {
                // Only the round with i == 0 is closed, so exactly one report exists. That is what
                // makes the report badge visible and gives the report list its row 0 later.
                call("POST", "/v1/teamcmt/" + tcid + "?action=close", token);
            }
        }
        final MainTabActivity main = signIn(phone, "secret1");
        // The first sign-in starts the introduction dialog. Following it here uses up that start,
        // so the nextStarted checks below see only the intents the clicks start.
        follow(ConfirmWithTitleActivity.class);
        idleFor(1000);
        // The badge is polled rather than read once because the counts arrive asynchronously. With
        // 100 unread messages, the badge is expected to show "99+" rather than the number.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "99+".equals(((TextView) main.findViewById(R.id.tv_push_new_message)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_report_new_message).getVisibility());

        // Tab 0 is shown first, with the team-manage button on the left of the top bar.
        assertEquals("团队快评", main.getTitle().toString());
        click(main, R.id.pattern_top_left);
        // nextStarted yields the intent the click just started. Both the top-left button and the
        // team-manage entry must open the same screen.
        assertEquals(TeamManageActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.tv_team_comment_manage);
        assertEquals(TeamManageActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.tv_tab_3);
        // The short idle lets the fragment switch run before the title, the visible fragment and
        // the top-bar buttons are checked.
        idleFor(100);
        assertEquals("我的", main.getTitle().toString());
        assertEquals(MineFragment.class, shown(main).getClass());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pattern_top_left).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pattern_top_right).getVisibility());
        click(main, R.id.pattern_top_right);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Reading the finished round's report clears the report badge.
        click(main, R.id.tv_tab_1);
        idleFor(100);
        assertEquals(CommentReportFragment.class, shown(main).getClass());
        ListView reports = (ListView) main.findViewById(R.id.lv_comment_list);
        // Row 0 is the single closed round. Clicking its root container opens the report, and that
        // alone must hide the report badge.
        reports.getChildAt(0).findViewById(R.id.root_container).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tv_report_new_message).getVisibility());

        // The introduction shows on the first login only.
        signIn(phone, "secret1");
        // Drains every intent the second sign-in started. An intent without a component is turned
        // into the string "null" so the comparison cannot throw.
        for (Intent started; (started = nextStarted()) != null; ) {
            assertNotEquals(ConfirmWithTitleActivity.class.getName(), String.valueOf(started.getComponent() == null ? null : started.getComponent().getClassName()));
        }
    }

    /** The one tab fragment not hidden. */
    private static Fragment shown(MainTabActivity main) {
        // Starts as null, so the method returns null when every fragment is hidden.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails the test if a second fragment is also visible, so at most one tab may be
                // shown at a time.
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }
}
