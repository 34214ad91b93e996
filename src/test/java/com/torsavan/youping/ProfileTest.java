/*
 * Exercises the Mine tab and the profile screens under Robolectric against the stub server. The
 * tests cover the tab's summary, the rows that start other screens, saving profile edits made
 * through popups and child screens, and avatar upload from the camera and from the album. One test
 * covers a teardown race in which replies land after the main screen is destroyed. mineTab
 * registers a user with a company entry and stores phone and token in fields that later checks use
 * to query the server directly. The helpers act for the host: finishTo hands a child's result to
 * its parent and then pauses and resumes the parent. popup reads the latest popup window, and
 * shownAvatar polls until Picasso delivers a cropped bitmap.
 */
package com.torsavan.youping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.pattern.util.PixelUtil;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import antistatic.spinnerwheel.AbstractWheel;

import com.torsavan.youping.activity.AuthenticationActivity;
import com.torsavan.youping.activity.IndustryActivity;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.ModifyInfoActivity;
import com.torsavan.youping.activity.ProfileActivity;
import com.torsavan.youping.activity.ReputationLevelActivity;
import com.torsavan.youping.activity.TuCaoActivity;
import com.torsavan.youping.dialog.ConfirmWithTitleActivity;
import com.torsavan.youping.event.ProfileEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Set by mineTab, so each test must call mineTab before reading phone or token.
     */
    private String phone;
    private String token;

    /**
     * A newly registered male user, 周七, working as 工程师 at 星海科技, signed in, on the Mine tab once it
     * shows the profile.
     */
    private MainTabActivity mineTab() throws Exception {
        phone = newPhone();
        token = register(phone, "secret1", "周七");
        // Company and title are URL-encoded because the query carries non-ASCII text.
        long companyId = new JSONObject(call("POST", "/v1/company?name=" + enc("星海科技"), token)).getLong("id");
        call("POST", "/v1/user/company?companyid=" + companyId + "&title=" + enc("工程师")
                + "&begintime=1400000000&overtime=-1", token);
        MainTabActivity main = signIn(phone, "secret1");
        // Uses up the introduction dialog that the first sign-in starts.
        follow(ConfirmWithTitleActivity.class);
        idleFor(1000);
        click(main, R.id.tv_tab_3);
        // The profile loads asynchronously, so the tab counts as ready only once the name view
        // shows the registered name.
        waitForText(main, R.id.name, "周七");
        return main;
    }

    private static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fails with a ClassCastException if the id is not a TextView; the text must match
                // exactly.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** What the host does when the child finishes: the parent gets its result and comes back to the front. */
    private static void finishTo(Activity parent, Activity child) {
        // giveResult first, so the parent already has the result when its onResume runs.
        giveResult(parent, child);
        back(parent);
    }

    private static void back(Activity activity) {
        // The pause and resume pair makes the activity run onResume again, as it does when it
        // comes back to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Searches the tree depth first and clicks every TextView whose text matches. The assertion
     * requires each such view to have handled the click.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Requires the latest popup to still be showing, so a popup dismissed earlier is not read
        // by mistake.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static String startedClass() {
        Intent intent = nextStarted();
        // Returns null when nothing was started, so an assertion reports null instead of throwing
        // a NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
        MainTabActivity main = mineTab();
        assertEquals("星海科技", ((TextView) main.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("工程师", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // With no avatar uploaded, the avatar shows the male gender drawable, checked by the
        // resource it was created from.
        assertEquals(R.drawable.male, shadowOf(((ImageView) main.findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_authentication).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_authentication).getVisibility());
        // Incomplete profile (no avatar, industry, email): the dot on the tab and on the profile row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mine_new_message).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_profile_new_message).getVisibility());

        click(main, R.id.my_signup_activity);
        assertEquals(AuthenticationActivity.class.getName(), startedClass());
        click(main, R.id.tv_tucao);
        assertEquals(TuCaoActivity.class.getName(), startedClass());
        click(main, R.id.my_reputation_level);
        // follow runs the started activity, so its title and web view can be read.
        ReputationLevelActivity level = follow(ReputationLevelActivity.class);
        assertEquals("信誉等级", level.getTitle().toString());
        // Only checks that the web view loaded some address.
        assertNotNull(shadowOf((WebView) level.findViewById(R.id.webView)).getLastLoadedUrl());
        click(main, R.id.fl_edit_profile);
        ProfileActivity profile = follow(ProfileActivity.class);
        assertEquals("周七", ((TextView) profile.findViewById(R.id.tv_real_name)).getText().toString());
        assertEquals(phone, ((TextView) profile.findViewById(R.id.tv_mobile)).getText().toString());
    }

    @Test
    public void theMineTabLeftBeforeItsRepliesLandLetsThemGo() throws Exception {
        MainTabActivity main = mineTab(); // the work entry is not authenticated
        back(main);
        idleFor(0); // the Mine tab resumes and asks for the profile again
        // The replies queued here come out in the block below, while the screen is being torn
        // down.
        repliesQueued();
        synchronized (server.store()) { // the entries come once the screen is gone
            idleFor(0); // the profile is handled: the entries are asked for
            EventBus.getDefault().post(new ProfileEvent()); // as a round's detail does: the main screen asks too
            // finish comes first, then pause, stop and destroy in lifecycle order, as the host
            // would drive them.
            main.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        }
        // There is no assertion: the test passes as long as handling the late replies during
        // settle does not throw on the destroyed screen.
        settle();
    }

    @Test
    public void profileEditsAreSavedAndShownAgainAfterReopening() throws Exception {
        MainTabActivity main = mineTab();
        click(main, R.id.fl_edit_profile);
        ProfileActivity profile = follow(ProfileActivity.class);

        // Gender: the wheel under the row, turned to the second entry and confirmed.
        click(profile, R.id.gender_container);
        View wheelPanel = popup();
        ((AbstractWheel) wheelPanel.findViewById(R.id.wheel)).setCurrentItem(1);
        assertTrue(wheelPanel.findViewById(R.id.wheel_confirm).performClick());

        // Industry: the third industry, its fourth detail.
        click(profile, R.id.industry_container);
        IndustryActivity industry = follow(IndustryActivity.class);
        // Position 2 in the industry list selects the third industry, and its details then fill
        // the grid.
        rowOf((ListView) industry.findViewById(R.id.list_view), 2).findViewById(R.id.industry_item).performClick();
        View detail = rowOf((AbsListView) industry.findViewById(R.id.grid_view), 3);
        // The detail's text is kept before clicking, because the profile's industry text must end
        // with it after reopening.
        String detailText = ((TextView) detail.findViewById(R.id.industry_item)).getText().toString();
        detail.findViewById(R.id.industry_item).performClick();
        finishTo(profile, industry);

        // Real name, refused when blank.
        click(profile, R.id.real_name_container);
        ModifyInfoActivity modify = follow(ModifyInfoActivity.class);
        // Two spaces are typed, so a name made only of whitespace must be refused with a toast.
        type(modify, R.id.etName, "  ");
        click(modify, R.id.save);
        assertEquals("请输入您的真实姓名!", lastToast());
        type(modify, R.id.etName, "周八");
        click(modify, R.id.save);
        finishTo(profile, modify);

        // Email, refused when malformed.
        click(profile, R.id.email_container);
        modify = follow(ModifyInfoActivity.class);
        type(modify, R.id.etName, "zhou8.example.com");
        click(modify, R.id.save);
        assertEquals("请输入正确邮箱", lastToast());
        // The refused email keeps the edit screen open, so the valid address can be typed into the
        // same screen.
        assertFalse(modify.isFinishing());
        type(modify, R.id.etName, "zhou8@example.com");
        click(modify, R.id.save);
        finishTo(profile, modify);

        // The saves reach the server asynchronously. The email is the last edit, so the poll waits
        // for it before the other fields are read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject p = new JSONObject(ProfileTest.call("GET", "/v1/user/profile", token));
                return "zhou8@example.com".equals(p.optString("email"));
            }
        });
        JSONObject saved = new JSONObject(call("GET", "/v1/user/profile", token));
        assertEquals(2, saved.getInt("gender"));
        assertEquals("203", saved.getString("industry"));
        assertEquals("周八", saved.getString("realname"));

        // Finishing the profile and resuming the main screen makes the tab fetch the profile
        // again, so it shows the new name.
        profile.finish();
        back(main);
        waitForText(main, R.id.name, "周八");
        click(main, R.id.fl_edit_profile);
        profile = follow(ProfileActivity.class);
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_gender)).getText().toString());
        assertTrue(((TextView) profile.findViewById(R.id.tv_industry)).getText().toString().endsWith("-" + detailText));
        assertEquals("周八", ((TextView) profile.findViewById(R.id.tv_real_name)).getText().toString());
        assertEquals("zhou8@example.com", ((TextView) profile.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void avatarFromTheCameraOrTheAlbumIsUploadedAndShownRound() throws Exception {
        MainTabActivity main = mineTab();
        click(main, R.id.fl_edit_profile);
        ProfileActivity profile = follow(ProfileActivity.class);

        // The camera writes its photo where PhotoUtils asked and answers OK.
        click(profile, R.id.avatar_container);
        clickText(popup(), "拍照");
        Intent camera = nextStarted();
        // The camera intent must carry EXTRA_OUTPUT, the Uri the test writes the photo to.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        OutputStream out = RuntimeEnvironment.getApplication().getContentResolver()
                .openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        out.flush(); // not closed: Robolectric's descriptor close needs java.io opened to it
        // The camera answers OK with no data intent, because the photo already sits at the output
        // Uri.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // null as before means any 60dp circle bitmap counts as the first avatar.
        Drawable first = shownAvatar(profile, null);
        String firstUrl = new JSONObject(call("GET", "/v1/user/profile", token)).getString("avatarurl");
        // The uploaded picture must be served from the stub server's files path.
        assertTrue(firstUrl.startsWith(serverUrl() + "/files/"));

        // The album answers with the picked picture's address.
        click(profile, R.id.avatar_container);
        clickText(popup(), "从相册选择");
        Intent album = nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The album answers with a file Uri for a picture written into the cache directory.
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The first avatar is passed, so the wait only ends once a different drawable is shown.
        shownAvatar(profile, first);
        // A second upload must give the profile a new avatar address.
        assertNotEquals(firstUrl, new JSONObject(call("GET", "/v1/user/profile", token)).getString("avatarurl"));
    }

    /**
     * Waits for Picasso to show a new avatar (not the gender placeholder): the picture fetched from the
     * server, cut to the 60dp circle.
     */
    private static Drawable shownAvatar(final ProfileActivity profile, final Drawable before) throws Exception {
        final ImageView avatar = (ImageView) profile.findViewById(R.id.avatar);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idleFor(250); // Picasso hands finished pictures over in batches, 200 ms apart
                Drawable d = avatar.getDrawable();
                // Compares by identity with the previous drawable. The width check against 60dp in
                // pixels tells the cropped circle apart from other bitmaps.
                return d != before && d instanceof BitmapDrawable
                        && ((BitmapDrawable) d).getBitmap().getWidth() == PixelUtil.dp2px(60);
            }
        });
        return avatar.getDrawable();
    }

    /** The row on screen once the list has been laid out. */
    private static View rowOf(AbsListView list, int position) {
        idleFor(100);
        // getChildAt indexes only laid-out children, so the first visible position is subtracted;
        // a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }
}
