/*
 * Holds one node of a tree of name-mapping items, read recursively from a binary buffer: an id, a
 * name, kind, match mode, two flags, named property values and children. In match mode 1 an item
 * matches an element by evaluating a rule held in its data bytes; any other mode compares its
 * stored properties through a ValueMapBuilder. Children with a non-zero sibling flag must then
 * each match one of the element's children. Shared items added as children are renamed until no
 * sibling has the same name and shape.
 */
package com.web.automation;

import android.util.Pair;

import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameMappingItem {

	/**
	 * Property values keyed by name. propertyOrder keeps the names in insertion order and drives
	 * matching, indexing and writing.
	 */
	private HashMap properties;
	private Vector propertyOrder;
	/**
	 * Children keyed by id. childOrder keeps insertion order for index access, while methods that
	 * walk children.values() see HashMap order.
	 */
	private HashMap children;
	private Vector childOrder;
	private int kind;
	private int matchMode;
	private byte[] data;
	private VariableScope valueSource;
	private int childFlag;
	private int siblingFlag;
	private UUID id;
	private String name;
	private NameMappingItem parent;
	private boolean shared;

	/**
	 * Every field is reset and then set from the arguments, so a new item starts with no
	 * properties, no children and null data.
	 */
	public NameMappingItem(VariableScope src, NameMappingItem parent, UUID id, String name, int kind, int matchMode, int childFlag, int siblingFlag, boolean shared) {
		this.properties = new HashMap();
		this.propertyOrder = new Vector();
		this.children = new HashMap();
		this.childOrder = new Vector();
		this.kind = 0;
		this.matchMode = 0;
		this.data = null;
		this.childFlag = 0;
		this.siblingFlag = 0;
		this.parent = null;
		this.shared = false;
		
		this.valueSource = src;
		this.id = id;
		this.name = name;
		this.kind = kind;
		this.matchMode = matchMode;
		this.childFlag = childFlag;
		this.siblingFlag = siblingFlag;
		this.parent = parent;
		this.shared = shared;
	}

	/**
	 * Reads id, child flag, sibling flag, name, kind and match mode. A non-zero mode is followed
	 * by a length-prefixed byte block; mode 0 is followed by a count of name and Variant pairs.
	 * Then comes a child count and that many items, each read recursively with this item as
	 * parent.
	 */
	static NameMappingItem read(VariableScope scope, BinaryBuffer buf, NameMappingItem parent) {
		byte[] xml;
		String propertyName;
		UUID id = buf.readUuid();
		int childFlag = buf.readInt();
		int siblingFlag = buf.readInt();
		String name = buf.readString();
		int kind = buf.readInt();
		int mode = buf.readInt();
		NameMappingItem item = new NameMappingItem(scope, parent, id, name, kind, mode, childFlag, siblingFlag, false);
		TraceLog.debugFormat("NameMappingItem", "NameMapping item: {name:'%s' id:'%s'}.", name, id.toString());
		if (mode != 0) {
			xml = buf.readBytes(buf.readInt());
		} 
		else {
			int propertyCount = buf.readInt();
			for(int i = 0; i < propertyCount; i++) {
				propertyName = buf.readString();
				Variant val = buf.readVariant();
				// asString is called only for the trace line; a value that cannot be shown as text
				// is still stored.
				try {
					String str = val.asString();
					TraceLog.debugFormat("NameMappingItem", "NameMapping item property: {name:'%s' value:'%s'}.", propertyName, str);
					
				}
				catch(EvalException e) {
					TraceLog.debugFormat("NameMappingItem", "NameMapping item property: {name:'%s' value:''}.", propertyName);

				}
				item.putProperty(propertyName, val);
			}
			xml = null;
		}
		item.setData(xml);
		int childCount = buf.readInt();
		for(int i = 0; i < childCount; i++) {
			NameMappingItem child = read(scope, buf, item);
			if (child != null) {
				item.addChild(child);
			}
		}
		return item;
	}

	// Increments the trailing number of the name, or appends "1" when there is none.
	private static String nextName(String name) {
		int value;
		// The lazy prefix leaves the whole trailing digit run to the group. "Button12" gives "12"
		// and becomes "Button13"; "Item09" becomes "Item10".
		Pattern pattern = Pattern.compile(".*?([0-9]+)$");
		Matcher matcher = pattern.matcher(name);
		if (!matcher.find()) {
			return name + "1";
		}
		try {
			String present = matcher.group(1);
			value = Integer.parseInt(present);
			// The digits end the name, so lastIndexOf finds that trailing run even when the same
			// digits appear earlier, as in "a12b12".
			int pos = name.lastIndexOf(present);
			return name.substring(0, pos) + Integer.valueOf(value + 1).toString();
		}
		catch(Exception e) {
			return name + "1";
		}
	}
	
	/**
	 * The index follows childOrder. Vector.get throws ArrayIndexOutOfBoundsException for a bad
	 * index, which becomes null here.
	 */
	public NameMappingItem getChild(int i) {
		try {
			return (NameMappingItem)children.get(childOrder.get(i));
		}
		catch(ArrayIndexOutOfBoundsException e) {
			return null;
		}	
	}

	/**
	 * Checks direct children first, then each child's subtree depth-first in childOrder. This
	 * item's own id is never compared, so asking the root for its own id gives null.
	 */
	public NameMappingItem findById(UUID find_id) {
		int pos = childOrder.indexOf(find_id);
		if (pos >= 0) {
			return (NameMappingItem)children.get(find_id);
		}
		for(int i = 0; i < childOrder.size(); i++) {
			NameMappingItem child = getChild(i);
			NameMappingItem item = child.findById(find_id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void collectChildren(List list) {
		Collection values = this.children.values();
		for(Iterator it = values.iterator(); it.hasNext();) {
			NameMappingItem item = (NameMappingItem)it.next();
			if (item.getKind() != 0)
				list.add(item);
		}
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isShared() {
		return shared;
	}

	/**
	 * Every stored property, in stored order, must compare equal to the map's value of the same
	 * name. An item with no properties matches any map.
	 */
	public boolean matchesProperties(LinkedHashMap values, boolean ignoreCase) {
		for(Iterator it = propertyOrder.iterator(); it.hasNext(); ) {
			String property_name = (String)it.next();
			if (!matchesProperty(property_name, (Variant)values.get(property_name), ignoreCase))
				return false;
		}
		return true;
	}

	public boolean matchesProperty(String name, Variant value, boolean ignoreCase) {
		Variant ref_val = (Variant)properties.get(name);
		if (ref_val != null) {
			CompareResult result = value.compareValue(ref_val, ignoreCase);
			return result == CompareResult.CR_EQUAL;
		}
		return false;
	}


	/**
	 * Repeating a name replaces its value in the map but lists the name again in propertyOrder.
	 */
	public void putProperty(String name, Variant the_value) {
		properties.put(name, the_value);
		propertyOrder.add(name);
	}

	/**
	 * A shared item is renamed until no direct child has both its name and its property names. For
	 * example, with "Button" and "Button1" of the same shape already present, a new shared
	 * "Button" becomes "Button1", then "Button2". Non-shared items are added unchanged.
	 */
	public void addChild(NameMappingItem item) {
		UUID id = item.getId();
		if (item.isShared()) {
			NameMappingItem similar = findEquivalent(item);
			while (similar != null) {
				item.setName(nextName(similar.getName()));
				similar = findEquivalent(item);
			}
		}
		// An id already present has its map entry replaced while childOrder lists it again.
		children.put(id, item);
		childOrder.add(id);
	}

	public Pair getPropertyPair(int i) {
		Pair result = null;
		try {
			String propertyName = (String)propertyOrder.get(i);
			Variant propertyValue = (Variant)properties.get(propertyName);
			result = new Pair(propertyName, propertyValue);
		}
		catch(ArrayIndexOutOfBoundsException e) {
			return null;
		}
		return result;
	}

	public NameMappingItem getParent() {
		return parent;
	}

	public UUID getId() {
		return id;
	}

	/**
	 * Names are compared exactly, case included, and shape by sameShape; only direct children are
	 * searched.
	 */
	public NameMappingItem findEquivalent(NameMappingItem item) {
		String item_name = item.getName();
		for(Iterator it = children.values().iterator(); it.hasNext(); ) {
			NameMappingItem curr_item = (NameMappingItem)it.next();
			if (curr_item.getName().equals(item_name) && curr_item.sameShape(item)) {
				return curr_item;
			}
		}
		return null;
	}

	public String getPropertyName(int i) {
		return (String)propertyOrder.get(i);
	}

	public int getChildCount() {
		return childOrder.size(); 
	}

	public Variant getPropertyValue(int i) {
		String name = (String)propertyOrder.get(i);
		return (Variant)properties.get(name);
	}

	/**
	 * Empty when this item's child flag is zero. Otherwise it holds the direct children whose
	 * sibling flag is non-zero, in HashMap order.
	 */
	public List getActiveChildren() {
		LinkedList list = new LinkedList();
		if (getChildFlag() != 0) {
			Collection values = children.values();
			for(Iterator it = values.iterator(); it.hasNext(); ) {
				NameMappingItem child = (NameMappingItem)it.next();
				if (child.getSiblingFlag() != 0)
					list.add(child);
			}
		}
		return list;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public int getKind() {
		return kind;
	}

	public int getMatchMode() {
		return matchMode;
	}

	public byte[] getData() {
		return data;
	}

	public String getName() {
		return name;
	}

	public int getChildFlag() {
		return childFlag;
	}

	public int getSiblingFlag() {
		return siblingFlag;
	}

	public List getChildList() {
		ArrayList children = new ArrayList();
		for(int i = 0; i < getChildCount(); i++) {
			children.add(getChild(i));
		}
		return children;
	}

	/**
	 * Mode 1 parses the data as a rule and evaluates it with scopes for the target's display
	 * values, inline constants and this item's value source. A parse or load failure, a missing
	 * root, a result that cannot convert to boolean, or false all mean no match.
	 */
	public boolean matches(ElementNode target, boolean ignoreCase, ValueMapBuilder element_matcher) {
		if (matchMode == 1) {
			OptionsNode rule = OptionsParser.parse(getData());
			if (rule == null) 
				return false;
			DefaultRuleContext ctx = new DefaultRuleContext();
			ctx.registerOperatorTable(new OperatorRegistry());
			ctx.registerScope(new DisplayValueSource(target));
			ctx.registerScope(new ConstValueSource());
			ctx.registerScope(valueSource);
			boolean success = ctx.loadRoot(rule);
			if (!success) 
				return false;
			RuleNode root_node = ctx.getRoot();
			if (root_node == null) 
				return false;
			Variant result = root_node.evaluate();
			try {
				boolean bool_val = result.toBoolean();
				if (!bool_val) 
					return false;
			}
			catch(EvalException ee) {
				return false;
			}
		}
		else {
			if (!element_matcher.matches(this, target, ignoreCase))
				return false;
		}
		// With the child flag set, each child whose sibling flag is non-zero must match,
		// recursively, at least one of the target's first getDepth() children. Children with a
		// zero sibling flag are ignored.
		if (getChildFlag() != 0) {
			Collection all_children = children.values();
			for(Iterator it = all_children.iterator(); it.hasNext();) {
				NameMappingItem child = (NameMappingItem)it.next();
				if (child.getSiblingFlag() == 0)
					continue;
				int elementCount = target.getDepth();
				boolean was_match = false;
				for(int i = 0; i < elementCount; i++) { 
					ElementNode target_child = target.getChildAt3(i);
					if (child.matches(target_child, ignoreCase, element_matcher)) {
						was_match = true;
						break;
					}
				}
				if (!was_match)
					return false;
			}	
		}
		return true;
	}

	/**
	 * Writes id, name, property count and each name and value in propertyOrder; flags, kind, mode,
	 * data and children are not written. NameMappingManager writes the parent id ahead of this
	 * record, and only a BufferOverflowException turns into false.
	 */
	public boolean write(BinaryBuffer buf) {
		try {
			TraceLog.debugFormat("NameMappingItem", "Saving item to patch: %s.", id.toString());
			buf.writeUuid(id);
			buf.writeString(name);
			int count = propertyOrder.size();
			buf.writeInt(count);
			for(Iterator it = propertyOrder.iterator(); it.hasNext();) {
				String prop_name = (String)it.next();
				Variant prop_value = (Variant)properties.get(prop_name);
				buf.writeString(prop_name);
				buf.writeVariant(prop_value);
			}
			return true;
		}
		catch(BufferOverflowException e) {
			return false;
		}
	}

	/**
	 * Requires equal counts and every name of the other item to be present here. Order is ignored,
	 * so properties {a, b} and {b, a} have the same shape.
	 */
	public boolean sameShape(NameMappingItem item) {
		if (getPropertyCount() != item.getPropertyCount()) 
			return false;
		Vector item_order = item.propertyOrder;
		return propertyOrder.containsAll(item_order);
	}

	/**
	 * Properties appear in HashMap order, and a value that cannot be shown as text prints as
	 * <empty>.
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("NameMappingItem:{");
		buffer.append("Name: ");
		buffer.append(name);
		buffer.append(" Id: ");
        buffer.append(id.toString());
        buffer.append(" Props: {");
        Set prop_keys = properties.keySet();
        for (Iterator it = prop_keys.iterator(); it.hasNext();) {
        	String item = (String)it.next();
        	buffer.append(item);
        	buffer.append("=");
        	try {
        		String value = ((Variant)properties.get(item)).asString();
        		buffer.append(value);
        	}
        	catch (EvalException e) {
        		buffer.append("<empty>");
        	}
        	buffer.append(" ");
        }
		buffer.append("}");
		buffer.append("}");
		return buffer.toString();
	}
}
