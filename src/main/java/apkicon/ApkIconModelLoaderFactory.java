/*
 * Factory that Glide uses to create ApkIconModelLoader instances for the
 * ApkIconModel-to-InputStream mapping; every loader it builds shares the context given here, and
 * teardown releases nothing.
 */
package apkicon;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class ApkIconModelLoaderFactory implements ModelLoaderFactory<ApkIconModel, InputStream> {
    public Context context;

    public ApkIconModelLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<ApkIconModel, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ApkIconModelLoader(context);
    }

    @Override
    public void teardown() {
    }
}
