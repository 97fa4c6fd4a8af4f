package com.tortator.frint;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
