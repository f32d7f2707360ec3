package com.qihoo.antispam.robust;

/**
 * Offers a call to the class's patch: when a patch is set and handles the method number, its
 * result replaces the method body.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] params, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        // Without a patch, isSupported stays false and the method body runs.
        if (redirect != null) {
            // With no instance the class name is left out. Number 3 gives ":3", or "com.a.B:3" on
            // an instance of com.a.B.
            String methodName = current == null ? ":" + methodNumber : current.getClass().getName() + ":" + methodNumber;
            if (redirect.isSupported(methodName, params)) {
                result.isSupported = true;
                result.result = redirect.accessDispatch(methodName, params);
            }
        }
        return result;
    }
}
