package com.qihoo.huabao.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Group$$detail;
import com.qihoo.common.data.repository.Backend;
import com.qihoo.common.data.repository.WallPaperRepository;
import app.net.bean.WallPagerListInfo;
import com.qihoo.common.interfaces.bean.WallPaperInfo;
import com.qihoo.common.interfaces.bean.WallPaperListRequestParams;
import com.qihoo.common.interfaces.type.ApiType;
import com.qihoo.huabao.wallpaper.adapter.SettingPagerAdapter;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.wallpaper.binding.WallpaperPreviewBinding;

/** The detail screen a list opens: its pages and the swipe to the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallpaperDetailActivityTest {

    private static WallPagerListInfo list(ApiType type, int kind) {
        WallPaperListRequestParams params = new WallPaperListRequestParams();
        params.setApiType(type);
        params.setK(kind);
        params.setOft("");
        params.setSize(20);
        params.setSearchKey("");
        AtomicReference<Object> result = new AtomicReference<>();
        WallPaperRepository.INSTANCE.getWallPagerDetailList(params, new WallPaperRepository.WallPaperListListener() {
            @Override
            public void successCallback(WallPagerListInfo info) {
                result.set(info);
            }

            @Override
            public void failCallback(Throwable exception) {
                result.set(exception);
            }
        });
        return (WallPagerListInfo) Backend.await(result);
    }

    private static WallPaperInfo wallpaper(int id) {
        for (WallPaperInfo w : list(ApiType.RECOMMEND, id / 100).list) {
            if (w.id == id) {
                return w;
            }
        }
        throw new AssertionError("no wallpaper " + id);
    }

    private static WallpaperPreviewBinding page(WallpaperDetailActivity detail, int position) {
        RecyclerView recycler = (RecyclerView) ((ViewPager2) detail.findViewById(R.id.vp2_setting)).getChildAt(0);
        return ((SettingPagerAdapter.SettingViewHolder) recycler.findViewHolderForAdapterPosition(position)).getDataBindingView();
    }

    @Test
    public void listOpensPagesAndSwipesToTheNext() {
        Backend.start();
        Backend.signIn();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, RouteMeta> routes = new HashMap<>();
        new ARouter$$Group$$detail().loadInto(routes);
        assertEquals(WallpaperDetailActivity.class, routes.get("/detail/WallpaperDetailActivity").getDestination());
        WallPaperInfo[] wallpapers = {wallpaper(102), wallpaper(201)};
        // What the lists hand the route.
        Intent started = new Intent(app, WallpaperDetailActivity.class)
                .putExtra("wallpaper_select", 0).putExtra("wallpapers", wallpapers);
        WallpaperDetailActivity detail = Robolectric.buildActivity(WallpaperDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The static one shows first, then the swipe to the live one.
        assertEquals(102, page(detail, 0).wallpaperInfo.id);
        ((ViewPager2) detail.findViewById(R.id.vp2_setting)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, detail.getAdapter().getSelectIndex());
        assertEquals(201, page(detail, 1).wallpaperInfo.id);
    }
}
