/*
 * Draws the header of the group whose rows are at the top over the list, after the normal rows. It
 * does this only when that group is expanded and either one of its child rows is first or its own
 * header is partly above the top padding. The header view comes from the adapter, is measured and
 * laid out by hand, and moves up as the next group's header arrives.
 */
package com.syvivel.qmy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的可展开列表：展开分组的子项滚到顶部时，该分组的标题停在列表顶部，
 * 下一个分组的标题上来时把它顶出去。
 */
public class StickyTopExpandableListView extends ExpandableListView {

    /**
     * 画在顶部的分组标题（由 adapter 的 getGroupView 生成并复用）
     */
    private View stickyView;

    public StickyTopExpandableListView(Context context) {
        super(context);
    }

    public StickyTopExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the header covers the rows beneath it.
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // Converts the first visible flat row into a packed group/child position to find which
        // group is at the top.
        long packed = getExpandableListPosition(first);
        int type = getPackedPositionType(packed);
        int group = getPackedPositionGroup(packed);
        // 只有展开分组的子项在顶部，或分组标题已部分滚出顶部时才吸顶
        if (type == PACKED_POSITION_TYPE_NULL || !isGroupExpanded(group)
                || (type == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        // Passing the previous view lets the adapter reuse it. The view is never added to the
        // list, so it must be measured and laid out here.
        stickyView = adapter.getGroupView(group, true, stickyView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width inside the horizontal padding, with unspecified height so the header takes
        // its natural height.
        stickyView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = stickyView.getMeasuredHeight();
        stickyView.layout(0, 0, width, height);

        // 下一个分组的标题到达时向上推
        int offset = 0;
        if (group + 1 < adapter.getGroupCount()) {
            // The next header's flat position minus the first visible one gives its child index on
            // screen. Outside the range means it is not visible, so there is no push.
            int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
            if (next >= 0 && next < getChildCount()) {
                int nextTop = getChildAt(next).getTop() - getPaddingTop();
                if (nextTop < height) {
                    // With a header height of 60 and the next header 40 px below the top padding,
                    // offset = -20, so the sticky header is drawn 20 px higher.
                    offset = nextTop - height;
                }
            }
        }
        // Saving and restoring keeps the translation from affecting later drawing.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
