package app.animation;

import android.widget.ImageView;

import d.a.a.e_2;
import d.a.a.f_2;

/**
 * Owns one f_2 animation and starts or stops it depending on whether y() reports it as running.
 */
public class AnimationController {
    public f_2 animation;

    /**
     * Static accessor used by ApplyDrawableTask to reach the animation.
     */
    public static f_2 getAnimation(AnimationController controller) {
        return controller.animation;
    }

    public void play() {
        if (animation != null && !animation.y()) {
            animation.A();
        }
    }

    public void pause() {
        if (animation != null && animation.y()) {
            animation.d();
        }
    }

    public void load(ImageView view, String imagesPath, int animJsonId) {
        // An fps of -1 is passed through unchanged, and autoPlay is on.
        loadAnimation(view, imagesPath, animJsonId, -1, true);
    }

    public void loadAnimation(ImageView view, String imagesPath, int animJsonId, int fps, boolean autoPlay) {
        // A null view loads nothing and leaves the animation as it was.
        if (view != null) {
            this.animation = new f_2();
            this.animation.D(imagesPath);
            this.animation.E(0.0f);
            this.animation.F(fps);
            this.animation.i(false);
            // The result arrives asynchronously through the listener, so the animation exists
            // before its composition is set.
            e_2.g(view.getContext(), animJsonId).f(new AnimationResultListener(this, view, autoPlay));
        }
    }

    public void release() {
    }
}
