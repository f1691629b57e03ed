/*
 * Checks RuleFinder.Find, which returns the BlockRule for a number from the rule, contact and
 * unknown tables. It falls back to the default unknown row 5000001 when nothing matches. It also
 * checks that a contact load keeps going past a short number, and which numbers PriveteNumber
 * counts as private. setUp seeds contacts that share a number, a rule row without a number, an
 * unknown row of its own and a default rule of 1.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

import static host.AppTest.*;
import static org.junit.Assert.*;

import com.Quanolio.Tara.CallBlocker.core.PriveteNumber;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import host.PhoneData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** RuleFinder's decisions over rule, contact and unknown, and PriveteNumber. */
@RunWith(RobolectricTestRunner.class)
public class EngineRuleFinderTest {
    /**
     * Closed in tearDown after each test.
     */
    dbhelp db;

    @Before
    public void setUp() throws Exception {
        noDb();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        db = new dbhelp(RuntimeEnvironment.getApplication());
        // Contacts as the loader stores them: Ann 555-1234 (blocked, sms on); Ben and Cy share
        // 5557777 (Ben allowed, Cy voicemail and VIP); Dan's rule row has no number (older loader).
        exec("INSERT INTO contact VALUES (1,'555-1234','Ann',234),(2,'5557777','Ben',777),(3,'5557777','Cy',777),(4,'5558888','Dan',888)");
        exec("INSERT INTO rule (_id,rule,sms_rule,vip,sp,number,numindex) VALUES (1,1,1,0,0,'555-1234',234),"
                + "(2,0,0,0,0,'5557777',777),(3,3,0,1,0,'5557777',777),(4,2,0,0,1,NULL,NULL)");
        exec("INSERT INTO unknown (_id,name,number,rule,sms_rule) VALUES (5000002,'Spam','5550202',2,1)");
        // The default unknown row gets rule 1, so any unmatched number comes back with rule 1.
        exec("UPDATE unknown SET rule = 1 WHERE _id = 5000001");
    }

    @After
    public void tearDown() { db.close(); }

    @Test
    public void contactsAreFoundByNumberThroughRuleOrContactTable() throws Exception {
        BlockRule ann = RuleFinder.Find(db, "5551234");
        assertEquals(1, ann.cid);
        assertEquals(1, ann.rule);
        assertTrue(ann.smsRule && !ann.isUnknown && !ann.vipRule);
        // The query "5551234" finds the stored "555-1234", and PhN keeps the number as queried.
        assertEquals("5551234", ann.PhN);
        // Two contacts on one number: the lowest non-zero rule wins and the flags combine.
        BlockRule shared = RuleFinder.Find(db, "5557777");
        assertEquals(3, shared.rule);
        // The shared number's rules 0 and 3 give 3, and vip comes from the one row that sets it.
        assertTrue(shared.vipRule);
        BlockRule dan = RuleFinder.Find(db, "5558888");
        assertEquals(4, dan.cid);
        assertEquals(2, dan.rule);
        // The rule row has no number, so the match has to come through the contact table.
        assertTrue(dan.spRule);
        // A second contact on Dan's number that has no rule row yet: Dan's rule still holds.
        exec("INSERT INTO contact VALUES (5,'5558888','Eve',888)");
        assertEquals(2, RuleFinder.Find(db, "5558888").rule);
    }

    @Test
    public void aPhoneEntryWithAShortNumberDoesNotStopTheContactLoad() throws Exception {
        PhoneData.install();
        PhoneData.addContact("Voicemail", "12");
        PhoneData.addContact("Ann", "555-1234");
        // Two contacts are loaded and stored, including the two-digit one.
        assertEquals(2, new ContactProviderUtil().LoadPhListInDB(RuntimeEnvironment.getApplication().getContentResolver(), db));
        assertEquals("2", one("SELECT COUNT(*) FROM contact"));
    }

    @Test
    public void unknownNumbersUseTheirOwnRowElseTheDefaultRow() throws Exception {
        BlockRule spam = RuleFinder.Find(db, "5550202");
        assertEquals(5000002, spam.cid);
        assertEquals(2, spam.rule);
        // A number with its own unknown row gets that row's id, rule and SMS flag.
        assertTrue(spam.isUnknown && spam.smsRule && !spam.vipRule && !spam.spRule);
        BlockRule other = RuleFinder.Find(db, "5550303");
        // No matching row, so the default unknown row answers.
        assertEquals(5000001, other.cid);
        assertEquals(1, other.rule);
        assertTrue(other.isUnknown);
    }

    @Test
    public void numbersShorterThanThreeDigitsCannotBeLookedUp() throws Exception {
        try {
            // A two-character number throws StringIndexOutOfBoundsException, so callers must keep
            // such numbers away from Find.
            RuleFinder.Find(db, "12");
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
        // "123" matches no contact and falls through to the default row's rule 1.
        assertEquals(1, RuleFinder.Find(db, "123").rule); // three digits reach the default row
    }

    @Test
    public void privateNumbersAreTheMissingOrNegativeOrShortNonNumeric() {
        // Missing, empty and negative values count as private, and so do two letters; digit
        // strings, even "12", do not.
        for (String n : new String[] {null, "", "-1", "-2", "AB"})
            assertTrue(n, PriveteNumber.isPrivate(n));
        for (String n : new String[] {"12", "123", "5551234", "+15551234"})
            assertFalse(n, PriveteNumber.isPrivate(n));
    }
}
