/*
 * Base class for rule nodes that stores the RuleContext passed at construction and gives
 * subclasses access to it.
 */
package com.web.automation;

public abstract class AbstractRuleNode implements RuleNode
{
    public AbstractRuleNode(RuleContext context)
    {
        this.context = context;
    }
    
    public RuleContext getContext()
    {
        return context;
    }
    
    private RuleContext context;
}
