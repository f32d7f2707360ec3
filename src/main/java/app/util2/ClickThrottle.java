/*
 * Reports whether at least 500 ms passed since the previous call; every call resets the timestamp.
 */
package app.util2;

public class ClickThrottle {

    public static long lastClickMillis;

    public static boolean isNotRapidClick() {
        long millis = System.currentTimeMillis();
        boolean result = millis - lastClickMillis >= 500;
        lastClickMillis = millis;
        return result;
    }
}
