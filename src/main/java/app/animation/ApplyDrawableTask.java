package app.animation;

import d.a.a.d_2;

public class ApplyDrawableTask implements Runnable {
    public final AnimationResultListener listener;
    public final d_2 result;

    public ApplyDrawableTask(AnimationResultListener listener, d_2 result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // The composition is set on the controller's current animation; a later load would have
        // replaced that field.
        AnimationController.getAnimation(this.listener.controller).B(this.result);
        this.listener.view.setImageDrawable(AnimationController.getAnimation(this.listener.controller));
        if (this.listener.playOnLoad) {
            AnimationController.getAnimation(this.listener.controller).A();
        }
        // postInvalidate redraws the view with the new drawable.
        this.listener.view.postInvalidate();
    }
}
