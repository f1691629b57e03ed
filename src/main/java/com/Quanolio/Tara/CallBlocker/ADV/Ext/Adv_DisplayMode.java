package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;

public class Adv_DisplayMode extends Activity {
}
