/*
 * Sends account requests for sign-up, recovery and user lookup, and hands each outcome to an
 * ISignUpCallback. Every public method starts from NetworkConfig.getSystemParams(), adds its own
 * fields and issues a GET or POST through HttpRequest with a handler bound to the activity. The
 * result arrives in that handler's onSuccess or onFailure. onSuccess asks
 * NetworkConfig.isHttpResultSuccess whether the server accepted the call, reads the server's msg
 * otherwise, and reports from a finally block. onFailure reports a failure with a message taken
 * from the error response. The callback may be null, in which case results are dropped.
 */
package network.user.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.NetworkConfig;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import network.user.callback.ISignUpCallback;
import network.user.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserController {

    /**
     * Handed to every response handler and to isHttpResultSuccess.
     */
    private BaseActivity mActivity;
    /**
     * May be null; every report checks it first, so without a callback the requests still go out
     * but no result is delivered.
     */
    private ISignUpCallback mCallback;

    public UserController(BaseActivity activity, ISignUpCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * 发送验证码
     * @param mobile
     */
    public void sendVerifyCode(final String mobile) {
        RequestParams params = NetworkConfig.getSystemParams();
        params.put("username", mobile);
        // Country code is fixed to CN here and in checkVerifyCode, signUp, findPassword and
        // getUserExistion; transferAccount takes it from the caller.
        params.put("countrycode", "CN");

        // A GET on /v1/auth/vcode requests a code, while checkVerifyCode uses POST on the same
        // path to verify one, so the HTTP method decides the action.
        HttpRequest.get("/v1/auth/vcode", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Defaults reported when parsing fails: not sent and an empty message.
                boolean isSuccess = false;
                String message = "";
                try {
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        isSuccess = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(mCallback != null) {
                        mCallback.onVerifyCodeSent(isSuccess, message, mobile);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    // The mobile is echoed on every path so the receiver knows which number the
                    // result is for.
                    mCallback.onVerifyCodeSent(false, NetworkConfig.getMessage(errorResponse), mobile);
                }
            }
        });
    }

    /**
     * 验证验证码
     * @param mobile
     * @param verifyCode
     */
    public void checkVerifyCode(final String mobile, final String verifyCode) {
        RequestParams params = NetworkConfig.getSystemParams();
        params.put("username", mobile);
        params.put("vcode", verifyCode);
        params.put("countrycode", "CN");

        HttpRequest.post("/v1/auth/vcode", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // onVerifyCodeChecked carries no success flag: a non-null code means verified, and
                // null means rejected or unparseable.
                String code = null;
                String message = "";
                try {
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        // The code handed back is the caller's own verifyCode, ready to pass to
                        // signUp.
                        code = verifyCode;
                        Log.d("UserController", "code verified");
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    if(mCallback != null) {
                        mCallback.onVerifyCodeChecked(code, message, mobile);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    // A null code again signals failure, matching the rejected path in onSuccess.
                    mCallback.onVerifyCodeChecked(null, NetworkConfig.getMessage(errorResponse), mobile);
                }
            }
        });
    }

    /**
     * 注册
     * @param mobile
     * @param pwd
     * @param code
     */
    public void signUp(final String mobile, final String pwd, String code) {
        RequestParams params = NetworkConfig.getSystemParams();
        params.put("username", mobile);
        params.put("password", pwd);
        params.put("vcode", code);
        params.put("countrycode", "CN");

        HttpRequest.post("/v1/auth/signup", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean isSuccess = false;
                String message = "";
                // Token stays empty unless the server accepts the sign-up and the response holds a
                // token.
                String token = "";
                try {
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        // Read before isSuccess is set: a success response without a token throws
                        // JSONException, so the callback then gets false, an empty message and an
                        // empty token.
                        token = response.getString("token");
                        isSuccess = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(mCallback != null) {
                        // pwd is passed back with mobile and token, so the receiver has the
                        // credentials it just registered.
                        mCallback.onSignUpComplete(isSuccess, message, mobile, pwd, token);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    // The token is null here but empty on the rejected path in onSuccess, so a
                    // receiver must treat both as no token.
                    mCallback.onSignUpComplete(false, NetworkConfig.getMessage(errorResponse), mobile, pwd, null);
                }
            }
        });
    }

    /**
     * 找回密码
     * @param mobile
     * @param pwd
     * @param code
     */
    public void findPassword(final String mobile, final String pwd, final String code) {
        RequestParams params = NetworkConfig.getSystemParams();
        params.put("username", mobile);
        params.put("vcode", code);
        params.put("password", pwd);
        params.put("countrycode", "CN");

        // Posts the new password with the code to /v1/auth/resetpwd; reporting follows the same
        // pattern as sendVerifyCode.
        HttpRequest.post("/v1/auth/resetpwd", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean isSuccess = false;
                String message = "";
                try {
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        isSuccess = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(mCallback != null) {
                        // mobile and pwd are echoed back whether or not the reset succeeded.
                        mCallback.onPasswordFound(isSuccess, message, mobile, pwd);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    mCallback.onPasswordFound(false, NetworkConfig.getMessage(errorResponse), mobile, pwd);
                }
            }
        });
    }

    /**
     * 用户是否存在
     * @param username
     */
    public void getUserExistion(final String username) {
        RequestParams params = NetworkConfig.getSystemParams();
        params.put("username", username);
        params.put("countrycode", "CN");

        HttpRequest.get("/v1/auth/exist", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean isSuccess = false;
                String message = "";
                try {
                    // The server succeeds when the phone is not registered yet, so true means "new
                    // user, may sign up". A parse failure therefore refuses the sign-up.
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        isSuccess = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(mCallback != null) {
                        // username is echoed so the receiver can tie the answer to the name it
                        // asked about.
                        mCallback.onGetUserExistResult(isSuccess, username, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    // A transport failure also reports false, so the flag alone cannot tell it
                    // from a rejected check. The message comes from getToastMessage, as in the two
                    // methods below, rather than from getMessage as in the four above.
                    mCallback.onGetUserExistResult(false, username,
                            NetworkConfig.getToastMessage(errorResponse));
                }
            }
        });
    }

    /**
     * 搜索用户
     * @param word
     */
    public void searchUser(String word) {
        RequestParams params = NetworkConfig.getSystemParams();
        // Only the search word is added to the system parameters; no country code is sent.
        params.put("word", word);

        HttpRequest.get("/v1/search/user", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean isSuccess = false;
                String message = "";
                // Stays null unless the server accepts the search and the list array parses.
                ArrayList<Profile> list = null;
                try {
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        // Gson builds an ArrayList for a List type, which is what this assignment
                        // relies on.
                        list = new Gson().fromJson(response.getJSONArray("list").toString(), new TypeToken<List<Profile>>(){}.getType());
                        isSuccess = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(mCallback != null) {
                        // list is null whenever isSuccess is false.
                        mCallback.onSearchUser(isSuccess, list, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    mCallback.onSearchUser(false, null, NetworkConfig.getToastMessage(errorResponse));
                }
            }
        });
    }

    /**
     * 手机用户迁移
     * @param username
     * @param vcode
     * @param countrycode
     * @param password
     */
    public void transferAccount(String username, String vcode, String countrycode, String password) {
        RequestParams params = NetworkConfig.getSystemParams();
        params.put("username", username);
        params.put("vcode", vcode);
        // Unlike the other methods, the country code comes from the caller instead of being fixed
        // to CN.
        params.put("countrycode", countrycode);
        params.put("password", password);

        // Posts to /v1/auth/transfer; the callback gets only a flag and a message, none of the
        // request values.
        HttpRequest.post("/v1/auth/transfer", params, new HttpRequest.HttpResponseHandler(mActivity, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean isSuccess = false;
                String message = "";
                try {
                    if(NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        isSuccess = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if(mCallback != null) {
                        // The message is empty on success and holds the server's msg on a rejected
                        // transfer.
                        mCallback.onTransferAccount(isSuccess, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if(mCallback != null) {
                    mCallback.onTransferAccount(false, NetworkConfig.getToastMessage(errorResponse));
                }
            }
        });
    }
}
