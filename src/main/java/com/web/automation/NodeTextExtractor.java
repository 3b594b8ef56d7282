/*
 * Derives a display text for HTML elements. isTextual decides from the tag code, and for input
 * elements from the input type code, whether an element carries text at all. getText returns an
 * empty string for any element it rejects and otherwise dispatches on the tag code. Container tags
 * look up a named child through NameResolver: LEGEND for fieldsets, CAPTION for tables, SUMMARY
 * for details and FIGCAPTION for figures. They give null when that child is absent.
 */
package com.web.automation;

public class NodeTextExtractor {

	/**
	 * Button, fieldset, select and textarea are always textual; input is textual only for the nine
	 * listed input types, and every other tag is not.
	 */
	public static boolean isTextual( Element element ){
        switch( element.getTagCode() ){
        case HtmlTagCodes.TAG_BUTTON:
        case HtmlTagCodes.TAG_FIELDSET:
        case HtmlTagCodes.TAG_SELECT:
        case HtmlTagCodes.TAG_TEXTAREA: return true;
        // Input types not listed fall through to the final false.
        case HtmlTagCodes.TAG_INPUT : {
            switch( element.getInputTypeCode() ){
            case InputTypeCodes.IT_BUTTON:
            case InputTypeCodes.IT_CHECKBOX:
            case InputTypeCodes.IT_IMAGE:
            case InputTypeCodes.IT_PASSWORD:
            case InputTypeCodes.IT_RADIO:
            case InputTypeCodes.IT_RESET:
            case InputTypeCodes.IT_SUBMIT:
            case InputTypeCodes.IT_TEXT:
            case InputTypeCodes.IT_EMAIL: return true;
            default: break;
            }
            break;
        }default: break;
        }
        return false;
	}
	
	public static String getText( Element element ){
        String text = "";
        if( !isTextual( element ) ) return "";
        switch( element.getTagCode() ){
            case HtmlTagCodes.TAG_A: text = getTextNodeText( element ); break;
            case HtmlTagCodes.TAG_BUTTON: text = getCellText( element ); break;
            case HtmlTagCodes.TAG_CAPTION:
            case HtmlTagCodes.TAG_LABEL:
            case HtmlTagCodes.TAG_LEGEND:
            case HtmlTagCodes.TAG_FIGCAPTION: text = extractText( element ); break;
            case HtmlTagCodes.TAG_FIELDSET: text = getLegendText( element ); break;
            // Input elements yield null rather than an empty string.
            case HtmlTagCodes.TAG_INPUT: text = getEmptyText( element ); break;
            case HtmlTagCodes.TAG_TABLE: text = getCaptionText( element ); break;
            case HtmlTagCodes.TAG_DETAILS: text = getSummaryText( element ); break;
            case HtmlTagCodes.TAG_FIGURE: text = getFigureText( element ); break;
            // Tags without a dedicated case use the element's inner text with surrounding
            // whitespace trimmed.
            default:  text = getTrimmedText( element );
        } 
        return text;
	}
	
	public static String getEmptyText( Element element ){
		return null;
	}
	
	public static String getCellText( Element element ){
		return extractText( element );
	}

	private static Element findFigcaption( Element element ){
		return NameResolver.findChildByName( element, "FIGCAPTION" );
	}
    
	private static Element findSummary( Element element ){
		return NameResolver.findChildByName( element, "SUMMARY" );
	}
	
	private static Element findCaption( Element element ){
		return NameResolver.findChildByName( element, "CAPTION" );
	}
	
	private static String getTrimmedText( Element element ){
		String raw = NameResolver.getInnerText( element );
		// A null inner text stays null instead of being trimmed.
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
		return caption != null ? extractText( caption ) : null;
	}
	
	public static String getLegendText( Element element ){
		Element legend = NameResolver.findChildByName( element, "LEGEND" ); 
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
		return summary != null ? extractText( summary ) : null; 
	}		
}
