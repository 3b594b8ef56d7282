/*
 * Maps an element and its ancestors to items in a name-mapping tree and records the items used, so
 * they can be saved as a patch. searchNames walks from the topmost ancestor down, calling
 * resolveId for each level with the previous level's id as parent hint. resolveId asks findMatch
 * for an existing item and otherwise creates a shared item under that parent. Each level gets a
 * MappingSearchNode listener, and each resolved id is added once to savedIds, which save
 * serialises with parents ahead of children.
 */
package com.web.automation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class NameMappingManager
{
	private NameMappingItem root = null;
	/**
	 * Ids resolved by searchNames, each listed once, in order of first resolution. save works on a
	 * copy and leaves this list intact.
	 */
	private Vector savedIds = new Vector();
	private VariableScope valueSource = null;
	private ParamSetList context = null;
	
	public NameMappingManager(NameMappingItem nameMappingItem, VariableScope scope, ParamSetList context) {
		this.root = nameMappingItem;
		this.valueSource = scope;
		this.context = context;
	}

	/**
	 * Writes one pending item, first writing its parent when the parent is also pending, then
	 * removes the item from the pending list. With pending [child, parent] it writes parent then
	 * child and returns 2. Each record is the parent's UUID followed by the item's fields; a
	 * missing id or a failed write throws.
	 */
	private int writeItem(UUID id, Vector childIds, BinaryBuffer buf) throws Exception
	{
		int savedCount = 0;
		NameMappingItem item = root.findById(id);
		if (item == null) {
			TraceLog.error("NameMappingManager", "Element not found.");
			throw new Exception();
		}
		UUID item_parent = item.getParent().getId();
		if (childIds.contains(item_parent)) {
			savedCount += writeItem(item_parent, childIds, buf);
		}
		buf.writeUuid(item_parent);
		boolean was_written = item.write(buf);
		if (was_written != true) { 
			throw new Exception();
		}
		childIds.remove(id);
		return savedCount+1;
	}

	public VariableScope getValueSource() {
		return valueSource;
	}

	/**
	 * Builds a step list of the root item with no element, followed by the elements stack[0..pos],
	 * and searches it from step 1. If nothing matches, it adds a new shared item named by
	 * NodeUtils.buildNodeId, with kind, mode and flags 0 and property values chosen by
	 * valuesFromContext. The item goes under parent_id's item, or under the root when that id is
	 * not found.
	 */
	public UUID resolveId(ValueMapBuilder target, ArrayList stack, int pos, UUID parent_id, boolean ignoreCase) {
		UUID result = null;
		ArrayList steps = new ArrayList();
		MappingStep rootStep = new MappingStep(this, null, root);
		steps.add(rootStep);
		for(int i = 0; i <= pos; i++) {
			MappingStep ms = new MappingStep(this, (ElementNode)stack.get(i), null);
			steps.add(ms);
		}
		result = findMatch(target, steps, 1, ignoreCase);
		if (result != null) {
			NameMappingItem found = root.findById(result);
			TraceLog.debugFormat("NameMappingManager", "Founded: %s.", found.toString());
		}
		else {
			result = UUID.randomUUID();
			NameMappingItem parent = root.findById(parent_id);
			if (parent == null) {
				parent = root;
			}
			String name = NodeUtils.buildNodeId((ElementNode)stack.get(pos));
			int kind = 0;
			int matchMode = 0;
			int childType = 0;
			int siblingFlag = 0;
			NameMappingItem item = new NameMappingItem(valueSource, parent, result, name, kind, matchMode, childType, siblingFlag, true);
			LinkedHashMap values = target.valuesFromContext((ElementNode)stack.get(pos), context);
			Set keys = values.keySet();
			for(Iterator it = keys.iterator(); it.hasNext(); ) {
				String property_name = (String)it.next();
				item.putProperty(property_name, (Variant)values.get(property_name));
			}
			parent.addChild(item);
			TraceLog.debugFormat("NameMappingManager", "Created: %s.", item.toString());
			// addChild may rename the item but keeps its id, so this is the generated id.
			result = item.getId();
		}
		return result;
	}

	/**
	 * Tries the children of the previous step's item against the elements from currStep onward. A
	 * match on the last step returns its id; a match on an earlier step is recorded on that step
	 * and searched further from the next step, falling back to the other candidates if that fails.
	 * activeFound counts candidates not yet discarded, and reaching zero ends the search with
	 * null.
	 */
	public UUID findMatch(ValueMapBuilder target, ArrayList steps, int currStep, boolean ignoreCase) {
		NameMappingItem parent_item = ((MappingStep)steps.get(currStep-1)).getItem();
		ElementNode item_to_match;
		boolean is_hit = false;
		int activeFound;
		if (parent_item == null) {
			return null;
		}
		item_to_match = ((MappingStep)steps.get(currStep)).getElement();
		// Candidates of kind 1 are tried before those of kind 0.
		Vector children = new Vector();
		for(int i = 0; i < parent_item.getChildCount(); i++) {
			NameMappingItem candidate = parent_item.getChild(i);
			if (candidate.getKind() == 1) {
				children.add(candidate);
			}
		}
		for (int i = 0; i < parent_item.getChildCount(); i++) {
			NameMappingItem candidate = parent_item.getChild(i);
			if (candidate.getKind() == 0) {
				children.add(candidate);
			}
		}
		activeFound = children.size();
		if (activeFound == 0) {
			return null;
		}
		int step = currStep;
		while (step < steps.size()) {
			item_to_match = ((MappingStep)steps.get(step)).element;
			for(int i = 0; i < children.size(); i++) {
				NameMappingItem candidate = (NameMappingItem)children.get(i);
				if (candidate == null) {
					continue;
				}
				// After the first step only kind-1 candidates stay, so a kind-1 item may skip
				// intermediate elements. With steps [root, html, body, button], a kind-0 child
				// must match html, while a kind-1 child may match html, body or button.
				if (is_hit && candidate.getKind() == 0) {
					children.set(i, null);
					activeFound -= 1;
					if (activeFound == 0) {
						return null;
					}
					continue;
				}
				// A candidate already recorded as this step's item is dropped rather than matched
				// again.
				if (((MappingStep)steps.get(step)).getItem() == candidate) {
					children.set(i, null);
					activeFound -= 1;
					if (activeFound == 0) {
						return null;
					}
					continue;
				}
				if (candidate.matches(item_to_match, ignoreCase, target)) {
					if (step == steps.size() - 1) {
						return candidate.getId();
					}
					children.set(i, null);
					activeFound -= 1;
					((MappingStep)steps.get(step)).setItem(candidate);
					UUID result = findMatch(target, steps, step + 1, ignoreCase);
					if (result != null)
						return result;
					if (activeFound == 0) {
						return null;
					}
				}
			}
			step++;
			is_hit = true;
		}
		return null;
	}

	public void searchNames(ElementNode target) {
		LinkedList searchHeap = new LinkedList();
		ValueMapBuilder target_evaluator = new ValueMapBuilder(target);
		ArrayList stack = new ArrayList();
		// The stack holds the target and every ancestor; after the reverse the topmost ancestor is
		// at index 0.
		while (target != null) {
			stack.add(target);
			target = target.getParentNode();
		}
		Collections.reverse(stack);
		UUID id;
		TraceLog.debug("NameMappingManager", "Name mapping search started.");
		id = root.getId();
		for(int pos = 0; pos < stack.size(); pos++) {
			id = resolveId(target_evaluator, stack, pos, id, false);
			MappingSearchNode node = new MappingSearchNode(this);
			node.active = true;
			node.item = root.findById(id);
			((ElementNode)stack.get(pos)).setListener(node);
			searchHeap.add(node);
			if (!savedIds.contains(id)) {
				savedIds.add(id);
			}
		}
		// Deactivates the nodes lying between an item and the node holding its parent item.
		int pos = searchHeap.size() - 1;
		// With nodes holding items [A, X, B] where B's parent is A, the node holding X is marked
		// inactive. If no earlier node holds the parent, every earlier node is marked inactive.
		while (pos > 0) {
			MappingSearchNode searchNode = (MappingSearchNode)searchHeap.get(pos);
			NameMappingItem item = searchNode.item;
			MappingSearchNode parentSearchNode = (MappingSearchNode)searchHeap.get(pos-1);
			while (!item.getParent().getId().equals(parentSearchNode.item.getId())) {
				parentSearchNode.active = false;
				pos--;
				if (pos - 1 < 0) {
					break;
				}
				parentSearchNode = (MappingSearchNode)searchHeap.get(pos-1);
			}
			pos--;
		}
		TraceLog.debug("NameMappingManager", "Name mapping search finished.");
	}

	public UUID getRootId() {
		return root.getId();
	}

	/**
	 * Writes the pending count, then the records. Any exception, including a written count that
	 * differs from the pending count, makes the result null.
	 */
	public byte[] save() {
		int savedCount = 0;
		BinaryBuffer bb = new BinaryBuffer();
		try {
			Vector found = new Vector(savedIds);
			int count = found.size();
			bb.writeInt(count);
			while (found.size() > 0) {
				 UUID firstElement = (UUID)found.firstElement();
				 int numItems = writeItem(firstElement, found, bb);
				 savedCount += numItems;
			}
			if (savedCount != count) {
				TraceLog.debug("NameMappingManager", "SavedCount != remainsCount.");
				throw new Exception();
			}
		}
		catch(Exception e) {
			return null;
		}
		return bb.toByteArray();
	}
}
