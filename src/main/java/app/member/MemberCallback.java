package app.member;

/**
 * The host's side of a member login: hands the logged-in user to the member plug-in.
 */
public interface MemberCallback {
    /**
     * Called once the host has a logged-in user, so a login the plug-in is waiting on can finish.
     */
    void pushUserInfo();
}
