/*
 * Makes each banner page as a new ImageView, cropped to fill the page, whose picture Glide loads
 * from the item's image address. data must be a CloudInfo.BannerInfo, because it is cast without a
 * check.
 */
package app.core.common.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qihoo.common.interfaces.bean.CloudInfo;

import app.base.common.banner.ViewCreator;

/**
 * Banner pages of the cloud config's banners: each page shows the banner's picture.
 */
public class BannerAdapter implements ViewCreator {
    @Override
    public View create(Context context, int position, Object data) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(((CloudInfo.BannerInfo) data).getImg()).into(imageView);
        return imageView;
    }
}
