package android.pattern.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.pattern.BaseApplication;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Photos: taking a picture with the camera app and saving bitmaps, in the app's picture folder.
 * The camera gets the file through the FileProvider with authority
 * "&lt;package&gt;.pattern.fileprovider" (paths in res/xml/pattern_file_paths.xml).
 */
public class PhotoUtils {

    /** The request code of the camera result. */
    private static final int REQUEST_CAMERA = 1;
    /** Preferences key that keeps the name of the photo being taken. */
    private static final String KEY_TEMP_PHOTO = "tempAvatar";

    /**
     * Starts the camera app for a new photo file (result with request code 1) and returns the
     * file's path. The file's name is kept under the Preferences key "tempAvatar".
     */
    public static String takePicture(Activity activity) {
        String name = "photo_" + System.currentTimeMillis() + ".jpg";
        Preferences.getInstance().putString(KEY_TEMP_PHOTO, name);
        File file = new File(getPath(name));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            DialogManager.showTipMessage(activity, "没有可用的相机");
        }
        return file.getAbsolutePath();
    }

    /** The absolute path of a photo in the picture folder; an absolute path is returned as is. */
    public static String getPath(String name) {
        if (name != null && name.startsWith("/")) {
            return name;
        }
        return new File(pictureDir(), name == null ? "" : name).getAbsolutePath();
    }

    /** Saves the bitmap as PNG in the picture folder; its path, or null. */
    public static String savePhotoToSDCard(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(pictureDir(), "image_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.d("PhotoUtils: cannot save " + file + ": " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // nothing left to do
                }
            }
        }
    }

    private static File pictureDir() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".pattern.fileprovider", file);
        } catch (RuntimeException e) {
            LogUtil.d("PhotoUtils: no FileProvider, using a file Uri: " + e);
            return Uri.fromFile(file);
        }
    }
}
