/*
 * Holds the settings for one image load (placeholder and error drawables, disk and memory cache
 * choices, priority, sizing, crop and transform, retry flags) as a value built through the nested
 * ImageOptionsBuilder. Static factories preset common combinations. Most start from the same base:
 * memory cache skipped, SOURCE disk caching, HIGH priority, and the placeholder reused as the
 * error image. They then add sizing or retry settings. toBuilder copies an existing instance back
 * into a builder, so a variant can be derived without touching the original. The two nested enums
 * wrap Glide's disk cache strategy and request priority types.
 */
package com.syvivel.qmy.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimationFactory;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;
import com.syvivel.qmy.R;
import com.syvivel.qmy.image.transfor.custom.ImageTransform;

/**
 * 图片样式
 */
public class ImageOptions {

    /**
     * Built once when the class loads and handed out by defaultOptions and forStyle, so every
     * caller shares this one instance; setShowPlaceholder or setRetryCount on it changes the value
     * for all of them. Its settings equal forResource(R.drawable.default_img).build().
     */
    private static final ImageOptions DEFAULT_OPTIONS = new ImageOptions.ImageOptionsBuilder()
            .setPriorityLevel(0)
            .setSkipMemoryCache(true)
            .setPlaceholderResId(R.drawable.default_img)
            .setErrorResId(R.drawable.default_img)
            .setDiskCacheStrategy(ImageOptions.CacheStrategy.SOURCE)
            .setPriority(ImagePriority.HIGH)
            .build();

    /**
     * Copies every builder field one by one. A field added to the builder also needs a line here
     * and in toBuilder, or built options keep this class's own initial value for it. Object fields
     * such as imageSize, transformation and target are copied by reference, so the built options
     * and the builder share those objects.
     */
    private ImageOptions(ImageOptions.ImageOptionsBuilder imageOptionsBuilder) {
        this.placeholderResId = imageOptionsBuilder.placeholderResId;
        this.errorResId = imageOptionsBuilder.errorResId;
        this.centerCrop = imageOptionsBuilder.centerCrop;
        this.overrideWidth = imageOptionsBuilder.overrideWidth;
        this.imageSize = imageOptionsBuilder.imageSize;
        this.priorityLevel = imageOptionsBuilder.priorityLevel;
        this.crossFade = imageOptionsBuilder.crossFade;
        this.skipMemoryCache = imageOptionsBuilder.skipMemoryCache;
        this.circleCrop = imageOptionsBuilder.circleCrop;
        this.diskCacheStrategy = imageOptionsBuilder.diskCacheStrategy;
        this.thumbnailScale = imageOptionsBuilder.thumbnailScale;
        this.url = imageOptionsBuilder.url;
        this.transformation = imageOptionsBuilder.transformation;
        this.animationFactory = imageOptionsBuilder.animationFactory;
        this.animator = imageOptionsBuilder.animator;
        this.requestListener = imageOptionsBuilder.requestListener;
        this.fallbackResId = imageOptionsBuilder.fallbackResId;
        this.target = imageOptionsBuilder.target;
        this.priority = imageOptionsBuilder.priority;
        this.preloadOnly = imageOptionsBuilder.preloadOnly;
        this.retryOnFailure = imageOptionsBuilder.retryOnFailure;
        this.overrideHeight = imageOptionsBuilder.overrideHeight;
        this.thumbnailRatio = imageOptionsBuilder.thumbnailRatio;
        this.overrideSize = imageOptionsBuilder.overrideSize;
        this.customTransform = imageOptionsBuilder.customTransform;
        this.cropType = imageOptionsBuilder.cropType;
        this.isRounded = imageOptionsBuilder.isRounded;
        this.useAnimation = imageOptionsBuilder.useAnimation;


        this.timeout = imageOptionsBuilder.timeout;
        this.tag = imageOptionsBuilder.tag;
        this.placeholderShown = imageOptionsBuilder.placeholderShown;
        this.retryEnabled = imageOptionsBuilder.retryEnabled;
        this.showPlaceholder = imageOptionsBuilder.showPlaceholder;
        this.retryCount = imageOptionsBuilder.retryCount;
    }

