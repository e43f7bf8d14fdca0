/*
 * Shows a bottom sheet with camera, album and cancel rows, and turns taps on them into
 * PopupListener calls. The chosen flag, reset in each show, links onClick and onDismiss. A camera
 * or album tap sets it before dismissing, so the dismiss that follows skips onCancel. Every other
 * way of closing leaves it false and reports onCancel. The listener must be set before the window
 * is shown, because every path calls it.
 */
package com.syvivel.qmy.popu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvivel.qmy.R;

/**
 * 添加图片弹窗：拍照 / 从相册选择 / 取消，自屏幕底部弹出。
 * Any close without a choice (取消, outside, back) reports onCancel.
 */
public class AddPicturePopup implements View.OnClickListener, PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private PopupListener popupListener;
    // 本次弹出是否已选择拍照或相册
    private boolean chosen;

    public AddPicturePopup(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_add_picture, null);
        contentView.findViewById(R.id.tv_camera).setOnClickListener(this);
        contentView.findViewById(R.id.tv_album).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // The last argument makes the window focusable, which it needs in order to receive the
        // back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside and the back key close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public void setPopupListener(PopupListener popupListener) {
        this.popupListener = popupListener;
    }

    public void show(View parent) {
        // Reset on every show so that a choice made in an earlier opening doesn't hide a later
        // cancel.
        chosen = false;
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                // Set before dismiss, because dismiss calls onDismiss synchronously and that
                // method reads this flag.
                chosen = true;
                popupWindow.dismiss();
                // The listener receives the window after it has already been dismissed.
                popupListener.onCameraClick(popupWindow);
                break;
            case R.id.tv_album:
                chosen = true;
                popupWindow.dismiss();
                popupListener.onAlbumClick(popupWindow);
                break;
            case R.id.tv_cancel:
                // Leaves chosen false, so the resulting onDismiss reports onCancel.
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        if (!chosen) {
            popupListener.onCancel();
        }
    }

    public interface PopupListener {

        /** 拍照 */
        void onCameraClick(PopupWindow popupWindow);

        /** 从相册选择 */
        void onAlbumClick(PopupWindow popupWindow);

        /** 未选择即关闭 */
        void onCancel();
    }
}
