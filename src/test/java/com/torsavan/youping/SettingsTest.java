/*
 * Exercises the Mine tab and settings screens against the stub server: each test registers a fresh
 * user through mineTab, signs in, waits until the static profile is that user's, and opens the
 * Mine tab, with settings() going one step further. Checks cover a preference written and read
 * back, a password changed with a verification code taken from the stub server, feedback stored in
 * the server's store, and invitations handed to the share library with a chooser. The fields
 * phone, token and main are set by mineTab and read by the tests afterwards.
 */
package com.torsavan.youping;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.util.Preferences;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.torsavan.youping.activity.AboutActivity;
import com.torsavan.youping.activity.ForgetPwdActivity;
import com.torsavan.youping.activity.HelpActiivty;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.SettingsActivity;
import com.torsavan.youping.activity.SettingsMessageRemindActivity;
import com.torsavan.youping.activity.SignInActivity;
import com.torsavan.youping.activity.SyncContactActivity;
import com.torsavan.youping.activity.TeamActivity;
import com.torsavan.youping.activity.TeamAddMemberActivity;
import com.torsavan.youping.activity.TuCaoActivity;
import com.torsavan.youping.activity.UseProtocolActivity;
import com.torsavan.youping.dialog.WhatThisActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Store;
import backend.StubServer;
import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * The new user's phone, which the password test expects to find filled in on its screen.
     */
    private String phone;
    /**
     * Credential from registration, used for API calls made directly on the user's behalf.
     */
    private String token;
    private MainTabActivity main;

    /** Signs a new user in, waits for the main screen's profile and opens the Mine tab. */
    private MainTabActivity mineTab() throws Exception {
        phone = newPhone();
        token = register(phone, "secret1", "王五");
        main = signIn(phone, "secret1");
        idleFor(1000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matching the phone matters because mProfile is static and can still hold an
                // earlier user's profile.
                return MainTabActivity.mProfile != null && phone.equals(MainTabActivity.mProfile.cellphone);
            }
        });
        click(main, R.id.tv_tab_3);
        return main;
    }

    private SettingsActivity settings() throws Exception {
        // The Mine tab's top-right button opens settings.
        click(mineTab(), R.id.pattern_top_right);
        return follow(SettingsActivity.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsKeepTheMessageSwitchAndOpenSyncAboutAndTheProtocol() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.tv_message_remind);
        SettingsMessageRemindActivity remind = follow(SettingsMessageRemindActivity.class);
        Switch receive = (Switch) remind.findViewById(R.id.s_receive_msg);
        assertTrue(receive.isChecked());
        receive.performClick();
        // One tap writes false under "receive_msg" at once; the read defaults to true when the key
        // is missing.
        assertFalse(Preferences.getInstance().getBoolean("receive_msg", true));
        click(settings, R.id.tv_message_remind);
        // Reopening the screen reads the stored value back, so the switch now starts unchecked.
        assertFalse(((Switch) follow(SettingsMessageRemindActivity.class).findViewById(R.id.s_receive_msg)).isChecked());

        click(settings, R.id.tv_sync_contact);
        follow(SyncContactActivity.class);

        click(settings, R.id.tv_about_fa);
        AboutActivity about = follow(AboutActivity.class);
        assertEquals("V1.0", text(about, R.id.tv_version));
        click(about, R.id.tv_service_protocal);
        UseProtocolActivity protocol = follow(UseProtocolActivity.class);
        assertEquals("友评使用协议", protocol.getTitle().toString());
        assertEquals("http://www.company.example/license/user.html",
                shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());

        // Opened through its static starter with a title and a text, both shown as given.
        WhatThisActivity.startActivity(about, "题目", "说明");
        WhatThisActivity what = follow(WhatThisActivity.class);
        assertEquals("题目", text(what, R.id.tv_title));
        assertEquals("说明", text(what, R.id.tv_content));
        // Tapping the content's parent closes the screen.
        assertTrue(((android.view.View) what.findViewById(R.id.tv_content).getParent()).performClick());
        assertTrue(what.isFinishing());
    }

    @Test
    public void changePasswordUsesThePhoneOfTheProfile() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.tv_reset_pwd);
        ForgetPwdActivity change = follow(ForgetPwdActivity.class);
        assertEquals("修改密码", change.getTitle().toString());
        // The phone is filled in from the profile rather than typed.
        assertEquals(phone, text(change, R.id.userPhoneEditText));
        // The code is captured before the tap, so a different latest code afterwards proves a new
        // one was sent.
        String before = StubServer.latestCode(phone);
        click(change, R.id.send_verify_code);
        waitForToast(change.getString(R.string.verify_code_already_sent));
        assertFalse(before.equals(StubServer.latestCode(phone)));
        type(change, R.id.verifyCodeEditText, StubServer.latestCode(phone));
        type(change, R.id.userPasswordEditText, "secret2");
        click(change, R.id.btn_complete);
        follow(SignInActivity.class);
        // The new password is proven by a direct sign-in whose reply holds a token.
        assertTrue(call("POST", "/v1/auth/signin?countrycode=CN&username=" + phone + "&password=secret2", null)
                .contains("token"));
    }

    @Test
    public void feedbackCountsDownAndIsStoredButNotWhenEmpty() throws Exception {
        click(mineTab(), R.id.tv_tucao);
        TuCaoActivity tucao = follow(TuCaoActivity.class);
        // The count before submitting is also the index the new entry will take.
        int stored = server.store().feedback.size();
        click(tucao, R.id.submit);
        // An empty submission is refused with a toast and stores nothing.
        assertEquals("您还没有输入", lastToast());
        type(tucao, R.id.etContent, "评价很有用");
        // Five characters typed leave 295, so the counter starts from 300.
        assertEquals("您还可以写295字哦！", text(tucao, R.id.left_words_count));
        idleFor(100);
        // Typing alone sends nothing to the server.
        assertEquals(stored, server.store().feedback.size());

        click(tucao, R.id.submit);
        waitForToast("吐槽成功");
        assertTrue(tucao.isFinishing());
        Store.Feedback saved = server.store().feedback.get(stored);
        assertEquals("评价很有用", saved.content);
        // The entry is tied to the signed-in user's id.
        assertEquals(CommentApplication.getInstance().getCurrentUser().id, saved.uid);
    }

    @Test
    public void friendsAreInvitedFromSettingsAndFromTheTeamWhichAlsoShowsItsHelp() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.tv_invite_friends);
        assertShared();

        // The team is created by API and its JSON reply is handed to TeamActivity as the "team"
        // extra, with "editable" set, launching that screen directly.
        String team = call("POST", "/v1/team?name=" + java.net.URLEncoder.encode("研发部", "UTF-8"), token);
        Bundle extras = new Bundle();
        extras.putBoolean("editable", true);
        extras.putString("team", team);
        TeamActivity teamActivity = launch(TeamActivity.class, new Intent().putExtras(extras));
        click(teamActivity, R.id.tv_team_help);
        HelpActiivty help = follow(HelpActiivty.class);
        assertEquals("如何正确设定成员职级与分组", help.getTitle().toString());
        assertEquals("http://share.app.example/help/team.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        // The team screen's top-right button opens adding a member, which offers the same
        // invitation.
        click(teamActivity, R.id.pattern_top_right);
        TeamAddMemberActivity add = follow(TeamAddMemberActivity.class);
        click(add, R.id.tv_invite);
        assertShared();
    }

    /** The share stand-in got the invitation and opened the share sheet with it. */
    private static void assertShared() {
        // getLastShown returns the last share object shown; its link, its title prefix and an
        // image file that exists on disk are checked.
        OnekeyShare shared = OnekeyShare.getLastShown();
        assertEquals("www.invite-app.example", shared.getUrl());
        assertTrue(shared.getTitle().startsWith("【友评】"));
        assertTrue(new java.io.File(shared.getImagePath()).isFile());
        // The share also starts a chooser wrapping a send intent whose text ends with the
        // invitation link.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("www.invite-app.example"));
    }
}
