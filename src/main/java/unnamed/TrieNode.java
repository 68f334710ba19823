/*
 * Stores KeyMapper values in a trie keyed by the mapper's own outputs. insert walks positions start
 * through end and creates child nodes as needed.
 */
package unnamed;

import android.util.SparseArray;

public final class TrieNode {
    public final SparseArray children;
    public KeyMapper value;

    public TrieNode(int capacity) {
        this.children = new SparseArray(capacity);
    }

    /**
     * Recurses one level per position and stores the mapper at the node for end. For example,
     * insert(k, 0, 2) creates nodes keyed by map(0), map(1) and map(2), and sets value on the
     * deepest one.
     */
    public final void insert(KeyMapper keyMapper, int start, int end) {
        int key = keyMapper.map(start);
        TrieNode trieNode = (TrieNode) this.children.get(key);
        if (trieNode == null) {
            trieNode = new TrieNode(1);
            this.children.put(keyMapper.map(start), trieNode);
        }
        if (end > start) {
            trieNode.insert(keyMapper, start + 1, end);
        } else {
            trieNode.value = keyMapper;
        }
    }
}
