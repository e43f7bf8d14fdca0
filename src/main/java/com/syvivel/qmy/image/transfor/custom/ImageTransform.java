/*
 * Common base type for this app's Glide bitmap transformations, such as the circle and the rounded
 * corners.
 */
package com.syvivel.qmy.image.transfor.custom;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片变换方式，Glide加载时作用在解码后的Bitmap上
 */
public abstract class ImageTransform extends BitmapTransformation {

    public ImageTransform(Context context) {
        super(context);
    }
}
