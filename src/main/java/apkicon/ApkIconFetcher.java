/*
 * Glide data fetcher that turns an ApkIconModel into a PNG byte stream of an app icon.
 * ApkIconModelLoader creates one fetcher for each load, and Glide then calls loadData. loadData
 * uses the installed-package path when a package name is set, and otherwise reads the icon out of
 * the APK file at the model's path. Either helper produces a Bitmap, which bitmapToStream
 * compresses into an in-memory PNG and hands to the callback. cleanup and cancel are empty, so
 * cancel has no effect on a load already running.
 */
package apkicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ApkIconFetcher implements DataFetcher<InputStream> {
    /**
     * Obtained from the constructor's context and used by getInstalledAppIcon; getApkFileIcon asks
     * its own context argument for a PackageManager instead.
     */
    public final PackageManager packageManager;
    public Context context;
    public ApkIconModel model;

    public ApkIconFetcher(Context context, ApkIconModel model) {
        this.context = context;
        this.model = model;
        packageManager = context.getPackageManager();
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Encodes the bitmap as PNG and wraps the whole byte array, so the full encoded image is held
     * in memory before Glide reads it.
     */
    public final InputStream bitmapToStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    /**
     * 加载ApkIconModel对应的icon
     * @param priority      优先级
     * @param callback      回调函数
     */
    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            Bitmap bitmap;
            // The package name takes precedence: if both fields are set, the path is ignored.
            if (model.getPackageName() != null) {
                bitmap = getInstalledAppIcon(context, model.getPackageName());
            } else {
                bitmap = getApkFileIcon(model.getPackagePath(), context);
            }

            // If the helper returned null (icon not found or of an unhandled drawable type),
            // compress is called on null and throws; the catch below turns that into onLoadFailed.
            InputStream inputStream = bitmapToStream(bitmap);

            callback.onDataReady(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }


    /**
     * 获得安装了的app的icon
     *
     * @param context 上下文
     * @param packageName 目标的package name
     * @return icon的bitmap，获取失败时为null
     * */
    public Bitmap getInstalledAppIcon(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // An uninstalled package makes this throw NameNotFoundException, which the catch below
            // turns into a null result.
            Drawable drawable = packageManager.getApplicationIcon(packageName);
            // Before API 26 the icon is cast straight to BitmapDrawable; any other type throws
            // ClassCastException, and the catch leaves the result null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof AdaptiveIconDrawable) {
                    // Adaptive icons have no backing bitmap, so they are drawn onto a new
                    // ARGB_8888 bitmap at the drawable's intrinsic size; setBounds makes the
                    // layers fill the whole canvas. Drawable types other than these two leave
                    // bitmap null.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获得安装包APK Icon
     *
     * @param path  apk的路径
     * @param context 上下文
     * @return icon的bitmap，获取失败时为null
     */
    public Bitmap getApkFileIcon(String path, Context context) {
        PackageManager pm = context.getPackageManager();
        // Parses the archive without installing it; null means the file is missing or is not a
        // readable APK, and the method then returns null.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;

            // Pointing both source directories at the archive lets PackageManager load the icon
            // resource from this file rather than from an installed copy.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;

            // There is no local catch here, so a failing cast below propagates to loadData, which
            // reports it through onLoadFailed.
            Drawable drawable = pm.getApplicationIcon(appInfo);


            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else if (drawable instanceof AdaptiveIconDrawable) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
            return bitmap;
        }
        return null;
    }

}
