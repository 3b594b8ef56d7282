/*
 * Orders fields longest name first, then case-insensitively by name, which is the order
 * FieldKeyComparator searches rely on.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldNameLengthComparator implements Comparator {
		public int compareNameLength(Field lhs, Field rhs) {
			// Example: mText (5 letters) sorts before id (2).
			if (lhs.getName().length() != rhs.getName().length())
				return rhs.getName().length() > lhs.getName().length() ? 1 : -1;
			else return lhs.getName().compareToIgnoreCase(rhs.getName());
		}
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareNameLength((Field) lhs, (Field)rhs);
		};			
}
