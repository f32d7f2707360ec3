/*
 * Inflates one sec_way_view row (image, title, subtitle) without attaching it, so callers must add
 * getRootView() to a parent themselves. update fills the row and sets what a tap does.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public class SecWayView {
    private View mRootView;
    private ImageView mSecWayImg;
    private TextView mSecWayTitleTV;
    private TextView mSecWaySubtitleTV;

    public SecWayView(Context context, ViewGroup root) {
        initViews(context, root);
    }

    public View getRootView() {
        return mRootView;
    }

    private void initViews(Context context, ViewGroup root) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.sec_way_view, root, false);
        mSecWayImg = mRootView.findViewById(R.id.qihoo_accounts_sec_way_label);
        mSecWayTitleTV = mRootView.findViewById(R.id.qihoo_accounts_sec_way_title);
        mSecWaySubtitleTV = mRootView.findViewById(R.id.qihoo_accounts_sec_way_subtitle);
    }

    /**
     * Each call replaces the click listener, and a null callback makes taps do nothing. An imgId
     * of -1 leaves the image as it was; any other value is mapped through
     * ResourceReadUtils.getImageResId and set as the ImageView's background, not its source.
     */
    public void update(int imgId, String title, String subtitle, final UserActionCallback callback){
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    callback.call();
                }
            }
        });
        if (imgId != -1){
            int resId = ResourceReadUtils.getImageResId(mRootView.getContext(), imgId);
            mSecWayImg.setBackgroundResource(resId);
        }
        mSecWayTitleTV.setText(title);
        mSecWaySubtitleTV.setText(subtitle);
    }
}
