/*
 * Formats tap and drag commands. A drag shifts y by one, so (10, 20, 7) gives "d 10 21 7".
 */
package com.web.automation;

public class CommandFormatter {

  public static String formatDrag(int x1, int y1, int jobId) {
    return String.format("d %d %d %d", x1, y1 + 1, jobId);
  }

  public static String formatTap(int x, int y, int jobId) {
    return String.format("t %d %d %d", x, y, jobId);
  }

}
