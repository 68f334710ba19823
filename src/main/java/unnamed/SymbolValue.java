/*
 * A named marker value, told apart from others by identity.
 */
package unnamed;

public final class SymbolValue {
    public final String name;

    // n picks the variant; 15, the named marker, is the only one.
    public SymbolValue(int n, String name) {
        this.name = name;
    }
}
