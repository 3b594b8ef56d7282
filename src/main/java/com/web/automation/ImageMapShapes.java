/*
 * Turns an image-map shape name into one of four codes, ignoring case. Full names are tried first,
 * then the alternate spellings CIRC and POLYGON. Any other name, including the empty string, gives
 * shapeRect; for example, "oval" gives 0. A null name throws.
 */
package com.web.automation;

import java.util.HashMap;
import java.util.Locale;

public class ImageMapShapes {
    public final static int shapeRect = 0;
    public final static int shapeCircle = 1;
    public final static int shapePoly = 2;
    public final static int shapeDefault = 3;

    private static HashMap shapeNames = new HashMap();
    private static HashMap shortShapeNames = new HashMap();
    
    static {
        shapeNames.put("CIRCLE", shapeCircle);
        shapeNames.put("POLY", shapePoly);
        shapeNames.put("RECT", shapeRect);
        shapeNames.put("DEFAULT", shapeDefault);
        shortShapeNames.put("CIRC", shapeCircle);
        shortShapeNames.put("POLYGON", shapePoly);
    }
    
    public static int parseShape(final String shapeName) {
        String upperCaseName = shapeName.toUpperCase(Locale.ENGLISH);
        Integer result = (Integer) shapeNames.get(upperCaseName);
        if (result == null) {
            result = (Integer) shortShapeNames.get(upperCaseName);
        }
        return (result == null) ? shapeRect : result.intValue();
    }
}
