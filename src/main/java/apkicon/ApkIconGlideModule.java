package apkicon;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Joins the APK icon loader to Glide (named in the manifest's meta-data), so that
 * Glide.with(...).load(new ApkIconModel()) loads a package's or an APK file's icon.
 */
public class ApkIconGlideModule implements GlideModule {

    /**
     * Left empty, so Glide's default options apply.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append puts this loader after any already registered for ApkIconModel to InputStream, so
        // those are tried first.
        registry.append(ApkIconModel.class, InputStream.class, new ApkIconModelLoaderFactory(context));
    }
}
