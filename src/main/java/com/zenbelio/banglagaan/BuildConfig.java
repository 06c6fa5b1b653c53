package com.zenbelio.banglagaan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
