package com.galnerio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
