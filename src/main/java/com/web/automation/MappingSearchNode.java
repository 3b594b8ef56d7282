/*
 * Set as an element's listener by searchNames. It holds the mapping item resolved for that element
 * and an active flag that searchNames may clear.
 */
package com.web.automation;

public class MappingSearchNode
{
	public NameMappingItem item;
	public boolean active;

	final NameMappingManager manager;

	public MappingSearchNode(NameMappingManager manager) {
		this.manager = manager;
	}
}
