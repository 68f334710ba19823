/*
 * Opens a named trace section; the caller closes it with Trace.endSection.
 */
package unnamed;

import android.os.Trace;

public final class TraceHelper {
    public static void beginSection(String name) {
        Trace.beginSection(name);
    }
}
