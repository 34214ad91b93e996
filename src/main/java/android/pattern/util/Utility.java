/*
 * Collects static helpers: date formatting and same-day checks in the default time zone, and regex
 * checks for phone numbers, e-mail addresses, passwords and ID numbers. It also reads the app's
 * version name, turns a picked Uri into a readable file path and sets up a WebView. Each validator
 * returns false for null rather than throwing.
 */
package android.pattern.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.pattern.BaseApplication;
import android.provider.MediaStore;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Formatting, validation and platform helpers.
 */
public class Utility {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits: 13812345678 passes, while 12812345678
     * and 1381234567 fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /**
     * Matches the whole string only: an 18-character value ends in a digit or an X of either case,
     * and 16 or 17 digits are rejected.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /** The date as yyyy-MM-dd. */
    public static String getDateTimeByMillisecond(long millis) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe; it uses the default locale and time zone.
        return getDateTimeByMillisecond(millis, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public static String getDateTimeByMillisecond(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** Whether the time falls on today's calendar day. */
    public static boolean isToday(long millis) {
        // Compares both the year and the day of year, since the day of year alone would also match
        // the same date in another year.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean matchPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean matchEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** 6 to 20 letters and digits. */
    public static boolean isPassword(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }

    /** A resident ID number: 15 digits, or 17 digits and a digit or X. */
    public static boolean isIdentifyCard(String s) {
        return s != null && ID_CARD.matcher(s).matches();
    }

    public static String getAppVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            // Any failure, or a missing version name, gives an empty result instead of an
            // exception.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A file path for a picked file: the path of a file Uri, the media store's path of a content
     * Uri, or else a copy in the cache folder. Null when the content cannot be read.
     */
    public static String getFilePathFromUri(Context c, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the media store's data column; providers without that column,
            // and paths the app cannot read, fall through to copying the content.
            cursor = c.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtil.d("Utility: no media path for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached after a query failure, so the content is still copied whenever it can be
        // opened.
        return copyToCache(c, uri);
    }

    private static String copyToCache(Context c, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = c.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(c.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; 8192-byte chunks keep
            // memory use flat for large files.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.d("Utility: cannot copy " + uri + ": " + e);
            return null;
        } finally {
            // Both streams are closed on every path, each one separately, so a failure closing one
            // still closes the other.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing left to do
            }
        }
    }

    /** JavaScript and DOM storage on; links open inside the view. */
    public static void initWebview(Context c, WebView w) {
        WebSettings settings = w.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes links load in this view instead of an outside browser.
        w.setWebViewClient(new WebViewClient());
    }
}
