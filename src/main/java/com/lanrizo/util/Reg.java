package com.lanrizo.util;

public class Reg 
{
	private static final long sERIALQUEUECOUNT = 10;
	private static long sERIALARRAY[]= new long[20];
	static {
		sERIALARRAY[0] = 987346001;
		sERIALARRAY[1] = 987346100;
		sERIALARRAY[2] = 375621001;
		sERIALARRAY[3] = 375621100;
		sERIALARRAY[4] = 981233001;
		sERIALARRAY[5] = 981233100;
		sERIALARRAY[6] = 231548001;
		sERIALARRAY[7] = 231548100;
		sERIALARRAY[8] = 234234001;
		sERIALARRAY[9] = 234234100;
		sERIALARRAY[10] = 897888001;
		sERIALARRAY[11] = 897888100;
		sERIALARRAY[12] = 548977001;
		sERIALARRAY[13] = 548977100;
		sERIALARRAY[14] = 439875001;
		sERIALARRAY[15] = 439875100;
		sERIALARRAY[16] = 198723001;
		sERIALARRAY[17] = 198723100;
		sERIALARRAY[18] = 199243001;
		sERIALARRAY[19] = 199243100;
	}
    
    public Reg()
    { 
    }
    
    /**
     * Anhand des Wertes wird 
     * festgestellt, ob es ein valides Serial ist.
     * Dabei muss der Wert zwischen einer geraden Position 
     * und der darauf folgenden ungeraden Position liegen.
     * <br>
     * Es müssen genau 9 Zeichen vorhanden sein.
     */
    public static boolean isSerialRegcode(String pNimber)
    { 
    	boolean lReturn = true;
		if(pNimber.length()==9)
	        lReturn = true;
		else
			lReturn = false;
        
		if (lReturn)
		{
	        long lNimber = Integer.parseInt(pNimber);
	        if(lNimber==-1)
	           lReturn = false;
			if (lReturn)
			{
	        	lReturn = false;
	        	for(int i = 0;i<sERIALQUEUECOUNT;i++)
		        {
		            if ((sERIALARRAY[i*2]<=lNimber)&&(sERIALARRAY[i*2+1]>=lNimber))
		            {
		                lReturn = true;
		            }
		            		            
		        }	
			}
		}
        return lReturn;
    }   
}
