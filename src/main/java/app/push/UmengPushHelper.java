/*
 * Drives the push agent in the com.umeng.message package entirely through reflection, so nothing
 * here needs that library at compile time. Any missing class or method ends in a
 * QDasManager.onError report. registerUmengCallback and setUmengPushState each build a dynamic
 * Proxy that implements the library's callback interface and dispatches by method name. The calls
 * chain: a successful register enables the agent, and a successful disable is followed by
 * unregisterUmengPush.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UmengPushHelper {
    public static final String TAG = "b";
    public static void enableUmengPush(Context context) {
        setUmengPushState(context, "enable");
    }

    public static void disableUmengPush(Context context) {
        setUmengPushState(context, "disable");
    }

    /**
     * Does nothing unless the stored open status is true, which PushStatusHelper sets just before
     * calling this.
     */
    public static void registerUmengCallback(final Context context, final UmengRegisterCallback callback) {
        boolean openUmengStatus = SharePreferenceUtils.getInstance(context).getUmengOpenStatus();
        if (!openUmengStatus) {
            return;
        }
        try {
            Class<?> pushAgentClass = Class.forName("com.umeng.message.PushAgent");
            Method pushAgentGetInstance = pushAgentClass.getMethod("getInstance", Context.class);
            Object pushAgent = pushAgentGetInstance.invoke(null, context);
            Class<?> registerCallbackClass = Class.forName("com.umeng.message.IUmengRegisterCallback");
            Method registerMethod = pushAgentClass.getMethod("register", registerCallbackClass);
            // Proxy needs the interface to be visible from the given loader, here the application
            // one. The handler returns null for every method and swallows its own exceptions, so a
            // failure inside it never propagates back into the library.
            Object registerCallbackProxy = Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(),
                    new Class<?>[]{registerCallbackClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // On onSuccess, enableUmengPush runs before the caller is told, and
                        // args[0] is taken as the device token. On onFailure, args[0] and args[1]
                        // are passed as code and message. A null callback skips only the
                        // forwarding.
                        if (TextUtils.equals(method.getName(), "onSuccess")) {
                            enableUmengPush(context);
                            String deviceToken = (String) args[0];
                            if (callback != null) {
                                callback.onSuccess(deviceToken);
                            }
                        }
                        if (TextUtils.equals(method.getName(), "onFailure")) {
                            String errCode = (String) args[0];
                            String errMsg = (String) args[1];
                            if (callback != null) {
                                callback.onFailure(errCode, errMsg);
                            }
                        }
                    } catch (Throwable t) {
                    }
                    return null;
                }
            });
            registerMethod.invoke(pushAgent, registerCallbackProxy);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_qihoo");
            LogUtils.i(TAG, "Throwable :" +t.toString());
        }
    }

    /**
     * methodName is both the PushAgent method looked up, which takes one IUmengCallback, and the
     * switch for the follow-up: only a successful "disable" leads to unregisterUmengPush. Callers
     * here pass "enable" or "disable"; any other name fails the lookup and is reported.
     */
    public static void setUmengPushState(final Context context, final String methodName) {
        try {
            Class<?> pushAgentClass = Class.forName("com.umeng.message.PushAgent");
            Method pushAgentGetInstance = pushAgentClass.getMethod("getInstance", Context.class);
            Object pushAgent = pushAgentGetInstance.invoke(null, context);
            Class<?> enableCallbackClass = Class.forName("com.umeng.message.IUmengCallback");
            Method enableMethod = pushAgentClass.getMethod(methodName, enableCallbackClass);
            Object enableCallbackProxy = Proxy.newProxyInstance(context.getApplicationContext().getClassLoader(),
                    new Class<?>[]{enableCallbackClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        if (method != null) {
                            if (TextUtils.equals(method.getName(), "onSuccess")) {
                                if(TextUtils.equals(methodName, "disable")) {
                                    unregisterUmengPush(context);
                                }
                            }
                            if (TextUtils.equals(method.getName(), "onFailure")) {

                            }
                        }
                    } catch (Throwable t) {
                    }
                    return null;
                }
            });
            enableMethod.invoke(pushAgent, enableCallbackProxy);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_qihoo");
        }
    }

    /**
     * Calls the agent's no-argument unregister. It is reached from the disable success callback,
     * so it runs after the library confirms the disable.
     */
    public static void unregisterUmengPush(final Context context) {
        try {
            Class<?> pushAgentClass = Class.forName("com.umeng.message.PushAgent");
            Method pushAgentGetInstance = pushAgentClass.getMethod("getInstance", Context.class);
            Object pushAgent = pushAgentGetInstance.invoke(null, context);
            Method unregisterMethod = pushAgentClass.getMethod("unregister");
            unregisterMethod.invoke(pushAgent);
        } catch (Throwable t) {
            QDasManager.onError(context, t, "error_qihoo");
            LogUtils.i(TAG, "Throwable :" +t.toString());
        }
    }
    /**
     * Caller-side result hook. onSuccess fires only after enableUmengPush has been started, and
     * neither method runs while the stored open status is false.
     */
    public interface UmengRegisterCallback {
        void onSuccess(String deviceToken);

        void onFailure(String errCode, String errMsg);
    }
}
