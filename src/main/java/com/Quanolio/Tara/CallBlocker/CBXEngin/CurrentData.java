/*
 * Holds one contact id; ordering by id lets a TreeSet keep one entry per contact.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

public class CurrentData implements Comparable<CurrentData>{
	CurrentData(int i){
			_id = i;			
		}
	int _id;

	//IMPLEMENT Compare Interface
		@Override
		public int compareTo(CurrentData another) {
			int res= _id < another._id ? -1 : 1;
			if(  _id== another._id ){
				res =0;
			}
			return res;
		}

		
}
