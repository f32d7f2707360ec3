/*
 * Reports whether a call comes too soon after the last accepted one. For example, if a call is
 * accepted at 1000 ms, a call at 1300 ms returns true without resetting, and one at 1600 ms
 * returns false and becomes the new reference.
 */
package app.util;

import java.util.HashMap;

public class ClickThrottle {
    private static long lastTime;
    private static HashMap<String, Long> intervals = new HashMap<>();

    public static boolean isFastClick() {

        return isWithinInterval(500);
    }

    public static boolean isWithinInterval(int time) {
        long currentTime = System.currentTimeMillis();
        long internal = currentTime - lastTime;
        if (internal > 0 && internal < time) {
            return true;
        }

        lastTime = currentTime;
        return false;
    }
}
