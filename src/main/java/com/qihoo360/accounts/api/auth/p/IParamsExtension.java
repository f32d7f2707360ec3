package com.qihoo360.accounts.api.auth.p;

import java.util.Map;

/**
 * Extra parameters added to every RPC request of an app key.
 */
public interface IParamsExtension {

    /**
     * appKey is the from id. A null map or null entries are skipped, and a request's own
     * parameters take precedence over these.
     */
    Map<String, String> getExtensions(String appKey);
}
