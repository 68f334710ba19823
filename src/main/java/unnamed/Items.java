/*
 * A list of items whose text form describes each element through Task mode 0, so the list itself
 * as an element prints as a marker.
 */
package unnamed;

import java.util.ArrayList;

public final class Items extends ArrayList<Object> {
    @Override
    public String toString() {
        Task describe = new Task(0, this);
        StringBuilder builder = new StringBuilder("[");
        for (Object item : this) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(describe.apply(item));
        }
        return builder.append("]").toString();
    }
}
