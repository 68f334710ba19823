/*
 * A pair of objects some job works on: the styled attributes that obtain reads (delegate, a
 * TypedArray), or the topic queue (queue, an ArrayDeque) and the preferences it is saved to
 * (delegate, SharedPreferences).
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public final class DataHolder {
    public final Object queue;
    public final Object delegate;

    public DataHolder(Object queue, Object delegate) {
        this.queue = queue;
        this.delegate = delegate;
    }

    public static DataHolder obtain(Context context, AttributeSet attributeSet, int[] styleable, int defStyleAttr) {
        return new DataHolder(null, context.obtainStyledAttributes(attributeSet, styleable, defStyleAttr, 0));
    }

    public Drawable getDrawable(int i) {
        return ((TypedArray) delegate).getDrawable(i);
    }

    // Only a value that names a drawable resource is loaded; an inline color gives null.
    public Drawable getDrawableIfKnown(int i) {
        TypedArray array = (TypedArray) delegate;
        return array.getResourceId(i, 0) != 0 ? array.getDrawable(i) : null;
    }

    public ColorStateList getColorStateList(int i) {
        return ((TypedArray) delegate).getColorStateList(i);
    }

    public void recycle() {
        ((TypedArray) delegate).recycle();
    }
}
