package com.qihoo360.accounts.ssobase;

public final class R {
    private R() {
    }
}
