package com.app.linhaiproject;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
