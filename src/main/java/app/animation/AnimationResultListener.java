/*
 * Receives the parsed composition and hands it, with the controller, target view and autoplay
 * flag, to ApplyDrawableTask.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.widget.ImageView;

import app.util.MainThread;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

public class AnimationResultListener implements LottieListener<LottieComposition> {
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
    public void onResult(LottieComposition drawable) {
        // Posting through MainThread.runOnMain keeps the drawable and view updates on the UI
        // thread.
        MainThread.runOnMain(new ApplyDrawableTask(this, drawable));
    }
}
