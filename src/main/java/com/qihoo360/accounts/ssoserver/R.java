package com.qihoo360.accounts.ssoserver;

public final class R {
    private R() {
    }
}
