/*
 * Returns the device manufacturer string from Build.MANUFACTURER.
 */
package com.syvivel.qmy.utils;

import android.os.Build;

/**
 * 设备与安装包信息
 */
public class PackageUtils {

    /**
     * 手机厂商，如 "OPPO"、"Xiaomi"
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
