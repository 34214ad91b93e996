/*
 * Drives the app's account screens under Robolectric against the StubServer: sign-in, automatic
 * sign-in on a later launch, sign-up, password reset, phone change, sign-out and recovery from a
 * token the server no longer knows. Each test registers its own phone, then types into views,
 * clicks and follows the next started activity with helpers from AppTest. Server work finishes off
 * the main thread, so the tests poll with waitFor or advance time with idleFor before checking.
 * Verification codes come from StubServer.latestCode, and server state is checked with direct
 * calls that use the app's current token.
 */
package com.torsavan.youping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavan.youping.activity.ForgetPwdActivity;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.ModifyPhoneSubmitActivity;
import com.torsavan.youping.activity.ModifyPhoneVerifyActivity;
import com.torsavan.youping.activity.ProfileActivity;
import com.torsavan.youping.activity.SettingsActivity;
import com.torsavan.youping.activity.SignInActivity;
import com.torsavan.youping.activity.SignUpActivity;
import com.torsavan.youping.activity.SignUpNextActivity;
import com.torsavan.youping.activity.SignUpSyncActivity;
import com.torsavan.youping.activity.WelcomeActivity;
import com.torsavan.youping.event.ProfileEvent;

import android.pattern.util.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void signInOpensTheMainScreenAndTheNextLaunchGoesStraightThere() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "张三");
        // The welcome screen is set up first, as on a real start, before signing in.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainTabActivity main = signIn(phone, "secret1");
        assertTrue(CommentApplication.getInstance().getCurrentUser().id > 0);
        assertEquals(phone, SignInActivity.getAccountInfo().get(0));
        // The saved account list gives back the plain phone, while the stored preference holds a
        // different value.
        assertNotEquals(phone, Preferences.getInstance().getString("key_login_username", "")); // kept encrypted

        // the Mine tab of the automatic sign-in shows the profile and opens it for editing
        final MainTabActivity next = nextLaunch();
        // The name appears only after the profile request returns, so the test polls for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".equals(((TextView) next.findViewById(R.id.name)).getText().toString());
            }
        });
        click(next, R.id.fl_edit_profile);
        follow(ProfileActivity.class);
    }

    @Test
    public void anEmptyFieldShakesAndAWrongPasswordShowsTheServersMessage() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "李四");
        final SignInActivity signIn = launch(SignInActivity.class, null);
        type(signIn, R.id.userPasswordEditText, "wrong1");
        click(signIn, R.id.btn_login);
        // With the username empty, the click only shakes the username field.
        assertTrue(shook(signIn, R.id.userNameEditText));
        type(signIn, R.id.userNameEditText, phone);
        click(signIn, R.id.btn_login);
        // The server's refusal is shown as a toast, the screen stays open and the password field
        // shakes.
        waitForToast("用户名或密码错误");
        assertFalse(signIn.isFinishing());
        assertTrue(shook(signIn, R.id.userPasswordEditText));
    }

    @Test
    public void signUpRefusesATakenPhoneAndUnequalPasswordsThenCreatesTheAccount() throws Exception {
        String taken = newPhone();
        register(taken, "secret1", "王五");
        SignInActivity signIn = launch(SignInActivity.class, null);
        click(signIn, R.id.sign_up);
        SignUpActivity signUp = follow(SignUpActivity.class);
        type(signUp, R.id.userPhoneEditText, taken);
        // A taken phone is refused at the first sign-up step, before any code is sent.
        click(signUp, R.id.btn_next);
        waitForToast("该手机号已注册");

        String phone = newPhone();
        type(signUp, R.id.userPhoneEditText, phone);
        click(signUp, R.id.btn_next);
        final SignUpNextActivity next = follow(SignUpNextActivity.class);
        click(next, R.id.send_verify_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the SMS auto-fill watches the inbox once a code has been sent
                return !shadowOf(next.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty();
            }
        });
        // The code is taken from the StubServer's outbox rather than from an SMS.
        type(next, R.id.verifyCodeEditText, StubServer.latestCode(phone));
        type(next, R.id.userPasswordEditText, "secret1");
        type(next, R.id.userPasswordAgainEditText, "secret2");
        type(next, R.id.realNameEditText, "赵六");
        // The gender field opens a wheel popup. Confirming it without moving it stores gender 1 on
        // the server, as checked at the end.
        click(next, R.id.genderView);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.wheel_confirm).performClick());
        click(next, R.id.btn_complete);
        // Unequal passwords are refused on the device with a toast.
        assertEquals("两次输入的密码不一致", lastToast());

        type(next, R.id.userPasswordAgainEditText, "secret1");
        click(next, R.id.btn_complete);
        // The sync step is skipped, which leads to the main screen.
        click(follow(SignUpSyncActivity.class), R.id.tv_skip);
        follow(MainTabActivity.class);
        // Passing each finished screen's result back to the screen that started it is what leaves
        // signIn finishing.
        giveResult(signUp, next);
        giveResult(signIn, signUp);
        assertTrue(signIn.isFinishing());
        // The new account is checked on the server, using the token the app now holds.
        JSONObject profile = new JSONObject(call("GET", "/v1/user/profile", CommentApplication.getInstance().getCurrentUser().token));
        assertEquals(phone, profile.getString("cellphone"));
        assertEquals("赵六", profile.getString("realname"));
        assertEquals(1, profile.getInt("gender"));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithACode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "孙七");
        SignInActivity signIn = launch(SignInActivity.class, null);
        click(signIn, R.id.forget_pwd);
        ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
        type(forget, R.id.userPhoneEditText, phone);
        click(forget, R.id.send_verify_code);
        // The code-sent toast appears and the reset screen stays open for the code and new
        // password.
        waitForToast("验证码已发送");
        assertFalse(forget.isFinishing());
        type(forget, R.id.verifyCodeEditText, StubServer.latestCode(phone));
        type(forget, R.id.userPasswordEditText, "newpass1");
        click(forget, R.id.btn_complete);

        // After the reset the app returns to sign-in, where the new password works.
        signIn = follow(SignInActivity.class);
        type(signIn, R.id.userNameEditText, phone);
        type(signIn, R.id.userPasswordEditText, "newpass1");
        click(signIn, R.id.btn_login);
        follow(MainTabActivity.class);
        // This call returns the raw body, so the refusal is found by its text: the old password no
        // longer signs in.
        assertTrue(call("POST", "/v1/auth/signin?countrycode=CN&username=" + phone + "&password=secret1", null)
                .contains("用户名或密码错误"));
    }

    @Test
    public void aChangeOfPhoneMovesTheAccountToTheNewPhone() throws Exception {
        final String phone = newPhone();
        final String newPhone = newPhone();
        register(phone, "secret1", "周八");
        signIn(phone, "secret1");
        // The profile is fetched a second after sign-in, so time is advanced before polling for
        // it.
        idleFor(1000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainTabActivity.mProfile != null && phone.equals(MainTabActivity.mProfile.cellphone);
            }
        });
        // ProfileActivity receives the profile as JSON in the "profile" extra.
        Intent intent = new Intent().putExtra("profile", new Gson().toJson(MainTabActivity.mProfile));
        ProfileActivity profile = launch(ProfileActivity.class, intent);
        click(profile, R.id.mobile_container);
        // Tapping the phone row asks for confirmation before the change flow starts.
        confirm(profile);

        ModifyPhoneVerifyActivity verify = follow(ModifyPhoneVerifyActivity.class);
        // Registering already left a code for this phone, so it is kept in order to wait for the
        // new one.
        String old = StubServer.latestCode(phone);
        click(verify, R.id.send_verify_code);
        type(verify, R.id.verifyCodeEditText, codeAfter(phone, old));
        click(verify, R.id.tv_next);

        final ModifyPhoneSubmitActivity submit = follow(ModifyPhoneSubmitActivity.class);
        type(submit, R.id.et_new_phone_number, newPhone);
        click(submit, R.id.send_verify_code);
        // The new phone has never been sent a code, so any code it gets is the right one.
        type(submit, R.id.verifyCodeEditText, codeAfter(newPhone, null));
        type(submit, R.id.et_old_pwd, "secret1");
        click(submit, R.id.tv_submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submit.isFinishing();
            }
        });
        assertTrue(ShadowToast.showedToast("手机号修改成功！")); // a code-sent reply may land after it
        // The new profile is then read with the token from this automatic sign-in.
        nextLaunch();
        JSONObject moved = new JSONObject(call("GET", "/v1/user/profile", CommentApplication.getInstance().getCurrentUser().token));
        assertEquals(newPhone, moved.getString("cellphone"));
    }

    @Test
    public void signOutClearsTheSavedAccountAndTheSessionAndShowsSignIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "吴九");
        SignInActivity signIn = launch(SignInActivity.class, null);
        type(signIn, R.id.userNameEditText, phone);
        type(signIn, R.id.userPasswordEditText, "secret1");
        click(signIn, R.id.btn_login);
        // The main screen is built from the intent the sign-in started and paused, so it can be
        // resumed after sign-out.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class,
                started(MainTabActivity.class)).setup().pause();

        SettingsActivity settings = launch(SettingsActivity.class, null);
        click(settings, R.id.b_logout);
        confirm(settings);
        assertTrue(settings.isFinishing());
        // Sign-out clears the in-memory user and the saved account.
        assertNull(CommentApplication.getInstance().getCurrentUser());
        assertFalse(SignInActivity.hasValidAccount());
        // Resuming the old main screen with no account left sends the user to sign-in.
        main.resume();
        follow(SignInActivity.class);
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsReplacedBySigningInAgain() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "郑十");
        signIn(phone, "secret1");
        // A token the server does not know makes the profile request posted next fail. The app
        // then signs in again and replaces the token.
        CommentApplication.getInstance().getCurrentUser().token = "forgotten";
        EventBus.getDefault().post(new ProfileEvent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"forgotten".equals(CommentApplication.getInstance().getCurrentUser().token);
            }
        });
        JSONObject profile = new JSONObject(call("GET", "/v1/user/profile", CommentApplication.getInstance().getCurrentUser().token));
        assertEquals(phone, profile.getString("cellphone"));
    }

    /** The next code the stand-in's SMS outbox holds for the phone, other than the one it held before. */
    private static String codeAfter(final String phone, final String before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null before means any code counts as new.
                String code = StubServer.latestCode(phone);
                return code != null && !code.equals(before);
            }
        });
        return StubServer.latestCode(phone);
    }

    /** Starts the app again as a later launch would, with no user in memory, and waits for its automatic sign-in. */
    private static MainTabActivity nextLaunch() throws Exception {
        // Clearing the user and the first-run flag makes the welcome screen take the automatic
        // sign-in path, using the saved account.
        CommentApplication.getInstance().setUser(null);
        Preferences.getInstance().putBoolean(WelcomeActivity.FIRST_TIME_ENTER_APP, false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The scheduler is moved on 2.5 seconds before the started main screen is looked for.
        idleFor(2500);
        MainTabActivity main = follow(MainTabActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CommentApplication.getInstance().getCurrentUser() != null;
            }
        });
        idleFor(1000); // the profile is fetched a second after sign-in
        return main;
    }

    /** Waits for the app to start an activity of the given class and returns its intent, not yet run. */
    private static Intent started(final Class<?> type) throws Exception {
        // A one-element array lets the anonymous Callable store the intent it finds.
        final Intent[] found = {null};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every started intent queued so far is taken. The last one matching the class is
                // kept and the others are dropped.
                for (Intent intent; (intent = nextStarted()) != null; ) {
                    if (type.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