    /**
     * 获取图片样式
     *
     * @param placeholderResId 图片占位ID
     * @return
     */
    public static ImageOptionsBuilder forResource(int placeholderResId) {
        // Returns the builder unbuilt so callers can add settings before build(); circleDefault
        // and forResourceCropTransform extend it this way. The same resource serves as both
        // placeholder and error image, so one drawable shows while loading and again after a
        // failure.
        return new ImageOptions.ImageOptionsBuilder()
                .setPriorityLevel(0)
                .setSkipMemoryCache(true)
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(placeholderResId)
                .setDiskCacheStrategy(ImageOptions.CacheStrategy.SOURCE)
                .setPriority(ImagePriority.HIGH);
    }

    /**
     * 获取图片样式
     *
     * @param placeholderResId 图片占位ID
     * @return
     */
    public static ImageOptionsBuilder forResourceWithRatio(int placeholderResId, int overrideHeight, float thumbnailRatio) {


        // Delegates with priorityLevel fixed at 0; like forResourceFull, it returns the builder
        // unbuilt.
        return forResourceFull(placeholderResId, 0, overrideHeight, thumbnailRatio);
    }


    /**
     * 获取图片样式
     *
     * @param placeholderResId 图片占位ID
     * @return
     */
    public static ImageOptionsBuilder forResourceFull(int placeholderResId, int priorityLevel, int overrideHeight, float thumbnailRatio) {
        // Starts from the same base as forResource, then turns on retryOnFailure and records
        // overrideHeight and thumbnailRatio exactly as given, with no range check on either.
        return new ImageOptions.ImageOptionsBuilder()
                .setPriorityLevel(priorityLevel)
                .setSkipMemoryCache(true)
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(placeholderResId)
                .setDiskCacheStrategy(ImageOptions.CacheStrategy.SOURCE)
                .setPriority(ImagePriority.HIGH)
                .setRetryOnFailure(true)
                .setOverrideHeight(overrideHeight)
                .setThumbnailRatio(thumbnailRatio);
    }

    /**
     * 获取默认图片样式
     *
     * @return
     */
    public static ImageOptions defaultOptions() {
        // Returns the shared instance rather than a copy. Use toBuilder(defaultOptions()) and
        // build() to derive a variant without affecting other callers.
        return DEFAULT_OPTIONS;
    }

    /**
     * 获取圆形默认图的图片样式
     *
     * @return
     */
    public static ImageOptions circleDefault() {
        // Builds a fresh instance on every call, unlike defaultOptions. It differs from
        // forResource's base only in the circular placeholder and error drawable and in
        // retryOnFailure being on.
        return ImageOptions.forResource(R.drawable.default_img_circle).setRetryOnFailure(true).build();
    }

    /**
     * 按样式获取图片样式
     *
     * @param style STYLE_NORMAL、STYLE_CIRCLE 或 STYLE_NONE
     * @return STYLE_NONE 时没有占位图
     */
    public static ImageOptions forStyle(int style) {
        // Any style other than STYLE_CIRCLE and STYLE_NONE falls through to the shared default,
        // including STYLE_NORMAL and unlisted values such as 5.
        switch (style) {
            case STYLE_CIRCLE:
                return circleDefault();
            case STYLE_NONE:
                // A bare builder leaves placeholderResId and errorResId null and keeps the builder
                // defaults: CacheStrategy.ALL, memory cache not skipped, priority HIGH, timeout
                // 90.
                return new ImageOptions.ImageOptionsBuilder().build();
            default:
                return defaultOptions();
        }
    }

    /**
     * 获取图片样式
     * 加载失败时自动重新加载
     * @return
     */
    public static ImageOptions forCircleResource(int placeholderResId) {
        // Same settings as circleDefault except that the caller picks the placeholder and error
        // drawable; circleCrop stays false, so any round look comes from that drawable alone.
        return ImageOptions.forResource(placeholderResId).setRetryOnFailure(true).build();
    }

