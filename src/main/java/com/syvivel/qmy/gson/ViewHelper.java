/*
 * Static helpers that put text, visibility, backgrounds and images into a child of a container
 * view, found by id. Every helper goes through findCachedView, which keeps an id-to-child
 * SparseArray in the container's tag, so repeated binds, such as rebinding a recycled list row,
 * skip findViewById. When the child is not found, each helper does nothing. The container's tag is
 * reserved for this cache, and the view type a caller expects for an id must match the real child.
 * Image helpers only pick the child and pass URL, placeholder, size and transform choices on to
 * ImageLoader.
 */
package com.syvivel.qmy.gson;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivel.qmy.R;
import com.syvivel.qmy.image.ImageLoader;
import com.syvivel.qmy.image.ImageOptions;
import com.syvivel.qmy.image.transfor.custom.ImageTransform;
import com.syvivel.qmy.utils.NumberFormatter;
import com.syvivel.qmy.utils.ToastUtils;
import com.syvivel.qmy.view.IconTextView;

public class ViewHelper {

	/**
	 * 从tag中获取View缓存
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View v, int id) {
		// A null container yields null, which every helper treats as a missing child.
		if (v == null) {
			return null;
		}
		// The tag must be null or a SparseArray left by an earlier call; any other tag object
		// makes this cast throw ClassCastException. The cache is created on the first lookup.
		SparseArray<View> viewCache = (SparseArray<View>) v.getTag();
		if (viewCache == null) {
			viewCache = new SparseArray<>();
			v.setTag(viewCache);
		}
		View childV = viewCache.get(id);
		// A child that is never found is stored as null, and get returns null again, so
		// findViewById is retried on every call.
		if (childV == null) {
			childV = v.findViewById(id);
			// Entries are never removed, so a child replaced after its first lookup is still the
			// one returned.
			viewCache.put(id, childV);
		}
		// T is unchecked: asking for a TextView where the id names an ImageView throws
		// ClassCastException in the caller.
		return (T) childV;
	}

	public static void setText(View v, int id, String text) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// A null text shows as empty, as TextView.setText(null) does.
			tv.setText(text);
		}
	}
	public static void setTextWithRightIcon(View v, int id, String text, final int iconRes) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(text);
			Drawable drawable = ToastUtils.getDrawable(iconRes);
			// setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
			// its minimum width and height; the left, top and bottom drawables are cleared.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, null, drawable, null);
		}
	}

	public static void setTextWithBackground(View v, int id, String text, final int iconRes) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(text);
			// iconRes is a drawable resource that becomes the whole background, not an icon beside
			// the text.
			tv.setBackgroundResource(iconRes);
		}
	}

	public static void setSpannableText(View v, int id, SpannableString text) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(text);
		}
	}

	public static void setDecimalText(View v,int id,float value){
		// Formatted by NumberFormatter with 2 as the digit argument before the child is looked up,
		// so formatting runs even when the child is missing.
		String string = NumberFormatter.format(value,2,false);
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(string);
		}
	}

	// isPercent 不参与格式化, 始终保留两位小数
	public static void setDecimalText(View v,int id,float value, boolean isPercent){
		String string = NumberFormatter.format(value,2,false);
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(string);
		}
	}
	public static void setText(View v, int id, CharSequence text) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(text);
		}
	}

	public static void setTextWithColor(View v, int id, String text, int color) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(text);
			// color is a resolved color value such as 0xFFFF0000, not a color resource id.
			tv.setTextColor(color);
		}
	}

	public static void setDecimalTextWithColor(View v,int id,float value,int color){
		// Same two-digit formatting as setDecimalText, plus a text color.
		String string = NumberFormatter.format(value,2,false);
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(string);
			tv.setTextColor(color);
		}
	}

	public static void setTextOrHide(View v, int id, String text) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// Null or empty text collapses the view with GONE; the old text stays set but hidden.
			if (TextUtils.isEmpty(text)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(text);
			}
		}
	}
	public static void setTextRes(View v, int id, int stringId) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// Unlike setTextResKeepVisibility, this also forces the view visible.
			tv.setVisibility(View.VISIBLE);
			tv.setText(stringId);
		}
	}
	public static void setTextOrInvisible(View v, int id, String text) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			if (TextUtils.isEmpty(text)) {
				// INVISIBLE keeps the view's space in the layout, unlike setTextOrHide.
				tv.setVisibility(View.INVISIBLE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(text);
			}
		}
	}

	/**
	 * 当t与str相等的时候，不会显示该控件
	 */
	public static void setTextHideIfEqual(View v, int id, String t, String str) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			if (TextUtils.isEmpty(t)) {
				tv.setVisibility(View.GONE);
			} else {
				// Example: t "0" with str "0" hides the view, while t "5" with str "0" shows 5. A
				// null str never equals a non-empty t.
				if (t.equals(str)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setVisibility(View.VISIBLE);
					tv.setText(t);
				}
			}
		}
	}

	public static void setTextAndToggleView(View v, int id, String text, int id2) {
		TextView tv = findCachedView(v, id);
		// The second view follows the text view's visibility and is left alone when the text view
		// is missing.
		View viewToToggle = findCachedView(v, id2);
		if (tv != null) {
			if (TextUtils.isEmpty(text)) {
				tv.setVisibility(View.GONE);
				if (viewToToggle != null) {
					viewToToggle.setVisibility(View.GONE);
				}
			} else {
				tv.setText(text);
				tv.setVisibility(View.VISIBLE);
				if (viewToToggle != null) {
					viewToToggle.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public static void setTextWithVisibility(View v, int id, String text, int visibility) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// visibility goes straight to setVisibility, and the text is set even when the view
			// ends up hidden.
			tv.setVisibility(visibility);
			tv.setText(text);
		}
	}

	/**
	 * 判断text是否为空, 不为空设置text, 空时设置为默认资源文本.
	 **/
	public static void setTextOrDefaultRes(View v, int id, String text, int defaultResId) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			if (TextUtils.isEmpty(text)) {
				// defaultResId is a string resource id; visibility is not touched in either
				// branch.
				tv.setText(defaultResId);
			} else {
				tv.setText(text);
			}
		}
	}

	public static void setTextOrDefault(View v, int id, String text, String defaultText) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			if (TextUtils.isEmpty(text)) {
				// defaultText is shown as given, even when it is itself empty.
				tv.setText(defaultText);
			} else {
				tv.setText(text);
			}
		}
	}

	public static void setTextResKeepVisibility(View v, int id, int stringResId) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// Visibility is left as it was, so a hidden view stays hidden.
			tv.setText(stringResId);
		}
	}

	public static void setTextFromInt(View v, int id, int intValue) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// Plain digits with no grouping, for example 12345 shows as 12345.
			tv.setText(String.valueOf(intValue));
		}
	}

	public static void setTextFromFloat(View v, int id, float floatValue) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// String.valueOf(float) always adds a fraction or an exponent: 3f shows 3.0 and 1e10f
			// shows 1.0E10. setDecimalText gives fixed decimals instead.
			tv.setText(String.valueOf(floatValue));
		}
	}

	public static void setTextFromDouble(View v, int id, double doubleValue) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// Shows the shortest decimal that maps back to the double, for example 0.1 + 0.2 shows
			// 0.30000000000000004.
			tv.setText(String.valueOf(doubleValue));
		}
	}

	public static void setTextFromLong(View v, int id, long longValue) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setText(String.valueOf(longValue));
		}
	}

	public static void setIconText(View v, int id, String text) {
		IconTextView tv = findCachedView(v, id);
		if (tv != null) {
			// The child must be an IconTextView; the text goes through its setIconText, not
			// setText.
			tv.setIconText(text);
		}
	}

	public static void setIconTextRes(View v, int id, int res) {
		IconTextView tv = findCachedView(v, id);
		if (tv != null) {
			// res goes to the int overload of setIconText.
			tv.setIconText(res);
		}
	}

	public static void setTextAndColor(View v, int id, int stringResId, int color) {
		TextView tv = findCachedView(v, id);
		if (tv != null) {
			// Text comes from a string resource id, and color is a resolved color value.
			tv.setText(stringResId);
			tv.setTextColor(color);
		}
	}

	public static void setIconTextAndColor(View v, int id, String text, int color) {
		IconTextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setIconText(text);
			tv.setTextColor(color);
		}
	}

	public static void setIconTextResAndColor(View v, int id, int res, int color) {
		IconTextView tv = findCachedView(v, id);
		if (tv != null) {
			tv.setIconText(res);
			tv.setTextColor(color);
		}
	}

	public static void setVisibility(View v, int id, int visibility) {
		View view = findCachedView(v, id);
		if (view != null) {
			// visibility is applied as given.
			view.setVisibility(visibility);
		}
	}

	public static void setVisible(View v, int id, boolean visible) {
		View view = findCachedView(v, id);
		if (view != null) {
			// false means GONE, never INVISIBLE; setVisibility covers INVISIBLE.
			if (visible) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	public static void setBackgroundRes(View v, int id, int res) {
		View view = findCachedView(v, id);
		if (view != null) {
			view.setBackgroundResource(res);
		}
	}

	public static void setBackground(View v, int id, Drawable drawable) {
		View view = findCachedView(v, id);
		if (view != null) {
			// A null drawable removes the background.
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void setBackgroundColor(View v, int id, int color) {
		View view = findCachedView(v, id);
		if (view != null) {
			// color is a color value, not a resource id.
			view.setBackgroundColor(color);
		}
	}

	public static void loadImageRes(View v, int id, int res) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// res is loaded through ImageLoader rather than set directly on the ImageView.
			ImageLoader.displayResource(iv, res);
		}
	}

	public static void loadImage(View v, int id, String imageUrl, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// animateFirst is passed to ImageLoader unchanged.
			ImageLoader.display(iv, imageUrl, animateFirst);
		}
	}

	public static void loadImageWithStyle(View v, int id, String imageUrl, int style, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// Only the placeholder id from the style's ImageOptions is used, and the transform is
			// null, so this equals loadImageWithTransform with that placeholder and no transform.
			ImageOptions options = ImageOptions.forStyle(style);
			ImageLoader.displayWithTransform(iv, imageUrl, options.getPlaceholderResId(), null, animateFirst);
		}
	}

	public static void loadImageWithOptions(View v, int id, String imageUrl, ImageOptions options, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// The whole options object is passed on, with null as the fourth argument.
			ImageLoader.displayWithOptions(iv, imageUrl, options, null, animateFirst);
		}
	}

	public static void loadImageOrHide(View v, int id, String imageUrl, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// A null or empty URL hides the view and skips ImageLoader, so no placeholder is
			// shown.
			if (TextUtils.isEmpty(imageUrl)) {
				iv.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.VISIBLE);
				ImageLoader.display(iv, imageUrl, animateFirst);
			}
		}
	}

	public static void loadImageOrHideWithStyle(View v, int id, String imageUrl, int style, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// Same as loadImageOrHide but styled like loadImageWithStyle, with the branches in
			// reverse order.
			if (!TextUtils.isEmpty(imageUrl)) {
				iv.setVisibility(View.VISIBLE);
				ImageOptions options = ImageOptions.forStyle(style);
				ImageLoader.displayWithTransform(iv, imageUrl, options.getPlaceholderResId(), null, animateFirst);
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}

	public static void loadImageWithScale(View v, int id, String imageUrl, int placeholderResId,
	                                      ImageView.ScaleType placeholderScaleType, boolean animateFirst) {
		// isCircle is fixed to false.
		loadImageWithScaleFlags(v, id, imageUrl, placeholderResId, placeholderScaleType, false, animateFirst);
	}

	public static void loadImageWithScaleFlags(View v, int id, String imageUrl, int placeholderResId,
	                                           ImageView.ScaleType placeholderScaleType, boolean isCircle, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// placeholderScaleType and isCircle are passed to ImageLoader with the placeholder.
			ImageLoader.displayScaled(iv, imageUrl, placeholderResId, placeholderScaleType, isCircle, animateFirst);
		}
	}

	public static void loadCircleImage(View v, int id, String imageUrl, int placeholderResId, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			ImageLoader.displayCircle(iv, imageUrl, placeholderResId, animateFirst);
		}
	}

	public static void loadImageWithTransform(View v, int id, String uri, int placeholderResId, ImageTransform imageTransform,
	                                          boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			ImageLoader.displayWithTransform(iv, uri, placeholderResId, imageTransform, animateFirst);
		}
	}

	public static void loadImageWithSize(View v, int id, String uri, int placeholderResId, int maxWidth, int maxHeight,
	                                     boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			ImageLoader.displaySized(iv, uri, placeholderResId, maxWidth, maxHeight, animateFirst);
		}
	}

	public static void loadRoundImage(View v, int id, String imageUrl, int placeholderResId, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			ImageLoader.displayRound(iv, imageUrl, placeholderResId, animateFirst);
		}
	}
	public static void loadImageWithDefault(View v, int id, String imageUrl, int maxWidth){
		// Example: maxWidth 300 loads with placeholder default_img, maxWidth 300, maxHeight 1 and
		// animateFirst false.
		loadImageWithSizeAndFlags(v,id,imageUrl, R.drawable.default_img,maxWidth,1,false);
	}

	public static void loadImageWithSizeAndFlags(View v, int id, String uri, int placeholderResId, int maxWidth, int maxHeight, boolean animateFirst) {
		ImageView iv = findCachedView(v, id);
		if (iv != null) {
			// Unlike loadImageWithSize, which calls displaySized, this calls
			// displaySizedWithFlags.
			ImageLoader.displaySizedWithFlags(iv, uri, placeholderResId, maxWidth, maxHeight, animateFirst);
		}
	}
}
