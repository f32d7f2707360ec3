/*
 * Holds process-wide Context references that setContexts writes together under the class lock.
 * Every getter except getContext returns applicationContext, including the getters named after the
 * appContext and hostAppContext fields.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

public class ContextHolder {

    public static Context applicationContext;
    public static Context context;
    public static Context appContext;
    public static Context hostAppContext;

    public static void setContexts(Context context, Context applicationContext) {
        synchronized (ContextHolder.class) {
            ContextHolder.context = context;
            ContextHolder.applicationContext = applicationContext;
            ContextHolder.appContext = applicationContext;
            ContextHolder.hostAppContext = applicationContext;
        }
    }

    /**
     * Returns the first setContexts argument, which can differ from the application context.
     */
    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Context getAppContext() {
        return applicationContext;
    }

    public static Context getApplication() {
        return applicationContext;
    }

    public static Context getHostAppContext() {
        return applicationContext;
    }

    /**
     * Throws NullPointerException until setContexts has supplied a non-null applicationContext.
     */
    public static Resources getResources() {
        return getAppContext().getResources();
    }

}
