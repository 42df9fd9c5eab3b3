/*
 * Inserts an object into an already sorted Vector, at a position chosen by a Sortable comparator,
 * and returns that index. doInsertionsort stores the vector and object in fields, so
 * _insertionsort relies on it running first. main reads characters from standard input, inserts
 * each as a one-letter string using StringSorter, and prints the vector after every insert until
 * '#' is read.
 */
package com.lanrizo.util;

import java.io.IOException;
import java.util.Vector;

public class Insertionsort{
	Vector v;
	Object o;
	Sortable s;

	public Insertionsort(Sortable s){
		this.s = s;
	}

	public synchronized int _insertionsort(int a, int b){
		int c;
		// Ranges with fewer than four elements use a linear scan, inserting before the first
		// element that ranks above o; ties go after.
		if(b-a < 4){
			/*****Lineare Suche*********/
			while(a <= b){
				if (s.compare(o,v.elementAt(a)) < 0){
					break;
				}
				a++;
			}
			v.insertElementAt(o, a);
			return a;
		}
		/*****Binrre Suche*********/
		c = a + (b - a) / 2;
		// Example: [b, d, f, h, j] and "e": c=2 (f) ranks higher, so the call recurses on 0..2,
		// and the scan inserts before f at index 2.
		int cp = s.compare(o, v.elementAt(c));
		if (cp < 0){
			return _insertionsort(0,c);
		}
		if (cp > 0){
			return _insertionsort(c,b);
		}
		// An element equal to the middle one is inserted at the middle index.
		v.insertElementAt(o,c);
		return c;
	}
	public int doInsertionsort(Vector v, Object o){
		this.v = v;
		this.o = o;
		// An empty vector gets the object at index 0 without consulting the comparator.
		if(v.size() == 0){
			v.insertElementAt(o,0);
			return 0;
		}
		return _insertionsort(0, v.size()-1);
	}

	public static void main(String[] args){
		Insertionsort insertionsort = new Insertionsort(new StringSorter());
		
		Vector vector = new Vector();
		
		System.out.println("Enter a char. Press '#' to exit.");
		byte[] buffer = new byte[10];
		while((char)buffer[0] != '#'){
			try{
				while(System.in.available() == 0){}
				System.in.read(buffer);
			}catch(IOException e){}
			System.out.println("Sorting...");
			insertionsort.doInsertionsort(vector, String.valueOf((char)buffer[0]));
			for(int i = 0; i < vector.size(); i++){
				System.out.println(vector.elementAt(i).toString());
			}
		}
	}
}
