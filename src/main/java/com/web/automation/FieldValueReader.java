/*
 * Reads the values of named fields of one object and returns one ReadResult per requested name, in
 * request order.
 */
package com.web.automation;

import java.util.ArrayList;

public class FieldValueReader {
	// read values of fields with a certain name scheme
	public static ArrayList readFieldValues(Object object,
			ArrayList memberCacheList, 
			ArrayList fieldNames) {
		ArrayList readResults = new ArrayList();
		int numFields = fieldNames.size();
		
		for (int i = 0; i < numFields; i++) {
			String fieldName = (String)fieldNames.get(i);
			// The plain name is tried first as its first occurrence; only if that fails is a
			// name_N suffix read as the Nth occurrence.
			MemberMatch memberMatch = ReflectionCache.findMemberByNameIndex(memberCacheList, fieldName, 1);
			if (memberMatch.matchedField == null) {
				FieldSpec fieldSpec = ReflectionCache.parseIndexedName(fieldName);
				if (fieldSpec != null) {
					if (fieldSpec.fieldName == null) throw new NullPointerException();
					memberMatch = ReflectionCache.findMemberByNameIndex(memberCacheList, fieldSpec.fieldName, fieldSpec.index);
				}
			}
				
			// Only fields are read; a name that matches just a method ends up as MemberNotFound.
			if (memberMatch.matchedField != null) {
				try {
					// setAccessible lets private and protected fields be read.
					memberMatch.matchedField.setAccessible(true);
					Object fieldValue = memberMatch.matchedField.get(object);
					// The type name comes from the declared field type, not from the runtime
					// value.
					readResults.add(new ReadResult(fieldValue, memberMatch.matchedField.getType().getName()));
					
				} catch (IllegalArgumentException e) {
					readResults.add(new ReadResult(ErrorCode.TypeMismatch));
				} catch (IllegalAccessException e) {
					readResults.add(new ReadResult(ErrorCode.MemberNotFound));
				}
			} else {
				readResults.add(new ReadResult(ErrorCode.MemberNotFound));
			}
		}
		
		return readResults;
	}
}
