/*
 * Runs on the main thread to install a loaded composition into the controller's drawable and
 * ImageView, optionally starting playback.
 */
package app.animation;

import com.airbnb.lottie.LottieComposition;

public class ApplyDrawableTask implements Runnable {
    public final AnimationResultListener listener;
    public final LottieComposition result;

    public ApplyDrawableTask(AnimationResultListener listener, LottieComposition result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // The drawable is read when the task runs, so a newer load's drawable receives this
        // composition.
        AnimationController.getAnimation(this.listener.controller).setComposition(this.result);
        this.listener.view.setImageDrawable(AnimationController.getAnimation(this.listener.controller));
        if (this.listener.playOnLoad) {
            AnimationController.getAnimation(this.listener.controller).playAnimation();
        }
        this.listener.view.postInvalidate();
    }
}
