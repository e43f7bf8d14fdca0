/*
 * ToggleButton whose current, off and on labels use the MALA_ICON font. The off and on labels are
 * parsed with Html.fromHtml before they are set, and resource ids are resolved through
 * ToastUtils.getString.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.syvivel.qmy.utils.IconFontUtils;
import com.syvivel.qmy.utils.ToastUtils;

public class IconToggleButton extends ToggleButton {
	public IconToggleButton(Context context) {
		super(context);
	}

	public IconToggleButton(Context context, AttributeSet set) {
		super(context, set);
		// The XML constructor converts all three labels from the attributes; the CharSequence
		// overloads skip any that are null.
		setIconText(getText());
		setIconTextOff(getTextOff());
		setIconTextOn(getTextOn());
	}

	public void setIconText(CharSequence text) {
		if (null != text) {
			IconFontUtils.setIconText(this, text.toString());
		}
	}

	public void setIconText(String text) {
		IconFontUtils.setIconText(this, text);
	}

	public void setIconText(int id) {
		IconFontUtils.setIconText(this, ToastUtils.getString(id));
	}

	public void setIconTextOff(CharSequence text) {
		if (null != text) {
			setIconTextOff(text.toString());
		}
	}

	public void setIconTextOff(String text) {
		// The typeface is set on the whole button, so it also covers the current text.
		setTypeface(IconFontUtils.IconFont.MALA_ICON.getTypeFace());
		setTextOff(Html.fromHtml(text));
	}

	public void setIconTextOff(int id) {
		setIconTextOff(ToastUtils.getString(id));
	}

	public void setIconTextOn(CharSequence text) {
		if (null != text) {
			setIconTextOn(text.toString());
		}
	}

	public void setIconTextOn(String text) {
		setTypeface(IconFontUtils.IconFont.MALA_ICON.getTypeFace());
		setTextOn(Html.fromHtml(text));
	}

	public void setIconTextOn(int id) {
		setIconTextOn(ToastUtils.getString(id));
	}
}
