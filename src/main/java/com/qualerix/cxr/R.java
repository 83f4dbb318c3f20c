package com.qualerix.cxr;

public final class R {
    private R() {
    }
}
