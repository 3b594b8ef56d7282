/*
 * Typed value used throughout the rules: empty, boolean, int, double or string. Conversions
 * between these types throw EvalException only for strings that do not parse as numbers.
 * equalsOrMatch and compareValue catch such failures and fall back to false or CR_NOT_EQUAL. Both
 * comparisons switch on this value's type and convert the other operand to it, so they are not
 * symmetric. write and read provide a binary encoding in which int, double and empty values take
 * 16 bytes after the leading type code.
 */
package com.web.automation;

import java.nio.BufferOverflowException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Variant
{
    public Variant()
    {
        type = VarType.VAR_EMPTY;
        value = null;
    }
    
    /**
     * Holds the zero of the requested type: 0, 0.0, false or an empty string; VAR_EMPTY holds
     * null.
     */
    public Variant(VarType aType)
    {
        type = aType;
        switch (type)
        {
        case VAR_INT:
            value = Integer.valueOf(0);
            break;
            
        case VAR_DOUBLE:
            value = Double.valueOf(0.0);
            break;
            
        case VAR_BOOL:
            value = Boolean.valueOf(false);
            break;
            
        case VAR_STRING:
            value = new String("");
            break;
    
        default:
            value = null;    
        }
    }
    
    public Variant(String aString)
    {
        type = VarType.VAR_STRING;
        value = aString;
    }
    
    public Variant(int aValue)
    {
        type = VarType.VAR_INT;
        value = Integer.valueOf(aValue);   
    }
    
    public Variant(double aValue)
    {
        type = VarType.VAR_DOUBLE;
        value = Double.valueOf(aValue);
    }
    
    public Variant(boolean aValue)
    {
        type = VarType.VAR_BOOL;
        value = Boolean.valueOf(aValue);
    }
    
    public VarType getType()
    {
        return type;
    }
    
    /**
     * Equality with wildcard matching for strings and no regular expressions.
     */
    public boolean equalsValue(Object aOther, boolean ignoreCase)
    {
        return equalsOrMatch(aOther, ignoreCase, false);
    }

    /**
     * Converts other to this value's type and then compares. A non-Variant argument or a failed
     * conversion gives false. For example, int 5 equals string "5" because the string parses to 5,
     * but int 5 against "abc" is false because toInt throws.
     */
    public boolean equalsOrMatch(Object aOther, boolean ignoreCase, boolean matchRegEx)
    {
        boolean result = false;
        
        // An empty other converts to 0, 0.0, false or "", so new Variant(0).equalsValue(new
        // Variant(), false) is true.
        if (aOther instanceof Variant)
        {
            Variant other = (Variant) aOther;
            try
            {
                switch (getType())
                {
                case VAR_INT:
                    result = other.toInt() == this.toInt();
                    break;
                    
                case VAR_DOUBLE:
                    // Exact double equality with no tolerance.
                    result = other.toDouble() == this.toDouble();
                    break;

                case VAR_BOOL:
                    // other goes through toBoolean, so the string "TRUE" or "3" equals true.
                    result = other.toBoolean() == this.toBoolean();
                    break;

                case VAR_STRING:
                    if (matchRegEx)
                    {
                        try
                        {
                        	// we treat other pattern as RegEx pattern and this one as text to find
                        	String translate = RegexTranslator.translate(other.asString());
                            Pattern pattern = Pattern.compile(translate);
                            Matcher matcher = pattern.matcher(this.asString());
                            // find accepts a match anywhere in this string, and an exception from
                            // translate or compile leaves the result false.
                            result = matcher.find();
                        }
                        catch (Exception ex)
                        {
                        	// leave result as 'false' in case of exception
                        }
                    }
                    else
                    {
                        // Without regex, other's string is passed first and this string second to
                        // the wildcard matcher, together with ignoreCase.
                        result = WildcardMatcher.matchWildcard(other.asString(), this.asString(), ignoreCase);
                    }
                    break;
                
                case VAR_EMPTY:
                    // empty is never equal to anything
                    break;
                }
            }
            catch (EvalException ex)
            {
                // ignore, leave result as is
            }
        }
        
        return result;
    }
    
    /**
     * Orders this value against other after converting other to this value's type. Anything that
     * cannot be ordered, such as a non-Variant, an empty this or a failed conversion, gives
     * CR_NOT_EQUAL. Example: int 3 against string "7" gives CR_LESS.
     */
    public CompareResult compareValue(Object aOther, boolean ignoreCase)
    {
        CompareResult result = CompareResult.CR_NOT_EQUAL;
        
        if (aOther instanceof Variant)
        {
            Variant other = (Variant) aOther;
            try
            {
                switch (getType())
                {
                case VAR_INT:
                    if (other.toInt() == this.toInt())
                    {
                        result = CompareResult.CR_EQUAL;
                    }
                    else
                    {
                        result = (this.toInt() < other.toInt()) ? CompareResult.CR_LESS : CompareResult.CR_GT;
                    }
                    break;
                    
                case VAR_DOUBLE:
                    if (other.toDouble() == this.toDouble())
                    {
                        result = CompareResult.CR_EQUAL;
                    }
                    else
                    {
                        result = (this.toDouble() < other.toDouble()) ? CompareResult.CR_LESS : CompareResult.CR_GT;
                    }
                    break;

                case VAR_BOOL:
                    // Booleans are only equal or not equal, never less or greater.
                    result = (other.toBoolean() == this.toBoolean()) ? CompareResult.CR_EQUAL : CompareResult.CR_NOT_EQUAL;
                    break;

                case VAR_STRING:
                    
                    String str = other.asString();
                    String we = this.asString();
                    
                    // handle wildcards here
                    if (WildcardMatcher.matchWildcard(str, we, ignoreCase))
                    {
                        result = CompareResult.CR_EQUAL;
                    }
                    else
                    {
                        // str is other and we is this. other.compareTo(this) > 0 means this sorts
                        // first, so this "apple" against other "banana" gives CR_LESS. This
                        // ordering is case-sensitive whatever ignoreCase is; only the wildcard
                        // check uses ignoreCase.
                        result = (str.compareTo(we) > 0) ? CompareResult.CR_LESS : CompareResult.CR_GT;
                    }
                    break;
                
                case VAR_EMPTY:
                    // empty is not comparable
                    result = CompareResult.CR_NOT_EQUAL;
                    break;
                }
            }
            catch (EvalException ex)
            {
                result = CompareResult.CR_NOT_EQUAL;
            }
        }
        
        return result;
    }
    
    public boolean isEmpty()
    {
        return type == VarType.VAR_EMPTY;
    }
    
    /**
     * Case-sensitive shortcut for equalsValue.
     */
    public boolean isEqualTo(Object aOther)
    {
        return equalsValue(aOther, false);
    }
    
    public CompareResult compareWith(Object aOther)
    {
        return compareValue(aOther, false);
    }
    
    /**
     * Doubles truncate toward zero, so 2.9 gives 2 and -2.9 gives -2. Booleans give 1 or 0 and
     * empty gives 0. Strings must parse as a decimal int: "12" gives 12, while "1.5" or " 7"
     * throws EvalException.
     */
    public int toInt()
        throws EvalException
    {
        int result = 0;
        switch (type)
        {
        case VAR_INT:
            result = ((Integer) value).intValue();
            break;
            
        case VAR_DOUBLE:
            result = ((Double) value).intValue();
            break;

        case VAR_BOOL:
            result = ((Boolean) value).booleanValue() ? 1 : 0;
            break;

        case VAR_STRING:
            try
            {
                result = Integer.parseInt((String) value);
            }
            catch(NumberFormatException ex)
            {
                throw new EvalException(this);
            }
            break;
        
        case VAR_EMPTY:
            result = 0;
            break;
        
        default:
            throw new EvalException(this);    
        }
        
        return result;
    }
    
    /**
     * Strings go through Double.parseDouble, so "1e3" gives 1000.0. An unparseable string throws
     * EvalException, and empty gives 0.0.
     */
    public double toDouble()
        throws EvalException
    {
        double result = 0.0;
        switch (type)
        {
        case VAR_INT:
            result = ((Integer) value).doubleValue();
            break;
            
        case VAR_DOUBLE:
            result = ((Double) value).doubleValue();
            break;

        case VAR_BOOL:
            result = ((Boolean) value).booleanValue() ? 1.0 : 0.0;
            break;

        case VAR_STRING:
            try
            {
                result = Double.parseDouble((String) value);
            }
            catch(NumberFormatException ex)
            {
                throw new EvalException(this);
            }
            break;
        
        case VAR_EMPTY:
            result = 0.0;
            break;
        default:
            throw new EvalException(this);    
        }
        
        return result;
    }
    
    /**
     * Doubles are truncated before testing, so 0.5 is false and -1.2 is true. Strings are true for
     * "true" in any case or for a non-zero integer such as "2". "false", "0", "1.5" and "yes" are
     * false, because unparseable text counts as 0.
     */
    public boolean toBoolean()
        throws EvalException
    {
        boolean result = false;
        switch (type)
        {
        case VAR_INT:
            if (0 != ((Integer) value).intValue())
            {
                result = true;
            }
            break;
            
        case VAR_DOUBLE:
            if (0 != ((Double) value).intValue())
            {
                result = true;
            }
            break;

        case VAR_BOOL:
            result = ((Boolean) value).booleanValue();
            break;

        case VAR_STRING:
            String str = (String) value;
            if (!"true".equalsIgnoreCase(str))
            {
                int num = 0;
                try
                {
                    num = Integer.parseInt(str);
                }
                catch(NumberFormatException ex)
                {
                    // ignore
                    num = 0;
                }
                
                if (0 == num)
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }
            else
            {
                result = true;
            }
            break;
        
        case VAR_EMPTY:
            result = false;
            break;
        
        default:
            throw new EvalException(this);      
        }
        
        return result;
    }
    
    /**
     * Numbers use Java's toString, so 2.0 gives "2.0"; empty gives an empty string.
     */
    public String asString()
        throws EvalException
    {
        String result = null;
        switch (type)
        {
        case VAR_INT:
            result = ((Integer) value).toString();
            break;
            
        case VAR_DOUBLE:
            result = ((Double) value).toString();
            break;

        case VAR_BOOL:
            result = ((Boolean) value).toString();
            break;

        case VAR_STRING:
            result = (String) value;
            break;
        
        case VAR_EMPTY:
            result = new String("");
            break;
        default:
            throw new EvalException(this);    
        }
        
        return result;
    }
    
    /**
     * Serializes variant to binary buffer
     * @param buffer Buffer to store data in (provide appropriate size of the buffer beforehand)
     * @return true on success.
     */
    public boolean write(BinaryBuffer buffer)
    {
        boolean result = false;
        try 
        {
            // type code of the serialized value
            int varType = 0;
            // Codes used in the encoding: int 3, double 5, boolean 11, string 8. Empty keeps 0,
            // which read maps back to an empty Variant.
            switch (this.type)
            {
            case VAR_INT:
                varType = 3; 
                break;

            case VAR_DOUBLE:
                varType = 5;
                break;

            case VAR_BOOL:
                varType = 11;
                break;

            case VAR_STRING:
                varType = 8;
                break;
            }   
            
            buffer.writeShort((short)varType);
            
            // For int, double and boolean, the code is written a second time, followed by 6
            // padding bytes; read skips these 8 bytes before the value. Int and double then fill 8
            // bytes, with 4 padding bytes after the int, so each takes 16 bytes after the leading
            // code.
            switch (this.type)
            {
            case VAR_INT:
                buffer.writeShort((short)varType);
                buffer.writePadding(6);
                buffer.writeInt( ((Integer)this.value).intValue() );
                buffer.writePadding(4);
                break;

            case VAR_DOUBLE:
                buffer.writeShort((short)varType);
                buffer.writePadding(6);
                buffer.writeDouble( ((Double)this.value).doubleValue() );
                break;

            case VAR_BOOL:
                buffer.writeShort((short)varType);
                buffer.writePadding(6);
                buffer.writeBoolean( ((Boolean)this.value).booleanValue() );
                buffer.writePadding(6);
                break;

            case VAR_STRING:
                // String length and layout are left to BinaryBuffer.writeString and must match
                // what readString expects.
                buffer.writeString((String)this.value);
                break;
                
            default:
                // Empty values write 16 padding bytes, which is the amount read skips for an
                // unknown code.
                buffer.writePadding(16);
                break;
            }

            // Only BufferOverflowException turns into false; other exceptions from the buffer
            // propagate.
            result = true;
        } 
        catch (BufferOverflowException e) 
        {
            // leaving false
        }
        
        return result;
    }
    
    /**
     * De-serializes variant from binary buffer
     * @param buffer Source buffer to read data from.
     */
    public static Variant read(BinaryBuffer buffer)
    {
        Variant result = null;

        // Reads the type code written by write and dispatches on it. Every branch assigns result,
        // so the method returns a Variant rather than null.
        int varType = buffer.readShort();
        
        switch (varType)
        {
        // Codes 8, 72 and 256 are all read as strings, with no header skip.
        case 8:
        case 72:
        case 256:
            result = new Variant(buffer.readString());
            break;

        case 11:
            buffer.skip(8);
            boolean bValue = buffer.readBoolean();
            buffer.skip(6);
            result = new Variant(bValue);
            break;

        case 3:
            buffer.skip(8);
            int iValue = buffer.readInt();
            buffer.skip(4);
            result = new Variant(iValue);
            break;

        case 2:
            buffer.skip(8);
            // Code 2 holds a short, which becomes an int Variant.
            short sValue = buffer.readShort();
            buffer.skip(6);
            result = new Variant((int)sValue);
            break;

        case 4:
            buffer.skip(8);
            // Code 4 holds a float widened to double, so 0.1f reads back as 0.10000000149011612.
            double dValue = buffer.readFloat();
            buffer.skip(4);
            result = new Variant(dValue);
            break;

        case 5:
            buffer.skip(8);
            double cValue = buffer.readDouble();
            result = new Variant(cValue);
            break;

        default:
            // Unknown codes skip 16 bytes and give an empty Variant, which keeps later values
            // aligned when the entry used that fixed size.
            buffer.skip(16);
            result = new Variant(VarType.VAR_EMPTY);
            break;
        }
        
        return result;
    }
    
    /**
     * Constructs variant from Java object (supports basic types only)
     * @param o Object to convert to variant
     * @return Instance of Variant that represents specified object
     */
    public static Variant fromObject(Object o)
    {
        // Short becomes int and Float becomes double. Any other type, including Long, Character or
        // null, gives an empty Variant. Strings are copied into a new String.
        Variant result;
        
        if (o instanceof Integer)
            result = new Variant(((Integer)o).intValue());
        else if (o instanceof Short)
            result = new Variant(((Short)o).intValue());
        else if (o instanceof Double)
            result = new Variant(((Double)o).doubleValue());
        else if (o instanceof Float)
            result = new Variant(((Float)o).doubleValue());
        else if (o instanceof Boolean)
            result = new Variant(((Boolean)o).booleanValue());
        else if (o instanceof String)
            result = new Variant(new String((String)o));
        else 
            result = new Variant();
        
        return result;
    }
    
    /**
     * The constructors set type and value together: VAR_INT holds an Integer, VAR_DOUBLE a Double,
     * VAR_BOOL a Boolean and VAR_STRING a String. The casts in the conversion methods rely on this
     * pairing.
     */
    private VarType type = VarType.VAR_EMPTY;
    private Object value = null;
}
