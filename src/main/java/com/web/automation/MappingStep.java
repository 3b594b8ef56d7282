/*
 * One entry of the path findMatch walks: an element from the ancestor stack and the mapping item
 * matched to it so far. findMatch records that item through setItem as it descends, and the
 * leading root step has no element.
 */
package com.web.automation;

class MappingStep
{
	final NameMappingManager manager;
	
	ElementNode element;
	
	private NameMappingItem item;

	public MappingStep(NameMappingManager nameMappingManager, ElementNode elementNode, NameMappingItem nameMappingItem) {
		this.manager = nameMappingManager;
		this.element = elementNode;
		this.item = nameMappingItem;
	}

	public NameMappingItem getItem() {
		return item;
	}

	public void setItem(NameMappingItem new_item) {
		this.item = new_item;
	}

	public ElementNode getElement() {
		return element;
	}

}
