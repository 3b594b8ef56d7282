/*
 * Represents an HTML element as a node in a tree of web controls. Children are created lazily from
 * ElementLocator the first time getDepth or getChildAt3 is called on an expandable node, and each
 * child gets this node as parent. addChild builds the tree explicitly instead. withName answers
 * its fixed keys locally and passes every other name to the event log, with the parent's element
 * as context. The type code decides the type name from getText and, for table cells (type 5), the
 * row and cell values in getArgs.
 */
package com.web.automation;

import java.util.ArrayList;

public class WebControlNode implements Countable, ElementNode, TypedValue2 {

	private int type;
	private String typeName;

	// Following states form the composite pattern.
	// A leaf does not have children. 
	private ElementNode parentNode = null;
	/**
	 * Children in the order they were loaded or added; empty for a leaf or a node not yet
	 * expanded.
	 */
	private ArrayList childNodes = new ArrayList();

	private Element element; // Container for the subtree, i.e. the HTML node.
	private Object identifier = null;
	private MappingSearchNode listener = null;

	// Control states.  
	boolean expandable = true;

	private int cachedIndex = -1;
	/**
	 * For type 5 holds the row index and cell index, otherwise the single identifier; getStyles
	 * reads element 0.
	 */
	private Object[] values;

	public WebControlNode( int type, Element element, Object identifier, boolean expandable ){
		this.type = type;
		this.typeName = HtmlTagNames.nameOf( this.type );
		this.element = element;
		this.expandable = expandable;
		this.identifier = identifier;
		if( 5 == this.type ){
			this.values = new Object[] { TableCellReader.getRowIndex( this.element ), TableCellReader.getCellIndex( this.element ) };
		}else{
			this.values = new Object[] { this.identifier };
		}
	}

	/**
	 * The parent contributes an element only when its build() returns an Element; otherwise this
	 * gives null.
	 */
	private Element getParentElement(){
		if( this.parentNode == null ) return null;

		Object parentObject = this.parentNode.build();
		if( parentObject instanceof Element ){
			return (Element) parentObject;
		}
		return null;
	}

	private void loadChildren(){
		// Runs only while the list is empty, so children added through addChild stop automatic
		// loading. An expandable node with no children repeats the lookup on each call.
		if( this.childNodes.size() != 0 || !this.expandable ) return;
		ElementNode[] children = ElementLocator.collectFor( this.element );
		for( int index = 0; index < children.length; index++ ) {
			this.childNodes.add( children[ index ] );
			( ( WebControlNode ) children[ index ] ).setParent( this );
		}
	}
	
	/**
	 * Requires a parent and compares type names, not identifiers. Among siblings, two nodes with
	 * the same type name both report false, while an only child of its type reports true.
	 */
	private boolean isIdentifierUnique(){
		boolean result = false;
		String myLabel = this.getText();
		ElementNode sameLevelNode;
		ElementNode parentNode = this.getParentNode();
		int length = parentNode.getDepth();
		for( int index = 0; index < length; index++ ){
			sameLevelNode = parentNode.getChildAt3( index );
			if ( sameLevelNode == this ) continue;
			
			String otherLabel = sameLevelNode.getText();
			if ( otherLabel != null && otherLabel.equals( myLabel ) ){
				result = false;
				return result;
			}
		}
		result = true;
		return result;
	}
	
	@Override
	public NodeBuilder withName( String name ){
		Object result = null;
		if( "Parent".equalsIgnoreCase( name ) ){
			// Returns the parent itself, not an ElementWrapper, and gives null when no parent is
			// set.
			return this.parentNode;
		}else if( "ChildCount".equalsIgnoreCase( name ) ){
			result = getDepth();
		}else if( "ObjectIdentifier".equalsIgnoreCase( name ) ){
			Object mappedObject = getValue();
			result = mappedObject;
		}else if( "ObjectType".equalsIgnoreCase( name ) ){
			result = getText();
		}else{
			try {

				Element parentElement = getParentElement();
				// The property is read from this element, with its parent element as context.
				//
				result = ViewInspector2.getEventLog().resolveProperty( this.element, name, parentElement );
			} catch ( UnsupportedPropertyException e) {
			} 
		} 
		return new ElementWrapper(result);
	}

	@Override
	public ElementNode getChildAt3( int index ) {
		this.loadChildren();
		return ( ElementNode ) this.childNodes.get( index );
	}

	@Override
	public Object getValue(){
		return this.identifier;
	}

	@Override
	public void setListener( MappingSearchNode l ) {
		this.listener = l;
	} 

	public void setParent( ElementNode t ){
		this.parentNode = t;
	}

	public void addChild( WebControlNode child ){
		this.childNodes.add( child );
		child.setParent( this );
	}

	@Override
	public int getKind(){
		return this.type;
	}

	public Element getElement(){
		return this.element;
	}
	
	@Override
	public Object build() {
        return this.element;
	}

	@Override
	public int count() {
		if( this.cachedIndex < 0 ){
			// Converts the element id to a recorder id in the state of the element's root view,
			// once; a negative cachedIndex means not yet computed.
			this.cachedIndex = Recorder.getCollector().getState( this.element.getSession().getView().getRootView() ).idForInt( getChildCount() );
		}
		return this.cachedIndex;
	}

	@Override
	public boolean isEnabled() {
		return this.expandable;
	}

	@Override
	public int getDepth() {
		this.loadChildren();
		return this.childNodes.size();
	}

	@Override
	public ElementNode getParentNode() {
		return this.parentNode;
	}

	@Override
	public String getText() {
		return this.typeName;
	}

	@Override
	public Object[] getArgs() {
		return this.values;
	}

	@Override
	public int getChildCount() {
		return this.element.getElementId();
	}

	@Override
	public MappingSearchNode getListener() {
		return listener;
	}

	@Override
	public String[] getStyles() {
		ArrayList results = new ArrayList();
		Object value = this.values[0]; 
		// Null and numeric first values give an empty array; any other value yields a single
		// sanitized entry.
		if( value != null && !( value instanceof Number ) ){
			results.add( WildcardMatcher.sanitizeLetters( value.toString(), 32 ) );
		}
		return (String[]) results.toArray( new String[ results.size() ] );
	}

	@Override
	public ArrayList getChildren() {
		ArrayList results = new ArrayList();
		results.add( "ObjectType" );
		// ObjectIdentifier is listed only when a sibling shares this node's type name.
		if( !isIdentifierUnique() ) results.add( "ObjectIdentifier" );
		
		// Table cell specific custom attributes... 
		//
		if( 5 == this.type ){
			results.add( "RowIndex" );
			results.add( "ColumnIndex" );
		}		
		return results;
	}

	@Override
	public NodeType getNodeType() {
		return NodeType.NT_WEBCTRL;
	}
}
