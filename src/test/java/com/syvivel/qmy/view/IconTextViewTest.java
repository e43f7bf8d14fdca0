/*
 * Checks that icon views take the icon font typeface. This covers the title bar layout's
 * IconTextViews, text set through ViewHelper.setIconTextRes, and an IconToggleButton built from
 * attributes.
 */
package com.syvivel.qmy.view;

import android.app.Application;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;

import com.syvivel.qmy.R;
import com.syvivel.qmy.gson.ViewHelper;
import com.syvivel.qmy.utils.IconFontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IconTextViewTest {

    @Test
    public void iconViewsUseIconFont() {
        Application app = RuntimeEnvironment.getApplication();
        Typeface font = IconFontUtils.IconFont.MALA_ICON.getTypeFace();
        assertNotNull(font);
        View bar = LayoutInflater.from(app).inflate(R.layout.view_title_bar, null);
        ViewHelper.setIconTextRes(bar, R.id.left, R.string.ic_top_back);
        IconTextView left = bar.findViewById(R.id.left);
        // assertSame requires the one shared Typeface instance, not merely an equal one.
        assertSame(font, left.getTypeface());
        assertEquals(app.getString(R.string.ic_top_back), left.getText().toString());
        // right2 gets the font from inflation alone, without any text being set.
        assertSame(font, ((IconTextView) bar.findViewById(R.id.right2)).getTypeface());

        IconToggleButton toggle = new IconToggleButton(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textOn, "&#xe601;").build());
        assertSame(font, toggle.getTypeface());
        assertEquals("\ue601", toggle.getTextOn().toString());
    }
}
