/*
 * Holds one constant integer identifier, app_name, for a string resource.
 */
package permission.manager;

public final class R$string {
    /**
     * Private constructor prevents instances; only the static field is used.
     */
    private R$string() {}

    public static final int app_name = 2131951661;
}
