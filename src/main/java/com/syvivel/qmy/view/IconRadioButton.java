/*
 * RadioButton whose label goes through IconFontUtils.setIconText, both for the XML text at
 * inflation and for any later string or string resource.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.syvivel.qmy.utils.IconFontUtils;
import com.syvivel.qmy.utils.ToastUtils;

public class IconRadioButton extends RadioButton {
	public IconRadioButton(Context context) {
		super(context);
	}

	public IconRadioButton(Context context, AttributeSet set) {
		super(context, set);
		// Only the XML constructor converts the initial text.
		IconFontUtils.setIconText(this, getText().toString());
	}

	public void setIconText(final String text) {
		IconFontUtils.setIconText(this, text);
	}

	public void setIconText(final int resId) {
		IconFontUtils.setIconText(this, ToastUtils.getString(resId));
	}
}
