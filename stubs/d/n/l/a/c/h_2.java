// Stand-in for the ad SDK's splash ad view (the ad SDK is an ad service, not rebuilt).
package d.n.l.a.c;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    public h_2(Context context) {
        super(context);
    }

    /** Releases the ad view. */
    public void a() {
        removeAllViews();
    }
}
