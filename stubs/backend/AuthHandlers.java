/*
 * Stand-in for the app's backend service (the real one can't be had): the account routes
 * (verification codes, sign-up, sign-in, phone check, password reset, phone transfer) as
 * network.user.controller.UserController and CommentActivity.requestLogin call them.
 */
package backend;

import com.google.gson.JsonObject;

final class AuthHandlers {

    private AuthHandlers() {
    }

    static String phone(Request r) throws ApiError {
        String phone = r.text("username");
        if (phone == null || phone.length() == 0) {
            throw new ApiError("请输入手机号");
        }
        if (!phone.matches("\\+?\\d{5,20}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return phone;
    }

    static String password(Request r) throws ApiError {
        String pwd = r.param("password");
        if (pwd == null || pwd.length() == 0) {
            throw new ApiError("请输入密码");
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            throw new ApiError("密码长度应为6-20位");
        }
        return pwd;
    }

    static void checkCode(Store s, Request r, String phone) throws ApiError {
        String vcode = r.text("vcode");
        if (vcode == null || vcode.length() == 0) {
            throw new ApiError("请输入验证码");
        }
        if (!s.checkCode(phone, vcode)) {
            throw new ApiError("验证码错误或已过期");
        }
    }

    /** A phone registers one account only. */
    static void checkFree(Store s, String phone) throws ApiError {
        if (s.userByPhone(phone) != null) {
            throw new ApiError("该手机号已注册");
        }
    }

    /** The reply of a sign-up or sign-in: a new token of the user and the uid. */
    static JsonObject session(Store s, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", s.newToken(u.id));
        o.addProperty("uid", u.id);
        return o;
    }

    static void register(StubServer server) {
        final Store s = server.store();

        server.route("GET", "/v1/auth/vcode", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String phone = phone(r);
                StubServer.sendSms(phone, s.issueCode(phone));
                return null;
            }
        });

        // Checks a code without using it up: sign-up sends the same code right after.
        server.route("POST", "/v1/auth/vcode", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                checkCode(s, r, phone(r));
                return null;
            }
        });

        server.route("POST", "/v1/auth/signup", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String phone = phone(r);
                String pwd = password(r);
                checkFree(s, phone);
                checkCode(s, r, phone);
                String cc = r.text("countrycode");
                Store.User u = s.addUser(phone, cc == null || cc.length() == 0 ? "CN" : cc, pwd);
                s.consumeCode(phone);
                return session(s, u);
            }
        });

        server.route("POST", "/v1/auth/signin", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String phone = r.text("username");
                String pwd = r.param("password");
                if (phone == null || phone.length() == 0 || pwd == null || pwd.length() == 0) {
                    throw new ApiError("请输入手机号和密码");
                }
                Store.User u = s.userByPhone(phone);
                if (u == null || !u.password.equals(pwd)) {
                    throw new ApiError("用户名或密码错误");
                }
                return session(s, u);
            }
        });

        // Success means the phone is free (not registered yet): SignUpActivity goes on to sign-up
        // when the flag is true and shows msg otherwise.
        server.route("GET", "/v1/auth/exist", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                checkFree(s, phone(r));
                return null;
            }
        });

        server.route("POST", "/v1/auth/resetpwd", false, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                String phone = phone(r);
                Store.User u = s.userByPhone(phone);
                if (u == null) {
                    throw new ApiError("该手机号未注册");
                }
                String pwd = password(r);
                checkCode(s, r, phone);
                u.password = pwd;
                u.mtime = s.now();
                s.consumeCode(phone);
                return null;
            }
        });

        // Moves the caller's account to a new phone: username is the new phone, vcode the code sent
        // to it, password the current password.
        server.route("POST", "/v1/auth/transfer", true, new Handler() {
            @Override
            public JsonObject handle(Request r) throws ApiError {
                Store.User me = s.user(r.uid);
                String phone = phone(r);
                String pwd = r.param("password");
                if (pwd == null || pwd.length() == 0) {
                    throw new ApiError("请输入密码");
                }
                if (!me.password.equals(pwd)) {
                    throw new ApiError("密码错误");
                }
                if (phone.equals(me.cellphone)) {
                    throw new ApiError("新手机号不能与当前手机号相同");
                }
                checkFree(s, phone);
                checkCode(s, r, phone);
                me.cellphone = phone;
                String cc = r.text("countrycode");
                if (cc != null && cc.length() > 0) {
                    me.countrycode = cc;
                }
                me.mtime = s.now();
                s.consumeCode(phone);
                return null;
            }
        });
    }
}
