package com.Quanolio.Tara.CBX_Data;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;

/**
 * Both action names are built from CoreData.thisAppPkg, so they change with it.
 */
public class IntentData {
	/**Intent to start Service*/
	public static String taskStart = CoreData.thisAppPkg + ".Quanolio.tara.callBlock.startService";
	/**Intent to stop Service*/
	public static String taskStop = CoreData.thisAppPkg + ".Quanolio.tara.callBlock.stoptService";
}
