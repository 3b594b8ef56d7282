/*
 * Operator "stdopless", true only for CR_LESS. For strings this means there was no wildcard match
 * and the left value sorts before the right one by case-sensitive compareTo.
 */
package com.web.automation;

public class LessOperator implements Operator
{
    @Override
    public Variant apply(Variant left, Variant right, boolean ignoreCase)
    {
        return new Variant(left.compareValue(right, ignoreCase) == CompareResult.CR_LESS);
    }
    
    @Override
    public String getSymbol()
    {
        return SYMBOL;
    }
    
    @Override
    public Operator copy()
    {
        return new LessOperator();
    }
    
    private static final String SYMBOL = "stdopless";
}
