/*
 * Builds a LottieDrawable for each load and controls its playback. The composition is parsed
 * asynchronously, so the drawable reaches the ImageView only later, through
 * AnimationResultListener and ApplyDrawableTask.
 */
package app.animation;

import android.widget.ImageView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

/**
 * Owns one LottieDrawable animation and starts or stops it depending on whether isAnimating() reports it as running.
 */
public class AnimationController {
    public LottieDrawable animation;

    /**
     * Accessor used by ApplyDrawableTask; it returns whatever the latest loadAnimation assigned,
     * or null before any load.
     */
    public static LottieDrawable getAnimation(AnimationController controller) {
        return controller.animation;
    }

    public void play() {
        if (animation != null && !animation.isAnimating()) {
            animation.playAnimation();
        }
    }

    public void pause() {
        if (animation != null && animation.isAnimating()) {
            animation.pauseAnimation();
        }
    }

    public void load(ImageView view, String imagesPath, int animJsonId) {
        // Passes -1 as the repeat count, which Lottie treats as repeating without end, and asks
        // for playback once loaded.
        loadAnimation(view, imagesPath, animJsonId, -1, true);
    }

    /**
     * With a null view nothing is built and animation keeps its previous value. The drawable is
     * assigned before the composition is requested, so the later task has a drawable to fill.
     */
    public void loadAnimation(ImageView view, String imagesPath, int animJsonId, int fps, boolean autoPlay) {
        if (view != null) {
            this.animation = new LottieDrawable();
            this.animation.setImagesAssetsFolder(imagesPath);
            this.animation.setProgress(0.0f);
            this.animation.setRepeatCount(fps);
            this.animation.enableMergePathsForKitKatAndAbove(false);
            LottieCompositionFactory.fromRawRes(view.getContext(), animJsonId).addListener(new AnimationResultListener(this, view, autoPlay));
        }
    }

    public void release() {
    }
}
