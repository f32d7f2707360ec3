package com.qihoo.antispam.robust;

/**
 * A loaded patch: it says which method numbers it replaces and runs them.
 */
public interface ChangeQuickRedirect {
    /**
     * methodName is "class:number", or ":number" when there is no instance.
     */
    boolean isSupported(String methodName, Object[] params);

    Object accessDispatch(String methodName, Object[] params);
}
