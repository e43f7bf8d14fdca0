/*
 * Applies the icon font from assets to a TextView and sets its text parsed as HTML, so character
 * references become the font's glyphs. The typeface is loaded from assets on first use and then
 * kept in the enum constant.
 */
package com.syvivel.qmy.utils;

import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

import com.syvivel.qmy.MainApplication;

/**
 * 图标字体：文字中的字符按assets里的图标字体显示成图标
 */
public class IconFontUtils {

    public enum IconFont {
        /**
         * This is the only font, and its file is read from the app's assets folder.
         */
        MALA_ICON("iconfont.ttf");

        private final String assetPath;
        /**
         * Null until the first getTypeFace call.
         */
        private Typeface typeface;

        IconFont(String assetPath) {
            this.assetPath = assetPath;
        }

        /**
         * 第一次使用时从assets读取，之后复用
         */
        public Typeface getTypeFace() {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(MainApplication.getContext().getAssets(), assetPath);
            }
            return typeface;
        }
    }

    /**
     * 设置图标字体和文字，文字按HTML解析，{@code &#xe601;}这样的字符引用也能显示
     */
    public static void setIconText(TextView textView, String text) {
        textView.setTypeface(IconFont.MALA_ICON.getTypeFace());
        textView.setText(Html.fromHtml(text));
    }
}
