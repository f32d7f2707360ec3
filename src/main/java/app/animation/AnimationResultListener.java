package app.animation;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import com.qihoo.utils.ThreadUtils;

import d.a.a.d_2;
import d.a.a.h_2;

/**
 * Receives the loaded result and hands it to ThreadUtils.post, so it is applied in a Runnable
 * rather than inside the callback.
 */
public class AnimationResultListener implements h_2<d_2> {
    public final AnimationController controller;
    public final ImageView view;
    public final boolean playOnLoad;

    public AnimationResultListener(AnimationController controller, ImageView view, boolean playOnLoad) {
        this.controller = controller;
        this.view = view;
        this.playOnLoad = playOnLoad;
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onResult(d_2 drawable) {
        ThreadUtils.post(new ApplyDrawableTask(this, drawable));
    }
}
