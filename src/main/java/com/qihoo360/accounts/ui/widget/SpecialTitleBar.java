/*
 * Drives the two layouts of an account screen's title bar: a compact bar whose title, sub-title
 * and height are set in place, and a full-page header inflated from a view stub when the fragment
 * arguments ask for it. The constructor decides the mode once and records it in isInflate. Every
 * update method reads its text, logo or background from a Bundle key passed in by the caller. It
 * then writes to the full-page views when they were inflated and to the compact views otherwise.
 * Remote images go through QucImageLoader with its memory cache enabled.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.ui.tools.DensityUtil;

/**
 * 标题控件
 */
public class SpecialTitleBar extends TitleBar {
    private LinearLayout mRootLayout;
    private TextView mSpecialTitle;
    private TextView mSpecialSubTitle;
    private Context mContext;
    /**
     * Set only after the stub has actually been inflated; every full-page branch below checks it
     * before touching the full-page views.
     */
    private boolean isInflate = false;
    private ImageView mFullPageImage;
    private TextView mFullPageTitle;
    private TextView mFullPageSubTitle;
    private View mBlankRaw;
    private View mViewStub;
    private ImageView mBarBackground;

    public SpecialTitleBar(ViewFragment viewFragment, View actionBarContainer, Bundle fragmentArguments) {
        super(viewFragment, actionBarContainer, fragmentArguments);
        mContext = actionBarContainer.getContext();
        mRootLayout = (LinearLayout) actionBarContainer.findViewById(R.id.special_title_layout);
        mSpecialTitle = (TextView) actionBarContainer.findViewById(R.id.qihoo_accounts_special_title);
        mSpecialSubTitle = (TextView) actionBarContainer.findViewById(R.id.qihoo_accounts_special_sub_title);
        mBlankRaw = actionBarContainer.findViewById(R.id.blank_raw);
        mBarBackground = (ImageView) actionBarContainer.findViewById(R.id.qihoo_accounts_top_view);

        // A missing flag reads as false, so the bar stays compact unless the arguments explicitly
        // request full page.
        final boolean isFullPage = fragmentArguments.getBoolean("qihoo_account_is_full_page");
        if (isFullPage) {
            ViewStub viewStub = (ViewStub) actionBarContainer
                    .findViewById(R.id.qihoo_accounts_special_full_title_view_stub);
            if (viewStub == null) {
                // Without the stub, isInflate stays false and the full-page fields stay null, so
                // every later update takes the compact path.
                return;
            }
            viewStub.inflate();
            isInflate = true;
            mFullPageImage = (ImageView) actionBarContainer.findViewById(R.id.qihoo_accounts_title_logo);
            mFullPageTitle = (TextView) actionBarContainer.findViewById(R.id.qihoo_accounts_full_title);
            mFullPageSubTitle = (TextView) actionBarContainer.findViewById(R.id.qihoo_accounts_full_sub_title);
            // The stub is kept so hideViewStub can reach the inflated area later.
            mViewStub = viewStub;
        }
    }

