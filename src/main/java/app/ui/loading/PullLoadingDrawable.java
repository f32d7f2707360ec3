/*
 * Frame-by-frame loading animation for a pull-to-refresh layout. The constructor loads the bitmap
 * frames; setProgress scales the square the frame is drawn into, and addOffset shifts it
 * vertically. draw picks a frame from the wall clock, and start/stop drive a handler loop that
 * reposts itself every 50 ms and invalidates while running is true.
 */
package app.ui.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.qihoo.common.R;
import com.qihoo.common.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PullLoadingDrawable extends PullRefreshDrawable implements Runnable {

    /**
     * new Handler() binds to the Looper of the thread that builds the drawable, so run executes on
     * that thread.
     */
    public Handler handler = new Handler();

    /**
     * Filled once by initFrames; draw indexes into it by time.
     */
    public List<Bitmap> frames = new ArrayList<>();
    public RectF frameRect = new RectF();
    public boolean running;

    public float progress;
    /**
     * Half the first frame's width; the drawn square is 2 × halfWidth × progress on each side.
     */
    public int halfWidth;

    /**
     * Running sum of deltas from addOffset, applied as a vertical translation in draw; nothing
     * here resets it.
     */
    public int offset;

    public PullLoadingDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        initFrames(context);
    }

    @Override
    public void addOffset(int offset) {
        this.offset += offset;
        invalidateSelf();
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;

        int centerX = getBounds().centerX();
        frameRect.left = centerX - halfWidth * this.progress;
        frameRect.right = centerX + halfWidth * this.progress;
        // Example: halfWidth 30, progress 1 gives x from centerX-30 to centerX+30 and y from -60
        // to 0, so the frame sits above y=0 and grows upward as progress rises.
        this.frameRect.top = -halfWidth * 2 * this.progress;
        this.frameRect.bottom = 0;
    }

    public final void initFrames(Context context) {
        BitmapDrawable drawable0 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00001);
        // Sizing comes from the first frame only; every frame is scaled into the same frameRect.
        halfWidth = drawable0.getMinimumWidth() / 2;
        frames.add(drawable0.getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00002)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00003)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00004)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00005)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00006)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00007)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00008)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00009)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00010)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00011)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00012)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00013)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00014)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00015)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00016)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00017)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00018)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00019)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00020)).getBitmap());
        frames.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.loading_00021)).getBitmap());
    }

    @Override
    public void draw(Canvas canvas) {
        // The index cycles 0 to 10 and changes every 50 ms, the same period as the repost loop.
        // Example: 1234 ms / 50 = 24, and 24 % 11 = 2.
        int index = (int) (System.currentTimeMillis() / 50 % 11);
        // save and restoreToCount keep the offset translation from leaking into later drawing on
        // the same canvas.
        int count = canvas.save();
        canvas.translate(0, offset);
        canvas.drawBitmap(frames.get(index), null, frameRect, null);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (running) {
            // Reposting before invalidating keeps the loop alive; once stop clears running, the
            // next run neither reposts nor redraws.
            handler.postDelayed(this, 50);
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        running = true;
        handler.postDelayed(this, 50);
    }

    @Override
    public void stop() {
        running = false;
        // Removing pending posts halts the loop at once instead of waiting one more 50 ms tick.
        handler.removeCallbacks(this);
    }

}
