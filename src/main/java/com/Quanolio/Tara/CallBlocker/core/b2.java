package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;

public class b2 {
	public static void c(Context cxt) throws Exception {
	}

	public static void d(Context cxt) throws Exception {
	}

	public static void e(Context cxt) throws Exception {
	}
}
