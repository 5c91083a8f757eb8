package com.zalneno.crazy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
