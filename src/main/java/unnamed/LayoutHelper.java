/*
 * Holds a view whose layout depends on state kept elsewhere; refresh asks for a new layout pass.
 */
package unnamed;

import android.view.View;

public final class LayoutHelper {
    public final View view;

    public LayoutHelper(View view) {
        this.view = view;
    }

    public static void refresh(LayoutHelper helper) {
        helper.view.requestLayout();
    }
}
