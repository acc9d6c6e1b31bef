package com.evratix.chatsms;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
