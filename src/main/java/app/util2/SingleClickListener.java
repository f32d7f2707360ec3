/*
 * Forwards a click to onSingleClick only when more than timeInterval ms, 500 by default, have
 * passed since the last forwarded click. Dropped clicks don't reset the timer.
 */
package app.util2;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

    private long mLastClickTime;
    private long timeInterval = 500L;

    public SingleClickListener() {
    }

    public SingleClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickTime > timeInterval) {
            onSingleClick();
            mLastClickTime = nowTime;
        }
    }

    public abstract void onSingleClick();
}
