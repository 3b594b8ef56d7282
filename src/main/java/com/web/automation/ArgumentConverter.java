/*
 * Converts loosely typed argument values to the parameter types of a signature, writing each one
 * into a parallel result array. Each value is tried by direct assignment, then by string, char,
 * boolean and numeric coercion, with numbers fitted by PrimitiveTypes.convertNumber.
 */
package com.web.automation;

import java.math.BigDecimal;

public class ArgumentConverter {

  /**
   * All three arrays must be the same length. types is changed in place, with primitives replaced
   * by their wrappers. The method returns the first failing index, or -1.
   */
  public static int convertArguments(Class<?>[] types, Object[] objs, Object[] result) throws OverflowException, ArgumentMismatchException {
    if (types.length != objs.length || objs.length != result.length) {
      throw new ArgumentMismatchException();
    }

    boolean conversionError = false;

    int i = 0;
    for (; i < objs.length; i += 1) {
      // null is stored only when the parameter accepts Object. Otherwise the slot is left
      // untouched, and null is never an error.
      if (objs[i] == null) {
        if (types[i].isAssignableFrom(Object.class)) {
          result[i] = null;
          continue;
        } else {
          continue;
        }
      }

      Class<?> wrapper = PrimitiveTypes.getWrapperClass(types[i]);
      if (wrapper != null) {
        types[i] = wrapper;
      }
      if (types[i].isAssignableFrom(objs[i].getClass())) {
        result[i] = objs[i];
      } else if (types[i].isAssignableFrom(String.class)) {
        result[i] = objs[i].toString();
      } else if (types[i].isAssignableFrom(Character.class)) {
        String str = objs[i].toString();
        if (str.length() == 1) {
          result[i] = str.charAt(0);
        } else {
          conversionError = true;
          break;
        }
      } else if (Boolean.class.isAssignableFrom(types[i])) {
        if (String.class.isAssignableFrom(objs[i].getClass())) {
          String str = ((String) objs[i]).toLowerCase();
          if (str.equals("true")) {
            result[i] = true;
          } else if (str.equals("false")) {
            result[i] = false;
          } else {
            try {
              result[i] = Double.parseDouble(str) != 0 ? true : false;
            } catch (NumberFormatException e) {
              conversionError = true;
              break;
            }
          }
        } else if (objs[i] instanceof Number) {
          result[i] = ((Number) objs[i]).doubleValue() != 0 ? true : false;
        } else {
          conversionError = true;
          break;
        }
      } else if (Number.class.isAssignableFrom(types[i])) {
        Number number = null;
        if (objs[i] instanceof Number) {
          number = (Number) objs[i];
        } else if (objs[i] instanceof String) {
          try {
            // Other numeric targets parse through BigDecimal, so "1.5" still yields a number.
            if (types[i].equals(Long.class)) {
              number = Long.parseLong((String) objs[i]); // to have exactly
              // Long type
            } else {
              number = new BigDecimal((String) objs[i]);
            }
          } catch (NumberFormatException e) {
            // do nothing: conversionError will be set
          }
        }
        if (number != null) {
          try {
            result[i] = PrimitiveTypes.convertNumber(number, types[i]);
          } catch (OverflowException ex) {
            // Overflow is thrown, not returned, with code set to the failing index.
            ex.code = i;
            throw ex;
          }
        } else {
          conversionError = true;
          break;
        }
      } else {
        conversionError = true;
        break;
      }
    }

    // After a break, i still holds the failing index.
    int badIndex = -1;
    if (conversionError) {
      badIndex = i;
    }

    return badIndex;
  }

}
