/*
 * Describes a node in an element tree: its type, text, styles, enabled state, parent, depth,
 * arguments and children, plus the search listener attached to it, on top of NodeBuilder.
 */
package com.web.automation;

import java.util.ArrayList;

public interface ElementNode extends NodeBuilder {
	public void setListener(MappingSearchNode listener);

	public Object[] getArgs();

	public ElementNode getParentNode();

	public boolean isEnabled();

	public NodeType getNodeType();
	
	public String getText();
	
	public int getChildCount();	
	
	public MappingSearchNode getListener();
	
	public int getDepth();
	
	public ElementNode getChildAt3(int i);
	
	public String[] getStyles();
	
	public ArrayList getChildren();
}
