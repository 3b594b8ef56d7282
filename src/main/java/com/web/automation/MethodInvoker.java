/*
 * Invokes a resolved method on its target once posted. It adds either the return value, tagged
 * with the declared return type name, or an error to the owning InvokeMethodTask's response, then
 * signals that task's waiter.
 */
package com.web.automation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MethodInvoker implements Runnable {
  
  final InvokeMethodTask owner;
  final Method method;
  final Object target;
  final Object[] args;
  
  MethodInvoker(InvokeMethodTask imt, Method am, Object t, Object[] a) {
    owner = imt;
    method = am;
    target = t;
    args = a;
  }

  @Override
  public void run() {
    try {
      method.setAccessible(true);
      Object value = method.invoke(target, args);
      // A void method gives a null value tagged with the type name void.
      String mtr = method.getReturnType().getName();
      
      owner.response.addValue(value, mtr);
    }
    catch (IllegalArgumentException e) {
      // An argument rejected by invoke is reported as a type mismatch at position 0. An exception
      // thrown inside the method is reported as MemberNotFound, the same as an access failure.
      owner.response.addError(ErrorCode.TypeMismatch, 0);
    }
    catch (IllegalAccessException e) {
      owner.response.addError(ErrorCode.MemberNotFound, null);
    }
    catch (InvocationTargetException e) {
      owner.response.addError(ErrorCode.MemberNotFound, null);
    }
    
    owner.waiter.signal();
  }
}
