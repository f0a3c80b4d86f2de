package com.quamenix.webapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
