package com.web.automation;

public class CommandArgs extends CommandRequest {
    /**
     * Both ids stay -1 until replaceObjectTypes has run.
     */
    private int elementId = -1;
    private int childId = -1;

    // Takes the element id, and for web control nodes also the child id, off the front of the argument lists
    public void replaceObjectTypes() {
        // Must run before getElementId. It removes from both lists in step, so argTypes and
        // argTypeNames stay aligned.
        elementId = Integer.parseInt((String) argTypes.get(0));
        argTypes.remove(0);
        argTypeNames.remove(0);
        if (type == NodeType.NT_WEBCTRL) {
            childId = Integer.parseInt((String) argTypes.get(0));
            argTypeNames.remove(0);
            argTypes.remove(0);
        }
    }

    /**
     * The tab index is carried in the request id.
     */
    public int getTabIndex() {
        return requestId;
    }

    public int getChildId() {
        return childId;
    }

    public int getElementId() {
        return elementId;
    }
}
