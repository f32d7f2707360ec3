/*
 * Fragment base that tracks when a page is shown to or hidden from the user, through either the
 * lifecycle or ViewPager paging. onViewCreated records whether the view sits inside a ViewPager.
 * onResume and onPause then call onEnter and onLeave only for fragments outside a pager or visible
 * within one, while setUserVisibleHint drives them as pager tabs change. The isEnter flag keeps
 * enter and leave paired so repeated calls do nothing, and fragments whose getPageField is empty
 * never change it. Subclasses that override hasInnerViewPager to return true opt out of all this
 * tracking.
 */
package ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util2.ContextHolder;
import app.util2.Logger;

public abstract class BaseFragment extends Fragment {
    private static String TAG = "BaseFragment";

    //是否是嵌套在ViewPager里面
    public boolean mIsInnerViewPager;
    /**
     * Last value from setUserVisibleHint; it starts false, so a pager fragment enters only once a
     * true hint arrives.
     */
    public boolean isVisible = false;
    /**
     * True between a counted onEnter and its matching onLeave.
     */
    public boolean isEnter = false;
 
    public boolean mInitView = false;
    public boolean mInitView2 = false;

    public long startTime = 0;

    /**
     * Walks up the parent chain counting ViewPager ancestors and returns true when the level-th
     * one is found; for example, level 1 stops at the nearest pager and level 2 needs a second
     * pager further up. Parents that are not pagers are not counted.
     */
    public static boolean isInViewPager(View view, int level) {
        ViewParent viewParent = view.getParent();
        boolean result = false;
        int count = 1;
        while (viewParent != null) {
            if (!ViewPager.class.isAssignableFrom(viewParent.getClass())) {//不是ViewPager
                viewParent = viewParent.getParent();
            } else {//是ViewPager
                if (count == level) {//层数合适
                    result = true;
                    break;
                }
                viewParent = viewParent.getParent();
                count++;
            }
        }
        // When nothing matched, viewParent has run up to null, which the log shows.
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "isInViewPager.result = " + result + ", view = " + view + ", viewParent = " + viewParent);
        }
        return result;
    }

    public String getPageReferer() {
        return null;
    }

    public Context getActivityWrapper() {
        Activity activity = getActivity();
        // activity空、classLoader不匹配时，使用context
        if (activity == null || activity.getClassLoader() != ContextHolder.getAppContext().getClassLoader()) {
            return ContextHolder.getAppContext();
        } else {
            return activity;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp onAttach " + this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        // Clearing the bundle discards restored state, so later callbacks see an empty bundle.
        if (savedInstances != null) {
            savedInstances.clear();
        }
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp onCreate " + this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEnter() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp onEnter " + this + " isVisible: " + isVisible);
        }
        // Enters only once per leave, and only for pages that report a non-empty page field.
        if (!isEnter && !TextUtils.isEmpty(getPageField())) {
            isEnter = true;
            if (Logger.isLoggable()) {
                Logger.debug(TAG, "speedUp onEnter ... " + this + " isVisible: " + isVisible);
            }
        }
    }

    public void onLeave() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp onLeave " + this + " isVisible: " + isVisible);
        }
        if (isEnter && !TextUtils.isEmpty(getPageField())) {
            isEnter = false;
            if (Logger.isLoggable()) {
                Logger.debug(TAG, "speedUp onLeave ... " + this + " isVisible: " + isVisible);
            }
        }
    }

    @Deprecated
    public boolean innerViewPager() {
        return true;
    }

    public boolean hasInnerViewPager() {
        return false;
    }

    abstract public String getPageField();

    @Override
    public void onPause() {
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp onPause " + this + " hasInnerViewPager: " + hasInnerViewPager() + " mIsInnerViewPager:  " + mIsInnerViewPager + " isVisible " + isVisible);
        }
        if (!hasInnerViewPager()) {
            // Outside a pager any pause counts as leaving; inside one only the visible page
            // leaves, since hidden tabs already left through setUserVisibleHint.
            if ((mIsInnerViewPager && isVisible) || !mIsInnerViewPager) {
                onLeave();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp onResume " + this + " isVisible: " + isVisible);
        }
        if (!hasInnerViewPager()) {
            if ((mIsInnerViewPager && isVisible) || !mIsInnerViewPager) {
                onEnter();
            }
        }
    }

    public void initView2() {

    }

    public void delayInit() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // API 15及以下写入一个占位值
        if (Build.VERSION.SDK_INT <= 15) {
            outState.putString("BUG_FIX_4_0_3", "BUG_FIX_4_0_3");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With level one, this is true if any ViewPager is an ancestor, since the first pager
        // found matches.
        mIsInnerViewPager = isInViewPager(view, 1);
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "onViewCreated.mIsInnerViewPager = " + mIsInnerViewPager + ", view = " + view + ", this = " + this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (Logger.isLoggable()) {
            Logger.debug(TAG, "speedUp setUserVisibleHint " + isVisibleToUser + " " + this);
        }
        // Stored before the hint handling, so later onPause and onResume calls see the current
        // visibility.
        isVisible = isVisibleToUser;
        // Here visibility alone decides, so a false hint leaves even while the fragment is
        // resumed.
        if (!hasInnerViewPager()) {
            if (isVisible) {
                onEnter();
            } else {
                onLeave();
            }
        }
    }
}
