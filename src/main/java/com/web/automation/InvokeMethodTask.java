/*
 * Calls a method, chosen by name, on an object cached under the request id. execute resolves the
 * method with findMethod, checks the argument count, converts the arguments and then posts a
 * MethodInvoker through ViewInspector2. That runnable records the result and signals, so execute
 * does not signal on the success path. Each failure before posting adds an error and signals at
 * once.
 */
package com.web.automation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class InvokeMethodTask extends Task {
  
  /**
   * Set by execute before findMethod runs, because findMethod reads this field instead of taking a
   * name parameter.
   */
  private String methodName;
  
  /**
   * Searches the class hierarchy for members named methodName and uses the first match only when
   * it has no fields. Several overloads are sorted with MethodComparator, in place in that
   * MemberCache's array, and the first after sorting wins. Returns null when neither this search
   * nor the indexed form yields a method.
   */
  protected Method findMethod(Class c) {
    Method appropriateMethod = null;
    ArrayList matching = new ArrayList();
    ArrayList hierarchy = ReflectionCache.getClassHierarchy(c);
    ReflectionCache.collectMatchingMembers(methodName, matching, hierarchy);
    
    if (matching.size() > 0) {
      MemberCache mc = (MemberCache) matching.get(0);
      if (mc.fields.length == 0) {
        if (mc.methods.length > 1) {
          Arrays.sort(mc.methods, new MethodComparator());
        }
        appropriateMethod = mc.methods[0];
      }
    }
    
    // Fall back to an indexed name selecting one of several overloads.
    if (appropriateMethod == null) {
      // A null FieldSpec ends the search with no method.
      FieldSpec fs = ReflectionCache.parseIndexedName(methodName);
      if (fs != null) {
        ReflectionCache.collectMatchingMembers(fs.fieldName, matching, hierarchy);
        if (matching.size() > 0) {
          MemberMatch match = ReflectionCache.findMemberByIndex(matching, fs.index);
          if (match.matchedMethod != null) {
            appropriateMethod = match.matchedMethod;
          }
        }
      }
    }
    
    return appropriateMethod;
  }

  @Override
  protected void execute() {
    Object target = CacheHolder.getObjectCache().get(arguments.requestId);
    if (target == null) {
      reportException();
      waiter.signal();
      return;
    }
    
    methodName = (String) arguments.argTypes.get(0);
    // This reserved name removes the cached object and answers true without looking up or invoking
    // any method.
    if (methodName.equals("__DestroyDispatchObject")) {
      CacheHolder.getObjectCache().remove(arguments.requestId);
      response.addValue(Boolean.valueOf(true), boolean.class.getName());
      waiter.signal();
      return;
    }
    Class c = target.getClass();
    // Decoding must come before the copy, since only decodeArgs fills args. args[0] is the method
    // name, so three arguments leave two parameters.
    arguments.decodeArgs();
    Object[] params = Arrays.copyOfRange(arguments.args, 1, arguments.args.length);
    Object[] convertedParams = new Object[params.length];
    
    Method appropriateMethod = findMethod(c);
    
    if (appropriateMethod == null) {
      response.addError(ErrorCode.MemberNotFound, null);
      waiter.signal();
      return;
    }
    
    // A method declaring two parameters accepts exactly two; any other count is answered with
    // InvalidParamCount.
    if (appropriateMethod.getParameterTypes().length != params.length) {
      response.addError(ErrorCode.InvalidParamCount, null);
      waiter.signal();
      return;
    }
    
    if (params.length > 0) {
      try {
        // A non-negative return is the position of the parameter that failed to convert and is
        // sent with TypeMismatch; any negative value lets the call proceed.
        int mismatch = ArgumentConverter.convertArguments(appropriateMethod.getParameterTypes(), params, convertedParams);
        if (mismatch >= 0) { 
          response.addError(ErrorCode.TypeMismatch, mismatch);
          waiter.signal();
          return;
        }
      }
      catch (OverflowException e) {
        response.addError(ErrorCode.TypeOverflow, e.code);
        waiter.signal();
        return;
      }
      catch (ArgumentMismatchException e) { e.printStackTrace(); }
    }
    
    // With no parameters, convertedParams stays an empty array, which matches a no-argument
    // invoke.
    MethodInvoker invoker = new MethodInvoker(this, appropriateMethod, target, convertedParams);
    ViewInspector2.post(invoker);
  }

}
