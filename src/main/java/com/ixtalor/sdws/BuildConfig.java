package com.ixtalor.sdws;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
