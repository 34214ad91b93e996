package android.pattern.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.pattern.BaseActivity;
import android.pattern.BaseApplication;
import android.pattern.bean.BaseUser;
import android.pattern.widget.ProgressingDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.WeakHashMap;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP calls to the server set in the manifest (see NetworkConfig). Paths such as "/v1/team" are
 * appended to that address; the logged-in user's token goes in the Authorization header. Every
 * request ends in exactly one call on its handler, on the main thread: onSuccess for a 2xx reply
 * whose body is a JSON object, otherwise onFailure(statusCode, errorJson) with statusCode 0 when
 * no reply arrived.
 */
public class HttpRequest {

    private static final AsyncHttpClient CLIENT = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            // A context of its own for each request: requests that run at once must not share the
            // connection the client keeps in it ("Connection has been shut down").
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };
    private static final Map<Dialog, Integer> PROGRESS_COUNT = new WeakHashMap<Dialog, Integer>();

    public static void get(String path, RequestParams params, HttpResponseHandler handler) {
        Dispatcher dispatcher = new Dispatcher(handler);
        try {
            CLIENT.get(null, NetworkConfig.urlOf(path), authHeaders(), params, dispatcher);
        } catch (RuntimeException e) {
            dispatcher.failLater(e);
        }
    }

    public static void post(String path, RequestParams params, HttpResponseHandler handler) {
        Dispatcher dispatcher = new Dispatcher(handler);
        try {
            CLIENT.post(null, NetworkConfig.urlOf(path), authHeaders(), params, null, dispatcher);
        } catch (RuntimeException e) {
            dispatcher.failLater(e);
        }
    }

    /** Posts jsonBody as the request body (application/json). */
    public static void post(String path, String jsonBody, HttpResponseHandler handler) {
        Dispatcher dispatcher = new Dispatcher(handler);
        try {
            StringEntity entity = new StringEntity(jsonBody == null ? "" : jsonBody, Charset.forName("UTF-8"));
            CLIENT.post(null, NetworkConfig.urlOf(path), authHeaders(), entity, "application/json", dispatcher);
        } catch (RuntimeException e) {
            dispatcher.failLater(e);
        }
    }

    public static void delete(String path, RequestParams params, HttpResponseHandler handler) {
        Dispatcher dispatcher = new Dispatcher(handler);
        try {
            CLIENT.delete(null, NetworkConfig.urlOf(path), authHeaders(), params, dispatcher);
        } catch (RuntimeException e) {
            dispatcher.failLater(e);
        }
    }

    /**
     * Receives the outcome of one request. With showProgress, the activity's loading dialog is
     * shown while the request runs.
     */
    public static class HttpResponseHandler {

        private final BaseActivity owner;
        private final boolean withProgress;

        public HttpResponseHandler(BaseActivity activity, boolean showProgress) {
            owner = activity;
            withProgress = showProgress;
        }

        /** A 2xx reply whose body is a JSON object, whatever its "code". */
        public void onSuccess(JSONObject response) {
        }

        /** Any other outcome: statusCode 0 and null when no reply arrived. */
        public void onFailure(int statusCode, JSONObject errorResponse) {
        }

        /** Not called by HttpRequest; failures arrive in onFailure(int, JSONObject). */
        public void onFailure(String responseString) {
        }
    }

    private static Header[] authHeaders() {
        String token = currentToken();
        if (token == null || token.length() == 0) {
            return null;
        }
        return new Header[]{new BasicHeader("Authorization", "Bearer " + token)};
    }

    /** The public "token" field of the logged-in user (declared by the app's user class). */
    private static String currentToken() {
        BaseApplication app = BaseApplication.getInstance();
        BaseUser user = app == null ? null : app.getCurrentUser();
        if (user == null) {
            return null;
        }
        try {
            Object token = user.getClass().getField("token").get(user);
            return token == null ? null : token.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static Dialog showProgress(BaseActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity.mLoadingDialog == null) {
            activity.mLoadingDialog = new ProgressingDialog(activity);
        }
        Dialog dialog = activity.mLoadingDialog;
        Integer count = PROGRESS_COUNT.get(dialog);
        PROGRESS_COUNT.put(dialog, count == null ? 1 : count + 1);
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            LogUtil.d("HttpRequest: cannot show the loading dialog: " + e);
        }
        return dialog;
    }

    private static void hideProgress(Dialog dialog) {
        Integer count = PROGRESS_COUNT.get(dialog);
        if (count != null && count > 1) {
            PROGRESS_COUNT.put(dialog, count - 1);
            return;
        }
        PROGRESS_COUNT.remove(dialog);
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            LogUtil.d("HttpRequest: cannot dismiss the loading dialog: " + e);
        }
    }

    /** Shows the activity's no-network prompt, creating it when needed. */
    private static void showNoNetwork(BaseActivity activity) {
        if (activity.mNoNetDialog == null) {
            activity.mNoNetDialog = new AlertDialog.Builder(activity)
                    .setMessage("网络不可用，请检查网络设置")
                    .setPositiveButton("确定", null)
                    .create();
        }
        try {
            if (!activity.mNoNetDialog.isShowing()) {
                activity.mNoNetDialog.show();
            }
        } catch (RuntimeException e) {
            LogUtil.d("HttpRequest: cannot show the no-network prompt: " + e);
        }
    }

    /** Turns loopj's callbacks, delivered on the main looper, into one call on the handler. */
    private static class Dispatcher extends AsyncHttpResponseHandler {

        private final HttpResponseHandler target;
        private Dialog progress;
        private boolean delivered;

        Dispatcher(HttpResponseHandler target) {
            super(Looper.getMainLooper());
            this.target = target;
        }

        @Override
        public void onStart() {
            if (target.withProgress) {
                progress = showProgress(target.owner);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            JSONObject json = parse(body);
            if (json != null) {
                deliver(statusCode, json, true);
            } else {
                deliver(statusCode, null, false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            LogUtil.d("HttpRequest: failed with " + statusCode + ": " + error);
            deliver(statusCode, parse(body), false);
        }

        /** For a request that could not be sent at all. */
        void failLater(final Throwable error) {
            LogUtil.d("HttpRequest: not sent: " + error);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(0, null, false);
                }
            });
        }

        private void deliver(int statusCode, JSONObject json, boolean success) {
            if (delivered) {
                return;
            }
            delivered = true;
            if (progress != null) {
                hideProgress(progress);
                progress = null;
            }
            if (success) {
                target.onSuccess(json);
                return;
            }
            BaseActivity activity = target.owner;
            if (statusCode == 0 && activity != null && !activity.isFinishing()) {
                if (!NetWorkUtils.hasNetwork()) {
                    showNoNetwork(activity);
                }
                activity.showLoadFaiedUI(NetworkConfig.getMessage(null));
            }
            target.onFailure(statusCode, json);
        }

        private static JSONObject parse(byte[] body) {
            if (body == null || body.length == 0) {
                return null;
            }
            try {
                return new JSONObject(new String(body, "UTF-8"));
            } catch (JSONException e) {
                return null;
            } catch (java.io.UnsupportedEncodingException e) {
                return null;
            }
        }
    }
}