    /**
     * 获取图片样式 加载失败时自动重新加载
     *
     * @param placeholderResId 图片占位ID
     * @return
     */
    public static ImageOptions forResourceRetry(int placeholderResId) {
        // Sets retryEnabled, a flag separate from retryOnFailure, which stays false here; code
        // reading isRetryOnFailure sees this preset as not retrying.
        return new ImageOptions.ImageOptionsBuilder()
                .setPriorityLevel(0)
                .setSkipMemoryCache(true)
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(placeholderResId)
                .setDiskCacheStrategy(ImageOptions.CacheStrategy.SOURCE)
                .setPriority(ImagePriority.HIGH)
                .setRetryEnabled(true)
                .build();
    }

    /**
     * 获取带裁剪变换的图片样式
     *
     * @param cropType       裁剪类型
     * @param imageTransform 变换方式
     * @return
     */
    public static ImageOptions forCropTransform(int cropType, ImageTransform imageTransform) {
        // Uses the default placeholder drawable and otherwise behaves exactly like
        // forResourceCropTransform.
        return forResourceCropTransform(R.drawable.default_img, cropType, imageTransform);
    }

    /**
     * 获取带裁剪变换的图片样式
     *
     * @param placeholderResId 图片占位ID
     * @param cropType         裁剪类型
     * @param imageTransform   变换方式
     * @return
     */
    public static ImageOptions forResourceCropTransform(int placeholderResId, int cropType,
                                                        ImageTransform imageTransform) {
        // Adds overrideSize, cropType and the custom transform on top of forResource's base;
        // cropType is stored as given and only read back through getCropType.
        return forResource(placeholderResId)
                .setOverrideSize(true)
                .setCropType(cropType)
                .setCustomTransform(imageTransform)
                .build();
    }

    /**
     * 获取图片样式(sized)
     *
     * @param placeholderResId 图片占位ID
     * @return
     */
    public static ImageOptions forResourceSized(int placeholderResId, int retryCount,
                                                int width, int height, int priorityLevel) {

        // Wraps width and height in a new ImageSize and turns on showPlaceholder. For example,
        // (R.drawable.default_img, 3, 200, 100, 1) yields a 200x100 ImageSize, retryCount 3 and
        // priorityLevel 1.
        return new ImageOptions.ImageOptionsBuilder()
                .setPriorityLevel(priorityLevel)
                .setSkipMemoryCache(true)
                .setPlaceholderResId(placeholderResId)
                .setErrorResId(placeholderResId)
                .setDiskCacheStrategy(ImageOptions.CacheStrategy.SOURCE)
                .setPriority(ImagePriority.HIGH)
                .setShowPlaceholder(true)
                .setRetryCount(retryCount)
                .setImageSize(new ImageSize(width, height))
                .build();
    }

    /**
     * 把ImageOptions的值赋值到ImageOptionBuilder
     *
     * @param imageOptions
     * @return
     */
    public static ImageOptionsBuilder toBuilder(ImageOptions imageOptions) {

        // Copies every field back, including showPlaceholder and retryCount as they stand now, so
        // changes made through the two public setters after build carry over. Object fields stay
        // shared by reference with the source, and each build() from this builder yields a
        // separate ImageOptions.
        ImageOptions.ImageOptionsBuilder imageOptionsBuilder = new ImageOptions.ImageOptionsBuilder();
        imageOptionsBuilder.placeholderResId = imageOptions.placeholderResId;
        imageOptionsBuilder.errorResId = imageOptions.errorResId;
        imageOptionsBuilder.centerCrop = imageOptions.centerCrop;
        imageOptionsBuilder.overrideWidth = imageOptions.overrideWidth;
        imageOptionsBuilder.imageSize = imageOptions.imageSize;
        imageOptionsBuilder.priorityLevel = imageOptions.priorityLevel;
        imageOptionsBuilder.crossFade = imageOptions.crossFade;
        imageOptionsBuilder.skipMemoryCache = imageOptions.skipMemoryCache;
        imageOptionsBuilder.circleCrop = imageOptions.circleCrop;
        imageOptionsBuilder.diskCacheStrategy = imageOptions.diskCacheStrategy;
        imageOptionsBuilder.thumbnailScale = imageOptions.thumbnailScale;
        imageOptionsBuilder.url = imageOptions.url;
        imageOptionsBuilder.transformation = imageOptions.transformation;
        imageOptionsBuilder.animationFactory = imageOptions.animationFactory;
        imageOptionsBuilder.animator = imageOptions.animator;
        imageOptionsBuilder.requestListener = imageOptions.requestListener;
        imageOptionsBuilder.fallbackResId = imageOptions.fallbackResId;
        imageOptionsBuilder.target = imageOptions.target;
        imageOptionsBuilder.priority = imageOptions.priority;
        imageOptionsBuilder.retryOnFailure = imageOptions.retryOnFailure;
        imageOptionsBuilder.overrideHeight = imageOptions.overrideHeight;
        imageOptionsBuilder.thumbnailRatio = imageOptions.thumbnailRatio;
        imageOptionsBuilder.overrideSize = imageOptions.overrideSize;
        imageOptionsBuilder.customTransform = imageOptions.customTransform;
        imageOptionsBuilder.cropType = imageOptions.cropType;
        imageOptionsBuilder.isRounded = imageOptions.isRounded;
        imageOptionsBuilder.preloadOnly = imageOptions.preloadOnly;
        imageOptionsBuilder.useAnimation = imageOptions.useAnimation;
        imageOptionsBuilder.timeout = imageOptions.timeout;
        imageOptionsBuilder.tag = imageOptions.tag;


        imageOptionsBuilder.placeholderShown = imageOptions.placeholderShown;
        imageOptionsBuilder.retryEnabled = imageOptions.retryEnabled;
        imageOptionsBuilder.showPlaceholder = imageOptions.showPlaceholder;
        imageOptionsBuilder.retryCount = imageOptions.retryCount;
        return imageOptionsBuilder;
    }

