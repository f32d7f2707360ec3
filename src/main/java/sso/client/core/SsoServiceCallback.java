package sso.client.core;

/**
 * State of the connection to the SSO account service.
 */
public interface SsoServiceCallback {

    void onServiceConnected();

    void onServiceDisconnected();

    /**
     * errorCode is passed on as given; this interface sets no range for it.
     */
    void onServiceError(int errorCode);
}
