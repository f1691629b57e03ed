/*
 * Robolectric tests for the group screens: creating and deleting groups, ticking members in
 * AllContact, the group's block boxes, and SettingGroup applying ringtone, reply and name to
 * members. setUp puts Ann, Bob and Cid in a fake phone contact store through PhoneData, then calls
 * loadedDb. The ids addContact returns are compared directly with _id in rule, tag_contact and
 * smsresponder. A membership is a tag_contact row whose _id is the contact id and whose t_id is
 * the group id. App tables are read with one() and the phone's contacts with phone().
 */
package com.Quanolio.Tara.CallBlocker.Group;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Groups: GroupList, ShowGroupContact, AllContact (tab 0 of GroupTab) and SettingGroup (tab 1). */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * URI string used both as the picked ringtone and as the expected custom_ringtone; only
     * equality with it matters.
     */
    static final String TONE = "content://media/internal/audio/media/7";
    Application app;
    /**
     * Contact ids in the order Ann, Bob, Cid, which is also the order of AllContact's rows used by
     * tick.
     */
    long ann, bob, cid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneData.install();
        ann = PhoneData.addContact("Ann", "555-0101");
        bob = PhoneData.addContact("Bob", "555-0102");
        cid = PhoneData.addContact("Cid", "555-0103");
        loadedDb(); // the app builds its database and loads the phone's contacts at start
    }

    /**
     * Inserts the group straight into tag and returns its new _id via ins.
     */
    long group(String name) {
        return ins("insert into tag (tag) values (?)", name);
    }

    /** GroupTab hands the group id to its tabs as "Id" (and the name as "Groupname" to Setting). */
    <T extends Activity> ActivityController<T> tab(Class<T> cls, long id) {
        // Groupname is always "Family", even when the id is another group's, so tests that check
        // the shown name use groups named Family.
        Intent i = new Intent(app, cls).putExtra("Id", id).putExtra("Groupname", "Family");
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** AllContact lists the app's contacts by name (Ann, Bob, Cid); ticks the given rows. */
    AllContact tick(long id, int... rows) {
        AllContact a = tab(AllContact.class, id).get();
        ListView lv = a.findViewById(R.id.lv_contacAll);
        // Each click toggles one contact's membership in group id; the returned activity stays
        // usable for later clicks.
        for (int r : rows) item(lv, r).findViewById(R.id.cb_selectedContact).performClick();
        return a;
    }

    @Test
    public void createGroup() {
        GroupList a = Robolectric.buildActivity(GroupList.class).setup().get();
        a.findViewById(R.id.btn_add).performClick();
        // An empty name only raises a toast, and easy_tag stays empty.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Enter Group Name", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from easy_tag"));

        a.findViewById(R.id.btn_add).performClick();
        ((EditText) shadowOf(dialog()).getView()).setText("Family");
        press(DialogInterface.BUTTON_NEUTRAL);
        // With a name, the group is written to tag and GroupTab is started with its _id and name.
        String id = one("select _id from tag where tag = 'Family'");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupTab.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.parseLong(id), next.getLongExtra("Id", -1));
        assertEquals("Family", next.getStringExtra("Groupname"));
        assertEquals("Configure Group : Family",
                Robolectric.buildActivity(GroupTab.class, next).setup().get().getTitle().toString());
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_group)).getCount());

        // A tap on the row opens the group's members.
        ListView lv = a.findViewById(R.id.lv_group);
        // Clicks the row itself rather than its boxes, passing the row's view, position and
        // adapter id.
        lv.performItemClick(item(lv, 0), 0, lv.getItemIdAtPosition(0));
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowGroupContact.class.getName(), next.getComponent().getClassName());
        assertEquals(Long.parseLong(id), next.getLongExtra("Id", -1));
    }

    @Test
    public void groupBoxesReachCurrentMembers() {
        long fam = group("Family");
        tick(fam, 0, 1); // Ann, Bob
        GroupList a = Robolectric.buildActivity(GroupList.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_group);
        View r = item(lv, 0);
        // The blocked box sets rule on the group and on its current members only: two contact rows
        // turn 1 and Cid stays 0.
        r.findViewById(R.id.cb_grouplist_blocked).performClick();
        assertEquals("Call Blocked for this Group.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", one("select rule from tag where _id = " + fam));
        assertEquals("2", one("select count(*) from rule where rule = 1"));
        assertEquals("0", one("select rule from rule where _id = " + cid));

        // The SMS box is separate and sets sms_rule on the group and on both members.
        r.findViewById(R.id.cb_grouplist_sms).performClick();
        assertEquals("1", one("select sms_rule from tag where _id = " + fam));
        assertEquals("2", one("select count(*) from rule where sms_rule = 1 and _id in (" + ann + "," + bob + ")"));

        // Unblocking calls clears rule on the members but leaves their two sms_rule values at 1.
        r.findViewById(R.id.cb_grouplist_blocked).performClick();
        assertEquals("Call Unblocked for this Group.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", one("select count(*) from rule where rule = 1"));
        assertEquals("2", one("select count(*) from rule where sms_rule = 1"));
    }

    @Test
    public void deleteGroup() {
        long fam = group("Family");
        tick(fam, 0);
        GroupList a = Robolectric.buildActivity(GroupList.class).setup().get();
        ListView lv = a.findViewById(R.id.lv_group);
        item(lv, 0).findViewById(R.id.iv_DeleteGroup).performClick();
        // The negative button cancels, so the single membership row remains.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", one("select count(*) from tag_contact"));
        item(lv, 0).findViewById(R.id.iv_DeleteGroup).performClick();
        // Confirming deletes the tag row and its tag_contact rows and empties the list already
        // shown.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", one("select count(*) from tag where _id = " + fam));
        assertEquals("0", one("select count(*) from tag_contact"));
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void addSeeAndRemoveMembers() {
        long fam = group("Family");
        // The tone is set on the group before anyone joins, so ticking a member copies it to that
        // contact: Ann and Cid get it and Bob stays null.
        exec("update tag set ringtone = ? where _id = ?", TONE, fam);
        AllContact all = tick(fam, 0, 2); // Ann, Cid
        assertEquals(TONE, phone("select custom_ringtone from contacts where _id = " + ann));
        assertNull(phone("select custom_ringtone from contacts where _id = " + bob));

        ShowGroupContact s = Robolectric.buildActivity(ShowGroupContact.class,
                new Intent(app, ShowGroupContact.class).putExtra("Id", fam)).setup().get();
        assertEquals("Contact in Group : Family", s.getTitle().toString());
        ListView lv = s.findViewById(R.id.lv_showcontact);
        assertEquals(2, lv.getCount());
        View first = item(lv, 0);
        assertEquals("555-0101", ((android.widget.TextView) first.findViewById(R.id.tv_Grouplist_number)).getText().toString());
        // The delete icon removes Ann from the group and from the shown adapter, leaving Cid as
        // the only member.
        first.findViewById(R.id.iv_DeleteContact).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("" + cid, one("select _id from tag_contact where t_id = " + fam));

        // The buttons open GroupTab on its contacts tab or its settings tab.
        s.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        // The settings button starts GroupTab with setting=true and the group's Id.
        assertTrue(next.getBooleanExtra("setting", false));
        assertEquals(fam, next.getLongExtra("Id", -1));

        // Unticking in AllContact removes the member and clears its ringtone.
        ListView alv = all.findViewById(R.id.lv_contacAll);
        // all is the AllContact built earlier by tick, so row 2 is still Cid and unticking him
        // empties tag_contact.
        item(alv, 2).findViewById(R.id.cb_selectedContact).performClick();
        assertEquals("0", one("select count(*) from tag_contact"));
        assertNull(phone("select custom_ringtone from contacts where _id = " + cid));
    }

    @Test
    public void settingsRenameRingtoneAndReply() {
        long fam = group("Family");
        tick(fam, 0, 1); // Ann, Bob
        ActivityController<SettingGroup> sc = tab(SettingGroup.class, fam);
        SettingGroup s = sc.get();
        assertEquals("Family", ((EditText) s.findViewById(R.id.edt_groupName)).getText().toString());

        // Ringtone through the system picker reaches every member and the group.
        s.findViewById(R.id.layout_ringTone).performClick();
        // The ringtone row starts the system picker for a result, and the picked URI is handed
        // back through receiveResult.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.getAction());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(TONE)));
        assertEquals(TONE, one("select ringtone from tag where _id = " + fam));
        assertEquals("2", phone("select count(*) from contacts where custom_ringtone = '" + TONE + "'"));

        // Reply message for all members (after the ringtone, on the same screen).
        s.findViewById(R.id.layout_responderGroup).performClick();
        // Picks position 0 with id 1; reply 1 is then stored on the group and on Ann and Bob.
        dialog().getListView().performItemClick(null, 0, 1); // message 1, "Live Status"
        idle();
        assertEquals("1", one("select sms_responder from tag where _id = " + fam));
        assertEquals("2", one("select count(*) from smsresponder where smsres_id = 1 and _id in (" + ann + "," + bob + ")"));

        // "Yes" applies the ringtone and reply now set to the current members, Cid included.
        tick(fam, 2);
        s.findViewById(R.id.layout_conform).performClick();
        // The positive button re-applies the group's ringtone and reply to all current members,
        // three in total.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3", phone("select count(*) from contacts where custom_ringtone = '" + TONE + "'"));
        assertEquals("3", one("select count(*) from smsresponder where smsres_id = 1"));
        assertEquals("1", one("select sms_responder from tag where _id = " + fam));

        // Remove takes the reply off the group and its members.
        s.findViewById(R.id.layout_responderGroup).performClick();
        // The neutral button clears sms_responder on the group to null and deletes every
        // smsresponder row.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(one("select sms_responder from tag where _id = " + fam));
        assertEquals("0", one("select count(*) from smsresponder"));

        // Save closes the screen; the name is written as it leaves.
        ((EditText) s.findViewById(R.id.edt_groupName)).setText("Home");
        s.findViewById(R.id.btn_save).performClick();
        assertTrue(s.isFinishing());
        // The new name reaches tag only on pause, so the assert must come after sc.pause().
        sc.pause();
        assertEquals("Home", one("select tag from tag where _id = " + fam));
    }

    @Test
    public void contactInTwoGroupsIsAMemberOfBoth() {
        long fam = group("Family");
        long work = group("Work");
        // Ann is in both groups and Bob only in Work, so a ringtone set on Work must reach both of
        // them.
        tick(fam, 0);
        tick(work, 0, 1);
        ShowGroupContact s = Robolectric.buildActivity(ShowGroupContact.class,
                new Intent(app, ShowGroupContact.class).putExtra("Id", work)).setup().get();
        assertEquals(2, ((ListView) s.findViewById(R.id.lv_showcontact)).getCount());

        SettingGroup set = tab(SettingGroup.class, work).get();
        set.findViewById(R.id.layout_ringTone).performClick();
        shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(TONE)));
        assertEquals(TONE, phone("select custom_ringtone from contacts where _id = " + ann));
        assertEquals(TONE, phone("select custom_ringtone from contacts where _id = " + bob));
    }
}
