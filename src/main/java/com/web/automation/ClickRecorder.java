/*
 * Turns a serialized touch event into a recorded web action, then hands that event back to the
 * window for normal delivery. run() rebuilds the MotionEvent and maps its screen point to an
 * element node in the WebView. It then classifies the click as a button, list item or
 * multi-select, stores it through the active PageStore, and records it in Recorder.current.
 * Finally it posts a TouchDispatchTask that reports the chosen action, if any, and redispatches
 * the touch. With the WebView constructor, a found action only goes into Recorder.current. With
 * the useLastPage constructor, no element lookup runs and the previously stored Recorder.current
 * is the one reported.
 */
package com.web.automation;

import android.graphics.Rect;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class ClickRecorder implements Runnable {

    /**
     * Node texts for which a plain "Click" keeps no element-relative offset arguments.
     */
    private static final String[] clickableTags = {"Link", "Label"};
    /**
     * Node texts for which a pending "Click" is dropped in the useLastPage path.
     */
    private static final String[] textInputTags = {"Textbox", "PasswordBox", "SearchBox"};
    Window.Callback callback = null;
    byte[] eventBytes = null;
    private WebView webView = null;
    private boolean useLastPage = false;

    public ClickRecorder(Window.Callback wrapper, byte[] eventBytes, WebView rootView) {
        this.webView = rootView;
        this.eventBytes = eventBytes;
        this.callback = wrapper;
    }

    public ClickRecorder(Window.Callback wrapper, byte[] eventBytes, boolean useLastPage) {
        webView = null;
        this.useLastPage = useLastPage;
        this.eventBytes = eventBytes;
        this.callback = wrapper;
    }

    /**
     * Shared with TouchDispatchTask, which resets it on each ACTION_DOWN so that every
     * redispatched gesture gets one fresh down time.
     */
    static long baseDownTime = 0L;

    /**
     * Renames the default "Click" from the node text; any text not matched below keeps "Click".
     * For a "Select", extra holds the option labels, or a SelectOptions with labels plus selected
     * indexes when the element reports a multiple attribute.
     */
    private void applyClickType(Element element, RecordedWebAction res, ElementNode step) {
        String typeStr = step.getText();

        if ("RadioButton".equals(typeStr) || "Button".equals(typeStr) || "ResetButton".equals(typeStr)
                || "SubmitButton".equals(typeStr)) {
            res.actionData.name = "ClickButton";
        }
        if (typeStr.equals("Select")) {
            String[] pair = getOptionValues(element);
            res.actionData.extra = pair;
            res.actionData.name = "ClickItem";
            try {
                String multiple = element.getAttribute("multiple");
                // An absent attribute and the literal string "null" both count as single-select,
                // so the name stays "ClickItem".
                if (multiple != null && !multiple.equals("null")) {
                    res.actionData.name = "Multiselect";
                    SelectOptions o = new SelectOptions();
                    o.options = pair;
                    o.selectedIndexes = NameResolver.getSelectedIndexes(element);
                    res.actionData.extra = o;
                }
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends option texts under an OPTGROUP in document order, recursing into nested groups;
     * other child tags are skipped.
     */
    private void collectOptions(ArrayList o, Element elem) {
        Element[] elements = NameResolver.getChildren(elem);
        if (elements != null) {
            for (int j = 0; j < elements.length; j++) {
                String tag = elements[j].getTagName();
                if (tag.equalsIgnoreCase("OPTION")) { //$NON-NLS-1$
                    o.add(NameResolver.getText(elements[j]));
                } else if (tag.equalsIgnoreCase("OPTGROUP")) { //$NON-NLS-1$
                    collectOptions(o, elements[j]);
                }
            }
        }
    }

    private static boolean isClickTag(String tag) {
        boolean ret = false;
        for (int i = 0; i < clickableTags.length; i++) {
            if (clickableTags[i].equals(tag)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Flattens the select's options and groups into one label array, in the order they appear.
     */
    private String[] getOptionValues(Element elem) {
        Element[] elements = NameResolver.getChildren(elem);
        ArrayList o = new ArrayList();
        for (int j = 0; j < elements.length; j++) {
            Element element = elements[j];
            if (element.getTagName().equalsIgnoreCase("OPTGROUP")) { //$NON-NLS-1$
                collectOptions(o, element);
            } else if (element.getTagName().equalsIgnoreCase("OPTION")) { //$NON-NLS-1$
                o.add(NameResolver.getText(element));
            }
        }
        return (String[])o.toArray(new String[o.size()]);
    }

    private static boolean isTextInputTag(String tag) {
        boolean ret = false;
        for (int i = 0; i < textInputTags.length; i++) {
            if (textInputTags[i].equals(tag)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void run() {
        // The event arrives as parcel bytes, so it is rebuilt here; the same bytes are parsed
        // again later by TouchDispatchTask.
        Parcel eventParcel = Parcel.obtain();
        eventParcel.unmarshall(eventBytes, 0, eventBytes.length);
        eventParcel.setDataPosition(0);
        MotionEvent event = (MotionEvent)eventParcel.readValue(null);
        eventParcel.recycle();

        //record action
        ElementNode n = null;
        int x = 0, y = 0;
        if (webView != null) {
            Rect r = ViewBounds.getScreenBounds(webView.getRootView());
            // Event coordinates are relative to the window, so the root view's screen origin is
            // added. For example, root at (0,80) and a touch at (120,300) gives (120,380).
            x = (int)(r.left + event.getX());
            y = (int)(r.top + event.getY());
            n = ElementLocator.findElement(x, y, DebugController.forWebView(webView));
        }

        event.recycle();
        RecordedWebAction res = null;

        if (n != null) {
            Object elem = n.build();
            res = null;
            Element el = null;
            // Disabled elements, or ones whose state can't be read before a timeout, produce no
            // action.
            if (elem instanceof Element) {
                el = (Element)elem;
                try {
                    if (!el.isEnabled()) {
                        el = null;
                    }
                } catch (TimeoutException e) {
                    el = null;
                }
            }
            if (el != null) {
                ViewInspector2.getSnapshot().searchNames(n);
                res = new RecordedWebAction(el, n, "Click", null, false);
                applyClickType(el, res, n);
                PageStore pageStore = (PageStore)Recorder.getActiveListener();
                pageStore.storePage(res);

                // A generic click on a non-link, non-label node stores the touch offset inside the
                // element. For example, a touch at (250,400) on an element whose screenBounds
                // start at (200,350) gives args (50,50).
                if (res.actionData.name.equals("Click")) {
                    if (!isClickTag(n.getText())) {
                        res.actionData.args = new Object[] { Integer.valueOf(x - res.screenBounds.left), Integer.valueOf(y - res.screenBounds.top) };
                    }
                }
                Recorder.current = res;
            }
        }
        // Only the useLastPage path reports an action, and only when this run built none; it takes
        // the pending Recorder.current and always clears it afterwards.
        if (useLastPage) {
            if (res == null) {
                res = (RecordedWebAction)Recorder.current;
                if (res != null) {
                    ElementNode node = res.toStep();
                    if (res.actionData.name.equals("Click")) {
                        if (isTextInputTag(node.getText())) {
                            res = null;
                        }
                    }
                }
                Recorder.current = null;
            }
        } else {
            // In the WebView path, the action just built stays in Recorder.current for a later run
            // rather than being reported now.
            res = null;
        }
        ViewInspector2.post(new TouchDispatchTask(this, res));
    }
}
