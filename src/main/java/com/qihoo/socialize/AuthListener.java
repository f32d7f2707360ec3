package com.qihoo.socialize;

import java.util.Map;

/**
 * Outcome of a third-party authorization; action is the step that ended (1 authorize, 3 error).
 */
public interface AuthListener {

    void onComplete(String platform, int action, Map<String, String> params);

    /**
     * AuthApi calls this with action 3 when the platform is not registered or not configured.
     */
    void onError(String platform, int action, SocializeException e);

    void onCancel(String platform, int action);

    /** The authorizing page stopped without an answer. */
    void onStop(String platform);
}
