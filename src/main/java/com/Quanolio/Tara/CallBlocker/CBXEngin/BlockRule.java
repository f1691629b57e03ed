/*
 * Result record that RuleFinder fills with a number's matched rule and flags.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

public class BlockRule {
	public int cid;
	public String PhN ;
	public boolean isUnknown;
	public int rule ;
	public boolean smsRule;
	public int numIndex;
	public boolean vipRule;
	public boolean spRule;
	public long time;
}
