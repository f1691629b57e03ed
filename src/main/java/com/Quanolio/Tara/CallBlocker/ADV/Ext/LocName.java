/*
 * Turns an LLocation's latitude and longitude into a readable address. It asks the platform
 * Geocoder, in the device's default locale, for at most one match and joins that address's lines
 * with commas. It returns "Unknown Location" when there is no match or the lookup throws
 * IOException.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.Quanolio.Tara.CallBlocker.ADV.Int.LLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocName {
	public static String  findLoacation(Context cxt,LLocation loc)
	{
		String resultAddress = "Unknown Location" ;
		Geocoder g = new Geocoder(cxt, Locale.getDefault());
		try {
			List<Address> listAddress =  g.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);

			StringBuilder addressText = new StringBuilder();
			int line_no ;
			if(listAddress != null && listAddress.size() > 0 )
			{
				Address address = listAddress.get(0);
				// the geocoder reports the highest line index, not the number of lines
				line_no = address.getMaxAddressLineIndex() + 1 ;

				// Example: a maximum line index of 1 gives two lines, joined as "line0,line1" with
				// no trailing comma. An address with no lines has a maximum index of -1, which
				// gives an empty string.
				for(int j=0 ; j<line_no ;j++)
				{
					addressText.append(address.getAddressLine(j));
					if(j != line_no-1)
						addressText.append(",");
				}
				resultAddress = addressText.toString();
				return resultAddress;
			}
			else
				return resultAddress;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return resultAddress;
	}
}
