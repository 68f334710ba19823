/*
 * Sets the listener that receives a view's window insets.
 */
package unnamed;

import android.view.View;

public final class ViewInsetsCompat {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
