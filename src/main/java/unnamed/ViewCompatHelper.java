/*
 * Keeps a view's styled attribute data for the layout inspector, which the platform offers from
 * API 29.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class ViewCompatHelper {
    public static void saveAttributeDataForStyleable(View view, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, 0);
        }
    }
}
