/*
 * Posts a wait action for a page only when it resolves to an element node; otherwise nothing is
 * recorded.
 */
package com.web.automation;

public class WaitRecorder {

    public void recordWait(WebViewInfo pageContext) {
        WaitAction action = new WaitAction(pageContext, "Wait", null, false);
        if(action.toStep() != null) {
            ViewInspector2.post(new WaitTask(this, action));
        }
    }
}
