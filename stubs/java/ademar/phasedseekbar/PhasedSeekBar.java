// Stand-in for the PhasedSeekBar library's PhasedSeekBar (not served by any registry reached here).
// The phases sit side by side, each drawn with its adapter's drawable, the chosen one in the selected state;
// a touch chooses the phase under the finger.
package ademar.phasedseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PhasedSeekBar extends View {
	private static final int[] STATE_SELECTED = { android.R.attr.state_selected };
	private static final int[] STATE_NORMAL = {};

	private SimplePhasedAdapter adapter;
	private int position;

	public PhasedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(SimplePhasedAdapter adapter) {
		this.adapter = adapter;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			height = Math.max(height, adapter.getItem(i).getIntrinsicHeight());
		}
		setMinimumHeight(height);
		setPosition(position);
		requestLayout();
	}

	/** Chooses the phase, kept within the adapter's phases. */
	public void setPosition(int position) {
		int count = adapter == null ? 0 : adapter.getCount();
		this.position = Math.max(0, Math.min(position, count - 1));
		invalidate();
	}

	/** The chosen phase, from 0. */
	public int getCurrentItem() {
		return position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getCount() == 0 || !isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			if (width > 0) {
				setPosition((int) ((event.getX() - getPaddingLeft()) * adapter.getCount() / width));
			}
			if (action == MotionEvent.ACTION_UP) {
				performClick();
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int slot = (getWidth() - left - getPaddingRight()) / count;
		int height = getHeight() - top - getPaddingBottom();
		for (int i = 0; i < count; i++) {
			Drawable d = adapter.getItem(i);
			int w = Math.min(slot, d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : slot);
			int h = Math.min(height, d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : height);
			int x = left + i * slot + (slot - w) / 2;
			int y = top + (height - h) / 2;
			d.setState(i == position ? STATE_SELECTED : STATE_NORMAL);
			d.setBounds(x, y, x + w, y + h);
			d.draw(canvas);
		}
	}
}
