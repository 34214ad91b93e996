package android.pattern;

import android.app.Application;
import android.pattern.bean.BaseUser;

/**
 * The running application and the logged-in user (kept in memory only).
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    private BaseUser mUser;

    public BaseApplication() {
        sInstance = this;
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /** The logged-in user, or null. */
    public BaseUser getCurrentUser() {
        return mUser;
    }

    public void setUser(BaseUser user) {
        mUser = user;
    }
}
