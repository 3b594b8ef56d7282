package com.web.automation;

import java.util.HashMap;

public class PrimitiveClassLoader {

  static HashMap primitiveTypes = new HashMap();

  static {
    // Keys are source keywords, which Class.forName cannot load, so they are looked up first.
    primitiveTypes.put("void", Void.TYPE);
    primitiveTypes.put("boolean", Boolean.TYPE);
    primitiveTypes.put("byte", Byte.TYPE);
    primitiveTypes.put("short", Short.TYPE);
    primitiveTypes.put("int", Integer.TYPE);
    primitiveTypes.put("long", Long.TYPE);
    primitiveTypes.put("char", Character.TYPE);

    // Treat unsigned integral types as signed ones
    primitiveTypes.put("ubyte", Byte.TYPE);
    primitiveTypes.put("ushort", Short.TYPE);
    primitiveTypes.put("uint", Integer.TYPE);
    primitiveTypes.put("float", Float.TYPE);
    primitiveTypes.put("double", Double.TYPE);
  }

  /**
   * Primitive keywords come first; any other name goes to Class.forName, and null is returned when
   * both fail.
   */
  public static Class findClass(String name) {
    Class clazz = (Class) primitiveTypes.get(name);
    if (clazz == null) {
      clazz = null;
      try {
        clazz = Class.forName(name);
      } catch (ClassNotFoundException e) {
        // ignore
      }
    }
    return clazz;
  }

  /**
   * Parses string {@paramref value} into the value of type given by a {@paramref typeName}. This method works with a subset of standard
   * types. <code>null</code> is returned for an unknown type name.
   *
   * @return A value of type given by {@paramref typeName}
   */
  public static Object parseValue(String typeName, String value) {
    // Malformed numbers make the parse calls throw NumberFormatException rather than return null.
    Object result = value;
    if ("byte".equals(typeName) || "ubyte".equals(typeName)) {
      result = Byte.parseByte(value);
    } else if ("short".equals(typeName) || "ushort".equals(typeName)) {
      result = Short.parseShort(value);
    } else if ("int".equals(typeName) || "uint".equals(typeName)) {
      result = Integer.parseInt(value);
    } else if ("long".equals(typeName)) {
      result = Long.parseLong(value);
    } else if ("boolean".equals(typeName)) {
      result = Boolean.parseBoolean(value);
    } else if ("char".equals(typeName)) {
      // An empty value gives a space; for "abc" only 'a' is kept.
      result = value.length() >= 1 ? Character.valueOf(value.charAt(0)) : Character.valueOf(' ');
    } else if ("java.lang.String".equals(typeName)) {
      result = value;
    } else if ("float".equals(typeName)) {
      result = Float.parseFloat(value);
    } else if ("double".equals(typeName)) {
      result = Double.parseDouble(value);
    } else if ("object".equals(typeName)) {
      // For "object" the value is a cache id, so "42" returns whatever object the cache holds
      // under 42.
      result = CacheHolder.getObjectCache().getObject(Integer.parseInt(value));
    } else {
      result = null;
    }
    return result;
  }

}
