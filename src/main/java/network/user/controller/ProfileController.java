package network.user.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.NetworkConfig;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import network.user.callback.IProfileCallback;
import network.user.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and updates the profile of the signed-in user. Both replies carry the Profile at the top
 * level. Every request ends in exactly one call on the callback, if one was given.
 */
public class ProfileController {

    private static final String PATH_PROFILE = "/v1/user/profile";

    private BaseActivity mActivity;
    private IProfileCallback mCallback;

    public ProfileController(BaseActivity activity, IProfileCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * Silent load, without the progress dialog.
     */
    public void getProfile() {
        getProfile(false);
    }

    public void getProfile(boolean showProgress) {
        RequestParams params = NetworkConfig.getSystemParams();

        HttpRequest.get(PATH_PROFILE, params, new HttpRequest.HttpResponseHandler(mActivity, showProgress) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean result = false;
                String message = "";
                Profile profile = null;
                try {
                    if (NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        profile = new Gson().fromJson(response.toString(), Profile.class);
                        result = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mCallback != null) {
                        mCallback.onGetProfile(result, profile, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if (mCallback != null) {
                    mCallback.onGetProfile(false, null, NetworkConfig.getMessage(errorResponse));
                }
            }
        });
    }

    /**
     * Sends only the fields in params (from getSystemParams), with the progress dialog.
     */
    public void setProfile(RequestParams params) {
        setProfile(params, true);
    }

    public void setProfile(final RequestParams params, boolean showProgress) {
        HttpRequest.post(PATH_PROFILE, params, new HttpRequest.HttpResponseHandler(mActivity, showProgress) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                boolean result = false;
                String message = "";
                Profile profile = null;
                try {
                    if (NetworkConfig.isHttpResultSuccess(mActivity, response)) {
                        // The reply is the updated profile, e.g. with the new avatarurl.
                        profile = new Gson().fromJson(response.toString(), Profile.class);
                        result = true;
                    } else {
                        message = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mCallback != null) {
                        mCallback.onSetProfile(result, profile, params, message);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                super.onFailure(statusCode, errorResponse);
                if (mCallback != null) {
                    mCallback.onSetProfile(false, null, params, NetworkConfig.getMessage(errorResponse));
                }
            }
        });
    }
}
