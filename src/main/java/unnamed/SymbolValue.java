/*
 * A named marker value, told apart from others by identity.
 */
package unnamed;

public final class SymbolValue {
    public final String name;

    // The only variant is 15, the named marker.
    public SymbolValue(int variant, String name) {
        this.name = name;
    }
}
