/*
 * Row buffered by ContactProviderUtil for one phone number of one contact.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

public class ContactData {
	public ContactData(int id,String Name,String num,int index) {
		_id =id;
		name = Name;
		number = num;
		numindex =index;
	}
	int _id;
	String name;
	String number;
	int numindex;
}
