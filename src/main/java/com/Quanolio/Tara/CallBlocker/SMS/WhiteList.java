package com.Quanolio.Tara.CallBlocker.SMS;

import android.app.Activity;

public class WhiteList extends Activity {
}
