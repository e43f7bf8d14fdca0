/*
 * Splash screen that shows a server-supplied ad with a four-second skip countdown, while it
 * fetches menu URLs into AppConfig. bindData starts the menu request and then the ad request and
 * countdown. It leaves when the countdown ends or skip is tapped, going through skipToHome to open
 * BrowserActivity at the home URL. Tapping a loaded ad opens it in the browser for a result
 * instead, and any return from there goes home. isTabLoaded and isSkipPending make leaving wait
 * for the menu request, with one retry.
 */
package com.syvivel.qmy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.AppConfig;
import com.syvivel.qmy.LoginManager;
import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;
import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.entity.BaseEntity;
import com.syvivel.qmy.entity.IEntity;
import com.syvivel.qmy.entity.json.GetAdvertisingEntity;
import com.syvivel.qmy.entity.json.GetTabUrlEntity;
import com.syvivel.qmy.image.ImageLoader;
import com.syvivel.qmy.net.ApiUrls;
import com.syvivel.qmy.net.callback.ResponseCallback;
import com.syvivel.qmy.net.request.ApiRequest;
import com.syvivel.qmy.net.request.PostRequest;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.CountdownTimer;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class SplashActivity extends BaseFragmentActivity {

    private TextView skipText;
    private ImageView adImageView;
    private Handler handler = new Handler();
    private CountdownTimer countDownTimer;
    private GetAdvertisingEntity.Advertising advertising;
    /**
     * 4000 ms counted in 1000 ms steps, so the label starts at "4 跳过".
     */
    private final int duration = 4000;
    private final int interval = 1000;
    private static final long SPLASH_DURATION = 4000;
    /**
     * Set in onAfter of the menu request, which sets it without checking whether onResponse
     * accepted the data.
     */
    private boolean isTabLoaded = false;
    /**
     * Ensures a skip before the menu URLs arrive issues only one retry request.
     */
    private boolean isSkipPending = false;
    private Runnable skipRunnable;

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        adImageView = (ImageView) findViewById(R.id.iv_advertisement);
        adImageView.setOnClickListener(this);
        skipText = (TextView) findViewById(R.id.jump);
        skipText.setText((duration / 1000) + " 跳过");
        skipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_advertisement:
                // advertising is assigned only after the ad image loads, so a tap before then does
                // nothing.
                if (advertising != null) {
                    handler.removeCallbacks(skipRunnable);
                    onAdClick(advertising);
                }
                break;
            case R.id.jump:
                // Cancelled first so that onFinish cannot call skipToHome a second time.
                cancelCountdown();
                skipToHome();
                break;
        }
    }

    @Override
    protected void bindData() {
        // The first menu request passes false: it runs silently and only fills AppConfig.
        loadTabUrls(false);
        showAdAndCountdown();
    }

    /**
     * 显示广告
     *
     * @param ad 广告实体
     */
    private void showAdvertising(final GetAdvertisingEntity.Advertising ad) {
        if (ad == null) {
            return;
        }
        String imageUrl = ad.getImage_url();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoader.load(MainApplication.getContext(), imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (adImageView != null) {
                    adImageView.setImageBitmap(bitmap);
                }
                advertising = ad;
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 进入首页
     */
    private void skipToHome() {
        // If the menu URLs have not arrived yet, they are requested again with skipOnDone set,
        // once. Their onAfter then calls back here with isTabLoaded true.
        if (isTabLoaded) {
            // Clearing the first-run flag here and in onAdClick marks the splash as seen on either
            // exit.
            AppPreferences.setFirstRun(false);
            BrowserActivity.openWithFlags(this, AppConfig.productViewUrl, false, true);
            finish();
        } else if (!isSkipPending) {
            isSkipPending = true;
            loadTabUrls(true);
        }
    }

    /**
     * 广告点击
     *
     * @param ad 广告实体
     */
    private void onAdClick(GetAdvertisingEntity.Advertising ad) {
        if (ad != null) {
            AppPreferences.setFirstRun(false);
            // The browser result comes back to onActivityResult, which opens the home page
            // whatever the outcome.
            BrowserActivity.openForResult(this, ad.getUrl(), false, false, REQUEST_CODE_104);
            // 取消倒数计时
            cancelCountdown();
        }
    }

    private void showAdAndCountdown() {
        adImageView.setVisibility(View.VISIBLE);
        loadAdvertising();
        // 启动倒数计时
        startCountdown();
    }

    /**
     * Shows the ad only when this is not the first run and the version code has not grown. For
     * example, stored 5 and current 6 counts as updated, so the splash just finishes.
     */
    private void checkAndShowAd() {
        int appCode = AppInfo.getVersionCode();
        int prevCode = AppPreferences.getAppVersion();
        boolean versionUpdated = appCode > prevCode;
        boolean isFirstRun = AppPreferences.isFirstRun();
        if (!isFirstRun && !versionUpdated) {
            // 展示广告和倒数
            adImageView.setVisibility(View.VISIBLE);
            loadAdvertising();
            // 启动倒数计时
            startCountdown();
        } else {
            adImageView.setVisibility(View.GONE);
            finish();
        }
    }

    /**
     * 广告数据
     */
    private void loadAdvertising() {
        final GetAdvertisingEntity entity = new GetAdvertisingEntity();
        String url = ApiUrls.buildUrl(ApiUrls.BASE_URL, "/no/product/getAdUrl");
        HashMap<String, String> params = BaseEntity.createPublicParams();
        // The ad request carries the login state as "1" or "0".
        if (LoginManager.isLoggedIn()) {
            params.put("isLogin", "1");
        } else {
            params.put("isLogin", "0");
        }
        new ApiRequest(url, tag, params, entity, 0).build().execute(new ResponseCallback() {
            @Override
            public void onResponse(IEntity entity, int id) {
                final GetAdvertisingEntity result = (GetAdvertisingEntity) entity;
                if (result != null && result.getState() == 200) {
                    showAdvertising(result.getData());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * tab页面数据
     *
     * @param skipOnDone 是否在请求结束后跳过launcher页
     */
    private void loadTabUrls(final boolean skipOnDone) {
        GetTabUrlEntity entity = new GetTabUrlEntity();
        String url = ApiUrls.buildUrl(ApiUrls.BASE_URL, "/no/qmy/getClientMenu");
        HashMap<String, String> params = BaseEntity.createPublicParams();
        new PostRequest(url, tag, params, entity, 0).build().execute(new ResponseCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The progress indicator is shown only when the user is waiting to leave the
                // splash. onAfter hides it.
                if (skipOnDone) {
                    showProgress();
                }
            }

            @Override
            public void onResponse(IEntity entity, int id) {
                GetTabUrlEntity result = (GetTabUrlEntity) entity;
                if (result != null && result.getState() == 200) {
                    GetTabUrlEntity.TabUrlData data = result.getData();
                    if (data != null) {
                        // Each URL is overwritten only when the server sends a non-empty value;
                        // otherwise AppConfig keeps its previous one.
                        if (!TextUtils.isEmpty(data.getCart_url())) {
                            AppConfig.cartListUrl = data.getCart_url();
                        }
                        if (!TextUtils.isEmpty(data.getLogin_url())) {
                            AppConfig.loginUrl = data.getLogin_url();
                        }
                        if (!TextUtils.isEmpty(data.getHome_url())) {
                            AppConfig.productViewUrl = data.getHome_url();
                        }
                        if (!TextUtils.isEmpty(data.getKefu_url())) {
                            AppConfig.kefuUrl = data.getKefu_url();
                        }
                        if (!TextUtils.isEmpty(data.getMine_url())) {
                            AppConfig.myInfoUrl = data.getMine_url();
                        }
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                // Called even when onBefore showed nothing, because the indicator appears only for
                // skipOnDone.
                hideProgress();
                isTabLoaded = true;
                // Re-enters skipToHome with isTabLoaded now true, so this time it navigates.
                if (skipOnDone) {
                    skipToHome();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the ad page, whatever its code, leads to the home page before the splash
        // finishes.
        BrowserActivity.openWithFlags(this, AppConfig.productViewUrl, false, true);
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    public void startCountdown() {
        // The timer is built once and reused; cancel followed by start restarts it from the full
        // four seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountdownTimer(duration, interval) {
                @Override
                public void onFinish() {
                    // Cleared so that a later startCountdown builds a fresh timer.
                    countDownTimer = null;
                    skipToHome();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (skipText != null) {
                        // Integer division, so 3999 ms remaining shows "3 跳过".
                        long secondCount = millisUntilFinished / 1000;
                        skipText.setText(secondCount + " 跳过");
                    }
                }
            };
        }

        countDownTimer.cancel();
        countDownTimer.start();
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it cannot call skipToHome after the activity is destroyed.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for the back key, consuming it so back cannot leave the splash. Other
        // keys return false without reaching super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
