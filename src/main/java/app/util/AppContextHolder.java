/*
 * Process-wide singleton created lazily through a holder class; its public app field is null until
 * assigned, and callers here dereference it directly.
 */
package app.util;

import android.app.Application;

public class AppContextHolder {
    public Application app;
    private AppContextHolder() {

    }
    private static class Holder {
        private static AppContextHolder instance = new AppContextHolder();
        public static AppContextHolder get () {
            return instance;
        }
    }
    public static AppContextHolder getInstance() {
        return AppContextHolder.Holder.get();
    }
}
