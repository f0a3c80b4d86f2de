/*
 * Expandable list that paints a copy of the current group's header over the top of the list after
 * the normal children are drawn, and handles touches on that painted header itself. dispatchDraw
 * finds the group of the first visible row, gets its header view from the adapter, and measures
 * and lays it out at the list's inner width. It records the header's bottom edge in
 * mFloatingBottom, and dispatchTouchEvent uses that value to decide which touches belong to the
 * header.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 可展开列表：一组展开后往上滚时，这一组的标题停在顶部，直到下一组的标题把它顶上去。
 * 点停在顶部的标题收起这一组。
 */
public class FloatingGroupExpandableListView extends ExpandableListView {
	private View mFloatingGroupView;
	private int mFloatingGroupPosition = -1;
	/**
	 * Zero means no header is floating. It is reset on every draw so an old value never captures
	 * touches.
	 */
	private int mFloatingBottom = 0;
	private boolean mTouchOnFloating = false;

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mFloatingBottom = 0;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		int group = getPackedPositionGroup(packed);
		// 这一组没展开，或者它自己的标题还整个露在顶部，就不用浮动
		if (group < 0 || !isGroupExpanded(group)
				|| (getPackedPositionType(packed) == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		// Passing the previous view as convertView lets the adapter reuse it while the same group
		// stays on top; for a new group, null asks for a fresh view.
		mFloatingGroupView = adapter.getGroupView(group, true,
				group == mFloatingGroupPosition ? mFloatingGroupView : null, this);
		mFloatingGroupPosition = group;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Width is fixed at the inner width; height is unspecified so the header takes its natural
		// height.
		mFloatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mFloatingGroupView.getMeasuredHeight();
		mFloatingGroupView.layout(0, 0, width, height);
		// 下一组的标题进到浮动标题的位置时，把浮动标题往上推
		int top = getPaddingTop();
		if (group + 1 < adapter.getGroupCount()) {
			int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
			if (next >= 0 && next < getChildCount()) {
				// For example, header height 80 and the next header's top at 50: top becomes
				// min(0, 50 - 80) = -30, so the floating header is pushed 30px up.
				top = Math.min(top, getChildAt(next).getTop() - height);
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mFloatingGroupView.draw(canvas);
		canvas.restore();
		mFloatingBottom = top + height;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 从浮动标题上按下的这一串触摸都归浮动标题
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture on ACTION_DOWN; the later events of that gesture follow
			// this decision.
			mTouchOnFloating = mFloatingBottom > 0 && ev.getY() < mFloatingBottom;
		}
		if (mTouchOnFloating) {
			// Collapses only if the finger is released still over the header; setSelectedGroup
			// then selects the collapsed group.
			if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() < mFloatingBottom) {
				int group = mFloatingGroupPosition;
				collapseGroup(group);
				setSelectedGroup(group);
			}
			// Consuming every event of the gesture keeps the rows under the header from receiving
			// it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
