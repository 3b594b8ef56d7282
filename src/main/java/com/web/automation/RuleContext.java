/*
 * Shared environment for a rule tree. It creates and loads nodes from configuration, keeps
 * variable scopes and operator tables under UUID handles returned at registration, resolves
 * references, and exposes the strict flag.
 */
package com.web.automation;

import java.util.UUID;

public interface RuleContext
{
    public UUID registerOperatorTable(OperatorTable table);
    public UUID registerScope(VariableScope scope);
    
    public RuleNode loadNode(OptionsNode config, String key);
    public RuleNode createNode(UUID uuid);
    public Variant evaluate(Reference reference);
    
    public boolean loadRoot(OptionsNode config);
    public RuleNode getRoot();
    
    public VariableScope findScope(String aNamespace);
    public OperatorTable findOperatorTable(String aSymbol);

    public void removeOperatorTable(UUID aId);
    public OperatorTable getOperatorTable(UUID aId);
    
    public void removeScope(UUID aId);
    public VariableScope getScope(UUID aId);
    
    public boolean isStrict();
}
