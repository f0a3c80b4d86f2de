// Stand-in for the PhasedSeekBar library's SimplePhasedAdapter (not served by any registry reached here).
package ademar.phasedseekbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** One drawable per phase of a {@link PhasedSeekBar}, from resource ids. */
public class SimplePhasedAdapter {
	private final Drawable[] items;

	public SimplePhasedAdapter(Resources resources, int[] drawableIds) {
		items = new Drawable[drawableIds.length];
		for (int i = 0; i < drawableIds.length; i++) {
			items[i] = resources.getDrawable(drawableIds[i]);
		}
	}

	int getCount() {
		return items.length;
	}

	Drawable getItem(int index) {
		return items[index];
	}
}
