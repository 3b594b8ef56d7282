/*
 * Binary operation on Variants, looked up by its symbol; copy returns a new instance.
 */
package com.web.automation;

public interface Operator
{
    public Variant apply(Variant left, Variant right, boolean ignoreCase); 
    public String getSymbol();
    
    public Operator copy();
}
