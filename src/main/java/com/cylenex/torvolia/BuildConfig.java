package com.cylenex.torvolia;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
