/*
 * Compares ZipEntry objects by name so VectorUtil.sort can order zip entries alphabetically.
 */
package com.lanrizo.util;

import java.util.zip.ZipEntry;

public class ZipEntrySorter implements Sortable
{
	public int compare(Object a, Object b)
	{
		ZipEntry		ye1=(ZipEntry)a;
		ZipEntry		ye2=(ZipEntry)b;
		// String.compareTo is case-sensitive, so "Z.txt" sorts before "a.txt".
		return(ye1.getName().compareTo(ye2.getName()));
	}
}
