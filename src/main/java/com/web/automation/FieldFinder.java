package com.web.automation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class FieldFinder {
	/**
	 * Returns a field whose name matches case-insensitively, declared by clazz or a superclass, or
	 * null. The hierarchy runs from the root down, so a match in the topmost class is taken.
	 */
	public static Field findField(Class clazz, String name) {
		Field foundField = null;
		ArrayList memberCacheList = new ArrayList();
		ArrayList classHierarchy = ReflectionCache.getClassHierarchy(clazz);
		ReflectionCache.collectMatchingMembers(name, memberCacheList, classHierarchy);
		
		if (memberCacheList.size() > 0) {
				MemberCache memberCache = (MemberCache) memberCacheList.get(0);
				if (memberCache.fields.length > 0) {
					// sort by name length, then by name, and take the first field
					Arrays.sort(memberCache.fields, new FieldNameLengthComparator());
					foundField = memberCache.fields[0];
				}
		}
		// try to find with index, try it as last chance to find a field with the given name
		if (foundField == null) {
			// As a last try, a name like "text_3" is read as the third member named "text",
			// counting fields and methods across the matching classes.
			FieldSpec fieldSpec = ReflectionCache.parseIndexedName(name);
			if (fieldSpec != null) {
				ReflectionCache.collectMatchingMembers(fieldSpec.fieldName, memberCacheList, classHierarchy);
				if (memberCacheList.size() > 0) {
					MemberMatch memberMatch = ReflectionCache.findMemberByIndex(
							memberCacheList, fieldSpec.index);
					if (memberMatch.matchedField != null) {
						foundField = memberMatch.matchedField;
					}
				}
			}
		}
		
		return foundField;
	}
}
