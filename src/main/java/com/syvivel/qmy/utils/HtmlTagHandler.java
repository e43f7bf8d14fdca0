/*
 * Extends Html.fromHtml with a custom protocol tag. Text between its open and close tags becomes a
 * clickable span in the main blue colour, with no underline, that opens the user protocol page in
 * BrowserActivity. Opening the tag leaves a zero-width marker span at the current end of the
 * output. Closing it finds the latest marker, removes it and spans the text added since. A style
 * span that merges bold and italic into the paint is also defined here.
 */
package com.syvivel.qmy.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.syvivel.qmy.R;
import com.syvivel.qmy.activity.BrowserActivity;
import com.syvivel.qmy.net.ApiUrls;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler
{

    /**
     * Read once, when the handler is constructed.
     */
    private int linkColor = ToastUtils.getResources().getColor(R.color.main_blue_color);

    private static final String PROTOCOL_TAG = "protocol";

    public HtmlTagHandler()
    {

    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
    {
        if (opening)
        {
            openTag(tag, output);
        }
        else
        {
            closeTag(tag, output);
        }
    }

    private void openTag(String tag, Editable output)
    {
        // Html passes only tags it does not handle itself; names match case-insensitively, and
        // every tag but protocol is ignored.
        if (tag.equalsIgnoreCase(PROTOCOL_TAG))
        {
            start(output, new ProtocolSpan());
        }
    }

    private void closeTag(String tag, Editable output)
    {
        if (tag.equalsIgnoreCase(PROTOCOL_TAG))
        {
            end(output, ProtocolSpan.class, new ProtocolSpan());
        }
    }

    private void start(Editable text, Object mark)
    {
        int len = text.length();
        // A zero-length SPAN_MARK_MARK span stays at this offset as text is appended after it, so
        // it records where the tag began.
        text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK);
    }

    private void end(Editable text, Class<?> kind, Object repl)
    {
        // Example: if the output was "Read " when the tag opened, the mark sits at 5. After
        // "terms" is appended, len is 10, so the ProtocolSpan covers 5 to 10. If the tag wrapped
        // no text, where equals len and no span is added.
        int len = text.length();
        Object obj = getLast(text, kind);
        int where = text.getSpanStart(obj);
        text.removeSpan(obj);
        if (where != len)
        {
            text.setSpan(repl, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private Object getLast(Editable text, Class<?> kind)
    {
        Object[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0)
        {
            return null;
        }
        else
        {
            // Scans from the end, so nested protocol tags match their innermost open marker. Only
            // SPAN_MARK_MARK spans count, which skips finished ProtocolSpans flagged
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            for (int i = objs.length; i > 0; i--)
            {
                if (text.getSpanFlags(objs[i - 1]) == Spanned.SPAN_MARK_MARK)
                {
                    return objs[i - 1];
                }
            }
            return null;
        }
    }

    private class MyStyleSpan extends StyleSpan
    {

        public MyStyleSpan(int style)
        {
            super(style);

        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            applyStyleToPaint(ds, getStyle());
        }

        @Override
        public void updateMeasureState(TextPaint paint)
        {
            applyStyleToPaint(paint, getStyle());
        }

        /**
         * Merges the requested style into the paint's current typeface style. Bold is also forced
         * with setFakeBoldText, and italic the chosen font lacks is faked with a -0.25 skew.
         */
        private void applyStyleToPaint(Paint tp, int style)
        {
            Typeface oldStyle = tp.getTypeface();
            int old = oldStyle == null ? 0 : oldStyle.getStyle();
            int want = old | style;
            Typeface tf;
            if (oldStyle == null)
                tf = Typeface.defaultFromStyle(want);
            else
                tf = Typeface.create(oldStyle, want);

            // fake holds the wanted style bits the resolved typeface cannot provide; for example,
            // wanting BOLD|ITALIC from a font with only BOLD leaves ITALIC.
            int fake = want & ~tf.getStyle();
            //加粗
            if ((want & Typeface.BOLD) != 0)
            {
                tp.setFakeBoldText(true);
            }
            //斜体
            if ((fake & Typeface.ITALIC) != 0)
            {
                tp.setTextSkewX(-0.25f);
            }
            tp.setTypeface(tf);

        }
    }

    private class ProtocolSpan extends ClickableSpan
    {

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(linkColor);
            // Replaces ClickableSpan's default link look with linkColor and no underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget)
        {
            if (widget != null)
            {
                // The widget's context is cast to Activity, so the TextView must sit in an
                // activity context.
                BrowserActivity.openWithTitle((Activity) widget.getContext(), ApiUrls.USER_PROTOCOL_URL, ToastUtils.getString(R.string.cm_user_protocol));
            }
        }
    }
}
