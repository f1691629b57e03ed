/*
 * Holds process-wide static values that other classes read and overwrite at run time, so they last
 * only as long as the process and start from these defaults on each launch. FirstActX copies
 * ServiceEnabled from stored preferences, counts uses in useCount and raises UPdateDb during a
 * database update. Its ValidaterTask compares elapsed day counts against the two interval fields
 * below.
 */
package com.Pelmedex.Tara.CBX.BlackList;

/*
 * This is where to store core data like the the service enabled status and a few other unimportant data
 *
 */
public class CoreData {
	
	public static boolean isPaidApp=true;
	public static boolean CHKplayValidation = false;
	public static int appLocId = 1;
	public static String thisAppPkg = "com.Pelmedex.Tara.CBX.BlackList.xdev";
    public static String PaidAppPkg = "com.Pelmedex.CBX.Adv.xdev";
    public static int ValidDays = 30;
    public static boolean isValidByDefault =true;
	public static String CountryCode = 
	"com.Pelmedex.CBX.Adv.xdev";
	
	public static boolean deafultBlocking_Hangup = true;  
	
	/**
	 * Turns the service on or off
	 */
	public static boolean ServiceEnabled = true;
	public static boolean isTestDone = false;
	public static boolean t0 = false;
	public static boolean t1 = false;
	public static boolean t2 = false;
	public static boolean t3 = false;
	public static boolean t4 = false;
	public static boolean t5 = false;
	public static boolean tx1 = false;
	public static boolean tx2 = false;
	public static boolean txM_off = false;
	public static boolean txM_on = false;
	public static String BlockFunction="";
	public static String BlockFunction2="";
	public static String BlockError="";
	public static boolean callBlocked=false;
	public static String ruleUsed="";
	
	/**
	 * Day counts and limits: with Select_Mode_Display_interval at 15, FirstActX's ValidaterTask
	 * sets its trial flags once its counted days, elapsed whole days plus one, reach 15.
	 */
	public static int blockCount=0;
	public static int useCount=0;
	public static int HonyMoonCount = 15;
	public static boolean FB_Free_notSet = false;
	public static boolean FB_post=false;
	public static int FB_post_interval = 10;
	public static int Select_Mode_Display_interval = 15;
	public static boolean UPdateDb = false;
	public static boolean Busy_LoadingContact = true;
	
}
