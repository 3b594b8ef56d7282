/*
 * Operator "stdoplesseq", true when compareValue reports less or equal. For strings a wildcard
 * match counts as equal, so a match makes the result true.
 */
package com.web.automation;

public class LessEqualOperator implements Operator
{
    @Override
    public Variant apply(Variant left, Variant right, boolean ignoreCase)
    {
        CompareResult comparison = left.compareValue(right, ignoreCase);
        return new Variant((comparison == CompareResult.CR_LESS) || (comparison == CompareResult.CR_EQUAL));
    }
    
    @Override
    public String getSymbol()
    {
        return SYMBOL;
    }
    
    @Override
    public Operator copy()
    {
        return new LessEqualOperator();
    }
    
    private static final String SYMBOL = "stdoplesseq";
}
