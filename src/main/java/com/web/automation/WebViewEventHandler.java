/*
 * Turns script events from a WebView into recorded actions while ViewInspector2 is active. The
 * element id is mapped to an int through the root view's ViewIdRegistry. "change" events are
 * recorded with the selection, or with the checked state when there is no selection, and "input"
 * events with the text. Inputs on elements with type code 19 go to InputRunnable on the touch
 * store instead.
 */
package com.web.automation;

class WebViewEventHandler implements ScriptEventListener
{
	final WebViewHook owner;

	WebViewEventHandler(WebViewHook owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onEvent(ScriptEvent scriptEvent)
	{
		if (ViewInspector2.isActive())
		{
			int elementId = scriptEvent.getTarget().getElementId();
			ViewStateCache collector = Recorder.getCollector();
			ViewIdRegistry elementInfo = collector.getState(scriptEvent.getTarget().getSession().getWebView().getRootView());
			int targetHashCode = elementInfo.idForInt(elementId);
			String eventType = scriptEvent.getParam("type");
			if ("change".equals(eventType))
			{
				Object[] isChecked = new Object[]{scriptEvent.getParam("selection")};
				// The checked value arrives as a string, so "true" in any letter case becomes true
				// and anything else false. If both values are missing, the parameter stays null.
				if (isChecked[0] == null)
				{
					isChecked[0] = scriptEvent.getParam("checked");
					if (isChecked[0] != null)
					{
						isChecked[0] = Boolean.parseBoolean((String) isChecked[0]);
					}
				}

				RecordedActionPart recordedActionPart = new RecordedActionPart(targetHashCode, isChecked, eventType, false);
				Recorder.getActiveListener().onScriptEvent(recordedActionPart);
			}
			else if ("input".equals(eventType))
			{
				Object[] parameters = new Object[]{scriptEvent.getParam("text")};
				Element nodeInfo = scriptEvent.getTarget();
				if (nodeInfo.getInputTypeCode() == 19)
				{
					Recorder.getTouchStore().post(new InputRunnable(this, nodeInfo, parameters));
				}
				else
				{
					RecordedActionPart recordedActionPart = new RecordedActionPart(targetHashCode, parameters, "SetText", false);
					Recorder.getActiveListener().onScriptEvent(recordedActionPart);
				}
			}
		}

		// Always returns false, whatever was recorded.
		return false;
	}
}
