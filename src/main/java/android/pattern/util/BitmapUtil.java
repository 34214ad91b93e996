/*
 * Decodes image files to fit a box in two stages. A bounds-only pass picks a power-of-two sample
 * size, then the sampled bitmap is scaled to fit while keeping its aspect ratio.
 */
package android.pattern.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding.
 */
public class BitmapUtil {

    /** The picture scaled down to fit within maxWidth x maxHeight, or null if it cannot be read. */
    public static Bitmap loadBitmapToFitRect(String path, int maxWidth, int maxHeight) {
        if (path == null || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // For a 4000x3000 file and an 800x600 box, sample goes to 2 and then 4. It stops there
        // because 4000/8 = 500 is less than 800. The sampled 1000x750 image is then scaled by 0.8
        // to 800x600.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Images already inside the box are returned as decoded, so nothing is enlarged.
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the same object, which must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap getBitmapFromResources(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
