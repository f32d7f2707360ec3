/*
 * Carries whether a patch handled the call and, when it did, the value it returned.
 */
package com.qihoo.antispam.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
