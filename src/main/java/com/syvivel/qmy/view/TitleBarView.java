/*
 * Holds the title bar's five texts and title style. init stores the texts, and attach finds the
 * header under a root and fills in its icons and text views. Setters store values first and apply
 * them at once only if a title view is already bound, so values set before attach still show. Any
 * of the views may be missing and is then skipped. One listener serves every clickable part, which
 * callers can tell apart by view id.
 */
package com.syvivel.qmy.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvivel.qmy.R;

/**
 * 页面标题栏（布局 view_title_bar）。init 先记下五段文字：左侧图标、中间标题、右侧图标1、右侧图标2、右侧文字，
 * attach 时绑定到已加载内容中的标题栏控件；文字为空的控件隐藏。内容中没有标题栏时什么也不做。
 */
public class TitleBarView {

    /**
     * Kept so attach, and any later attach, can show them.
     */
    private String leftIcon;
    private String title;
    private String right1Icon;
    private String right2Icon;
    private String rightText;
    /**
     * 标题字号（sp），0 表示沿用布局中的字号
     */
    private float titleSize;
    /**
     * Only setTitleStyle sets this, and nothing clears it.
     */
    private boolean titleBold;

    /**
     * Null until attach finds them. Setters check center before using it.
     */
    private IconTextView left;
    private TextView center;
    private IconTextView right1;
    private IconTextView right2;
    private TextView tvRight;

    public void init(String leftIcon, String title, String right1Icon, String right2Icon, String rightText) {
        this.leftIcon = leftIcon;
        this.title = title;
        this.right1Icon = right1Icon;
        this.right2Icon = right2Icon;
        this.rightText = rightText;
    }

    /**
     * 绑定 Activity 当前内容中的标题栏
     */
    public void attach(Activity activity, View.OnClickListener listener) {
        // android.R.id.content is the activity's content frame, so this searches the activity's
        // whole content.
        attach(activity.findViewById(android.R.id.content), listener);
    }

    /**
     * 绑定 root 之下的标题栏（Fragment 使用）
     */
    public void attach(View root, View.OnClickListener listener) {
        // With no root or no header, the method returns and earlier bound views stay as they were.
        View header = root == null ? null : root.findViewById(R.id.header);
        if (header == null) {
            return;
        }
        // The casts assume these ids have these view types in the layout.
        left = (IconTextView) header.findViewById(R.id.left);
        center = (TextView) header.findViewById(R.id.tv_center);
        right1 = (IconTextView) header.findViewById(R.id.right1);
        right2 = (IconTextView) header.findViewById(R.id.right2);
        tvRight = (TextView) header.findViewById(R.id.tv_right);

        // The listener is set even on hidden icons, which cannot be tapped while GONE.
        bindIcon(left, leftIcon, listener);
        bindIcon(right1, right1Icon, listener);
        bindIcon(right2, right2Icon, listener);
        if (tvRight != null) {
            bindText(tvRight, rightText);
            // The right text gets the listener. The centre title gets none.
            tvRight.setOnClickListener(listener);
        }
        if (center != null) {
            bindText(center, title);
            // Applied on attach so a size or bold style set earlier takes effect now.
            applyTitleStyle();
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (center != null) {
            bindText(center, title);
        }
    }

    /**
     * 标题加粗并使用给定字号（sp）
     */
    public void setTitleStyle(float titleSize) {
        this.titleSize = titleSize;
        this.titleBold = true;
        if (center != null) {
            applyTitleStyle();
        }
    }

    /**
     * 标题字号（sp）；标题栏尚未绑定时，绑定后生效
     */
    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        if (center != null) {
            applyTitleStyle();
        }
    }

    private void applyTitleStyle() {
        // A size of zero or below keeps the layout's size. setTextSize(float) takes sp.
        if (titleSize > 0) {
            center.setTextSize(titleSize);
        }
        if (titleBold) {
            center.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private static void bindIcon(IconTextView view, String icon, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        // Null or empty text hides the view with GONE, so it takes no space in the bar.
        if (TextUtils.isEmpty(icon)) {
            view.setVisibility(View.GONE);
        } else {
            view.setIconText(icon);
            view.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(listener);
    }

    private static void bindText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
