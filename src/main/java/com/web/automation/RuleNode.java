/*
 * Rule tree node: load configures it and reports success, and evaluate computes its Variant.
 */
package com.web.automation;

public interface RuleNode
{
    public boolean load(OptionsNode config);
    public Variant evaluate();
}
