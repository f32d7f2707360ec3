package com.qihoo360.accounts.ui.base.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** The image decoded with the largest power-of-two sample size that keeps it at least w x h. */
    public static Bitmap decodeFixedSizeForBytes(byte[] bytes, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        // E.g. a 1000x800 image asked at 200x200: 2 and 4 keep both sides at least 200, while 8
        // gives 125, so 4 is used and decodes 250x200. A requested size of 0 or less decodes at
        // full size.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
