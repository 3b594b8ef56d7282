/*
 * Operator "stdopnotequal", the negation of equalsValue. An empty left operand or a failed
 * conversion therefore yields true.
 */
package com.web.automation;

public class NotEqualOperator implements Operator
{
    @Override
    public Variant apply(Variant left, Variant right, boolean ignoreCase)
    {
        boolean b = !left.equalsValue(right, ignoreCase);
        return new Variant(b);
    }
    
    @Override
    public String getSymbol()
    {
        return SYMBOL;
    }
    
    @Override
    public Operator copy()
    {
        return new NotEqualOperator();
    }
    
    private static final String SYMBOL = "stdopnotequal";
}
