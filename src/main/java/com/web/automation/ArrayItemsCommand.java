/*
 * Reads elements of a cached array. With no arguments it answers every element in order; with one
 * argument it answers only the element at that index. Each element is tagged with the component
 * type name.
 */
package com.web.automation;

import java.lang.reflect.Array;

public class ArrayItemsCommand extends Task {

  @Override
  protected void execute() {
    Object obj = CacheHolder.getObjectCache().getObject(arguments.requestId);
    if (obj == null || !obj.getClass().isArray()) {
      reportException();
      waiter.release();
      return;
    }

    Class<?> componentType = obj.getClass().getComponentType();
    int count = Array.getLength(obj);

    if (arguments.argTypes.size() == 0) {
      for (int i = 0; i < count; i += 1) {
        Object item = Array.get(obj, i);
        response.set(item, componentType.getName());
      }
    }

    if (arguments.argTypes.size() == 1) {
      int n = Integer.parseInt((String) arguments.argTypes.get(0));
      // An out-of-range index, such as 3 on a three-element array, answers ErrorCode.Exception.
      if (n < count && n >= 0) {
        Object item = Array.get(obj, n);
        response.set(item, componentType.getName());
      } else {
        response.set(ErrorCode.Exception, "");
      }
    }

    // Two or more arguments answer InvalidParamCount.
    if (arguments.argTypes.size() > 1) {
      response.set(ErrorCode.InvalidParamCount, Integer.valueOf(0));
    }

    waiter.release();
  }

}
