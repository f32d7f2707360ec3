/*
 * Supplies A/B test data as strings for a context: one default result, and one looked up by key.
 */
package app.net;

import android.content.Context;

public interface AbTestProvider {
    public String fetchDefaultAbTest(Context context) throws Exception;

    public String fetchAbTest(Context context, String key) throws Exception;
}
