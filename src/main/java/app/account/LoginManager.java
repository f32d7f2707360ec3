/*
 * Holds the process-wide login state and drives one-tap carrier login. The constructor restores a
 * saved user from AccountPrefs when hasSavedLogin finds an account and both cookie tokens.
 * saveUserInfo publishes the user on the UI thread, where isLoggedIn reads it. startQuickLogin
 * runs checkCloudLogin, which starts a pre-check for each carrier in the cloud check's pending
 * set. The handle*Result methods record a success flag and token, and either the first success or
 * a failure report from every pending carrier completes the LoginCallback. initAuthSdk registers
 * the auth platforms, and notifyCallbacks passes a login result to the registered ResultCallbacks.
 */
package app.account;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.huabao.usercenter.manager.Conf;
import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.Weixin;
import com.qihoo.socialize.handler.QQ;
import com.qihoo.socialize.handler.UsercenterQqHandler;
import com.qihoo.socialize.handler.UsercenterWxHandler;
import com.qihoo.socialize.quick.base.QucQuickCloudCheck;
import com.qihoo.socialize.quick.ct.CTCheckTools;
import com.qihoo.socialize.quick.ct.CTLogin;
import com.qihoo.socialize.quick.ct.CTLoginHandler;
import com.qihoo.socialize.quick.cu.CUCheckTools;
import com.qihoo.socialize.quick.cu.CULogin;
import com.qihoo.socialize.quick.cu.CULoginHandler;
import com.qihoo.socialize.quick.login.CmCheckTools;
import com.qihoo.socialize.quick.login.CmLogin;
import com.qihoo.socialize.quick.login.CmLoginHandler;
import com.qihoo.utils.thread.ThreadUtils;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.sso.svc.QihooServiceController;

