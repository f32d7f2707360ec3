package com.qihoo360.accounts.api;

/**
 * Constants shared by the accounts RPC core.
 */
public class CoreConstant {

    /**
     * How an RPC reply's "data" member is read: as a JSON object or kept as its raw text.
     */
    public enum ResponseDataType {
        RESPONSE_JSONOBJECT,
        /**
         * Keeps the data as text, as CSAuth uses it to parse a JSON array.
         */
        RESPONSE_STRING
    }
}
