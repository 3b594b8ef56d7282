/*
 * Issues record keys for each index. Elements without a usable seed get numbers from a counter,
 * and the rest get unique names from a NameRegistry kept per index. Entries are created on first
 * use of an index.
 */
package com.web.automation;

import java.util.HashMap;

public class IndexRegistry {
    private HashMap indexes = new HashMap();

    public void reset() {
    }

    public void clearIndex(int id) {
    }

    private IndexEntry getOrCreateIndex(int id) {
        IndexEntry entry = (IndexEntry) this.indexes.get(id);
        if (entry == null) {
            entry = new IndexEntry();
            entry.counter = 0;
            entry.names = new NameRegistry();
            this.indexes.put(id, entry);
        }
        return entry;
    }

    /**
     * Unforced seeds are sanitized first, and a null or empty result takes the next counter value
     * (0, then 1, and so on). A forced seed goes to uniqueName exactly as given. An unforced seed
     * goes through makeName, which sanitizes again with "Item" as the fallback.
     */
    public Object nextKey(int id, String seed, boolean forcePreferred) {
        IndexEntry entry = getOrCreateIndex(id);
        Object key;

        if (!forcePreferred) {
            seed = NameRegistry.sanitizeName(seed, null);
        }

        if (seed == null || seed.length() == 0) {
            key = Integer.valueOf(entry.counter);
            entry.counter++;
            return key;
        }

        return forcePreferred ? entry.names.uniqueName(seed) : entry.names.makeName(seed);
    }
}
