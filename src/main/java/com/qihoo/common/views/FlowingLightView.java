/*
 * A compound view that shows an image, a text line and a right arrow, and runs a "flowing light"
 * effect over them. The constructor inflates the layout, and one second later it sweeps the cover
 * image across the item once. It also fills the shared animatorSet with the arrow moves, and
 * loopRunnable then replays that set on the handler every 1500 ms. The attach and detach hooks
 * stop the loop and start it again. A click on the item passes the string stored by bindData to
 * the listener set with setClickListener.
 */
package com.qihoo.common.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qihoo.common.R;

import app.util2.DensityUtils;
import com.bumptech.glide.Glide;

public class FlowingLightView extends ConstraintLayout {
    public Context context;
    public ConstraintLayout flowingItemLayout;
    public ImageView imageView;
    public TextView textView;
    public ImageView rightImage;
    public ImageView coverImage;
    public String targetUrl;
    public FlowingLightView.ClickListener clickListener;
    public AnimatorSet animatorSet = new AnimatorSet();
    /**
     * new Handler() with no argument binds to the looper of the thread that builds the view, so
     * loopRunnable runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * The arrow's travel distance is 2 dp, converted to pixels once when the field is set.
     */
    public int offsetPx=DensityUtils.dp2px(2.0F);

    public FlowingLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // initViews must run first, because the delayed start reads flowingItemLayout, coverImage
        // and rightImage.
        scheduleStart();
    }

    private void startFlowingAnimation() {

        // Sweep the cover image once across the whole item.
        AnimatorSet set = new AnimatorSet();
        // The width is read when the delayed start runs, not in the constructor, where it would
        // still be 0 before the first layout pass.
        int width = flowingItemLayout.getWidth();
        set.playTogether(ObjectAnimator.ofFloat(coverImage, "translationX", 0f, width).setDuration(500));
        set.start();

        // Nudge the right arrow back and forth twice.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rightImage, "translationX", 0f, offsetPx);
        objectAnimator1.setDuration(250);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rightImage, "translationX", offsetPx, 0f);
        objectAnimator2.setDuration(250);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(rightImage, "translationX", 0f, offsetPx);
        objectAnimator3.setDuration(250);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(rightImage, "translationX", offsetPx, 0f);
        objectAnimator4.setDuration(250);

        // Four 250 ms steps (out 2 dp, back, out, back) make a 1000 ms arrow cycle, so a replay
        // every 1500 ms leaves 500 ms of rest.
        animatorSet.playSequentially(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4);

        // The arrow loop starts 1000 ms after the sweep starts, so the 500 ms sweep is already
        // finished; it keeps reposting until the view is detached, and starts again when the view
        // is attached again.
        if (isAttachedToWindow()) {
            handler.postDelayed(loopRunnable, 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation set is filled on the first start; until then scheduleStart begins the loop.
        if (!animatorSet.getChildAnimations().isEmpty()) {
            handler.postDelayed(loopRunnable, 1500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending runnable is removed before the set is cancelled, so no queued run can start
        // the set again after detach.
        handler.removeCallbacks(loopRunnable);
        animatorSet.cancel();
    }

    // Replays the arrow animation every 1.5 seconds.
    public Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            animatorSet.start();

            handler.postDelayed(this, 1500);
        }
    };


    private void dispatchClick(View v) {
        if (clickListener != null) {
            // The click hands over only targetUrl, which stays null until bindData is called.
            clickListener.onClick(targetUrl);
        }
    }

    public final void scheduleStart() {
        // View.postDelayed runs the start on the UI thread 1000 ms after construction.
        postDelayed(() -> startFlowingAnimation(), 1000);
    }


    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.flowing_light_view, this);
        flowingItemLayout = findViewById(R.id.cl_flowing_item);
        imageView = findViewById(R.id.iv_flowing_img);
        textView = findViewById(R.id.iv_flowing_text);
        rightImage = findViewById(R.id.iv_flowing_right);
        coverImage = findViewById(R.id.iv_flowing_cover);
        flowingItemLayout.setOnClickListener((View v) -> dispatchClick(v));
    }

    public void bindData(String imageUrl, String desc, String target) {
        // The same drawable is shown while loading and when the load fails.
        Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.wallper_page_hot)
                .error(R.drawable.wallper_page_hot)
                .into(imageView);
        textView.setText(desc);
        this.targetUrl = target;
    }

    public void setClickListener(FlowingLightView.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClick(String data);
    }
}
