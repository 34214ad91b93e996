package backend;

import com.google.gson.JsonObject;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The stand-in server's account rules, called as the app calls them. */
public class AccountRulesTest extends ServerTest {

    @Test
    public void signUpNeedsTheCodeSentToThePhoneAndAFreePhone() throws Exception {
        String phone = phone();
        assertEquals(0, code(call("GET", "/v1/auth/exist?username=" + phone, null)));
        call("GET", "/v1/auth/vcode?username=" + phone, null);
        String vcode = StubServer.latestCode(phone);
        String other = vcode.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误或已过期", msg(call("POST", "/v1/auth/vcode?username=" + phone + "&vcode=" + other, null)));
        assertEquals(0, code(call("POST", "/v1/auth/vcode?username=" + phone + "&vcode=" + vcode, null)));
        assertEquals("验证码错误或已过期", msg(signUp(phone, other)));
        assertEquals(0, code(signUp(phone, vcode)));

        assertEquals("该手机号已注册", msg(call("GET", "/v1/auth/exist?username=" + phone, null)));
        call("GET", "/v1/auth/vcode?username=" + phone, null);
        assertEquals("该手机号已注册", msg(signUp(phone, StubServer.latestCode(phone))));
    }

    @Test
    public void signInChecksThePasswordAndAResetUsesTheCodeUp() throws Exception {
        String phone = register();
        assertEquals("用户名或密码错误", msg(signIn(phone, "wrong1")));
        call("GET", "/v1/auth/vcode?username=" + phone, null);
        String reset = "/v1/auth/resetpwd?username=" + phone + "&password=newpass1&vcode=" + StubServer.latestCode(phone);
        assertEquals(0, code(call("POST", reset, null)));
        assertEquals("验证码错误或已过期", msg(call("POST", reset, null)));
        assertEquals("用户名或密码错误", msg(signIn(phone, "secret1")));
        assertEquals(0, code(signIn(phone, "newpass1")));
    }

    @Test
    public void aMissingOrUnknownTokenIsRefusedWith401() throws Exception {
        String token = signIn(register(), "secret1").get("token").getAsString();
        assertEquals(0, code(call("GET", "/v1/user/profile", token)));
        JsonObject none = call("GET", "/v1/user/profile", null);
        assertEquals(401, code(none));
        assertEquals("请重新登录", msg(none));
        assertEquals(401, code(call("GET", "/v1/user/profile", token + "x")));
    }

    @Test
    public void aTransferNeedsThePasswordAFreePhoneAndItsCode() throws Exception {
        String phone = register();
        String taken = register();
        String fresh = phone();
        String token = signIn(phone, "secret1").get("token").getAsString();
        call("GET", "/v1/auth/vcode?username=" + fresh, null);
        String transfer = "/v1/auth/transfer?username=" + fresh + "&vcode=" + StubServer.latestCode(fresh) + "&password=";
        assertEquals(401, code(call("POST", transfer + "secret1", null)));
        assertEquals("密码错误", msg(call("POST", transfer + "wrong1", token)));
        assertEquals("该手机号已注册", msg(call("POST", "/v1/auth/transfer?username=" + taken + "&password=secret1", token)));
        assertEquals("验证码错误或已过期", msg(call("POST", "/v1/auth/transfer?username=" + fresh + "&vcode=1&password=secret1", token)));
        assertEquals(0, code(call("POST", transfer + "secret1", token)));
        assertEquals(0, code(signIn(fresh, "secret1")));
        assertNotEquals(0, code(signIn(phone, "secret1")));
    }

    private static String register() throws Exception {
        String phone = phone();
        account(phone);
        return phone;
    }

    private static JsonObject signUp(String phone, String vcode) throws Exception {
        return call("POST", "/v1/auth/signup?username=" + phone + "&password=secret1&vcode=" + vcode, null);
    }

    private static JsonObject signIn(String phone, String password) throws Exception {
        return call("POST", "/v1/auth/signin?username=" + phone + "&password=" + password, null);
    }
}
