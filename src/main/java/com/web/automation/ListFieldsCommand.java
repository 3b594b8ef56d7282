/*
 * Reads field values of a cached object. The member cache for the object's class hierarchy is
 * loaded on the calling thread, then a FieldValueRunnable is posted to read the requested fields
 * and answer.
 */
package com.web.automation;

import java.util.ArrayList;

public class ListFieldsCommand extends Task {

  @Override
  protected void execute() {
    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (obj == null) {
      reportException();
      waiter.release();
      return;
    }

    Class<?> clazz = obj.getClass();
    ArrayList<?> classHierarchy = ReflectionCache.getClassHierarchy(clazz);
    ArrayList<MemberCache> memberCache = new ArrayList<MemberCache>();
    ReflectionCache.loadMemberCache(memberCache, classHierarchy);
    ViewInspector2.post(new FieldValueRunnable(this, memberCache, obj));
  }

}
