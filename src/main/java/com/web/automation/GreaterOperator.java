/*
 * Operator "stdopgreater", true only when compareValue returns CR_GT. Empty, boolean or
 * unconvertible left operands therefore always give false.
 */
package com.web.automation;

public class GreaterOperator implements Operator
{
    @Override
    public Variant apply(Variant left, Variant right, boolean ignoreCase)
    {
        return new Variant(left.compareValue(right, ignoreCase) == CompareResult.CR_GT);
    }
    
    @Override
    public String getSymbol()
    {
        return SYMBOL;
    }
    
    @Override
    public Operator copy()
    {
        return new GreaterOperator();
    }
    
    private static final String SYMBOL = "stdopgreater";
}
