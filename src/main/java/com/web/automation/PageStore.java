package com.web.automation;

/**
 * Finds and stores recorded actions by the element they target.
 */
public interface PageStore {
    RecordedAction2 findPage(Element element);

    void storePage(RecordedAction2 action);
}
