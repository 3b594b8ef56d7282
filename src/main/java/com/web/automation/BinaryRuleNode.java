/*
 * Rule node that applies one binary operator to two child nodes. load reads the child keys "left"
 * and "right" through the context. It then resolves the "operation" symbol to an operator from the
 * first registered table that knows that symbol. evaluate evaluates both children and passes their
 * values to that operator.
 */
package com.web.automation;

public class BinaryRuleNode extends AbstractRuleNode
{
    public BinaryRuleNode(RuleContext context)
    {
        super(context);
    }
    
    @Override
    public boolean load(OptionsNode config)
    {
        boolean result = false;
        // The fields are cleared first, so a failed load makes evaluate return an empty Variant
        // instead of reusing an earlier configuration.
        left = null;
        right = null;
        operator = null;
        
        RuleContext context = getContext();
        
        left = context.loadNode(config, LEFT_KEY);
        if (null != left)
        {
            right = context.loadNode(config, RIGHT_KEY);
            if (null != right)
            {
                // A missing operation key leaves the result false even when both children loaded.
                if (config.hasProperty(OPERATION_KEY))
                {
                    String opSymbol = null;
                    try
                    {
                        opSymbol = config.getProperty(OPERATION_KEY).asString();
                    }
                    catch(EvalException ex)
                    {
                        return false;
                    }
                    OperatorTable table = context.findOperatorTable(opSymbol);
                    if (null != table)
                    {
                        // When the table is an OperatorRegistry, this is a fresh copy owned by
                        // this node.
                        operator = table.getOperator(opSymbol);
                        if (null != operator)
                        {
                            result = true;
                        }    
                    }
                }
            }
        }
        
        return result;
    }

    @Override
    public Variant evaluate()
    {
        Variant result;
        
        // Any missing part, for example after a failed load, yields an empty Variant.
        if ( (null == left) || (null == right) || (null == operator))
        {
            result = new Variant();
        }
        else
        {
            RuleContext ctx = getContext();
            // The negated strict flag is passed as the operator's ignoreCase argument.
            result = operator.apply(left.evaluate(), right.evaluate(), !ctx.isStrict());
        }
        
        return result;
    }
    
    private RuleNode left, right;
    private Operator operator;
    private static final String LEFT_KEY = "left";
    private static final String RIGHT_KEY = "right";
    private static final String OPERATION_KEY = "operation";
}
