/*
 * The progress-bar part of the seek bar's styling: applyStyle sets the progress drawable that the
 * given style names. SeekBarHelper adds the thumb and the tick marks on top.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class SeekBarBase {
    public static final int[] PROGRESS_ATTRS = {android.R.attr.progressDrawable};
    public final SeekBarView view;

    // The only variant is 0, the seek bar's.
    public SeekBarBase(int variant, SeekBarView view) {
        this.view = view;
    }

    public void applyStyle(AttributeSet attributeSet, int defStyleAttr) {
        DataHolder holder = DataHolder.obtain(view.getContext(), attributeSet, PROGRESS_ATTRS, defStyleAttr);
        Drawable drawable = holder.getDrawableIfKnown(0);
        if (drawable != null) {
            view.setProgressDrawable(drawable);
        }
        holder.recycle();
    }
}
