/*
 * Binds a settings row that shows images beside a title. setData sets the title, then chooses a
 * loader by the model's id. Id 1 gets one square image loaded from the content string, or a
 * bundled default drawable when that string is empty. Any other id gets a row of circular avatars.
 * Each loader clears the shared image container before adding views, and a click reports the bound
 * position to the model's listener.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;
import com.qihoo360.accounts.userinfo.settings.widget.recycler.RecyclerViewHolder;

import java.util.ArrayList;

public class SettingItemImageHolder extends RecyclerViewHolder<SettingItemModel> {

    public SettingItemImageHolder(View v) {
        super(v);
    }

    /**
     * Builds an ImageView sized 30dp for circles or 52dp otherwise, converted to pixels, with a
     * 5dp right gap. It passes the URL, requested decode size, circle flag and fallback image to
     * QucImageLoader and starts loading. The view is returned at once so the caller can add it
     * before the image arrives.
     */
    private ImageView generateImageView(String imgUrl, int maxWidth, int maxHeight, boolean isCircle, int defaultId) {
        ImageView imageView = new ImageView(mAdapter.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DensityUtil.dip2px(mAdapter.getContext(), isCircle ? 30 : 52);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(size, size);
        imageLayoutParams.rightMargin = DensityUtil.dip2px(mAdapter.getContext(), 5);
        imageView.setLayoutParams(imageLayoutParams);

        QucImageLoader imageLoader = new QucImageLoader.Builder(mAdapter.getContext())
                .setUrl(imgUrl)
                .setReqWidth(maxWidth)
                .setReqHeight(maxHeight)
                .toCircleImage(isCircle)
                .hasMemeoryCache(true)
                .setDefaultImage(defaultId)
                .setImageView(imageView)
                .create();
        imageLoader.loadImage();
        return  imageView;
    }

    private void loadCircleAvatar(final SettingItemModel data) {
        final LinearLayout imageContainer = getView(R.id.setting_item_img_container);
        imageContainer.removeAllViews();
        ArrayList<String> avatars = data.getAvatars();
        // Only lists of two or more avatars are drawn. A null list or a single avatar leaves the
        // container empty after the clear above.
        if (avatars != null && avatars.size() > 1) {
            // At most three avatars are shown: with five URLs, indices 0 to 2 become circles.
            for (int i = 0; i < Math.min(avatars.size(), 3); i++) {
                ImageView imageView = generateImageView(avatars.get(i), 50, 50, true, data.getDefaultImgId());
                imageContainer.addView(imageView);
            }
            // More than three avatars adds an ellipsis icon after the third circle, so five URLs
            // give three circles and one ellipsis while exactly three give none.
            if (avatars.size() > 3) {
                ImageView imageShow = new ImageView(mAdapter.getContext());
                LinearLayout.LayoutParams imgShowLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imgShowLayout.rightMargin = DensityUtil.dip2px(mAdapter.getContext(), 5);
                imageShow.setLayoutParams(imgShowLayout);
                imageShow.setImageResource(R.drawable.qihoo_accounts_settings_ellipsis);
                imageContainer.addView(imageShow);
            }
        }
    }

    private void loadDefaultImage(int defaultImgId) {
        // A non-positive id leaves the container untouched. A positive one is resolved through
        // ResourceReadUtils.getImageResId and shown at 52dp, the same size as a square avatar.
        if (defaultImgId > 0) {
            final LinearLayout imageContainer = getView(R.id.setting_item_img_container);
            imageContainer.removeAllViews();
            final int defaultSize = DensityUtil.dip2px(mAdapter.getContext(), 52);
            ImageView imageView = new ImageView(mAdapter.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(defaultSize, defaultSize));
            imageView.setImageResource(ResourceReadUtils.getImageResId(mAdapter.getContext(), defaultImgId));
            imageContainer.addView(imageView);
        }
    }

    private void loadSquareAvatar(String url, int defaultImgId) {
        final LinearLayout imageContainer = getView(R.id.setting_item_img_container);
        imageContainer.removeAllViews();
        ImageView imageView = generateImageView(url, 150, 150, false, defaultImgId);
        imageContainer.addView(imageView);
    }

    @Override
    public void setData(final SettingItemModel data, final int position) {
        if (data.getTitleId() > 0) {
            setText(R.id.setting_item_title, ResourceReadUtils.getString(mAdapter.getContext(), data.getTitleId()));
        }
        // Id 1 is the avatar row built by SettingListHelper, and its content field is treated as
        // the image URL.
        if (data.getId() == 1) {
            if (TextUtils.isEmpty(data.getContent())) {
                loadDefaultImage(data.getDefaultImgId());
            } else {
                loadSquareAvatar(data.getContent(), data.getDefaultImgId());
            }
        } else {
            loadCircleAvatar(data);
        }

        // The listener captures the position passed to this bind, so a click reports that index,
        // and it does nothing when the model has no listener.
        setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getOnClickListener() != null) {
                    data.getOnClickListener().onItemClicked(position);
                }
            }
        });
    }
}
