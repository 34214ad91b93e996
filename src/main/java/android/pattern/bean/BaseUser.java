package android.pattern.bean;

/**
 * Base of the app's user model.
 */
public class BaseUser {
    public long id;
}
