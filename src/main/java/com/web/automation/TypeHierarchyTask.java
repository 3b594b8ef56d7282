/*
 * Lists a class's superclasses, nearest first, each followed by a slash, starting above the named
 * class. An unknown name and java.lang.String both give java.lang.Object/.
 */
package com.web.automation;

public class TypeHierarchyTask extends Task {

  @Override
  protected void execute() {
    Class c = ClassLookup.findClass((String) arguments.argTypes.get(0));
    c = c != null ? c.getSuperclass() : Object.class;
    
    StringBuilder sb = new StringBuilder("");
    while (c != null) {
      sb.append(c.getName());
      c = c.getSuperclass();
      sb.append("/");
    }

    response.addValue(sb.toString().toCharArray(), char[].class.getName());
    
    waiter.signal();
  }

}
