package com.lanrizo.util;

import java.awt.Choice;
import java.awt.List;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Vector Utilities.
 *
 */

public class VectorUtil
{
	/**
	 * Adds the string form of every element of the Vector to a Choice component.
	 *
	 * @param v		the vector whose elements are added
	 * @param c		the Choice component to add to
	 */

	public static void addToChoice(Vector v,Choice c)
	{
		// A null element throws a NullPointerException from toString().
		Enumeration				e=v.elements();
		
		while(e.hasMoreElements())
			c.add(e.nextElement().toString());
	}
	
	/**
	 * Sorts the Vector in ascending order using the QuickSort method.
	 * The two Objects that are compared must be defined in the
	 * Sortable interface.
	 *
	 * @param v		the vector that'll be sorted
	 * @param s 	the interface that'll compare the two Objects
	 */

	public static void sort(Vector v, Sortable s)
	{
      	// An empty Vector gives hi0 of -1, so the range test in sort_sort returns at once.
      	VectorUtil.sort_sort(v,0, v.size()-1, s);
   	}

	/**
	 * Sorts the given range of the Vector.
	 *
	 * @param v		the vector that'll be sorted
	 * @param lo0	the starting element
	 * @param hi0	the ending element
	 * @param s 	the interface that'll compare the two Objects
	 */

   	private static void sort_sort(Vector v, int lo0, int hi0, Sortable s)
   	{
      int lo = lo0;
      int hi = hi0;

		// Ranges of fewer than two elements are already sorted; this also ends the recursion.
		if(hi0>lo0)
		{
			// The pivot is held as an object, not an index, so swaps that move it do not change
			// the value compared against.
			Object mid = v.elementAt(((lo0+hi0)/2));
			while(lo<=hi)
       	    {
				// The bounds keep both scans inside lo0..hi0 even when the comparator never
				// reports a stop.
				while((lo<hi0)&&(s.compare(v.elementAt(lo),mid)<0))
					++lo;
				while((hi>lo0)&&(s.compare(v.elementAt(hi),mid)>0))
					--hi;
				// Elements equal to the pivot are swapped too and both indices step past them, so
				// every pass moves lo and hi.
				if(lo<=hi)
				{
					swap(v, lo, hi);
					++lo;
					--hi;
				}
            }

			// When the loop ends hi < lo; lo0..hi holds nothing above the pivot and lo..hi0
			// nothing below it.
			if(lo0<hi)
				sort_sort(v, lo0, hi, s);
			if(lo<hi0)
				sort_sort(v, lo, hi0, s);
		}
   }

	/**
	 * Swap the contents of the Vector.
	 *
	 * @param v		the vector whose elements are swapped
	 * @param a		the first element to swap
	 * @param b		the second element to swap
	 */

   private static void swap(Vector v, int a, int b)
   {
		Object temp=v.elementAt(a);
		v.setElementAt(v.elementAt(b),a);
		v.setElementAt(temp,b);
   }
   

	/**
	 * Tokenize the contents of the Vector.
	 *
	 * @param	v		the vector to tokenize
	 * @param	delim	the delimiter to be used
	 * @return			the tokenized vector	 	 
	 */

	public static String tokenizeVector(Vector v,String delim)
	{
		StringBuffer	sb=new StringBuffer();
		Enumeration		en=v.elements();
		
		// The delimiter follows every element, the last included: "a","b" with "," gives "a,b,".
		while(en.hasMoreElements())
			sb.append(en.nextElement().toString()).append(delim);
		return(sb.toString());
	}
	
	/**
	 * Vectorize the contents of a Choice component.
	 *
	 * @param	choice	the Choice component to read
	 * @return			a vector holding the items of the component
	 */

	public static Vector vectorizeChoice(Choice choice)
	{
		Vector v=new Vector();
		
		for(int t=0;t<choice.countItems();t++)
			v.addElement(choice.getItem(t));
		return(v);
	}
	
	/**
	 * Vectorize the contents of a List component.
	 *
	 * @param	list	the List component to read
	 * @return			a vector holding the items of the component
	 */

	public static Vector vectorizeList(List list)
	{
		Vector v=new Vector();
		
		for(int t=0;t<list.countItems();t++)
			v.addElement(list.getItem(t));
		return(v);
	}

	/**
	 * Vectorize the tokens of a string.
	 *
	 * @param	str		the string to split
	 * @param	delim	the delimiters to be used
	 * @return			a vector holding the tokens
	 */

	public static Vector vectorizeTokens(String str,String delim)
	{
		Vector			v=new Vector();
		// Each character of delim is a separator and empty tokens are skipped: "a,,b" with ","
		// gives "a" and "b".
		StringTokenizer st=new StringTokenizer(str, delim);
	while(st.hasMoreTokens())
	{
		v.addElement(st.nextToken());
	}
		return(v);
	}
}
