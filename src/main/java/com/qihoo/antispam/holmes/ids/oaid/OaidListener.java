/*
 * Callback pair through which an OAID read reports either its value or the exception that stopped
 * it.
 */
package com.qihoo.antispam.holmes.ids.oaid;

public interface OaidListener {
    void onOaidGetComplete(String oaid);

    void onOaidGetError(Exception exception);
}
