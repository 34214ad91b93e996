package com.torsavan.youping;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.TeamActivity;
import com.torsavan.youping.activity.TeamManageActivity;
import com.torsavan.youping.dialog.CreateTeamActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TeamTest extends AppTest {

    @Test
    public void createTeamOpensItAndTheListShowsIt() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "王管理");
        MainTabActivity main = signedIn(phone);
        main.onLeftClicked(null);
        final TeamManageActivity manage = follow(TeamManageActivity.class);
        click(manage, R.id.tv_team_create);
        CreateTeamActivity create = follow(CreateTeamActivity.class);
        type(create, R.id.etTeamName, "研发一组");
        click(create, R.id.tv_confirm);
        back(manage, create);

        TeamActivity team = follow(TeamActivity.class);
        assertEquals("研发一组", team.getTitle().toString());
        final AdapterView<?> list = (AdapterView<?>) manage.findViewById(R.id.lv_comment_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("研发一组", text(row(list, 0), R.id.tv_comment_name));
    }

    // ---- helpers the team, message and sync tests share

    /** Signs in and waits for the profile the screens read (MainTabActivity.mProfile). */
    static MainTabActivity signedIn(String phone) throws Exception {
        MainTabActivity main = signIn(phone, "secret1");
        final long uid = CommentApplication.getInstance().getUser_2().id;
        idleFor(1000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainTabActivity.mProfile != null && MainTabActivity.mProfile.id == uid;
            }
        });
        return main;
    }

    /** Waits for the dialog to finish and hands its result to the screen that started it. */
    static void back(Activity caller, final Activity dialog) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.isFinishing();
            }
        });
        shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
    }

    /** The row the list would show at the position, with its click listeners. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The laid-out row of a RecyclerView whose view of the given id shows the text. */
    static View row(final RecyclerView list, final int id, final String text) throws Exception {
        final View[] found = {null};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static JSONObject json(String reply) throws Exception {
        return new JSONObject(reply);
    }

    static long uid(String token) throws Exception {
        return json(call("GET", "/v1/user/profile", token)).getLong("id");
    }

    static long createTeam(String token, String name) throws Exception {
        return json(call("POST", "/v1/team?name=" + java.net.URLEncoder.encode(name, "UTF-8"), token)).getLong("id");
    }

    static JSONArray messages(String token) throws Exception {
        return json(call("GET", "/v1/msg/listing", token)).getJSONArray("list");
    }
}
