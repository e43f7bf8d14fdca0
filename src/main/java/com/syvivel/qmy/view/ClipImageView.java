/*
 * Keeps one Matrix that maps the bitmap into the view. fitFrame resets it whenever the bitmap or
 * view size changes, drags and pinches post-modify it, and keepFrameCovered corrects it after each
 * change so the square frame is always filled. onDraw darkens everything outside the frame. clip
 * renders the same matrix into a square bitmap on the calling thread, then writes the JPEG on a
 * new thread and reports on the main looper.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像用的图片控件：中间是正方形裁剪框，图片可拖动、双指缩放，且始终铺满裁剪框；
 * clip 把框内的图片缩放到指定宽度保存为 JPEG。
 */
public class ClipImageView extends ImageView {

    /**
     * 裁剪框边长占控件短边的比例
     */
    private static final float FRAME_RATIO = 0.8f;

    /**
     * Used both for display, through setImageMatrix, and by clip, so the saved image matches what
     * the frame shows.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF frame = new RectF();
    /**
     * Scratch rectangle reused for the bitmap's mapped bounds in view coordinates.
     */
    private final RectF imageRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Needed for its size. While it is null, touches go to ImageView and fitFrame does nothing.
     */
    private Bitmap bitmap;
    /**
     * Pointer position from the previous event, used for drag deltas.
     */
    private float lastX, lastY;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX scale type, ImageView would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // A stroke of 2 dp, converted to pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Scales about the fingers' focus point. The correction that follows keeps
                // pinching in from shrinking the image below the frame.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // If the view has no size yet the frame is empty, so fitting waits for onSizeChanged.
        // Either order ends fitted.
        fitFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h) * FRAME_RATIO;
        // A centred square. For example, a 1080x1920 view gives a side of 864 and a frame of (108,
        // 528, 972, 1392).
        frame.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        fitFrame();
    }

    /**
     * 图片以刚好铺满裁剪框的比例居中
     */
    private void fitFrame() {
        if (bitmap == null || frame.isEmpty()) {
            return;
        }
        // The larger ratio makes the shorter image side fill the frame. For a frame of 864 and a
        // 2000x1000 bitmap, scale = 0.864, giving 1728x864 translated by (-324, 528) with the
        // frame centred at (540, 960).
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
                frame.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(imageMatrix);
    }

    /**
     * 缩放或移动后，保证图片不小于裁剪框且框内没有空白
     */
    private void keepFrameCovered() {
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(imageRect);
        if (imageRect.width() < frame.width() || imageRect.height() < frame.height()) {
            // Scales about the frame centre just enough to cover it. An image mapped to 432x216
            // against a frame of 864 gets factor max(2, 4) = 4.
            float factor = Math.max(frame.width() / imageRect.width(), frame.height() / imageRect.height());
            imageMatrix.postScale(factor, factor, frame.centerX(), frame.centerY());
            // The bounds are re-mapped because the translation below must use the rescaled edges.
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            imageMatrix.mapRect(imageRect);
        }
        float dx = 0, dy = 0;
        // Once the image is at least frame-sized, at most one side per axis can lie inside the
        // frame, so else-if is enough. For example, image left at 150 with frame left at 108 gives
        // dx = -42.
        if (imageRect.left > frame.left) {
            dx = frame.left - imageRect.left;
        } else if (imageRect.right < frame.right) {
            dx = frame.right - imageRect.right;
        }
        if (imageRect.top > frame.top) {
            dy = frame.top - imageRect.top;
        } else if (imageRect.bottom < frame.bottom) {
            dy = frame.bottom - imageRect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress below reflects the current gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only with one finger and no pinch. The last position is still updated, so
                // the next drag step does not jump.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepFrameCovered();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 抬起一指后以剩下的手指为拖动起点
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the moves and pointer events of the
        // gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Four non-overlapping strips (top, bottom, then left and right between them) so the mask
        // has an even shade.
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * 裁剪框内的图片缩放为 width x width，以 JPEG 保存到 path，在主线程回调
     */
    public void clip(final String path, int width, final OnClipListener listener) {
        // On this path the listener is called at once on the caller's thread, not posted to the
        // main looper.
        if (bitmap == null || frame.isEmpty()) {
            listener.onClipFailure();
            return;
        }
        final Bitmap clipped = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        // Maps the frame's width to the output width. Because translate comes after scale, the
        // frame's top-left lands at the origin. A frame of 864 and a width of 400 give scale ≈
        // 0.463.
        float scale = width / frame.width();
        canvas.scale(scale, scale);
        canvas.translate(-frame.left, -frame.top);
        // FILTER_BITMAP_FLAG smooths the image when it is scaled down or up.
        canvas.drawBitmap(bitmap, imageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        // File writing runs on its own thread so the caller is not blocked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    // saved stays false if the file cannot be opened or compress reports failure.
                    saved = clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The inner runnable needs a final copy of the result.
                final boolean success = saved;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onClipSuccess();
                        } else {
                            listener.onClipFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * onClipSuccess comes only after the JPEG was written. Every outcome after the checks in clip
     * is delivered on the main thread.
     */
    public interface OnClipListener {
        void onClipSuccess();

        void onClipFailure();
    }
}
