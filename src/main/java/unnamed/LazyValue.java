/*
 * A value built on first use: getValue runs the initializer once, while value still holds
 * LazyMarker.UNSET, and returns the stored value after that.
 */
package unnamed;

import java.util.function.Supplier;

public final class LazyValue {
    public Supplier<?> initializer;
    public Object value;

    public final synchronized Object getValue() {
        if (value == LazyMarker.UNSET) {
            value = initializer.get();
        }
        return value;
    }
}
