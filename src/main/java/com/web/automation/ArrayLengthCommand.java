/*
 * Answers with the length of a cached array as an int, or reports an exception when the id does
 * not name an array.
 */
package com.web.automation;

import java.lang.reflect.Array;

public class ArrayLengthCommand extends Task {

  @Override
  protected void execute() {
    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (obj == null || !obj.getClass().isArray()) {
      reportException();
      waiter.release();
      return;
    }

    int count = Array.getLength(obj);
    response.set(Integer.valueOf(count), int.class.getName());

    waiter.release();
  }

}
