/*
 * Shows text in a content TextView and, when it runs past maxCollapsedLines, clips it to that many
 * lines with an expand/collapse label shown beneath. setText flags a pending measure, and the next
 * onMeasure measures twice: once at full length, recording fullTextHeight, and once clipped,
 * recording collapsedHeight. A posted task then records contentOffset, the layout height that is
 * not text. A click flips the collapsed state, stores it in an optional SparseBooleanArray keyed
 * by position, and runs ExpandAnimation to resize the layout; touches to the children are blocked
 * until it ends. The child views exist only after onFinishInflate, so setText and setTextWithState
 * must come after inflation.
 */
package com.syvivel.qmy.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivel.qmy.R;

/**
 * Text view that collapses long text to a few lines and expands it on click.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	
    /**
     * Collapsed line count used when the layout gives no maxCollapsedLines attribute.
     */
    private static final int DEFAULT_MAX_LINES = 5;
    /**
     * Length of ExpandAnimation in milliseconds.
     */
    private static final int ANIMATION_DURATION = 100;
    /**
     * Alpha of the content text when an animation starts; it fades up to 1 during the animation.
     */
    private static final float DEFAULT_ALPHA = 0.7f;

    protected TextView contentText;
    protected TextView expandCollapseText;
    private int maxCollapsedLines;
    /**
     * Measured height of the whole layout in the collapsed state; a collapse animates back to it.
     */
    private int collapsedHeight;
    /**
     * Height of the text with every line shown, plus compound padding; used as the expand target.
     */
    private int fullTextHeight;
    private boolean collapsed = true;
    private int animationDuration;
    private float startAlpha;
    private String expandLabel;
    private String collapseLabel;
    /**
     * Set by setText and cleared by the next onMeasure that runs while the view is not GONE.
     */
    private boolean pendingMeasure;
    /**
     * True from a click until the animation ends; onInterceptTouchEvent returns it.
     */
    private boolean animating;
    private ExpandStateListener expandListener;
    private SparseBooleanArray expandStates;
    private int position;
    /**
     * When false, a click can only expand; once expanded, the text stays open until
     * setTextWithState restores a collapsed state.
     */
    private boolean toggleAlwaysVisible = false;
    /**
     * Layout height minus text height, such as the toggle label and padding; subtracted from the
     * layout height to get the text's max height while animating.
     */
    private int contentOffset;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the custom attributes from the layout
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
    	// Labels come back null when their attributes are absent; the TypedArray is recycled in
    	// finally even if a read throws.
    	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        try {
            maxCollapsedLines = ta.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_LINES);
            expandLabel = ta.getString(R.styleable.ExpandableTextView_expandLabel);
            collapseLabel = ta.getString(R.styleable.ExpandableTextView_collapseLabel);
            toggleAlwaysVisible = ta.getBoolean(R.styleable.ExpandableTextView_toggleAlwaysVisible, false);
        } finally {
            ta.recycle();
        }
        animationDuration = ANIMATION_DURATION;
        startAlpha = DEFAULT_ALPHA;
        setOrientation(VERTICAL);
        // Hidden until setText receives non-empty text.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The label is visible only when the text is longer than the collapsed limit, so clicks on
        // short text do nothing.
        if(expandCollapseText.getVisibility() != View.VISIBLE) {
            return;
        }

        // A collapsed view always expands; an expanded one collapses only when toggleAlwaysVisible
        // is set.
        if(collapsed || toggleAlwaysVisible) {
        	
        	collapsed = !collapsed;
	        expandCollapseText.setText(collapsed ? expandLabel : collapseLabel);
	        
	        if(expandStates != null) {
	            // Saves the new state so setTextWithState restores it when this position is bound
	            // again.
	            expandStates.put(position, collapsed);
	        }
	        // Set before the animation starts so touches are intercepted from the first frame.
	        animating = true;
	        Animation animation;
	        if(collapsed) {
	            // Collapsing returns to the collapsedHeight recorded during measurement.
	            animation = new ExpandAnimation(ExpandableTextView.this,getHeight(), collapsedHeight);
	        } else {
	            // Swaps the visible text height for the full text height. For example, height 200,
	            // text 150 and fullTextHeight 400 give a target of 450.
	            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), getHeight() + fullTextHeight - contentText.getHeight());
	        }
	        animation.setFillAfter(true);
	        animation.setAnimationListener(new Animation.AnimationListener() {
	
	            @Override
	            public void onAnimationStart(Animation animation) {
	                setViewAlpha(contentText, startAlpha);
	            }
	
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                // Drops the fill-after animation; the final height already sits in the layout
	                // params.
	                clearAnimation();
	                animating = false;
	                if(expandListener != null) {
	                    // The listener receives expanded, the opposite of collapsed.
	                    expandListener.onExpandStateChanged(contentText, !collapsed);
	                }
	            }
	        });
	
	        // Cancels any running animation before starting the new one.
	        clearAnimation();
	        startAnimation(animation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, no touch reaches the children, so no second toggle can start
        // mid-animation.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
    	// Inflates into this layout, so v is this view and the children are found by id.
    	View v = View.inflate(getContext(), R.layout.view_expandable_text, this);
        contentText = (TextView) v.findViewById(R.id.tv_expandable_text);
        contentText.setOnClickListener(this);
        expandCollapseText = (TextView) v.findViewById(R.id.tv_expand_collapse);
        // Runs after the constructor, so the labels read from attributes are already set.
        expandCollapseText.setText(collapsed ? expandLabel : collapseLabel);
        expandCollapseText.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A plain measure unless new text is waiting; a GONE view leaves the flag set for later.
        if(!pendingMeasure || getVisibility() == GONE){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        pendingMeasure = false;
        //Reset fields so that view is measured as if from scratch
        expandCollapseText.setVisibility(View.GONE);
        // Lifts any earlier line limit so the first pass measures every line.
        contentText.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //Return if no need for collapse
        if(contentText.getLineCount() <= maxCollapsedLines) {
            // Text that fits, such as 4 lines with a limit of 5, keeps the label hidden and leaves
            // the stored heights unchanged.
            return;
        }

        // Read before setMaxLines shortens the text layout.
        fullTextHeight = getFullTextHeight(contentText);
        //Collapse text if needed
        if (collapsed) {
            contentText.setMaxLines(maxCollapsedLines);
        }
        expandCollapseText.setVisibility(View.VISIBLE);

        // Second pass, with the lines clipped and the label visible.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            // Posted because getHeight values are valid only after layout, which follows
            // measurement.
            contentText.post(updateOffsetTask);
            collapsedHeight = getMeasuredHeight();
        }
    }

    Runnable updateOffsetTask = new Runnable() {
        @Override
        public void run() {
            // For example, a layout 180 high with text 140 high gives an offset of 40.
            contentOffset = getHeight() - contentText.getHeight();
        }
    };

    /**
     * Listener interface to notify expand/collapse
     */
    public interface ExpandStateListener {
    	/**
    	 * Once expand and collapse state changed
    	 * @param textView
    	 * @param expanded
    	 */
        void onExpandStateChanged(TextView textView, boolean expanded);
    }

    /**
     * Set listener to notify state changes
     * @param listener The callback that will run
     */
    public void setOnExpandStateChangeListener(ExpandStateListener listener) {
        this.expandListener = listener;
    }

    /**
     * Set text for expandable views
     * @param text CharSequence
     */
    public void setText(CharSequence text) {
        // Makes the next onMeasure do the two-pass measurement for the new text.
        pendingMeasure = true;
        contentText.setText(text);
        // Null or empty text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Sets text for expandable views with states cached through {@link android.util.SparseBooleanArray}
     * @param text The text will be displayed
     * @param states The states will be stored by {@link SparseBooleanArray}
     * @param position The position will be notified
     */
    public void setTextWithState(CharSequence text, SparseBooleanArray states, int position) {
        this.expandStates = states;
        this.position = position;
        // Positions never toggled default to collapsed; states must not be null because it is read
        // directly.
        boolean isCollapsed = expandStates.get(position, true);
        // Stops an animation left over from text shown earlier in this view.
        clearAnimation();
        collapsed = isCollapsed;
        expandCollapseText.setText(collapsed ? expandLabel : collapseLabel);
        setText(text);
        // ExpandAnimation fixes a pixel height in the layout params; this puts it back to wrap
        // content before the new text is measured.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }
    
    /**
     * Returns the text of the content view
     * @return text The CharSequence displayed, or an empty string before inflation
     */
    public CharSequence getText() {
    	// Guards calls made before onFinishInflate has created the children.
    	if(contentText == null){
    		return "";
    	}
    	
    	return contentText.getText();
    }

    private static boolean hasAlphaSupport() {
        // View.setAlpha exists from Honeycomb on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if(hasAlphaSupport()) {
            v.setAlpha(alpha);
        } else {
            // On older versions, a zero-length fill-after AlphaAnimation holds the alpha instead.
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    private static int getFullTextHeight(TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line; for example 10 lines of 20 with
        // padding 8 and 8 gives 216. Needs the text laid out, so it is called after measuring.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop()
                + textView.getCompoundPaddingBottom();
    }
    
    /**
     * The class for animation of expanding and collapsing
     *
     */
    private class ExpandAnimation extends Animation {
        private final View target;
        private final int startHeight;
        private final int endHeight;

        public ExpandAnimation(View target, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: start 200, end 450 and time 0.4 give 300.
            int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // The text's max height follows the layout height; with offset 40, a height of 300
            // lets the text use 260.
            contentText.setMaxHeight(newHeight - contentOffset);
            // Skips the fade when the start alpha is already 1; otherwise 0.7 at time 0.5 gives
            // 0.85.
            if(Float.compare(startAlpha, 1.0f) != 0) {
                float alphaValue = startAlpha + (interpolatedTime * (1.0f - startAlpha));
                setViewAlpha(contentText, alphaValue);
            }
            // The height stays in the layout params after the animation, until setTextWithState
            // resets it.
            target.getLayoutParams().height = newHeight;
            target.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
