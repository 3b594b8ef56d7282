/*
 * Holds two static tables of type names, filled once in the static initializer: a set of primitive
 * names, and a map from boxed or text type names to the name they are reported as.
 * resolvePrimitiveName turns java.lang.Integer into int and android.text.Editable into
 * java.lang.String, and returns unregistered names unchanged.
 */
package com.web.automation;

import android.text.Editable;

import java.util.HashMap;
import java.util.HashSet;

public class PrimitiveTypeNames {

  /**
   * Holds Class.getName() results such as "int" and "void".
   */
  protected static HashSet primitiveNames = new HashSet();
  protected static HashMap boxToPrimitive = new HashMap();

  static {
    registerPrimitiveNames();
    registerBoxTypes();
  }

  /**
   * Returns the primitive type name registered for the boxed type named by {@code name}, or {@code name} itself if there is none.
   */
  public static String resolvePrimitiveName(String name) {
    if (boxToPrimitive.containsKey(name)) {
      return (String) boxToPrimitive.get(name);
    }

    return name;
  }

  /**
   * Simply checks, if {@code name} corresponds to a known primitive type name
   */
  public static boolean isPrimitiveName(String name) {
    return primitiveNames.contains(name);
  }

  protected static void registerPrimitiveNames() {
    primitiveNames.add(void.class.getName());
    primitiveNames.add(boolean.class.getName());
    primitiveNames.add(byte.class.getName());
    primitiveNames.add(short.class.getName());
    primitiveNames.add(int.class.getName());
    primitiveNames.add(long.class.getName());
    primitiveNames.add(float.class.getName());
    primitiveNames.add(double.class.getName());
    primitiveNames.add(char.class.getName());
    // The char array name, "[C", also counts as primitive, matching how text is answered as char
    // arrays.
    primitiveNames.add(char[].class.getName());
  }

  protected static void registerBoxTypes() {
    boxToPrimitive.put(Boolean.class.getName(), boolean.class.getName());
    boxToPrimitive.put(Byte.class.getName(), byte.class.getName());
    boxToPrimitive.put(Character.class.getName(), char.class.getName());
    boxToPrimitive.put(Short.class.getName(), short.class.getName());
    boxToPrimitive.put(Integer.class.getName(), int.class.getName());
    boxToPrimitive.put(Long.class.getName(), long.class.getName());
    boxToPrimitive.put(Float.class.getName(), float.class.getName());
    boxToPrimitive.put(Double.class.getName(), double.class.getName());
    // Text interfaces map to String, so text-typed members are reported as strings.
    boxToPrimitive.put(CharSequence.class.getName(), String.class.getName());
    boxToPrimitive.put(Editable.class.getName(), String.class.getName());
  }

}
