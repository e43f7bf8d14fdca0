package com.syvivel.qmy;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.example.qmy";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.1.0";
    public static final int VERSION_CODE = 110;
    public static final String CHANNEL = "Qmy_003";

    public static final boolean ENABLE_LOG = false;
}
