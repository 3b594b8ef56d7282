/*
 * Maps the type attribute of an HTML input element to an integer code. A static block fills one
 * map from upper-case type names to the constants. getInputTypeCode upper-cases its argument
 * before the lookup, so "Email" and "EMAIL" both give IT_EMAIL.
 */
package com.web.automation;

import java.util.HashMap;
import java.util.Locale;

public class InputTypeCodes {
    /**
     * Code 1 is reserved for the fallback; no map entry uses it.
     */
    public static final int IT_UNDEFINED = 1;
    public static final int IT_BUTTON = 2;
    public static final int IT_CHECKBOX = 3;
    public static final int IT_FILE = 4;
    public static final int IT_HIDDEN = 5;
    public static final int IT_IMAGE = 6;
    public static final int IT_PASSWORD = 7;
    public static final int IT_RADIO = 8;
    public static final int IT_RESET = 9;
    public static final int IT_SUBMIT = 10;
    public static final int IT_TEXT = 11;
    
    public static final int IT_COLOR = 12;
    public static final int IT_DATE = 13;
    public static final int IT_DATETIME = 14;
    public static final int IT_DATETIME_LOCAL = 15;
    public static final int IT_EMAIL = 16;
    public static final int IT_MONTH = 17;
    public static final int IT_NUMBER = 18;
    public static final int IT_RANGE = 19;
    public static final int IT_SEARCH = 20;
    public static final int IT_TEL = 21;
    public static final int IT_TIME = 22;
    public static final int IT_URL = 23;
    public static final int IT_WEEK = 24;
    
    /**
     * Filled once in the static block and only read afterwards. Keys must be upper case to match
     * the lookup.
     */
    private static HashMap typeCodes = new HashMap();
    
    static {
        typeCodes.put("BUTTON", IT_BUTTON); 
        typeCodes.put("CHECKBOX", IT_CHECKBOX); 
        typeCodes.put("FILE", IT_FILE); 
        typeCodes.put("HIDDEN", IT_HIDDEN); 
        typeCodes.put("IMAGE", IT_IMAGE); 
        typeCodes.put("PASSWORD", IT_PASSWORD); 
        typeCodes.put("RADIO", IT_RADIO); 
        typeCodes.put("RESET", IT_RESET); 
        typeCodes.put("SUBMIT", IT_SUBMIT); 
        typeCodes.put("TEXT", IT_TEXT);
        
        typeCodes.put("COLOR", IT_COLOR);
        typeCodes.put("DATE", IT_DATE);
        typeCodes.put("DATETIME", IT_DATETIME);
        // The key keeps the hyphen, so only "datetime-local" matches; "datetime_local" gives
        // IT_UNDEFINED.
        typeCodes.put("DATETIME-LOCAL", IT_DATETIME_LOCAL);
        typeCodes.put("EMAIL", IT_EMAIL);
        typeCodes.put("MONTH", IT_MONTH);
        typeCodes.put("NUMBER", IT_NUMBER);
        typeCodes.put("RANGE", IT_RANGE);
        typeCodes.put("SEARCH", IT_SEARCH);
        typeCodes.put("TEL",  IT_TEL);
        typeCodes.put("TIME", IT_TIME);
        typeCodes.put("URL", IT_URL);
        typeCodes.put("WEEK", IT_WEEK);
    }
    
    /**
     * Null or unrecognised names give IT_UNDEFINED. Matching ignores case and upper-cases with
     * Locale.ENGLISH.
     */
    public static int getInputTypeCode(final String typeName) {
        int result = IT_UNDEFINED;
        if (typeName != null) {
            // For example, "checkbox" becomes "CHECKBOX" and gives 3, while the empty string is
            // not a key and gives 1.
            String upperCaseTypeName = typeName.toUpperCase(Locale.ENGLISH);
            Integer typeCode = (Integer) typeCodes.get(upperCaseTypeName);
            result = typeCode != null ? typeCode.intValue() : IT_UNDEFINED;
        }
        return result;
    }
}
