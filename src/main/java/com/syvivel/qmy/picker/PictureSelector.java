/*
 * Collects picker options through chained setters and, in start, copies them as extras into an
 * Intent that launches MultiImageSelectorActivity for a result. The setters only record fields and
 * nothing is read until start, so they may be called in any order but must come before start.
 * Without any setter, the camera cell is shown, multi-select is used, crop is off and the width is
 * 0.
 */
package com.syvivel.qmy.picker;

import android.app.Activity;
import android.content.Intent;

import com.syvivel.qmy.activity.MultiImageSelectorActivity;

import java.util.ArrayList;

/**
 * 选图入口：设置好选项后打开MultiImageSelectorActivity，结果（路径列表）在
 * onActivityResult的 "select_result" 中返回
 */
public class PictureSelector {

    private boolean showCamera = true;
    private boolean cameraOnly = false;
    /**
     * Multi-select is the default. Only single() changes it, and nothing on this builder switches
     * it back.
     */
    private int selectMode = MultiImageSelectorActivity.MODE_MULTI;
    private ArrayList<String> originList;
    /**
     * This stays 0 unless imageSize is called, and that 0 is what start sends as the clip width.
     */
    private int imageSize;
    private boolean enableCrop = false;

    /**
     * Each call gives a fresh builder, so options from an earlier launch don't carry over.
     */
    public static PictureSelector create() {
        return new PictureSelector();
    }

    /**
     * 网格首格显示拍照
     */
    public PictureSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * 打开后直接拍照
     */
    public PictureSelector cameraOnly(boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
        return this;
    }

    /**
     * 单选
     */
    public PictureSelector single() {
        selectMode = MultiImageSelectorActivity.MODE_SINGLE;
        return this;
    }

    /**
     * 已选图片（多选时默认选中）
     */
    public PictureSelector origin(ArrayList<String> originList) {
        this.originList = originList;
        return this;
    }

    /**
     * The app has only its own picker (MultiImageSelectorActivity), so both choices of library
     * lead there.
     */
    public PictureSelector useSelectLib(boolean useSelectLib) {
        return this;
    }

    /**
     * As useSelectLib: the camera is always taken through MultiImageSelectorActivity.
     */
    public PictureSelector useTakePhotoLib(boolean useTakePhotoLib) {
        return this;
    }

    /**
     * 裁剪后图片的宽（像素）
     */
    public PictureSelector imageSize(int imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    /**
     * 选中或拍摄后进入裁剪
     */
    public PictureSelector enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_OPEN_CAMERA, cameraOnly);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, selectMode);
        // When no list was given, the default-list extra is left out entirely rather than sent as
        // null.
        if (originList != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_LIST, originList);
        }
        intent.putExtra(MultiImageSelectorActivity.EXTRA_CLIP_WITH, imageSize);
        // One crop flag drives both the album clip extra and the camera clip extra, so crop is
        // either on for both paths or off for both.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_IS_SINGLE_CLIP, enableCrop);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_IS_CAMERA_CLIP, enableCrop);
        // The result arrives in the calling Activity's onActivityResult under this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
