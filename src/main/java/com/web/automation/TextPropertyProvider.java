/*
 * Serves four text properties of a view by name, matched case-insensitively in track: the text,
 * the selected substring, and the selection start and end. Selection bounds come from reflectively
 * calling getSelectionStart and getSelectionEnd on the view, and a null result reads as 0. Any
 * other name gives null.
 */
package com.web.automation;

import android.view.View;

import java.util.UUID;

public class TextPropertyProvider extends ViewPropertyProvider {
  
  private final String textKey = "wText";
  private final String selectionKey = "wSelection";
  private final String selectionStartKey = "wSelectionStart";
  private final String selectionEndKey = "wSelectionEnd";
  
  public TextPropertyProvider() {
    // Registers under a fixed UUID and adds the four keys to the inherited names list.
    super(UUID.fromString("034EAF95-9D63-490e-9D82-CB3100484413"));

    names.add(textKey);
    names.add(selectionKey);
    names.add(selectionStartKey);
    names.add(selectionEndKey);
  }

  /**
   * A null from the reflective call, as when the method is absent or fails, becomes 0.
   */
  private int readSelectionEnd(Object v) {
    Integer val = (Integer) ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(v,
        "getSelectionEnd", null, int.class), v, null);
    return val != null ? val.intValue() : 0;
  }

  private String readText(View v) {
    return ViewUtils.getText2(v);
  }
  
  /**
   * Bounds may arrive in either order, so min and max pick the range: start 5 and end 2 give the
   * characters at indices 2 to 4. Equal bounds, including both falling back to 0, give an empty
   * string, and a null text gives null.
   */
  private String readSelection(View v) {
    String r = null;
    int startSelection = readSelectionStart(v);
    int endSelection = readSelectionEnd(v);
    if (endSelection != startSelection) {
      String fullText = readText(v);
      r = fullText != null ? fullText.subSequence(Math.min(startSelection, endSelection),
          Math.max(startSelection, endSelection)).toString()
          : null;
    }
    else r = String.valueOf("");
    return r;
  }
  
  private int readSelectionStart(View v) {
    Integer val = (Integer) ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(v,
        "getSelectionStart", null, int.class), v, null);
    return val != null ? val.intValue() : 0;
  }

  @Override
  public Object track(View view, String name, Object[] parameters) {
    return textKey.equalsIgnoreCase(name) ? readText(view) : 
      selectionKey.equalsIgnoreCase(name) ? readSelection(view) :
        selectionStartKey.equalsIgnoreCase(name) ? Integer.valueOf(readSelectionStart(view)) :
          selectionEndKey.equalsIgnoreCase(name) ? Integer.valueOf(readSelectionEnd(view)) : null;
  }

}
