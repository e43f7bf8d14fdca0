/*
 * Lets the user crop a picture and returns the crop to the caller as an activity result. start
 * checks both paths and launches for a result. initData reads the source path, output path and
 * crop width, and initViews loads the source at a bounded size, turned upright, into the clip
 * view. Commit runs the clip: success returns RESULT_OK with the output path, while failure or
 * cancel ends with a cancelled result.
 */
package com.syvivel.qmy.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.BaseFragmentActivity;
import com.syvivel.qmy.utils.ImageUtils;
import com.syvivel.qmy.view.ClipImageView;

public class ClipImageActivity extends BaseFragmentActivity {

	public static final String KEY_OLD_PATH = "old_path";
	public static final String KEY_CLIP_PATH = "clip_path";
	public static final String KEY_CLIP_WIDTH = "clip_width";
	/**
	 * 默认的剪切宽度
	 */
	private static final int DEFAULT_CLIP_WIDTH = 180;
	/**
	 * 最大宽度
	 */
	private static final int MAX_IMAGE_SIZE = 640;
	private ClipImageView clipView;
	private String oldPath, clipPath;
	/**
	 * Falls back to DEFAULT_CLIP_WIDTH only when the extra is missing, since start always puts
	 * one.
	 */
	private int clipWidth;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		oldPath = intent.getStringExtra(KEY_OLD_PATH);
		clipPath = intent.getStringExtra(KEY_CLIP_PATH);
		clipWidth = intent.getIntExtra(KEY_CLIP_WIDTH, DEFAULT_CLIP_WIDTH);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.clip_image);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		clipView = (ClipImageView) findViewById(R.id.clip_view);

		// 加载图片
		Bitmap bitmap = ImageUtils.decodeBitmap(this, oldPath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
		// A stored angle of 0 skips building a rotated copy; any other angle turns the bitmap so
		// the crop frame matches how the photo should appear.
		int degree = ImageUtils.readRotationDegree(oldPath);
		if (degree != 0) {
			bitmap = ImageUtils.rotateBitmap(degree, bitmap);
		}
		clipView.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.cancel:
				finish();
				break;
			case R.id.commit:
				clipAndReturn();
				break;
		}
	}

	@Override
	protected void bindData() {
	}

	private void clipAndReturn() {
		// Progress stays up until the clip listener reports back, and both outcomes hide it and
		// close the page.
		showProgress();
		clipView.clip(clipPath, clipWidth, new ClipImageView.OnClipListener() {
			@Override
			public void onClipSuccess() {
				hideProgress();
				Intent intent = new Intent();
				// Echoes the output path the caller passed in, so the caller reads the cropped
				// file from there.
				intent.putExtra(KEY_CLIP_PATH, clipPath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void onClipFailure() {
				hideProgress();
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * 启动裁剪图片界面
	 */
	public static void start(Activity activity, int requestCode,
	                         String oldPath, String clipPath, int clipWidth) {
		// An empty path makes this return silently, so no result ever comes back for that request
		// code.
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(clipPath)) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(activity, ClipImageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(KEY_OLD_PATH, oldPath);
		intent.putExtra(KEY_CLIP_PATH, clipPath);
		intent.putExtra(KEY_CLIP_WIDTH, clipWidth);
		activity.startActivityForResult(intent, requestCode);
	}
}
