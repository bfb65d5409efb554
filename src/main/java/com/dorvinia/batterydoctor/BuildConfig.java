package com.dorvinia.batterydoctor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
