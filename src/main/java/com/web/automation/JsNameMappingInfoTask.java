/*
 * Answers one of three named facts about the node chosen by the request id: its id text, one entry
 * of its getChildren list, or that list's size. execute first resolves the node, then decodes the
 * arguments and matches the first argument against the key constants. Every path that doesn't
 * answer falls through to reportException, and each path signals the waiter once.
 */
package com.web.automation;

import java.util.ArrayList;

public class JsNameMappingInfoTask extends Task
{
	private static final String PROPERTY_KEY = "DefaultProperty";
	private static final String NAME_KEY = "DefaultName";
	private static final String PROPERTIES_COUNT_KEY = "DefaultPropertiesCount";
	
	@Override
	protected void execute()
	{
		ElementNode rootNode = ViewInspector2.getNodeCacheView().getTarget();
		
		// When the root itself doesn't match, its getChildAt3 nodes below getDepth are searched
		// for one whose getChildCount equals the request id. For example, request 7 with child 1
		// reporting 7 picks that child.
		if(rootNode.getChildCount() != arguments.requestId)
		{
			int count = rootNode.getDepth();
			boolean hasCurrentObject = false;
			
			for(int i = 0; i < count; i++)
			{
				ElementNode childNode = rootNode.getChildAt3(i);
				if(childNode.getChildCount() == arguments.requestId)
				{
					rootNode = childNode;
					hasCurrentObject = true;
					break;
				}
			}
			
			if(!hasCurrentObject)
			{
				reportException();
				waiter.signal();
				return;
			}
		}
		
		if(rootNode != null)
		{
			arguments.decodeArgs();
			
			if(arguments.args.length > 0)
			{
				String property = (String) arguments.argTypes.get(0);
				
				if(property.equals(NAME_KEY))
				{
					response.addObject(NodeUtils.buildNodeId(rootNode).toCharArray(), char[].class.getName());
					waiter.signal();
					return;
				}
				
				if(property.equals(PROPERTY_KEY))
				{
					if(arguments.args.length > 1)
					{
						try
						{
							// The second argument is the list index; a null entry at that index
							// falls through to the exception answer.
							int index = Integer.parseInt((String) arguments.argTypes.get(1));
							
							ArrayList<String> children = rootNode.getChildren();
							
							if(children.get(index) != null)
							{
								response.addObject(children.get(index).toCharArray(), char[].class.getName());
								waiter.signal();
								return;
							}
						}
						catch (NumberFormatException | IndexOutOfBoundsException e)
						{
							// an unparsable index is reported as an exception below
						}
					}
				}
				
				if(property.equals(PROPERTIES_COUNT_KEY))
				{
					ArrayList<String> children = rootNode.getChildren();
					
					response.addObject(children.size(), int.class.getName());
					waiter.signal();
					return;
				}
			}
		}

		reportException();
		waiter.signal();
	}
}
