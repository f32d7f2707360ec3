/*
 * Sets up AnimatedLayout for the network-error state: the static drawable R.drawable.network_error
 * in view R.id.network_error_img, with no animation. Its retry text is refreshed each time it is
 * made visible.
 */
package com.qihoo.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qihoo.common.R;

import app.animation.AnimatedLayout;
import app.util.network.NetworkStatus;

public class NetworkErrorLayout extends AnimatedLayout {

    public NetworkErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getAnimationViewId() {
        return R.id.network_error_img;
    }

    @Override
    public int getStaticDrawableId() {
        return R.drawable.network_error;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Runs only for VISIBLE and reads the connection state at that moment: click_ref_net_ok
        // when connected, click_ref otherwise. The layout must hold a TextView with id
        // retry_text_view.
        if (visibility == View.VISIBLE) {
            TextView view = (TextView)findViewById(R.id.retry_text_view);
            if (NetworkStatus.isConnected()) {
                view.setText(R.string.click_ref_net_ok);
            } else {
                view.setText(R.string.click_ref);
            }
        }
    }

    @Override
    public String getAnimImagesPath() {
        return null;
    }

    @Override
    public int getAnimationId() {
        return -1;
    }
}
