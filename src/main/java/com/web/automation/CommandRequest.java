/*
 * Holds one command: its name, node type, request id, and arguments kept as parallel lists of raw
 * text (argTypes) and type names (argTypeNames). decodeArgs fills args and must run before args is
 * read.
 */
package com.web.automation;

import java.util.ArrayList;

public class CommandRequest {
  
  public String name;
  
  public ArrayList<String> argTypes = new ArrayList<String>();
  
  public ArrayList<String> argTypeNames = new ArrayList<String>();
  
  public Object[] args;
  
  public int requestId;
  
  public NodeType type;
  
  // Replaces the generic "object" type with the runtime class of the decoded value.
  private void replaceObjectTypes() {
    int c = argTypeNames.size();
    for (int i = 0; i < c; i++) {
      if (((String) argTypeNames.get(i)).equals("object")) {
        if (args[i] != null) argTypeNames.set(i, args[i].getClass().getName());
      }
    }
  }
  
  /**
   * Both lists must be the same length, because each raw text is parsed with the type name at the
   * same index. An object entry whose value parses to a java.lang.Integer ends as
   * java.lang.Integer; a null value keeps object.
   */
  public void decodeArgs() {
    int c = argTypes.size();
    args = new Object[c];
    for (int i = 0; i < c; i++) {
      args[i] = PrimitiveClassLoader.parseValue((String) argTypeNames.get(i),
          (String) argTypes.get(i));
    }
    replaceObjectTypes();
  }

}
