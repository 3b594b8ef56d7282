/*
 * Gathers WebControlNode records during a tree walk, each keyed through IndexRegistry by the
 * element's resolved attribute. clear replaces the registry and empties the list, so keys restart.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.Collections;

public class RecordCollector {
    private ArrayList entries = new ArrayList();
    IndexRegistry store = null;

    public RecordCollector() {
        clear();
    }

    private Object keyFor(Element node, int index) {
        ResolvedValue attr = AttributeResolver.resolveAttribute(node);
        // The index groups keys: records with the same index share one counter and one set of
        // names.
        return this.store.nextKey(index, attr.value, attr.forced);
    }

    public void clear() {
        this.store = new IndexRegistry();
        this.entries.clear();
    }

    public void addRecord(Element node, boolean terminal, int index) {
        Object key = keyFor(node, index);
        WebControlNode record = new WebControlNode(index, node, key, terminal);
        this.entries.add(record);
    }

    public ElementNode[] toArray() {
        // TreeWalker adds children before their parent, so reversing puts each parent ahead of its
        // children. The reversal is in place, so a second call restores walk order.
        Collections.reverse(this.entries);
        int size = this.entries.size();
        ElementNode[] result = new ElementNode[size];
        for (int i = 0; i < size; i++) {
            result[i] = (ElementNode) this.entries.get(i);
        }
        return result;
    }
}
