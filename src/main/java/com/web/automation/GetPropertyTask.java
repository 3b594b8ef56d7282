/*
 * Reads a named property of a cached View through ViewProperties and adds it to the response. The
 * first argument's raw text is the property name, and any further decoded arguments are passed as
 * parameters. A missing or non-View target, or no arguments, is reported as an exception.
 */
package com.web.automation;

import android.view.View;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class GetPropertyTask extends Task {

  @Override
  protected void execute() {
    int id = arguments.requestId;
    Object target = CacheHolder.getObjectCache().get(id);
    if (target == null || !(target instanceof View)) {
      reportException();
      waiter.signal();
    }
    else {
      arguments.decodeArgs();
      if (arguments.args.length > 0) {
        String propertyName = (String) arguments.argTypes.get(0);
        // Three decoded arguments give parameters args[1] and args[2]; a single argument gives
        // null rather than an empty array.
        Object[] parameters = arguments.args.length > 1 ? 
          Arrays.copyOfRange(arguments.args, 1, arguments.args.length) : null;
        Object result = null;
        try {
          result = ViewProperties.get(propertyName, (View) target, parameters);
        }
        catch (NoSuchElementException ex) { }
        
        // An unknown property leaves result null, which is sent under the java.lang.Object type
        // name. Strings go out as char arrays, and other values go out under the name
        // PrimitiveTypeNames derives from their class.
        if (result != null) {
          String typeName = PrimitiveTypeNames.resolvePrimitiveName(result.getClass().getName());
          if (result.getClass().equals(String.class)) {
            response.addValue(((String) result).toCharArray(), char[].class.getName());
          }
          else {
            response.addValue(result, typeName);
          }
        }
        else {
          response.addValue(result, Object.class.getName());
        }
        waiter.signal();
      }
      else {
        reportException();
        waiter.signal();
      }
    }
  }

}
