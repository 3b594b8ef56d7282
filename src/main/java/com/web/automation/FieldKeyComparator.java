/*
 * Compares a field with a fixed name key and ignores the second argument, so it suits binary
 * searches that pass a null key.
 */
package com.web.automation;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldKeyComparator implements Comparator {
		private String key = "";
		
		public FieldKeyComparator(String key) {
			this.key = key;
		}
		
		public int compareToKey(Field lhs, Field rhs) {
			if (lhs == null) throw new NullPointerException();

			// Longer names rank first, matching the FieldNameLengthComparator order.
			if (lhs.getName().length() != key.length())
				return key.length() > lhs.getName().length() ? 1 : -1;
			else return lhs.getName().compareToIgnoreCase(key);
		}
		
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareToKey((Field) lhs, (Field)rhs);
		};			
}
