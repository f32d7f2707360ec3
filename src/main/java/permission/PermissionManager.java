/*
 * Asks for runtime permissions through one view-less fragment per activity, found again by its
 * tag. Each request gets its own code, and the fragment keeps the callback under that code until
 * the answer comes.
 */
package permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Asks for runtime permissions on behalf of an activity that doesn't take the answer itself: a
 * fragment without a view asks, and hands the answer to the callback.
 */
public class PermissionManager {

    private static final String TAG = "permission.PermissionManager";
    /**
     * Shared by all managers, and the mask where it is used keeps codes 0 to 255, so the 257th
     * request gets 1 again.
     */
    private static int sNextCode = 1;
    private final Activity mActivity;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

    public void requestPermissions(SdkUtil callback, String... permissions) {
        FragmentManager manager = mActivity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow attaches the fragment at once, since a fragment that isn't attached can't
            // request permissions.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(callback, permissions, sNextCode++ & 0xff);
    }

    public static class RequestFragment extends Fragment {

        private final android.util.SparseArray<SdkUtil> mCallbacks = new android.util.SparseArray<>();

        void request(SdkUtil callback, String[] permissions, int code) {
            mCallbacks.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            SdkUtil callback = mCallbacks.get(requestCode);
            // Removed so each callback runs once, and the map is not part of saved state, so a
            // re-created fragment drops the answer.
            mCallbacks.remove(requestCode);
            if (callback != null) {
                callback.onCallback(new PermissionResult(permissions, grantResults));
            }
        }
    }
}
