/*
 * Opens the ShareSDK one-key share screen. inviteFriends sets the fixed invite title, text and
 * link. It makes sure the launcher icon exists as an image file, caching its path in Preferences
 * under ic_launcher, then passes everything to showShare. showShare initialises ShareSDK, fills an
 * OnekeyShare and shows it.
 */
package com.torsavan.youping.util;

import android.graphics.Bitmap;
import android.pattern.BaseActivity;
import android.pattern.util.BitmapUtil;
import android.pattern.util.PhotoUtils;
import android.pattern.util.Preferences;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torsavan.youping.R;

public class ShareUtils {

    public static void inviteFriends(BaseActivity baseActivity) {
        String shareUrl = "www.invite-app.example";
        String title = "【友评】财富500强企业都在享受这样的团队评估方法，你还不快来体验？！";
        String desc = "免费高效便捷的360度团队评估反馈工具，更好更客观的从多维度发现自身问题与团队整体问题。";
        String imagePath = Preferences.getInstance().getString("ic_launcher");
        // The icon is only decoded and saved when no path is cached, which is the first call;
        // later calls reuse the stored path without checking that the file still exists.
        if (TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = BitmapUtil.getBitmapFromResources(baseActivity.getResources(), R.drawable.ic_launcher);
            imagePath = PhotoUtils.savePhotoToSDCard(bitmap);
            Preferences.getInstance().putString("ic_launcher", imagePath);
        }
        showShare(baseActivity, shareUrl, title, desc, imagePath);
    }

    /**
     * The same shareUrl goes into titleUrl, url and siteUrl, and desc is used as both text and
     * comment.
     */
    public static void showShare(BaseActivity baseActivity, String shareUrl, String title, String desc, String imagePath) {

        // initSDK runs on every share, before the OnekeyShare is built.
        ShareSDK.initSDK(baseActivity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(desc);
        // imagePath是图片的本地路径
        oks.setImagePath(imagePath);//确保SDcard下面存在此张图片
        // url是分享链接
        oks.setUrl(shareUrl);
        // comment是我对这条分享的评论
        oks.setComment(desc);
        // site是分享此内容的网站名称
        oks.setSite(baseActivity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(baseActivity);
    }
}
