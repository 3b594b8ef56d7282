/*
 * Equality operator "stdopequal" that wraps Variant.equalsValue, so the left operand's type
 * decides how the right operand is converted and compared.
 */
package com.web.automation;

public class EqualOperator implements Operator
{
    @Override
    public Variant apply(Variant left, Variant right, boolean ignoreCase)
    {
        boolean b = left.equalsValue(right, ignoreCase);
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
        return new EqualOperator();
    }
    
    private static final String SYMBOL = "stdopequal";
}
