package permission;

/** The answer to one permission request: the permissions asked for and each one's grant result. */
public class PermissionResult {

    public final String[] permissions;
    public final int[] grantResults;

    /**
     * grantResults[i] answers permissions[i]; both arrays are empty when the request was
     * cancelled.
     */
    public PermissionResult(String[] permissions, int[] grantResults) {
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
