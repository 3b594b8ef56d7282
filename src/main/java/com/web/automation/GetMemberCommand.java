/*
 * Looks up a field or method by name across a class and its hierarchy. It answers false when
 * nothing matches, or true followed by the member's XML description. A plain name takes the first
 * matching field, or failing that the first method. When neither exists, the name is parsed as an
 * indexed name and resolved by index among the members found for its base name.
 */
package com.web.automation;

import java.util.ArrayList;

public class GetMemberCommand extends Task {

  @Override
  protected void execute() {
    Class<?> clazz;
    try {
      // Argument 0 is the class name and argument 1 the member name. An unknown class answers
      // MemberNotFound rather than false.
      clazz = Class.forName(arguments.argTypes.get(0));
    } catch (ClassNotFoundException e) {
      response.set(ErrorCode.MemberNotFound, null);
      waiter.release();
      return;
    }

    boolean hasResult = false;
    memberName = arguments.argTypes.get(1);

    MemberMatch memberMatch = new MemberMatch();

    ArrayList<?> classHierarchy = ReflectionCache.getClassHierarchy(clazz);
    ArrayList<MemberCache> memberCache = new ArrayList<MemberCache>();
    ReflectionCache.collectMatchingMembers(memberName, memberCache, classHierarchy);

    if (memberCache.size() > 0) {
      MemberCache mc = memberCache.get(0);
      if (mc.fields.length > 0) {
        memberMatch.matchedField = mc.fields[0];
      } else if (mc.methods.length > 0) {
        memberMatch.matchedMethod = mc.methods[0];
      }
    }

    // If couldn't find normal field or method, try to parse indexed field and method
    if (memberMatch.matchedField == null && memberMatch.matchedMethod == null) {
      memberCache.clear();
      FieldSpec fs = ReflectionCache.parseIndexedName(memberName);
      if (fs != null) {
        ReflectionCache.collectMatchingMembers(fs.fieldName, memberCache, classHierarchy);
        memberMatch = ReflectionCache.findMemberByIndex(memberCache, fs.index);
      }
    }

    if (memberMatch != null && (memberMatch.matchedField != null || memberMatch.matchedMethod != null)) {
      hasResult = true;
      response.set(Boolean.valueOf(hasResult), boolean.class.getName());
      response.set(new MemberXmlWriter(memberMatch));
    }

    // findMemberByIndex may return null, which counts as no match.
    if (memberMatch == null || (memberMatch.matchedField == null && memberMatch.matchedMethod == null)) {
      hasResult = false;
      response.set(Boolean.valueOf(hasResult), boolean.class.getName());
    }

    waiter.release();
  }

  boolean hasResult;

  String memberName;

  String className;

}
