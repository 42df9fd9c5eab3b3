package com.lanrizo.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * Filename filter that accepts files matching a specific mask
 * - i.e. *.java, *.class, etc.
 */

public class WildCard implements FilenameFilter
{
		// A public access definition, accepting all
		// directories in the current path.
	
	public static final int	ALL_DIRS=1;
	
		// A public access definition, accepting only
		// the directories in the current path that
		// pass the filename filer
			
	public static final int ONLY_DIRS=2;
	
		// A public access definition, that accepts the
		// directories and files in the current path that
		// pass the filename filter
		
	public static final int ACCEPTED_DIRS=4;
	
		// A public access definition, that will reject all sub-directories
		// and only accept non directory files
		
	public static final int NO_DIRS=8;

		// Directory handling definition.
		
	int						DirUsage=ACCEPTED_DIRS;
	
		// The list of wildcard patterns.
	
	PatternDescriptor		Patterns[];
	
	/**
	 * Construct WildCard.
	 * 
	 * @param patterns String containing wildcard definitions (i.e. *.java, *.jpg)
	 * @param dirs		the directory handling
	 */
	    
	public WildCard(String patterns,int dirs)
	{
		DirUsage=dirs;
		
		// Semicolons, commas and spaces all separate patterns, so "*.java; *.class" yields two.
		StringTokenizer st=new StringTokenizer(patterns, ";, ");
			
			// A string with no patterns accepts every name through a single "*".
			if(st.countTokens()==0)
			{
		    Patterns = new PatternDescriptor[1];
		    Patterns[0] = new PatternDescriptor("*");
		    }
		else
		{
	   	// countTokens is taken before any token is read, so it is the full pattern count.
	   	Patterns = new PatternDescriptor[st.countTokens()];
		
		int t=0;
		
		while(st.hasMoreTokens())
			Patterns[t++] = new PatternDescriptor(st.nextToken());
		}
	}
	
	/**
	 * Is the specified name matched by one of the
	 * patterns provided.
	 * 
	 * @param file the name to test
	 * @return whether the lower-cased name matches one of the patterns
	 */
	
	public boolean isAccepted(String file)
	{
		for(int t=0;t<Patterns.length;t++)
		{
			// The name is lower-cased before matching; the first pattern that matches ends the
			// search.
			if(Patterns[t].equals(file.toLowerCase()))
				return(true);
		}
		return(false);
	}

	   	/**
	    * Tests if a specified file should be included in a file list.
	    *
	    * @param dir the directory to test
	    * @param name the file we are testing against the directory
	    * @return whether the directory passes the handling and name pattern specified
	    */
   
    public boolean accept(File dir, String name)
    {
		// Whether name is a directory is read from the file system, relative to dir.
		File f=new File(dir,name);
		
		if(f.isDirectory())
		{
			// With ACCEPTED_DIRS a failing name falls to the final return; a DirUsage value not
			// listed rejects every directory.
			switch(DirUsage)
			{
				case ALL_DIRS:
					return(true);
					
				case ONLY_DIRS: return(isAccepted(name));
				
				case NO_DIRS: return(false);
								
				case ACCEPTED_DIRS: if(isAccepted(name))	return(true);
			}
		}
		else
		{
			// ONLY_DIRS rejects every plain file; all other modes test the name alone.
			if(DirUsage==ONLY_DIRS)
				return(false);
			return(isAccepted(name));
		}
		return(false);
    }
}
