/*
 * Keeps one ViewIdRegistry per view: getState creates it on first request and forget removes it.
 */
package com.web.automation;

import android.view.View;

import java.util.HashMap;

public class ViewStateCache {
    static final String cacheTag = "RecordingCahce";
    private HashMap viewStates = new HashMap();

    /**
     * Never returns null; a view seen after forget gets a fresh, empty registry.
     */
    public ViewIdRegistry getState(View view) {
        ViewIdRegistry viewIdRegistry = (ViewIdRegistry) this.viewStates.get(view);
        if (viewIdRegistry != null) {
            return viewIdRegistry;
        }
        viewIdRegistry = new ViewIdRegistry();
        this.viewStates.put(view, viewIdRegistry);
        return viewIdRegistry;
    }

    public void forget(View view) {
        this.viewStates.remove(view);
    }
}
