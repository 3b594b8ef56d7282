/*
 * Single-method contract: given a View, return a String of its text.
 */
package com.web.automation;

import android.view.View;

public interface TextResolver {
	String readText(View view);
}
