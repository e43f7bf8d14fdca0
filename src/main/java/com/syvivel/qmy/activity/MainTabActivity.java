/*
 * Hosts four bottom tabs (service, store, cart, me). Each tab is backed by a BaseFragment kept in
 * fragmentMap and shown or hidden in one fragment transaction. initData reads the requested tab
 * from the intent. bindData selects that tab and, while AppConfig.isDebugMode is set, runs the
 * version check and shortcut setup, then clears the flag. selectTab updates the tab icons and
 * calls switchFragment, which creates fragments on first use, swaps the me tab between MeFragment
 * and LoginMeFragment by login state, and hides every other tab. Back presses go to the current
 * fragment first, then to an exit confirmation dialog.
 */
package com.syvivel.qmy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;
import com.syvivel.qmy.dialog.ConfirmDialog;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.entity.json.JumpListEntity;
import com.syvivel.qmy.entity.json.VersionEntity;
import com.syvivel.qmy.fragment.BaseFragment;
import com.syvivel.qmy.fragment.BaseWebFragment;
import com.syvivel.qmy.fragment.LoginMeFragment;
import com.syvivel.qmy.fragment.MeFragment;
import com.syvivel.qmy.fragment.ServiceTabFragment;
import com.syvivel.qmy.net.ApiUrls;
import com.syvivel.qmy.net.callback.ResponseCallback;
import com.syvivel.qmy.net.request.ApiRequest;
import com.syvivel.qmy.service.UpdateApkService;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.utils.network.NetworkUtils;

import java.util.HashMap;

/**
 * 主页Activity
 */
public class MainTabActivity extends BaseFragmentActivity implements LoginManager.LoginListener {
    private static final String HOME_ADS_IMAGE = "jihai_home_ads.jpg";

    // Tab图标
    private ImageView serviceIcon, storeIcon, cartIcon, meIcon;

    // 我的红点
    private View meRedPoint;
    /**
     * Ad shown when the store tab becomes current; showAdsPopup runs only when this is non-null
     * and jumpPending is true.
     */
    private JumpListEntity.JumpItem jumpItem;
    private String jumpSource;

    // Tab文字
    private TextView serviceText, storeText, cartText, meText;
    public static final int TAB_SERVICE = R.id.tab_service; // tab服务
    public static final int TAB_STORE = R.id.tab_store; // tab门店
    public static final int TAB_CART = R.id.tab_cart; // tab购物车
    public static final int TAB_ME = R.id.tab_me; // tab我的
    /**
     * Order in which switchFragment walks the tabs to hide every one except the selected tab.
     */
    private final int[] tabIds = new int[]{TAB_SERVICE, TAB_STORE, TAB_CART, TAB_ME};
    public static final String EXTRA_TAB_ID = "tab_id";
    public static final String EXTRA_MATCH_TYPE_ID = "match_type_id";
    // 当前选中id
    private int currentTab = TAB_STORE;
    // true表示切换tab
    private boolean needSwitch = true;
    /**
     * Reset in initViews so the first bindData runs the version check and later calls take the
     * skipUpdate branch instead.
     */
    private boolean firstResume = true;
    /**
     * Keyed by tab view id; a fragment is created on first selection and reused afterwards, except
     * the me tab, whose entry is replaced when the login state no longer matches its type.
     */
    private HashMap<Integer, BaseFragment> fragmentMap = new HashMap<>();
    /**
     * Assigned only when a MeFragment is swapped out for a LoginMeFragment; onBackPressed consults
     * it on the logged-out me tab.
     */
    private BaseFragment meFragment;
    // 退出对话框
    private ConfirmDialog exitDialog;
    /**
     * Together with a non-null jumpItem, gates the ad popup in switchFragment.
     */
    private boolean jumpPending = false;
    /**
     * Set once an ad has been handled, so a repeated ad id is started at most once per activity
     * instance.
     */
    private boolean adsShown = false;

