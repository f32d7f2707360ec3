package push.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

/**
 * The app's "<package>.sdk.sp.helper" provider that ProviderPrefs goes through, so that every
 * process of the app shares the push settings. A uri is "/<type>/<key>"; update stores the
 * "value" of the values, getType answers the stored value as text ("null" when there is none).
 */
public class SpHelperProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing to open; true marks the provider as loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 2) {
            return null;
        }
        // "/string/token" reads key "token" with type "string". String.valueOf turns a missing
        // value into the text "null".
        return String.valueOf(SpCache.getValue(getContext(), path.get(1), path.get(0)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        Object value = values == null ? null : values.get("value");
        // Nothing is stored without both segments and a value; 0 rows tells the caller so.
        if (path.size() < 2 || value == null) {
            return 0;
        }
        // The type segment isn't used here; the value keeps the type it came with.
        SpCache.put(getContext(), path.get(1), value);
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Reads go through getType instead.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
