/*
 * Finds and stores recorded web actions by element, so key and click recording can reuse one
 * action per element.
 */
package com.web.automation;

public interface PageStore {
    RecordedWebAction findPage(Element element);

    void storePage(RecordedWebAction action);
}
