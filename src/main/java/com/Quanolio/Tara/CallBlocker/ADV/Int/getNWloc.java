package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.content.Context;
import android.location.LocationManager;

public class getNWloc {
	public getNWloc(LocationManager lm, Context cxt, boolean flag, getGPSinterface callback) {
	}
}
