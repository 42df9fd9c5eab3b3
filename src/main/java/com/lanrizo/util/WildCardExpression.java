package com.lanrizo.util;

import java.util.Stack;

/*
 * Wildcard Expression Parser class.
 *
 * Performs wildcard matching for patterns that have any number
 * of '*' ? and plain text characters.
 *
 * Also includes a pattern normalizer, which collapses every
 * continuing sequence of '*' into a single '*'.
 */

public class WildCardExpression
{
    private char[] expression;
    
    /*
     * The constructor.
     *
     * It requires a not null String value, for the pattern
     * that will be matched. Empty String accepted as well.
     */ 
    
    public WildCardExpression( String s )
    {
        // Normalizing once here means accept only sees single stars, each followed by a plain
        // character or the end. A null pattern throws.
        this.expression = normalize( s ).toCharArray();
    }
    
    /*
     * Returns true if the specified input matches
     * with the preset pattern that this class holds.
     *
     * Can be called repeatedly, using different
     * input values.
     *
     * @param	input
     * @return true, if the specified input matches with the preset pattern that this class holds.
     */
    
    public boolean accept( String input )
    {	
    	char[] subject = input.toCharArray();
    	int subjectLength = subject.length;
    	
    	int subjectCounter = 0;
        int expressionCounter = 0;
        
    	// Each pair of entries is a backtrack point: the index of a '*' and the subject index to
    	// resume its search from.
    	Stack expressionMarkerList = new Stack();
    	Stack subjectMarkerList = new Stack();
    
        
    	while ( true )
      	{			
    		// The subject is used up, so it matches only if the expression is too or only a
    		// trailing '*' remains.
    		if ( subjectCounter == subjectLength )
    		{
    			/*
    			 * Because of normalization, special cases to:
    			 * Consider also the case where the last character matches and the expression terminates with "*".
    			 * In that case the expressionCounter shall be pointing at [expression.length - 1], while expression.length shall
    			 * be the expression length.
    			 * 
    			 * The first case is once the marker has stopped at the expression's last character,
    			 * which means that it has encountered an end and is out of bounds.
    			 * 
    			 * The second case is when the subject has matched but the last character
    			 * in the expression is a star '*'.
    			 */
    			
    			if ( expressionCounter == expression.length ||
    					( expressionCounter + 1 == expression.length &&
    					expression[expressionCounter] == '*' ) )
    				return true;
    		}
    		else if ( expressionCounter < expression.length )
    		{
    			switch( expression[expressionCounter] )
    			{
    				// A star scans ahead for the next occurrence of the plain character after it;
    				// that character is then matched by the default case on the next pass.
    				case '*':
    						//If it's the last character, return true;
    					if( expressionCounter + 1 == expression.length )
    						return true;
    					else
    					{
                            boolean reFound = false;
                            
    						for( int t = subjectCounter; t < subjectLength; t++ )
    							if ( subject[ t ] == expression[ expressionCounter + 1 ] )
    							{
    								// Resuming at t + 1 lets a later backtrack give the star a
    								// longer run: "*b" on "abb" first tries the first 'b', then
    								// the second.
    								expressionMarkerList.push( new Integer( expressionCounter ) );
    								subjectMarkerList.push( new Integer( t + 1 ) );
    								
    								expressionCounter++;
    								subjectCounter = t;
    								
                                    reFound = true;
                                    break;
                                }
                                
                                if ( reFound )
                                    continue;
    					}
    					
    					// No later occurrence exists, so this star cannot match; fall through to
    					// backtracking.
    					break;
    					
    					
    				case '?':
    					// '?' consumes exactly one character; the subject is known to have one
    					// left here.
    					subjectCounter++;
    					expressionCounter++;
    					
    					continue;
    					
    					
    				default:
    					// A mismatch leaves the switch and goes to backtracking below.
    					if ( expression[ expressionCounter ] == subject[ subjectCounter ] )
    					{
    						subjectCounter++;
    						expressionCounter++;
    						
    						continue;
    					}
    			}
    		}
    		
    			//Restore old markers if specified location is available
    		if ( expressionMarkerList.empty() )
    			return false;
    		else
    		{
    			// With no saved star there is no alternative and the match fails; otherwise the
    			// search resumes at the last star, one character further on.
    			expressionCounter = ( ( Integer ) expressionMarkerList.pop() ).intValue();  //Restore last expression pointer
    			subjectCounter = ( ( Integer ) subjectMarkerList.pop() ).intValue(); //Restore last subject pointer
    		}
    	}
    }
    
    /*
     * Replaces every continuing sequence of '*' into a single '*'
     * and returns the produced String. A pending '*' is written
     * before the next plain character, so it moves past any '?'.
     *
     * @param pattern the not null String that will be normalized
     * @return the normalized pattern that was specified
	 */
    
    public static String normalize( String pattern )
    {
    	int expressionSize = pattern.length();
    	
    	StringBuffer stringBuffer = new StringBuffer();
    	char currentCharacter;
    	
    	boolean hasStarred = false;
    	
    	for ( int t = 0; t < expressionSize; t++ )
    	{
    		currentCharacter = pattern.charAt( t );
    		
    		// The default case falls through into '?' to append the character. '?' never flushes a
    		// pending star, so "*?x" becomes "?*x" and "a**b" becomes "a*b"; each matches the same
    		// inputs as before.
    		switch ( currentCharacter )
    		{
    			case '*':
    				hasStarred = true;
    				break;
    				
    			default:
    				if ( hasStarred )
    				{
    					stringBuffer.append( '*' );
    					hasStarred = false;
    				}
    				
    			case '?':
    				stringBuffer.append( currentCharacter );
    				break;
    		}
    	}
    	
    	// A star still pending at the end is written last.
    	if ( hasStarred )
    		stringBuffer.append( '*' );
    	
    	return stringBuffer.toString();
    }
}
