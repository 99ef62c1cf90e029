package com.oppo.bluetooth.pbapclient;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
