/*
 * Client-side handle for one page node. It keeps the node's numeric id and a few fixed facts
 * parsed from JSON, and forwards every live query to the DebugController it was created with,
 * keyed by that id: properties, attributes, computed styles, geometry, state, tree walks and
 * clicks. Most readers go through readValues with a category string and a name array, then take
 * the first answer. getRect then shifts page coordinates by the WebView's screen bounds. Nothing
 * is cached after construction, so each getter is a fresh round trip that may throw
 * TimeoutException.
 */
package com.web.automation;

import android.graphics.Rect;

import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Element 
{
	/**
	 * Tag and input-type codes are derived once here from the given strings, so getTagCode and
	 * getInputTypeCode never query the page.
	 */
	public Element(DebugController session, int elementId, String id, String tagName, int nodeType, String nodeName, String inputType) 
	{
		this.session = session;
		this.elementId = elementId;
		this.id = id;
		this.tagName = tagName;
		this.nodeType = nodeType;
		this.nodeName = nodeName;
        this.tagCode = HtmlTagCodes.getTagCode(this.tagName);
        this.inputTypeCode = InputTypeCodes.getInputTypeCode(inputType);
	}

	/**
	 * Builds a bare node with id 0, empty strings and node type 0; only nodeName is set.
	 */
	public Element(DebugController session, String nodeName) 
	{
		this(session, 0, "", "", 0, nodeName, "");
	}

	private DebugController session;
    /**
     * Session-side key sent with every forwarded call; isFocused matches nodes by equality of this
     * value.
     */
    private int elementId;
    private String id;
    private String tagName;
    private int tagCode;
    private int nodeType;
    private String nodeName;
    private int inputTypeCode;
    
    /**
     * Expects a JSON array of objects keyed sid, id, tagName, nodeType, nodeName and inputType.
     * optInt and optString turn a missing key into 0 or an empty string, and a non-object entry
     * throws JSONException.
     */
    public static Element[] parseElements(DebugController session, String data) throws JSONException
    {
    	JSONArray array = new JSONArray(data);
        Element[] elements = new Element[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Element element = new Element(
            		session,
            		item.optInt("sid"), 
            		item.optString("id"),
                    item.optString("tagName"),
                    item.optInt("nodeType"),
                    item.optString("nodeName"),
                    item.optString("inputType"));
            elements[i] = element;
        }
        
        return elements;
    }

	/**
	 * Same field mapping as parseElements, applied to a single JSON object.
	 */
	public static Element parseElement(DebugController session, String data) throws JSONException
    {	
    	JSONObject json = new JSONObject(data);

    	Element element = new Element(
    			session,
        		json.optInt("sid"), 
        		json.optString("id"),
                json.optString("tagName"),
                json.optInt("nodeType"),
                json.optString("nodeName"),
                json.optString("inputType"));
        return element;
    }
	
	public DebugController getSession() {
		return session;
	}

	public boolean clickAt(int offsetX, int offsetY) throws TimeoutException
	{
		return this.session.clickAt(this.elementId, offsetX, offsetY);
	}
	
	/**
	 * Reads one property and turns both a null answer and the literal text "null" into an empty
	 * string, so an unset title yields "" rather than "null".
	 */
	public String getProperty(String name) throws TimeoutException
	{
		String[] values = getProperties(new String[] {name});
		if(values[0] == null || values[0].equals("null"))
		{
			values[0] = "";
		}
		return values[0];
	}
	
	public String[] getComputedStyles(String[] properties) throws TimeoutException
	{ 
		return this.session.readValues("comp", this.elementId, properties);
	}
	
	public String getComputedStyle(String property) throws TimeoutException
	{
		// Single-name shortcut that returns the raw first answer, including null, without the
		// normalizing done in getProperty.
		return this.session.readValues("comp", this.elementId, new String[] { property })[0];
	}
	
	public String getAttribute(String attribute) throws TimeoutException
	{
		return this.session.readValues("attr", this.elementId, new String[] { attribute })[0];
	}
	
	public String getText() throws TimeoutException
	{
		return this.session.getText(this.elementId);
	}
	
	public String getTextContent() throws TimeoutException
	{
		return getProperty("textContent");
	}
	
	public String getClassName() throws TimeoutException
	{
		// Only the literal text "null" is replaced here; a null return from getAttribute passes
		// through unchanged.
		String value = getAttribute("class");
		if("null".equals(value))
		{
			value = "";
		}
		
		return value;
	}
	
	public String[] getProperties(String[] properties) throws TimeoutException
	{
		return this.session.readValues("prop", this.elementId, properties);
	}
	
	public String[] getAttributes(String[] attributes) throws TimeoutException
	{
		return this.session.readValues("attr", this.elementId, attributes);
	}
	
	public Integer  getTabIndex() throws TimeoutException
	{
		String value = getProperty("tabIndex");
		
		Integer result;
		// An empty answer, which getProperty also produces for null, maps to -1. Any other text
		// goes to Integer.valueOf, so a non-numeric value throws NumberFormatException.
		if(value == null || value.isEmpty())
		{
			result = -1;
		}
		else
		{
			result = Integer.valueOf(value);
		}
		
		return result;
	}
	
	public Integer getOffsetTop() throws TimeoutException
	{
		// If the property is unset, getProperty returns an empty string and Integer.valueOf throws
		// NumberFormatException; getOffsetLeft behaves the same.
		return Integer.valueOf(getProperty("offsetTop"));
	}
	
	public Integer getOffsetLeft() throws TimeoutException
	{
		return Integer.valueOf(getProperty("offsetLeft"));
	}
	
	public String getOuterText() throws TimeoutException
	{
		return getProperty("outerText");
	}
	
	public String getTitle() throws TimeoutException
	{
		return getProperty("title");
	}
	
	/**
	 * Starts the click. If the session accepts it, this polls isDisplayedAndEnabled with no pause
	 * until it reports true or the DeadlineTimer runs out, and returns whether that happened. A
	 * refused click returns false at once.
	 */
	public boolean clickAndWait(int offsetX, int offsetY) throws TimeoutException
	{
		boolean disabled = false;
		boolean result = this.session.startClickAt(this.elementId, offsetX, offsetY);
		if(result)
		{
			DeadlineTimer timer = new DeadlineTimer();
			while(!disabled && timer.isWithinTimeout())
			{
				if(isDisplayedAndEnabled())
				{
					disabled = true;
				}
			}
		}
		
		return disabled;
	}
	
	public int getElementId()
	{
		return this.elementId;
	}
	
	public Element findElement(String xPath) throws TimeoutException
	{
		return this.session.findElement(this.elementId, xPath);
	}

	public String getId() 
	{
		return id;
	}

	public String getTagName() 
	{
		return tagName;
	}

	public int getNodeType() 
	{
		return nodeType;
	}

	public int getTagCode() 
	{
		return tagCode;
	}
	
	public String getNodeName()
	{
		return nodeName;
	}

	public int getInputTypeCode() 
	{
		return inputTypeCode;
	}
	
	public Element[] getChildren() throws TimeoutException
    {
        return this.session.getChildren(this.elementId);
    }
	
	public Element getParent() throws TimeoutException
	{
		return this.session.getParent(this.elementId);
	}	

	/**
	 * Unlike isVisible, a timeout here is swallowed and reported as not displayed.
	 */
	public boolean isDisplayed() 
	{
		boolean result = false;
		try 
		{
			result = this.session.isDisplayed(this.elementId);
		} catch (TimeoutException e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * The session's rectangle is relative to the WebView, and a non-empty one is shifted by the
	 * view's screen origin. For example, (10,20,110,70) with the view at left 0, top 200 becomes
	 * (10,220,110,270). Null and empty rectangles are returned as received.
	 */
	public Rect getRect() throws TimeoutException
	{
		Rect innerRect = this.session.getRect(this.elementId);
		Rect outerRect;
		if(innerRect == null)
		{
			outerRect = null;
		}
		else
		{
			if (!innerRect.isEmpty()) {
                Rect screenRect = ViewBounds.getScreenBounds(this.session.getView());
                int dx = screenRect.left;
                int dy = screenRect.top;
                outerRect = new Rect(innerRect.left + dx, innerRect.top + dy, innerRect.right + dx, innerRect.bottom + dy);
            }
			else
			{
				outerRect = innerRect;
			}
		}
		
		return outerRect;
	}

	public boolean isSelected() throws TimeoutException 
	{
		return this.session.isSelected(this.elementId);
	}
	
	public boolean isDisplayedAndEnabled() throws TimeoutException 
	{
		// Enabled state is requested only when the node is displayed, which saves a round trip for
		// hidden nodes.
		boolean displayed = this.session.isDisplayed(this.elementId);		
		
		if (displayed)
		{
			displayed = this.session.isEnabled(this.elementId);
		}
		return displayed;
	}
	
	public String getAccessibleName() throws TimeoutException{
		return this.session.getAccessibleName(this.elementId);
	}
	
	public String getLabel() throws TimeoutException
	{
		return this.session.getLabel(this.elementId);
	}
	
		
	public boolean isEditable() throws TimeoutException
	{
		return this.session.isEditable(this.elementId);
	}
	
	public boolean isInteractable() throws TimeoutException
	{
		return this.session.isInteractable(this.elementId);
	}
	
	public boolean isEnabled() throws TimeoutException
	{
		boolean result;
		// Only an answer of exactly "true" counts as disabled; null, "false" or any other text
		// reads as enabled.
		String[] values = this.session.readValues("prop", this.elementId, new String[]{"disabled"});
		if(values[0] == null || !"true".equals(values[0]))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * Whether the page still knows the element under its id.
	 */
	public boolean exists() throws TimeoutException
	{
		// A null lookup gives false, while a timeout propagates instead of reading as absent.
		return this.session.findElement(this.elementId) != null;
	}
	
	public String getIdStr()
	{
		return getId();
	}
	
	public String getInnerHtml() throws TimeoutException
	{
		return getProperty("innerHTML");
	}
	
	public String getOuterHtml() throws TimeoutException
	{
		return getProperty("outerHTML");
	}
	
	public boolean isFocused() throws TimeoutException
	{
		Element active = this.session.getActiveElement();
		// Focus is decided by id equality with the session's active element; if there is no active
		// element, the node is not focused.
		return active != null && active.getElementId() == this.elementId;
	}
	
	public boolean isVisible() throws TimeoutException
	{
		return this.session.isDisplayed(this.elementId);
	}
	
	/**
	 * Visible, and its bounds overlap the WebView's screen bounds.
	 */
	public boolean isVisibleOnScreen() throws TimeoutException
	{
		// The rectangle is fetched before the visibility check, so a timeout in getRect propagates
		// even for hidden nodes. Rect.intersects requires a strictly overlapping area with the
		// view's screen bounds.
		Rect rect = getRect();
		return isVisible() && rect != null && Rect.intersects(rect, ViewBounds.getScreenBounds(this.session.getView()));
	}
	
	public boolean isChecked() throws TimeoutException
	{
		String[] values = this.session.readValues("prop", this.elementId, new String[]{"checked"});
		// Null, or any text other than exactly "true", counts as unchecked.
		return "true".equals(values[0]);
	}
	
	@Override
	public String toString()
	{
		// Output holds id, node type and tag, for example "[WebElement 12:1:DIV]".
		String result = "[WebElement " +
				this.elementId +
				":" +
				this.nodeType +
				":" +
				this.tagName +
				"]";
		
		return result;
	}
}
