/*
 * Hosts an image-picking grid fragment and returns the picked file paths to the caller. Intent
 * extras set the pick mode, the limit, the camera options, a preselected list, cropping and
 * whether image details come back. The fragment reports picks through the ImageSelectCallback
 * methods, which add to or remove from the shared selectedPaths and selectedImages lists. A single
 * pick or camera shot may first go to ClipImageActivity, whose result arrives in onActivityResult.
 * An uncropped camera shot is downsampled and rewritten on a worker thread. Every successful path
 * ends in returnResult, which packs both lists and finishes.
 */
package com.syvivel.qmy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.account.ClipImageActivity;
import com.syvivel.qmy.fragment.MultiImageSelectorFragment;
import com.syvivel.qmy.utils.AppInitializer;
import com.syvivel.qmy.utils.AppStorage;
import com.syvivel.qmy.utils.ImageUtils;
import com.syvivel.qmy.utils.PasswordHasher;
import com.syvivel.qmy.view.IconTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 多图选择
 * Use {@link #EXTRA_SELECT_COUNT_MODE} to change select-mode.
 * Default select-mode is {@link #MODE_MULTI}.
 */
public class MultiImageSelectorActivity extends BaseFragmentActivity
		implements MultiImageSelectorFragment.ImageSelectCallback {

	/**
	 * 返回结果key
	 */
	public static final String EXTRA_SELECT_RESULT = "select_result";
	/**
	 * 返回结果key
	 */
	public static final String EXTRA_SELECT_DETAIL_RESULT = "select_detail_result";
	/**
	 * 多选
	 */
	public static final int MODE_MULTI = 1;
	/**
	 * 最大选择数量
	 */
	public static final String EXTRA_MAX_SELECT_COUNT = "max_select_count";
	/**
	 * 默认选中的参数
	 */
	public static final String EXTRA_DEFAULT_LIST = "default_list";

	/**
	 * 是否拍照裁剪
	 */
	public static final String EXTRA_IS_CAMERA_CLIP = "is_camera_clip";
	/**
	 * Request code for ClipImageActivity; onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	private static final int REQUEST_CODE_CLIP = 4384;
	/**
	 * 拍照裁剪的宽
	 */
	public static final String EXTRA_CLIP_WITH = "clip_with";
	/**
	 * 是否单选裁剪
	 */
	public static final String EXTRA_IS_SINGLE_CLIP = "is_single_clip";

	/**
	 * Limit used when the caller gives none; it is passed to the fragment and shown in the send
	 * button label.
	 */
	private static final int DEFAULT_MAX_SELECT_COUNT = 9;

	public static final String EXTRA_OPEN_CAMERA = "open_camera";
	/**
	 * 单选
	 */
	public static final int MODE_SINGLE = 0;
	/**
	 * 单选或多选 key
	 */
	public static final String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
	/**
	 * 是否显示相机 key
	 */
	public static final String EXTRA_SHOW_CAMERA = "show_camera";

	/**
	 * Shared by every callback. In multi mode it is replaced by the caller's default list, and it
	 * is the list that returnResult sends back.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();
	/**
	 * Filled only when isDetailResult is set, but always put into the result intent, so without
	 * that flag the caller receives an empty list.
	 */
	private ArrayList<MultiImageSelectorFragment.Image> selectedImages = new ArrayList<>();
	private Button btnSend;
	private int maxSelectCount = DEFAULT_MAX_SELECT_COUNT;
	private boolean isCameraClip = false;
	private boolean isSingleClip = false;
	/**
	 * Passed unchanged to ClipImageActivity; it is 0 when the caller omits EXTRA_CLIP_WITH.
	 */
	private int clipWith;
	/**
	 * 是否返回图片详情对象
	 */
	public static final String EXTRA_IS_DETAIL_RESULT = "is_detail_result";
	private boolean isDetailResult;

	@Override
	protected void initData() {

	}

	@Override
	protected void bindData() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.mis_activity_default);
		// setStatusBarColor exists only from API 21, so older devices keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.BLACK);
		}
		Intent intent = getIntent();
		maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT,
				DEFAULT_MAX_SELECT_COUNT);
		int mode = intent
				.getIntExtra(EXTRA_SELECT_COUNT_MODE, MODE_MULTI);
		boolean isShow = intent
				.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		boolean isOpen = intent.getBooleanExtra(EXTRA_OPEN_CAMERA, false);
		// The preselected list is honoured only in multi mode; single mode starts from the empty
		// list.
		if (mode == MODE_MULTI
				&& intent.hasExtra(EXTRA_DEFAULT_LIST)) {
			selectedPaths = intent
					.getStringArrayListExtra(EXTRA_DEFAULT_LIST);
		}
		isCameraClip = intent.getBooleanExtra(EXTRA_IS_CAMERA_CLIP, false);
		isSingleClip = intent.getBooleanExtra(EXTRA_IS_SINGLE_CLIP, false);
		clipWith = intent.getIntExtra(EXTRA_CLIP_WITH, 0);

		isDetailResult = intent.getBooleanExtra(EXTRA_IS_DETAIL_RESULT, false);

		IconTextView ivBack = (IconTextView) findViewById(R.id.ic_back);
		TextView tvSelect = (TextView) findViewById(R.id.tv_select);
		ivBack.setOnClickListener(this);
		tvSelect.setOnClickListener(this);

		btnSend = (Button) findViewById(R.id.btn_send);
		// Only multi mode needs a send button; single mode returns on the first pick through
		// onSingleImageSelected.
		if (mode == MODE_MULTI) {
			btnSend.setVisibility(View.VISIBLE);
			updateSendButton(selectedPaths);
			btnSend.setOnClickListener(this);
		} else {
			btnSend.setVisibility(View.GONE);
		}

		// The fragment is added only on a fresh start, because after recreation the
		// FragmentManager restores it and a second add would stack another grid.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA_MAX_SELECT_COUNT,
					maxSelectCount);
			bundle.putInt(EXTRA_SELECT_COUNT_MODE, mode);
			bundle.putBoolean(
					EXTRA_SHOW_CAMERA, isShow);
			bundle.putBoolean(EXTRA_OPEN_CAMERA,
					isOpen);
			bundle.putStringArrayList(
					EXTRA_DEFAULT_LIST,
					selectedPaths);

			Fragment multiImageSelectorFragment = Fragment.instantiate(this,
					MultiImageSelectorFragment.class.getName(), bundle);

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.image_grid, multiImageSelectorFragment)
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send: {
				// An empty selection gives RESULT_CANCELED rather than an OK result with no paths.
				if (selectedPaths != null && selectedPaths.size() > 0) {
					returnResult(selectedPaths);
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
				break;
			}
			// These finish without calling setResult, so the caller gets the Activity default,
			// RESULT_CANCELED.
			case R.id.ic_back:
			case R.id.tv_select: {
				finish();
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * @param selectedPaths 已选图片列表
	 */
	private void updateSendButton(ArrayList<String> selectedPaths) {
		// The label is formatted from the send text, the picked count and the limit. For example,
		// 3 picked of 9 passes (send, 3, 9), and a count of 0 also disables the button.
		int size = 0;
		if (selectedPaths != null && selectedPaths.size() > 0) {
			btnSend.setEnabled(true);
			size = selectedPaths.size();
		} else {
			btnSend.setEnabled(false);
		}
		btnSend.setText(getString(R.string.mis_action_button_string,
				getString(R.string.cm_send), size, maxSelectCount));
	}

	/**
	 * 拼接裁剪后图片的名字
	 */
	private String buildTempName(String path) {
		// Stays null if hashing throws, and buildClipPath then falls back to the source path.
		String tempName = null;
		try {
			// The file name without its extension is hashed, then "_temp" and the original
			// extension are appended. For example, "/dcim/IMG 01.jpg" becomes hash("IMG 01") +
			// "_temp.jpg". A name with no extension, "/dcim/IMG01", is hashed whole: hash("IMG01") +
			// "_temp".
			int start = path.lastIndexOf("/");
			int end = path.lastIndexOf(".");
			// Covers a path with no dot (-1) and a dot that sits only in a directory, as in
			// "/a.b/IMG", where the last dot comes before the last slash.
			if (end <= start) {
				end = path.length();
			}
			String name = path.substring(start + 1, end);
			String passName = PasswordHasher.hash(name);
			tempName = passName + "_temp" + path.substring(end);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return tempName;
	}

	/**
	 * 生成裁剪后图片的路径
	 */
	private String buildClipPath(String path) {
		// Gives the image cache directory plus the temp name. Spaces are then stripped from the
		// whole result, including the fallback source path.
		String tempName = buildTempName(path);
		if (!TextUtils.isEmpty(tempName)) {
			path = AppStorage.getInstance().getImageCachePath() + File.separator
					+ tempName;
		}
		if (!TextUtils.isEmpty(path)) {
			path = path.replace(" ", "");
		}
		return path;
	}

	@Override
	public void onSingleImageSelected(MultiImageSelectorFragment.Image image) {
		String path = image.path;
		// With cropping on, the result is deferred until onActivityResult delivers the crop path.
		if (isSingleClip) {
			ClipImageActivity.start(this, REQUEST_CODE_CLIP, path,
					buildClipPath(path), clipWith);
			return;
		}
		selectedPaths.add(path);
		if (isDetailResult) {
			selectedImages.add(image);
		}
		returnResult(selectedPaths);
	}

	@Override
	public void onImageSelected(MultiImageSelectorFragment.Image image) {
		String path = image.path;
		// The contains checks keep both lists free of duplicates if the fragment reports the same
		// image twice.
		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
		updateSendButton(selectedPaths);
		if (isDetailResult) {
			if (!selectedImages.contains(image)) {
				selectedImages.add(image);
			}
		}
	}

	@Override
	public void onImageUnselected(MultiImageSelectorFragment.Image image) {
		String path = image.path;
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		}
		updateSendButton(selectedPaths);
		if (isDetailResult) {
			if (selectedImages.contains(image)) {
				selectedImages.remove(image);
			}
		}
	}

	@Override
	public void onCameraImageCaptured(File file) {
		// A null file ends the picker with no result set.
		if (file != null) {
			// notify system
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(file)));
			String path = file.getAbsolutePath();
			if (isCameraClip) {
				ClipImageActivity.start(this, REQUEST_CODE_CLIP, path,
						buildClipPath(path), clipWith);
				return;
			}
			saveCompressedImage(path);
		} else {
			finish();
		}
	}

	/**
	 * 压缩图片
	 */
	private void saveCompressedImage(final String path) {
		// The progress indicator shown here is hidden inside the UI-thread runnable at the end of
		// the worker.
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				int width = 0;
				int height = 0;
				MultiImageSelectorFragment.Image image = null;
				try {
					// 获取原图的长宽
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					options.inJustDecodeBounds = false;
					width = options.outWidth;
					height = options.outHeight;
					int screenW = AppInitializer.getScreenWidth();
					int screenH = AppInitializer.getScreenHeight();
					// 缩放比,取宽高比例中较大者
					if (width >= screenW || height >= screenH) {
						int wRatio = (int) (width * 1.0f / screenW);
						int hRatio = (int) (height * 1.0f / screenH);
						options.inSampleSize = wRatio < hRatio ? hRatio : wRatio;
						bmp = BitmapFactory.decodeFile(path, options);
					} else {
						bmp = BitmapFactory.decodeFile(path);
					}
				} catch (Throwable th) {
					// Catching Throwable also covers OutOfMemoryError. bmp then stays null,
					// writing is skipped, and the path is still returned.
					bmp = null;
					System.gc();
				}

				if (bmp != null) {
					// rotate the bitmap according to the EXIF orientation
					int orientation = ImageUtils.readRotationDegree(path);
					if (orientation != 0) {
						bmp = ImageUtils.rotateBitmap(orientation, bmp);
					}
					// The decoded bitmap overwrites the camera file in place as JPEG at quality
					// 100.
					File f = new File(path);
					FileOutputStream bos = null;
					try {
						if (f.exists() || f.createNewFile()) {
							bos = new FileOutputStream(f);
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							MediaScannerConnection
									.scanFile(MainApplication.getContext(), new String[]{path}, null, null);

							// The detail result gives the saved file's size: the downsampled, rotated
							// bitmap's, not the original bounds read above.
							width = bmp.getWidth();
							height = bmp.getHeight();
						}
						// If the write block was skipped, width and height still hold the bounds
						// decoded earlier.
						if (isDetailResult) {
							image = new MultiImageSelectorFragment.Image(path, f.getName(), System.currentTimeMillis() / 1000);
							image.width = width;
							image.height = height;
							image.size = f.length();
							image.mimeType = "image/jpeg";
						}
					} catch (Throwable th) {
						th.printStackTrace();
					} finally {
						// The bitmap is recycled here only after compress has finished with it.
						if (bmp != null) {
							bmp.recycle();
						}
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// A final copy is needed so the anonymous runnable can capture the result.
				final MultiImageSelectorFragment.Image finishedImage = image;
				// The lists are changed on the UI thread, the same thread on which the fragment
				// callbacks run.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						if (isDetailResult && finishedImage != null) {
							selectedImages.add(finishedImage);
						}
						// The path is added even when decoding or writing failed, so the caller
						// still gets the camera file.
						selectedPaths.add(path);
						returnResult(selectedPaths);
					}
				});
			}
		}).start();
	}

	/**
	 * @param resultList 已选图片路径列表
	 */
	private void returnResult(ArrayList<String> resultList) {
		// Both extras are always set; the detail list is empty unless isDetailResult is set.
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_SELECT_RESULT, resultList);
		data.putParcelableArrayListExtra(EXTRA_SELECT_DETAIL_RESULT, selectedImages);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled crop or any other request leaves the picker open with its selection
		// unchanged.
		if (requestCode == REQUEST_CODE_CLIP && RESULT_OK == resultCode) {
			if (data != null) {
				String clipPath = data.getStringExtra("clip_path");
				selectedPaths.add(clipPath);
				returnResult(selectedPaths);
			}
		}
	}
}
