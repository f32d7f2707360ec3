package app.ixvatec.sdk.ipc.manager;

/**
 * Stand-in for the member plug-in SDK (the plug-in's host-side library, not served by any
 * registry): how the SDK reaches the plug-in's service and the host's own services.
 */
public interface HostCallback<S, A, R> {
    S getIxvaTecService(String pluginName, String serverName);

    A registerIxvaTecActionService(String serverName);

    R registerIxvaTecReportService(String serverName);
}
