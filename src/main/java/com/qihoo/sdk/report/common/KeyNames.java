package com.qihoo.sdk.report.common;

/**
 * Header field names kept encoded, as the SDK keeps its other constants.
 */
public final class KeyNames {
    /**
     * Held in its encoded form; a replacement value must use the same encoding.
     */
    public static final String abTestApiKey = "YWJ0ZXN0";
}
