package com.web.automation;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * Static readers for element properties. A timeout yields a default value instead of an exception.
 */
public class HtmlElementReader {
    private HtmlElementReader() {
    }

    /**
     * Only the child's tag is upper-cased, so tagName must be given in upper case. Returns the
     * first match, or null.
     */
    public static WebElement findChildByName(WebElement parent, final String tagName) {
        WebElement result = null;
        final WebElement[] children = getChildren(parent);
        for (int i = 0; i < children.length; i++) {
            if (children[i].getTagName().toUpperCase(Locale.ENGLISH).equals(tagName)) {
                result = children[i];
                break;
            }
        }
        return result;
    }

    public static WebElement[] getChildren(final WebElement parent) {
        WebElement[] result;
        try {
            result = parent.getChildren();
        }
        catch (TimeoutException e) {
            // An empty array after a timeout, so callers can loop without a null check.
            result = new WebElement[0];
        }
        return result;
    }

    public static String getInnerText(WebElement element) {
        return "";
    }
    
    public static WebElement[] findElementsByTag(WebElement element, String tagName) {
        // Stays null after a timeout, so callers must check for null.
        WebElement[] result = null;
        try {
            result = element.getSession().findChildrenByTag(element, tagName);
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }

    public static boolean isDisabled(WebElement element) {
        return false;
    }

    public static WebElement[] findElementsByClass(final WebElement element, final String className) {
        // Stays null after a timeout, so callers must check for null.
        WebElement[] result = null;
        try {
            result = element.getSession().findChildrenByClass(element, className);
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }

    public static WebElement getParentElement(final WebElement element) {
        return null;
    }

    public static String getData(final WebElement element) {
        String data = null;
        try {
            data = element.getProperty("data");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        // Never returns null.
        return data == null ? "" : data;
    }

    public static String getName(final WebElement element) {
        String name = null;
        try {
            String output = element.getAttribute("name");
            // The literal string "null" is treated as an absent name.
            if (!"null".equals(output)) {
                name = output;
            }
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getSrc(final WebElement element) {
        // "" on timeout; otherwise the property as returned.
        String src = "";
        try {
            src = element.getProperty("src");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return src;
    }

    public static String getValue(final WebElement element) {
        String result = "";
        try {
            result = element.getProperty("value");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTitle(final WebElement element) {
        String title = "";
        try {
            title = element.getProperty("title");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return title;
    }

    public static int[] getSelectedIndexes(final WebElement element) {
        // Collects positions of options whose selected property equals "true", ignoring case. A
        // timeout keeps the positions found so far.
        ArrayList indexes = new ArrayList();
        try {
            WebElement[] options = element.getSession().findChildren(element, "options");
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
            indexValues[i] = (Integer) indexes.get(i);
        }
        return indexValues;
    }

    public static String getText(WebElement element) {
        String result = "";
        try {
            result = element.getProperty("text");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String getUseMap(WebElement element) {
        // Stays null after a timeout.
        String result = null;
        try {
            result = element.getProperty("useMap");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static WebElement getOwnerDocument(WebElement element) {
        WebElement result = null;
        try {
            result = element.findElement("ownerDocument");
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static WebElement[] getAreas(WebElement element) {
        WebElement[] areas;
        try {
            areas = element.getSession().findChildren(element, "areas");
        }
        catch (TimeoutException e) {
            // An empty array after a timeout, so callers can loop without a null check.
            areas = new WebElement[0];
        }
        return areas;
    }

    public static String getCoords(WebElement element) {
        // Stays null after a timeout, which parseScaledCoords cannot handle.
        String result = null;
        try {
            result = element.getProperty("coords");
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return result;
    }
    
    public static String getShape(WebElement element) {
        // Stays null after a timeout.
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
