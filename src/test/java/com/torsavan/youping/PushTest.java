/*
 * Checks the JPush wiring. Signing in through the sign-in screen must start push with one tag for
 * that user. Custom messages broadcast as the push service would are shown as toasts only while
 * the main screen is resumed and the reminder preference is on. push counts the toasts that one
 * delivery produced, and signInStartsPush returns a running main screen that the tests pause and
 * resume.
 */
package com.torsavan.youping;

import android.content.Intent;
import android.pattern.util.Preferences;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTest {

    /**
     * Signs a new user in through SignInActivity, checks that sign-in started push for that user,
     * and runs the main screen it opens.
     */
    private static ActivityController<MainTabActivity> signInStartsPush() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "赵六");
        final SignInActivity signIn = launch(SignInActivity.class, null);
        type(signIn, R.id.userNameEditText, phone);
        type(signIn, R.id.userPasswordEditText, "secret1");
        click(signIn, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sign-in finishes its screen once it succeeds, which is the signal that the user
                // and push are set up.
                return signIn.isFinishing();
            }
        });
        long uid = CommentApplication.getInstance().getCurrentUser().id;
        // Exactly one tag is expected: "u" followed by the signed-in user's id.
        assertEquals(Collections.singleton("u" + uid), JPushInterface.getTags());
        assertTrue(JPushInterface.isInitialized());
        Intent main = null;
        // Drains every started intent and keeps the last one that targets the main screen.
        for (Intent next; (next = nextStarted()) != null; ) {
            if (MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        // setup runs create, start and resume, so the main screen is in the foreground when
        // messages arrive.
        return Robolectric.buildActivity(MainTabActivity.class, main).setup();
    }

    /** Sends a JPush custom message to the app as the push service delivers it. */
    private static int push(String message) {
        // The toast count before sending, so the result counts only this delivery's toasts.
        int shown = ShadowToast.shownToastCount();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Category and package are the app's own name, so the broadcast goes to this app's
        // receiver. The extra payload is the same for every call.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app).setPackage(app)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"tcid\":7}"));
        idleFor(100);
        return ShadowToast.shownToastCount() - shown;
    }

    @Test
    public void signInStartsPushAndAPushedMessageShowsOnTheMainScreen() throws Exception {
        signInStartsPush();
        assertEquals(1, push("新的团队评价"));
        // The toast lists the message text and the raw extras, each on its own line.
        assertEquals("message : 新的团队评价\nextras : {\"tcid\":7}\n", lastToast());
    }

    @Test
    public void noMessageShowsWhileTheMainScreenIsAwayOrRemindersAreOff() throws Exception {
        ActivityController<MainTabActivity> main = signInStartsPush();
        // While paused, a delivered message must show no toast.
        main.pause();
        assertEquals(0, push("离开时"));
        main.resume();
        // Turning receive_msg off silences messages even with the screen resumed, and turning it
        // back on restores them.
        Preferences.getInstance().putBoolean("receive_msg", false);
        assertEquals(0, push("提醒已关"));
        Preferences.getInstance().putBoolean("receive_msg", true);
        assertEquals(1, push("提醒已开"));
    }
}
