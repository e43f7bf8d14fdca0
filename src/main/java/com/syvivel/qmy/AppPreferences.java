/*
 * Wraps one private SharedPreferences file that is opened lazily from the application context and
 * cached in a static field. It stores first-run, shortcut, version, device id, home-ad popup,
 * update-reminder, push, web-core and image-loading values. Every setter writes synchronously with
 * commit, so the value is on disk when the call returns. The home-ad popup is kept as a single
 * "id,count" string that two getters split apart. getPrefs needs MainApplication.onCreate to have
 * set the context first, and clearPrefs drops the cached handle so the next access reopens the
 * file.
 */
package com.syvivel.qmy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syvivel.qmy.utils.LogUtils;
import com.syvivel.qmy.utils.NumberFormatter;

import java.util.Random;

public class AppPreferences {

    /**
     * prefs
     */
    private static final String PREF_NAME = "AppSettings";
    private static final String KEY_LOCAL_CHECK_VER = "local_check_ver";
    private static final String KEY_APP_VER = "app_ver";
    private static final String KEY_SHORT_CUT = "short_cut";
    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_RANDOM_NUM = "random_num";
    private static final String KEY_DEVICE_ID = "device_id";

    /***************************************************************************/
    // 用户使用数据首选项

    private static SharedPreferences prefs;

    /**
     * Opens the file on first use; the check is not synchronized, but getSharedPreferences hands
     * back the same instance for the same name, so a race still ends with one shared handle.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = MainApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Does nothing if getPrefs was never called in this process, because the handle is still null
     * then; otherwise the file is emptied before the handle is dropped.
     */
    public static void clearPrefs() {
        if (prefs != null) {
            prefs.edit().clear().commit();
            prefs = null;
        }
    }


    /**
     * 初次启动的数据
     */
    public static boolean isFirstRun() {
        // Defaults to true when the key was never written, so a fresh install or a cleared file
        // counts as a first run.
        return getPrefs().getBoolean(KEY_FIRST_RUN, true);
    }

    public static void setFirstRun(boolean firstRun) {
        getPrefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).commit();
    }

    /**
     * 是否已经开启了快捷方式
     */
    public static boolean isShortCutEnabled() {
        // Also defaults to true when nothing has been stored.
        return getPrefs().getBoolean(KEY_SHORT_CUT, true);
    }

    public static void setShortCutEnabled(boolean short_cut) {
        getPrefs().edit().putBoolean(KEY_SHORT_CUT, short_cut).commit();
    }

    /**
     * 产生随机数（1-100）并保存
     */
    private static int generateRandomNum() {
        // nextInt(100) yields 0 to 99, so adding one gives 1 to 100; the number is logged and then
        // replaces any earlier stored value.
        int num = new Random().nextInt(100) + 1;
        LogUtils.log(AppPreferences.class,num+"");
        getPrefs().edit().putInt(KEY_RANDOM_NUM, num).commit();
        return num;
    }

    /**
     * 保存的版本号
     */
    public static int getAppVersion() {
        // Returns 0 when no version has been saved yet.
        return getPrefs().getInt(KEY_APP_VER, 0);
    }

    public static void setAppVersion(int appVer) {
        getPrefs().edit().putInt(KEY_APP_VER, appVer).commit();
    }

    public static String getDeviceId() {
        // Returns an empty string, not null, when no id has been stored.
        return getPrefs().getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(String deviceId) {
        getPrefs().edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    /**
     * 首页广告板
     *
     * @param adsId
     * @param showTimes
     */
    public static void setHomeAdsPopup(String adsId, int showTimes) {
        // Stored as "id,showTimes", e.g. "42,3". An empty id or a negative count leaves the stored
        // value unchanged.
        if (!TextUtils.isEmpty(adsId) && showTimes >= 0) {
            getPrefs().edit().putString("home_ads_popup", adsId + "," + showTimes).commit();
        }
    }

    /**
     * 原始数据
     */
    public static String getHomeAdsPopupRaw() {
        return getPrefs().getString("home_ads_popup", "");
    }

    /**
     * 得到首页广告ID
     */
    public static String getHomeAdsId() {
        String raw = getHomeAdsPopupRaw();
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // Returns null both when nothing is stored and when the value has no comma; for example
        // "42,3" gives "42".
        String[] ss = raw.split(",");
        if (ss != null && ss.length >= 2) {
            return ss[0];
        }
        return null;
    }

    public static int getHomeAdsShowTimes() {
        String raw = getHomeAdsPopupRaw();
        // Missing or comma-less values count as zero shows.
        if (TextUtils.isEmpty(raw)) {
            return 0;
        }
        String[] ss = raw.split(",");
        if (ss != null && ss.length >= 2) {
            // The show count is the second part, e.g. "42,3" gives 3.
            return NumberFormatter.parseInt(ss[1]);
        }
        return 0;
    }

    /**
     * 更新提醒模式
     *
     * @param value
     */
    public static void setUpdateRemindMode(boolean value) {
        getPrefs().edit().putBoolean("UpdateRemindMode", value).commit();
    }

    public static boolean isUpdateRemindMode() {
        // Defaults to false until a value is written.
        return getPrefs().getBoolean("UpdateRemindMode", false);
    }

    /**
     * 设置需要提醒更新的版本
     *
     * @param ver
     */
    public static void setOldRemindUpdateVersion(int ver) {
        getPrefs().edit().putInt("old_remind_update_version", ver).commit();
    }

    public static int getOldRemindUpdateVersion() {
        // Defaults to 0 when no version has been saved.
        return getPrefs().getInt("old_remind_update_version", 0);
    }

    /**
     * 是否推送消息
     */
    public static boolean isPushNewsMsg() {
        // Push messages default to enabled.
        return getPrefs().getBoolean("push_news_msg", true);
    }

    public static void setPushNewsMsg(boolean value) {
        getPrefs().edit().putBoolean("push_news_msg", value).commit();
    }

    /**
     * 是否使用X5内核
     */
    public static boolean isUseX5WebCore() {
        return getPrefs().getBoolean("is_use_x5_web_core", true);
    }

    public static boolean setUseX5WebCore(boolean value) {
        // Unlike the other setters this one returns commit's result, which is true when the write
        // reached storage.
        return getPrefs().edit().putBoolean("is_use_x5_web_core", value).commit();
    }

    public static boolean isLoadImgIn3g() {
        // Defaults to true, so images load unless this is turned off.
        return getPrefs().getBoolean("load_img_in_3g", true);
    }

    public static void setLoadImgIn3g(boolean isLoad) {
        getPrefs().edit().putBoolean("load_img_in_3g", isLoad).commit();
    }
}
