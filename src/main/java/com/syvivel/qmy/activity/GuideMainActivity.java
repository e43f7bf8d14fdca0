/*
 * Runs the first-run guide: four full-screen image pages with a row of indicator dots and a focus
 * dot that slides over them as the user swipes. initViews finds the views and hides the start
 * button, and bindData, which needs those views, builds the pages and dots, measures the dot
 * spacing once after layout, and wires the pager listener. On the last page the dots are replaced
 * by the start button. The start button records that the guide was seen and the current version
 * code, opens the browser activity and finishes. Back is swallowed, and onDestroy releases the
 * page views.
 */
package com.syvivel.qmy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.R;
import com.syvivel.qmy.adapter.GuidePagerAdapter;
import com.syvivel.qmy.utils.AppInfo;
import com.syvivel.qmy.utils.ToastUtils;

import java.util.ArrayList;

public class GuideMainActivity extends BaseFragmentActivity {
    /**
     * One drawable per guide page; its length sets both the page count and the dot count, and its
     * last index is the page where the start button appears.
     */
    private final int[] guideImages = new int[]{ // 引导页面图片
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4};
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private View focusView;
    private Button startButton;

    private ArrayList<ImageView> guideViews;
    /**
     * Pixel distance between the left edges of two neighbouring dots, measured once after the
     * first layout; until then it is 0, so scroll callbacks leave the focus dot at margin 0.
     */
    private int pointOffset;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.guide_main);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pointLayout = (LinearLayout) findViewById(R.id.ll_point_group);
        focusView = findViewById(R.id.view_focus_point);
        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        // Stays hidden until the last page is selected.
        startButton.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // Marks the guide as seen and stores the running version code before this screen
                // is replaced by the browser activity.
                AppPreferences.setFirstRun(false);
                AppPreferences.setAppVersion(AppInfo.getVersionCode());

                BrowserActivity.openWithFlags(this,"http://shop.example/qmy/no/product/view",false,true);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Returning true for back consumes it, so back never closes the guide; every other key returns
     * false and gets no handling here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键，其余按键不处理
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // guideViews is still null if bindData never ran; otherwise each page view is passed to
        // recycleImageView before the list is dropped.
        if (guideViews != null) {
            int size = guideViews.size();
            for (int i = 0; i < size; i++) {
                ToastUtils.recycleImageView(guideViews.get(i));
            }
            guideViews.clear();
            guideViews = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
    }

    @Override
    protected void bindData() {
        setupGuide();
    }

    // 设置引导页
    private void setupGuide() {
        guideViews = new ArrayList<>();
        // Each page is a plain ImageView with the drawable set as its background.
        for (int i = 0; i < guideImages.length; i++) {
            ImageView rl = new ImageView(this);
            rl.setBackgroundResource(guideImages[i]);
            guideViews.add(rl);
        }
        for (int i = 0; i < guideImages.length; i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.circle_guide);

            int size = ToastUtils.getDimensionPixel(R.dimen.guide_point_size);
            int margin = ToastUtils.getDimensionPixel(R.dimen.guide_point_margin);

            android.widget.LinearLayout.LayoutParams layoutParams =
                    new android.widget.LinearLayout.LayoutParams(size, size);
            // Only dots after the first get a left margin, so four dots occupy 4 sizes plus 3
            // margins.
            if (i > 0) {
                layoutParams.leftMargin = margin;
            }

            view.setLayoutParams(layoutParams);
            pointLayout.addView(view);
        }

        pointLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the spacing is measured on the first
                        // layout pass only; reading child 1 requires at least two dots.
                        pointLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        pointOffset = pointLayout.getChildAt(1).getLeft() -
                                pointLayout.getChildAt(0).getLeft();
                    }
                });
        pointLayout.setVisibility(View.VISIBLE);
        focusView.setVisibility(View.VISIBLE);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(guideViews, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four images the last position is 3; only there is the start button shown.
                if (position == guideImages.length - 1) {
                    startButton.setVisibility(View.VISIBLE);
                    pointLayout.setVisibility(View.GONE);
                    focusView.setVisibility(View.GONE);
                } else {
                    // INVISIBLE rather than GONE keeps the button's layout space while it is
                    // hidden.
                    startButton.setVisibility(View.INVISIBLE);
                    pointLayout.setVisibility(View.VISIBLE);
                    focusView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // The focus dot's left margin is the page index times the dot spacing plus the
                // fraction scrolled toward the next page; with spacing 40, position 1 and offset
                // 0.5 this gives 20 + 40 = 60.
                int d = (int) (pointOffset * positionOffset) +
                        (position * pointOffset);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) focusView.getLayoutParams();
                layoutParams.leftMargin = d;
                focusView.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

        });
    }

    /**
     * A null context is ignored; CLEAR_TOP with SINGLE_TOP reuses an existing guide instance in
     * the task instead of stacking a new one.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GuideMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
