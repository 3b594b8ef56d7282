/*
 * Finds fields and methods by name across a class hierarchy and keeps sorted member arrays for a
 * few framework view classes. getClassHierarchy lists classes from the root down. loadMemberCache
 * turns that list into per-class arrays sorted longest name first, which findMemberByNameIndex
 * binary searches. collectMatchingMembers gathers only the members with one name, which
 * findMemberByIndex addresses by position.
 */
package com.web.automation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

// performance cache regarding java reflection
public class ReflectionCache {
	/**
	 * Keyed by class name; it holds sorted MemberCache objects only for names in cachedClassNames
	 * and is shared by all callers.
	 */
	static HashMap classCache = new HashMap();
	static HashSet cachedClassNames = new HashSet();
	
	static {
		// members of these classes are cached
	    cachedClassNames.add(View.class.getName());
	    cachedClassNames.add(ViewGroup.class.getName());
	    cachedClassNames.add(TextView.class.getName());
	}
	
	public ReflectionCache() {

	}
	
	/**
	 * Examples: mText_3 gives mText and 3, while mText_1, mText_x, _5 and mText give null, since
	 * the first occurrence carries no suffix.
	 */
	public static FieldSpec parseIndexedName(String name) {
		FieldSpec fieldSpec = null;
		
		int idx = name.lastIndexOf('_');
		if (idx > 0) {
			String result = name.substring(idx + 1);
			int index = 0;
			try {
				index = Integer.parseInt(result);
			} catch (NumberFormatException e) {
				index = 0;
			}
			// First item has no index
			if (index > 1) {
				fieldSpec = new FieldSpec();
	
				fieldSpec.index = index;
				fieldSpec.fieldName = name.substring(0, idx);
			}
		}
		return fieldSpec;
		
	}
	// finds a member by its position across the collected member caches
	public static MemberMatch findMemberByIndex(ArrayList memberCacheList, int index) {
		// index is 1-based over all members of the listed caches, counted in each cache as fields
		// first, then methods.
		MemberMatch memberMatch = new MemberMatch();
		
		// Skip as much classes as necessary
		int previousPos = 0;
		int i;
		MemberCache foundMemberCache = null;
		for (i = 0; i < memberCacheList.size(); i++) {
			MemberCache memberCache = (MemberCache) memberCacheList.get(i);
			int numMembers = (memberCache.methods.length + memberCache.fields.length);
			
			// Example: caches of 2 members and of 3 members (1 field, 2 methods) with index 4 skip
			// the first cache, leaving previousPos at 2.
			if (previousPos + numMembers < index) {
				previousPos += numMembers;
			} else {
				foundMemberCache = memberCache;
				break;
			}
		}
		
		if (foundMemberCache != null) {
			if (foundMemberCache.fields.length > 0) {
				// check bounds
				if (index - previousPos - 1 < foundMemberCache.fields.length) {				
					// Sorts the cache's own array in place; FieldNameOrderComparator needs
					// equal-length names, which collectMatchingMembers supplies because all its
					// entries match one name ignoring case.
					Arrays.sort(foundMemberCache.fields,
							new FieldNameOrderComparator());
					memberMatch.matchedField = foundMemberCache.fields[index
							- previousPos - 1];
				}
				// skip count
				previousPos += foundMemberCache.fields.length;
			}
	
			// Continuing the example, the one field raises previousPos to 3, so methodPos is 4 - 3
			// - 1 = 0, the first method after sorting.
			if (previousPos < index) {
				// Does member lie in method list?
				Arrays.sort(foundMemberCache.methods, new MethodComparator());
				int methodPos = index - previousPos - 1;
	
				if (methodPos < foundMemberCache.methods.length) {
					memberMatch.matchedMethod = foundMemberCache.methods[methodPos];
				}
	
			}
		} 
	
		// An index beyond all members leaves both matches null.
		return memberMatch;
	}

	/**
	 * fieldIdx is 1-based, counted from the root class down; cache arrays must be sorted as
	 * loadMemberCache sorts them, or the binary searches can miss matches.
	 */
	public static MemberMatch findMemberByNameIndex(ArrayList memberCacheList, String fieldName, int fieldIdx) {
		// find a member in a number of member caches accurate by the name and
		// the index
		MemberMatch memberMatch = new MemberMatch();

		int posToSkip = 0;
		for (int i = 0; i < memberCacheList.size(); i++) {
			MemberCache cache = (MemberCache) memberCacheList.get(i);
			// Does member lie in field list?
			int position;

			FieldKeyComparator fieldComparator = new FieldKeyComparator(fieldName);
			// The null key works because FieldKeyComparator compares against its stored name and
			// ignores the second argument.
			position = Arrays.binarySearch(cache.fields, null, fieldComparator);
			if (position >= 0) {
				// range of positions which are equal
				MatchRange matchRange = findEqualRange(cache.fields,
						position, fieldComparator);

				// Example: mText with fieldIdx 2 over two caches that each hold one mText skips
				// the first (posToSkip 1), then takes index 2 - 1 - 1 = 0 in the second.
				if (posToSkip + matchRange.count > (fieldIdx - 1)) {
					// Sorting a copy keeps the cached array in the length order that later binary
					// searches depend on.
					Field[] orderedFields = Arrays.copyOfRange(cache.fields,
							matchRange.start, matchRange.end() + 1);
					Arrays.sort(orderedFields, new FieldNameOrderComparator());
					memberMatch.matchedField = orderedFields[fieldIdx - 1
							- posToSkip];
					break;
				} else {
					posToSkip += matchRange.count;
				}

			} else {// No field, look for a method
				// A cache is searched for methods only when it has no field of that name.
				MethodKeyComparator methodComparator = new MethodKeyComparator(fieldName);
				position = Arrays.binarySearch(cache.methods, null,	methodComparator);

				if (position >= 0) {
					MatchRange matchRange = findEqualRange(cache.methods,	position, methodComparator);
					if (posToSkip + matchRange.count > (fieldIdx - 1)) {
						Method[] orderedMethods = Arrays.copyOfRange(cache.methods,	matchRange.start, matchRange.end() + 1);
						Arrays.sort(orderedMethods, new MethodComparator());
						memberMatch.matchedMethod = orderedMethods[fieldIdx - 1	- posToSkip];
						break;
					} else {
						posToSkip += matchRange.count;
					}
				}
			}
		}
		return memberMatch;
	}	

