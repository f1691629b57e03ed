package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;

public class Email extends Activity {
}
