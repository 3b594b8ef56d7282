/*
 * Source of variables: it reports the namespaces it owns, hands out references and resolves them
 * to values.
 */
package com.web.automation;

public interface VariableScope
{
    public Variant resolve(Reference reference);
    public boolean hasVariable(String namespace);
    public Reference getVariable(String name);
}
