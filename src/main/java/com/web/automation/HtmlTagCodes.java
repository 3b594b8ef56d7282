/*
 * Maps HTML tag names to small integer codes, so other code can compare tags by number. The static
 * initializer fills one map from upper-case names to the constants before any lookup. getTagCode
 * upper-cases its argument to match those keys, so lookups ignore case. Names not in the map,
 * including the empty string, give TAG_UNDEFINED. TH shares the code of TD, so callers testing for
 * TAG_TD accept header cells as well.
 */
package com.web.automation;

import java.util.HashMap;
import java.util.Locale;

public class HtmlTagCodes {
    /**
     * Code 1 is the fallback for unknown tags. No map entry uses it, so it never collides with a
     * real tag.
     */
    public static final int TAG_UNDEFINED = 1;
    public static final int TAG_HTML = 2;
    public static final int TAG_BODY = 3;
    public static final int TAG_HEAD = 4;
    public static final int TAG_TITLE = 5;
    public static final int TAG_IFRAME = 6;
    public static final int TAG_FRAME = 7;
    public static final int TAG_OBJECT = 8;
    public static final int TAG_A = 9;
    public static final int TAG_IMG = 10;
    public static final int TAG_APPLET = 11;
    public static final int TAG_BUTTON = 12;
    public static final int TAG_CAPTION = 13;
    public static final int TAG_EMBED = 14;
    public static final int TAG_FIELDSET = 15;
    public static final int TAG_FORM = 16;
    public static final int TAG_INPUT = 17;
    public static final int TAG_LABEL = 18;
    public static final int TAG_LEGEND = 19;
    public static final int TAG_MARQUEE = 20;
    public static final int TAG_SELECT = 21;
    public static final int TAG_TABLE = 22;
    public static final int TAG_TD = 23;
    public static final int TAG_TR = 24;
    public static final int TAG_TEXTAREA = 25;
    public static final int TAG_DIV = 26;
    public static final int TAG_SCRIPT = 27;
    public static final int TAG_MAP = 28;
    public static final int TAG_AREA = 29;
    public static final int TAG_OPTION = 30;
    public static final int TAG_OPTGROUP = 31;
    public static final int TAG_NOSCRIPT = 32;
    public static final int TAG_NOFRAMES = 33;
    public static final int TAG_PARAM = 34;
    public static final int TAG_STYLE = 35;

    /**
     * Each constant here has a matching put in the static block. A new constant without one would
     * never be returned by getTagCode.
     */
    public static final int TAG_SVG = 36;
    public static final int TAG_MATH = 37;
    
    public static final int TAG_ARTICLE = 38;
    public static final int TAG_ASIDE = 39;
    public static final int TAG_DETAILS = 40;
    public static final int TAG_FIGCAPTION = 41;
    public static final int TAG_FIGURE = 42;
    public static final int TAG_FOOTER = 43;
    public static final int TAG_HEADER = 44;
    public static final int TAG_HGROUP = 45;
    public static final int TAG_NAV = 46;
    public static final int TAG_OUTPUT = 47;
    public static final int TAG_SECTION = 48;
    public static final int TAG_SUMMARY = 49;
    public static final int TAG_TIME = 50;
    
    public static final int TAG_AUDIO = 51;
    public static final int TAG_CANVAS = 52;
    public static final int TAG_METER = 53;
    public static final int TAG_PROGRESS = 54;
    public static final int TAG_VIDEO = 55;
    
    /**
     * Keys are upper-case tag names and values are boxed Integer codes. The map is filled once in
     * the static block and is only read afterwards.
     */
    private static HashMap tagCodes = new HashMap();
    
    static {
        tagCodes.put("HTML", TAG_HTML);
        tagCodes.put("BODY", TAG_BODY);
        tagCodes.put("HEAD", TAG_HEAD);
        tagCodes.put("TITLE", TAG_TITLE);
        tagCodes.put("IFRAME", TAG_IFRAME);
        tagCodes.put("FRAME", TAG_FRAME);
        tagCodes.put("OBJECT", TAG_OBJECT);
        tagCodes.put("A", TAG_A);
        tagCodes.put("IMG", TAG_IMG);
        tagCodes.put("APPLET", TAG_APPLET);
        tagCodes.put("BUTTON", TAG_BUTTON);
        tagCodes.put("CAPTION", TAG_CAPTION);
        tagCodes.put("EMBED", TAG_EMBED);
        tagCodes.put("FIELDSET", TAG_FIELDSET);
        tagCodes.put("FORM", TAG_FORM);
        tagCodes.put("INPUT", TAG_INPUT);
        tagCodes.put("LABEL", TAG_LABEL);
        tagCodes.put("LEGEND", TAG_LEGEND);
        tagCodes.put("MARQUEE", TAG_MARQUEE);
        tagCodes.put("SELECT", TAG_SELECT);
        tagCodes.put("TABLE", TAG_TABLE);
        tagCodes.put("TD", TAG_TD);
        // Header cells map to the same code as data cells, so getTagCode("th") returns 23 and
        // TableCellReader treats them as cells.
        tagCodes.put("TH", TAG_TD);
        tagCodes.put("TR", TAG_TR);
        tagCodes.put("TEXTAREA", TAG_TEXTAREA);
        tagCodes.put("DIV", TAG_DIV);
        tagCodes.put("SCRIPT", TAG_SCRIPT);
        tagCodes.put("MAP", TAG_MAP);
        tagCodes.put("AREA", TAG_AREA);
        tagCodes.put("OPTION", TAG_OPTION);
        tagCodes.put("OPTGROUP", TAG_OPTGROUP);
        tagCodes.put("NOSCRIPT", TAG_NOSCRIPT);
        tagCodes.put("NOFRAMES", TAG_NOFRAMES);
        tagCodes.put("PARAM", TAG_PARAM);
        tagCodes.put("STYLE", TAG_STYLE);
        
        tagCodes.put("SVG", TAG_SVG);
        tagCodes.put("MATH", TAG_MATH);
        tagCodes.put("ARTICLE", TAG_ARTICLE);
        tagCodes.put("ASIDE", TAG_ASIDE);
        tagCodes.put("DETAILS", TAG_DETAILS);
        tagCodes.put("FIGCAPTION", TAG_FIGCAPTION);
        tagCodes.put("FIGURE", TAG_FIGURE);
        tagCodes.put("FOOTER", TAG_FOOTER);
        tagCodes.put("HEADER", TAG_HEADER);
        tagCodes.put("HGROUP", TAG_HGROUP);
        tagCodes.put("NAV", TAG_NAV);
        tagCodes.put("OUTPUT", TAG_OUTPUT);
        tagCodes.put("SECTION", TAG_SECTION);
        tagCodes.put("SUMMARY", TAG_SUMMARY);
        tagCodes.put("TIME", TAG_TIME);
        
        tagCodes.put("AUDIO", TAG_AUDIO);
        tagCodes.put("CANVAS", TAG_CANVAS);
        tagCodes.put("METER", TAG_METER);
        tagCodes.put("PROGRESS", TAG_PROGRESS);
        tagCodes.put("VIDEO", TAG_VIDEO);
    }
    
    public static int getTagCode(final String tagName) {
        // Upper-cases with Locale.ENGLISH. A null name throws.
        final String upperCaseTagName = tagName.toUpperCase(Locale.ENGLISH);
        final Integer tagCode = (Integer) tagCodes.get(upperCaseTagName);
        // Unboxes the stored code; a miss gives TAG_UNDEFINED rather than null.
        return tagCode == null ? TAG_UNDEFINED : tagCode.intValue();
    }
}