    @Override
    protected void initData() {
        // Falls back to the store tab when the intent carries no tab id.
        currentTab = getIntent().getIntExtra(EXTRA_TAB_ID, TAB_STORE);
        // Forces the next selectTab to rebuild the view even if the requested tab equals
        // currentTab.
        needSwitch = true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        firstResume = true;
        setContentView(R.layout.app_tab);
        findViewById(R.id.tab_service).setOnClickListener(this);
        findViewById(R.id.tab_store).setOnClickListener(this);
        findViewById(R.id.tab_cart).setOnClickListener(this);
        findViewById(R.id.tab_me).setOnClickListener(this);

        serviceIcon = (ImageView) findViewById(R.id.iv_service);
        serviceText = (TextView) findViewById(R.id.service_text);
        storeIcon = (ImageView) findViewById(R.id.iv_store);
        storeText = (TextView) findViewById(R.id.store_text);
        cartIcon = (ImageView) findViewById(R.id.iv_cart);
        cartText = (TextView) findViewById(R.id.cart_text);
        meIcon = (ImageView) findViewById(R.id.iv_me);
        meText = (TextView) findViewById(R.id.me_text);

        meRedPoint = findViewById(R.id.me_red_point);
        // 注册登录监听器
        LoginManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab container's id is the same resource id as its TAB_ constant, so the clicked
        // view id can be passed directly as the tab id.
        selectTab(id);
    }

    @Override
    protected void bindData() {
        // The version check runs only on the first pass and only while the debug flag is set.
        if (firstResume) {
            if (AppConfig.isDebugMode) {
                checkVersion();
            }
            firstResume = false;
        } else {
            if (AppConfig.isDebugMode) {
                skipUpdate();
            }
        }
        selectTab(currentTab);
        if (AppConfig.isDebugMode) {
            // 添加快捷方式
            ensureShortcut();
        }
        // Cleared here, so a later bindData skips the version check and shortcut step unless the
        // flag is set again elsewhere.
        AppConfig.isDebugMode = false;
    }

    public void selectTab(int tabId) {
        // Reselecting the current tab does nothing unless needSwitch is set; a forced pass clears
        // needSwitch so only the first such call rebuilds.
        if (needSwitch || tabId != currentTab) {
            BaseFragment currentFragment = fragmentMap.get(currentTab);
            if (currentFragment != null) {
                // The outgoing tab is told it lost selection before icons and fragments change.
                currentFragment.onTabUnselected();
            }
            updateTabIcons(tabId);
            switchFragment(tabId);
            needSwitch = false;
            // The selected id is published in AppConfig; this happens even for an id outside the
            // four tabs, which leaves the icons unchanged and makes switchFragment return without
            // committing.
            AppConfig.tabStoreId = tabId;
        }
    }

    private void switchFragment(int tabId) {
        BaseFragment fragment;
        // One transaction collects every remove, hide, add and show, so the tab switch is applied
        // as a single commit.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (tabId == TAB_ME) {
            fragment = fragmentMap.get(tabId);
            // A logged-in user gets MeFragment; an existing MeFragment is refreshed, while a
            // leftover LoginMeFragment is removed from both the map and the fragment manager and
            // replaced.
            if (LoginManager.isLoggedIn()) {
                if (fragment == null) {
                    fragment = new MeFragment();
                    fragmentMap.put(tabId, fragment);
                } else {
                    if (fragment instanceof MeFragment) {
                        fragment.refresh();
                    } else {
                        fragmentMap.remove(tabId);
                        transaction.remove(fragment);
                        fragment = new MeFragment();
                        fragmentMap.put(tabId, fragment);
                    }
                }
            } else {
                // A logged-out user gets LoginMeFragment; an existing one is kept as is, and any
                // other type is removed and replaced.
                if (fragment == null) {
                    fragment = new LoginMeFragment();
                    fragmentMap.put(tabId, fragment);
                } else {
                    if (!(fragment instanceof LoginMeFragment)) {
                        fragmentMap.remove(tabId);
                        transaction.remove(fragment);
                        fragment = new LoginMeFragment();
                        meFragment = fragment;
                        fragmentMap.put(tabId, fragment);
                    }
                }
                // 未登录
                meRedPoint.setVisibility(View.GONE); // 隐藏红点
            }
        } else {
            fragment = fragmentMap.get(tabId);

            // The three other tabs are created on first selection: store and cart are web
            // fragments with different pages, service has its own fragment.
            if (fragment == null) {
                switch (tabId) {
                    case TAB_SERVICE:
                        fragment = ServiceTabFragment.newInstance();
                        break;
                    case TAB_STORE:
                        BaseWebFragment storeWebFragment = new BaseWebFragment();
                        storeWebFragment.setLoadOptionsBasic("http://shop.example/qmy/no/product/view", true, true, 1);
                        fragment = storeWebFragment;
                        break;
                    case TAB_CART:
                        BaseWebFragment cartWebFragment = new BaseWebFragment();
                        cartWebFragment.setLoadOptionsBasic("http://shop.example/qmy/no/shop/cart/list/view", true, true, 1);
                        fragment = cartWebFragment;
                        break;
                }
                // An id matching none of the cases stores null here.
                fragmentMap.put(tabId, fragment);
            } else {
                // Reselecting a web tab reloads it through refresh; the service fragment is reused
                // without refresh.
                if (fragment instanceof BaseWebFragment) {
                    fragment.refresh();
                }
            }
        }

