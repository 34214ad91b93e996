/*
 * Checks the launcher flow over two launches of the same intent. The manifest's launch intent must
 * target WelcomeActivity. Its first launch leads to SignInActivity, which shows a user-name
 * EditText, and then to WelcomeDialogActivity. A second launch leads to SignInActivity again.
 */
package com.torsavan.youping;

import android.content.Intent;
import android.widget.EditText;

import com.torsavan.youping.activity.SignInActivity;
import com.torsavan.youping.activity.WelcomeActivity;
import com.torsavan.youping.activity.WelcomeDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsSignInWithTheIntroThenLaterLaunchesSignInAgain() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        SignInActivity signIn = follow(SignInActivity.class);
        assertTrue(signIn.findViewById(R.id.userNameEditText) instanceof EditText);
        follow(WelcomeDialogActivity.class);

        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // The second launch gets 2500 ms of idle time before its SignInActivity is followed, while
        // the first launch is followed at once.
        idleFor(2500);
        follow(SignInActivity.class);
    }
}
