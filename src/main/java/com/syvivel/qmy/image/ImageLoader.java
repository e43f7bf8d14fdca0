/*
 * Wraps Glide requests for ImageViews and Bitmap callbacks. Every display method except
 * displayResource builds an ImageOptions and funnels into displayWithOptions. That method copies
 * each set option onto one request, gathers crop and shape transformations into a single
 * bitmapTransform call, chooses cross-fade or no animation, and attaches a listener. displayScaled
 * and displaySizedWithFlags add listeners that change the ImageView once the image is ready.
 */
package com.syvivel.qmy.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.syvivel.qmy.image.transfor.custom.CircleTransform;
import com.syvivel.qmy.image.transfor.custom.ImageTransform;
import com.syvivel.qmy.image.transfor.custom.RoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载，基于Glide，网络图片经SimpleGlideModule注册的OkHttpClient下载。
 * animateFirst为true时图片第一次显示渐变出现。
 */
public class ImageLoader {

    /**
     * 图片加载结果回调，在主线程调用
     */
    public interface ImageLoadCallback {

        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * 加载图片为Bitmap
     */
    public static void load(Context context, String url, final ImageLoadCallback callback) {
        // asBitmap makes Glide decode to a Bitmap; the SimpleTarget is not tied to a view, so the
        // result reaches only the callback.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed();
            }
        });
    }

    /**
     * 显示本地图片资源
     */
    public static void displayResource(ImageView imageView, int resId) {
        // dontAnimate shows local resources at once, without a fade.
        Glide.with(imageView.getContext()).load(resId).dontAnimate().into(imageView);
    }

    /**
     * 以默认样式显示网络图片
     */
    public static void display(ImageView imageView, String url, boolean animateFirst) {
        displayWithOptions(imageView, url, ImageOptions.defaultOptions(), null, animateFirst);
    }

    /**
     * 显示网络图片并做变换
     *
     * @param placeholderResId 占位图，null时不显示占位图
     * @param imageTransform   变换方式，null时不变换
     */
    public static void displayWithTransform(ImageView imageView, String url, Integer placeholderResId,
                                            ImageTransform imageTransform, boolean animateFirst) {
        // A null placeholder starts from an empty builder instead of forResource, so the request
        // gets no placeholder.
        ImageOptions.ImageOptionsBuilder builder = placeholderResId == null
                ? new ImageOptions.ImageOptionsBuilder() : ImageOptions.forResource(placeholderResId);
        displayWithOptions(imageView, url, builder.setCustomTransform(imageTransform).build(), null, animateFirst);
    }

    /**
     * 按图片样式显示网络图片
     *
     * @param listener 加载结果监听，null时用样式里的监听
     */
    public static void displayWithOptions(ImageView imageView, String url, ImageOptions options,
                                          RequestListener<String, GlideDrawable> listener, boolean animateFirst) {
        Context context = imageView.getContext();
        // Each option below is applied only when set, leaving Glide's own default otherwise.
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (options.getPlaceholderResId() != null) {
            request.placeholder(options.getPlaceholderResId());
        }
        if (options.getErrorResId() != null) {
            request.error(options.getErrorResId());
        }
        if (options.getFallbackResId() != null) {
            request.fallback(options.getFallbackResId());
        }
        if (options.getImageSize() != null) {
            // override makes Glide decode to this size instead of the view's measured size.
            request.override(options.getImageSize().getWidth(), options.getImageSize().getHeight());
        }
        request.skipMemoryCache(options.isSkipMemoryCache());
        // Unlike the other options, the disk cache strategy is dereferenced unconditionally, so
        // options must always carry one.
        request.diskCacheStrategy(options.getDiskCacheStrategy().getStrategy());
        if (options.getPriority() != null) {
            request.priority(options.getPriority().getPriority());
        }

        // Glide只保留最后一次设置的变换，所以一起设置
        List<Transformation<Bitmap>> transforms = new ArrayList<>();
        // Order matters because Glide applies the array front to back: with center crop and circle
        // set, the image first fills the target and then the circle is cut from it.
        if (options.isCenterCrop()) {
            transforms.add(new CenterCrop(context));
        }
        if (options.getTransformation() != null) {
            transforms.add(options.getTransformation());
        }
        if (options.getCustomTransform() != null) {
            transforms.add(options.getCustomTransform());
        }
        // Circle and rounded corners exclude each other; when both are set only the circle is
        // applied.
        if (options.isCircleCrop()) {
            transforms.add(new CircleTransform(context));
        } else if (options.isRounded()) {
            transforms.add(new RoundTransform(context));
        }
        // When the list is empty, no transformation is forced onto the request.
        if (!transforms.isEmpty()) {
            request.bitmapTransform(transforms.toArray(new Transformation[transforms.size()]));
        }

        // Either flag enables cross-fade; otherwise dontAnimate makes the image replace the
        // placeholder at once.
        if (animateFirst || options.isCrossFade()) {
            request.crossFade();
        } else {
            request.dontAnimate();
        }
        // An explicit listener replaces the options' listener, so the two are never both attached.
        request.listener(listener != null ? listener : options.getRequestListener());
        request.into(imageView);
    }

    /**
     * 占位图按placeholderScaleType显示，图片加载完成后恢复ImageView原来的ScaleType
     */
    public static void displayScaled(final ImageView imageView, String url, int placeholderResId,
                                     ImageView.ScaleType placeholderScaleType, boolean isCircle, boolean animateFirst) {
        // The current scale type is saved before the placeholder's scale type is applied, so that
        // it can be restored later.
        final ImageView.ScaleType scaleType = imageView.getScaleType();
        imageView.setScaleType(placeholderScaleType);
        ImageOptions options = ImageOptions.forResource(placeholderResId).setCircleCrop(isCircle).build();
        displayWithOptions(imageView, url, options, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide continue its normal handling, such as showing the
                // error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Restored before returning false, so the loaded drawable is shown with the view's
                // original scale type.
                imageView.setScaleType(scaleType);
                return false;
            }
        }, animateFirst);
    }

    /**
     * 圆形显示网络图片
     */
    public static void displayCircle(ImageView imageView, String url, int placeholderResId, boolean animateFirst) {
        ImageOptions options = ImageOptions.forResource(placeholderResId).setCircleCrop(true).build();
        displayWithOptions(imageView, url, options, null, animateFirst);
    }

    /**
     * 圆角显示网络图片
     */
    public static void displayRound(ImageView imageView, String url, int placeholderResId, boolean animateFirst) {
        ImageOptions options = ImageOptions.forResource(placeholderResId).setRounded(true).build();
        displayWithOptions(imageView, url, options, null, animateFirst);
    }

    /**
     * 按最大宽高解码显示网络图片
     */
    public static void displaySized(ImageView imageView, String url, int placeholderResId,
                                    int maxWidth, int maxHeight, boolean animateFirst) {
        // The limits go through override, so the bitmap is decoded at that size.
        ImageOptions options = ImageOptions.forResource(placeholderResId)
                .setImageSize(new ImageOptions.ImageSize(maxWidth, maxHeight))
                .build();
        displayWithOptions(imageView, url, options, null, animateFirst);
    }

    /**
     * 图片加载完成后，ImageView宽度设为maxWidth，高度按图片比例，至少maxHeight
     */
    public static void displaySizedWithFlags(final ImageView imageView, String url, int placeholderResId,
                                             final int maxWidth, final int maxHeight, boolean animateFirst) {
        ImageOptions options = ImageOptions.forResource(placeholderResId).build();
        displayWithOptions(imageView, url, options, new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // The width is fixed at maxWidth, and the height follows the aspect ratio with
                // maxHeight as the floor, using integer division. With maxWidth 300 and maxHeight
                // 200, a 200x100 image gives 300*100/200 = 150, raised to 200. A 100x200 image
                // gives 600.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = maxWidth;
                params.height = Math.max(maxHeight,
                        maxWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth());
                imageView.setLayoutParams(params);
                return false;
            }
        }, animateFirst);
    }
}
