package com.qihoo.sdk.report;

/**
 * The A/B bucket a page or event was recorded in.
 */
public enum AbTestTag {
    /**
     * Only two buckets; code that switches over them has no third case.
     */
    A,
    B
}
