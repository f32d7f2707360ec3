// Stand-in for the ad SDK's splash ad listener (the ad SDK is an ad service, not rebuilt).
package d.n.l.a.c;

import com.qihoo.news.zt.base.ZtError;

public interface g_2 {
    void onSplashClick();

    void onSplashError(ZtError error);

    void onSplashImageReady(h_2 adView);

    void onSplashLoad(h_2 adView, boolean preload);

    void onSplashSkip();

    void onSplashEnd(int animationType);
}
