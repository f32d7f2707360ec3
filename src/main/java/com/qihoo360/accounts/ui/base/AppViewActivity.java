/*
 * Hosts a stack of pages inside one FrameLayout. Each key registered through addPage maps to a
 * ViewFragment class; showView or showViewWithResult creates the page, builds its view, attaches
 * the presenters named by its ViewPresenter annotation and pushes its key. Four maps keyed by the
 * same per-page key (fragment, presenters, merged bundle, request code) stay in step with the
 * stack and are emptied together when a page is popped, the stack is cleared or the activity is
 * destroyed. backView pops the top page, rebuilds or reveals the page below with slide or fade
 * animations, resumes its presenters and hands them any result, while results of activities
 * started by presenters return through onActivityResult, routed by the upper 16 bits of the
 * request code. onCreate must run its setup steps in order, since showView needs the pages, maps
 * and container in place.
 */
package com.qihoo360.accounts.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qihoo.socialize.AuthApi;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;
import com.qihoo360.accounts.ui.base.v.IToast;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public abstract class AppViewActivity extends Activity {

    /**
     * Request code presenters pass for the slide captcha; startActivityForView clears
     * mNeedShowHideToast when it sees it.
     */
    public static final int SLIDE_CAPTCHA_VALUE = 10000;
    public static final String sAppId = "YOUR_APP_ID";

    private static final String TAG = AppViewActivity.class.getSimpleName();

    private Bundle mInitBundle = null;

    /**
     * Default first page; initParams overwrites it from the extras and falls back to this same key
     * when the extra is missing or empty.
     */
    private String mFirstShowPage = "qihoo_account_login_view";
    /**
     * Filled by addPage, normally from initAllPages; initializeFragment throws
     * IllegalArgumentException for any key not in it.
     */
    private Map<String, Class<? extends ViewFragment>> mAllPages = new HashMap<String, Class<? extends ViewFragment>>();

    private IJump mJump;
    private FrameLayout mContainer;
    private View mCurrentShowView = null;
    /**
     * Page keys from bottom to top, as returned by generateCurrentKey; the next four maps use the
     * same keys and are created in initLocalParams.
     */
    private Stack<String> mPageStacks = null;
    private Map<String, ViewFragment> mInitViews = null;
    private Map<String, ArrayList<AbsBasePresenter>> mViewPresenters = null;
    /**
     * Holds a page's request code only when it was not Integer.MIN_VALUE; the code is handed to
     * the page below when this one is popped.
     */
    private Map<String, Integer> mViewRequestCode = null;
    private LayoutInflater mInflater;
    private Map<String, Bundle> mParams;

    /**
     * Next index allocateRequestIndex tries; it advances modulo
     * MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS, so indices stay in 0..65533.
     */
    private int mNextCandidateRequestIndex = 0;
    /**
     * Presenters waiting for an activity result, keyed by the index carried in the upper 16 bits
     * of the request code; an entry is removed when its result arrives.
     */
    private Map<Integer, AbsBasePresenter> mPendingViewActivityResults;
    private final int MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS = 65534;

    /**
     * Set from the qihoo_account_antihijack_enable extra in initParams, false when absent.
     */
    public boolean mSafeModeEnable = false;

    /**
     * True between onResume and finish, and cleared early when the slide captcha activity is
     * started.
     */
    public boolean mNeedShowHideToast = false;

    /**
     * Expected to register every page key through addPage; onCreate calls it before the first page
     * is shown.
     */
    public abstract void initAllPages();

    /**
     * The returned manager is handed to every fragment and presenter created afterwards.
     */
    public abstract IJump createJumpManager();

    /**
     * The class goes to ToastManager as its toast dialog in initLocalParams; the next three go to
     * the loading, prompt and error dialog managers.
     */
    public abstract Class<? extends IErrorDialog> createToastDialog();

    public abstract Class<? extends IDoingDialog> createDoingDialog();

    public abstract Class<? extends IPromptDialog> createPromptDialog();

    public abstract Class<? extends IErrorDialog> createErrorDialog();

    /**
     * Wraps the inflater's existing factory; onCreate installs the result before any page is
     * inflated.
     */
    public QihooAccountFactory createFactory(LayoutInflater.Factory original) {
        return new QihooAccountFactory(original);
    }

    public FrameLayout createContainer() {
        return new FrameLayout(this);
    }

    /**
     * Null by default and passed to ToastManager as is.
     */
    public IToast createToast() {
        return null;
    }

    /**
     * Hook run from exitForBack after finish and before the fixed slide_to_right exit transition
     * is applied.
     */
    public void setPendingTransition() {

    }

    /**
     * Called when a page transition animation starts; onAnimationEnd is called from the animation
     * listeners when it ends.
     */
    public void onAnimationStart() {

    }

    public void onAnimationEnd() {

    }

    /** A tap on the page container outside its controls. */
    public void onClickEvent() {

    }

    /**
     * 页面切换完成后执行
     */
    public void endShowView() {

    }

    /**
     * Receives the intent extras, which may be null, before language, pages and container are set
     * up.
     */
    public void initBundle(Bundle initBundle) {

    }

    /**
     * Every page view passes through this before it is added to the container, so a subclass can
     * wrap or replace it; the returned view is the one shown and animated.
     */
    public View setCurrentShowView(View curView){
        return curView;
    }
    /**
     * Allocates a request index for the presenter and returns it.
     */
    private int allocateRequestIndex(AbsBasePresenter presenter) {
        // Sanity check that we havn't exceeded the maximum number of
        // pending Fragment activity results.
        if (mPendingViewActivityResults.size() >= MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS) {
            // The size check keeps the probing loop below from spinning forever when every index
            // is taken.
            throw new IllegalStateException(
                    "Too many pending Fragment activity results.");
        }

        // Find an unallocated request index in the mPendingViewActivityResults map.
        while (mPendingViewActivityResults.containsKey(mNextCandidateRequestIndex)) {
            // Probes forward from the last position; e.g. with indices 3 and 4 taken and the
            // candidate at 3, the loop stops at 5.
            mNextCandidateRequestIndex =
                    (mNextCandidateRequestIndex + 1) % MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS;
        }

        int requestIndex = mNextCandidateRequestIndex;
        mPendingViewActivityResults.put(requestIndex, presenter);
        // Moving past the returned index makes the next call start after it; e.g. returning 65533
        // leaves the candidate at 0.
        mNextCandidateRequestIndex =
                (mNextCandidateRequestIndex + 1) % MAX_NUM_PENDING_VIEW_ACTIVITY_RESULTS;

        return requestIndex;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Autofill is switched off before any view is created.
        disableAutoFillImport();

        // The extras are kept because getSavedInstanceState merges them into every page's bundle
        // and initParams reads the first page from them.
        mInitBundle = getIntent().getExtras();

        initBundle(mInitBundle);

        setLanguage();

        LayoutInflater li = LayoutInflater.from(this);

        // Installed before initAllPages and the first showView, so page views are inflated through
        // the factory.
        li.setFactory(createFactory(li.getFactory()));

        initAllPages();

        // Creates the page maps, configures the dialog and toast managers and gets the jump
        // manager; must precede showView.
        initLocalParams();

        //初始化framelayout容器
        mContainer = createContainer();

        // Sets the container as content view; subclasses may override onSetContentView to place it
        // differently.
        onSetContentView();

        // Runs after pages are registered and reads the first page key and safe mode from the
        // extras.
        initParams();

        // isclear true empties any existing stack, so this page sits at the bottom and is marked
        // as first page.
        showView(mFirstShowPage, mInitBundle, true);
    }

    public void onSetContentView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(mContainer, lp);
    }

    /**
     * Android O 及以上关闭自动填充
     */
    private void disableAutoFillImport() {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // Found by reflection and called with the value 8; any failure, such as a missing
                // method, is printed and ignored, leaving autofill unchanged.
                Method method = View.class.getDeclaredMethod("setImportantForAutofill", int.class);
                method.setAccessible(true);
                method.invoke(decorView, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置对外语言参数
     */
    private void setLanguage() {
        // Used when reading the quc_lang string resource throws.
        String lang = "zh_CN";
        try {
            lang = ResourceReadUtils.getString(this, R.string.quc_lang);
        } catch (Exception e) {
        }
        ClientAuthKey.setQucLanguage(lang);
    }

    /**
     * 配置（如语言）改变时会调用该函数
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The resource manager is refreshed first so the string read by setLanguage follows the
        // new configuration.
        ResourceManager.getImpl().updateLanguage();
        setLanguage();
    }

    /**
     * 设置自定义密度适配,基准像素为380，即以屏幕宽度/380作为新的密度
     */
    private void setCustomDensity(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // heightPixels goes into xPixel and widthPixels into yPixel, so the ratio below is height
        // over width.
        float xPixel = displayMetrics.heightPixels;
        float yPixel = displayMetrics.widthPixels;
        // e.g. 1080 wide by 1920 high gives 1.777..., equal to 16/9, so the metrics stay
        // unchanged.
        if ((xPixel / yPixel) >= (16d / 9)) { //长宽比大于等于16：9，按原密度展示
            return;
        }
        // e.g. 1080 wide by 1800 high (ratio 1.67): 1080 / 380 = 2.842, rounded to 2.84, and
        // densityDpi = (int)(160 * 2.84) = 454.
        float appDensity = yPixel / 380f; //计算新的密度
        appDensity = Math.round(appDensity * 100F) / 100F; //保留两位小数
        displayMetrics.scaledDensity = appDensity; //目前和app密度一样
        displayMetrics.density = appDensity;
        displayMetrics.densityDpi = (int) (160 * appDensity);
    }

    /**
     * 初始化一些参数
     */
    private void initLocalParams() {
        mPageStacks = new Stack<String>();

        mInitViews = new HashMap<String, ViewFragment>();

        mViewPresenters = new HashMap<String, ArrayList<AbsBasePresenter>>();

        mViewRequestCode = new HashMap<String, Integer>();

        mParams = new HashMap<String, Bundle>();

        mInflater = LayoutInflater.from(this);

        LoadingDialogManager.getInstance().setDoingDialogClazz(createDoingDialog());

        ErrorDialogManager.getInstance().setErrorDialog(createErrorDialog());

        PromptDialogManager.getInstance().setPromptDialog(createPromptDialog());

        ToastManager.getInstance().setToast(createToast());

        ToastManager.getInstance().setToastDialog(createToastDialog());

        mJump = createJumpManager();

        // The pending-result map and its candidate index are set up only when the map does not
        // exist yet.
        if (mPendingViewActivityResults == null) {
            mPendingViewActivityResults = new HashMap<Integer, AbsBasePresenter>();
            mNextCandidateRequestIndex = 0;
        }
    }

    /**
     * 解析参数
     */
    private void initParams() {
        try {
            // A null mInitBundle throws here and is swallowed, keeping the default page and safe
            // mode false; a missing key gives null, which the check below resets to the default.
            mFirstShowPage = mInitBundle.getString("qihoo_account_first_page");
            mSafeModeEnable = mInitBundle.getBoolean("qihoo_account_antihijack_enable", false);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(mFirstShowPage)) {
            mFirstShowPage = "qihoo_account_login_view";
        }
    }

    private void initPresenters(ViewFragment viewFragment) throws IllegalAccessException, InstantiationException {
        String key = viewFragment.generateCurrentKey();
        // An existing list for this key is reused, emptied and stored again, so the page ends up
        // with only the presenters from its annotation.
        ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(viewFragment.generateCurrentKey());
        if (presenters == null) {
            presenters = new ArrayList<AbsBasePresenter>();
        }
        presenters.clear();
        mViewPresenters.put(key, presenters);

        // Without a ViewPresenter annotation the page keeps an empty presenter list.
        Annotation annotation = viewFragment.getClass().getAnnotation(ViewPresenter.class);
        if (annotation != null) {
            Class<? extends AbsBasePresenter>[] clazzs = ((ViewPresenter) annotation).value();
            if (clazzs != null) {
                for (Class<? extends AbsBasePresenter> clazz : clazzs) {
                    // Each presenter class needs an accessible no-argument constructor; failures
                    // propagate to initializeFragment, which reports them as
                    // IllegalArgumentException.
                    AbsBasePresenter presenter = clazz.newInstance();
                    presenter.setActivity(this);
                    presenter.setView(viewFragment);
                    presenter.setJumpManager(mJump);
                    presenters.add(presenter);
                }
            }
        }
    }

    /**
     *
     * @param tag
     *            页面 key
     * @param tag1
     *            页面在栈中的索引
     */
    private ViewFragment initializeFragment(String tag, int tag1) {
        // The cache lookup joins the page key with its stack index; a cached fragment is returned
        // as is, without new presenters.
        ViewFragment viewFragment = mInitViews.get(tag + tag1);
        Class<? extends ViewFragment> viewClazz = null;
        if (viewFragment == null) {
            viewClazz = mAllPages.get(tag);
            if (viewClazz == null) {
                throw new IllegalArgumentException("Not exist page with key:" + tag + ", you must add it in method initAllPages().");
            }
            try {
                viewFragment = viewClazz.newInstance();
                viewFragment.setJump(mJump);
                viewFragment.setActivity(this);
                // mKey and mIndex are set before initPresenters calls generateCurrentKey.
                viewFragment.mKey = tag;
                viewFragment.mIndex = tag1;
                initPresenters(viewFragment);
            } catch (Exception e) {
                // Any failure in instantiation or presenter setup is rethrown as
                // IllegalArgumentException naming the page class.
                throw new IllegalArgumentException("can not instance of " + viewClazz.getName());
            }
        }
        return viewFragment;
    }

    /**
     * Returns the account built from the token under the extra "data" with RESULT_OK and closes;
     * handleRegisterSuccess does the same.
     */
    public void handleLoginSuccess(UserTokenInfo info) {
        Intent intent = new Intent();
        intent.putExtra("data", info.toQihooAccount());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void handleRegisterSuccess(UserTokenInfo info) {
        Intent intent = new Intent();
        intent.putExtra("data", info.toQihooAccount());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check if this was a startActivityForResult from a ViewFragment
        int index = requestCode >> 16;
        // The upper 16 bits hold request index + 1 from startActivityForView, so 0 means the code
        // was not wrapped; e.g. 75536 >> 16 = 1 gives index 0, and the presenter sees 75536 &
        // 0xffff = 10000.
        if (index != 0) {
            index = index - 1;
            AbsBasePresenter presenter = mPendingViewActivityResults.get(index);
            // The entry is freed before the null checks, so a result without data still releases
            // its index.
            mPendingViewActivityResults.remove(index);
            if (presenter == null) {
                Log.w(TAG, "Activity result delivered for unknown Fragment.");
                return;
            }
            // Handle the ViewPresenter part.
            if (data != null) {
                presenter.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }

        // Unwrapped codes reach AuthApi and the base class only when data is present.
        if (data != null) {
            AuthApi.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void exitForBack() {
        exitForBack(RESULT_CANCELED, null);
    }

    public void backView() {
        backView(RESULT_CANCELED, null);
    }

    /**
     * 如果需要第一层View立即退出，不处理任何逻辑，写：exitForBack();<br/>
     *
     */
    public void backView(int resultCode, Intent intent) {
        KeyboardUtil.hideSoftInput(this);
        // 多于一个View时回退到上一个，否则退出
        if (mPageStacks != null && mPageStacks.size() > 1) {
            boolean isPreViewFullScreen;
            boolean isNextViewFullScreen;
            // A page missing from mParams counts as full-screen, matching the be_cover default of
            // true.
            if (mParams.get(mPageStacks.peek()) != null) {
                isPreViewFullScreen = mParams.get(mPageStacks.peek()).getBoolean("qihoo_account_be_cover", true);
            } else {
                isPreViewFullScreen = true;
            }
            // Pops the top page, stopping and destroying its presenters, and yields its request
            // code or null; the peek below then sees the page underneath.
            Integer ret = execTopFragmentOnStopAndOnDestroy();
            if (mParams.get(mPageStacks.peek()) != null) {
                isNextViewFullScreen = mParams.get(mPageStacks.peek()).getBoolean("qihoo_account_be_cover", true);
            } else {
                isNextViewFullScreen = true;
            }
            String nextTag;
            // Full-screen over full-screen: the page below lost its view when it was covered, so
            // it is rebuilt from its stored bundle and slid back in.
            if (isPreViewFullScreen && isNextViewFullScreen) {
                nextTag = mPageStacks.peek();
                ViewFragment viewFragment = mInitViews.get(nextTag);
                View decorView = viewFragment.onCreateView(mInflater, mContainer, mParams.get(nextTag));
                decorView = setCurrentShowView(decorView);
                mContainer.addView(decorView);
                viewOutAnimation(decorView);
            } else if (isPreViewFullScreen && !isNextViewFullScreen) {
                // 上一页为全屏而下一页为非全屏时，再销毁一页
                execTopFragmentOnStopAndOnDestroy();
                // Read after the second pop, so the rebuilt page lies two levels below the closed
                // one; e.g. stack [A, B, C] with C full-screen and B half-screen pops C and B and
                // rebuilds A.
                nextTag = mPageStacks.peek();
                ViewFragment viewFragment = mInitViews.get(nextTag);
                View decorView = viewFragment.onCreateView(mInflater, mContainer, mParams.get(nextTag));
                decorView = setCurrentShowView(decorView);
                mContainer.addView(decorView);
                viewOutAnimation(decorView);
            } else if (!isPreViewFullScreen && isNextViewFullScreen) {
                // A half-screen page closing over a full-screen one: the page below is still in
                // the container, so only the top view fades out.
                nextTag = mPageStacks.peek();
                viewOutAnimationNotCover();
            } else {
                // A half-screen page on top of another half-screen page only fades out. The page
                // below stays in the container and is not rebuilt.
                nextTag = mPageStacks.peek();
                viewOutAnimationNotCover();
            }
            // Presenters of the revealed page are resumed and, when the closed page had a request
            // code, receive it with the result code and intent.
            ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(nextTag);
            if (presenters != null) {
                for (AbsBasePresenter presenter : presenters) {
                    presenter.onResume();
                    if (ret != null) {
                        presenter.onActivityResult(ret, resultCode, intent);
                    }
                }
            }
            if (ret != null) {
                // The activity's own handler also gets the code; a code below 65536 takes its
                // AuthApi branch, and only when intent is non-null.
                this.onActivityResult(ret, resultCode, intent);
            }
        } else {
            // With one page or none, the activity finishes with the given result.
            exitForBack(resultCode, intent);
        }
    }

    public void exitForBack(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
        setPendingTransition();
        // Applied after the hook, with no enter animation and slide_to_right as the exit
        // animation.
        overridePendingTransition(0, R.anim.slide_to_right);
    }

    /**
     * Only stops the top page's presenters; the page keeps its stack slot and map entries, since a
     * full-screen page is about to cover it.
     */
    private void execTopFragmentOnStop() {
        if (!mPageStacks.isEmpty()) {
            String topKey = mPageStacks.peek();
            ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(topKey);
            if (presenters != null) {
                Iterator<AbsBasePresenter> iter = presenters.iterator();
                while (iter.hasNext()) {
                    iter.next().onStop();
                }
            }
        }
    }

    /**
     * Called after the view is attached, with the merged bundle; each presenter is created and
     * then resumed, in annotation order.
     */
    private void execCurrentFragmentOnCreateAndOnResume(ViewFragment view, Bundle savedInstanceState) {
        ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(view.generateCurrentKey());
        if (presenters != null) {
            Iterator<AbsBasePresenter> iter = presenters.iterator();
            while (iter.hasNext()) {
                AbsBasePresenter presenter = iter.next();
                presenter.onCreate(savedInstanceState);
                presenter.onResume();
            }
        }
    }

    private Integer execTopFragmentOnStopAndOnDestroy() {
        // Pops without checking, so callers must ensure the stack is not empty; every presenter is
        // stopped before any is destroyed.
        String topKey = mPageStacks.pop();
        ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(topKey);
        Iterator<AbsBasePresenter> iter;
        if (presenters != null) {
            iter = presenters.iterator();
            while (iter.hasNext()) {
                iter.next().onStop();
            }
        }
        if (presenters != null) {
            iter = presenters.iterator();
            while (iter.hasNext()) {
                iter.next().onDestroy();
            }
        }
        // All per-page entries for the popped key are dropped.
        mInitViews.remove(topKey);
        mParams.remove(topKey);
        mViewPresenters.remove(topKey);
        Integer ret = mViewRequestCode.get(topKey);
        mViewRequestCode.remove(topKey);
        return ret;
    }

    /**
     * Shows a page without asking for a result and keeps the existing stack.
     */
    public void showView(String tag, final Bundle bundle) {
        showView(tag, bundle, false);
    }

    public void showView(String tag, final Bundle bundle, boolean isclear) {
        if (isclear) {// 清空已有的页面栈
            while (!mPageStacks.isEmpty()) {
                // Pages are torn down top first, each presenter stopped then destroyed; the
                // container is not touched here, and the new page is added over it.
                String topKey = mPageStacks.pop();
                ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(topKey);
                if (presenters != null) {
                    for (AbsBasePresenter presenter : presenters) {
                        presenter.onStop();
                        presenter.onDestroy();
                    }
                }
            }
            mInitViews.clear();
            mViewPresenters.clear();
            mParams.clear();
            mViewRequestCode.clear();
        }
        // Integer.MIN_VALUE marks that no result is expected.
        showViewWithResult(tag, bundle, Integer.MIN_VALUE);
    }

    /**
     *
     * @param tag
     *            页面 key
     * @param bundle
     *            页面参数
     * @param requestCode
     *            请求码，Integer.MIN_VALUE 表示不需要结果
     */
    public void showViewWithResult(String tag, final Bundle bundle, int requestCode) {
        KeyboardUtil.hideSoftInput(this);
        // The current stack size becomes the new page's index, e.g. 0 for the first page, which is
        // then marked as first page.
        ViewFragment viewFragment = initializeFragment(tag, mPageStacks.size());
        if (mPageStacks.isEmpty()) {
            viewFragment.setFirstPage(true);
        } else {
            viewFragment.setFirstPage(false);
        }
        // Per-call bundle merged with the intent extras, with the extras winning on shared keys.
        final Bundle safeBundle = getSavedInstanceState(bundle);
        // Both is_full_page and be_cover default to true when absent.
        viewFragment.setFullScreen(safeBundle.getBoolean("qihoo_account_is_full_page", true));
        //1.普通view
        View decorView = viewFragment.onCreateView(mInflater, mContainer, safeBundle);
        decorView = setCurrentShowView(decorView);//设置当前view
        // The merged copy is stored, so backView later rebuilds pages from the same bundle used
        // here.
        mParams.put(viewFragment.generateCurrentKey(), safeBundle);
        // be_cover decides both the transition and whether the current top page is stopped.
        boolean isFullScreen = safeBundle.getBoolean("qihoo_account_be_cover", true);
        // When onCreateView returns null, nothing is added or pushed and no presenter is started,
        // though the bundle stays in mParams.
        if (decorView != null) {
            if (isFullScreen) { //2。全屏
                // The covered page's presenters are stopped before the new view is added; under a
                // half-screen page they keep running.
                execTopFragmentOnStop();
                mContainer.addView(decorView);
                viewInAnimation(decorView);
            } else { //3。半屏，无背景
                mContainer.addView(decorView);
                viewInAnimationNotCover(decorView);
            }
            execCurrentFragmentOnCreateAndOnResume(viewFragment, safeBundle);
            // The push comes last, so while the new presenters run onCreate and onResume, the
            // stack top is still the previous page.
            saveCurrentPage(viewFragment, requestCode);
        }
    }

    private Bundle getSavedInstanceState(Bundle bundle) {
        // Always a new Bundle; mInitBundle is copied after the argument, so e.g. a per-page
        // be_cover of false is replaced by a be_cover of true present in the extras.
        Bundle safeBundle = new Bundle();
        if (bundle != null) {
            safeBundle.putAll(bundle);
        }
        if (mInitBundle != null) {
            safeBundle.putAll(mInitBundle);
        }
        return safeBundle;
    }

    private void saveCurrentPage(ViewFragment viewFragment, int requestCode) {
        // Records the fragment and pushes its key; the request code is stored only when a result
        // was asked for.
        String currentTag = viewFragment.generateCurrentKey();
        mInitViews.put(currentTag, viewFragment);
        mPageStacks.add(currentTag);
        if (requestCode != Integer.MIN_VALUE) {
            mViewRequestCode.put(currentTag, requestCode);
        }
    }

    public void startActivityForView(AbsBasePresenter presenter, Intent intent, int requestCode) {
        if (requestCode == -1) {
            // A code of -1 is passed through unwrapped and no presenter is registered; Android
            // delivers no result for negative codes.
            startActivityForResult(intent, requestCode);
        } else {
            // Allocate an request index, if necessary.
            int requestIndex = allocateRequestIndex(presenter);
            // requestCode can not use 0xffff0000.
            int wrappedRequestCode = ((requestIndex + 1) << 16) + (requestCode & 0xffff);
            startActivityForResult(intent, wrappedRequestCode);
            if (requestCode == SLIDE_CAPTCHA_VALUE) { //来自智能验证码
                // Cleared after the captcha activity has been started.
                mNeedShowHideToast = false;
            }
        }

    }

    public void addPage(String key, Class<? extends ViewFragment> clazz) {
        // A later call with the same key replaces the class.
        mAllPages.put(key, clazz);
    }

    /*************************************** viewAnimation ***************************************************/

    private void viewOutAnimation(final View decorView) {
        // With no current view, the new one becomes current at once without animation; otherwise
        // the revealed view slides in from the left while the closing one slides out to the right.
        if (mCurrentShowView == null) {
            mCurrentShowView = decorView;
            endShowView();
        } else {
            Animation leftInAni = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
            Animation rightOutAni = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);

            leftInAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs when the incoming slide ends, so both views stay in the container for
                    // the whole animation before the old one is removed.
                    mCurrentShowView.clearAnimation();
                    mContainer.removeView(mCurrentShowView);
                    mCurrentShowView = decorView;
                    endShowView();
                    AppViewActivity.this.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            decorView.startAnimation(leftInAni);
            mCurrentShowView.startAnimation(rightOutAni);
            this.onAnimationStart();
        }
    }

    private void viewOutAnimationNotCover() {
        if (mContainer == null) {
            return;
        }
        if (mCurrentShowView == null) {
            // Math.max keeps the index at 0 when the container is empty, in which case getChildAt
            // returns null.
            mCurrentShowView = mContainer.getChildAt(Math.max(0, mContainer.getChildCount() - 1));
            endShowView();
        } else {
            // Only the closing page's view animates; the view beneath was never removed, so after
            // removal the container's last child becomes current.
            Animation backAni = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            if (mCurrentShowView.findViewWithTag("background") != null) {
                mCurrentShowView.findViewWithTag("background").startAnimation(backAni);
            }
            Animation dialogAni = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
            dialogAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCurrentShowView.clearAnimation();
                    // Removal and the new current view are posted to the UI thread queue rather
                    // than done inside the animation callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mContainer.removeView(mCurrentShowView);
                            mCurrentShowView = mContainer.getChildAt(Math.max(0, mContainer.getChildCount() - 1));
                            endShowView();
                        }
                    });
                    AppViewActivity.this.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The exit animation, and with it the removal in its listener, runs only when the view
            // has a child tagged "dialog"; the "background" child fades on its own.
            if (mCurrentShowView.findViewWithTag("dialog") != null) {
                mCurrentShowView.findViewWithTag("dialog").startAnimation(dialogAni);
                this.onAnimationStart();
            }
        }
    }

    private void viewInAnimation(final View decorView) {
        if (mCurrentShowView == null) {
            mCurrentShowView = decorView;
            endShowView();
        } else {
            // Mirror of viewOutAnimation: the new view slides in from the right and the old one
            // out to the left, and the old one is removed when the incoming slide ends.
            Animation rightInAni = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
            Animation leftOutAni = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);

            rightInAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCurrentShowView.clearAnimation();
                    mContainer.removeView(mCurrentShowView);
                    mCurrentShowView = decorView;
                    endShowView();
                    AppViewActivity.this.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            decorView.startAnimation(rightInAni);
            mCurrentShowView.startAnimation(leftOutAni);
            this.onAnimationStart();
        }
    }

    private void viewInAnimationNotCover(final View decorView) {
        if (mCurrentShowView == null) {
            mCurrentShowView = decorView;
            endShowView();
        } else {
            // Half-screen pages are layered: the previous view stays in the container, and only
            // mCurrentShowView moves to the new view when dialog_enter ends.
            Animation backAni = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            if (decorView.findViewWithTag("background") != null) {
                decorView.findViewWithTag("background").startAnimation(backAni);
            }
            Animation dialogAni = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
            dialogAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mCurrentShowView.clearAnimation();
                    mCurrentShowView = decorView;
                    endShowView();
                    AppViewActivity.this.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Without a child tagged "dialog", no animation starts and mCurrentShowView stays on
            // the previous view.
            if (decorView.findViewWithTag("dialog") != null) {
                decorView.findViewWithTag("dialog").startAnimation(dialogAni);
                this.onAnimationStart();
            }
        }
    }

    /**************************************** viewAnimation **************************************************/

    @Override
    public void onBackPressed() {
        String topKey = null;
        try {
            // peek on an empty stack throws EmptyStackException, which is swallowed, leaving
            // topKey null so backView finishes the activity.
            topKey = mPageStacks.peek();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(topKey)) {
            ViewFragment viewFragment = mInitViews.get(topKey);
            // The flag is read before the fragment's own onBackPressed runs; false ends handling
            // there.
            boolean isBackPress = viewFragment.getBackPressState();
            viewFragment.onBackPressed();
            if (!isBackPress) {
                return;
            }

            boolean isPerformBackPress = false;
            ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(topKey);
            if (presenters != null) {
                Iterator<AbsBasePresenter> iter = presenters.iterator();
                while (iter.hasNext()) {
                    AbsBasePresenter presenter = iter.next();
                    // The first presenter returning true consumes the event, and the rest are not
                    // asked.
                    if (presenter.onBackPress()) {
                        isPerformBackPress = true;
                        break;
                    }
                }
            }
            if (isPerformBackPress) { // a presenter has handled the back press
                return;
            }
        }
        backView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Clear data stored in Activity's instance
     */
    @Override
    public void onDestroy() {

        // Same teardown as showView with isclear: each page's presenters are stopped then
        // destroyed, top page first.
        while (!mPageStacks.isEmpty()) {
            String topKey = mPageStacks.pop();
            ArrayList<AbsBasePresenter> presenters = mViewPresenters.get(topKey);
            if (presenters != null) {
                for (AbsBasePresenter presenter : presenters) {
                    presenter.onStop();
                    presenter.onDestroy();
                }
            }
        }

        mInitViews.clear();
        mViewPresenters.clear();
        mParams.clear();
        mViewRequestCode.clear();

        // 销毁所需要需要清除SharedPrefrences所存储的Country
        CountrySelectUtil.clearSharedprefrencesCountry(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The loading dialog is dismissed whenever the activity leaves the foreground.
        LoadingDialogManager.getInstance().dismissDoingDialog(this);
        super.onPause();
    }

    @Override
    public void finish() {
        // AuthApi is finished before the activity, and the toast flag drops afterwards.
        AuthApi.get(getApplicationContext()).finish();
        super.finish();
        mNeedShowHideToast = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mNeedShowHideToast = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    public ViewFragment getTopViewFragment() {
        // Unlike getCurrentView, this throws EmptyStackException when the stack is empty.
        return mInitViews.get(mPageStacks.peek());
    }

    /**
     * 返回栈顶页面，栈为空时返回 null
     */
    public ViewFragment getCurrentView() {
        if (mPageStacks != null && mPageStacks.size() > 0) {
            String tag = mPageStacks.peek();
            return mInitViews.get(tag);
        }
        return null;
    }

    public String getFirstShowPage() {
        // The key chosen by initParams, or the default when none was given.
        return mFirstShowPage;
    }

}
