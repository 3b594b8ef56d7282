/*
 * Reads the row and column position of a table cell element from its rowIndex and cellIndex
 * properties. getRowIndex climbs through parents via nextSibling, which returns the parent, until
 * it reaches a TR element, then reads that row's rowIndex. Once the argument check passes, every
 * failure gives 0: a timeout, a missing row or an unparseable value.
 */
package com.web.automation;

import java.util.concurrent.TimeoutException;

public class TableCellReader {
    public static int getRowIndex(final Element element) {
        int result = 0;
        if (element == null || element.getTagCode() != HtmlTagCodes.TAG_TD) {
            // A null or non-cell element throws NullPointerException; TH passes because it shares
            // TAG_TD.
            throw new NullPointerException();
        }
        // walk up the ancestors until the enclosing row is reached
        Element sibling = nextSibling(element);
        // Stops at the first TR ancestor, or at null once the top is passed or a lookup times out.
        while (sibling != null && sibling.getTagCode() != HtmlTagCodes.TAG_TR) {
            sibling = nextSibling(sibling);
        }
        if (sibling != null) {
            String rowIndexStr = null;
            try {
                 rowIndexStr = sibling.getProperty("rowIndex");
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
            if (rowIndexStr != null) {
                try {
                    result = Integer.parseInt(rowIndexStr);
                }
                catch (NumberFormatException e) {
                    // do nothing
                }
            }
        }
        return result;
    }
    
    public static int getCellIndex(final Element element) {
        int result = 0;
        if (element == null || element.getTagCode() != HtmlTagCodes.TAG_TD) {
            throw new NullPointerException();
        }
        try {
            String cellIndexStr = element.getProperty("cellIndex");
            // The literal text "null" is treated like a missing value and leaves the result at 0.
            if (cellIndexStr != null && !cellIndexStr.equals("null")) {
                try {
                    result = Integer.parseInt(cellIndexStr);
                }
                catch (NumberFormatException e) {
                    // do nothing
                }
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Element nextSibling(final Element element) {
        Element result = null;
        try {
            result = element.getParent();
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }
}
