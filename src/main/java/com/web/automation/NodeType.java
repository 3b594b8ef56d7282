/*
 * Enumerates node kinds: services, processes, views, pages, web controls, script dialogs and their
 * controls, and objects.
 */
package com.web.automation;

public enum NodeType {
	NT_SERVICE, 
	NT_PROCESS,
	NT_VIEW, 
	NT_PAGE,  
	NT_WEBCTRL,
	NT_JSDIALOG,
	NT_JSDialogCtrl,
	NT_JAVAOBJECT,
	NT_JSOBJECT 
}
