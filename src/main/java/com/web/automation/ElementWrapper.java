/*
 * Wraps an object so callers can step into its members by name, each withName call returning a new
 * wrapper around the member's value and build returning the wrapped object. Lookup goes through
 * ReflectionCache and FieldValueReader over the class hierarchy, and falls back to a
 * declared-field read when that gives null. Names such as Width_3, made of a known property plus a
 * numeric suffix, have the suffix lowered first.
 */
package com.web.automation;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ElementWrapper implements NodeBuilder
{


	private Object target;
    /**
     * Names isIndexedName accepts, ignoring case, with or without a trailing _<integer>.
     */
    private static final String[] propertyNames = new String[] {"enabled", "visible", "top", "left", "ScreenLeft", "ScreenTop",
            "Width", "Height", "VisibleOnScreen", "Picture", "Exist", "ViewID", "Index", "ObjectType",
            "ControlText", "Touch", "TouchCenter", "setText"};

    public ElementWrapper(Object ele) {
        target = ele;
    }

    /**
     * Searches only fields declared on the target's own class, and the first case-insensitive
     * match wins; arrays answer Length with their size. Any exception, including a null target,
     * yields null just like a miss.
     */
    protected static Object readField(Object targetObject, String fieldName) {
        Object o = null;


        try {
            Class clazz = targetObject.getClass();
            if (clazz.isArray() && "Length".equalsIgnoreCase(fieldName)) {
                o = Array.getLength(targetObject);
            } else {
                Field[] fields = clazz.getDeclaredFields();
                Field f;
                for (int i = 0; i < fields.length; i++) {
                    f = fields[i];
                    if (f.getName().equalsIgnoreCase(fieldName)) {
                        f.setAccessible(true);
                        o = f.get(targetObject);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // suppress
        }

        return o;
    }

    /**
     * For example Width and width_2 are true, while Width_x, Width_ and foo_2 are false; null or
     * empty is false.
     */
    protected static boolean isIndexedName(String name) {
        boolean isIndexedName = true;
        if (name == null || name.isEmpty()) {
        	isIndexedName = false;
        } else {
            String _name = name;
            int idx = _name.lastIndexOf("_");
            // no idx, assume it's one of the supported attributes names
            if (idx == -1) {
            	isIndexedName = false;
                for (String macroName: propertyNames) {
                    if (macroName.equalsIgnoreCase(_name)) {
                        isIndexedName = true;
                        break;
                    }
                }
            } else {
                // has an index _, grab the rest and see
                String rest = _name.substring(idx + 1);
                // a number, strip the idx, and try again
                try {
                    Integer.parseInt(rest);
                } catch (NumberFormatException e) {
                	isIndexedName = false;
                }
                if(isIndexedName)
                {
	                _name = _name.substring(0, idx);
	                    isIndexedName = false;
	                    for (String macroName: propertyNames) {
	                        if (macroName.equalsIgnoreCase(_name)) {
	                        	isIndexedName = true;
	                            break;
	                        }
	                    }
                }
            }
        }
        return isIndexedName;
    }

    /**
     * Width_3 gives 3; Width gives 1 because parsing the whole name fails and the default stays.
     */
    protected static int getIndex(String name) {
        int idx = 1;
        if (isIndexedName(name)) {
            int x = name.lastIndexOf("_");
            try {
                idx = Integer.parseInt(name.substring(x + 1));
            } catch (NumberFormatException e) {
            }
        }
        return idx;
    }

    /**
     * Width_3 becomes Width_2, while Width_2 and Width_1 both become Width because a lowered value
     * of 1 or less drops the suffix; other names come back unchanged.
     */
    protected static String stripIndex(String name) {
        if (isIndexedName(name)) {
            int x = name.lastIndexOf("_");
            try {
                int idx = Integer.parseInt(name.substring(x + 1));
                // subtract the 1
                idx --;
                if (idx <= 1) {
                    // no need for a _1
                    name = name.substring(0, x);
                } else {
                    name = name.substring(0, x) + "_" + Integer.toString(idx);
                }
            } catch (NumberFormatException e) {
            }
        }
        return name;
    }

    @Override
    public NodeBuilder withName(String name) {
        String _name = name;
        if (isIndexedName(name)) {
            _name = stripIndex(name);
        }
        ArrayList names = new ArrayList();
        names.add(_name);

        // A fresh member cache is built on every call; target must be non-null since getClass is
        // called on it.
        ArrayList hierarchy = ReflectionCache.getClassHierarchy(target.getClass());
        ArrayList cache = new ArrayList();
        ReflectionCache.loadMemberCache(cache, hierarchy);
        ArrayList values = FieldValueReader.readFieldValues(target, cache, names);

        // A null value, from a missing member or one holding null, triggers the declared-field
        // fallback.
        Object o = ((ReadResult)values.get(0)).getValue();
        if (o == null) {
            // try reading the "field"
            o = readField(target, _name);
        }
        return new ElementWrapper(o);
    }

    @Override
    public Object build() {
        return target;
    }

}