import app.util2.AppConfig;
import app.util2.ContextHolder;
import app.util2.Logger;
import app.util2.SimUtils;
import login.settings.LoginConfig;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {

    public static LoginManager instance;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building a manager.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public final Context appContext;
    public final QucManager qucManager;
    private String quickToken;
    private UserInfo2 userInfo;

    public LoginManager() {
        // ContextHolder must already hold a context when the first instance is built.
        appContext = ContextHolder.getContext();
        qucManager = new QucManager(appContext);
        // A user is restored only when hasSavedLogin passes; otherwise userInfo stays null and
        // isLoggedIn reports false.
        if (hasSavedLogin(appContext)) {
            final String account = AccountPrefs.getStringValue(appContext, "account");
            final String qid = AccountPrefs.getStringValue(appContext, "qid");
            // AccountPrefs returns "qt" already decoded.
            final String qt = AccountPrefs.getStringValue(appContext, "qt");
            final String userName = AccountPrefs.getStringValue(appContext, "user_name");
            final String loginEmail = AccountPrefs.getStringValue(appContext, "login_email");
            final String nickName = AccountPrefs.getStringValue(appContext, "nick_name");
            final String headPic = AccountPrefs.getStringValue(appContext, "head_pic");
            final String mobile = AccountPrefs.getStringValue(appContext, "mobile");
            // headFlag is true exactly when the stored value is "0"; a missing value reads as ""
            // and gives false.
            final boolean headFlag = "0".equals(AccountPrefs.getStringValue(appContext, "head_flag"));
            // Falls back to the device model when no model was stored.
            final String model = AccountPrefs.getStringWithDefault(appContext, "model", Build.MODEL);
            saveUserInfo(account, qid, qt, userName, loginEmail,
                    nickName, headPic, mobile, headFlag, model);
            AccountPrefs.hasAccountKey(appContext, "model");
        }
    }

    public final void saveUserInfo(String account,
                              String qid, String qt,
                              String userName, String loginEmail,
                              String nickName, String headPic,
                              String mobile, boolean headFlag, String model) {
        UserInfo2 info2 = new UserInfo2();
        info2.setAccount(account);
        info2.setQid(qid);
        info2.setQt(qt);
        info2.setUserName(userName);
        info2.setLoginEmail(loginEmail);
        info2.setNickName(nickName);
        info2.setHeadPic(headPic);
        info2.setMobile(mobile);
        info2.setHeadFlag(headFlag);
        info2.setModel(model);
        // The assignment is handed to ThreadUtils.runOnUiThread, so a caller on another thread may
        // see the old userInfo until the posted task runs.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userInfo = info2;
            }
        });
    }

    /**
     * Returning true marks the callback as handled, and notifyCallbacks then removes it; returning
     * false keeps it for the next result.
     */
    public interface ResultCallback {
        boolean onResult(boolean isSuccess, Object obj);
    }

    public boolean isLoggedIn() {
        Logger.trace("getUserLoginInfo");
        // True once saveUserInfo has published a user; nothing in this class sets it back to null.
        return userInfo != null;
    }

    /**
     * The keys are the callbacks that notifyCallbacks runs; the values are not read here. A
     * ConcurrentHashMap lets entries be removed through the iterator while other threads add
     * callbacks.
     */
    public final Map<ResultCallback, String> callbacks = new ConcurrentHashMap<>();
    /**
     * Set for the length of one quick-login attempt; it rejects overlapping attempts and makes
     * later reports of the same attempt ignored once it is decided.
     */
    private boolean loginInProgress = false;
    /**
     * The three carrier success flags are reset at the start of each attempt and read in a fixed
     * priority by getLoginType.
     */
    private boolean cuLogin;
    private boolean cmLogin;
    private boolean ctLogin;
    /**
     * Passed to every ResultCallback and reset to "" after each notification round.
     */
    public Object token;
    private boolean cancelled = false;

    /**
     * True only when an account (or user name) is stored and the "qt" cookie yields both a Q and a
     * T part. For example, with an account stored and qt "Q=abc;T=xyz", q is "abc" and t is "xyz",
     * so the result is true. A missing part stays null, which TextUtils.isEmpty treats as empty.
     */
    public static boolean hasSavedLogin(Context appContext) {
        String uid = AccountPrefs.getStringValue(appContext.getApplicationContext(), "account");
        if (uid == null) {
            uid = AccountPrefs.getStringValue(appContext.getApplicationContext(), "user_name");
        }

        String cookie = AccountPrefs.getStringValue(appContext.getApplicationContext(), "qt");
        // parseCookieTokens returns a two-element array for every input, so indexes 0 and 1 both
        // exist.
        String[] qt = QucManager.parseCookieTokens(cookie);

        final String q = qt[0];
        final String t = qt[1];
        return (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(q) && !TextUtils.isEmpty(t));
    }

    public interface QuickLoginListener {
        void onDismiss();

        /**
         * Called once for each carrier check, with whether it succeeded and the full pending set;
         * the receiver compares that set with what has reported so far.
         */
        void onLoginTypeChecked(QucQuickCloudCheck.Type type, boolean hadLogin, HashSet<QucQuickCloudCheck.Type> pendingTypes);
    }

    /**
     * The carrier types that have reported in the current attempt; because it is a set, a repeated
     * report of one type counts once.
     */
    public Set<QucQuickCloudCheck.Type> reportedTypes = new HashSet<>();

    public final void checkCloudLogin(Context context, QuickLoginListener listener) {
        // The cloud check decides which carriers to try; an error or a hide result ends the
        // attempt through onDismiss.
        QucQuickCloudCheck.cloudCheck(context, new QucQuickCloudCheck.CloudCheckListener() {
            @Override
            public void onCloudShow(HashSet<QucQuickCloudCheck.Type> pendingTypes) {
                // Each pending carrier is started on its own, so their results can arrive in any
                // order.
                if (pendingTypes.contains(QucQuickCloudCheck.Type.CTLogin)) {
                    CTCheckTools.doCTPre(context, "YOUR_CT_APP_ID", "YOUR_CT_APP_SECRET",
                            (magic, account, token) -> {

                                handleCtResult(listener, pendingTypes, magic, account, token);
                            });
                }

                if (pendingTypes.contains(QucQuickCloudCheck.Type.CMLogin)) {
                    CmCheckTools.isCanUseByUnPreLogin(context, "YOUR_CM_APP_ID", "YOUR_CM_APP_KEY",
                            (magic, account, token) -> {

                                handleCmResult(listener, pendingTypes, magic, account, token);
                            });
                }

                if (pendingTypes.contains(QucQuickCloudCheck.Type.CULogin)) {
                    // Below API 21 the CU check is not started and is reported as failed at once,
                    // so the pending set can still be fully reported.
                    if (Build.VERSION.SDK_INT >= 21) {
                        CUCheckTools.doCUPre(context, "YOUR_CU_APP_ID", "YOUR_CU_APP_SECRET",
                                (magic, account, token) -> {
                                    handleCuResult(listener, pendingTypes, magic, account, token);
                                });
                    } else {
                        if (listener != null) {
                            listener.onLoginTypeChecked(QucQuickCloudCheck.Type.CULogin, false, pendingTypes);
                        }
                    }
                }
            }

            @Override
            public void onCloudError(int code, int vendorCode, String errString) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onCloudHide() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * On success records the CT flag and keeps the account value as the quick token; the listener
     * is told of success or failure either way.
     */
    private void handleCtResult(QuickLoginListener listener, HashSet<QucQuickCloudCheck.Type> pendingTypes, boolean magic, String account, String token) {
        if (magic) {
            setCtLogin(true);
            // The account argument, not the token argument, becomes the token handed to
            // LoginCallback.
            setQuickToken(account);
        }
        if (listener != null) {
            listener.onLoginTypeChecked(QucQuickCloudCheck.Type.CTLogin, magic, pendingTypes);
        }
    }

    /**
     * Same as handleCtResult, for the CM check.
     */
    private void handleCmResult(QuickLoginListener listener, HashSet<QucQuickCloudCheck.Type> pendingTypes, boolean magic, String account, String token) {
        if (magic) {
            setCmLogin(true);
            setQuickToken(account);
        }
        if (listener != null) {
            listener.onLoginTypeChecked(QucQuickCloudCheck.Type.CMLogin, magic, pendingTypes);
        }
    }

    /**
     * Same as handleCtResult, for the CU check.
     */
    private void handleCuResult(QuickLoginListener listener, HashSet<QucQuickCloudCheck.Type> pendingTypes, boolean magic, String account, String token) {
        if (magic) {
            setCuLogin(true);
            setQuickToken(account);
        }
        if (listener != null) {
            listener.onLoginTypeChecked(QucQuickCloudCheck.Type.CULogin, magic, pendingTypes);
        }
    }

    public void startQuickLogin(Context context, LoginCallback callback) {
        // Without a SIM the attempt completes at once with an empty type and token.
        if (SimUtils.hasSim(context)) {
            // A call made while an attempt is running returns without ever invoking its own
            // callback.
            if (loginInProgress) {
                return;
            }
            // Per-attempt state is reset before the check starts, so success flags and reports
            // from an earlier attempt do not count in this one.
            cancelled = false;
            setCmLogin(false);
            setCtLogin(false);
            setCuLogin(false);
            loginInProgress = true;
            reportedTypes.clear();
            checkCloudLogin(context, new QuickLoginListener() {
                @Override
                public void onDismiss() {
                    loginInProgress = false;
                    if (callback != null && !isCancelled()) {
                        callback.onComplete("", "");
                    }
                }

                @Override
                public void onLoginTypeChecked(QucQuickCloudCheck.Type type, boolean hadLogin, HashSet<QucQuickCloudCheck.Type> pendingTypes) {
                    // 有一个结果执行就行
                    if (loginInProgress && !isCancelled()) {
                        // After loginInProgress is cleared, later reports in the same attempt are
                        // ignored.
                        reportedTypes.add(type);
                        if (hadLogin) {
                            loginInProgress = false;
                            if (callback != null) {
                                // The type reflects the flags set so far: if CT succeeds first,
                                // only ctLogin is true and "ct_login" is returned.
                                callback.onComplete(getLoginType(), getQuickToken());
                            }
                        } else if (pendingTypes.size() == reportedTypes.size()) {
                            loginInProgress = false;
                            if (callback != null) {
                                callback.onComplete("", "");
                            }
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onComplete("", "");
            }
        }
    }

    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * When several flags are set, cm wins over ct, and ct over cu; with none set the result is "".
     */
    public final String getLoginType() {
        if (cmLogin) {
            return "cm_login";
        } else if (ctLogin) {
            return "ct_login";
        } else if (cuLogin) {
            return "cu_login";
        } else {
            return "";
        }
    }

    private String getQuickToken() {
        return quickToken;
    }

    private void setQuickToken(String account) {
        quickToken = account;
    }

    private boolean setCtLogin(boolean magic) {
        return ctLogin = magic;
    }

    private boolean setCmLogin(boolean magic) {
        return cmLogin = magic;
    }

    private boolean setCuLogin(boolean magic) {
        return cuLogin = magic;
    }

    public interface LoginCallback {
        void onComplete(String loginType, String token);
    }

    /**
     * Needs the Application before any auth flow runs. WeChat and QQ are registered only when
     * LoginConfig enables them; the three carrier platforms are always registered, under the same
     * names that getLoginType returns.
     */
    public void initAuthSdk(Application application) {

        ClientAuthKey.initialize(application, "YOUR_CLIENT_ID", "YOUR_SIGN_KEY");
        AuthApi authApi = AuthApi.get(application.getApplicationContext());
        if (LoginConfig.isWechatAuthEnabled(application.getApplicationContext())) {
            authApi.registCustomAuthPlatform(
                    "weixin",
                    new Weixin("YOUR_WECHAT_APP_ID"),
                    UsercenterWxHandler.class.getName(),
                    false);
        }
        if (LoginConfig.isQqAuthEnabled(application.getApplicationContext())) {
            authApi.registCustomAuthPlatform(
                    "qq",
                    new QQ("YOUR_QQ_APP_ID"),
                    UsercenterQqHandler.class.getName(),
                    false);
        }
        // 移动
        authApi.registCustomAuthPlatform(
                "cm_login",
                new CmLogin("YOUR_CM_APP_ID", "YOUR_CM_APP_KEY"),
                CmLoginHandler.class.getName(),
                false);

        // 电信
        authApi.registCustomAuthPlatform(
                "ct_login",
                new CTLogin("YOUR_CT_APP_ID", "YOUR_CT_APP_SECRET"),
                CTLoginHandler.class.getName(),
                false);

        // 联通
        authApi.registCustomAuthPlatform(
                "cu_login",
                new CULogin("YOUR_CU_APP_ID", "YOUR_CU_APP_SECRET"),
                CULoginHandler.class.getName(),
                false);
        // Resource, SSO and stats setup run after every platform is registered.
        ResourceManager.init(application);
        QihooServiceController.initSSO();
        // The accounts pages' events go to the accounts SDK's own stats, under the app's key.
        QHStatManager.init(application, Conf.APP_KEY, AppConfig.versionName, AppConfig.channel);
    }

    public void onLoginResult(final boolean isSuccess) {

        // Only forwards the result; the token used is whatever is held in the token field at this
        // moment.
        notifyCallbacks(isSuccess);
    }

    /**
     * Calls every registered callback with the result and the current token, and removes each one
     * that returns true. The token is cleared afterwards even when no callback is registered.
     */
    public final void notifyCallbacks(final boolean isSuccess) {
        if (!callbacks.isEmpty()) {
            final Iterator<ResultCallback> it = callbacks.keySet().iterator();
            while (it.hasNext()) {
                final ResultCallback callback = it.next();
                final boolean dealt = callback.onResult(isSuccess, token);
                if (dealt)
                    it.remove();
            }
        }
        token = "";
    }
}
