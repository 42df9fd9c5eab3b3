package com.lanrizo.util;

import java.util.Enumeration;
import java.util.Vector;

public class Quicksort 
{
  Vector v;
  Sortable s;
  
  /** Erzeugt einen Sortierer.
    @param s Hilfsobjekt zum Vergleichen von Elementen für das Sortieren.
   */
  public Quicksort(Sortable s)
  { this.s=s;
  }
  
  /** Sortiert einen Vektor.
    Der Zugriff auf den Vektor wird zum Beginn der Sortierung gesperrt.
    @param v der Vektor, dessen Elemente sortiert werden soll (s.a. Sortable)
   */
  public void doQuicksort(Vector v)
  { this.v=v;
    synchronized(v)
    { _quicksort(0,v.size()-1);
      return;
    }
  }
  
  protected void swap(int a, int b)
  { Object tmp=v.elementAt(a);
    v.setElementAt(v.elementAt(b),a);
    v.setElementAt(tmp,b);
  }
  
  protected void _quicksort(int left, int right)
  { if(left>=right)
    { return;
    }
    // Partition
    int i;
    swap(left, (left+right)/2);
    int last = left;
    for(i=left+1; i<=right; i++)
    { if(s.compare(v.elementAt(i),v.elementAt(left))<0)
      { // v.elementAt(i) < v.elementAt(left)
        last++;
        swap(last, i);
      }
    }
    swap(left, last);
    // left. . .last-1, last, last+1, . . . right
    _quicksort(left, last-1);
    _quicksort(last+1, right);
  }
   
  public static void main(String[] args) 
  { Vector v=new Vector();
    v.addElement("Wsdfsdf");
    v.addElement("Esdf");
    v.addElement("Fsdfsdfsdfs");
    v.addElement("Vsdfd");
    
    System.out.println("vorher:");
    Enumeration e=v.elements();
    while(e.hasMoreElements())
    { System.out.println((String)e.nextElement());
    }
    
    Quicksort q=new Quicksort(new Length());
    q.doQuicksort(v);
    
    System.out.println("sortiert nach Länge:");
    e=v.elements();
    while(e.hasMoreElements())
    { System.out.println((String)e.nextElement());
    }
  }
}
