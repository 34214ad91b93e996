package android.pattern.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.BaseApplication;
import android.pattern.bean.BaseUser;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Server address and reply conventions. The address is the manifest meta-data "server_url" of the
 * application. A reply is a JSON object with "code" (0 = success, 401 = token no longer valid)
 * and "msg" (the error text).
 */
public class NetworkConfig {

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_INVALID_TOKEN = 401;

    private static String sServerUrl;
    /** The session whose rejected token is being renewed: replies rejected together log in once. */
    private static BaseUser sRenewing;

    /** Fresh parameters for a request; callers add their own fields. */
    public static RequestParams getSystemParams() {
        return new RequestParams();
    }

    /**
     * Whether the reply reports success ("code" 0). A rejected token (401) makes the activity log
     * in again through autoLogin(), once per session (a new sign-in makes a new session); without
     * a signed-in user (the request carried no token, e.g. the forgotten-password screen) there is
     * nothing to renew.
     */
    public static boolean isHttpResultSuccess(BaseActivity activity, JSONObject response) {
        if (response == null) {
            return false;
        }
        int code = response.optInt("code", -1);
        if (code == CODE_SUCCESS) {
            return true;
        }
        BaseUser user = BaseApplication.getInstance().getCurrentUser();
        if (code == CODE_INVALID_TOKEN && activity != null && !activity.isFinishing()
                && user != null && user != sRenewing) {
            sRenewing = user;
            activity.autoLogin();
        }
        return false;
    }

    /** The reply's "msg", or a general network error text when there is none. */
    public static String getMessage(JSONObject response) {
        if (response == null) {
            return "网络连接失败，请检查网络后重试";
        }
        String msg = response.optString("msg", "");
        return TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg;
    }

    /** Like getMessage, never empty. */
    public static String getToastMessage(JSONObject response) {
        return getMessage(response);
    }

    /** The full address for a path such as "/v1/team". */
    static String urlOf(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = serverUrl();
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    private static synchronized String serverUrl() {
        if (sServerUrl == null) {
            BaseApplication app = BaseApplication.getInstance();
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                sServerUrl = metaData == null ? null : metaData.getString("server_url");
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.d("NetworkConfig: " + e);
            }
            if (sServerUrl == null) {
                LogUtil.d("NetworkConfig: no server_url meta-data in the manifest");
                return "";
            }
        }
        return sServerUrl;
    }
}