	// finds a range which is equal to the given element according to the given comparator
	protected static MatchRange findEqualRange(Object[] objects, int pos, Comparator comparator) {
		MatchRange range = new MatchRange();
		int start;

		// Walks left and right from the found position while neighbours still compare equal to the
		// key; matches at 3, 4 and 5 found at 4 give start 3 and count 3.
		for (start = pos; start > 0
				&& comparator.compare(objects[start - 1], null) == 0; start--) {
		}
		range.start = start;

		int end;
		for (end = pos; end < objects.length - 1
				&& comparator.compare(objects[end + 1], null) == 0; end++) {
		}
		range.count = end - range.start + 1;
		return range;

	}

	/**
	 * Returns the class and its superclasses with the root first; for example TextView gives
	 * Object, View, TextView.
	 */
	public static ArrayList getClassHierarchy(Class classToSearch) {
		ArrayList classHierarchy = new ArrayList();

		while (classToSearch != null) {
			classHierarchy.add(classToSearch);
			classToSearch = classToSearch.getSuperclass();
		}

		Collections.reverse(classHierarchy);
		return classHierarchy;
	}

	/**
	 * Appends to output without clearing it; only classes that declare a member matching name
	 * ignoring case add an entry, and its arrays are unsorted.
	 */
	public static void collectMatchingMembers(String name, ArrayList output, ArrayList classHierarchy) {
		for (int i = 0; i < classHierarchy.size(); i++) {
			Class laClass = (Class) classHierarchy.get(i);

			MemberCache memberCache = new MemberCache();
			Method[] collectedMembers = laClass.getDeclaredMethods();
			ArrayList memberList = new ArrayList();
			for (int j = 0; j < collectedMembers.length; j++) {
				if (collectedMembers[j].getName().equalsIgnoreCase(name)) {
					memberList.add(collectedMembers[j]);
				}
			}

			memberCache.methods = new Method[memberList.size()];
			memberList.toArray(memberCache.methods);

			Field[] collectedFields = laClass.getDeclaredFields();
			ArrayList fieldList = new ArrayList();
			for (int j = 0; j < collectedFields.length; j++) {
				if (collectedFields[j].getName().equalsIgnoreCase(name)) {
					fieldList.add(collectedFields[j]);
				}
			}

			memberCache.fields = new Field[fieldList.size()];
			fieldList.toArray(memberCache.fields);
			// add to the list if at least one class member is found
			if (memberCache.fields.length > 0 || memberCache.methods.length > 0) {
				output.add(memberCache);
			}
		}

	}

	/**
	 * Clears the list, then adds one MemberCache per class in hierarchy order, even for classes
	 * that declare no members.
	 */
	public static void loadMemberCache(ArrayList memberCacheList,
			ArrayList classHierarchy) {
		memberCacheList.clear();

		for (int i = 0; i < classHierarchy.size(); i++) {
			Class laClass = (Class) classHierarchy.get(i);
			MemberCache cachedMemberCache = null;
			
			String className = laClass.getName();
			boolean classIsCached = cachedClassNames.contains(className);
			// Only View, ViewGroup and TextView are stored; any other class is reflected on again
			// at each call.
			if (classIsCached)
				cachedMemberCache = (MemberCache) classCache.get(className);

			MemberCache memberCache = null;

			if (cachedMemberCache == null) {
				// not in cache, reflect on the class
				memberCache = new MemberCache();

				// Sort arrays for binary search
				Method[] collectedMember = laClass.getDeclaredMethods();
				// Longest names first, matching the key comparators used in findMemberByNameIndex.
				Arrays.sort(collectedMember, new MethodNameLengthComparator());
				memberCache.methods = collectedMember;

				Field[] collectedField = laClass.getDeclaredFields();
				Arrays.sort(collectedField, new FieldNameLengthComparator());
				memberCache.fields = collectedField;

				if (classIsCached)
					classCache.put(className, memberCache);
			} else {
				// use from cache
				memberCache = (MemberCache) classCache.get(className);
			}

			memberCacheList.add(memberCache);
		}
	}	
}
