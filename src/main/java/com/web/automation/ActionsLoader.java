/*
 * Starts a background read of the actions file; getContent returns whatever has been appended so
 * far.
 */
package com.web.automation;

public class ActionsLoader {
	String content;
	
	public String getContent() {
		return content;
	}
	
	public void loadActions(String baseUrl) {
		content = new String("");
		new Thread(new ActionsFileReader(this)).start();
	}

}
