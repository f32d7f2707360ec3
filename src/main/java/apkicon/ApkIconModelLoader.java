/*
 * ModelLoader that connects ApkIconModel to ApkIconFetcher. For each model it builds a LoadData
 * whose key is the model's toString and whose fetcher performs the actual icon load. It accepts
 * every model.
 */
package apkicon;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ApkIconModelLoader implements ModelLoader<ApkIconModel, InputStream> {
    public Context context;

    public ApkIconModelLoader(Context context) {
        this.context = context;
    }

    /**
     * buildLoadData方法是ModelLoader接口的一个方法
     * 创建该model的LoadData，交给ApkIconFetcher加载
     *
     */
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(ApkIconModel apkIconModel, int width, int height, Options options) {
        // Two models with the same name and path give equal keys, so Glide can reuse a cached
        // result; width, height and options affect neither the key nor the fetcher.
        return new ModelLoader.LoadData<>(new ObjectKey(apkIconModel.toString()), new ApkIconFetcher(context, apkIconModel));
    }

    /**
     * 决定是否处理该种类型的model
     */
    @Override
    public boolean handles(ApkIconModel s) {
        // 判断该loader是否可以加载相应的图片，true是可以，false则不可以
        return true;
    }
}
