/*
 * String bounds and blank tests for text that comes from the page or the update manifest.
 */
package unnamed;

public final class StringBlankCheck {
    public static String truncate(int max, String value) {
        return value.length() <= max ? value : value.substring(0, max);
    }

    // Blank when every character is whitespace or a space character; empty counts as blank.
    public static boolean isBlank(String value) {
        return value.chars().allMatch(c -> Character.isWhitespace(c) || Character.isSpaceChar(c));
    }
}
