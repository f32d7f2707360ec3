package com.qihoo360.accounts.sso.cli;

import com.qihoo360.accounts.IQihooAmResponse;

/**
 * A reply the SSO service sends back over Binder: onResult or onError.
 */
public abstract class QihooAmResponse extends IQihooAmResponse.Stub {
}
