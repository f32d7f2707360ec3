package app.ixvatec.sdk.ipc.manager;

import android.app.Activity;
import android.os.Bundle;

import app.ixvatec.sdk.ipc.IIxvaTecCommonActivityCallback;
import app.ixvatec.sdk.ipc.IIxvaTecSdkService;
import app.ixvatec.sdk.ipc.log.IxvaTecLogger;

/**
 * Stand-in for the member plug-in SDK's host manager (the plug-in's host-side library, not served
 * by any registry). It registers the host's services and asks the host callback for the
 * plug-in's service; the plug-in is not there, so a page request fails with
 * ERROR_PLUGIN_MISSING.
 */
public class HostIxvaTecManager {
    public static final String PLUGIN_NAME = "ixvatec";
    public static final int ERROR_PLUGIN_MISSING = -1;
    private static final HostIxvaTecManager instance = new HostIxvaTecManager();
    private HostCallback<? extends IIxvaTecSdkService, ?, ?> hostCallback;

    public static HostIxvaTecManager getInstance() {
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
        IxvaTecLogger.enabled = enabled;
    }

    public void initForGlobalSingleton2(HostCallback<? extends IIxvaTecSdkService, ?, ?> callback) {
        hostCallback = callback;
        callback.registerIxvaTecActionService("ixvatec_host_action");
        callback.registerIxvaTecReportService("ixvatec_host_report");
    }

    public void requestIxvaTecActivity2(Activity activity, String page, IIxvaTecCommonActivityCallback callback, Bundle extras) {
        IIxvaTecSdkService service = null;
        try {
            if (hostCallback != null) {
                service = hostCallback.getIxvaTecService(PLUGIN_NAME, "ixvatec_sdk_service");
            }
        } catch (RuntimeException e) {
            IxvaTecLogger.debug("HostIxvaTecManager", "no plug-in service: " + e);
        }
        if (service == null) {
            callback.dataLoadFailure(ERROR_PLUGIN_MISSING);
        }
    }
}
