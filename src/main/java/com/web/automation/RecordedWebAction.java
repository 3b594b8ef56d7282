/*
 * A recorded action on a DOM element, with the element's screen rectangle, the bounds of the
 * window content, and ActionData stamped with the current event sequence. The element node is kept
 * when given, or found lazily in toStep. The private copy constructor backs copy(), which returns
 * a duplicate with no action data.
 */
package com.web.automation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeoutException;

public class RecordedWebAction extends RecordedTarget {

    private Element element;
    ElementNode node = null;

    /**
     * Makes new Rect objects for both bounds and copies actionData, so changes to the copy's
     * geometry or action data don't affect the source.
     */
    private RecordedWebAction(RecordedWebAction copy) {
        element = copy.element;
        node = copy.node;
        actionData = copy.actionData.copy();
        screenBounds = new Rect(copy.screenBounds);
        bounds = new Rect(copy.bounds);
    }

    public RecordedWebAction(Element element, ElementNode step, String methodName,
                           Object[] args, boolean sync) {
        this.element = element;

        try {
            // An AREA tag has its rectangle worked out against its parent node's element, and
            // every other tag uses its own rectangle. A timeout leaves an empty rectangle at the
            // origin.
            if (element.getTagCode() == HtmlTagCodes.TAG_AREA) {
                screenBounds = ImageMapAreaBounds.getAreaBounds(element, (Element) ((step.getParentNode()).build()));
            } else {
                screenBounds = this.element.getRect();
            }
        } catch (TimeoutException e1) {
            screenBounds = new Rect(0, 0, 0, 0);
        }

        View vr = this.element.getSession().getView().getRootView();
        // A root with exactly one child is replaced by that child, so bounds describe the content
        // view and not its wrapper.
        if(vr instanceof ViewGroup && ((ViewGroup)vr).getChildCount() == 1) {
            vr = ((ViewGroup)vr).getChildAt(0);
        }
        bounds = ViewBounds.getScreenBounds(vr);

        actionData = new ActionData(methodName, args, sync);
        // Requires an active listener with a current event; the id ties this action to that event.
        actionData.id = Recorder.getActiveListener().getCurrentEvent().sequence;
        this.node = step;
    }

    public RecordedWebAction(Element element, String methodName, Object[] args, boolean sync) {
        this.element = element;

        try {
            screenBounds = this.element.getRect();
        } catch (TimeoutException e) {
            screenBounds = new Rect(0, 0, 0, 0);
            e.printStackTrace();
        }

        View vr = this.element.getSession().getView().getRootView();
        if(vr instanceof ViewGroup && ((ViewGroup)vr).getChildCount() == 1) {
            vr = ((ViewGroup)vr).getChildAt(0);
        }
        bounds = ViewBounds.getScreenBounds(vr);
        actionData = new ActionData(methodName, args, sync);
        actionData.id = Recorder.getActiveListener().getCurrentEvent().sequence;
    }

    public static RecordedWebAction copy(RecordedWebAction other) {
        RecordedWebAction copy = new RecordedWebAction(other);
        // Callers get geometry and element only and must set actionData themselves.
        copy.actionData = null;
        return copy;
    }

    @Override
    public ElementNode toStep() {
        if (node == null) {
            node = ElementLocator.findElementFor(element);
            ViewInspector2.getSnapshot().searchNames(node);
        }
        return node;
    }

    /**
     * Equality is by element id, not object identity.
     */
    public boolean sameElementAs(Element e) {
        return (element.getElementId() == e.getElementId());
    }

    @Override
    public boolean isGone() {
        return false;
    }
}
