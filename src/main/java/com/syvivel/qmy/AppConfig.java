/*
 * Holds app-wide mutable settings: a store tab view id, debug and test switches, and shop page
 * addresses; MainApplication.onCreate overwrites isDebugMode from BuildConfig.DEBUG.
 */
package com.syvivel.qmy;

public class AppConfig{

    public static int tabStoreId = R.id.tab_store;
    public static boolean isDebugMode = false;
    public static boolean isTestMode = false;

    public static String loginUrl = "https://shop.example/qmy/no/toLogin";
    public static String kefuUrl = "https://shop.example/qmy/kefu";
    public static String productViewUrl = "https://shop.example/qmy/product/view";
    public static String cartListUrl = "https://shop.example/qmy/shop/cart/list/view";
    public static String myInfoUrl = "https://shop.example/qmy/my/info";
}
