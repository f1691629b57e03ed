/*
 * Lets the user find a place and save it as a location row or, with the CLOC extra set, look up
 * where a typed number is from. A place is found either by geocoding the typed address or by one
 * network fix from getNWloc. Both routes end in show, which keeps the point and fills the address
 * and coordinate labels. save reads that state, so it writes only once a place has been found and
 * a name typed, and then it closes the screen.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Int.LLocation;
import com.Quanolio.Tara.CallBlocker.ADV.Int.getGPSinterface;
import com.Quanolio.Tara.CallBlocker.ADV.Int.getNWloc;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallLocation.getCLoc;

import java.util.List;
import java.util.Locale;

/**
 * New location: the user names a place and finds it by its address (the phone's geocoder) or
 * by the current network location, then saves it as a location row (name, address, lat, lng).
 * With extra CLOC true it is the caller-location screen instead: a number in, where it is from
 * out (getCLoc). No map is drawn.
 */
public class mapAct extends Activity {
	Context cxt;
	EditText name, address;
	TextView tvaddress, tvgeocode;
	/**
	 * Set only by show, and null until a place has been found, which save checks.
	 */
	LLocation point;
	/**
	 * Kept so onDestroy can stop a lookup that has not yet delivered its fix.
	 */
	getNWloc nw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		// The caller-location layout reuses editnewloc, tvgeocode and mapsubmit. The return below
		// keeps the location handlers from being bound to them.
		if (getIntent().getBooleanExtra("CLOC", false)) {
			setContentView(R.layout.cloc);
			setTitle("Caller Location");
			final EditText number = (EditText) findViewById(R.id.editnewloc);
			tvgeocode = (TextView) findViewById(R.id.tvgeocode);
			findViewById(R.id.mapsubmit).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String loc = getCLoc.getGeoLOcation(cxt, number.getText().toString(), true);
					tvgeocode.setText(loc != null ? loc : "Location not found");
				}
			});
			return;
		}
		setContentView(R.layout.adv_newlocation);
		setTitle("New Location");
		name = (EditText) findViewById(R.id.editnewloc);
		address = (EditText) findViewById(R.id.editAddress);
		tvaddress = (TextView) findViewById(R.id.tvaddress);
		tvgeocode = (TextView) findViewById(R.id.tvgeocode);

		findViewById(R.id.searchAddress).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Asks for a single match. The geocoder can throw when its service is
					// unreachable, and that ends in the not-found toast below.
					List<Address> l = new Geocoder(cxt, Locale.getDefault()).getFromLocationName(address.getText().toString(), 1);
					if (l != null && l.size() > 0) {
						Address a = l.get(0);
						// Uses the first address line when the match has one (the max index is -1
						// when it has none), else the text the user typed.
						show(new LLocation(a.getLatitude(), a.getLongitude()), a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : address.getText().toString());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(cxt, "Address not found", Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.current).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(cxt, "Finding the current location ..", Toast.LENGTH_SHORT).show();
				// Passing false makes getNWloc stop after its first fix, so show runs once per
				// tap.
				nw = new getNWloc((LocationManager) getSystemService(Context.LOCATION_SERVICE), cxt, false, new getGPSinterface() {
					public void getGPSResult(LLocation loc, int type) {
						show(loc, LocName.findLoacation(cxt, loc));
					}
				});
			}
		});
		findViewById(R.id.mapsubmit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	void show(LLocation loc, String addr) {
		point = loc;
		tvaddress.setText(addr);
		// Shown as "lat, lng" for display only; save takes the numbers from point.
		tvgeocode.setText(loc.getLatitude() + ", " + loc.getLongitude());
	}

	void save() {
		if (name.length() == 0) {
			Toast.makeText(cxt, "Enter Name", Toast.LENGTH_SHORT).show();
		} else if (point == null) {
			Toast.makeText(cxt, "Find the place first", Toast.LENGTH_SHORT).show();
		} else {
			try {
				dbhelp db = new dbhelp();
				ContentValues cv = new ContentValues();
				cv.put("name", name.getText().toString());
				// The saved address is whatever the label holds: the geocoder's line, the typed
				// text, or the name found for the fix.
				cv.put("address", tvaddress.getText().toString());
				cv.put("lat", point.getLatitude());
				cv.put("lng", point.getLongitude());
				db.myDataBase.insert("location", null, cv);
				db.close();
				// Reached only after the insert succeeds, so a failed save keeps the screen and
				// its input.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (nw != null)
			nw.stop();
		super.onDestroy();
	}
}
