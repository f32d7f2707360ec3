/*
 * Same frame animation as its parent, but anchored to the bottom edge of the bounds: setProgress
 * grows the frame rectangle downward from bounds.bottom instead of upward from zero.
 */
package app.ui.loading;

import android.content.Context;
import android.graphics.Canvas;

import com.qihoo.common.refresh.PullRefreshLayout;

public class BottomLoadingDrawable extends PullLoadingDrawable {

    public BottomLoadingDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
        int centerX = getBounds().centerX();
        int bottom = getBounds().bottom;
        frameRect.left = centerX - halfWidth * this.progress;
        frameRect.right = centerX + halfWidth * this.progress;
        this.frameRect.top = bottom;
        // Example: halfWidth 40, progress 0.5 gives a rectangle from centerX-20 to centerX+20,
        // running from bottom down to bottom+40.
        this.frameRect.bottom = this.frameRect.top + halfWidth * 2 * this.progress;
    }

    @Override
    public void draw(Canvas canvas) {
        int index = (int) (System.currentTimeMillis() / 50 % 11);
        int count = canvas.save();
        canvas.translate(0, offset);
        canvas.drawBitmap(frames.get(index), null, frameRect, null);
        canvas.restoreToCount(count);
    }

}
