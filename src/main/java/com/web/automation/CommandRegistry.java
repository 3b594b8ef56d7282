/*
 * Holds a fixed set of view handlers keyed by session id and fans requests out to them. The
 * constructor registers each handler once. onTick initialises all of them, onRequest forwards a
 * target change to the handler with a matching id, and getViewElements and getViewIds report the
 * handlers that accept a given view. Handlers are cast to ViewFilter, HookCallback and EventSink
 * in different methods, so each must implement all three.
 */
package com.web.automation;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class CommandRegistry implements ViewInspector, ScheduleCallback
{
	private HashMap handlers;
	
	/**
	 * A null handler is skipped; a later handler with the same session id replaces the earlier one
	 * in the map.
	 */
	private void registerHandler(ViewFilter handler)
	{
		if(handler != null) {
			this.handlers.put(handler.getSessionId(), handler);
		}
	}

	public CommandRegistry() 
	{
		this.handlers = new HashMap();
		
		registerHandler(new ActionBarPropertyProvider());
		registerHandler(new DefaultViewHandler());
		registerHandler(new DatePickerProperties());
		
		registerHandler(new WindowStateProperty());
		
		registerHandler(new WTimeFunction());
		registerHandler(new TextPropertyProvider());
		registerHandler(new GroupCountProperty());
		registerHandler(new WidgetCountProperty());
		
		registerHandler(new ListPlugin());
		
		registerHandler(new WidgetAccessor());
		
		registerHandler(new CheckedPropertyProvider());
		
		registerHandler(new SelectedItemPropertyProvider());
		
		registerHandler(new ScrollPropertyProvider());
		
		registerHandler(new ProgressBarAccessor());
		
		registerHandler(new SpinnerAccessor());
		
		registerHandler(new TabHostAccessor());
		
		registerHandler(new ControlTextAccessor());
		registerHandler(new TimeAccessor());
		registerHandler(new StubAccessor());
		registerHandler(new ViewInfoAccessor());
		registerHandler(new QueryTextPropertyProvider());
		registerHandler(new PlaceholderAccessor());
		
	}
	
	@Override
	public void onTick()
	{
		// Every handler gets onInit on each tick, in HashMap order rather than registration order.
		Iterator iter = handlers.values().iterator();
		while(iter.hasNext())
		{
			HookCallback callback = (HookCallback) iter.next();
			callback.onInit();
		}
	}
	
	@Override
	public void onRequest(java.util.UUID sessionId, Class cls, boolean enable)
	{
		// An unknown session id is ignored without error.
		ViewFilter filter = (ViewFilter) this.handlers.get(sessionId);
		if(filter != null)
		{
			HookCallback hook = (HookCallback) filter;
			hook.onTargetChanged(cls, enable);
		}
	}
	
	@Override
	public EventSink[] getViewElements(android.view.View selectedView)
	{
		ArrayList sublist = new ArrayList();
		Iterator iter = this.handlers.values().iterator();
		while(iter.hasNext())
		{
			ViewFilter handler = (ViewFilter) iter.next();
			boolean result = handler.accept(selectedView);
			if(result)
			{
				sublist.add(handler);
			}
		}
		// Order follows HashMap iteration; a view that no handler accepts yields an empty array,
		// never null.
		EventSink[] selectedHandlers = new EventSink[sublist.size()];
        for(int i = 0; i < selectedHandlers.length; i++)
        {
        	selectedHandlers[i] = (EventSink) sublist.get(i);
        }
		return selectedHandlers;
	}
	
	@Override
	public java.util.UUID[] getViewIds(android.view.View selectedView)
	{
		// Ids come back in the same order as getViewElements returns its sinks.
		EventSink[] sinks = getViewElements(selectedView);
		java.util.UUID[] result = new java.util.UUID[sinks.length];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = sinks[i].getSessionId();
		}
		
		return result;
	}
}
