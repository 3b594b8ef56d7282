/*
 * Names that DialogNode.getText returns for the alert, prompt and confirm modes.
 */
package com.web.automation;

public class DialogTypes {
	
	  public static final String ALERT_TYPE = "Alert";
	  public static final String PROMPT_TYPE = "Prompt";
	  public static final String CONFIRM_TYPE = "Confirm";
}
