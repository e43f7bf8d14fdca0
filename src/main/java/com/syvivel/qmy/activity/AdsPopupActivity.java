/*
 * Shows a pop-up ad image and records how often the user has dismissed it. start() passes the ad
 * item and an image file path as extras. The base onCreate calls initData, which reads them, and
 * then initViews, which calls displayAd. The activity finishes at once if the item or the decoded
 * bitmap is missing. Closing with the icon or the back key raises a per-ad count stored in
 * AppPreferences, capped at MAX_SHOW_TIMES. Tapping the image stores the cap directly and opens
 * the ad's target through AdsNavigator. The bitmap is recycled in onDestroy.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvivel.qmy.AppPreferences;
import com.syvivel.qmy.R;
import com.syvivel.qmy.entity.json.JumpListEntity;
import com.syvivel.qmy.utils.AdsNavigator;
import com.syvivel.qmy.utils.AppInitializer;
import com.syvivel.qmy.utils.ImageUtils;

import java.util.HashMap;

public class AdsPopupActivity extends BaseFragmentActivity{

    private static final String EXTRA_JUMP_ITEM = "jump_item";
    private static final String EXTRA_ADS_IMAGE_PATH = "ads_image_path";

    /**
     * Upper bound for the count stored in AppPreferences; both recordShow and the image tap stop
     * at this value.
     */
    public static final int MAX_SHOW_TIMES = 2;

    /**
     * Read from the intent in initData; when it is null, displayAd finishes the activity before
     * anything is shown.
     */
    private JumpListEntity.JumpItem jumpItem;
    private String imagePath;

    private RelativeLayout adsLayout;
    private ImageView adsImage;

    /**
     * Kept in a field so onDestroy can recycle the same bitmap that the ImageView shows.
     */
    private Bitmap bitmap;

    @Override
    protected void initData() {
        jumpItem = getIntent().getParcelableExtra(EXTRA_JUMP_ITEM);
        imagePath = getIntent().getStringExtra(EXTRA_ADS_IMAGE_PATH);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ads_popup);
        adsLayout = (RelativeLayout) findViewById(R.id.relative_ads);
        adsImage = (ImageView) findViewById(R.id.iv_ads_image);
        findViewById(R.id.icon_tv_close).setOnClickListener(this);
        adsImage.setOnClickListener(this);
        displayAd();
    }

    @Override
    protected void bindData() {
    }

    private void displayAd() {
        // The decode result can be null (for example, when the file cannot be read), and the check
        // below covers that.
        bitmap = ImageUtils.decodeSampledBitmap(imagePath, 10);

        if(jumpItem == null || bitmap == null){
            finish();
            return ;
        }

        // The box is 80% of the screen width; with a 1080 px screen, width = 864, and the fallback
        // height is (int)(864 * 1.46) = 1261.
        int width = (int) (AppInitializer.getScreenWidth() * 0.8f);
        int height = (int) (width * 1.46f);

        // The cast only works when the layout's parent is a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adsLayout.getLayoutParams();
        params.width = width;
        adsLayout.setLayoutParams(params);


        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) adsImage.getLayoutParams();
        imageParams.width = width;
        // The image height keeps the bitmap's aspect ratio. A 600x900 bitmap gives (900/600) * 864
        // = 1296. The 1.46 ratio is used only when either dimension is zero.
        if(bitmapWidth > 0 && bitmapHeight > 0){
            imageParams.height = (int) ((bitmapHeight/bitmapWidth) * imageParams.width);
        }else{
            imageParams.height = height;
        }
        adsImage.setLayoutParams(imageParams);
        adsImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.icon_tv_close:
            // Dismissing with the close icon counts as one show before finishing.
            recordShow(jumpItem);
            AdsPopupActivity.this.finish();
            break;

        case R.id.iv_ads_image:
            if (jumpItem != null) {
                int showTimes = AppPreferences.getHomeAdsShowTimes();
                if (showTimes < AdsPopupActivity.MAX_SHOW_TIMES) {
                    showTimes++;
                }
                HashMap<String, String> event = new HashMap<>();
                event.put("ads_id", jumpItem.getId());
                event.put("show_times", String.valueOf(showTimes));

                // A tap stores the cap for this id whatever the current count, so the next
                // recordShow for the same id stays at MAX_SHOW_TIMES.
                AppPreferences.setHomeAdsPopup(jumpItem.getId(), AdsPopupActivity.MAX_SHOW_TIMES);
                AdsNavigator.navigate(this, jumpItem);
            }
            AdsPopupActivity.this.finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Recorded before super.onBackPressed(), which finishes the activity.
        recordShow(jumpItem);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check stops a second recycle; it runs after super.onDestroy(), when the
        // view no longer draws the bitmap.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Does nothing for a null item. The count stored for this ad's id (0 when another id is stored)
     * goes up by one and stops at the cap: 0 -> 1, 1 -> 2, 2 stays 2.
     */
    private void recordShow(JumpListEntity.JumpItem item){
        if(item == null){
            return;
        }
        int showTimes = TextUtils.equals(item.getId(), AppPreferences.getHomeAdsId())
                ? AppPreferences.getHomeAdsShowTimes() : 0;
        if (showTimes < MAX_SHOW_TIMES) {
            showTimes++;
        }
        // The id and count are saved together, so the next call compares against this ad's id and
        // resets to 0 for a different one.
        AppPreferences.setHomeAdsPopup(item.getId(), showTimes);

        HashMap<String, String> event = new HashMap<>();
        event.put("ads_id", item.getId());
        event.put("show_times", String.valueOf(showTimes));
    }

    /**
     * Does nothing for a null activity or item, so the activity is never started without an ad.
     */
    public static void start(Activity activity, JumpListEntity.JumpItem jumpItem, String filePath) {
        if (activity == null || jumpItem == null) {
            return;
        }

        Intent intent = new Intent(activity, AdsPopupActivity.class);
        intent.putExtra(EXTRA_JUMP_ITEM, jumpItem);
        intent.putExtra(EXTRA_ADS_IMAGE_PATH, filePath);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is reused and gets
        // onNewIntent. The base class then reruns initData and bindData but not initViews, so
        // displayAd is not called again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

}
