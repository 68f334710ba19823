/*
 * An encoder: writes the fields of a value to an encoding context.
 */
package unnamed;

import java.io.IOException;

public interface j30 {
    void a(Object value, Object context) throws IOException;
}