    /**
     * Maps onto Glide 3's disk cache strategies: NONE writes nothing to disk, SOURCE keeps the
     * original downloaded data, RESULT keeps the transformed result, and ALL keeps both. The
     * presets pick SOURCE, while a bare builder starts from ALL.
     */
    public enum CacheStrategy {
        NONE(DiskCacheStrategy.NONE),
        SOURCE(DiskCacheStrategy.SOURCE),
        RESULT(DiskCacheStrategy.RESULT),
        ALL(DiskCacheStrategy.ALL);
        private DiskCacheStrategy strategy;

        CacheStrategy(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    /**
     * Wraps Glide's request Priority with the same four levels; the presets and the builder
     * default all use HIGH.
     */
    public enum ImagePriority {
        LOW(Priority.LOW),
        NORMAL(Priority.NORMAL),
        HIGH(Priority.HIGH),
        IMMEDIATE(Priority.IMMEDIATE);

        Priority priority;

        ImagePriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }


    /**
     * Style codes accepted by forStyle. STYLE_NONE is also the initial value of placeholderResId,
     * which the constructor always replaces with the builder's value.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_CIRCLE = 1;
    public static final int STYLE_NONE = -1;
    // 圖片佔位符
    private Integer placeholderResId = STYLE_NONE;
    // 加載錯誤時，顯示的圖片
    private Integer errorResId;
    // 是否进行图片居中裁剪
    private boolean centerCrop;
    // 图片宽度像素
    private int overrideWidth;
    /**
     * Filled through setImageSize; of the presets, only forResourceSized sets it, so it is null
     * otherwise.
     */
    private ImageSize imageSize;
    // 下载器的优先级定义
    private int priorityLevel = 0;
    // 是否需要渐变
    private boolean crossFade;
    // 是否需要跳过内存缓存
    private boolean skipMemoryCache;
    // 是否圆形裁剪
    private boolean circleCrop = false;
    // 是否使用缓存的策略
    private CacheStrategy diskCacheStrategy = CacheStrategy.ALL;
    // 缩略图缩放
    private float thumbnailScale;
    // 请求的url地址
    private String url;
    // Glide的转换形式
    private Transformation<Bitmap> transformation;
    // 过渡动画
    private GlideAnimationFactory<GlideDrawable> animationFactory;
    /**
     * Left null unless setAnimator is called; no preset here sets it.
     */
    private ViewPropertyAnimation.Animator animator;
    // 加载结果回调
    private RequestListener<String, GlideDrawable> requestListener;
    // 加载错误时，显示的但图片
    private Integer fallbackResId;
    // 加载的图片要赋值到的目标
    private Target<GlideDrawable> target;
    // 图片加载的优先级
    private ImagePriority priority;
    // 失败时是否重连
    private boolean retryOnFailure = false;
    // 缩略图比例
    private float thumbnailRatio = -1.0f;
    // 覆盖高度
    private int overrideHeight;
    // 是否覆盖尺寸
    private boolean overrideSize = false;

    /**
     * Set together with cropType by forResourceCropTransform. cropType is read through
     * getCropType.
     */
    private ImageTransform customTransform;
    /**
     * Stored as passed to setCropType and returned by getCropType; it stays 0 unless
     * forResourceCropTransform or the setter supplies a value.
     */
    private int cropType;
    /**
     * isRounded, preloadOnly and useAnimation are plain flags that no preset sets, so they are
     * false unless a builder setter turns them on.
     */
    private boolean isRounded;
    private boolean preloadOnly;
    private boolean useAnimation;
    /**
     * Taken from the builder, where it starts at 90; no preset changes it.
     */
    private int timeout;


    /**
     * Free-form string carried through unchanged; no preset sets it.
     */
    private String tag;

    // 是否显示加载前的占位图
    private boolean placeholderShown = false;
    // 是否开启失败后，自动重新加载
    private boolean retryEnabled = false;


    /**
     * Written through setShowPlaceholder and read through isShowPlaceholder. isPlaceholderShown
     * returns placeholderShown instead.
     */
    private boolean showPlaceholder = false;
    /**
     * Set by forResourceSized or by the public setter below, so unlike most fields it can change
     * after build.
     */
    private int retryCount;

    /**
     * Null when built from a bare builder, as forStyle(STYLE_NONE) does; the Integer type keeps
     * that null distinct from a real resource id.
     */
    public Integer getPlaceholderResId() {
        return placeholderResId;
    }

    public Integer getErrorResId() {
        return errorResId;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }


    /**
     * Reports -1.0f unless a ratio was set, as forResourceFull and forResourceWithRatio do.
     */
    public float getThumbnailRatio() {
        return thumbnailRatio;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public CacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * Null only if setPriority(null) was called, because the builder starts at HIGH.
     */
    public ImagePriority getPriority() {
        return priority;
    }

    public float getThumbnailScale() {
        return thumbnailScale;
    }

    public String getUrl() {
        return url;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public GlideAnimationFactory<GlideDrawable> getAnimationFactory() {
        return animationFactory;
    }

    public ViewPropertyAnimation.Animator getAnimator() {
        return animator;
    }

    public RequestListener<String, GlideDrawable> getRequestListener() {
        return requestListener;
    }

    public Integer getFallbackResId() {
        return fallbackResId;
    }

    public Target<GlideDrawable> getTarget() {
        return target;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public boolean isOverrideSize() {
        return overrideSize;
    }

    public int getCropType() {
        return cropType;
    }

    public ImageTransform getCustomTransform() {
        return customTransform;
    }




    public boolean isRounded() {
        return isRounded;
    }

    public boolean isPreloadOnly() {
        return preloadOnly;
    }

    public boolean isUseAnimation() {
        return useAnimation;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTag() {
        return tag;
    }

    public boolean isPlaceholderShown() {
        return placeholderShown;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public boolean isShowPlaceholder() {
        return showPlaceholder;
    }


    /**
     * Changes the built options in place; a later toBuilder carries the new value across to the
     * copy.
     */
    public void setShowPlaceholder(boolean showPlaceholder) {
        this.showPlaceholder = showPlaceholder;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 图片加载标准类的扩展辅助类
     */
    public static class ImageOptionsBuilder {

        /**
         * Builder defaults below are exactly what a bare build() produces, since the constructor
         * copies every field; placeholderResId and errorResId start null.
         */
        private Integer placeholderResId;

        private Integer errorResId;

        private boolean centerCrop;

        private int overrideWidth;

        private ImageSize imageSize;
        private int priorityLevel = 0;

        private boolean crossFade;

        private boolean skipMemoryCache;

        private boolean circleCrop;

        private CacheStrategy diskCacheStrategy = CacheStrategy.ALL;

        private float thumbnailScale;

        private String url;

        private Transformation<Bitmap> transformation;

        private GlideAnimationFactory<GlideDrawable> animationFactory;


        private ViewPropertyAnimation.Animator animator;

        private RequestListener<String, GlideDrawable> requestListener;

        private Integer fallbackResId;

        private Target<GlideDrawable> target;

        private ImagePriority priority = ImagePriority.HIGH;

        private boolean retryOnFailure = false;

        /**
         * A bare build() reports this -1.0f from getThumbnailRatio.
         */
        private float thumbnailRatio = -1.0f;

        private int overrideHeight;

        private boolean overrideSize = false;

        private ImageTransform customTransform;
        private int cropType;
        private boolean isRounded;
        private boolean preloadOnly;

        private boolean useAnimation;
        /**
         * Every built options carries 90 unless setTimeout is called.
         */
        private int timeout = 90;

        private String tag;

        private boolean placeholderShown = false;
        private boolean retryEnabled = false;
        private boolean showPlaceholder = false;

        private int retryCount;


        /**
         * Setters store values without checks and return this, so calls chain in any order and a
         * later call for the same field wins.
         */
        public ImageOptions.ImageOptionsBuilder setPlaceholderResId(Integer placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setErrorResId(Integer errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setOverrideWidth(int overrideWidth) {
            this.overrideWidth = overrideWidth;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setImageSize(ImageSize imageSize) {
            this.imageSize = imageSize;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setPriorityLevel(int priorityLevel) {
            this.priorityLevel = priorityLevel;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setCrossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setDiskCacheStrategy(CacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }


        public ImageOptions.ImageOptionsBuilder setPriority(ImagePriority priority) {
            this.priority = priority;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setThumbnailScale(float thumbnailScale) {
            this.thumbnailScale = thumbnailScale;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setTransformation(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setAnimationFactory(GlideAnimationFactory<GlideDrawable> animationFactory) {
            this.animationFactory = animationFactory;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setAnimator(ViewPropertyAnimation.Animator animator) {
            this.animator = animator;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setRequestListener(RequestListener<String, GlideDrawable> requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setFallbackResId(Integer fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setTarget(Target<GlideDrawable> target) {
            this.target = target;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setRetryOnFailure(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setOverrideSize(boolean overrideSize) {
            this.overrideSize = overrideSize;
            return this;
        }


        public ImageOptions.ImageOptionsBuilder setCustomTransform(ImageTransform customTransform) {
            this.customTransform = customTransform;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }


        public ImageOptions.ImageOptionsBuilder setRounded(boolean isRounded) {
            this.isRounded = isRounded;
            return this;
        }

        public ImageOptions.ImageOptionsBuilder setPreloadOnly(boolean preloadOnly) {
            this.preloadOnly = preloadOnly;
            return this;
        }

        public ImageOptionsBuilder setUseAnimation(boolean useAnimation) {
            this.useAnimation = useAnimation;
            return this;
        }

        public ImageOptionsBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public ImageOptionsBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }



        public ImageOptionsBuilder setThumbnailRatio(float thumbnailRatio) {
            this.thumbnailRatio = thumbnailRatio;
            return this;
        }

        public ImageOptionsBuilder setOverrideHeight(int overrideHeight) {
            this.overrideHeight = overrideHeight;
            return this;
        }


        public ImageOptionsBuilder setPlaceholderShown(boolean placeholderShown) {
            this.placeholderShown = placeholderShown;
            return this;
        }

        public ImageOptionsBuilder setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }



        public boolean isShowPlaceholder() {
            return showPlaceholder;
        }

        public ImageOptionsBuilder setShowPlaceholder(boolean showPlaceholder) {
            this.showPlaceholder = showPlaceholder;
            return this;
        }


        public int getRetryCount() {
            return retryCount;
        }

        public ImageOptionsBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
        /**
         * Each call creates a new ImageOptions from the current values, so one builder can produce
         * several options. Later setter calls do not change options already built, though object
         * fields remain shared.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }

    /**
     * Immutable width and height pair; values are stored as given, with no check for zero or
     * negative sizes.
     */
    public static class ImageSize {

        private final int width;

        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

}
