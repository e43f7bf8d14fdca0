/*
 * Saves a screenshot of an activity, a window or a single view as a PNG and returns the file's
 * path, or null on null input or write failure. The activity and window methods each unwrap one
 * level and hand the window's decor view to saveViewScreenshot, which does all the rendering and
 * writing.
 */
package com.syvivel.qmy.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotSaver {

	public static String saveActivityScreenshot(Activity activity, String path) {

		if (activity == null) {
			return null;
		}

		Window window = activity.getWindow();
		return saveWindowScreenshot(window, path);
	}

	public static String saveWindowScreenshot(Window window, String path) {

		if (window == null) {
			return null;
		}

		View v = window.getDecorView();

		return saveViewScreenshot(v, path);
	}

	/**
	 * Renders the view into a PNG named "share_screen_shot.png" under the given
	 * path prefix and returns the file's path.
	 */
	public static String saveViewScreenshot(View v, String path) {

		if (v == null) {
			return null;
		}

		v.buildDrawingCache();
		v.setDrawingCacheEnabled(true);

		// The view's drawing cache is copied into a new bitmap so the cache can be destroyed
		// straight away while the copy is written.
		Bitmap bp = Bitmap.createBitmap(v.getDrawingCache(), 0, 0,
				v.getWidth(), v.getHeight(), new Matrix(), true);

		v.destroyDrawingCache();

		// The name is appended directly, so the prefix needs its own trailing separator:
		// "/sdcard/" gives "/sdcard/share_screen_shot.png".
		path += "share_screen_shot.png";

		File file = new File(path);

		FileOutputStream fos = null;

		try {
			// An existing file with this name is overwritten, so each call replaces the previous
			// screenshot.
			fos = new FileOutputStream(file);
			bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {

			if (fos != null) {

				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// The bitmap is recycled on success and failure alike, so it must not be used after
			// this block.
			bp.recycle();
		}

		// Null is returned instead when opening or writing the file failed.
		return file.getPath();

	}
}