        // Every other tab with a fragment gets onPause called directly and is hidden if it was
        // added, so only the selected tab stays visible.
        for (int index = 0; index < tabIds.length; index++) {
            if (tabId != tabIds[index]) {
                BaseFragment baseFragment = fragmentMap.get(tabIds[index]);
                if (baseFragment != null) {
                    baseFragment.onPause();
                    if (baseFragment.isAdded()) {
                        transaction.hide(baseFragment);
                    }
                }
            }
        }

        // A null fragment returns before the commit, so the queued hides are dropped and
        // currentTab keeps its old value.
        if (fragment == null) {
            return;
        }
        // The first display adds the fragment into the content container; later displays call
        // onResume directly and show it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_content, fragment);
        } else {
            fragment.onResume();
            transaction.show(fragment);
        }
        // Allowing state loss lets the switch happen even after the activity's state has been
        // saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        currentTab = tabId;

        // 首页显示广告
        if (currentTab == TAB_STORE && jumpItem != null
                && jumpPending) {
            // The ad is tried on each switch to the store tab while jumpPending stays set;
            // showAdsPopup itself limits repeats.
            showAdsPopup(jumpItem, jumpSource);
        }
    }

    /**
     * Exactly one tab gets its selected icon and text color, and the other three are reset; an id
     * outside the four changes nothing.
     */
    public void updateTabIcons(int tabId) {
        switch (tabId) {
            case TAB_SERVICE:
                setTabSelected(serviceIcon, R.drawable.tab_service_selected, serviceText);
                setTabNormal(storeIcon, R.drawable.tab_store, storeText);
                setTabNormal(cartIcon, R.drawable.tab_cart, cartText);
                setTabNormal(meIcon, R.drawable.tab_me, meText);
                break;
            case TAB_STORE:
                setTabNormal(serviceIcon, R.drawable.tab_service, serviceText);
                setTabSelected(storeIcon, R.drawable.tab_store_selected, storeText);
                setTabNormal(cartIcon, R.drawable.tab_cart, cartText);
                setTabNormal(meIcon, R.drawable.tab_me, meText);
                break;
            case TAB_CART:
                setTabNormal(serviceIcon, R.drawable.tab_service, serviceText);
                setTabNormal(storeIcon, R.drawable.tab_store, storeText);
                setTabSelected(cartIcon, R.drawable.tab_cart_selected, cartText);
                setTabNormal(meIcon, R.drawable.tab_me, meText);
                break;
            case TAB_ME:
                setTabNormal(serviceIcon, R.drawable.tab_service, serviceText);
                setTabNormal(storeIcon, R.drawable.tab_store, storeText);
                setTabNormal(cartIcon, R.drawable.tab_cart, cartText);
                setTabSelected(meIcon, R.drawable.tab_me_selected, meText);
                break;
        }
    }

    /**
     * Normal and selected states differ in the icon passed in and in the text color resource.
     */
    private void setTabNormal(ImageView imageView, int resid, TextView textView) {
        imageView.setImageResource(resid);
        textView.setTextColor(ToastUtils.getColor(R.color.main_tab_up));
    }

    private void setTabSelected(ImageView imageView, int resid, TextView textView) {
        imageView.setImageResource(resid);
        textView.setTextColor(ToastUtils.getColor(R.color.main_tab_down));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new extras, and needSwitch forces the next
        // selectTab to run even for the same tab.
        setIntent(intent);
        needSwitch = true;
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // On the logged-out me tab the fragment saved in meFragment gets the first chance to
        // consume back.
        if (currentTab == TAB_ME && !LoginManager.isLoggedIn() && meFragment != null &&
                meFragment.handleBackPressed()) {
            return;
        }

        // If the current fragment handles back, for example by navigating inside itself, the exit
        // dialog is not shown.
        BaseFragment baseFragment = fragmentMap.get(currentTab);
        if (baseFragment != null) {
            boolean handled = baseFragment.handleBackPressed();
            if (handled) {
                return;
            }
        }

        // The dialog is created once and reused; a press while it is showing returns early, so
        // buttons are not rebound on a visible dialog.
        if (exitDialog == null) {
            exitDialog = ConfirmDialog.create(this);
        } else {
            if (exitDialog.isShowing()) {
                return;
            }
        }
        exitDialog.setTitle(getResources().getString(R.string.cm_exit_hint));
        exitDialog.setMessage(R.string.cm_exit_confirm);
        exitDialog.setPositiveButton(R.string.cm_confirm, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // Any exception thrown while dismissing or exiting is swallowed, so the click
                // never propagates an error.
                try {
                    dialog.dismiss();
                    MainApplication.exitApp();
                } catch (Exception e) {

                }
            }
        });
        exitDialog.setNegativeButton(R.string.cm_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Neither override calls super, so nothing is written to the bundle and no view or fragment
     * state is saved for recreation.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.syvivel.qmy.LoginManager.getInstance().removeListener(this);
    }

    /**
     * 首页添加快捷方式
     */
    private void ensureShortcut() {
        try {
            // The preference is set to true after the first attempt whether or not a shortcut was
            // created, so the launcher check runs only once per install while the flag stays true.
            boolean isAddShortcut = AppPreferences.isShortCutEnabled();

            if (!isAddShortcut) {
                boolean hasShortcut = hasShortcut(this);

                if (!hasShortcut) { // 如果没有创建此快捷方式
                    createShortcut(this);
                }
                AppPreferences.setShortCutEnabled(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 检测该程序是否在桌面创建快捷方式
     */
    public boolean hasShortcut(Context context) {
        // Queries the launcher's favorites provider for a row titled with the app name.
        ContentResolver contentResolver = context.getContentResolver();
        String authority = "com.android.launcher.settings";
        Uri favoritesContentUri = Uri
                .parse("content://" + authority + "/favorites?notify=true");
        Cursor cursor = contentResolver.query(favoritesContentUri, new String[]{
                        "title", "iconResource"}, "title=?",
                new String[]{getString(R.string.cm_app_name)}, null);
        // A null cursor, as when the provider is not available, counts as not found.
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        // The same query is run a second time, and true is returned only when both queries return
        // at least one row.
        if (found) {
            Cursor cursor1 = contentResolver.query(favoritesContentUri, new String[]{
                            "title", "iconResource"}, "title=?",
                    new String[]{getString(R.string.cm_app_name)}, null);
            found = cursor1 != null && cursor1.getCount() > 0;
            if (cursor1 != null) {
                cursor1.close();
            }
            return found;
        }
        return false;

    }

    /**
     * create shortcut
     */
    private void createShortcut(Context context) {
        // 在桌面创建快捷方式的Intent
        Intent shortCutIntent = new Intent(context, SplashActivity.class);

        // The shortcut launches the splash activity with SINGLE_TOP and CLEAR_TOP, so an existing
        // splash instance on top is reused.
        shortCutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        shortCutIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 快捷方式Intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.cm_app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
                .fromContext(context, R.drawable.ic_launcher));
        // 是否允许重复创建
        shortcut.putExtra("duplicate", false);
        // The install request is a broadcast, so nothing here confirms that the launcher created
        // the shortcut.
        context.sendBroadcast(shortcut);
    }

    /**
     * In force mode the negative button reads exit and leaves the app, and the dialog cannot be
     * cancelled; otherwise it reads cancel and shows a checkbox that sets the remind mode.
     */
    public void showUpdateDialog(final String url, final int version, boolean forceMode,
                                 String versionDesc) {
        final ConfirmDialog dialog = ConfirmDialog.create(this);
        final boolean force = forceMode;
        int negativeId = R.string.cm_exit;
        if (!force) {
            negativeId = R.string.cm_cancel;
            dialog.setCheckBoxText(R.string.cm_update_remind);
        }
        dialog.setTitleWithGravity(ToastUtils.getString(R.string.cm_version_update), Gravity.LEFT);
        // 展示新版解释
        String[] descs = versionDesc.split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < descs.length; i++) {
            sb.append(descs[i]);
            if (i != descs.length - 1) {
                sb.append("\n");
            }

        }
        // Off Wi-Fi a hint string is appended after the description.
        if (!NetworkUtils.isWifiConnected()) {
            sb.append(ToastUtils.getString(R.string.cm_version_update_wifi_hint));
        }

        dialog.setMessageWithGravity(sb.toString(), Gravity.LEFT);
        dialog.setPositiveButton(R.string.cm_ok,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface di, int which) {
                        dialog.dismiss();
                        // Accepting stores the checkbox state and the offered version, then starts
                        // the APK download from the given url.
                        AppPreferences.setUpdateRemindMode(dialog.isCheckBoxChecked()); // 设置更新提醒模式
                        AppPreferences.setOldRemindUpdateVersion(version); // 设置已提示更新的版本号
                        UpdateApkService.startDownload(MainTabActivity.this, url); // 下载更新
                    }
                });
        dialog.setNegativeButton(negativeId,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface di, int which) {
                        dialog.dismiss();
                        // In force mode declining exits the app and kills the process; in normal
                        // mode it only records the checkbox state and the offered version.
                        if (force) {
                            // 强制升级模式，点击提示框，直接退出应用
                            MainApplication.exitApp();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                        AppPreferences.setUpdateRemindMode(dialog.isCheckBoxChecked()); // 设置更新提醒模式
                        AppPreferences.setOldRemindUpdateVersion(version); // 设置已提示更新的版本号
                    }
                });

        dialog.setCancelable(!force);

        dialog.show();
    }

    /**
     * Blocking dialog whose single button kills the process; with the negative button hidden and
     * cancel disabled, it offers no way to continue.
     */
    public void showForceUpdateDialog() {
        final ConfirmDialog dialog = ConfirmDialog.create(this);
        dialog.setTitle(getResources().getString(R.string.cm_app_name));
        dialog.setMessage(R.string.cm_version_update_wait);
        dialog.setPositiveButton(R.string.cm_exit,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface di, int which) {
                        dialog.dismiss();
                        // 强制升级模式，点击提示框，直接退出应用
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        dialog.hideNegativeButton();
        dialog.setCancelable(false);

        dialog.show();
    }

    private void skipUpdate() {
    }

    private void checkVersion() {
        final VersionEntity versionEntity = new VersionEntity();
        HashMap<String, String> params = BaseEntity.createPublicParams();
        String versionUrl = ApiUrls.buildUrl(ApiUrls.BASE_URL, "/no/qmy/getQmyVersion"); // 完整接口地址
        // The channel is lower-cased, and when it has three or more characters the first three are
        // dropped, so "abcxyz" is sent as "xyz"; shorter or empty values are sent unchanged.
        String currentChannel = AppInfo.getChannel().toLowerCase();
        params.put("channel",
                (TextUtils.isEmpty(currentChannel) || currentChannel.length() < 3 ? currentChannel
                        : currentChannel.substring(3))); // 渠道

        // The request tag comes from the base activity.
        ApiRequest request = new ApiRequest(versionUrl, tag, params, versionEntity, 0);
        request.build().execute(new ResponseCallback() {
            @Override
            public void onAfter(int requestCode) {
                // Runs after the request completes and hides the progress indicator.
                hideProgress();
            }

            @Override
            public void onResponse(IEntity entity, int requestCode) {
                boolean showUpdate = false;
                VersionEntity versionEntity = (VersionEntity) entity;
                if (versionEntity == null) {
                    skipUpdate();
                    return;
                }
                int state = versionEntity.getState();
                // An update is considered only when the state is 200 and data is present; any
                // other response falls through to skipUpdate.
                if (state != 200 || versionEntity.getData() == null) {
                    showUpdate = false;
                } else {
                    String url = versionEntity.getData().getUrl();
                    int newVersionCode = versionEntity.getData().getVersion();
                    // Only a server version code strictly greater than the running one leads to a
                    // dialog.
                    if (AppInfo.getVersionCode() < newVersionCode) {
                        // 版本较低
                        if (versionEntity.getData().getForce() == 1) {
                            // 强制更新逻辑
                            showUpdateDialog(url, newVersionCode, true, versionEntity.getData()
                                    .getVersionDesc());
                            showUpdate = true;
                        } else {
                            // 非强制更新逻辑
                            int oldRemindVersion = AppPreferences.getOldRemindUpdateVersion();
                            // A non-forced update is offered when remind mode is off or the
                            // version is newer than the last one offered; with remind mode on and
                            // 12 already offered, version 12 is skipped and 13 is shown.
                            if (!AppPreferences.isUpdateRemindMode() ||
                                    newVersionCode > oldRemindVersion) {
                                showUpdateDialog(url, newVersionCode, false, versionEntity.getData()
                                        .getVersionDesc());
                                showUpdate = true;
                            } else {
                                showUpdate = false;
                            }
                        }
                    } else {
                        showUpdate = false;
                    }
                }
                if (!showUpdate) {
                    skipUpdate();
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception ex, int requestCode) {
                // 获取失败时忽略更新流程
                skipUpdate();
            }
        });
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onLogout() {
    }

    /**
     * Does nothing before initViews has found the red point view.
     */
    public void setMeRedPointVisible(boolean visible) {
        if (meRedPoint != null) {
            if (visible) {
                meRedPoint.setVisibility(View.VISIBLE);
            } else {
                meRedPoint.setVisibility(View.GONE);
            }
        }
    }

    private void showAdsPopup(JumpListEntity.JumpItem item, String source) {
        // The popup is started only while this activity is on top of the task.
        if (!ToastUtils.isActivityOnTop(MainApplication.getContext(),
                MainTabActivity.class)) {
            return;
        }
        // Both the ad id and the source must be non-empty; otherwise nothing is shown and adsShown
        // stays false.
        if (!TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(source)) {
            // An ad id equal to the stored home ad id is skipped once its stored show count
            // reaches 2, and is started at most once per activity instance; a different id is
            // always started.
            if (item.getId().equals(AppPreferences.getHomeAdsId())) {
                if (AppPreferences.getHomeAdsShowTimes() >= 2) {
                    return;
                }
                if (!adsShown) {
                    AdsPopupActivity.start(this, item, source);
                }
            } else {
                AdsPopupActivity.start(this, item, source);
            }
            adsShown = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 101 returning result code 501 switches to the me tab.
        if (requestCode == REQUEST_CODE_101 && resultCode == 501) {
            selectTab(TAB_ME);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null activity is ignored; CLEAR_TOP with SINGLE_TOP brings an existing instance forward,
     * where onNewIntent sets needSwitch and stores the new tab extra.
     */
    public static void start(Activity activity, int tabId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainTabActivity.class);
        intent.putExtra(EXTRA_TAB_ID, tabId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
