package com.galmevex;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
