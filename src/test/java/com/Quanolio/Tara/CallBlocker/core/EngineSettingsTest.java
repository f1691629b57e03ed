/*
 * Tests that the settings screens write the keys and defaults the engine reads, and that changing
 * the call-block mode on the screen changes how an already running engine blocks the next call.
 */
package com.Quanolio.Tara.CallBlocker.core;

import static host.AppTest.*;
import static org.junit.Assert.*;

import android.preference.ListPreference;
import android.telephony.TelephonyManager;
import android.view.View;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** The settings screens and what they change in the running engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineSettingsTest extends EngineTestBase {

    @Test
    public void preferenceScreenHoldsEveryEngineKeyWithTheEngineDefaults() {
        // Setting up the screen writes the preference defaults into the default store, which are
        // then read back.
        NotificationPreference p = Robolectric.buildActivity(NotificationPreference.class).setup().get();
        Map<String, ?> all = prefs().getAll();
        String want = "{Auto_Sms_Responder=true, Avoid_Low_Memory_Termination=false, Blocked_call_Notification=4, Delete_callLog=true,"
                + " Face_Down_Silent=false, Hang_Up=true, Music_Off=false, Mute_First_Ring=true, Notify_Enable=true, Private_Call=true}";
        // The TreeMap sorts the keys, so the expected string does not depend on map order.
        assertEquals(want, new java.util.TreeMap<>(all).toString());
        assertTrue(all.get("Blocked_call_Notification") instanceof String); // the engine parses a String
        ListPreference n = (ListPreference) p.findPreference("Blocked_call_Notification");
        // The list's stored values must be exactly the notify_value array, because those strings
        // are what the engine parses.
        assertEquals(Arrays.asList(p.getResources().getStringArray(R.array.notify_value)), Arrays.asList(n.getEntryValues()));
        assertEquals(n.getEntries().length, n.getEntryValues().length);
    }

    @Test
    public void callBlockSettingsSwitchesTheRunningEngineBetweenHangUpAndEndCall() throws Exception {
        contact(7, "Bob", "5551234", 1, 0, 0, 0);
        startEngine(); // Hang_Up defaults on
        CallBlockSettings s = Robolectric.buildActivity(CallBlockSettings.class).setup().get();
        assertTrue(((android.widget.CheckBox) s.findViewById(R.id.cb_call_hangup)).isChecked());
        // Choosing end-call turns off Hang_Up and hides the music option, which is shown only in
        // hang-up mode.
        s.findViewById(R.id.cb_call_end).performClick();
        assertFalse(prefs().getBoolean("Hang_Up", true));
        assertEquals(View.GONE, s.findViewById(R.id.music_layout).getVisibility());
        call(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // The engine was not restarted, yet the next call already uses the end-call path:
        // BlockFunction stays empty and BlockFunction2 is set.
        assertEquals("", CoreData.BlockFunction);
        assertEquals("Tb7", CoreData.BlockFunction2);
        // The call must end before the mode switches back, so the next RINGING is a new call.
        call(TelephonyManager.CALL_STATE_IDLE, "");
        s.findViewById(R.id.cb_call_hangup).performClick();
        assertTrue(prefs().getBoolean("Hang_Up", false));
        assertEquals(View.VISIBLE, s.findViewById(R.id.music_layout).getVisibility());
        s.findViewById(R.id.cb_music_off).performClick();
        assertTrue(prefs().getBoolean("Music_Off", false));
        call(TelephonyManager.CALL_STATE_RINGING, "5551234");
        // With hang-up back on, the next call goes through BlockFunction again.
        assertEquals("Tb2", CoreData.BlockFunction);
        s.findViewById(R.id.done).performClick();
        // Done records that the screen was completed and then finishes the activity.
        assertTrue(cbx().getBoolean("callBlockSetting_done", false));
        assertTrue(s.isFinishing());
    }
}
