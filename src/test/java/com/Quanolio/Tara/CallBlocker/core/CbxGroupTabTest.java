/*
 * Tests the Group tab (act1) of the CBX screen. It is an expandable list whose groups are All
 * Contacts, No Group, Unknown and user tags, each row carrying rule boxes cb1 to cb3. Box clicks
 * write the rule column of rule, unknown or tag, and a group's box copies its value onto its
 * members. Long presses open group menus for ringtone, responder, members and delete. setUp runs
 * AsyncTasks inline, seeds Ann and Bob plus a Family tag holding Ann, then opens the tab, so every
 * flat position below follows from which groups are expanded.
 */
package com.Quanolio.Tara.CallBlocker.core;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.CBX.helpExpList;
import com.Quanolio.Tara.CBX_Data.IntentData;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CbxGroupTabTest {
    long ann, bob;
    /**
     * Kept so tests can pause, stop, restart and resume the tab around pickers and delays.
     */
    ActivityController<act1> c;
    act1 g;
    ExpandableListView elv;

    @Before
    public void setUp() throws Exception {
        PhoneData.install();
        // Queued AsyncTasks run on the calling thread, so their loads finish without a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        appDb();
        ann = contact("Ann", "5550101", null);
        bob = contact("Bob", "5550102", null);
        // a user group whose _id (7) is not its place in the list (3), as after a group was deleted
        exec("INSERT INTO tag (_id, tag, ringtone) VALUES (7, 'Family', 'content://media/ring/7')");
        exec("INSERT INTO tag_contact (_id, t_id) VALUES (?, 7)", ann);
        c = cbxTab("Group");
        g = c.get();
        elv = g.getExpandableListView();
    }

    View at(int flat) {
        return row(elv, flat);
    }

    CheckBox box(int flat, int id) {
        return (CheckBox) at(flat).findViewById(id);
    }

    void longPress(int flat) {
        // Calls the long-click listener directly with the row view and its adapter id, as a real
        // long press would, then idles for posted work.
        elv.getOnItemLongClickListener().onItemLongClick(elv, at(flat), flat, elv.getItemIdAtPosition(flat));
        idle();
    }

    void tap(int flat) {
        elv.performItemClick(at(flat), flat, elv.getItemIdAtPosition(flat));
        idle();
    }

    String rule(long id) {
        return one("SELECT rule FROM rule WHERE _id = ?", id);
    }

    @Test
    public void groupsAndTheirRuleBoxes() {
        // Four groups: All Contacts, No Group, Unknown and Family.
        assertEquals(4, elv.getExpandableListAdapter().getGroupCount());
        elv.expandGroup(0);
        // flat rows: 0 All Contacts, 1 Ann, 2 Bob, 3 No Group, 4 Unknown, 5 Family
        assertEquals("Ann", ((android.widget.TextView) at(1).findViewById(R.id.name)).getText().toString());
        // cb1 sets rule 1 on Ann, and cb3 sets rule 3 on Bob.
        box(1, R.id.cb1).performClick();
        assertEquals("1", rule(ann));
        box(2, R.id.cb3).performClick();
        assertEquals("3", rule(bob));
        // Family's cb2 sets the tag's rule to 2 and copies it to Ann. Bob is outside the tag and
        // keeps 3.
        box(5, R.id.cb2).performClick();
        idle();
        assertEquals("2", one("SELECT rule FROM tag WHERE _id = 7"));
        assertEquals("2", rule(ann));
        assertEquals("3", rule(bob));
        // No Group's cb1 reaches only Bob, the one contact without a tag. Ann stays at 2.
        box(3, R.id.cb1).performClick();
        idle();
        assertEquals("1", rule(bob));
        assertEquals("2", rule(ann));
        box(4, R.id.cb2).performClick();
        idle();
        assertEquals("2", one("SELECT rule FROM unknown WHERE _id = 5000001"));

        menu(g, "Reset All");
        // The MAX over the union is 0 only when no rule is left above 0 in any of the three
        // tables.
        assertEquals("0", one("SELECT MAX(rule) FROM (SELECT rule FROM rule UNION SELECT rule FROM unknown UNION SELECT rule FROM tag)"));

        menu(g, "ReLoad");
        // The first queued service start is taken off and ignored; the ReLoad start is the next
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent reload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallBlockService.class.getName(), reload.getComponent().getClassName());
        // the loading service's broadcasts show and then dismiss the loading dialog
        g.sendBroadcast(new Intent(IntentData.taskStart));
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        g.sendBroadcast(new Intent(IntentData.taskStop));
        idle();
        assertFalse(loading.isShowing());
        menu(g, "Manage");
        assertEquals(addContactTag.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        menu(g, "Help");
        assertEquals(helpExpList.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voicemailRuleIsPushedWhenTheUserLeavesBeforeTheDelay() {
        exec("INSERT INTO tag_contact (_id, t_id) VALUES (?, 7)", bob); // No Group is empty
        elv.expandGroup(0);
        // Bob gets rule 3, and the change waits to be pushed.
        box(2, R.id.cb3).performClick();
        elv.collapseGroup(0);
        elv.expandGroup(1);
        c.pause().stop(); // within the 30 s before the change is pushed
        // Advancing 30 s lets the delayed push run even though the screen has stopped.
        idle(30000);
        boolean pushed = false;
        // Every started service is drained, since others may come before setVoiSevice.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            pushed |= s.getComponent().getClassName().equals(setVoiSevice.class.getName());
        assertTrue(pushed);
    }

    @Test
    public void tagContactAndNewGroups() {
        elv.expandGroup(0);
        tap(2);
        ListView tags = dialogList();
        // Only Family exists, so the tag list has one row.
        assertEquals(1, tags.getCount());
        ((CheckBox) row(tags, 0).findViewById(R.id.listcb1)).performClick();
        assertEquals("7", one("SELECT t_id FROM tag_contact WHERE _id = ?", bob));
        assertEquals("content://media/ring/7", phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", bob));
        // Positive opens the name box. Saving "Work" with neutral creates the tag and puts Bob in
        // it.
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Work");
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("" + bob, one("SELECT tag_contact._id FROM tag_contact JOIN tag ON t_id = tag._id WHERE tag = 'Work'"));

        menu(g, "+New Group");
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Club");
        press(AlertDialog.BUTTON_NEUTRAL);
        // Work and Club bring the group count from 4 to 6.
        assertEquals(6, elv.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void userGroupRingtoneResponderMembersAndDelete() {
        elv.expandGroup(0);
        // Ringtone: the picker's choice goes on the members and is kept on the group
        longPress(5);
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // The result arrives while the activity is stopped and restarted, as on return from the
        // picker.
        c.pause().stop();
        c.restart();
        shadowOf(g).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/ring/9")));
        c.resume();
        assertEquals("content://media/ring/9", phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", ann));
        // Only members get the picked ringtone; Bob, not in Family, keeps none.
        assertNull(phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", bob));
        assertEquals("Family", one("SELECT tag FROM tag WHERE _id = 7 AND ringtone = 'content://media/ring/9'"));

        // Responder: set on the members, then removed from them
        elv = g.getExpandableListView();
        // After the restart Family is found at flat row 3.
        longPress(3);
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_NEGATIVE);
        // Item 2 stores smsres_id 3 on members only: Ann gets it, Bob does not.
        shadowOf(dialog()).clickOnItem(2);
        assertEquals("3", one("SELECT smsres_id FROM smsresponder WHERE _id = ?", ann));
        assertNull(one("SELECT smsres_id FROM smsresponder WHERE _id = ?", bob));
        press(AlertDialog.BUTTON_NEUTRAL);
        assertNull(one("SELECT smsres_id FROM smsresponder WHERE _id = ?", ann));

        // Add Contects
        longPress(3);
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_NEUTRAL);
        // The member picker lists both contacts. Ticking row 1 adds Bob to tag 7.
        ListView all = dialogList();
        assertEquals(2, all.getCount());
        ((CheckBox) row(all, 1).findViewById(R.id.listcb1)).performClick();
        assertEquals("7", one("SELECT t_id FROM tag_contact WHERE _id = ?", bob));

        // Delete
        longPress(3);
        // Deleting Family removes the tag and all its memberships, leaving three groups.
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(one("SELECT _id FROM tag WHERE _id = 7"));
        assertNull(one("SELECT _id FROM tag_contact WHERE t_id = 7"));
        assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void unknownNumbersAddedAndDeleted() {
        PhoneData.addCall("5550199", null, CallLog.Calls.INCOMING_TYPE, 1000L);
        elv.expandGroup(0);
        // with All Contacts open the Unknown group sits at flat row 4; a long press adds from the call log
        longPress(4);
        ListView calls = dialogList();
        assertEquals(1, calls.getCount());
        // Picking the call adds it to unknown with rule 0.
        calls.performItemClick(row(calls, 0), 0, calls.getItemIdAtPosition(0));
        assertEquals("0", one("SELECT rule FROM unknown WHERE number = '5550199'"));
        press(AlertDialog.BUTTON_POSITIVE);
        // Positive opens the typing box, and the typed number joins unknown too.
        typeNumber("5550177");
        assertEquals("1", one("SELECT COUNT(*) FROM unknown WHERE number = '5550177'"));
        // The managed cursors are requeried so the Unknown group shows both numbers.
        requeryManagedCursors(g);

        elv.collapseGroup(0);
        elv.expandGroup(2);
        // flat rows: 0 All, 1 No Group, 2 Unknown, 3 the default row, 4 5550199, 5 5550177, 6 Family
        box(4, R.id.cb1).performClick();
        assertEquals("1", one("SELECT rule FROM unknown WHERE number = '5550199'"));
        assertEquals("0", one("SELECT MAX(rule) FROM rule"));
        tap(3);
        // Tapping the default row opens a one-item list.
        assertEquals(1, dialogList().getCount());
        tap(4);
        // Tapping a number's row and confirming deletes it.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0", one("SELECT COUNT(*) FROM unknown WHERE number = '5550199'"));
    }

    @Test
    public void profilesSaveLoadAndDelete() {
        // no profile yet: Profile opens the save dialog at once
        menu(g, "Profile");
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Open");
        // "Open" is saved while every rule is still 0.
        press(AlertDialog.BUTTON_NEUTRAL);
        exec("UPDATE rule SET rule = 3 WHERE _id = ?", bob);
        exec("UPDATE tag SET rule = 1 WHERE _id = 7");
        menu(g, "Profile");
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Night");
        press(AlertDialog.BUTTON_NEUTRAL);
        // Two p_rule rows match Night's two nonzero rules (Bob 3, Family 1). Open, saved all zero,
        // adds none.
        assertEquals("2", one("SELECT COUNT(*) FROM p_rule"));

        menu(g, "Profile");
        ListView profiles = dialogList();
        assertEquals(2, profiles.getCount());
        // Loading Open puts the zeros back; loading Night then restores 3 and 1.
        profiles.performItemClick(row(profiles, 0), 0, profiles.getItemIdAtPosition(0));
        idle();
        assertEquals("0", rule(bob));
        assertEquals("0", one("SELECT rule FROM tag WHERE _id = 7"));
        profiles.performItemClick(row(profiles, 1), 1, profiles.getItemIdAtPosition(1));
        idle();
        assertEquals("3", rule(bob));
        assertEquals("1", one("SELECT rule FROM tag WHERE _id = 7"));

        profiles.getOnItemLongClickListener().onItemLongClick(profiles, row(profiles, 1), 1, profiles.getItemIdAtPosition(1));
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(one("SELECT _id FROM profile WHERE p_name = 'Night'"));
        // Deleting Night removes its profile and its two p_rule rows, which leaves 0 because Open
        // had none.
        assertEquals("0", one("SELECT COUNT(*) FROM p_rule"));
    }
}
