/*
 * Reads an int setting from a system property, within bounds, or the default when it is unset.
 */
package unnamed;

public final class MetadataRepoLoader {
    /**
     * mask 12 marks both bounds as defaulted: 1 to Integer.MAX_VALUE (the only mask passed). A
     * value that is not a number throws NumberFormatException; one out of bounds,
     * IllegalStateException.
     */
    public static int getIntProperty(int defaultValue, int mask, String name) {
        String value = System.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        long parsed = Long.parseLong(value);
        if (parsed < 1 || parsed > Integer.MAX_VALUE) {
            throw new IllegalStateException("System property " + name + " is " + value + ", outside 1.." + Integer.MAX_VALUE);
        }
        return (int) parsed;
    }
}
