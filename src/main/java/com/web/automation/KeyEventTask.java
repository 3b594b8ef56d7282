/*
 * Records a key press as a "Keys" action on the WebView's active element, then posts a
 * RecordedEvent carrying the original key bytes. Only ACTION_DOWN events are recorded. If no
 * controller or focused element is found, the event is still posted, with a null action. Actions
 * are reused per element through the active PageStore, so repeated keys on one element update one
 * stored action.
 */
package com.web.automation;

import android.os.Parcel;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class KeyEventTask implements Runnable {
    private  WebView webView;
    private Window.Callback callback;
    byte[] eventBytes;

    public KeyEventTask(WebView webView, byte[] eventBytes, Window.Callback callback) {
        this.webView = webView;
        this.eventBytes = eventBytes;
        this.callback = callback;
    }

    private KeyEvent unmarshalKeyEvent() {
        Parcel eventParcel = Parcel.obtain();
        eventParcel.unmarshall(eventBytes, 0, eventBytes.length);
        eventParcel.setDataPosition(0);
        KeyEvent event = (KeyEvent)eventParcel.readValue(null);
        eventParcel.recycle();
        return event;
    }

    /**
     * An existing action for the element gets fresh "Keys" data and the current event sequence;
     * otherwise a new action is stored. When the action resolves to a step, it is stored once more
     * and wrapped with the raw event; otherwise the incoming target is returned unchanged.
     */
    private RecordedEvent recordKeyAction(RecordedEvent target, Element element, Object[] args) {
        RecordedWebAction action;
        PageStore pageStore = (PageStore)Recorder.getActiveListener();

        // reuse previous step and action if possible...
        if ((action = pageStore.findPage(element)) != null) {
            action.actionData = new ActionData("Keys", args, false);
            action.actionData.id = Recorder.getActiveListener().getCurrentEvent().sequence;
        } else {
            // create new action and step and add them to their respective lists
            action = new RecordedWebAction(element, "Keys", args, false);
            pageStore.storePage(action);
        }

        if (action.toStep() != null) {
            pageStore.storePage(action);
            target = new RecordedEvent(action, eventBytes, callback);
        }

        return target;
    }

    /**
     * Returns null when the active element can't be fetched before a timeout.
     */
    private Element findTarget(DebugController rpController) {
        Element element = null;
        try {
            element = rpController.getActiveElement();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return element;
    }

    /**
     * Builds one string argument: a key name for keys with no display label, otherwise the label.
     * The label is lower-cased unless exactly one of Shift and Caps Lock is on, and gets Ctrl and
     * Alt prefixes.
     */
    private Object[] buildKeyArgs(KeyEvent event) {
        String label;
        char labelChar = event.getDisplayLabel();
        if (labelChar == 0) {
            label = KeyNames.getKeyName(event.getKeyCode());
        } else {
            label = String.valueOf(labelChar);
            int meta = event.getMetaState();
            // These masks match KeyEvent's META_CTRL_ON, META_ALT_ON, META_SHIFT_ON and
            // META_CAPS_LOCK_ON.
            boolean control = (meta & 0x00001000) != 0;
            boolean altKey = (meta & 0x00000002) != 0;
            boolean shiftKey = (meta & 0x00000001) != 0;
            boolean capsLock = (meta & 0x00100000) != 0;

            // For example, display label 'A' stays "A" with only Shift, and becomes "a" with both
            // Shift and Caps Lock or with neither.
            if (!(shiftKey ^ capsLock)) {
                label = label.toLowerCase(Locale.ENGLISH);
            }
            if (control) {
                label = KeyNames.getKeyName(KeyEvent.KEYCODE_CTRL_LEFT) + label;
            }
            // Alt is prefixed after Ctrl, so with both held the Alt name comes first.
            if (altKey) {
                label = KeyNames.getKeyName(KeyEvent.KEYCODE_ALT_LEFT) + label;
            }
        }
        Object[] args = new Object[1];
        args[0] = label;
        return args;
    }

    @Override
    public void run() {
        KeyEvent event = unmarshalKeyEvent();
        RecordedEvent target = null;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            DebugController cl = DebugController.forWebView(webView);
            if (cl != null) {
                Element element = findTarget(cl);
                if (element != null) {
                    target = recordKeyAction(target, element, buildKeyArgs(event));
                }
            }
        }

        // Unrecorded events are still posted so the key reaches the window.
        if (target == null) {
            target = new RecordedEvent((RecordedWebAction)null, eventBytes, callback);
        }
        ViewInspector2.post(target);
    }
}
