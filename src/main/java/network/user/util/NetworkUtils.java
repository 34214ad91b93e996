/*
 * Loads images from a URL into an ImageView with Picasso, using the application instance as
 * context. The avatar overloads only pick a placeholder drawable from the gender code. Shorter
 * overloads fill in the default size, so every avatar request ends in the four-argument
 * displayPicture. A null or empty URL shows the fallback drawable without any load.
 */
package network.user.util;

import android.pattern.BaseApplication;
import android.pattern.util.PixelUtil;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import network.user.R;

public class NetworkUtils {

    /**
     * Default square edge: 50 dp converted to pixels once, when the class loads.
     */
    private static final int DEFAULT_PICTURE_SIZE = PixelUtil.dp2px(50);


    /**
     * 显示头像
     * @param avatarurl
     * @param gender
     * @param ivAvatar
     */
    public static void displayAvatar(String avatarurl,int gender,ImageView ivAvatar){
        displayAvatar(avatarurl,gender,ivAvatar,DEFAULT_PICTURE_SIZE);
    }

    /**
     * 显示头像
     * @param avatarurl
     * @param gender
     * @param ivAvatar
     * @param avatarSize
     */
    public static void displayAvatar(String avatarurl,int gender,ImageView ivAvatar,int avatarSize){
        // Gender 1 picks the male icon; any other value, including 0 or an unknown code, gets the
        // female icon.
        int avatarIcon = gender == 1 ? R.drawable.male : R.drawable.female ;
        displayPicture(avatarurl,avatarIcon,ivAvatar,avatarSize);
    }

    /**
     * 显示图片
     * @param avatarurl
     * @param defaultIconResId
     * @param ivAvatar
     */
    public static void displayPicture(String avatarurl,int defaultIconResId,ImageView ivAvatar){
        displayPicture(avatarurl,defaultIconResId,ivAvatar,DEFAULT_PICTURE_SIZE);
    }

    /**
     * 显示图片
     * @param avatarurl
     * @param defaultIconResId
     * @param ivAvatar
     * @param avatarSize
     */
    public static void displayPicture(String avatarurl,int defaultIconResId,ImageView ivAvatar,int avatarSize){
        // TextUtils.isEmpty is true for both null and "", so either case skips loading.
        if(!TextUtils.isEmpty(avatarurl))
        {
            // The placeholder shows while loading. The image is then resized to avatarSize by
            // avatarSize, center-cropped to fill that square and passed through
            // CircleTransformation.
            Picasso.with(BaseApplication.getInstance())
                    .load(avatarurl).placeholder(defaultIconResId)
                    .resize(avatarSize,avatarSize)
                    .centerCrop()
                    .transform(new CircleTransformation())
                    .into(ivAvatar);
        }
        else
        {
            ivAvatar.setImageResource(defaultIconResId);
        }
    }

    public static void displayPicture(String url, ImageView picView)
    {
        if(!TextUtils.isEmpty(url))
        {
            // No resize, crop or transformation here, unlike the avatar path.
            Picasso.with(BaseApplication.getInstance())
                    .load(url).placeholder(R.drawable.default_img)
                    .into(picView);
        }
        else
        {
            picView.setImageResource(R.drawable.default_img);
        }
    }

}
