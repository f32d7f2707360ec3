/*
 * Supplies a string value from a Context, optionally selected by key.
 */
package sdk.report.core;

import android.content.Context;

public interface ValueProvider {

	String getValue(Context context) throws Exception;

	String getValue(Context context, String key) throws Exception;

}
