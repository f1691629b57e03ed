/*
 * Robolectric tests for the Ringtone tabs. Contact sets a tone per contact and Group sets one per
 * group and copies it to every member. setUp fills a fake phone contact store with Ann, Bob and
 * Cid and loads them into the app's tables. pick() answers the system ringtone picker, and the
 * results are read from the phone's custom_ringtone and from tag.ringtone.
 */
package com.Quanolio.Tara.CallBlocker.RingTone;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ringtone screen, both tabs (Contacts and Group) as the TabActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneJobsTest {
    static final String TONE = "content://media/internal/audio/media/7";
    Application app;
    long ann, bob, cid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneData.install();
        ann = PhoneData.addContact("Ann", "555-0101");
        bob = PhoneData.addContact("Bob", "555-0102");
        cid = PhoneData.addContact("Cid", "555-0103");
        loadedDb();
    }

    /** Taps a row, then answers the system picker with uri (null: "Silent"). */
    static void pick(Activity a, int pos, String uri) {
        ListView lv = a.findViewById(R.id.myListView);
        lv.performItemClick(item(lv, pos), pos, lv.getItemIdAtPosition(pos));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri == null ? null : Uri.parse(uri)));
    }

    @Test
    public void perContact() {
        Contact a = Robolectric.buildActivity(Contact.class).setup().get();
        ListView lv = a.findViewById(R.id.myListView);
        // All three contacts are listed; row 1 is Bob, whose cnumber shows "Default" while he has
        // no custom tone.
        assertEquals(3, lv.getCount());
        TextView tone = item(lv, 1).findViewById(R.id.cnumber);
        assertEquals("Default", tone.getText().toString());

        pick(a, 1, TONE); // Bob
        assertEquals(TONE, phone("select custom_ringtone from contacts where _id = " + bob));
        assertNull(phone("select custom_ringtone from contacts where _id = " + ann));

        // On the Contact tab a null answer leaves the existing tone, while on the Group tab it
        // clears the tone.
        pick(a, 1, null); // no tone picked: Bob keeps his
        assertEquals(TONE, phone("select custom_ringtone from contacts where _id = " + bob));
    }

    @Test
    public void perGroupReachesEveryMember() {
        exec("insert into tag (tag) values ('Family')");
        // The largest _id is the group just inserted.
        String fam = one("select max(_id) from tag");
        // Membership rows pair a contact id with the group id, so Ann and Cid are members and Bob
        // is not.
        exec("insert into tag_contact (_id, t_id) values (?, ?)", ann, fam);
        exec("insert into tag_contact (_id, t_id) values (?, ?)", cid, fam);

        Group a = Robolectric.buildActivity(Group.class).setup().get();
        ListView lv = a.findViewById(R.id.myListView);
        assertEquals(1, lv.getCount()); // the built-in groups 0-2 are not listed

        pick(a, 0, TONE);
        // The tone reaches only the two members, plus the group row itself.
        assertEquals("2", phone("select count(*) from contacts where custom_ringtone = '" + TONE + "'"));
        assertNull(phone("select custom_ringtone from contacts where _id = " + bob));
        assertEquals(TONE, one("select ringtone from tag where _id = " + fam));

        pick(a, 0, null); // "Silent" clears it on the members and the group
        assertEquals("0", phone("select count(*) from contacts where custom_ringtone is not null"));
        assertNull(one("select ringtone from tag where _id = " + fam));
    }
}
