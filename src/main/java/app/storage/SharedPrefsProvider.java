/*
 * Hands out SharedPreferences through an optional static factory: when factory is set every lookup
 * goes to it, otherwise to Context.getSharedPreferences.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsProvider {
    public interface SharedPrefsFactory {
        SharedPreferences getSharedPreferences(Context context, String name,
                int mode);
    }


    public static SharedPrefsFactory factory;

    public static SharedPreferences getSharedPreferences(Context context,
            String name, int mode) {
        // Reading the field once means a concurrent reset to null between the check and the call
        // cannot throw.
        SharedPrefsFactory current = factory;
        if (current != null) {
            return current.getSharedPreferences(context, name, mode);
        }
        else {
            return context.getSharedPreferences(name, mode);
        }
    }
}
