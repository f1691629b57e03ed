/*
 * Tests that drive the call-blocking engine service, receiverService, and its helper services
 * under Robolectric, much as the phone would. Each test seeds contacts and rules into the app
 * database through EngineTestBase.contact and exec. It then starts the engine and pushes
 * call-state changes through EngineTestBase.call, or SMS broadcasts through sms. Results are read
 * back from the blockedlog table, the phone's call log in PhoneData, notifications, the ring
 * stream, sent SMS and the shared preference counters. The static fields in CoreData outlive a
 * single test, so every test relies on the base setUp to reset them first.
 */
package com.Quanolio.Tara.CallBlocker.core;

import static host.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;

import host.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;

/** The blocking engine's jobs, driven as the phone drives them. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest extends EngineTestBase {
    @Test
    public void blockedCallIsEndedLoggedNotifiedWipedAndAnswered() throws Exception {
        contact(7, "Bob", "5551234", 1, 0, 0, 0);
        exec("INSERT INTO smsresponder (_id, smsres_id) VALUES (7, 1)");
        cbx().edit().putString("LiveStatusMsg", "In a meeting").commit();
        prefs().edit().putBoolean("Hang_Up", false).putString("Blocked_call_Notification", "1").commit();
        startEngine();
        call(TelephonyManager.CALL_STATE_RINGING, "5551234");
        assertEquals("Tb7", CoreData.BlockFunction2); // end-call mode, hook-key path on this host
        PhoneData.addCall("5551234", "Bob", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis());
        call(TelephonyManager.CALL_STATE_IDLE, "5551234");
        // The log row, the notification, the wipe and the auto-reply are checked only after this
        // wait.
        idle(2000);
        // block_type holds the caller's call rule, 1 here.
        assertEquals("Bob|5551234|1", one("SELECT name||'|'||number||'|'||block_type FROM blockedlog"));
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        Cursor c = PhoneData.rows("SELECT * FROM calls");
        assertEquals(0, c.getCount());
        assertEquals("In a meeting", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals(1, cbx().getInt("LiveLogStatus_call", 0));
    }

    @Test
    public void hangUpModeOnUnknownCallerAndNextOutgoingCallIsLeftAlone() throws Exception {
        // Setting rule 1 on the unknown row makes a number that matches no contact get blocked
        // like a rule-1 contact.
        exec("UPDATE unknown SET rule = 1 WHERE _id = 5000001");
        receiverService s = startEngine().get();
        call(TelephonyManager.CALL_STATE_RINGING, "5559876");
        assertEquals("Tb2", CoreData.BlockFunction); // Hang_Up defaults on; headset + hook key here
        call(TelephonyManager.CALL_STATE_IDLE, "5559876"); // the caller gave up before any answer
        // For an unknown caller, the name column holds the number and the number column holds
        // "Unknown".
        assertEquals("5559876|Unknown|1", one("SELECT name||'|'||number||'|'||block_type FROM blockedlog"));
        // An OFFHOOK with no number after the blocked call has ended stands for the user's own
        // call. The asserts check that the engine records offhook but takes no end-call action, so
        // BlockFunction2 stays empty.
        call(TelephonyManager.CALL_STATE_OFFHOOK, "");      // the user now places a call
        idle(500);
        assertTrue(s.offhook);
        assertEquals("", CoreData.BlockFunction2);
    }

    @Test
    public void silentAndVoicemailRulesAndVipAndPrivateCallers() throws Exception {
        // Rules 2 and 3 are the silent and voicemail rules; the VIP contact keeps rule 1 so that
        // the test shows VIP overrides it.
        contact(2, "Sil", "5552222", 2, 0, 0, 0);
        contact(3, "Voi", "5553333", 3, 0, 0, 0);
        contact(4, "Vip", "5554444", 1, 0, 1, 0);
        receiverService s = startEngine().get();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        call(TelephonyManager.CALL_STATE_RINGING, "5552222");
        // Under the silent rule, the ring stream is muted while the call rings.
        assertTrue(am.isStreamMute(AudioManager.STREAM_RING));
        call(TelephonyManager.CALL_STATE_IDLE, "5552222");
        idle(3500);
        PhoneData.addCall("5553333", "Voi", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
        call(TelephonyManager.CALL_STATE_RINGING, "5553333");
        call(TelephonyManager.CALL_STATE_IDLE, "5553333");
        idle(3500);
        assertEquals(1, PhoneData.rows("SELECT * FROM calls").getCount()); // rule 3 keeps its log entry
        // A VIP rings normally and is not logged, whatever its rule.
        call(TelephonyManager.CALL_STATE_RINGING, "5554444");
        idle(3500);
        assertFalse(am.isStreamMute(AudioManager.STREAM_RING));
        call(TelephonyManager.CALL_STATE_IDLE, "5554444");
        // A caller with no id is blocked as private when Private_Call is on (the default).
        call(TelephonyManager.CALL_STATE_RINGING, "-2");
        call(TelephonyManager.CALL_STATE_IDLE, "-2");
        // Numbers beginning with 555 are dropped, so only the private caller's number shows. For
        // example, the private row has name "-2", number "Private Call" and block_type 1, giving
        // "-2:Private Call:1". The VIP never appears because it was not logged.
        assertEquals("Sil:2,Voi:3,-2:Private Call:1",
                one("SELECT group_concat(name||':'||(CASE WHEN number LIKE '555%' THEN '' ELSE number||':' END)||block_type) FROM blockedlog ORDER BY _id"));
    }

    @Test
    public void silentRuleOnASilentRingerLeavesTheRingStreamAsItWas() throws Exception {
        contact(2, "Sil", "5552222", 2, 0, 0, 0);
        // With Mute_First_Ring off, any mute comes from the silent rule itself and not from the
        // first-ring mute.
        prefs().edit().putBoolean("Mute_First_Ring", false).commit();
        startEngine();
        // The ringer is already silent before the call, so the rule has no ring volume to take
        // away and must not leave the stream muted afterwards.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_SILENT));
        call(TelephonyManager.CALL_STATE_RINGING, "5552222");
        call(TelephonyManager.CALL_STATE_IDLE, "5552222");
        idle(3500);
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void faceDownSilenceEndsWithTheEngine() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A shadow accelerometer is added so that the engine can register a face-down listener for
        // it.
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        prefs().edit().putBoolean("Face_Down_Silent", true).commit();
        ServiceController<receiverService> sc = startEngine();
        receiverService.sendRestart = false; // the user turns blocking off
        sc.destroy();
        // A z reading of -9.8 is gravity with the screen facing the floor. It arrives only after
        // the engine is destroyed, so any listener still acting on it would mute the ring stream.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0, 0, -9.8f}).setTimestamp(1).build());
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_RING));
    }

    @Test
    public void outgoingCallBeforeAnyRingKeepsTheServiceRunning() {
        ServiceController<receiverService> sc = startEngine();
        // The OFFHOOK comes with no RINGING before it. The test checks that this path and the long
        // idle that follows never make the service stop itself.
        call(TelephonyManager.CALL_STATE_OFFHOOK, "5550000");
        call(TelephonyManager.CALL_STATE_IDLE, "5550000");
        idle(6000);
        assertFalse(shadowOf(sc.get()).isStoppedBySelf());
    }

    @Test
    public void serviceOnAndOffAsFirstActTogglesIt() throws Exception {
        exec("UPDATE unknown SET rule = 1 WHERE _id = 5000001");
        // No intent is given, so the start carries no action.
        ServiceController<receiverService> sc = Robolectric.buildService(receiverService.class); // enableService: no action
        sc.create().startCommand(0, 1);
        call(TelephonyManager.CALL_STATE_RINGING, "5550001");
        // The call ends with an empty number, and the blocked call must still be counted.
        call(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(cbx().getBoolean("LiveLogStatus", false)); // the live-status bar's counters
        assertEquals(1, cbx().getInt("LiveLogStatus_call", 0));
        receiverService.sendRestart = false; // disableService
        sc.destroy();
        // Once sendRestart is false, destroying the service must not announce a stop.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "Quanolio.tara.callBlocker.serviceOnStop".equals(i.getAction())));
        call(TelephonyManager.CALL_STATE_RINGING, "5550002");
        call(TelephonyManager.CALL_STATE_IDLE, "");
        // The call after destroy is not logged, so the count stays at the one row from the first
        // call.
        assertEquals("1", one("SELECT count(*) FROM blockedlog"));
    }

    // --- SMS ---

    /** A GSM SMS-DELIVER PDU from the given number with a 7-bit text. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Per GSM 03.40: a zero-length SMSC field, a first octet of 4 (SMS-DELIVER with the
        // no-more-messages bit), the sender's digit count, and type-of-address 0x81.
        o.write(0); o.write(4); o.write(from.length()); o.write(0x81);
        // Digits go in pairs, so an odd count is padded with the filler nibble F.
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2)
            o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        // Protocol identifier 0 and data coding scheme 0, which is the 7-bit default alphabet.
        o.write(0); o.write(0);
        // Seven octets fill the service-centre timestamp field.
        for (int i = 0; i < 7; i++) o.write(0x21);
        // The user-data length counts septets, which is one per character.
        o.write(text.length());
        int acc = 0, bits = 0;
        for (char ch : text.toCharArray()) {
            // Septets are packed low bit first. For "Hi", 'H' gives acc 0x48 with 7 bits; 'i'
            // shifted left by 7 gives acc 0x34C8 with 14 bits; 0xC8 is written, which leaves 0x34
            // with 6 bits.
            acc |= (ch & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) { o.write(acc & 0xff); acc >>= 8; bits -= 8; }
        }
        // Leftover bits fill a last byte, so "Hi" ends as C8 34.
        if (bits > 0) o.write(acc & 0xff);
        return o.toByteArray();
    }

    /**
     * Counts broadcasts that reach a test receiver. JUnit makes a new instance for every test, so
     * each test starts it at 0.
     */
    int passed;

    void sms(String from, String text) {
        Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED");
        i.putExtra("pdus", new Object[] {pdu(from, text)});
        // The broadcast is ordered, so the engine's receiver can stop it before it reaches the
        // test's receiver at priority 0.
        app.sendOrderedBroadcast(i, null);
        idle(0);
    }

    @Test
    public void incomingSmsIsScreened() throws Exception {
        // Spam has the SMS rule, Secret the sp flag, and Boss both the SMS rule and VIP.
        contact(5, "Spam", "5555555", 0, 1, 0, 0);
        contact(6, "Secret", "5556666", 0, 0, 0, 1);
        contact(8, "Boss", "5558888", 0, 1, 1, 0);
        startEngine();
        IntentFilter f = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        f.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { passed++; }
        }, f);
        call(TelephonyManager.CALL_STATE_RINGING, "-1"); // a private call first
        call(TelephonyManager.CALL_STATE_IDLE, "-1");
        sms("5555555", "Buy now");
        sms("5556666", "Meet at 9");
        sms("5558888", "Call me");
        exec("UPDATE unknown SET sms_rule = 1 WHERE _id = 5000001");
        sms("5550101", "Hello");
        // Spam and the unknown sender are blocked and Secret's text is taken aside, so only Boss's
        // message reaches the counter.
        assertEquals(1, passed); // only the VIP's message gets through
        // An SMS row has block_type 0 and keeps the message text in extra.
        assertEquals("Spam|5555555|0|Buy now", one("SELECT name||'|'||number||'|'||block_type||'|'||extra FROM blockedlog WHERE block_type = '0' ORDER BY _id"));
        // As with calls, the unknown sender's number lands in name and "Unknown" in number.
        assertEquals("Unknown", one("SELECT number FROM blockedlog WHERE name = '5550101'"));
        // The sp contact's message is kept in spsmslog, with person set to contact id 6.
        assertEquals("Meet at 9|6", one("SELECT body||'|'||person FROM spsmslog"));
        // The VIP's message is not counted.
        assertEquals(3, cbx().getInt("LiveLogStatus_sms", 0)); // Spam, Secret, the unknown sender
    }

    // --- boot, capability test, contacts ---

    @Test
    public void bootStartsTheEngineUnlessTheUserTurnedItOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(receiverService.class.getName(), started.getComponent().getClassName());
        // A boot start carries the action "xxx".
        assertEquals("xxx", started.getAction());
        // The next boot still starts the service; the asserts check that it stops itself when it
        // runs with ServiceEnabled off.
        cbx().edit().putBoolean("ServiceEnabled", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        ServiceController<receiverService> sc = Robolectric.buildService(receiverService.class, shadowOf(app).getNextStartedService());
        sc.create().startCommand(0, 1);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    @Test
    public void engineStoppedWhileOnIsStartedAgain() {
        ServiceController<receiverService> sc = Robolectric.buildService(receiverService.class);
        sc.create().startCommand(0, 1);
        // The base setUp left sendRestart true, so destroying the service asks for a new start.
        sc.destroy();
        idle(0);
        Intent started;
        // Other started services are skipped until the one with action "xxx" is found.
        while ((started = shadowOf(app).getNextStartedService()) != null && !"xxx".equals(started.getAction())) { }
        assertEquals(receiverService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void capabilityTestRunsOnceThenCalibratesFromABlockedCall() throws Exception {
        // Clearing the store drops isTestDone, so creating the engine starts test_it.
        cbx().edit().clear().putBoolean("newUser", false).commit();
        Robolectric.buildService(receiverService.class).create();
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(test_it.class.getName(), next.getComponent().getClassName());
        ServiceController<test_it> t = Robolectric.buildService(test_it.class, next).create();
        idle(300);
        probesDone();
        assertTrue(cbx().getBoolean("isTestDone", false));
        assertTrue(cbx().getBoolean("isTest_4", false) && CoreData.t4);
        // A hung-up blocked call answered 5 s after ringing sets tx1 and leaves hang-up mode.
        call(TelephonyManager.CALL_STATE_RINGING, "5550001");
        Thread.sleep(4700); // test_it times the call by the wall clock
        call(TelephonyManager.CALL_STATE_OFFHOOK, "5550001");
        idle(1000);
        call(TelephonyManager.CALL_STATE_IDLE, "5550001");
        // These fields are set by hand to stand for the engine having blocked the call under rule
        // 1, so that test_it can read them after the call ends.
        CoreData.callBlocked = true;
        CoreData.ruleUsed = "1";
        idle(3500);
        assertTrue(cbx().getBoolean("isTest_tx1", false));
        // Once tx1 is set, hang-up mode is turned off.
        assertFalse(prefs().getBoolean("Hang_Up", true));
        // ITelephony has no endCall/silenceRinger/answerRingingCall on this host.
        assertFalse(cbx().getBoolean("isTest_0", true) || cbx().getBoolean("isTest_1", true) || cbx().getBoolean("isTest_2", true));
    }

    @Test
    public void stoppedCapabilityTestNoLongerTimesCalls() throws Exception {
        // The base setUp marked the test as done, so test_it stops itself as soon as it is
        // created.
        ServiceController<test_it> t = Robolectric.buildService(test_it.class).create(); // the test ran before
        assertTrue(shadowOf(t.get()).isStoppedBySelf());
        t.destroy();
        call(TelephonyManager.CALL_STATE_RINGING, "5550001");
        Thread.sleep(4700);
        call(TelephonyManager.CALL_STATE_OFFHOOK, "5550001");
        idle(1000);
        call(TelephonyManager.CALL_STATE_IDLE, "5550001");
        CoreData.callBlocked = true;
        CoreData.ruleUsed = "1";
        idle(3500);
        // After the test is stopped, the same timed call sequence as in the capability test leaves
        // Hang_Up at its default.
        assertTrue(prefs().getBoolean("Hang_Up", true));
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, which is about 5 s, idling between checks. A
        // timeout returns quietly, so the caller's own assert reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) { Thread.sleep(20); idle(0); }
    }

    @Test
    public void voicemailFlagsArePushedToThePhone() throws Exception {
        long id = PhoneData.addContact("Voi", "5553333");
        // The app contact takes the phone contact's id, so the voicemail service can match the
        // two.
        contact((int) id, "Voi", "5553333", 0, 0, 0, 0);
        exec("UPDATE rule SET rule = 3 WHERE _id = ?", id);
        ServiceController<setVoiSevice> sc = Robolectric.buildService(setVoiSevice.class).create();
        waitFor(() -> shadowOf(sc.get()).isStoppedBySelf());
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        Cursor c = PhoneData.rows("SELECT send_to_voicemail FROM contacts");
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        // The flag is pushed for rule 3, and the voichange table is left empty.
        assertNull(one("SELECT _id FROM voichange"));
    }

    @Test
    public void failedContactLoadClearsTheBusyFlags() throws Exception {
        noDb(); // the load's database calls fail
        for (Class<? extends android.app.Service> c : java.util.List.of(CallBlockService.class, CallBlockService1.class, com.Quanolio.Tara.CallBlocker.CBX.onCloseService.class)) {
            // The flag is set again for each service, so every one of them must clear it on its
            // own when the load fails.
            CoreData.Busy_LoadingContact = true;
            ServiceController<? extends android.app.Service> sc = Robolectric.buildService(c).create();
            waitFor(() -> shadowOf(sc.get()).isStoppedBySelf());
            // The service's class name is the assert message, so a failure names which service
            // left a flag set.
            assertFalse(c.getSimpleName(), CoreData.Busy_LoadingContact || cbx().getBoolean("busy", true));
        }
    }

    @Test
    public void contactReloadWhenTheCountChanged() throws Exception {
        PhoneData.addContact("Ann", "5551111");
        // Counts the taskStop broadcasts sent when the load ends.
        IntentFilter f = new IntentFilter(com.Quanolio.Tara.CBX_Data.IntentData.taskStop);
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { passed++; }
        }, f);
        // receiverService hands a start for a new user on to CallBlockService1 once no load is running.
        cbx().edit().putBoolean("newUser", true).commit();
        // setUp sets this to true, so it is cleared here to allow the hand-off.
        CoreData.Busy_LoadingContact = false;
        Robolectric.buildService(receiverService.class, new Intent().setAction("xxx")).create().startCommand(0, 1);
        // Picks up the CallBlockService1 start that receiverService queued.
        ServiceController<CallBlockService1> sc = Robolectric.buildService(CallBlockService1.class, shadowOf(app).getNextStartedService()).create();
        waitFor(() -> shadowOf(sc.get()).isStoppedBySelf());
        assertEquals("Ann", one("SELECT name FROM contact"));
        // ContactSize records the count the load saw, and the next step compares against it.
        assertEquals(1, cbx().getInt("ContactSize", 0));
        assertFalse(cbx().getBoolean("newUser", true));
        assertTrue(passed > 0);
        // A second phone contact makes the count differ from ContactSize, so onCloseService
        // reloads.
        PhoneData.addContact("Cat", "5552223");
        ServiceController<com.Quanolio.Tara.CallBlocker.CBX.onCloseService> oc =
                Robolectric.buildService(com.Quanolio.Tara.CallBlocker.CBX.onCloseService.class).create();
        waitFor(() -> shadowOf(oc.get()).isStoppedBySelf());
        assertEquals("2", one("SELECT count(*) FROM contact"));
        // After the reload, the voicemail flag service is started.
        assertEquals(setVoiSevice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
