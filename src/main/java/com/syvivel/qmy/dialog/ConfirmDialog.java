/*
 * Builds a confirm dialog from one layout, with no platform title and a transparent window
 * background. The title, message, optional check box and two button texts are set through setters
 * before show. Both buttons share one click handler, which forwards to the listener stored for
 * that button with this dialog and the matching button constant. Nothing closes the dialog unless
 * that listener dismisses it. Setting a title or check-box text also makes that view visible, and
 * hideNegativeButton removes the cancel button together with its divider.
 */
package com.syvivel.qmy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvivel.qmy.R;

/**
 * 确认框：标题（未设置时隐藏）、内容、可选的勾选框、取消和确定两个按钮。
 * 按钮回调收到本对话框和 BUTTON_POSITIVE / BUTTON_NEGATIVE，是否关闭由回调决定。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleText;
    private TextView messageText;
    private CheckBox checkBox;
    private TextView positiveButton;
    private TextView negativeButton;
    private View buttonDivider;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    /**
     * Private, so instances come only from create; requestWindowFeature has to run before
     * setContentView, as the platform requires.
     */
    private ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // With the default window background cleared, only what the layout itself draws is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleText = (TextView) findViewById(R.id.dialog_title);
        messageText = (TextView) findViewById(R.id.dialog_message);
        checkBox = (CheckBox) findViewById(R.id.dialog_check_box);
        positiveButton = (TextView) findViewById(R.id.dialog_positive);
        negativeButton = (TextView) findViewById(R.id.dialog_negative);
        buttonDivider = findViewById(R.id.dialog_button_divider);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle to write into the layout's own title view, because the
        // platform title bar was turned off in the constructor.
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleWithGravity(String title, int gravity) {
        setTitle(title);
        titleText.setGravity(gravity);
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
    }

    public void setMessageWithGravity(String message, int gravity) {
        messageText.setText(message);
        messageText.setGravity(gravity);
    }

    /**
     * 设置文字后显示勾选框
     */
    public void setCheckBoxText(int resId) {
        checkBox.setText(resId);
        checkBox.setVisibility(View.VISIBLE);
    }

    public boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        positiveButton.setText(textRes);
        positiveListener = listener;
    }

    public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        negativeButton.setText(textRes);
        negativeListener = listener;
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; a button whose listener is null does nothing when
        // tapped, not even close the dialog.
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
