/*
 * Fixed table from numeric control codes 1 to 58 to display names, held in a SparseArray. nameOf
 * reads one entry after a range check, allNames copies every name in key order, and four helpers
 * return the names for fixed codes.
 */
package com.web.automation;

import android.util.SparseArray;

import java.security.InvalidParameterException;

public class HtmlTagNames {
    /**
     * A capacity of 60 holds the 58 entries without growing.
     */
    static SparseArray names = new SparseArray(60);

    static {
        names.append(1,  "TextNode");
        names.append(2,  "Applet");
        names.append(3,  "Button");
        names.append(4,  "Caption");
        names.append(5,  "Cell");
        names.append(6,  "Checkbox");
        names.append(7,  "Fieldset");
        names.append(8,  "File");
        names.append(9,  "Form");
        names.append(10, "Frame");
        names.append(11, "Image");
        names.append(12, "ImageButton");
        names.append(13, "Label");
        names.append(14, "Legend");
        names.append(15, "Link");
        names.append(16, "Marquee");
        names.append(17, "Object");
        names.append(18, "Panel");
        names.append(19, "PasswordBox");
        names.append(20, "RadioButton");
        names.append(21, "ResetButton");
        names.append(22, "Select");
        names.append(23, "SubmitButton");
        names.append(24, "Table");
        names.append(25, "Textarea");
        names.append(26, "Textbox");
        names.append(27, "Area");
        names.append(28, "SVG");
        names.append(29, "Math");
        names.append(30, "Article");
        names.append(31, "Aside");
        names.append(32, "Details");
        names.append(33, "Figure");
        names.append(34, "Footer");
        names.append(35, "Header");
        names.append(36, "HGroup");
        names.append(37, "Nav");
        names.append(38, "Output");
        names.append(39, "Section");
        names.append(40, "Summary");
        names.append(41, "Time");
        names.append(42, "Audio");
        names.append(43, "Canvas");
        names.append(44, "Meter");
        names.append(45, "Progress");
        names.append(46, "Video");
        names.append(47, "ColorBox");
        names.append(48, "DateInput");
        names.append(49, "DateTimeInput");
        names.append(50, "EmailInput");
        names.append(51, "MonthInput");
        names.append(52, "NumberInput");
        names.append(53, "Slider");
        names.append(54, "SearchBox");
        names.append(55, "PhoneInput");
        names.append(56, "TimeInput");
        names.append(57, "URLInput");
        names.append(58, "WeekInput");
    }

    public static String nameOf(int code) {
        // Codes 0 through 58 pass the check; 0 has no entry, so SparseArray.get returns null for
        // it.
        if (code < 0 || code > 58) {
            throw new InvalidParameterException();
        }
        return (String) names.get(code);
    }

    public static String[] allNames() {
        int count = names.size();
        String[] result = new String[count];
        // keyAt walks the keys in ascending order, so result[0] is "TextNode" and result[57] is
        // "WeekInput".
        for (int i = 0; i < count; i++) {
            result[i] = (String) names.get(names.keyAt(i));
        }
        return result;
    }

    /**
     * Each helper reads a fixed code: 10 gives Frame, 5 Cell, 11 Image and 27 Area.
     */
    public static String frameName() {
        return nameOf(10);
    }

    public static String cellName() {
        return nameOf(5);
    }

    public static String imageName() {
        return nameOf(11);
    }

    public static String areaName() {
        return nameOf(27);
    }
}
