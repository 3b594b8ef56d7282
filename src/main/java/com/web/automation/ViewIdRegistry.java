package com.web.automation;

import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

public class ViewIdRegistry {
    /**
     * Static, so ids are unique across all registries, not per registry.
     */
    static int nextId = 1;
    HashMap otherIds = new HashMap();
    SparseArray intIds = new SparseArray();
    HashMap viewIds = new HashMap();

    public synchronized int idForInt(int i) {
        int intValue;
        Integer num = (Integer) this.intIds.get(i);
        if (num == null) {
            intValue = nextId;
            nextId = intValue + 1;
            this.intIds.put(i, intValue);
        } else {
            intValue = num.intValue();
        }
        return intValue;
    }

    public synchronized int idForView(View view) {
        int i;
        Integer num = (Integer) this.viewIds.get(view);
        if (num == null) {
            HashMap hashMap = this.viewIds;
            int i2 = nextId;
            nextId = i2 + 1;
            hashMap.put(view, Integer.valueOf(i2));
            // Equals i2, the value just stored.
            i = nextId - 1;
        } else {
            i = num.intValue();
        }
        return i;
    }

    /**
     * otherIds and nextId are kept, so ids handed out before are never reused for new entries.
     */
    public synchronized void clearIds() {
        this.intIds.clear();
        this.viewIds.clear();
    }

    public synchronized int idForOther(View view) {
        int i;
        Integer num = (Integer) this.otherIds.get(view);
        if (num == null) {
            i = nextId;
            nextId = i + 1;
            this.otherIds.put(view, Integer.valueOf(i));
        } else {
            i = num.intValue();
        }
        return i;
    }
}
