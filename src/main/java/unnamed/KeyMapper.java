/*
 * A sequence of keys (for example the code points of one emoji); map(i) gives the key at position
 * i. TrieNode files each mapper under its keys.
 */
package unnamed;

public final class KeyMapper {
    public final int[] keys;

    public KeyMapper(int... keys) {
        this.keys = keys;
    }

    public int map(int i) {
        return keys[i];
    }
}
