/*
 * Runs the home screen: three tab fragments in a pager that is kept in step with a bottom
 * navigation bar, a header with a rotating search hint and the user's avatar, and a
 * cloud-configured floating banner. onCreate finds the views, then builds the data, the hint
 * runnable, the pager and the listeners in that order, and only then requests the start and cloud
 * configs. The cloud callback stores the config before initCloudWindow reads it and starts the
 * hint loop. On the first two tabs, touches slide the banner half off screen while the user
 * scrolls and bring it back 1.5 s after the finger lifts. A chain of startup dialogs is gated by
 * stored preference flags.
 */
package com.qihoo.huabao.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.qihoo.base.view.NoScrollViewPager;
import com.qihoo.common.cloud.CloudManager;
import com.qihoo.common.data.local.UserInfoLocal;
import com.qihoo.common.data.repository.CommonRepository;
import com.qihoo.common.data.repository.UserRepository;
import com.qihoo.common.dialog.NotifyPermissionDialog;
import com.qihoo.common.dialog.RenamingDialog;
import com.qihoo.common.dialog.WallpaperBeanAdjustDialog;
import com.qihoo.common.interfaces.IUserCenterService;
import com.qihoo.common.interfaces.bean.CloudInfo;
import com.qihoo.common.interfaces.bean.CommonStartInfo;
import com.qihoo.common.interfaces.bean.UserInfo;
import com.qihoo.common.interfaces.bean.UserLoginInfo;
import com.qihoo.huabao.home.dialog.GetMemberDialog;
import com.qihoo.huabao.home.dialog.RemindMemberDialog;
import com.qihoo.huabao.home.ui.HomeViewModel;
import com.qihoo.huabao.home.ui.livewallpaper.LiveFragment;
import com.qihoo.huabao.home.ui.mine.MineFragment;
import com.qihoo.huabao.home.ui.mine.MineViewModel;
import com.qihoo.huabao.home.ui.staticwallpaper.StaticFragment;
import com.qihoo.ixvatec.IxvaTecUtils;
import com.qihoo.utils.DeviceUtils;

import app.stats.StatHelper;
import app.util2.AppConfig;
import app.util2.NotifyUtils;
import app.util2.PrefsUtils;
import ui.activity.BaseActivity;
import ui.activity.FixedOrientationActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the navigation listener, the pager page listener, and the factory that builds the
 * two TextViews the search hint switcher alternates between.
 */
public class HomeActivity extends FixedOrientationActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, ViewSwitcher.ViewFactory {
    /**
     * The list order fixes the tab index: 0 is live, 1 is static and 2 is mine. The pager adapter
     * and tabIdMap both rely on this order.
     */
    public List<Fragment> fragments;
    /**
     * Current tab index, 0 to 2. Touch handling and the search type are chosen from it.
     */
    public int tabPosition;
    public BottomNavigationView bottomNavigation;
    public ConstraintLayout headerLayout;
    public LinearLayout activityLayout;
    public ImageView activityImage;
    public ImageView activityCloseImage;
    public NoScrollViewPager contentPager;
    public ConstraintLayout searchLayout;
    public TextSwitcher searchHintSwitcher;
    public ImageView userHeadView;
    public MineViewModel mineViewModel;
    public HomeViewModel homeViewModel;
    /**
     * Maps each bottom menu item id to its tab index, so a selected item can be turned into a
     * pager page.
     */
    public SparseIntArray tabIdMap;
    /**
     * Always this activity. It gives the anonymous layout listener and the dialogs a reference to
     * the activity.
     */
    public BaseActivity hostContext;
    public final CloudManager cloudManager = CloudManager.Companion.getInstance();

    // 控制标志
    public boolean layoutVisible = true;
    /**
     * Horizontal distance the banner slides when it hides. It is computed once, after layout, in
     * initCloudWindow.
     */
    public int scrollOffset; // 隐藏时的滚动偏移
    public float lastTouchY; // 上次触摸的 Y 坐标
    public long lastTouchTime; // 上次触摸时间
    /**
     * A new Timer is created on each ACTION_UP while the banner is hidden. An ACTION_DOWN within
     * 1.5 s cancels it.
     */
    public Timer hideTimer; // 计时器

