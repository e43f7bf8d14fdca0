/*
 * Compile-time switches: logging follows BuildConfig.ENABLE_LOG, debug tools off.
 */
package com.syvivel.qmy;

/**
 * 调试模式
 */
public class FeatureFlags {
    public static final boolean ENABLE_LOGGING = BuildConfig.ENABLE_LOG;
    public static final boolean ENABLE_DEBUG_TOOLS = false;
}
