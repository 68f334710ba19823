/*
 * Reads seek bar style attributes: a thumb, a tick mark, and tint settings. The tick mark is
 * tinted, and drawTickMarks draws it at each step of the bar. applyStyle loads the
 * attributes, and applyTint must run after the tint fields are set.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.valdanix.apk.R;

public final class SeekBarHelper extends SeekBarBase {
    /**
     * The drawable that drawTickMarks draws once per step. It is owned by the view through its
     * callback.
     */
    public Drawable tickMark;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = null;
    /**
     * Tint is applied only for attributes that were actually present. This keeps a null tint list
     * from clearing a tint the drawable already has.
     */
    public boolean hasTintList = false;
    public boolean hasTintMode = false;
    public final SeekBarView seekBar;

    public SeekBarHelper(SeekBarView seekBarView) {
        super(0, seekBarView);
        this.seekBar = seekBarView;
    }

    @Override
    public final void applyStyle(AttributeSet attributeSet, int defStyleAttr) {
        // The style attribute seekBarStyle is always used; the passed-in defStyleAttr is not.
        super.applyStyle(attributeSet, R.attr.seekBarStyle);
        SeekBarView seekBarView = this.seekBar;
        Context context = seekBarView.getContext();
        int[] styleable = ResourceIds.seekBarStyleable;
        DataHolder styleHolder = DataHolder.obtain(context, attributeSet, styleable, R.attr.seekBarStyle);
        TypedArray typedArray = (TypedArray) styleHolder.delegate;
        ViewCompatHelper.saveAttributeDataForStyleable(seekBarView, seekBarView.getContext(), styleable, attributeSet, typedArray, R.attr.seekBarStyle);
        Drawable thumb = styleHolder.getDrawable(0);
        if (thumb != null) {
            seekBarView.setThumb(thumb);
        }
        Drawable tickMark = styleHolder.getDrawableIfKnown(1);
        // The old drawable is detached before it is replaced, so it no longer invalidates the
        // view.
        Drawable oldTickMark = this.tickMark;
        if (oldTickMark != null) {
            oldTickMark.setCallback(null);
        }
        this.tickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(seekBarView);
            tickMark.setLayoutDirection(seekBarView.getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(seekBarView.getDrawableState());
            }
            // The tint fields may still hold earlier values here. applyTint is called again after
            // the tint attributes are read.
            applyTint();
        }
        seekBarView.invalidate();
        if (typedArray.hasValue(3)) {
            // The current mode is passed as the fallback, so an unrecognised value keeps the
            // existing mode.
            this.tintMode = TintModeParser.parse(typedArray.getInt(3, -1), this.tintMode);
            this.hasTintMode = true;
        }
        if (typedArray.hasValue(2)) {
            this.tintList = styleHolder.getColorStateList(2);
            this.hasTintList = true;
        }
        // Recycled only after every attribute has been read. The typed array must not be used
        // after this.
        styleHolder.recycle();
        applyTint();
    }

    public final void applyTint() {
        if (this.tickMark != null) {
            if (this.hasTintList || this.hasTintMode) {
                // Mutated before tinting so the tint does not spread, through shared constant
                // state, to other users of the same drawable. The mutated copy replaces the field.
                Drawable mutated = this.tickMark.mutate();
                this.tickMark = mutated;
                if (this.hasTintList) {
                    mutated.setTintList(this.tintList);
                }
                if (this.hasTintMode) {
                    this.tickMark.setTintMode(this.tintMode);
                }
                if (this.tickMark.isStateful()) {
                    this.tickMark.setState(this.seekBar.getDrawableState());
                }
            }
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (this.tickMark != null) {
            SeekBarView seekBarView = this.seekBar;
            int max = seekBarView.getMax();
            // Marks are drawn only when there are at least two steps.
            if (max > 1) {
                int intrinsicWidth = this.tickMark.getIntrinsicWidth();
                int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                // Bounds are centred on the origin. A 20 px wide drawable gets x from -10 to 10. A
                // negative intrinsic size gives a half-extent of 1.
                int halfWidth = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
                int halfHeight = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                this.tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                // Spacing between marks. For a view 220 px wide with 10 px padding on each side
                // and max 4, this gives 200 / 4 = 50 px.
                float spacing = ((float) ((seekBarView.getWidth() - seekBarView.getPaddingLeft()) - seekBarView.getPaddingRight())) / max;
                int saveCount = canvas.save();
                canvas.translate(seekBarView.getPaddingLeft(), seekBarView.getHeight() / 2);
                // Draws max + 1 marks, because both ends are included. With the numbers above,
                // there are 5 marks, at 0, 50, 100, 150 and 200 px from the left padding.
                for (int i = 0; i <= max; i++) {
                    this.tickMark.draw(canvas);
                    canvas.translate(spacing, 0.0f);
                }
                // Restores the canvas to its state before the save, undoing all the translations.
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
