/*
 * Stores KeyMapper values in a trie keyed by the mapper's own outputs. insert walks positions i
 * through i2 and creates child nodes as needed.
 */
package unnamed;

import android.util.SparseArray;

public final class TrieNode {
    public final SparseArray children;
    public KeyMapper value;

    public TrieNode(int i) {
        this.children = new SparseArray(i);
    }

    /**
     * Recurses one level per position and stores the mapper at the node for i2. For example,
     * insert(k, 0, 2) creates nodes keyed by map(0), map(1) and map(2), and sets value on the
     * deepest one.
     */
    public final void insert(KeyMapper keyMapper, int i, int i2) {
        int iMap = keyMapper.map(i);
        SparseArray sparseArray = this.children;
        TrieNode trieNode = (TrieNode) sparseArray.get(iMap);
        if (trieNode == null) {
            trieNode = new TrieNode(1);
            sparseArray.put(keyMapper.map(i), trieNode);
        }
        int i3 = i + 1;
        if (i2 > i) {
            trieNode.insert(keyMapper, i3, i2);
        } else {
            trieNode.value = keyMapper;
        }
    }
}
