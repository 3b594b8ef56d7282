/*
 * Rule node that combines any number of child nodes with AND or OR, chosen by an index into
 * CompositeOperator. load reads the children under consecutive keys. evaluate folds their boolean
 * values in order and stops at the first child that decides the result.
 */
package com.web.automation;

import java.util.Iterator;
import java.util.Vector;

public class CompositeRuleNode extends AbstractRuleNode
{
    public CompositeRuleNode(RuleContext context)
    {
        super(context);
    }
    
    @Override
    public boolean load(OptionsNode config)
    {
        boolean result = false;
        
        try
        {
            // operation is an ordinal: 0 gives gtAnd and 1 gives gtOr. Any other value throws, and
            // load then returns false.
            operator = CompositeOperator.values()[config.getProperty(OPERATION_KEY).toInt()];
            int index = 0;
            // Children are read as "child 0", "child 1" and so on, until the first key that is
            // absent or fails to load. With keys child 0 and child 2, only child 0 is kept.
            // Loading zero children still counts as success, and loaded children are appended to
            // the list.
            while (true)
            {
                RuleNode node = getContext().loadNode(config, CHILD_KEY_PREFIX + index);
                if (null == node)
                {
                    break;
                }
                
                children.add(node);
                ++index;
            }   
            
            result = true;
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
        // Start from the identity of the operation: true for AND and false for OR. With no
        // children, AND therefore gives true and OR gives false.
        boolean result = (operator == CompositeOperator.gtOr) ? false : true;
        
        Iterator iter = children.iterator();
        while (iter.hasNext())
        {
            RuleNode node = (RuleNode) iter.next();
            boolean operand = false;
            try
            {
                operand = node.evaluate().toBoolean();
            }
            catch (EvalException ex)
            {
                // A child whose value cannot become a boolean counts as false.
                operand = false;
            }
            
            switch (operator)
            {
            case gtAnd:
                if (result && operand)
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
                if (!result)
                {
                    // no more calculations needed
                    return new Variant(result);
                }
                break;
            case gtOr:
                if (result || operand)
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
                if (result)
                {
                    // no more calculations needed
                    return new Variant(result);
                }
                break;
            }   
        }
        
        return new Variant(result);
    }
    
    private Vector children = new Vector();
    private CompositeOperator operator = CompositeOperator.gtAnd;
    private static final String OPERATION_KEY = "operation";
    private static final String CHILD_KEY_PREFIX = "child ";
}
