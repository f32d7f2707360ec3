package com.qihoo.socialize.qq;

public final class R {

    private R() {
    }
}
