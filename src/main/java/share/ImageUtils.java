package share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Image helpers of the share SDK.
 */
public class ImageUtils {
    /**
     * PNG bytes of the bitmap, for a WeChat thumbnail; recycles the bitmap when asked.
     */
    public static byte[] toByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycled only after compress has read the pixels. bmp must not be null and must not be
        // used afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * In debug mode a share goes out without checking that WeChat is installed.
     */
    public static boolean skipInstallCheck() {
        return ShareConfig.debugMode;
    }
}
