package com.bribetia.vpgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
