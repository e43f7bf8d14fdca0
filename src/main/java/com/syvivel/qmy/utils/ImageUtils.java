/*
 * Decodes bitmaps within memory limits, reads EXIF orientation and rotates bitmaps.
 * decodeSampledBitmap retries a file with growing sample sizes after an OutOfMemoryError.
 * decodeBitmap first reads only the image bounds, then chooses a power-of-two sample size and
 * decodes again. readRotationDegree returns a clockwise angle in the form that rotateBitmap takes.
 */
package com.syvivel.qmy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码、旋转
 */
public class ImageUtils {

    /**
     * 解码图片文件，内存不足时逐次加大采样率（1、2、3…）重试，最大到maxSampleSize；
     * 文件不存在或无法解码时返回null
     */
    public static Bitmap decodeSampledBitmap(String path, int maxSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With a maxSampleSize below 1 the loop never runs, and null is returned.
        for (int sampleSize = 1; sampleSize <= maxSampleSize; sampleSize++) {
            options.inSampleSize = sampleSize;
            try {
                // A null result from an unreadable file is returned at once without a retry; only
                // an OutOfMemoryError moves on to the next sample size.
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                // Asks the VM to collect memory before retrying; for example, if 1 fails, 2 halves
                // each side.
                System.gc();
            }
        }
        return null;
    }

    /**
     * 按2的幂采样解码，使宽、高分别小于maxWidth、maxHeight的两倍，
     * 如4000x3000的照片限640x640时采样率为4，得到1000x750；
     * path可以是文件路径或content://地址，读不到时返回null
     */
    public static Bitmap decodeBitmap(Context context, String path, int maxWidth, int maxHeight) {
        Uri uri = path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds pass: no pixels are decoded, and only outWidth and outHeight are filled.
            options.inJustDecodeBounds = true;
            decodeStream(context, uri, options);
            // A stream that can't be decoded leaves non-positive sizes, so it stops here with
            // null.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Doubles while either side would still reach its max after the next halving. For
            // 4000x3000 with 640x640: 2000≥640 gives 2, 1000≥640 gives 4, then 500 and 375 are
            // both below 640, so it stops at 4.
            while (options.outWidth / (sampleSize * 2) >= maxWidth
                    || options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            // The same options are reused, and clearing the flag makes the second pass return
            // pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // A new stream is opened because the bounds pass consumed the first one.
            return decodeStream(context, uri, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 读取照片EXIF中的方向，返回需顺时针旋转的角度0、90、180或270，读不到时为0
     */
    public static int readRotationDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal and gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also end here and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 顺时针旋转degree度，得到新图时回收原图
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object when nothing changes, for example at 0 degrees.
        // Recycling it then would recycle the returned bitmap, so only a distinct source is
        // recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
