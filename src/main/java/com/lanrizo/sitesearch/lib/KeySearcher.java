/*
 * Provides searches over the loaded title table, the keyword lists and the keyword data buffer.
 * The binary searches compare in lower case and return the position where the string belongs, not
 * only exact hits. The keyword data is a run of records, each a two-char count followed by that
 * many two-char values, with one byte value per char.
 */
package com.lanrizo.sitesearch.lib;

import com.lanrizo.sitesearch.parser.TitleEntry;

import java.util.Vector;

public class KeySearcher
{
  /**
   * Returns the index of the first title not below t in lower case, or the table size if t is
   * above all titles. For example, with names a, c, e and t equal to "d", the probes at 1 and 2
   * leave pos 2, and the recheck keeps 2. With t equal to "f", pos ends at 2 and is bumped to 3.
   * The result is meaningful only if the table is ordered by lowercase name.
   */
  public static int searchTitle(String t)
  {
    Vector tt = Util.indexTable;
  
    int begin = 0, end = tt.size()-1, pos=0, cmp;
    
    while(begin <= end)
     {
       pos = (begin+end)/2;
       
       cmp = t.toLowerCase().compareTo(((TitleEntry)tt.elementAt(pos)).name.toLowerCase());          
       if(cmp <= 0)
         end = pos-1;          
       if(cmp > 0) 
         begin = pos+1;           
     } 
     
    // After the loop, pos is the last probed index, which can sit just before the insertion point;
    // this recheck moves the result past it when t is greater.
    cmp = t.toLowerCase().compareTo(((TitleEntry)tt.elementAt(pos)).name.toLowerCase());          
 
    if(cmp > 0) pos++;
    
    return pos;        
  }
  

  /**
   * The keys come in the writer's case-sensitive order, so a key equal to k, else one equal to it
   * but for case, is first looked for one by one; otherwise the case-insensitive binary search
   * gives the nearest position.
   */
  public static int searchKey(Vector kt, String k)
  {
    if(kt.indexOf(k) > -1) return kt.indexOf(k);
    for(int i=0;i<kt.size();i++)
      if(k.equalsIgnoreCase((String)kt.elementAt(i))) return i;
   
    int begin = 0, end = kt.size()-1, pos=0, cmp;
    
    while(begin <= end)
     {
       pos = (begin+end)/2;
       
       cmp = k.toLowerCase().compareTo(((String)kt.elementAt(pos)).toLowerCase());          
       if(cmp <= 0)
         end = pos-1;          
       if(cmp > 0) 
         begin = pos+1;           
     } 
     
    cmp = k.toLowerCase().compareTo(((String)kt.elementAt(pos)).toLowerCase());          
 
    if(cmp > 0) pos++;
    
    return pos;        
  }
  

  /**
   * Scans forward from searchKey's position for an exact case-sensitive match and returns -1 on
   * reaching the end. When searchKey matched only by ignoring case, the scan moves on past that
   * key.
   */
  public static int getKeyEntry(Vector kt, String name)
  {
    int pos = searchKey(kt,name); boolean hit = false;
    
    while(pos < kt.size() && !hit)
     {         
       if(name.equals((String)kt.elementAt(pos))) hit = true;
       else pos++;
     }
   
    if(hit) return pos;
      else return -1;
  }
  
  
  /**
   * Makes a linear scan through every title's site list and returns the first title that lists
   * siteIndex, or "" if none does.
   */
  public static String getSiteTitle(Vector tt, int siteIndex)
  {
    String erg = ""; boolean found = false;
    
    for(int lt=0;lt<tt.size();lt++)
     {
       for(int ls=0;ls<((TitleEntry)tt.elementAt(lt)).sites.size();ls++)
        {
          if(siteIndex == ((Integer)((TitleEntry)tt.elementAt(lt)).sites.elementAt(ls)).intValue())
           {
            found = true;
            erg = ((TitleEntry)tt.elementAt(lt)).name;
            break;
           }
        }
        
       if(found == true) break;          
     }
    return erg;
  }
  
  
  /**
   * Matches the name exactly, case included, and returns null when nothing matches.
   */
  public static TitleEntry getTitleEntry(String t)
  {
     Vector tt = Util.indexTable;
     TitleEntry erg = null;
     
     for(int l=0;l<tt.size();l++)
      {
        if(((TitleEntry)tt.elementAt(l)).name.equals(t))
         {
          erg = (TitleEntry)tt.elementAt(l);
          break;
         }
      }
     return erg;
  }
  
  
  /**
   * Skips pos records, each taking (count+1)*2 chars; for example, a first record with count 3
   * puts the second at offset 8.
   */
  public static int getKeywordDataPos(StringBuffer kwd,int pos)
  {
       if(pos < 0) return -1;
      
       int erg=0;
       
       while(pos>0)
        {
          pos--;
          
          int go = getKeywordDataInt(kwd,erg);
          erg+=(go+1)*2;
        }
        
       return erg;        
       
  }
  
  
  public static Vector getKeywordLocations(StringBuffer kwd, int pos)
  {
       Vector erg = new Vector();
  
       // The -1 returned by getKeyEntry on a miss gives an empty list.
       if(pos == -1) return erg;
      
       int count, l;
       
       pos = getKeywordDataPos(kwd,pos);
       count = getKeywordDataInt(kwd,pos);
       
       for(l=0;l<count;l++)
        {    
          // The values follow the count, at pos+2, pos+4, and so on.
          erg.addElement(new Integer(getKeywordDataInt(kwd,pos+=2)));
        }
        
       return erg;        
       
  }
  
  
  public static int getKeywordDataInt(StringBuffer kwd,int pos)
  {
     // The two chars form a big-endian value; for example, chars 1 and 44 give 1*256+44 = 300.
     return getUnsigned(kwd.charAt(pos)) * 256 + getUnsigned(kwd.charAt(pos+1));
  }
  
  
  private static int getUnsigned(char c)
  {
    if(c < 0) return 256+c;
      else return c;
  }
  
}
