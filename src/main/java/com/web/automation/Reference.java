/*
 * Identifies a variable; its namespace selects the VariableScope that resolves it.
 */
package com.web.automation;

public interface Reference
{
    public String getNamespace();
    public String getName();
    public String getPath();
}
