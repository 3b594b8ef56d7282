/*
 * Static wrappers over Element and its session that absorb TimeoutException, so rule code can read
 * page nodes without handling it. Each helper has its own fallback on timeout. Child and area
 * lookups give empty arrays. Tag and class searches, useMap, coords, shape, name and owner
 * document give null. data, src, value, title and text give an empty string. Callers need a null
 * check only where the fallback is null.
 */
package com.web.automation;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

public class NameResolver {
    private NameResolver() {
    }

    /**
     * Compares each direct child's tag, upper-cased in the English locale, with tagName exactly,
     * so the argument must be upper case. A child tagged "div" matches "DIV" but never "div".
     * Returns the first match, or null if none matches.
     */
    public static Element findChildByName(Element parent, final String tagName) {
        Element result = null;
        final Element[] children = getChildren(parent);
        for (int i = 0; i < children.length; i++) {
            if (children[i].getTagName().toUpperCase(Locale.ENGLISH).equals(tagName)) {
                result = children[i];
                break;
            }
        }
        return result;
    }

    /**
     * On timeout this returns an empty array, so callers see no children rather than an exception.
     */
    public static Element[] getChildren(final Element parent) {
        Element[] result;
        try {
            result = parent.getChildren();
        }
        catch (TimeoutException e) {
            result = new Element[0];
        }
        return result;
    }

    public static String getInnerText(Element element) {
        return "";
    }
    
    /**
     * Returns null on timeout, unlike the empty array from getChildren; findElementsByClass
     * behaves the same.
     */
    public static Element[] findElementsByTag(Element element, String tagName) {
        Element[] result = null;
        try {
            result = element.getSession().findChildrenByTag(element, tagName);
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }

    public static boolean isDisabled(Element element) {
        return false;
    }

    public static Element[] findElementsByClass(final Element element, final String className) {
        Element[] result = null;
        try {
            result = element.getSession().findChildrenByClass(element, className);
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }

    public static Element getParentElement(final Element element) {
        return null;
    }

    /**
     * A timeout and a null property both become an empty string, so ElementRules can call length()
     * on the result directly.
     */
    public static String getData(final Element element) {
        String data = null;
        try {
            data = element.getProperty("data");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return data == null ? "" : data;
    }

    public static String getName(final Element element) {
        String name = null;
        try {
            String output = element.getAttribute("name");
            // The literal answer "null" maps to null rather than a name, and a timeout also leaves
            // null.
            if (!"null".equals(output)) {
                name = output;
            }
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getSrc(final Element element) {
        // The empty default survives only a timeout; otherwise the returned property replaces it.
        // getValue, getTitle and getText follow the same pattern.
        String src = "";
        try {
            src = element.getProperty("src");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return src;
    }

    public static String getValue(final Element element) {
        String result = "";
        try {
            result = element.getProperty("value");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTitle(final Element element) {
        String title = "";
        try {
            title = element.getProperty("title");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Collects the positions of options whose selected property equals "true", ignoring case; for
     * example, options [false, true, TRUE] give [1, 2]. getProperty never returns null, so
     * equalsIgnoreCase is never called on null. A timeout partway through logs the trace and still
     * returns the indexes gathered so far.
     */
    public static int[] getSelectedIndexes(final Element element) {
        ArrayList indexes = new ArrayList();
        try {
            Element[] options = element.getSession().findChildren(element, "options");
            if (options != null) {
                for (int i = 0; i < options.length; i++) {
                    String selected = options[i].getProperty("selected");
                    if (selected.equalsIgnoreCase("true")) {
                        indexes.add(i);
                    }
                }
            }
        }
        catch (TimeoutException e) {
            TraceLog.error("WebViewHook", Log.getStackTraceString(e));
        }
        int[] indexValues = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            // The raw list holds boxed Integers, so the cast unboxes each one into the int array.
            indexValues[i] = (Integer) indexes.get(i);
        }
        return indexValues;
    }

    public static String getText(Element element) {
        String result = "";
        try {
            result = element.getProperty("text");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String getUseMap(Element element) {
        // Starts as null, so a timeout returns null rather than the empty string the other
        // property readers give.
        String result = null;
        try {
            result = element.getProperty("useMap");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Element getOwnerDocument(Element element) {
        Element result = null;
        try {
            // Passes "ownerDocument" as the path to the element's own findElement, and returns
            // null on timeout.
            result = element.findElement("ownerDocument");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Element[] getAreas(Element element) {
        Element[] areas;
        try {
            // A timeout gives an empty array rather than null.
            areas = element.getSession().findChildren(element, "areas");
        }
        catch (TimeoutException e) {
            areas = new Element[0];
        }
        return areas;
    }

    public static String getCoords(Element element) {
        // Returns null on timeout; getShape below behaves the same way.
        String result = null;
        try {
            result = element.getProperty("coords");
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }
    
    public static String getShape(Element element) {
        String result = null;
        try {
            result = element.getProperty("shape");
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }
    
}
