/*
 * Holds a class's name, superclass name and member lists, filled by MemberScanner.describeClass.
 */
package com.web.automation;

import java.util.ArrayList;

public class ClassInfo {
	public ClassInfo() {
		methods = new ArrayList();
		fields = new ArrayList();
		className = ""; superClassName = ""; 
	}
	public ArrayList methods;
	public ArrayList fields;
	public String className = "";
	public String superClassName = "";
};
