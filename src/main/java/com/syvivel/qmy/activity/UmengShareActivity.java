/*
 * Presents a grid of share targets and sends a link or a picture to the chosen one through the
 * Umeng social SDK. Callers use start, startShareActivity or launch to pack the share fields into
 * intent extras. initData reads them back and picks the picture, initViews inflates the page, and
 * bindData fills the grid with the view that initViews has already found. A grid tap yields a
 * platform: shareToPlatform checks that the client is installed and builds either an image share
 * or a web-page share, and shareListener shows progress while the share runs and hides it
 * afterwards.
 */
package com.syvivel.qmy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.syvivel.qmy.R;
import com.syvivel.qmy.adapter.ShareItemAdapter;
import com.syvivel.qmy.entity.BaseShareEntity;
import com.syvivel.qmy.entity.json.JumpListEntity;
import com.syvivel.qmy.entity.json.UmengShareItem;
import com.syvivel.qmy.utils.AdsNavigator;
import com.syvivel.qmy.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class UmengShareActivity extends BaseFragmentActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Extra keys written by startShareActivity and launch and read back in initData; both sides
	 * must use the same strings.
	 */
	public static final String KEY_JUMP_URL = "share_jump_url";
	public static final String KEY_TITLE = "share_title";
	public static final String KEY_CONTENT = "share_content";
	public static final String KEY_IMAGE_URL = "share_image_url";
	public static final String KEY_IMAGE_ABSOLUTE_PATH = "share_image_absolute_path";
	public static final String KEY_IMAGE_RES_ID = "share_image_res_id";
	public static final String KEY_IS_LANDSCAPE = "is_landscape";
	protected GridView shareGrid;
	protected ListAdapter adapter;
	/**
	 * These defaults are overwritten in initData by getStringExtra, which returns null for an
	 * absent extra, so these fields can become null.
	 */
	protected String jumpUrl = "";
	protected String title = "";
	protected String content = "";
	protected String imageUrl = "";

	private JumpListEntity.JumpItem jumpItem;
	private UMImage shareMedia;
	/**
	 * Read from KEY_IS_LANDSCAPE, which the starters here never put, so it is true only if a
	 * caller adds it to the intent handed to launch.
	 */
	private boolean landscape = false;
	/**
	 * True only when the picture came from a file path; it switches shareToPlatform from a
	 * web-page share to a plain image share.
	 */
	private boolean useLocalImage = false;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		jumpUrl = intent.getStringExtra(KEY_JUMP_URL);
		title = intent.getStringExtra(KEY_TITLE);
		content = intent.getStringExtra(KEY_CONTENT);
		imageUrl = intent.getStringExtra(KEY_IMAGE_URL);
		String imageAbsolutePath = intent.getStringExtra(KEY_IMAGE_ABSOLUTE_PATH);
		int resId = intent.getIntExtra(KEY_IMAGE_RES_ID, 0);
		landscape = intent.getBooleanExtra(KEY_IS_LANDSCAPE, false);

		// The picture source goes by precedence: remote URL, then local file, then drawable
		// resource. An intent carrying both an image URL and a file path uses the URL as a web
		// thumbnail and ignores the file.
		if (!TextUtils.isEmpty(imageUrl)) {
			shareMedia = new UMImage(this, imageUrl);

		} else if (!TextUtils.isEmpty(imageAbsolutePath)) {
			shareMedia = new UMImage(this, BitmapFactory.decodeFile(imageAbsolutePath));
			useLocalImage = true;

		} else {
			// 0 is the getIntExtra default, meaning no resource was supplied, so the launcher icon
			// is used.
			if (resId == 0) {
				resId = R.drawable.ic_launcher;
			}

			shareMedia = new UMImage(this, BitmapFactory.decodeResource(getResources(), resId));
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.umeng_socialize_share_page);
		shareGrid = (GridView) findViewById(R.id.share_grid);
		shareGrid.setOnItemClickListener(this);
		// The root layout closes the page too, so a tap outside the grid dismisses it like cancel.
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.rl_root).setOnClickListener(this);

		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Dispatches on view id; ids without a case are ignored.
		switch (id) {
			case R.id.iv_ads_image:
				if (jumpItem != null) {
					AdsNavigator.navigate(this, jumpItem);
				}
				break;

			case R.id.rl_root:
			case R.id.tv_cancel:
				finish();
				break;
		}
	}

	@Override
	protected void bindData() {
		adapter = new ShareItemAdapter(buildShareItems());
		shareGrid.setAdapter(adapter);
		// One column per item keeps every target on a single row; the two items from
		// buildShareItems give two columns.
		shareGrid.setNumColumns(adapter.getCount());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Guards taps that arrive before bindData has installed the adapter.
		if (adapter == null) return;

		UmengShareItem item = (UmengShareItem) adapter.getItem(position);

		if (item == null) return;

		shareToPlatform(item.getPlatform());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any progress left from the listener's onStart when the user comes back to this
		// page after switching to the share client.
		hideProgress();
	}

	/**
	 * Defines the grid's order and contents. Adding an item here also adds a column, and it needs
	 * a case in shareToPlatform if its client must be checked.
	 */
	private List<UmengShareItem> buildShareItems() {
		List<UmengShareItem> temp = new ArrayList<>();
		temp.add(new UmengShareItem(SHARE_MEDIA.WEIXIN, R.drawable.share_wechat_selector, "微信"));
		temp.add(new UmengShareItem(SHARE_MEDIA.WEIXIN_CIRCLE, R.drawable.share_wxcircle_selector, "朋友圈"));
		return temp;
	}

	public void shareToPlatform(SHARE_MEDIA platform) {
		boolean canShare = true;

		// Only the two WeChat targets are checked for an installed client; any other platform goes
		// straight to sharing.
		switch (platform) {
			case WEIXIN:
			case WEIXIN_CIRCLE:
				boolean installWeixin = UMShareAPI.get(this).isInstall(this, platform);

				if (!installWeixin) {
					ToastUtils.show(R.string.wechat_client_not_install_tips);
					canShare = false;
				}
				break;
		}

		if (!canShare) return;

		ShareAction shareAction = new ShareAction(this);

		// A local file is shared as the image itself. Otherwise jumpUrl is shared as a web page,
		// with title, description and the chosen picture as its thumbnail.
		if (useLocalImage) {
			if (shareMedia != null)
				shareMedia.setThumb(shareMedia);
			shareAction.withMedia(shareMedia);

		} else {
			UMWeb shareWeb = new UMWeb(jumpUrl);
			shareWeb.setTitle(title);
			shareWeb.setDescription(content);
			shareWeb.setThumb(shareMedia);
			shareAction.withMedia(shareWeb);
		}

		// The outcome arrives asynchronously through shareListener.
		shareAction
				.setPlatform(platform)
				.setCallback(shareListener)
				.share();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the SDK so it can finish platform flows that return through
		// this activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		UMShareAPI.get(this).release();
		super.onDestroy();
	}

	/**
	 * onStart shows progress, and each of the three outcomes (result, error or cancel) only hides
	 * it again.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			showProgress();
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			hideProgress();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			hideProgress();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			hideProgress();
		}
	};

	/**
	 * 启动分享Activity
	 */
	public static void start(Activity activity, BaseShareEntity entity) {
		startShareActivity(activity, UmengShareActivity.class, entity);
	}

	/**
	 * Returns without starting anything when either argument is null. Taking the target class lets
	 * another activity reuse the same extras. The resource id and file path are set here, and the
	 * remaining fields are set in launch.
	 */
	public static void startShareActivity(Activity activity, Class<? extends Activity> clazz, BaseShareEntity entity) {
		if (activity == null || entity == null)
			return;

		Intent intent = new Intent(activity, clazz);
		intent.putExtra(KEY_IMAGE_RES_ID, entity.getImageDrawableId());
		intent.putExtra(KEY_IMAGE_ABSOLUTE_PATH, entity.getImageFilePath());

		launch(activity, intent, entity.getUrl(), entity.getTitle(), entity.getContent(), entity.getImageUrl());
	}

	public static void launch(Activity activity, Intent intent, String jumpUrl, String title,
	                          String content, String imageUrl) {
		if (activity == null || intent == null)
			return;

		intent.putExtra(KEY_JUMP_URL, jumpUrl);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_CONTENT, content);
		intent.putExtra(KEY_IMAGE_URL, imageUrl);
		// setFlags replaces any flags already on the caller's intent; SINGLE_TOP avoids stacking a
		// second copy when this page is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
