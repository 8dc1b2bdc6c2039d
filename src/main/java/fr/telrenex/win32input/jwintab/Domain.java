/*
 * Models a region as one integer range per dimension, where each dimension is a single bit (1, 2,
 * 4, ...) and most methods take a bitmask of them. The mask-taking methods walk the bits from
 * lowest upward, clearing each bit once it is handled, and act on a hashtable keyed by the
 * single-bit value.
 */
package fr.telrenex.win32input.jwintab;

import java.util.Enumeration;
import java.util.Hashtable;

/**A class to represent mathematical domains.
 **<P>
 **Domains are defined as a set of unidimensional ranges over the dimensions.
 */

public class Domain
{
    Hashtable ranges = new Hashtable();
    
    public Domain()
    {
    }
    
    /**
     * Dimension 1 gets l..r and dimension 2 gets t..b.
     */
    public Domain(int l, int t, int r, int b)
    {
        setRange(1, l, r);
        setRange(2, t, b);
    }
    
    /**
     * Like the four-argument form, plus dimension 4 from f to bk.
     */
    public Domain(int l, int t, int f, int r, int b, int bk)
    {
        setRange(1, l, r);
        setRange(2, t, b);
        setRange(4, f, bk);
    }
    
    public boolean containsDimension(int n)
    {
        boolean result = true;
        // The loop runs only while bits remain, so a mask of 0 or a negative mask yields true; for
        // example, n=5 checks keys 1 and 4.
        for(int power = 1; n > 0; power = power << 1)
        {
            if((n&power) != 0)
            {
                result = result && ranges.containsKey(new Integer(power));
                n = n & ~power;
            }
        }
        return result;
    }
    
    public int getDimensions()
    {
        int result = 0;
        Enumeration keys = ranges.keys();
        while(keys.hasMoreElements())
        {
            int dimension = ((Integer) keys.nextElement()).intValue();
            if((result & dimension) == 0) result |= dimension;
        }
        return result;
    }
    
    /**
     * The key is n itself, so a combined mask such as 3 finds no entry and returns null.
     */
    public Range getRange(int n)
    {
        return (Range)ranges.get(new Integer(n));
    }
    
    public void removeDimension(int n)
    {
        for(int power = 1; n > 0; power = power<<1)
        {
            if((n&power) != 0)
            {
                if(ranges.containsKey(new Integer(power)))
                {
                    ranges.remove(new Integer(power));
                }
                n = n & ~power;
            }
        }
    }
    
    public void setRange(int n, int min, int max)
    {
        for(int power = 1; n > 0; power = power << 1)
        {
            if((n&power) != 0)
            {
                Range r = new Range(min, max);
                ranges.put(new Integer(power), r);
                n = n & ~power;
            }
        }
    }
    
    /**
     * The same Range object is stored under every bit in n, so changing it later changes all of
     * those dimensions.
     */
    public void setRange(int n, Range r)
    {
        for(int power = 1; n > 0; power = power << 1)
        {
            if((n&power) != 0)
            {
                ranges.put(new Integer(power), r);
                n = n & ~power;
            }
        }
    }
    
    public String toString()
    {
        String result = "Domain { ";
        Enumeration keys = ranges.keys();
        while(keys.hasMoreElements())
        {
            Integer n = (Integer)keys.nextElement();
            Range r = (Range)ranges.get(n);
            int dimension = n.intValue();
            
            // Entries appear in hashtable enumeration order, which need not follow dimension
            // order.
            result = result + TabletDevice.dimensionToString(dimension) + " = [" + r.min + ", " + r.max + "]";
            if (keys.hasMoreElements())
            {
                result = result + " ; ";
            }else
            {
                result = result + " ";
            }
        }
        result = result + "}";
        return result;
    }
}
