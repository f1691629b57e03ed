/*
 * Resolves a phone number to the BlockRule that applies to it, using the rule, contact and unknown
 * tables filled when contacts are loaded. Each number query first narrows by numindex (the last
 * three characters as an int, as stored by ContactProviderUtil), then matches with SQLite's
 * PHONE_NUMBERS_EQUAL. When several rule rows apply, setRule_MultiRow merges them into one result;
 * setRule and setRuleUnknown build the result from a single row.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

import android.database.Cursor;
import android.util.Log;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class RuleFinder {
    /**
     * Lookup order: rule by number, then contact mapped to rule by id, then unknown by number,
     * then the fallback unknown row. Returns null if all miss. Each cursor is closed once read.
     */
    public static BlockRule Find(dbhelp db, String num) {
        // Must match the stored numindex, or the indexed filter misses the row; for example,
        // "555-0199" gives 199 both here and at load time.
        int numIndex = getNumIndex(num);
        // numIndex is a computed int placed in the SQL text, while the number itself is bound
        // through selectionArgs.
        String selection = "numindex = "+numIndex+ " and PHONE_NUMBERS_EQUAL(number, ?, 1/0)";
        String[] selectionArgs = new String[]{num};

        Cursor c = db.myDataBase.query("rule", new String[]{"_id","rule","sms_rule","vip", "sp"}, selection, selectionArgs, null, null, null);
        int sz = c.getCount();
        if(sz == 1){
            if ( c.moveToFirst() ){
                return setRule(c, num,numIndex);
            }
        } else if (sz > 1) {
            // Several rule rows carry this number, for example two contacts sharing it; they are
            // merged into one result.
            return setRule_MultiRow(c,sz,num,numIndex);
        }
        //if size ==0
        c.close();
        // Grouping by _id returns one row per contact even when several of its numbers match.
        c = db.myDataBase.query("contact", new String[]{"_id"}, selection, selectionArgs, "_id", null, null);
        sz = c.getCount();
        int id =0;
        if(sz == 1){
            if ( c.moveToFirst() ){
                id = c.getInt(0);
                // Get run down to rule Table
                selection = "_id = "+id;
                c.close();
                // The rule row is found by _id alone, because it stores only the contact's first
                // number, which may differ from the one that matched.
                c = db.myDataBase.query("rule", new String[]{"_id","rule","sms_rule","vip", "sp"}, selection, null, null, null, null);
                if ( c.moveToFirst() ){
                    return setRule(c, num,numIndex);
                }
            }
        }else if(sz > 1){

            //multiple rows
            //create where clause
            String whrCluse = "_id in (";

            for(int i =0; i< sz;i++){
                c.moveToPosition(i);
                // Ids are read as strings and quoted into the IN list, for example _id in
                // ('4','9').
                whrCluse +="'"+c.getString(0)+"'";
                if( (i+1)!= sz)
                    whrCluse +=",";
            }
            whrCluse +=")";
            c.close();
            c = db.myDataBase.query("rule", new String[]{"_id","rule","sms_rule","vip", "sp"}, whrCluse, null, null, null, null);
            // Contacts without a rule row have none here, so the rule rows are counted anew.
            return setRule_MultiRow(c, c.getCount(),num,numIndex);
        }else if(sz == 0){
            //Unknown table
            //if not in contact n rule (unknown no..)
            selection ="PHONE_NUMBERS_EQUAL(number, ?, 1/0)";
            c.close();
            // Reached only when no contact matched; vip and sp are not selected from unknown.
            c = db.myDataBase.query("unknown", new String[]{"_id","rule","sms_rule"}, selection, selectionArgs,null, null, null);
            if ( c.moveToFirst() ){
                return setRuleUnknown(c, num);
            }
            //UnKnownSetting id
            selection ="_id = "+5000001;
            c.close();
            c = db.myDataBase.query("unknown", new String[]{"_id","rule","sms_rule"}, selection, null,null, null, null);
            if ( c.moveToFirst() ){
                return setRuleUnknown(c, num);
            }

        }

        // Also reached when a single matching contact has no rule row.
        c.close();
        return null;
    }
    /**
     * Expects the columns in the order _id, rule, sms_rule, vip, sp, with the cursor on its row;
     * each flag is true only for the value 1. Closes the cursor.
     */
    static BlockRule setRule(Cursor c,String num, int numIndex){

        BlockRule br = new BlockRule();
        br.cid = c.getInt(0);
        br.rule = c.getInt(1);
        br.numIndex = numIndex;
        br.isUnknown = false;
        br.smsRule = (c.getInt(2)==1);
        br.vipRule = (c.getInt(3)==1);
        br.spRule = (c.getInt(4)==1);
        br.PhN = num;
        c.close();
        return br;
    }

    /**
     * Takes cid and the starting values from the first row, folds in rows 1 to sz-1, then closes
     * the cursor.
     */
    static BlockRule setRule_MultiRow(Cursor c, int sz,String num, int numIndex){
        c.moveToFirst();
        BlockRule br = new BlockRule();
        br.cid = c.getInt(0);
        br.isUnknown = false;
        br.PhN = num;
        br.numIndex = numIndex;
        br.rule = c.getInt(1);
        br.smsRule = (c.getInt(2)==1);
        br.vipRule = (c.getInt(3)==1);
        br.spRule = (c.getInt(4)==1);
        // For example, rows with rules 0, 3, 1: 0 is replaced by 3, then 3 by 1, so the result is
        // 1; a row of 0 never replaces a non-zero rule.
        for(int i = 1;i< sz;i++){
            c.moveToPosition(i);

            // Keep the lowest non-zero rule and combine the flags
            if( ( c.getInt(1) > 0 ) && (br.rule == 0 || br.rule > c.getInt(1))  ){
                br.rule = c.getInt(1);
            }
            br.smsRule = br.smsRule ||(c.getInt(2)==1);
            br.vipRule = br.vipRule || (c.getInt(3)==1);
            br.spRule = br.spRule || (c.getInt(4)==1);
        }
        c.close();
        return br;
    }

    /**
     * Result for a number not found in contacts: isUnknown is set, and vip and sp are false
     * because the unknown query doesn't read them.
     */
    static BlockRule setRuleUnknown(Cursor c, String num){

        BlockRule br = new BlockRule();
        br.cid = c.getInt(0);
        br.rule = c.getInt(1);
        br.isUnknown =true;
        br.smsRule = (c.getInt(2)==1);
        br.vipRule = false;
        br.spRule = false;
        br.PhN = num;
        c.close();

        return br;
    }



    /**
     * Takes the last three characters, so "555-0199" gives 199; a non-digit ending leaves -1, the
     * same value the loader stores for it.
     */
    static int getNumIndex(String num) {
        String index = num.substring(num.length() - 3);
        Log.i("getNumIndex"," num index ::"+index);

        int Index = -1;
        try {
            Index = Integer.parseInt(index);
        } catch (NumberFormatException nfe) {

        }
        return Index;
    }
}
