/*
 * Leaf rule node whose value is a variable. load finds the scope that knows the configured name
 * and keeps that scope's Reference. evaluate resolves the reference through the context on each
 * call.
 */
package com.web.automation;

public class ValueRuleNode extends AbstractRuleNode
{
    public ValueRuleNode(RuleContext context)
    {
        super(context);
    }

    @Override
    public boolean load(OptionsNode config)
    {
        boolean result = false;
        
        try
        {
            // Cleared first, so a failed load makes evaluate return an empty Variant.
            this.reference = null;
            String refKey = config.getProperty(VALUE_KEY).asString();
            VariableScope scope = getContext().findScope(refKey);
            if (null != scope)
            {
                Reference ref = scope.getVariable(refKey);
                if (null != ref)
                {
                    this.reference = ref;
                    result = true;
                }
            }
        }
        catch(Exception ex)
        {
            result = false;
        }
        
        return result;
    }

    @Override
    public Variant evaluate()
    {
        Variant result;
        
        if (null == reference)
        {
            result = new Variant();
        }
        else
        {
            // This may be null when no scope matches the reference's namespace at the time of the
            // call.
            result = getContext().evaluate(reference);
        }
        
        return result;
    }
    
    private Reference reference;
    private static final String VALUE_KEY = "value";
}
