/*
 * Returns the known type names for the kind named by the first argument, as one space-separated
 * string read through getResult.
 */
package com.web.automation;

public class ObjectTypesTask extends Task {
  
  private String result;
  
  @Override
  protected void execute() {
    String type = (String) arguments.argTypes.get(0);
    String[] names = new String[0];
    
    // Only ctrl and web are recognised; any other kind yields an empty string.
    if (type.equals("ctrl")) {
      names = ViewTypeMapper.getTypeNames();
    }
    else if (type.equals("web")) {
      names = HtmlTagNames.allNames();
    }
    
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < names.length; i++) {
      // Separators go only between names, so A and B give A B.
      if (i > 0) sb.append(" ");
      sb.append(names[i]);
    }
    result = sb.toString();
    waiter.signal();
  }
  
  @Override
  protected String getResult() {
    return result;
  }

}
