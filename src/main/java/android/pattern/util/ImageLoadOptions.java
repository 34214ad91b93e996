/*
 * Provides one shared set of display options for Universal Image Loader: cache in memory and on
 * disk, and honour EXIF orientation. On the first call it also initialises the global loader with
 * the default configuration from the application context.
 */
package android.pattern.util;

import android.pattern.BaseApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shared Universal-Image-Loader options; the loader is set up on first use.
 */
public class ImageLoadOptions {

    private static DisplayImageOptions sOptions;

    public static synchronized DisplayImageOptions getOptions() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(BaseApplication.getInstance()));
        }
        // The options are built once and reused; synchronized keeps concurrent first calls from
        // building them twice.
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return sOptions;
    }
}
