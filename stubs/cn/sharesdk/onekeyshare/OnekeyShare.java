/*
 * Plain stand-in for cn.sharesdk.onekeyshare.OnekeyShare (the ShareSDK one-click share dialog, not
 * served by any registry), written from the app's call sites. It keeps what the code sets,
 * readable through getters, and show() opens Android's share sheet (ACTION_SEND chooser) with the
 * title as subject and the text and url as text; it talks to no network. The last instance shown
 * is kept in getLastShown() so a test can check what was shared.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

    private static OnekeyShare lastShown;

    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /** The last OnekeyShare whose show() ran, or null. */
    public static OnekeyShare getLastShown() {
        return lastShown;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** Local path of an image file to share. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    /**
     * Opens the system share sheet. The image is not attached: a file path cannot be handed to
     * other apps without a content provider.
     */
    public void show(Context context) {
        lastShown = this;
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (url != null && url.length() > 0) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
