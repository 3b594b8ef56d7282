/*
 * Computes the screen rectangle covered by one image-map area. getAreaBounds reads the area's
 * shape and takes the image's rectangle. It then scales the area's comma-separated coordinates by
 * the page zoom, turns them into a bounding box for the shape, and shifts that box by the image's
 * top-left corner. A default shape covers the whole image. Session timeouts fall back to zoom 1 or
 * to an empty image rectangle at the origin.
 */
package com.web.automation;

import android.graphics.Rect;

import java.util.concurrent.TimeoutException;

public class ImageMapAreaBounds {
    private static double getZoomFactor(final Element area) {
        double zoomFactor = 1d;
        try {
            zoomFactor = area.getSession().getZoom();
        }
        catch (TimeoutException e) {
            // do nothing
        }
        return zoomFactor;
    }
    
    /**
     * Returns null only for shapeDefault, which getAreaBounds handles before calling this.
     */
    private static Rect toShapeRect(final int shape, final int[] coords) {
        Rect shapeRect = null;
        switch (shape) {
            case ImageMapShapes.shapeRect:
                shapeRect = rectBounds(coords);
                break;
            case ImageMapShapes.shapeCircle:
                shapeRect = circleBounds(coords);
                break;
            case ImageMapShapes.shapePoly:
                shapeRect = polyBounds(coords);
                break;
        }
        return shapeRect;
    }
    
    public static Rect getAreaBounds(final Element area, final Element image) {
        Rect result;
        final int shape = ImageMapShapes.parseShape(NameResolver.getShape(area));
        Rect imgRect;
        try {
            imgRect = image.getRect();
        }
        catch (TimeoutException e) {
            imgRect = new Rect(0, 0, 0, 0);
        }
        if (shape != ImageMapShapes.shapeDefault) {
            double zoom = getZoomFactor(area);
            int[] coords = parseScaledCoords(NameResolver.getCoords(area), zoom);
            result = toShapeRect(shape, coords);
            // Coordinates are relative to the image. For example, rect "10,20,30,40" at zoom 2
            // gives (20,40,60,80), and an image at (100,200) moves it to (120,240,160,280).
            result.offset(imgRect.left, imgRect.top);
        }
        else {
            result = imgRect;
        }
        return result;
    }
    
    private static Rect rectBounds(final int[] coords) {
        Rect result = new Rect();
        // Taking min and max normalises corners given in either order, so "30,40,10,20" gives the
        // same box.
        result.left = Math.min(coords[0], coords[2]);
        result.top = Math.min(coords[1], coords[3]);
        result.right = Math.max(coords[0], coords[2]);
        result.bottom = Math.max(coords[1], coords[3]);
        return result;
    }
    
    private static int[] parseScaledCoords(final String coordsString, double zoom) {
        final String[] rawCoords = coordsString.split(",");
        int[] coords = new int[rawCoords.length];
        for (int i = 0, count = coords.length; i < count; i++) {
            // Each value must be a plain integer; a space after a comma makes parseInt throw
            // NumberFormatException. Rounding happens after scaling, so 15 at zoom 1.5 gives 23.
            coords[i] = (int) Math.round(zoom * Integer.parseInt(rawCoords[i]));
        }
        return coords;
    }
    
    private static Rect circleBounds(final int[] rawCoords) {
        // Needs at least x, y and radius; for example, 50,50,10 gives (40,40,60,60).
        int x = rawCoords[0];
        int y = rawCoords[1];
        int r = rawCoords[2];
        Rect result = new Rect();
        result.left = x - r;
        result.top = y - r;
        result.right = x + r;
        result.bottom = y + r;
        return result;
    }
    
    private static Rect polyBounds(final int[] rawCoords) {
        Rect result = new Rect();
        final int count = rawCoords.length;
        // Six or fewer values, or an odd count, give an empty Rect, so at least four points are
        // needed to get a box.
        if ((rawCoords.length <= 6) || (count % 2 != 0)) { 
            result = new Rect();
        } else {
            // The extremes start from the first point, and the loop scans the remaining pairs.
            int maxX = rawCoords[0];
            int minX = maxX;
            int maxY = rawCoords[1];
            int minY = maxY;
            for (int i = 2; i < count; i+=2) {
                int x = rawCoords[i];
                int y = rawCoords[i + 1];
                if (x > maxX) {
                    maxX = x;
                }
                if (x < minX) {
                    minX = x;
                }
                if (y > maxY) {
                    maxY = y;
                }
                if (y < minY) {
                    minY = y;
                }
            }
            result.left = minX;
            result.top = minY;
            result.right = maxX;
            result.bottom = maxY;
        }
        return result;
    }

}
