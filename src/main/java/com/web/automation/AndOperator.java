/*
 * Logical AND operator, selected by the symbol "stdopand". Both operands are turned into booleans,
 * and the result is true only when both are true.
 */
package com.web.automation;

public class AndOperator implements Operator
{
    @Override
    public Variant apply(Variant left, Variant right, boolean ignoreCase)
    {
        Variant result;
        
        boolean lVal = false;
        boolean rVal = false;
        
        try
        {
            // There is no short-circuit here, because the caller has already evaluated both
            // operands before apply.
            lVal = left.toBoolean();
            rVal = right.toBoolean();
            boolean b = (lVal && rVal);
            result = new Variant(b);
        }
        catch (EvalException ex)
        {
            // If either conversion throws, the result is false rather than an error, and
            // ignoreCase plays no part.
            result = new Variant(false);
        }
        
        return result;
    }
    
    @Override
    public String getSymbol()
    {
        return SYMBOL;
    }
    
    @Override
    public Operator copy()
    {
        return new AndOperator();
    }
    
    private static final String SYMBOL = "stdopand";
}
