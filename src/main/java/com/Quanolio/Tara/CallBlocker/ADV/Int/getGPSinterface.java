/*
 * Callback through which getNWloc hands over each location fix and its source type.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

public interface getGPSinterface {
	void getGPSResult(LLocation loc, int type);
}
