/*
 * Holds an index and a history of indices, each followed by ";", so addReference accepts each
 * index only once per history.
 */
package com.lanrizo.sitesearch.lib;

public class MapEntry
{
   public String history;
   public int index;
   
   boolean folderFilled;
   
   public MapEntry(int i,String h)
   {
     index = i;
     
     history = h+Integer.toString(i)+";";
     folderFilled = false;
   }
   
   public boolean addReference(Integer i)
   {
     if((";"+history).indexOf(";"+i.toString()+";") == -1)
      {
        history+=i.toString()+";";
        return true;
      }
    else return false;
   }
}