    public void hideViewStub() {
        if (mViewStub != null) {
            View view = mViewStub.findViewById(R.id.qihoo_accounts_special_full_title_view_stub);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Compact bar without a sub-title: the blank row takes the sub-title's place and the bar is
     * 75dp tall. It edits the root layout's existing params object rather than assigning a new
     * one.
     */
    private void show80Height() {
        mBlankRaw.setVisibility(View.VISIBLE);
        mSpecialSubTitle.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = mRootLayout.getLayoutParams();
        lp.height = DensityUtil.dip2px(mContext, 75.0f);
    }

    /**
     * Compact bar with a sub-title: the blank row is hidden and the bar grows to 85dp to fit the
     * second line.
     */
    private void show90Height() {
        mBlankRaw.setVisibility(View.GONE);
        mSpecialSubTitle.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = mRootLayout.getLayoutParams();
        lp.height = DensityUtil.dip2px(mContext, 85.0f);
    }

    /**
     * 更新Logo的值
     * 
     * @param fragmentArguments
     */
    public void updateLogo(Bundle fragmentArguments) {

        if (fragmentArguments == null) {
            return;
        }
        // The logo view exists only in the full-page header, so there is nothing to update in
        // compact mode.
        if (!isInflate) {
            return;
        }

        Drawable defalutDrawable = ResourceReadUtils.getDrawable(mContext, R.drawable.icon_logo_default);
        String imageUrl = fragmentArguments.getString("qihoo_account_full_page_title_logo");
        // A positive resource id in the arguments replaces the built-in default logo; if that
        // lookup throws, the built-in drawable is kept.
        int imageValue = fragmentArguments.getInt("qihoo_account_full_page_title_logo_default", 0);
        if (imageValue > 0) {
            try {
                defalutDrawable = ContextCompat.getDrawable(mContext, imageValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean isDefaultLogo = false;
        // Three outcomes follow. A missing URL key shows the default drawable, an empty URL hides
        // the logo, and any other URL is loaded from the network.
        if (imageUrl == null) {
            isDefaultLogo = true;
        }
        // 空字符串表示隐藏Logo
        boolean showLogo = "".equals(imageUrl);
        if (isDefaultLogo) {
            mFullPageImage.setImageDrawable(defalutDrawable);
            mFullPageImage.setVisibility(View.VISIBLE);
        } else if (showLogo) {
            mFullPageImage.setVisibility(View.GONE);
        } else {
            mFullPageImage.setVisibility(View.VISIBLE);
            // The resource id is set first, so it shows until the loader delivers the remote
            // image.
            mFullPageImage.setImageResource(imageValue);
            // 引入imageloader
            QucImageLoader.Builder builder = new QucImageLoader.Builder(mContext);
            QucImageLoader mLoader = builder.setImageView(mFullPageImage).setUrl(imageUrl).hasMemeoryCache(true).create();
            mLoader.loadImage();
        }
    }

    /**
     * 更新子标题
     * 
     * @param fragmentArguments
     * @param title
     */
    public void updateSpecialSubTitle(Bundle fragmentArguments, String title) {

        if (fragmentArguments == null) {
            return;
        }

        // Here title is a Bundle key, not the text itself. An empty value changes nothing in
        // full-page mode, but in compact mode it shrinks the bar to its short height.
        String stitle = fragmentArguments.getString(title);
        if (isInflate && mFullPageSubTitle != null) {
            if (!TextUtils.isEmpty(stitle)) {
                mFullPageSubTitle.setVisibility(View.VISIBLE);
                mFullPageSubTitle.setText(stitle);
            }
        } else {
            if (TextUtils.isEmpty(stitle)) {
                show80Height();
            } else {
                show90Height();
                mSpecialSubTitle.setText(stitle);
            }
        }
    }


    /**
     * Same decisions as the key-based overload, but stitle is the sub-title text itself rather
     * than a Bundle key.
     */
    public void updateSpecialSubTitleNew(Bundle fragmentArguments, String stitle) {

        if (fragmentArguments == null) {
            return;
        }
        if (isInflate && mFullPageSubTitle != null) {
            if (!TextUtils.isEmpty(stitle)) {
                mFullPageSubTitle.setVisibility(View.VISIBLE);
                mFullPageSubTitle.setText(stitle);
            }
        } else {
            if (TextUtils.isEmpty(stitle)) {
                show80Height();
            } else {
                show90Height();
                mSpecialSubTitle.setText(stitle);
            }
        }
    }

    public void updateSpecialTitle(Bundle fragmentArguments, String title, int resid) {

        if (fragmentArguments == null) {
            return;
        }

        // When the key is absent, the string resource resid is used. A key that is present with an
        // empty value is used as it stands.
        String stitle = fragmentArguments.getString(title);
        if (stitle == null) {
            stitle = ResourceReadUtils.getString(mContext, resid);
        }

        if (isInflate && mFullPageTitle != null) {
            // In full-page mode the text moves to the large title and the compact title is
            // blanked, so it doesn't appear twice.
            mSpecialTitle.setText("");
            mFullPageTitle.setText(stitle);

            updateTitle("");
        } else {
            mSpecialTitle.setText(stitle);
            updateTitle("");
        }
    }

    /**
     * 更新isTopTitle boolean 判断是否使用topTitle
     *
     * @param fragmentArguments
     * @param title
     * @param resid
     */
    public void updateSpecialTitleNew(Bundle fragmentArguments, String title, int resid, boolean isTopTitle) {
        if (fragmentArguments == null) {
            return;
        }
        try {
            String stitle = fragmentArguments.getString(title);
            if (stitle == null) {
                stitle = ResourceReadUtils.getString(mContext, resid);
            }

            // Passing isTopTitle as false keeps the text in the compact title even when the
            // full-page header exists. That branch also hands the text to updateTitle instead of
            // an empty string.
            if (isInflate && mFullPageTitle != null && isTopTitle) {
                mSpecialTitle.setText("");
                mFullPageTitle.setText(stitle);
                updateTitle("");
            } else {
                mSpecialTitle.setText(stitle);
                updateTitle(stitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whichever title view the current mode writes to, so callers get the visible title.
     */
    public String getSpecialTitle() {
        if (isInflate) {
            if (mFullPageTitle != null) {
                return mFullPageTitle.getText().toString();
            }
        }

        return mSpecialTitle.getText().toString();
    }

    public void updateSpecialSubTitle(Bundle fragmentArguments, String title, String defaultText) {

        if (fragmentArguments == null) {
            return;
        }

        // With the key absent, defaultText is used. In compact mode the bar always takes its
        // taller form here, even for empty text.
        String stitle = fragmentArguments.getString(title);
        if (stitle == null) {
            stitle = defaultText;
        }

        if (isInflate && mFullPageTitle != null) {
            mFullPageSubTitle.setText(stitle);
            mFullPageSubTitle.setVisibility(View.VISIBLE);
        } else {
            show90Height();
            mSpecialSubTitle.setText(stitle);
        }
    }

    public void updateSpecialSubTitle(Bundle fragmentArguments, String title, int resid) {

        if (fragmentArguments == null) {
            return;
        }

        String stitle = fragmentArguments.getString(title);
        if (stitle == null) {
            stitle = ResourceReadUtils.getString(mContext, resid);
        }

        if (isInflate && mFullPageTitle != null) {
            // An empty string leaves the full-page sub-title as it was, so an empty resource or
            // argument never reveals a blank line.
            if (!"".equals(stitle)) {
                mFullPageSubTitle.setText(stitle);
                mFullPageSubTitle.setVisibility(View.VISIBLE);
            }
        } else {
            show90Height();
            mSpecialSubTitle.setText(stitle);
        }
    }

    /**
     * 修改背景图片
     * 
     * @param bundle
     */
    public void updateBackground(Bundle bundle, String title) {

        if (bundle == null) {
            return;
        }
        byte[] bitmapByte = bundle.getByteArray(title);
        // A missing or zero-length array leaves the current background untouched.
        if (bitmapByte != null && bitmapByte.length != 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
            Drawable drawable = new BitmapDrawable(bitmap);
            mBarBackground.setImageDrawable(drawable);
        }
    }

    /**
     * 通过图片地址修改背景
     * 
     * @param bundle
     */
    public void updateBackgroundByQuc(Bundle bundle, String key) {
        if (bundle == null) {
            return;
        }
        String imageUrl = bundle.getString(key);
        // With a null or empty URL nothing is loaded, and the current background stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            // 引入imageloader
            QucImageLoader.Builder builder = new QucImageLoader.Builder(mContext);
            QucImageLoader loader = builder.setImageView(mBarBackground).setUrl(imageUrl).hasMemeoryCache(true).create();
            loader.loadImage();
        }

    }
}
