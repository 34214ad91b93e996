package com.torsavan.youping;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.SignInActivity;
import com.torsavan.youping.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    @Test
    public void signInOpensTheMainScreenAndTheNextLaunchGoesStraightThere() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "张三");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainTabActivity main = signIn(phone, "secret1");
        assertTrue(CommentApplication.getInstance().getUser_2().id > 0);
        assertEquals(phone, SignInActivity.getAccountInfo().get(0));

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        idleFor(2500);
        follow(MainTabActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "李四");
        final SignInActivity signIn = launch(SignInActivity.class, null);
        type(signIn, R.id.userNameEditText, phone);
        type(signIn, R.id.userPasswordEditText, "wrong1");
        click(signIn, R.id.btn_login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(lastToast());
            }
        });
        assertFalse(signIn.isFinishing());
        assertTrue(shook(signIn, R.id.userPasswordEditText));
    }
}
