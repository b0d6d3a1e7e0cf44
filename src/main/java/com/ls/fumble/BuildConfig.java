package com.ls.fumble;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
