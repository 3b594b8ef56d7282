package com.web.automation;

public class NodeTextExtractor {

	/**
	 * Tag codes 12, 15, 21 and 25 are textual, and so is 17 with one of the listed input type
	 * codes.
	 */
	public static boolean isTextual( Element element ){
        switch( element.getTagCode() ){
        case 12:
        case 15:
        case 21:
        case 25: return true;
        case 17 : {
            switch( element.getInputTypeCode() ){
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 16: return true;
            default: break;
            }
            break;
        }default: break;
        }
        return false;
	}
	
	public static String getText( Element element ){
        String text = "";
        // Non-textual elements give "", whereas several branches below give null.
        if( !isTextual( element ) ) return "";
        // Given the check above, only 12, 15, 17, and the default branch for 21 and 25 are
        // reached. The other cases take effect only if isTextual accepts their codes.
        switch( element.getTagCode() ){
            case 9: text = getTextNodeText( element ); break;
            case 12: text = getCellText( element ); break;
            case 13:
            case 18:
            case 19:
            case 41: text = extractText( element ); break;
            case 15: text = getLegendText( element ); break;
            case 17: text = getEmptyText( element ); break;
            case 22: text = getCaptionText( element ); break;
            case 40: text = getSummaryText( element ); break;
            case 42: text = getFigureText( element ); break;
            default:  text = getTrimmedText( element );
        } 
        return text;
	}
	
	/**
	 * Always null.
	 */
	public static String getEmptyText( Element element ){
		return null;
	}
	
	public static String getCellText( Element element ){
		return extractText( element );
	}

	/**
	 * Child lookups match uppercase tag names.
	 */
	private static Element findFigcaption( Element element ){
		return NameResolver.findChildByName( element, "FIGCAPTION" );
	}
    
	private static Element findSummary( Element element ){
		return NameResolver.findChildByName( element, "SUMMARY" );
	}
	
	private static Element findCaption( Element element ){
		return NameResolver.findChildByName( element, "CAPTION" );
	}
	
	/**
	 * Surrounding whitespace is trimmed; a null inner text passes through as null.
	 */
	private static String getTrimmedText( Element element ){
		String raw = NameResolver.getInnerText( element );
		String text = ( raw != null ) ? raw.trim() : raw;
		return text;
	}
	
	private static String extractText( Element element ){
		return null;
	}

	private static String getTextNodeText( Element element ){
		return extractText( element );
	}

	private static String getCaptionText( Element element ){
		Element caption = findCaption( element );
		// null when the element has no CAPTION child.
		return caption != null ? extractText( caption ) : null;
	}
	
	public static String getLegendText( Element element ){
		Element legend = NameResolver.findChildByName( element, "LEGEND" ); 
		// null when the element has no LEGEND child.
		return legend != null ? extractText( legend ) : null;
	}

	public static String getFigureText( Element element ){
		Element figcaption = findFigcaption( element );
		if( figcaption != null ){
			return extractText( figcaption );
		}
		return null; 
	}

	private static String getSummaryText( Element element ){
		Element summary = findSummary( element );
		// null when the element has no SUMMARY child.
		return summary != null ? extractText( summary ) : null; 
	}		
}
