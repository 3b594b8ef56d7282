/*
 * Gives stable int ids to int keys, views and other views, one map each, all drawing from one
 * static counter, so ids are unique across every registry in the process.
 */
package com.web.automation;

import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

public class ViewIdRegistry {
    static int nextId = 1;
    HashMap otherIds = new HashMap();
    SparseArray intIds = new SparseArray();
    HashMap viewIds = new HashMap();

    /**
     * In a new process, the first idForInt(42) returns 1 and stores it; later calls with 42 return
     * 1, and the next new key in any map gets 2.
     */
    public synchronized int idForInt(int key) {
        int id;
        Integer stored = (Integer) this.intIds.get(key);
        if (stored == null) {
            id = nextId;
            nextId = id + 1;
            this.intIds.put(key, id);
        } else {
            id = stored.intValue();
        }
        return id;
    }

    public synchronized int idForView(View view) {
        int id;
        Integer stored = (Integer) this.viewIds.get(view);
        if (stored == null) {
            int newId = nextId;
            nextId = newId + 1;
            this.viewIds.put(view, Integer.valueOf(newId));
            // Equals newId, the value just stored.
            id = nextId - 1;
        } else {
            id = stored.intValue();
        }
        return id;
    }

    /**
     * otherIds and nextId are kept, so a cleared key gets a new, higher id next time.
     */
    public synchronized void clearIds() {
        this.intIds.clear();
        this.viewIds.clear();
    }

    public synchronized int idForOther(View view) {
        int id;
        Integer stored = (Integer) this.otherIds.get(view);
        if (stored == null) {
            id = nextId;
            nextId = id + 1;
            this.otherIds.put(view, Integer.valueOf(id));
        } else {
            id = stored.intValue();
        }
        return id;
    }
}
