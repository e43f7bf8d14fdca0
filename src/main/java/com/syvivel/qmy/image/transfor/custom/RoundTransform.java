/*
 * Redraws a bitmap at its own size with rounded corners. The fixed 4 dp radius is converted to
 * pixels once, using the context's screen density.
 */
package com.syvivel.qmy.image.transfor.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 圆角：把图片四个角画成圆角
 */
public class RoundTransform extends ImageTransform {

    /**
     * 圆角半径(dp)
     */
    private static final int RADIUS_DP = 4;

    private final float radius;

    public RoundTransform(Context context) {
        super(context);
        // For example, a density of 3.0 gives a 12 px radius.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's size; a pooled bitmap of that size is reused when available,
        // else a new one is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without a shader matrix the image maps pixel for pixel onto the rectangle, so only the
        // corners outside the rounded outline are left undrawn.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The pixel radius is part of the id, so results for different densities get separate
        // cache keys.
        return "com.syvivel.qmy.image.transfor.custom.RoundTransform" + radius;
    }
}
