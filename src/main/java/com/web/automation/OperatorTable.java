/*
 * Collection of operators searchable by index or by symbol, as used by RuleContext lookups.
 */
package com.web.automation;

public interface OperatorTable
{
    public int size();

    public Operator getOperatorAt(int index);
    
    public boolean hasOperator(String symbol);

    public Operator getOperator(String symbol); 
}
