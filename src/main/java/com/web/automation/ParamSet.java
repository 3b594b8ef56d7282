package com.web.automation;

import java.util.ArrayList;

/**
 * One property template of the patch.
 */
public class ParamSet extends ArrayList<ParamItem> {
	public void addItem(ParamItem item) {
		add(item);
	}
}
