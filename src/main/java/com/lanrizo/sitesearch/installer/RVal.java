/*
 * Checks a license key against a fixed table of inclusive numeric ranges. The installer marks
 * itself registered when a key passes.
 */
package com.lanrizo.sitesearch.installer;

public class RVal {
	/** number of serial number ranges held in sERIALARRAY **/
	private static final long sERIALQUEUECOUNT = 10;
	/**
	 * Each range takes two slots, start then end, so range n sits at indices 2n and 2n+1.
	 */
	private static long[] sERIALARRAY = new long [ (int)(2*sERIALQUEUECOUNT) ];
	static {
		int loop = 0;
		// the serial numbers are stored as start-end-combinations
		sERIALARRAY[loop++] = 198346001;	sERIALARRAY[loop++] = 198346100;
		sERIALARRAY[loop++] = 137621001;	sERIALARRAY[loop++] = 137621100;
		sERIALARRAY[loop++] = 694233001;	sERIALARRAY[loop++] = 694233100;
		sERIALARRAY[loop++] = 223448001;	sERIALARRAY[loop++] = 223448100;
		sERIALARRAY[loop++] = 623289001;	sERIALARRAY[loop++] = 623289100;
		sERIALARRAY[loop++] = 689877001;	sERIALARRAY[loop++] = 689877100;
		sERIALARRAY[loop++] = 125127001;	sERIALARRAY[loop++] = 125127100;
		sERIALARRAY[loop++] = 789065001;	sERIALARRAY[loop++] = 789065100;
		sERIALARRAY[loop++] = 543273001;	sERIALARRAY[loop++] = 543273100;	
		sERIALARRAY[loop++] = 278924001;	sERIALARRAY[loop++] = 278924100;
	}

	public static boolean isSerialRegcode( String regCode ) {
		// the method checks for the correctness of a submitted 9 digit registration code
		if( regCode.length() != 9 )
			return false;

		long regCheck;
		try {
			// Exactly nine characters must parse as an int. Letters or spaces return false. A
			// leading minus sign parses to a negative value, which lies in none of the ranges.
			regCheck = Integer.parseInt( regCode );
		} catch( NumberFormatException nfe ) {
			return false;
		}
		if( regCheck == -1 )
			return false;
				
		for( int loop=0; loop<sERIALQUEUECOUNT; loop++ ) {
			// Both bounds are inclusive, so a code equal to a range's start or end is accepted.
			if(sERIALARRAY[ loop*2 ] <= regCheck && sERIALARRAY[(loop*2)+1] >= regCheck )
				return true;
		}

		return false;
	}																													
}
