/*
 * Writes one matched field or method as a class element whose name attribute is its declaring
 * class. ClassInfoSerializer writes the member entry inside that element.
 */
package com.web.automation;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class MemberXmlWriter implements XmlWritable {
  
  private static final String CLASS_TAG = "class";
  private static final String NAME_ATTR = "name"; 
  
  MemberMatch member;
  
  public MemberXmlWriter(MemberMatch m) {
    member = m;
  }

  @Override
  public void writeXml(XmlSerializer xs) throws IOException {
    // The field is used when both are set. If neither is set, the name lookup fails, so a
    // MemberMatch must carry one of them.
    boolean isField = member.matchedField != null;
    String className = isField ? member.matchedField.getDeclaringClass().getName() :
        member.matchedMethod.getDeclaringClass().getName();
    xs.startTag(null, CLASS_TAG);
    xs.attribute(null, NAME_ATTR, className);
    
    if (member.matchedField != null) {
      ClassInfoSerializer.writeField(xs, member.matchedField);
    }
    else if (member.matchedMethod != null) {
      ClassInfoSerializer.writeMethod(xs, member.matchedMethod); 
    }
    xs.endTag(null, CLASS_TAG);
  }

}
