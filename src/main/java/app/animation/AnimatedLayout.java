/*
 * Abstract RelativeLayout that pairs a child ImageView with a Lottie animation run by
 * AnimationController. Subclasses supply the child's id, the raw animation resource, the images
 * folder and a fallback drawable. onFinishInflate finds the ImageView; setVisibility loads the
 * animation lazily, then plays it when visible and pauses it otherwise. onDetachedFromWindow calls
 * release().
 */
package app.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class AnimatedLayout extends RelativeLayout {
    public ImageView animView;
    public AnimationController animator;

    public AnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getAnimImagesPath();

    public abstract int getAnimationId();

    public abstract int getAnimationViewId();

    public abstract int getStaticDrawableId();

    // Loads the animation once if one is set, otherwise shows the static drawable.
    public final void applyAnimation() {
        if (animView == null) {
            return;
        }
        if (animator != null) {
            return;
        }
        // A getAnimationId of -1 means no animation, so the static drawable is shown instead; if
        // that is also -1, the view is left untouched. animator stays null in this branch.
        if (getAnimationId() == -1) {
            int drawableId = getStaticDrawableId();
            if (drawableId != -1) {
                animView.setImageDrawable(getContext().getResources().getDrawable(drawableId));
                return;
            }
            return;
        }
        animator = new AnimationController();
        animator.load(animView, getAnimImagesPath(), getAnimationId());
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View view = findViewById(getAnimationViewId());
        if (view != null && (view instanceof ImageView)) {
            animView = (ImageView) view;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 0 is View.VISIBLE. applyAnimation runs before play so that the first show creates the
        // controller.
        if (visibility == 0) {
            applyAnimation();
            if (animator != null) {
                animator.play();
                return;
            }
            return;
        }
        if (animator != null) {
            animator.pause();
        }
    }
}