    //云控的搜索关键词
    public List<String> keywordItemList = new ArrayList<>();
    /**
     * Bound to the main looper, so the hint runnable can touch the switcher from its own reposts.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 3 s once started. onDestroy removes it.
     */
    public Runnable searchHintRunnable;
    /**
     * Starts at 0, but getNextKeyword increments before it reads. With three keywords the hints
     * run 1, 2, 0, 1, and so on.
     */
    public int searchKeyIndex = 0;
    /**
     * The hint on display now, passed to the search page as its initial query.
     */
    public String searchKey = "";
    /**
     * Turns false when the cloud disables the banner or the user closes it. After that, tab
     * switches never re-add the banner's children.
     */
    public boolean showActivityWindow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ARouter.getInstance().inject(this);

        hostContext = this;
        mineViewModel = new ViewModelProvider(this).get(MineViewModel.class);
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        headerLayout = findViewById(R.id.cl_home_header);
        searchLayout = findViewById(R.id.cl_home_search);
        userHeadView = findViewById(R.id.iv_home_user_head);
        searchHintSwitcher = findViewById(R.id.ts_search_key);
        bottomNavigation = findViewById(R.id.nav_view);
        contentPager = findViewById(R.id.viewpager);
        activityLayout = findViewById(R.id.ll_activity);
        activityImage = findViewById(R.id.iv_activity);
        activityCloseImage = findViewById(R.id.iv_activity_close);
        bottomNavigation.setItemIconTintList(null);// 清除此ColorStateList以使用icon的颜色作为tint
        // initData must run before setupPager and setupNavigation, because the adapter reads
        // fragments and the listener reads tabIdMap. initView must run before the cloud callback,
        // because that callback posts searchHintRunnable.
        initData();
        initView();
        setupPager();
        setupNavigation();
        checkVersionAndMember();
        reportLoginStatus();
        // Runs after the adapter is set, so setCurrentItem has pages to switch to.
        handleIntentTab(getIntent());
        // The backend's start config selects a tab; the cloud config is stored before the window
        // and the search hint read it.
        CommonRepository.INSTANCE.commonStart(AppConfig.ciaSource, info -> {
            if (info != null) {
                homeViewModel.updateStartTags(info);
            }
        });
        // The store call has to come first: initCloudWindow and isWindowShown read the window and
        // hot-word settings back through cloudManager.
        CommonRepository.INSTANCE.getCloundConfInfo(info -> {
            cloudManager.store(this, info);
            initCloudWindow();
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the held intent, so later getIntent calls see the new extras.
        setIntent(intent);
        handleIntentTab(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is refreshed on every resume. When the locally stored image URL is empty, the
        // user info is fetched from the repository and loadHeadFromUser draws it; otherwise the
        // stored URL is loaded directly.
        if (UserInfoLocal.INSTANCE.isLogin()) {
            if (UserInfoLocal.INSTANCE.getUserInfo().getUserImage().isEmpty()) {
                UserRepository.INSTANCE.getUserInfo(this::loadHeadFromUser);
            } else {
                Glide.with(this)
                        .load(UserInfoLocal.INSTANCE.getUserInfo().getUserImage())
                        .placeholder(R.drawable.head_normal)
                        .circleCrop()
                        .into(userHeadView);
            }
        } else {
            Glide.with(this)
                    .load(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting hint loop, so it does not keep updating views after the
        // activity is gone.
        mainHandler.removeCallbacks(searchHintRunnable);
        super.onDestroy();
    }

    // 处理触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the live and static tabs show the banner, so other tabs skip the hide and show
        // logic entirely.
        if (tabPosition != 0 && tabPosition != 1) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 如果手指停留时间小于计时,取消任务
                if (System.currentTimeMillis() - lastTouchTime < 1500) {
                    // lastTouchTime starts at 0 and is only set where hideTimer is created, so
                    // this branch runs only when a timer exists.
                    hideTimer.cancel();
                }
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 当前触摸 Y 坐标与上次的差值，如果超过阈值，则隐藏
                float deltaY = Math.abs(lastTouchY - ev.getY());
                if (deltaY > 10 && layoutVisible) { // 阈值 10 像素
                    // layoutVisible turns false inside animateHideActivity, so a gesture starts
                    // the hide animation at most once.
                    animateHideActivity(scrollOffset);
                }
                // The distance is measured between consecutive move events, not from the down
                // point. Steady moves of 4 px each never cross the 10 px threshold.
                lastTouchY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                // 显示控件
                if (!layoutVisible) {
                    // Recording this time lets a new touch within 1.5 s cancel the pending show.
                    lastTouchTime = System.currentTimeMillis();
                    hideTimer = new Timer();
                    hideTimer.schedule(new OffsetTimerTask(), 1500); //1.5s没有操作自动显示图
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on the Timer's background thread, so the animation is handed to the UI thread.
     */
    public class OffsetTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(() -> animateShowActivity(scrollOffset));
        }
    }

    /**
     * Builds the initial start tags from the launch intent. An intent tab of 0 gives kind 2 and
     * any other tab gives kind 1; for example, tabPosition 1 gives kind 1. Without an intent the
     * defaults are kind 2, jump type 1 and both categories 0.
     */
    public final void initData() {
        fragments = new ArrayList<>();
        int kind = 2;
        int jumpType = 1;
        int cate1 = 0;
        int cate2 = 0;
        if (getIntent() != null) {
            int tabIndex = getIntent().getIntExtra("tabPosition", 0);
            kind = tabIndex == 0 ? 2 : 1;
            jumpType = getIntent().getIntExtra("home_jump_type", 1);
            cate1 = getIntent().getIntExtra("home_cate1", 0);
            cate2 = getIntent().getIntExtra("home_cate2", 0);
        }
        CommonStartInfo commonStartInfo = new CommonStartInfo();
        commonStartInfo.setKind(kind);
        commonStartInfo.setJumpType(jumpType);
        commonStartInfo.setCate1(cate1);
        commonStartInfo.setCate2(cate2);
        homeViewModel.updateStartTags(commonStartInfo);

        // The order added here fixes the pager index of each fragment.
        LiveFragment liveFragment = new LiveFragment();
        StaticFragment staticFragment = new StaticFragment();
        MineFragment mineFragment = new MineFragment();
        fragments.add(liveFragment);
        fragments.add(staticFragment);
        fragments.add(mineFragment);

        // Keyed by menu item id. A missing id reads back as 0 from SparseIntArray, which selects
        // the live tab.
        tabIdMap = new SparseIntArray(fragments.size());
        tabIdMap.put(R.id.navigation_live, 0);
        tabIdMap.put(R.id.navigation_static, 1);
        tabIdMap.put(R.id.navigation_mine, 2);

        //加载头像
        if (UserInfoLocal.INSTANCE.isLogin()) {
            // A logged-in user's stored image URL is loaded with the default head as placeholder.
            // A logged-out user gets the default head directly.
            Glide.with(this)
                    .load(UserInfoLocal.INSTANCE.getUserInfo().getUserImage())
                    .placeholder(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        } else {
            Glide.with(this)
                    .load(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        }
    }

    public final void initView() {
        //加载头像
        mineViewModel.getUserInfo().observe(this, this::loadUserHead);
        searchLayout.setOnClickListener(this::openSearch);
        userHeadView.setOnClickListener(this::onUserHeadClick);

        //设置搜索关键词滚动提示样式
        searchHintSwitcher.setFactory(this);
        searchHintSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.search_hint_in_animation)); // 设置动画效果
        searchHintSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.search_hint_out_animation)); // 设置动画效果

        // The first run is posted from initCloudWindow with no delay, and each run reposts itself
        // 3000 ms later. With no keywords, getNextKeyword returns "", so the hint stays blank but
        // the loop keeps running.
        searchHintRunnable = new Runnable() {
            @Override
            public void run() {
                searchKey = getNextKeyword();
                searchHintSwitcher.setText(searchKey);
                mainHandler.postDelayed(this, 3000);
            }
        };
    }

    /**
     * When logged out, opens the login route with request code 115; onActivityResult then acts on
     * result code 113. When logged in, jumps to the mine tab and hides the header and banner the
     * same way tab 2 does in onNavigationItemSelected.
     */
    private void onUserHeadClick(View view) {
        if (!UserInfoLocal.INSTANCE.isLogin()) {
            Bundle params = new Bundle();
            params.putString("status", "log-out");
            StatHelper.sendEvent(this, "100252", params);
            // 跳转登录页面
            ARouter.getInstance().build("/manager/RouteLoginActivity").navigation(this, 115);
        } else {
            Bundle params = new Bundle();
            params.putString("status", "log-in");
            StatHelper.sendEvent(this, "100252", params);
            updateTabPosition(2);
            headerLayout.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
            activityLayout.removeAllViews();
        }
    }

    /**
     * Called by the TextSwitcher to build each of its two child views. The text size comes from a
     * dimension resource, so it is applied in raw pixels.
     */
    @Override
    public View makeView() {
        TextView textView = new TextView(this); // 创建一个 TextView
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL; // 设置垂直居中
        textView.setLayoutParams(params);
        textView.setTextColor(Color.parseColor("#99000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_14));
        textView.setSingleLine(); // 设置每条热词不换行
        return textView;
    }

    /**
     * The offscreen limit equals the fragment count (3), so every page is kept alive rather than
     * rebuilt on tab switches.
     */
    public final void setupPager() {
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        contentPager.setOffscreenPageLimit(fragments.size());
        contentPager.setAdapter(pagerAdapter);
    }

    public final void setupNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        contentPager.addOnPageChangeListener(this);
    }

    /**
     * Reads the "tabPosition" extra, defaulting to 0. A null intent keeps the current tabPosition,
     * which is still applied to the pager and menu.
     */
    public final void handleIntentTab(Intent intent) {
        if (intent != null) {
            try {
                tabPosition = intent.getIntExtra("tabPosition", 0);
            } catch (Exception e) {
                e.printStackTrace();
                tabPosition = 0;
            }
        }
        updateTabPosition(tabPosition);
    }

    /**
     * Only indices 0 to 2 are applied; any other value, such as 5, leaves the pager and menu
     * unchanged.
     */
    public final void updateTabPosition(int position) {
        // 更新 ViewPager 和 BottomNavigationView
        if (position == 0 || position == 1 || position == 2) {
            contentPager.setCurrentItem(position, false);
            bottomNavigation.getMenu().getItem(position).setChecked(true);
        }
    }

    /**
     * On first run the stored version is 0, so only the renaming dialog shows. On later runs the
     * current version is saved, and exactly one path follows: the member config request if it was
     * never made, then the bean adjust dialog if it is eligible, otherwise the member pay popup.
     * If launching that popup throws, the startup dialogs are shown instead.
     */
    public final void checkVersionAndMember() {
        int prevVersion = (int) PrefsUtils.get("sp_key_current_version", 0);
        if (prevVersion == 0) {
            new RenamingDialog(this).show();
            PrefsUtils.put("sp_key_current_version", DeviceUtils.getVersionCode());
        } else {
            PrefsUtils.put("sp_key_current_version", DeviceUtils.getVersionCode());
            boolean isGet = (boolean) PrefsUtils.get("sp_key_get_member", false);
            if (!isGet) {
                fetchCommonConfig();
            } else if (shouldShowBeanAdjust()) {
                new WallpaperBeanAdjustDialog(this).show();
            } else {
                try {
                    IxvaTecUtils.Companion.getInstance().startMemberInfoActivity(
                            this,
                            IxvaTecUtils.PayType.POP_WINDOW,
                            "",
                            this::onMemberPayResult);
                } catch (Exception e) {
                    showStartupDialogs();
                }
            }
        }
    }

    /**
     * The flag is written before the request, so the request is made at most once even when it
     * fails or returns nothing.
     */
    public final void fetchCommonConfig() {
        PrefsUtils.put("sp_key_get_member", true);
        CommonRepository.INSTANCE.commonCD(this::showGetMemberDialog);
    }

    /**
     * All three must hold: the user is a bean user, the stored count is below 3, and the same-day
     * flag is false. Both preference values are only read here.
     */
    public final boolean shouldShowBeanAdjust() {
        int count = (int) PrefsUtils.get("sp_key_bean_adjust_dialog", 0);
        boolean isSameDay = (boolean) PrefsUtils.get("sp_key_is_same_day", false);
        return UserInfoLocal.INSTANCE.isBean() && count < 3 && !isSameDay;
    }

    /**
     * Any result other than a successful payment falls through to the remaining startup dialogs.
     */
    private void onMemberPayResult(boolean isPaySuccess) {
        if (!isPaySuccess) {
            showStartupDialogs();
        }
    }

    /**
     * A membership reminder takes priority. Otherwise the notification prompt is considered once:
     * the flag is stored whether or not the dialog appears, so a device with notifications already
     * enabled is never asked later.
     */
    public final void showStartupDialogs() {
        if (shouldRemindMember()) {
            long expire = UserInfoLocal.INSTANCE.getUserInfo().getExpire();
            RemindMemberDialog dialog = new RemindMemberDialog(this, expire);
            dialog.setDialogCallback(this::showMemberInfo);
            dialog.show();
        } else {
            boolean already = (boolean) PrefsUtils.get("sp_key_notify_permission", false);
            if (!already) {
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    NotifyPermissionDialog dialog = new NotifyPermissionDialog(this);
                    dialog.setDialogCallback(this::openNotifySettings);
                    dialog.show();
                    StatHelper.sendEvent(this, "100203", null);
                }
                PrefsUtils.put("sp_key_notify_permission", true);
            }
        }
    }

    /**
     * Expiry is compared in seconds against a window of 259200 s, which is three days. For
     * example, an expiry 100000 s ahead is inside the window. The first reminder for a given
     * expiry value is always true and records that value. The same expiry later depends only on
     * the cloud setting. No token, an expired date, or an unreadable saved value all give false.
     */
    public final boolean shouldRemindMember() {
        UserLoginInfo userInfo = UserInfoLocal.INSTANCE.getUserInfo();
        long nowSec = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(userInfo.getToken())) {
            return false;
        }
        long diff = userInfo.getExpire() - nowSec;
        if (diff > 0 && diff <= 259200) {
            String save = (String) PrefsUtils.get("sp_key_remind_member", "");
            if (TextUtils.isEmpty(save)) {
                PrefsUtils.put("sp_key_remind_member",
                        "{\"key\":\"" + userInfo.getExpire() + "\",\"value\":\"true\"}");
                return true;
            }
            try {
                JSONObject jo = new JSONObject(save);
                String key = jo.getString("key");
                // Called for its exception only: a missing or non-boolean "value" jumps to the
                // catch and the method returns false.
                jo.getBoolean("value");
                if (key.isEmpty() || !key.equals(userInfo.getExpire() + "")) {
                    PrefsUtils.put("sp_key_remind_member",
                            "{\"key\":\"" + userInfo.getExpire() + "\",\"value\":\"true\"}");
                    return true;
                }
                if (cloudManager != null && cloudManager.isShowVipExpireDialog(this)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shows the dialog only when the response has all of code, title and desc. The code is stored
     * in preferences before the dialog appears.
     */
    private void showGetMemberDialog(JsonObject data) {
        if (data != null && data.has("code") && data.has("title") && data.has("desc")) {
            String code = String.valueOf(data.get("code").getAsString());
            String title = String.valueOf(data.get("title").getAsString());
            String desc = String.valueOf(data.get("desc").getAsString());
            PrefsUtils.put("sp_key_get_member_code", code);
            GetMemberDialog dialog = new GetMemberDialog(hostContext, title, desc);
            dialog.setDialogCallback(this::openUserCenter); // 跳转到用户中心
            dialog.show();
        }
    }

    /**
     * Only the callback position 0 opens the full-screen member page; any other position does
     * nothing.
     */
    private void showMemberInfo(int position) {
        if (position == 0) {
            IxvaTecUtils.Companion.getInstance().startMemberInfoActivity(
                    this,
                    IxvaTecUtils.PayType.FULL_SCREEN,
                    "",
                    null);
        }
    }

    /**
     * The user center service is looked up through its ARouter path and given this activity
     * through registerCallback.
     */
    private void openUserCenter(int position) {
        if (position == 0) {
            IUserCenterService ser = (IUserCenterService) ARouter.getInstance()
                    .build("/usercenter/UsercenterServiceImpl").navigation();
            ser.registerCallback(this);
        }
    }

    private void openNotifySettings(int position) {
        if (position == 0) {
            NotifyUtils.openSettings(this);
        }
    }

    public final void reportLoginStatus() {
        Bundle params = new Bundle();
        if (UserInfoLocal.INSTANCE.isLogin()) {
            params.putString("status", "log-in");
        } else {
            params.putString("status", "log-out");
        }
        StatHelper.sendEvent(this, "100122", params);
    }

    /**
     * The observed argument is not used. The avatar is always redrawn from the locally stored
     * login state.
     */
    private void loadUserHead(UserInfo info) {
        if (UserInfoLocal.INSTANCE.isLogin()) {
            Glide.with(this)
                    .load(UserInfoLocal.INSTANCE.getUserInfo().getUserImage())
                    .placeholder(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        } else {
            Glide.with(this)
                    .load(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        }
    }

    /**
     * Draws from the fetched user info. A null result falls back to the default head.
     */
    private void loadHeadFromUser(UserInfo info) {
        if (info != null) {
            Glide.with(this)
                    .load(info.info.getUserImage())
                    .placeholder(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        } else {
            Glide.with(this)
                    .load(R.drawable.head_normal)
                    .circleCrop()
                    .into(userHeadView);
        }
    }

    /**
     * Only tab 1 counts as static (type 1). Tabs 0 and 2 both report "dynamic" and type 0.
     */
    private void openSearch(View view) {
        int currentPosition = tabPosition;
        boolean isStatic = currentPosition == 1;
        Bundle params = new Bundle();
        params.putString("page", isStatic ? "static" : "dynamic");
        StatHelper.sendEvent(this, "100226", params);
        // 跳转搜索页面
        ARouter.getInstance().build("/search/SearchActivity")
                .withString("searchKey", searchKey)
                .withInt("type", isStatic ? 1 : 0)
                .navigation();
    }

    /**
     * For tabs 0 and 1, the banner is made visible again when the cloud still allows it. Its two
     * children are re-added, close image first, only if an earlier switch to tab 2 removed them
     * and the banner was never closed. The two preference flags record which wallpaper tab is
     * active, and tab 2 clears both. Returning true lets the item show as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (tabIdMap.get(item.getItemId())) {
            case 0:
                tabPosition = 0;
                StatHelper.sendEvent(this, "100004", null);
                PrefsUtils.put("sp_key_live_wallpaper_paper", true);
                PrefsUtils.put("sp_key_static_wallpaper_paper", false);
                if (isWindowShown()) {
                    activityLayout.setVisibility(View.VISIBLE);
                }
                if (activityLayout.getChildCount() == 0 && showActivityWindow) {
                    activityLayout.addView(activityCloseImage);
                    activityLayout.addView(activityImage);
                }
                break;
            case 1:
                tabPosition = 1;
                StatHelper.sendEvent(this, "100005", null);
                PrefsUtils.put("sp_key_static_wallpaper_paper", true);
                PrefsUtils.put("sp_key_live_wallpaper_paper", false);
                if (isWindowShown()) {
                    activityLayout.setVisibility(View.VISIBLE);
                }
                if (activityLayout.getChildCount() == 0 && showActivityWindow) {
                    activityLayout.addView(activityCloseImage);
                    activityLayout.addView(activityImage);
                }
                break;
            case 2:
                tabPosition = 2;
                StatHelper.sendEvent(this, "100006", null);
                PrefsUtils.put("sp_key_live_wallpaper_paper", false);
                PrefsUtils.put("sp_key_static_wallpaper_paper", false);
                activityLayout.setVisibility(View.GONE);
                activityLayout.removeAllViews();
                break;
        }
        // Same lookup as the switch, so an unknown id also lands on page 0.
        contentPager.setCurrentItem(tabIdMap.get(item.getItemId()), false);
        if (tabIdMap.get(item.getItemId()) == 0 || tabIdMap.get(item.getItemId()) == 1) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling.
        StatHelper.sendEvent(this, "100003", null);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result of 113 applies. Only a logged-in user is
        // moved to the mine tab with the header hidden.
        if (resultCode == 113) {
            if (UserInfoLocal.INSTANCE.isLogin()) {
                Glide.with(this)
                        .load(UserInfoLocal.INSTANCE.getUserInfo().getUserImage())
                        .placeholder(R.drawable.head_normal)
                        .circleCrop()
                        .into(userHeadView);
                contentPager.setCurrentItem(2, false);
                bottomNavigation.getMenu().getItem(2).setChecked(true);
                headerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the bottom menu in step when the page changes through setCurrentItem.
        bottomNavigation.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * getCount is fixed at 3 and must match the fragments list. destroyItem does nothing, so pages
     * are never torn down.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Advances before reading and wraps to 0 at the end. With two keywords the results alternate
     * 1, 0, 1. An empty list returns "" and leaves the index alone.
     */
    public final String getNextKeyword() {
        if (keywordItemList == null || keywordItemList.size() <= 0)
            return "";
        searchKeyIndex++;
        if (searchKeyIndex >= keywordItemList.size() || searchKeyIndex < 0) {
            searchKeyIndex = 0;
        }
        return keywordItemList.get(searchKeyIndex);
    }

    /**
     * True only when the cloud allows the window and its image URL is non-empty, the same
     * condition under which initCloudWindow shows the banner.
     */
    public final boolean isWindowShown() {
        if (cloudManager != null) {
            CloudInfo.WindowInfo windowInfo = cloudManager.getWindowInfo(this);
            if (cloudManager.isShowWindow(this) && windowInfo != null) {
                String imageUrl = windowInfo.getImg();
                if (imageUrl != null) {
                    return !imageUrl.isEmpty();
                }
            }
        }
        return false;
    }

    // 初始化悬窗
    public final void initCloudWindow() {
        // 初始化隐藏偏移量
        if (cloudManager != null) {
            // Only a present, non-empty image URL shows the banner. A null or empty URL hides it
            // and removes its children. A null window info leaves the layout as inflated.
            CloudInfo.WindowInfo windowInfo = cloudManager.getWindowInfo(this);
            //悬浮窗
            if (cloudManager.isShowWindow(this)) {
                if (windowInfo != null) {
                    String imageUrl = windowInfo.getImg();
                    String link = windowInfo.getUrl();
                    if (imageUrl != null) {
                        if (!imageUrl.isEmpty()) {
                            activityLayout.setVisibility(View.VISIBLE);
                            // The show time is saved each time the banner appears.
                            StatHelper.sendEvent(this, "100264", null);
                            //悬窗展示时存储本地
                            cloudManager.storeShowTime(this, "sp_key_cloud_show_time_window");
                            //加载windowImg
                            Glide.with(this)
                                    .load(imageUrl)
                                    .into(activityImage);
                            activityImage.setOnClickListener(view -> openWebUrl(link, view)); // 打开链接
                            activityCloseImage.setOnClickListener(this::closeActivityBanner); // 关闭
                        } else {
                            activityLayout.setVisibility(View.GONE);
                            activityLayout.removeAllViews();
                        }
                    } else {
                        activityLayout.setVisibility(View.GONE);
                        activityLayout.removeAllViews();
                    }
                }
            } else {
                // The cloud disabled the window, so later tab switches must not re-add the banner.
                showActivityWindow = false;
                activityLayout.setVisibility(View.GONE);
                activityLayout.removeAllViews();
            }
        }
        // Positions are only known after layout, so the offset is computed in the first global
        // layout pass and the listener then removes itself. Example: screen width 1080, right edge
        // 1040, width 120 gives 40 + 60 = 100 px, which leaves half the banner past the right
        // edge.
        activityLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollOffset = DeviceUtils.getScreenWidth(hostContext) - activityLayout.getRight() + activityLayout.getWidth() / 2;
                activityLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 云控参数获取
        if (cloudManager != null) {
            // Hot words are appended to keywordItemList, and the first hint is posted at once; its
            // 3 s repeats follow from the runnable itself.
            List<String> hotWordList = cloudManager.getHotWords(this);
            if (hotWordList != null) {
                // 获取[搜索关键词]云控参数
                keywordItemList.addAll(hotWordList);
                // 设置初始文本
                mainHandler.postDelayed(searchHintRunnable, 0);
            }
        }
    }

    /**
     * Sets the flag before animating, so a move during the animation can start a new hide. The
     * banner slides from the offset back to 0 and fades from 0.5 to full opacity over 500 ms.
     * fillAfter keeps the end state.
     */
    public final void animateShowActivity(int offset) {
        layoutVisible = true;
        TranslateAnimation translate = new TranslateAnimation(offset, 0f, 0f, 0f);
        translate.setDuration(500);

        AlphaAnimation alphaIn = new AlphaAnimation(0.5F, 1.0F);
        alphaIn.setDuration(500);

        AnimationSet anim = new AnimationSet(true);
        anim.setFillAfter(true); // 保持动画结束后的状态
        anim.addAnimation(translate);
        anim.addAnimation(alphaIn);

        activityLayout.startAnimation(anim);
    }

    /**
     * The mirror of the show animation: slides out by the offset and fades to 0.5. fillAfter holds
     * that state until the show runs. A view animation only moves the drawing, so the banner's
     * touch area stays where it was laid out.
     */
    public final void animateHideActivity(int offset) {
        layoutVisible = false;
        TranslateAnimation translate = new TranslateAnimation(0f, offset, 0f, 0f);
        translate.setDuration(500);

        AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.5F);
        alphaOut.setDuration(500);

        AnimationSet anim = new AnimationSet(true);
        anim.setFillAfter(true);
        anim.addAnimation(translate);
        anim.addAnimation(alphaOut);

        activityLayout.startAnimation(anim);
    }

    /**
     * A null or empty link does nothing, and the click event is only reported when navigation
     * happens.
     */
    private void openWebUrl(String link, View view) {
        if (!TextUtils.isEmpty(link)) {
            ARouter.getInstance().build("/webview/WebViewActivity").withString("url", link).navigation();
            StatHelper.sendEvent(this, "100265", null);
        }
    }

    /**
     * Clearing showActivityWindow keeps later switches to tab 0 or 1 from rebuilding the banner
     * after the user closes it.
     */
    private void closeActivityBanner(View v) {
        showActivityWindow = false;
        activityLayout.setVisibility(View.GONE);
        activityLayout.removeAllViews();
        StatHelper.sendEvent(this, "100266", null);
    }
}
