package com.torsavan.youping;

import android.pattern.BaseApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import network.user.model.User;

/**
 * The application: holds the signed-in user in memory (setUser, inherited; null when signed out)
 * and sets up the image loader that the search and authentication screens use.
 */
public class CommentApplication extends BaseApplication {

    public static CommentApplication getInstance() {
        return (CommentApplication) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public User getCurrentUser() {
        return (User) super.getCurrentUser();
    }
}
