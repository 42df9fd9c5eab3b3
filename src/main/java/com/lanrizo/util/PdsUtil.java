/*
 * Converts a Pds to and from a lowercase hex string of its binary write form, and lists a Pds's
 * key names as an array.
 */
package com.lanrizo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

public class PdsUtil {
	static final String digits = "0123456789abcdef";

	/**
	 * Each pair of characters becomes one byte, high digit first. Any failure, such as an odd
	 * length running past the end of the string, returns null.
	 */
	public static Pds fromHexString(String hx){
			try{
					byte[] bval = new byte[hx.length()/2];
					for(int i=0;i<hx.length();i+=2){
							bval[i/2] = (byte)((digits.indexOf(hx.charAt(i)) << 4) + digits.indexOf(hx.charAt(i+1)));
					}
					return Pds.read(new ByteArrayInputStream(bval));
			}
			catch(Exception e){
			}
			return null;
	}

	/**
	 * Calling keys() fixes an empty untyped Pds as a table.
	 */
	public static String[] getKeyNames(Pds p) {
			Enumeration e = p.keys();
			String n[] = new String[p.size()];
			int i = 0;
			while (e.hasMoreElements()) {
					n[i++] = e.nextElement().toString();
			}
			return n;
	}

	public static String toHexString(Pds p){
			try{
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					p.write(bos);
					bos.close();
					StringBuffer sb = new StringBuffer();
					byte[] bval = bos.toByteArray();
					for(int i=0;i<bval.length;i++){
							// Masking with 0x0f removes the sign extension of negative bytes, so
							// byte -93 becomes a then 3.
							sb.append(digits.charAt((bval[i]>>4)&0x0f)).append(digits.charAt(bval[i]&0x0f));
					}
					return sb.toString();
			}
			catch(Exception e){
			}
			return null;
	}
}
