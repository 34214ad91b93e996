package network.user.callback;

import com.loopj.android.http.RequestParams;

import network.user.model.Profile;

/**
 * Results of ProfileController. On failure result is false, profile is null and message holds the
 * reason.
 */
public interface IProfileCallback {
    void onGetProfile(boolean result, Profile profile, String message);

    /**
     * params is the same object that was passed to setProfile, so the receiver can tell which
     * fields were sent.
     */
    void onSetProfile(boolean result, Profile profile, RequestParams params, String message);
}
