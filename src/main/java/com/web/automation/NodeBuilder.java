/*
 * A fluent builder contract: withName returns a builder, and build returns the finished object.
 */
package com.web.automation;

public interface NodeBuilder {
	NodeBuilder withName(String name);

	Object build();

}
