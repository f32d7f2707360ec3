package com.qihoo.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.socialize.handler.SocializeAuthHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party login: the app registers each platform with the handler class that authorizes it;
 * oauthVerify runs that handler and hands its result to the listener.
 */
public class AuthApi {

    /**
     * One per process, built on the first caller's application context.
     */
    private static AuthApi sInstance;

    private final Context mContext;
    private final Map<String, String> mHandlerClasses = new HashMap<String, String>();
    private final Map<String, SocializeAuthHandler> mHandlers = new HashMap<String, SocializeAuthHandler>();
    private SocializeAuthHandler mCurrent;

    private AuthApi(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AuthApi get(Context context) {
        if (sInstance == null) {
            sInstance = new AuthApi(context);
        }
        return sInstance;
    }

    /**
     * Registers a platform; the handler is created the first time it is needed (at once when
     * createNow is set).
     */
    public void registCustomAuthPlatform(String name, Platform platform, String handlerClassName, boolean createNow) {
        // PlatformConfig.setPlatform is package-private; platforms are registered only through
        // here.
        PlatformConfig.setPlatform(name, platform);
        mHandlerClasses.put(name, handlerClassName);
        // Dropping the cached handler lets a new handler class take effect on next use.
        mHandlers.remove(name);
        if (createNow) {
            getHandler(name);
        }
    }

    /**
     * The platform's handler, or null when it is not registered or its class can't be created.
     */
    public SocializeAuthHandler getHandler(String name) {
        SocializeAuthHandler handler = mHandlers.get(name);
        String className = mHandlerClasses.get(name);
        if (handler == null && className != null) {
            try {
                // The class needs a public no-argument constructor. A failure here is not cached,
                // so the next call tries again.
                handler = (SocializeAuthHandler) Class.forName(className).newInstance();
                handler.onCreate(mContext, PlatformConfig.getPlatform(name));
                mHandlers.put(name, handler);
            } catch (Exception e) {
                return null;
            }
        }
        return handler;
    }

    public void oauthVerify(Activity activity, String name, AuthListener listener) {
        SocializeAuthHandler handler = getHandler(name);
        Platform platform = PlatformConfig.getPlatform(name);
        // An unregistered or unconfigured platform is reported as error type 3002, code -1, action
        // 3.
        if (handler == null || platform == null || !platform.isConfigured()) {
            if (listener != null) {
                listener.onError(name, 3, new SocializeException(3002, -1, name + " is not registered"));
            }
            return;
        }
        // Remembered so onActivityResult and finish reach this handler.
        mCurrent = handler;
        handler.authorize(activity, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrent != null) {
            // Results go only to the handler of the last oauthVerify.
            mCurrent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The login screens are gone: the running authorization no longer reports.
     */
    public void finish() {
        if (mCurrent != null) {
            // Destroyed and cleared, so later activity results are dropped.
            mCurrent.destroy();
            mCurrent = null;
        }
    }
}
