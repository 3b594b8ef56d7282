/*
 * Answers questions about the options of a select element inside a WebView. execute resolves the
 * WebView and its DebugController, reads the option index and property name from the arguments,
 * and hands off to one of two query methods. Each query method finds the element by the tab index,
 * answers, and signals the waiter in a finally block. So every path out of them signals, even the
 * early return after reportException.
 */
package com.web.automation;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class SelectOptionTask extends WebCommand
{
	private void queryOptionSynth(DebugController debugController, int tabIndex, int optionIndex, String property)
	{
		try
		{
			String returnString = new String();
			Element rootElement = debugController.findElement(tabIndex);
			if(rootElement == null) { reportException(); return; }
			Element[] children = rootElement.getChildren();
			
			// Counts the rows a popup shows: each direct OPTION, each OPTION inside an OPTGROUP,
			// and one row per OPTGROUP. For example, option, optgroup(option, option) gives 1 + 2
			// + 1 = 4.
			if(property.equalsIgnoreCase("wSynthPopupItemCount"))
			{
				// return number of options and groups
				long groupCount;
				long optionCount = 0;
				
				for(Element option : children)
				{
					String elementName = option.getNodeName();
					if("OPTION".equalsIgnoreCase(elementName))
					{
						optionCount++;
					}
					else if("OPTGROUP".equalsIgnoreCase(elementName))
					{
						groupCount = 1L;
						
						Element[] groupOptions = option.getChildren();
						
						for(Element groupOption : groupOptions)
						{
							if("OPTION".equalsIgnoreCase(groupOption.getNodeName()))
							{
								optionCount++;
							}
						}
						
						optionCount += groupCount;
					}
				}
				
				returnString = String.valueOf(optionCount);
			}
			else if(property.equalsIgnoreCase("wSynthPopupItemIndex"))
			{
				// Maps an option index to its row, counting the group headers passed. For option,
				// optgroup(option, option) and index 1: the first option makes elementIndex 1. The
				// group makes groupCount 1, and its first option makes elementIndex 2, which
				// matches, giving 1 + 2 - 1 = 2.
				long elementIndex = 0;
				long groupCount = 0;
				for(Element option : children)
				{
					String elementName = option.getNodeName();
					
					if("OPTION".equalsIgnoreCase(elementName))
					{
						elementIndex++;
					}
					else if("OPTGROUP".equalsIgnoreCase(elementName))
					{
						groupCount++;
						
						Element[] groupOptions = option.getChildren();
						
						for(Element groupOption : groupOptions)
						{
							if("OPTION".equalsIgnoreCase(groupOption.getNodeName()))
							{
								elementIndex++;
								
								if(elementIndex - 1 == optionIndex)
									break;
							}
						}
					}
					
					if(elementIndex - 1 == optionIndex)
					{
						returnString = String.valueOf(groupCount + elementIndex - 1);
						break;
					}
				}
			}
			
			// An unknown wSynth name, or an index that is never reached, answers an empty string.
			response.addObject(returnString.toCharArray(), char[].class.getName());
		}
		catch (TimeoutException e)
		{
			response.addCodeText(ErrorCode.Exception, "");
		}
		finally
		{
			waiter.signal();
		}
	}
	
	private void queryOptionProperty(DebugController debugController, int tabIndex, int optionIndex, String property)
	{
		try
		{
			Element rootElement = debugController.findElement(tabIndex);
			if(rootElement == null) { reportException(); return; }
			Element[] children = rootElement.getChildren();
			
			// Options are flattened in document order with group headers left out, so optionIndex
			// counts options only.
			ArrayList<Element> options = new ArrayList<Element>();
			
			for(Element option : children)
			{
				String elementName = option.getNodeName();
				
				if("OPTION".equalsIgnoreCase(elementName))
				{
					options.add(option);
				}
				else if("OPTGROUP".equalsIgnoreCase(elementName))
				{
					Element[] groupOptions = option.getChildren();
					for(Element groupOption : groupOptions)
					{
						if("OPTION".equalsIgnoreCase(groupOption.getNodeName()))
						{
							options.add(groupOption);
						}
					}
				}
			}
			
			if(optionIndex < options.size())
			{
				Element option = options.get(optionIndex);
				int optionId = option.getElementId();
				
				// The property is read by the option's element id. A null value is answered as
				// MemberNotFound, as is an index past the end.
				String[] values = debugController.readValues("prop", optionId, new String[] { property } );
				
				if(values[0] != null)
				{
					response.addObject(values[0].toCharArray(), char[].class.getName());
				}
				else
				{
					response.addCodeText(ErrorCode.MemberNotFound, "");
				}
			}
			else
			{
				response.addCodeText(ErrorCode.MemberNotFound, "");
			}
		}
		catch (TimeoutException e)
		{
			response.addCodeText(ErrorCode.Exception, "");
		}
		finally
		{
			waiter.signal();
		}
	}
	
	@Override
	protected void execute()
	{	
		CommandArgs execArgs = getArgs();
		Object target = CacheHolder.getObjectCache().getObject(execArgs.getElementId());
		
		if(target == null || !(target instanceof WebView))
		{
			reportException();
			waiter.signal();
			return;
		}
		
		DebugController debugController = DebugController.forWebView((WebView)target);
		if(debugController == null)
		{
			reportException();
			waiter.signal();
			return;
		}
		
		int tabIndex = execArgs.getTabIndex();
		
		// The first argument is parsed as the option index and the second names the property.
		int optionIndex = Integer.parseInt((String)execArgs.argTypes.get(0));
		String property = (String)(execArgs.argTypes.get(1));
		if(property == null)
		{
			reportException();
			waiter.signal();
			return;
		}
		
		// wSynth-prefixed names are computed from the element tree; any other name goes to
		// readValues("prop").
		if (property.startsWith("wSynth"))
			queryOptionSynth(debugController, tabIndex, optionIndex, property);
		else
			queryOptionProperty(debugController, tabIndex, optionIndex, property);
	}
}
