/*
 * A seek bar that takes its thumb, progress drawable and tick marks from the app's seekBarStyle
 * through a SeekBarHelper, and draws the tick marks over the bar.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.valdanix.apk.R;

public final class SeekBarView extends SeekBar {
    public final SeekBarHelper helper;

    public SeekBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.helper = new SeekBarHelper(this);
        helper.applyStyle(attributeSet, R.attr.seekBarStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        helper.drawTickMarks(canvas);
    }
}
