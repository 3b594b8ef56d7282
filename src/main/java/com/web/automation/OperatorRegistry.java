/*
 * Built-in OperatorTable that holds the eight standard operators in a fixed order. Lookups by
 * index or by symbol hand out a fresh instance via copy, so callers never share the stored
 * instances.
 */
package com.web.automation;

import java.util.Iterator;
import java.util.Vector;

public class OperatorRegistry implements OperatorTable
{
    public OperatorRegistry()
    {
        // Index order: 0 equal, 1 not equal, 2 less, 3 greater, 4 and, 5 or, 6 greater-or-equal, 7
        // less-or-equal.
        operators.add(new EqualOperator());
        operators.add(new NotEqualOperator());
        operators.add(new LessOperator());
        operators.add(new GreaterOperator());
        operators.add(new AndOperator());
        operators.add(new OrOperator());
        operators.add(new GreaterEqualOperator());
        operators.add(new LessEqualOperator());
    }
    
    public int size()
    {
        return operators.size();
    }

    public Operator getOperatorAt(int index)
    {
        Operator result = null;
        try
        {
            // An index outside 0..size()-1, such as 8 or -1, makes Vector.get throw
            // ArrayIndexOutOfBoundsException, and the method then returns null.
            result = ((Operator)operators.get(index)).copy();
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            // leave null
        }

        return result;
    }

    public boolean hasOperator(String symbol)
    {
        boolean result = false;
        Iterator iter = operators.iterator();
        while(iter.hasNext())
        {
            Operator op = (Operator) iter.next();
            String opSymbol = op.getSymbol();
            if (opSymbol != null)
            {
                // Matching is exact and case-sensitive, and a null symbol never matches.
                if (opSymbol.equals(symbol))
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    public Operator getOperator(String symbol)
    {
        Operator result = null;
        Iterator iter = operators.iterator();
        while(iter.hasNext())
        {
            Operator op = (Operator) iter.next();
            String opSymbol = op.getSymbol();
            if (opSymbol != null)
            {
                if (opSymbol.equals(symbol))
                {
                    result = op.copy();
                    break;
                }
            }
        }
        
        return result;
    }
    
    private Vector operators = new Vector();
}
