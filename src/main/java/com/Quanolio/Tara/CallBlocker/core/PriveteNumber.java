package com.Quanolio.Tara.CallBlocker.core;

public class PriveteNumber {
	// Short negative numbers are treated as private; short values that fail to parse count as private too
	public static boolean isPrivate(String PhNum){
	    // Stays true only if parsing throws or a short value is negative. For example, "-1" is
	    // private, while "123" and "5551234" are not. A null number also ends in the catch and
	    // counts as private.
	    boolean result=true;
	    try{
		    if(PhNum.length()<=3)
		    {
		int inb=Integer.parseInt(PhNum);
		if(inb<0){
		return result;
		    }
		}
		    result=false;
	    }catch(Exception e)
	    {e.printStackTrace();
	    }
	    return result;
	 }
}
