package com.Quanolio.Tara.CallBlocker.Easy;

import android.app.Activity;

public class WhiteList extends Activity {
}
