/*
 * Attribute arrays of the app's styleables.
 */
package unnamed;

import com.valdanix.apk.R;

public final class ResourceIds {
    // Thumb, tick mark, tick mark tint, tick mark tint mode: indices 0 to 3.
    public static final int[] seekBarStyleable = R.styleable.SeekBarView;
}
