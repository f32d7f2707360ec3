/*
 * Builds LoadingErrorLayout and NetworkErrorLayout in code rather than from XML. The test adds the
 * child views they look up by id and then calls onFinishInflate by hand so they bind those
 * children as inflation would. Making each layout visible is expected to set a picture on
 * animView. The network layout also sets its retry text according to the connection state.
 */
package com.qihoo.common.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.animation.AnimatedLayout;
import app.util2.ContextHolder;
import com.qihoo.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The loading and error views show their picture, and the error view its retry text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingViewsTest {

    /**
     * Adds an ImageView, then a TextView, with the given ids; passing View.NO_ID for the text
     * leaves no view under the retry text id.
     */
    private static <T extends AnimatedLayout> T withChildren(T layout, int imageId, int textId) {
        Context context = layout.getContext();
        ImageView image = new ImageView(context);
        image.setId(imageId);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setId(textId);
        layout.addView(text);
        layout.onFinishInflate();
        return layout;
    }

    @Test
    public void errorViewsShowTheirPictureAndRetryText() {
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContexts(context, context);
        // The loading error layout gets no text id because only its picture is checked.
        LoadingErrorLayout loadingError = withChildren(new LoadingErrorLayout(context, null),
                R.id.loading_error_img, View.NO_ID);
        loadingError.setVisibility(View.VISIBLE);
        assertNotNull(loadingError.animView.getDrawable());

        NetworkErrorLayout networkError = withChildren(new NetworkErrorLayout(context, null),
                R.id.network_error_img, R.id.retry_text_view);
        networkError.setVisibility(View.VISIBLE);
        assertNotNull(networkError.animView.getDrawable());
        // Robolectric's default network is connected, so the text offers a plain retry
        TextView retry = networkError.findViewById(R.id.retry_text_view);
        // Comparing against the string resource keeps the check independent of the device
        // language.
        assertEquals(context.getString(R.string.click_ref_net_ok), retry.getText().toString());
    }
}
