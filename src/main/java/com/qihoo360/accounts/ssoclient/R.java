package com.qihoo360.accounts.ssoclient;

public final class R {
    private R() {
    }
}
