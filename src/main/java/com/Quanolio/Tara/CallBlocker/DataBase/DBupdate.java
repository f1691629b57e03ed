/*
 * Migrates the app's SQLite schema once, when CoreData.UPdateDb is set. It adds the spcalllog and
 * spsmslog tables, puts new rule and contact tables in place, and rebuilds every view that reads
 * them. Each statement runs in a fixed order through execSQL on the dbhelp's myDataBase. The
 * method opens no transaction itself, so an SQL error stops it part way, with the earlier
 * statements already applied. No statement uses IF EXISTS or IF NOT EXISTS, so a second run on a
 * migrated database fails at the first CREATE TABLE.
 */
package com.Quanolio.Tara.CallBlocker.DataBase;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

/*****
 * this class to update DB after change in DB
 *****/
public class DBupdate {
	static String tag = "DBupdate";

	/****
	 * Migrates the schema when CoreData.UPdateDb is set.
	 * 
	 * @param db
	 */
	public static void update_rule(dbhelp db) {
		// When the flag is false nothing runs, which keeps the statements below from being
		// repeated on a migrated database.
		if (!CoreData.UPdateDb)
			return;

		String sql = "";

		// create spcalllog table
		sql = "CREATE TABLE \"spcalllog\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"number\" VARCHAR,\"date\" INTEGER,\"type\" INTEGER DEFAULT (null) ,"
				+ "\"extra\" VARCHAR,\"cid\" INTEGER NOT NULL  DEFAULT (-1) ,\"duration\" INTEGER DEFAULT (0) )";
		// In spcalllog, cid defaults to -1 and duration to 0, so a row inserted without them still
		// has values there.
		db.myDataBase.execSQL(sql);

		// create spsmslog table
		sql = "CREATE TABLE \"spsmslog\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"inbox_id\" INTEGER DEFAULT (null) ,\"thread_id\" INTEGER DEFAULT (null) ,\"address\" TEXT,"
				+ "\"person\" INTEGER DEFAULT (null) ,\"date\" INTEGER DEFAULT (null) ,\"protocol\" INTEGER,\"read\" INTEGER,\"status\" INTEGER,\"type\" INTEGER,\"reply_path_present\" INTEGER,"
				+ "\"subject\" TEXT,\"body\" TEXT,\"service_center\" TEXT,\"locked\" INTEGER,\"error_code\" INTEGER,\"seen\" INTEGER,\"c_id\" INTEGER)";
		db.myDataBase.execSQL(sql);

		// rule
		sql = "ALTER TABLE \"rule\" RENAME TO \"rule_old\"";
		// The rename keeps the existing rule rows under rule_old, and the new rule table created
		// next takes the old name.
		db.myDataBase.execSQL(sql);
		sql = "CREATE TABLE \"rule\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ,\"rule\" INTEGER DEFAULT (0) ,"
				+ "\"lookupkey\" VARCHAR,\"sms_rule\" BOOL DEFAULT (0) ,\"vip\" BOOL DEFAULT (0) ,\"sp\" BOOL DEFAULT (0) ,"
				+ "\"number\" VARCHAR,\"numindex\" INTEGER)";
		db.myDataBase.execSQL(sql);

		// contact
		sql = "DROP TABLE \"contact\"";
		// Dropping the table discards all contact rows. The new table has no primary key, so one
		// _id may appear on several rows; the GROUP BY contact._id in most views below folds such
		// rows into one per _id.
		db.myDataBase.execSQL(sql);
		sql = "CREATE TABLE \"contact\" (\"_id\" INTEGER ,\"number\" VARCHAR,\"name\" VARCHAR, \"numindex\" INTEGER)";
		db.myDataBase.execSQL(sql);

		// create sp and vip views
		sql = "CREATE VIEW \"easy_sp\" AS  select contact._id _id,contact.name name,contact.number number,rule.sp sp from contact left join rule on contact._id = rule._id where rule.sp != 0 group by contact._id order by name";
		// easy_sp and easy_vip are created here, before the DROP VIEW statements below. A DROP
		// VIEW without IF EXISTS fails on a missing view, so this step lets the later drops of
		// these two names succeed.
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"easy_vip\" AS    select contact._id _id,contact.name name,contact.number number,rule.vip vip from contact left join rule on contact._id = rule._id where rule.vip != 0 group by contact._id order by name";
		db.myDataBase.execSQL(sql);

		// re-create all views
		sql = "DROP view \"all\"";
		// All fourteen views are dropped before any is recreated, so no new definition meets an
		// existing view of the same name.
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"all_call_sms\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"easy_black_contact\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"easy_sp\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"easy_vip\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"easy_white_list\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"no_tag\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"search_rule\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"search_sms_rule\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"sms_all\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"sms_black_contact\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"sms_white_list\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"smsresponder_list\"";
		db.myDataBase.execSQL(sql);
		sql = "DROP view \"tagged_only\"";
		db.myDataBase.execSQL(sql);
		// The all view keeps every contact, with rule as NULL when no rule row matches the
		// contact's _id.
		sql = "CREATE VIEW \"all\" AS  select  contact._id _id,contact.name name,contact.number number,rule.rule rule from contact left join rule on contact._id = rule._id order by contact.name";
		db.myDataBase.execSQL(sql);
		// The final ORDER BY name sorts the whole UNION ALL, so contact rows and unknown rows are
		// mixed by name. A row is kept when either its call rule or its SMS rule is 0.
		sql = "CREATE VIEW \"all_call_sms\" AS    select contact._id _id,contact.name name,contact.number number,rule.rule rule,rule.sms_rule sms_rule from contact left join rule on contact._id = rule._id where rule.rule = 0  or rule.sms_rule = 0 union all select unknown._id _id,unknown.name name,unknown.number number,unknown.rule rule,unknown.sms_rule sms_rule from unknown where rule =0 or unknown.sms_rule = 0 order by name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"easy_black_contact\" AS  select contact._id _id,contact.name name,contact.number number,rule.rule rule from contact left join rule on contact._id = rule._id where rule.rule != 0 union all select unknown._id _id,unknown.name name,unknown.number number,unknown.rule rule from unknown where rule !=0 order by name";
		db.myDataBase.execSQL(sql);
		// A contact with no rule row gets NULL for rule.sp, and NULL != 0 is not true, so such
		// contacts are left out, as in an inner join.
		sql = "CREATE VIEW \"easy_sp\" AS  select contact._id _id,contact.name name,contact.number number,rule.sp sp from contact left join rule on contact._id = rule._id where rule.sp != 0 group by contact._id order by name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"easy_vip\" AS  select contact._id _id,contact.name name,contact.number number,rule.vip vip from contact left join rule on contact._id = rule._id where rule.vip != 0 group by contact._id order by name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"easy_white_list\" AS select contact._id _id,contact.name name,contact.number number,rule.rule rule from contact left join rule on contact._id = rule._id where rule.rule = 0 group by contact._id union all select  unknown._id _id,unknown.name name,unknown.number number,unknown.rule rule from unknown where rule =0 order by name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"no_tag\" AS  select contact._id _id,contact.name name,contact.number number,rule.rule rule from contact left join  rule on contact._id=rule._id where contact._id not in (select tag_contact._id from tag_contact) group by contact._id order by contact.name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"search_rule\" AS  select contact._id _id,contact.number number,rule.rule rule from contact,rule where contact._id=rule._id group by contact._id";
		db.myDataBase.execSQL(sql);
		// search_sms_rule and the sms_* views expose sms_rule under the column name rule, so
		// callers read the same column name as in the call-rule views.
		sql = "CREATE VIEW \"search_sms_rule\" AS   select contact._id _id,contact.number number,rule.sms_rule rule from contact,rule where contact._id=rule._id group by contact._id";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"sms_all\" AS select contact._id _id,contact.name name,contact.number number,rule.sms_rule rule from contact left join rule on contact._id = rule._id group by contact._id order by contact.name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"sms_black_contact\" AS select contact._id _id,contact.name name,contact.number number,rule.sms_rule rule from contact left join rule on contact._id = rule._id where rule.sms_rule != 0 group by contact._id union all select unknown._id _id,unknown.name name,unknown.number number,unknown.sms_rule rule from unknown where sms_rule !=0 order by name";
		db.myDataBase.execSQL(sql);
		sql = "CREATE VIEW \"sms_white_list\" AS  select contact._id _id,contact.name name,contact.number number,rule.sms_rule rule from contact left join rule on contact._id = rule._id where rule.sms_rule = 0 group by contact._id union all select unknown._id _id,unknown.name name,unknown.number number,unknown.sms_rule rule from unknown where sms_rule =0 order by name";
		db.myDataBase.execSQL(sql);
		// Both joins are left joins, so a contact with no responder entry still appears, with msg
		// as NULL.
		sql = "CREATE VIEW \"smsresponder_list\" AS SELECT contact._id _id, contact.name name, smsresmsg.msg msg from contact left join smsresponder on contact._id = smsresponder._id left join smsresmsg on smsresmsg._id = smsresponder.smsres_id group by contact._id order by contact.name";
		db.myDataBase.execSQL(sql);
		// tag_contact and tag are inner-joined, so only tagged contacts appear. For a contact with
		// several tags, GROUP BY contact._id keeps one row, and SQLite picks which tag_id and tag
		// that row shows.
		sql = "CREATE VIEW \"tagged_only\" AS select contact._id _id,contact.name name,contact.number number,rule.rule rule,tag._id tag_id,tag.tag tag from contact left join rule on contact._id=rule._id,tag_contact,tag where contact._id=tag_contact._id and tag_contact.t_id=tag._id group by contact._id order by contact.name";
		db.myDataBase.execSQL(sql);
	}
}
