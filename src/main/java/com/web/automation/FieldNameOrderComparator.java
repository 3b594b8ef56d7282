/*
 * Orders fields of equal name length by case-sensitive name; names that differ in length raise
 * NullPointerException, so callers pass only same-length names.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldNameOrderComparator implements Comparator {
		public int compareNameStrict(Field lhs, Field rhs) {
			if (lhs.getName().length() != rhs.getName().length())
				throw new NullPointerException();
			return lhs.getName().compareTo(rhs.getName());
		}
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareNameStrict((Field) lhs, (Field)rhs);
		};			
}
