/*
 * Reads element values by object path and compares them with mapping items. valuesOf and
 * valuesOfNames resolve each property name against a node into an ordered map. matches passes that
 * map to the item's own comparison, and matchesNames checks such a map against another.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ValueMapBuilder
{	
	private ElementNode root = null;
	
	public ValueMapBuilder() {
		super();
		root = null;
	}
	
	public ValueMapBuilder(ElementNode rootNode) {
		super();
		this.root = rootNode;
	}

	/**
	 * Only keys of actual are checked, and each must be present in stored and pass equalsOrMatch.
	 * Extra stored keys do not matter, and an empty actual map matches.
	 */
	private boolean allMatch(LinkedHashMap stored, LinkedHashMap actual, boolean ignoreCase) {
		Set keys;
		keys = actual.keySet();
		for(Iterator it = keys.iterator(); it.hasNext();) {
			String key = (String)it.next();
			Variant storedValue = (Variant)stored.get(key);
			if (storedValue == null) {
				return false;
			}
			Variant actualValue = (Variant)actual.get(key);
			if (!storedValue.equalsOrMatch(actualValue, ignoreCase, true))
				return false;
		}
		return true;
	}
	
	public ElementNode getRoot() {
		return root;
	}

	public LinkedHashMap valuesOf(NameMappingItem mapItem, NodeBuilder target) {
		ArrayList names = new ArrayList();
		for(int i = 0; i < mapItem.getPropertyCount(); i++) {
			names.add(mapItem.getPropertyName(i));
		}
		return valuesOfNames(target, names);
	}
	
	public LinkedHashMap valuesOfNames(NodeBuilder target, ArrayList names) {
		LinkedHashMap result = new LinkedHashMap();
		for(int i = 0; i < names.size(); i++) {
			String name = (String)names.get(i);
			// Insertion order follows the names list; a repeated name keeps its first position and
			// the last resolved value.
			Variant val = ObjectPathResolver.resolvePath(target, name);
			result.put(name, val);
		}
		return result;
	}

	public LinkedHashMap valuesFromContext(ElementNode node, ParamSetList context) {
		return valuesOfNames(node, NodeUtils.findMatchingNames(node, this, context));
	}
	
	public boolean matches(NameMappingItem mapItem, NodeBuilder target, boolean ignoreCase) {
		// stored holds the values read from target, which are then compared with the values the
		// item keeps.
		LinkedHashMap stored = valuesOf(mapItem, target);
		return mapItem.matchesProperties(stored, ignoreCase);
	}
	
	public boolean matchesNames(NodeBuilder target, ArrayList names, LinkedHashMap actual, boolean ignoreCase) {
		LinkedHashMap stored = valuesOfNames(target, names);
		return allMatch(stored, actual, ignoreCase);
	}

	
}
