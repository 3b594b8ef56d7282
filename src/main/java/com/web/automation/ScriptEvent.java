/*
 * Holds a page event: the element it targets plus its other fields as string parameters. parse
 * builds one from the JSON text of a JSEvent alert, resolving the "target" field with the session
 * through Element.parseElement.
 */
package com.web.automation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScriptEvent {
	public ScriptEvent(Element target, Map params)
	{
		this.target = target;
		this.params = params;
	}
	
	private Element target;
	private Map params = new HashMap();
	
	/**
	 * Each key except "target" becomes a string parameter, e.g. {"target":"t","type":"click"}
	 * gives params {type=click}. A JSONException, including a missing target, is logged and null
	 * is returned.
	 */
	public static ScriptEvent parse(DebugController session, String data)
	{
		ScriptEvent event = null;
		try 
		{
			JSONObject json = new JSONObject(data);
			Element target = Element.parseElement(session, json.getString("target"));
			Map params = new HashMap();
			Iterator keys = json.keys();
			while(keys.hasNext())
			{
				String key = (String) keys.next();
				if(!"target".equals(key))
				{
					params.put(key, json.getString(key));
				}
			}
			event = new ScriptEvent(target, params);
		} 
		catch (JSONException e) 
		{
			TraceLog.errorFormat("ScriptEvent", "Event parsing exception. JSON: \"%s\".", data);
		}
		return event;
	}
	
	public Element getTarget()
	{
		return this.target;
	}
	
	/**
	 * Returns null for a name that is not present.
	 */
	public String getParam(String name)
	{
		return (String) this.params.get(name);
	}
	
	public Iterator getParamNames()
	{
		return this.params.keySet().iterator();
	}
	
	@Override
	public String toString()
	{
		return "{" + target.toString() + " " + this.params.toString() + "}";
	}
}
