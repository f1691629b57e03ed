/*
 * Exercises the CBX tabs. The Contacts tab has rule boxes that exclude one another, plus a
 * per-contact dialog for tags, auto-responder and ringtone. The Unknown tab adds numbers from the
 * call log or by hand, sets rules and deletes rows. Menus open group management, settings, help
 * and the email screen. setUp installs the PhoneData fake provider, makes AsyncTasks run inline so
 * loads finish before assertions, opens the app database and adds two contacts. Checks go through
 * one() for the app database and phone() for the fake contacts provider.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;

import host.AppTest;
import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CbxTabsTest {
    long ann, bob;

    @Before
    public void setUp() throws Exception {
        PhoneData.install();
        // Runnable::run runs each AsyncTask's background work at once on the calling thread, so no
        // idle is needed after a load.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        appDb();
        ann = contact("Ann", "5550101", null);
        bob = contact("Bob", "5550102", null);
    }

    /**
     * Takes the box from the row view at a list position.
     */
    static CheckBox box(ListView list, int row, int id) {
        return (CheckBox) row(list, row).findViewById(id);
    }

    @Test
    public void contactsTabRuleBoxesAndClearAll() throws Exception {
        contactList a = AppTest.<contactList>cbxTab("Contacts").get();
        ListView list = a.findViewById(R.id.myListView);
        assertEquals(2, list.getCount());
        box(list, 0, R.id.ccb1).performClick();
        assertEquals("1", one("SELECT rule FROM rule WHERE _id = ?", ann));
        box(list, 0, R.id.ccb3).performClick();
        // Checking ccb3 replaces rule 1 with 3 and unchecks ccb1, so the boxes act as one choice.
        assertEquals("3", one("SELECT rule FROM rule WHERE _id = ?", ann));
        assertFalse(box(list, 0, R.id.ccb1).isChecked());
        box(list, 1, R.id.ccb2).performClick();
        assertEquals("2", one("SELECT rule FROM rule WHERE _id = ?", bob));
        box(list, 1, R.id.ccb2).performClick();
        // Clicking a checked box again clears the rule back to 0.
        assertEquals("0", one("SELECT rule FROM rule WHERE _id = ?", bob));

        exec("UPDATE unknown SET rule = 1");
        exec("UPDATE tag SET rule = 2 WHERE _id = 0");
        menu(a, "Clear All");
        // The UNION's maximum is 0 only if every rule in the three tables was cleared.
        assertEquals("0", one("SELECT MAX(rule) FROM (SELECT rule FROM rule UNION SELECT rule FROM unknown UNION SELECT rule FROM tag)"));
        assertFalse(box(list, 0, R.id.ccb3).isChecked());
    }

    @Test
    public void contactDialogTagsResponderAndRingtone() throws Exception {
        exec("INSERT INTO tag (tag, ringtone) VALUES ('Family', 'content://media/ring/7')");
        contactList a = AppTest.<contactList>cbxTab("Contacts").get();
        ListView list = a.findViewById(R.id.myListView);
        // Clicking with the contact's id opens that contact's dialog.
        list.performItemClick(row(list, 0), 0, ann);
        // the tag's box links the contact and gives it the tag's ringtone
        assertEquals(1, dialogList().getCount());
        ((CheckBox) row(dialogList(), 0).findViewById(R.id.listcb1)).performClick();
        assertEquals("3", one("SELECT t_id FROM tag_contact WHERE _id = ?", ann));
        // Linking the tag also copied the tag's ringtone onto the contact in the phone's contacts
        // provider.
        assertEquals("content://media/ring/7", phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", ann));
        // + New Tag
        press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Work");
        // Saving the new tag from the dialog links it to the same contact.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("" + ann, one("SELECT tag_contact._id FROM tag_contact JOIN tag ON t_id = tag._id WHERE tag = 'Work'"));

        // More, Auto Responder: the chosen message answers this contact
        list.performItemClick(row(list, 0), 0, ann);
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("2", one("SELECT smsres_id FROM smsresponder WHERE _id = ?", ann));

        // More, Custom Ringtone: the system picker's choice goes on the contact
        list.performItemClick(row(list, 1), 1, bob);
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_POSITIVE);
        // The ringtone picker is started for a result, and receiveResult hands the pick back to
        // the activity.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/ring/9")));
        assertEquals("content://media/ring/9", phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", bob));
    }

    @Test
    public void unknownTabAddRulesDeleteAndDefaultResponder() throws Exception {
        PhoneData.addCall("5550199", null, CallLog.Calls.INCOMING_TYPE, 1000L);
        // The second call has a name, so only the first is offered in the picker.
        PhoneData.addCall("5550101", "Ann", CallLog.Calls.INCOMING_TYPE, 2000L);
        unKnown u = AppTest.<unKnown>cbxTab("Unknown").get();
        ListView list = u.findViewById(R.id.myListView);
        // Only one row is shown before anything is added.
        assertEquals(1, list.getCount());
        // from the call log: only calls without a name are offered; the pick is blocked
        u.findViewById(R.id.addunknownno).performClick();
        ListView calls = dialogList();
        assertEquals(1, calls.getCount());
        calls.performItemClick(row(calls, 0), 0, calls.getItemIdAtPosition(0));
        assertEquals("1", one("SELECT rule FROM unknown WHERE number = '5550199'"));
        // by hand: the number goes to selectCallLog, which files it
        press(AlertDialog.BUTTON_POSITIVE);
        typeNumber("5550177");
        // Refreshes the managed cursors so the list reflects the new unknown row.
        requeryManagedCursors(u);
        Intent manual = shadowOf(u).getNextStartedActivity();
        assertEquals(selectCallLog.class.getName(), manual.getComponent().getClassName());
        assertTrue(manual.getBooleanExtra("manually", false));
        assertEquals("5550177", manual.getStringExtra("number"));

        // The number picked from the call log is now a second row.
        assertEquals(2, list.getCount());
        box(list, 1, R.id.ucb2).performClick();
        assertEquals("2", one("SELECT rule FROM unknown WHERE number = '5550199'"));
        // As on the Contacts tab, ucb2 replaces the call-log pick's rule 1 and unchecks ucb1.
        assertFalse(box(list, 1, R.id.ucb1).isChecked());
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the row's dialog deletes the unknown row itself.
        assertNull(one("SELECT _id FROM unknown WHERE number = '5550199'"));

        menu(u, "Responder");
        shadowOf(dialog()).clickOnItem(0);
        // The default responder is stored on the default unknown row 5000001.
        assertEquals("1", one("SELECT smsres_id FROM smsresponder WHERE _id = 5000001"));
    }

    @Test
    public void manageGroupsAddsAndRemovesMembers() throws Exception {
        contactList a = AppTest.<contactList>cbxTab("Contacts").get();
        menu(a, "Manage");
        addContactTag m = next(a, addContactTag.class);
        m.findViewById(R.id.btn_add_group).performClick();
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.edit)).setText("Work");
        press(AlertDialog.BUTTON_NEUTRAL);
        // The ringtone is set straight in the table and the loader given time, so linking a member
        // below copies it.
        exec("UPDATE tag SET ringtone = 'content://media/ring/5' WHERE tag = 'Work'");
        idle();
        ListView members = m.findViewById(R.id.myListView2);
        assertEquals(2, members.getCount());
        CheckBox bobBox = (CheckBox) row(members, 1).findViewById(R.id.listcb1);
        bobBox.performClick();
        String work = one("SELECT _id FROM tag WHERE tag = 'Work'");
        assertEquals(work, one("SELECT t_id FROM tag_contact WHERE _id = ?", bob));
        assertEquals("content://media/ring/5", phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", bob));
        ((CheckBox) row(members, 1).findViewById(R.id.listcb1)).performClick();
        assertNull(one("SELECT t_id FROM tag_contact WHERE _id = ?", bob));
        assertNull(phone("SELECT custom_ringtone FROM contacts WHERE _id = ?", bob));
    }

    @Test
    public void menusOpenSettingsHelpAndWriteToDev() throws Exception {
        contactList a = AppTest.<contactList>cbxTab("Contacts").get();
        menu(a, "Settings");
        assertEquals(NotificationPreference.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a, "Write to Dev");
        assertEquals(Email.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a, "Help");
        helpExpList h = next(a, helpExpList.class);
        ExpandableListView help = h.getExpandableListView();
        // One help group per topics entry; group 3 is expected to hold three children.
        assertEquals(helpExpList.topics.length, help.getExpandableListAdapter().getGroupCount());
        assertEquals(3, help.getExpandableListAdapter().getChildrenCount(3));
    }
}
