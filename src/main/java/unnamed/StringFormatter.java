/*
 * Joins three strings in order.
 */
package unnamed;

public final class StringFormatter {
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
