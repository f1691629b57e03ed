/*
 * Default rule row buffered by ContactProviderUtil for one new contact: its id, rule value, lookup
 * key, the first phone number seen and that number's numindex.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

public class RuleData implements Comparable<RuleData>{
	public RuleData(int id,int Rule,String lookup,String num,int index){
		_id = id;
		rule = Rule;
		lookupkey = lookup;
		number = num;
		numindex =index;
	}
	int _id;
	int rule;
	String lookupkey;
	String number;
	int numindex;

			//IMPLEMENTS COMPARABLE INTERFACE	
				@Override
				public int compareTo(RuleData another) {
					int res= -1;
					if(  _id== another._id){
						res =0;
					}
					return res;
				}
		
}
