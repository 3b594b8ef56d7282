/*
 * Describes the class named by the first request argument and keeps the description as serialized
 * text for getResult. An unknown name gets a minimal description holding only that name, with
 * java.lang.Object as superclass. A known class is scanned by MemberScanner with a
 * NonSyntheticFilter. The text is stored before the waiter is signalled.
 */
package com.web.automation;

import java.io.IOException;
import java.io.StringWriter;

public class ClassInfoTask extends Task {
  
  String className;
  String result;
  
  @Override
  protected void execute() {
    className = (String) arguments.argTypes.get(0);
    Class c = ClassLookup.findClass(className);
    
    ClassInfo ci;
    
    if (c == null) {
      ci = new ClassInfo();
      ci.className = className;
      ci.superClassName = Object.class.getName();
    }
    else {
      ci = new MemberScanner().describeClass(c, new NonSyntheticFilter());
    }
    
    // Serialization errors are printed, not rethrown, so result holds whatever reached the writer
    // before the failure.
    ClassInfoSerializer writer = new ClassInfoSerializer();
    StringWriter sw = new StringWriter(1024);
    try {
      writer.serialize(ci, sw);
    }
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    catch (IllegalStateException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    result = sw.toString();
    
    waiter.signal();
  }
  
  @Override
  protected String getResult() { return result; }

}
