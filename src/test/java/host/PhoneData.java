/*
 * Backs the contacts, call log and SMS providers with one static SQLite database. install() builds
 * the schema and registers this class under each authority, and the add helpers seed rows
 * directly. The provider methods pass each URI through target(), which yields a table or view plus
 * a fixed WHERE with its arguments, and then merge in the caller's selection. Because db is
 * static, every registered instance and helper works on the same rows. install() must run before
 * anything else, and each call starts again from empty tables.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.StaleDataException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of the phone: stand-ins for the contacts, call log and SMS content providers,
 * which Robolectric doesn't have. One in-memory SQLite database serves them all, with the columns
 * the app queries; selections, projections and sort orders run as SQL against it.
 */
public class PhoneData extends ContentProvider {
    private static SQLiteDatabase db;

    /** Registers the providers on a fresh, empty phone. */
    public static void install() {
        // create(null) opens an in-memory database, so rows from an earlier install are no longer
        // reachable through db.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, has_phone_number INTEGER DEFAULT 1,"
                + " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0, lookup TEXT, starred INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER DEFAULT 0, photo_id INTEGER, in_visible_group INTEGER DEFAULT 1)");
        // Because of these defaults, a data row inserted without a mimetype is a phone-number row.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER, data1 TEXT,"
                + " data2 INTEGER DEFAULT 2, data3 TEXT, mimetype TEXT DEFAULT '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')");
        // Each data column appears under both its generic name and its phone alias (data1 as
        // number, data2 as type, data3 as label), so either spelling works. The inner join hides
        // data rows whose contact_id matches no contact.
        db.execSQL("CREATE VIEW data_view AS SELECT d._id AS _id, d.contact_id AS contact_id, d.raw_contact_id AS raw_contact_id,"
                + " d.data1 AS data1, d.data1 AS number, d.data2 AS data2, d.data2 AS type, d.data3 AS data3, d.data3 AS label, d.mimetype AS mimetype,"
                + " c.display_name AS display_name, c.lookup AS lookup, c.custom_ringtone AS custom_ringtone,"
                + " c.send_to_voicemail AS send_to_voicemail, c.starred AS starred, c.has_phone_number AS has_phone_number,"
                + " c.times_contacted AS times_contacted, c.photo_id AS photo_id, c.in_visible_group AS in_visible_group"
                + " FROM data d JOIN contacts c ON c._id = d.contact_id");
        // number comes from the contact's data row with the lowest _id, and is null for a contact
        // with no data rows.
        db.execSQL("CREATE VIEW people AS SELECT c._id AS _id, c.display_name AS name, c.display_name AS display_name,"
                + " (SELECT data1 FROM data WHERE contact_id = c._id ORDER BY _id LIMIT 1) AS number, c.custom_ringtone AS custom_ringtone,"
                + " c.send_to_voicemail AS send_to_voicemail, c.starred AS starred FROM contacts c");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER DEFAULT 0,"
                + " type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, new INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
                + " date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                + " body TEXT, protocol INTEGER DEFAULT 0, reply_path_present INTEGER DEFAULT 0, subject TEXT, service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0)");
        // Each registration gives its authority its own provider instance, and these share rows
        // only through the static db.
        for (String authority : new String[] {ContactsContract.AUTHORITY, "contacts", CallLog.AUTHORITY, "sms"}) {
            Robolectric.setupContentProvider(PhoneData.class, authority);
        }
    }

    /** A phone contact with one number; returns its contact id. */
    public static long addContact(String name, String number) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        c.put("lookup", "lookup-" + name);
        long id = db.insert("contacts", null, c);
        ContentValues d = new ContentValues();
        d.put("contact_id", id);
        d.put("raw_contact_id", id);
        d.put("data1", number);
        db.insert("data", null, d);
        return id;
    }

    /** A call-log entry; type is CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE or MISSED_TYPE. */
    public static long addCall(String number, String cachedName, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("name", cachedName);
        v.put("type", type);
        v.put("date", date);
        return db.insert("calls", null, v);
    }

    /** A stored SMS; type 1 is received, 2 sent. */
    public static long addSms(String address, String body, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("date", date);
        // Going through insertSms gives the message a thread_id.
        return insertSms(v);
    }

    /** Runs a query straight on the phone's data, for a test to check what the app left there. */
    public static Cursor rows(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    /**
     * A message without a thread_id joins the thread of an earlier message with exactly the same
     * address, or else takes the highest thread_id plus one. On an empty table, 555 gets 1, a
     * second 555 also gets 1, and 777 gets 2; 555-1234 and 5551234 count as different addresses. A
     * given thread_id is kept.
     */
    private static long insertSms(ContentValues v) {
        if (!v.containsKey("thread_id")) {
            Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address = ? LIMIT 1", new String[] {v.getAsString("address")});
            long thread = c.moveToFirst() ? c.getLong(0) : 1 + queryLong("SELECT IFNULL(MAX(thread_id), 0) FROM sms");
            c.close();
            v.put("thread_id", thread);
        }
        return db.insert("sms", null, v);
    }

    /**
     * Reads the first column of the first row, so the query must yield a row; an aggregate such as
     * IFNULL(MAX(...)) always does.
     */
    private static long queryLong(String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /** Where a URI's rows live: a table (or view), a selection it adds, and the id it names. */
    private static final class Target {
        String table;
        String where;
        final List<String> args = new ArrayList<>();
    }

    /**
     * Examples: sms/inbox/7 gives type = 1 AND _id = 7, and sms/5 gives _id = 5 from the first
     * segment (the one-segment path skips the last-segment check). sms/conversations/3 gives
     * thread_id = 3 alone. Under the contacts-contract authority, phone_lookup/555-1234 compares
     * numbers with dashes and spaces removed, so it matches a stored 555 1234. contacts/3 gives
     * the contacts table with _id = 3, and data/4 gives data_view with _id = 4.
     */
    private static Target target(Uri uri) {
        Target t = new Target();
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
        switch (uri.getAuthority()) {
            case CallLog.AUTHORITY:
                t.table = "calls";
                break;
            case "sms":
                t.table = "sms";
                if (first.equals("inbox")) t.where = "type = 1";
                else if (first.equals("sent")) t.where = "type = 2";
                else if (first.equals("conversations") && seg.size() > 1) {
                    addWhere(t, "thread_id = ?", last);
                    return t;
                }
                if (first.matches("\\d+")) addWhere(t, "_id = ?", first);
                break;
            case "contacts":
                t.table = "people";
                break;
            default:
                if (first.equals("phone_lookup") || last.equals("phone_lookup") || (seg.size() > 1 && seg.get(seg.size() - 2).equals("filter"))) {
                    t.table = "data_view";
                    addWhere(t, "REPLACE(REPLACE(number, '-', ''), ' ', '') = REPLACE(REPLACE(?, '-', ''), ' ', '')", last);
                    return t;
                }
                t.table = first.equals("contacts") ? "contacts" : "data_view";
                break;
        }
        if (!last.isEmpty() && last.matches("\\d+") && seg.size() > 1) addWhere(t, "_id = ?", last);
        return t;
    }

    private static void addWhere(Target t, String clause, String arg) {
        t.where = t.where == null ? clause : "(" + t.where + ") AND " + clause;
        t.args.add(arg);
    }

    /**
     * The fixed clause goes first, matching args(), which puts the URI's values ahead of the
     * caller's. An empty caller selection is dropped only when there is a fixed clause.
     */
    private static String where(Target t, String selection) {
        if (t.where == null) return selection;
        if (selection == null || selection.isEmpty()) return t.where;
        return "(" + t.where + ") AND (" + selection + ")";
    }

    /**
     * Gives null rather than an empty array when neither side has a value.
     */
    private static String[] args(Target t, String[] selectionArgs) {
        List<String> all = new ArrayList<>(t.args);
        if (selectionArgs != null) for (String a : selectionArgs) all.add(a);
        return all.isEmpty() ? null : all.toArray(new String[0]);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        // The call log's "name IS NULL" and similar selections name real columns; run them as given.
        // A phone's provider cursor comes from another process, and requerying it once closed throws.
        return new CursorWrapper(db.query(t.table, projection, where(t, selection), args(t, selectionArgs), null, null, sortOrder)) {
            @Override
            public boolean requery() {
                if (isClosed()) throw new StaleDataException("Attempted to access a cursor after it has been closed.");
                return super.requery();
            }
        };
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table is taken from the target. Its filter, such as the inbox's type = 1, sets
        // no column, so values must carry their own type.
        Target t = target(uri);
        // SMS values are copied before insertSms adds thread_id, leaving the caller's
        // ContentValues unchanged.
        long id = t.table.equals("sms") ? insertSms(new ContentValues(values)) : db.insert(t.table, null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        if (t.table.equals("data_view") || t.table.equals("people")) {
            // Contact-level columns seen through the data rows are kept on the contact.
            String ids = "_id IN (SELECT " + (t.table.equals("people") ? "_id" : "contact_id") + " FROM " + t.table
                    + (where(t, selection) == null ? "" : " WHERE " + where(t, selection)) + ")";
            // For example, an update on data/4 runs against contacts with WHERE _id IN (SELECT
            // contact_id FROM data_view WHERE _id = ?) and argument 4. The count returned is of
            // contact rows changed.
            return db.update("contacts", values, ids, args(t, selectionArgs));
        }
        return db.update(t.table, values, where(t, selection), args(t, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        // Rows leave one table only: deleting a contact keeps its data rows, and the join then
        // hides them from data_view.
        return db.delete(t.table, where(t, selection), args(t, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
