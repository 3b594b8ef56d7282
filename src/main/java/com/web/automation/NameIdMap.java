/*
 * Declares a package-private lookup from names to int ids and back.
 */
package com.web.automation;

interface NameIdMap {
	int getId(String name);

	String getName(int id);
}
