/*
 * Holds a side sheet's behaviour for DispatchRunnable 9, which settles its state.
 */
package unnamed;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class BehaviorRef {
    public final SideSheetBehavior target;

    public BehaviorRef(SideSheetBehavior target) {
        this.target = target;
    }
}
