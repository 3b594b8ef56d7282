/*
 * Static rules about page nodes, built on NameResolver, which turns timeouts into empty child
 * arrays or empty data so these checks return false instead of throwing. The text checks look only
 * at direct children of DOM node type 3 (text nodes) and ignore any whose data is whitespace
 * alone.
 */
package com.web.automation;

import android.graphics.Rect;

import java.util.concurrent.TimeoutException;

public class ElementRules {
	
	private ElementRules(){}	
	
	public static boolean isRendered( Element element ){
		boolean result = true;
		if( element.getTagCode() == HtmlTagCodes.TAG_NOFRAMES ){
			if( hasArea( element ) ) {
				result = false;
			}
		}else if( element.getTagCode() == HtmlTagCodes.TAG_NOSCRIPT ){
			if( hasArea( element ) ){
				result = false;
			}
		}else{
			result = false;
		}
		return result;		
	}
	
	/**
	 * Only space, newline, carriage return and tab count as blank, and an empty string is blank
	 * too.
	 */
	private static boolean isBlank( String value ){
		for( int index = 0; index < value.length(); index++ ){
			char ch = value.charAt( index );
			switch( ch ){
			case ' ' :
			case '\n':
			case '\r':
			case '\t': break;
			default: return false;
			}
		}
		return true;
	}
	
	public static boolean hasLeadingText( Element control ){
		Element[] children = NameResolver.getChildren( control );
		if( children != null && children.length != 0 ){
			// Only the first child is checked, and only if it is a text node.
			Element child = children[ 0 ];
			if( child.getNodeType() == 3 ){
				String data = NameResolver.getData( child );
				if( data.length() > 0 && !isBlank( data ) ){
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasAnyText( Element element ){
		Element[] children = NameResolver.getChildren( element );
		if( children == null || children.length == 0 ) return false;
		
		boolean foundText = false;
		for( int index = 0; index < children.length; index++ ){
			Element child = children[ index ];
			if( child.getNodeType() == 3 ){
				String data = NameResolver.getData( child );
				// The loop stops at the first text child with non-whitespace data; for example,
				// children [element, " \n", "Hi"] yield true on the third.
				if( data.length() > 0 ) foundText = !isBlank( data );
			}
			if( foundText ) return foundText;
		}
		return foundText;
	}


	/**
	 * Requires strictly positive width and height; a null rectangle or a timeout gives false.
	 */
	private static boolean hasArea( Element element ){
		try {
			Rect r = element.getRect();
			boolean result = r != null && r.width() > 0 && r.height() > 0;
			return result; 
		} catch (TimeoutException e) {
			e.printStackTrace();
			return false;
		}
	}
}
