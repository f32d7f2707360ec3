package permission;

/** What a caller of {@link PermissionManager#requestPermissions} does once the user has answered. */
public abstract class SdkUtil {

    /**
     * Called once per request, from the fragment's onRequestPermissionsResult.
     */
    public abstract void onCallback(PermissionResult result);
}
