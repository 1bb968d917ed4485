/*
 * Keeps one process-wide manager that opens the current chat user's database on demand and maps
 * EaseUser and RobotUser objects to and from rows. All instance methods are synchronized on that
 * one instance, so reads, writes and closeDB never overlap. Each goes through db(), which builds
 * the helper on first use. The values and read helpers mirror each other over the same columns,
 * and the user name is handled apart because it goes into the object's constructor.
 * InviteMessgeDao reaches the invitations table through saveInvite and deleteInvites.
 */
package com.hyphenate.chatuidemo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.domain.RobotUser;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database of the current chat user. It is opened for DemoHelper's current user name on
 * first use and closed (closeDB) before another user logs in.
 */
public class DemoDBManager {
    /**
     * Created when the class loads, so getInstance only returns it; no database is opened until
     * db() is first called.
     */
    private static DemoDBManager dbMgr = new DemoDBManager();
    private DbOpenHelper dbHelper;

    private DemoDBManager() {
    }

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * Builds the helper for whichever user DemoHelper reports at the first call after construction
     * or closeDB. Later calls reuse that helper even if the user changes, which is why closeDB has
     * to run between users. getWritableDatabase opens the file, or creates it and runs
     * DbOpenHelper.onCreate.
     */
    synchronized SQLiteDatabase db() {
        if (dbHelper == null) {
            dbHelper = new DbOpenHelper(DemoHelper.getInstance().getAppContext(), DemoHelper.getInstance().getCurrentUsernName());
        }
        return dbHelper.getWritableDatabase();
    }

    /**
     * Puts all thirteen columns, the user name included, so a replace writes a complete row.
     */
    private static ContentValues values(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put(DbOpenHelper.COLUMN_NAME_ID, user.getUsername());
        values.put(DbOpenHelper.COLUMN_NAME_NICK, user.getNickname());
        values.put(DbOpenHelper.COLUMN_NAME_AVATAR, user.getAvatar());
        values.put(DbOpenHelper.COLUMN_USER_ID, user.getUser_id());
        values.put(DbOpenHelper.COLUMN_REMARK, user.getRemarkName());
        values.put(DbOpenHelper.COLUMN_SEX, user.getSex());
        values.put(DbOpenHelper.COLUMN_MOBILE, user.getMobile());
        values.put(DbOpenHelper.COLUMN_LAPU_NUMBER, user.getLapu_number());
        values.put(DbOpenHelper.COLUMN_NAME, user.getName());
        values.put(DbOpenHelper.COLUMN_NUMBER, user.getNumber());
        values.put(DbOpenHelper.COLUMN_IS_DELETE, user.getIs_delete());
        values.put(DbOpenHelper.COLUMN_FRIEND_DELETE, user.getFriend_delete());
        values.put(DbOpenHelper.COLUMN_FRIEND_STATE, user.getFriend_state());
        return values;
    }

    /**
     * Fills every column except the user name, which the caller has already passed to the
     * constructor. It is generic so the same code fills an EaseUser or a RobotUser and returns it
     * with its own type. getColumnIndexOrThrow throws if a column is absent, which is why the
     * queries here select all columns with a null projection.
     */
    private static <T extends EaseUser> T read(Cursor c, T user) {
        user.setNickname(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_NAME_NICK)));
        user.setAvatar(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_NAME_AVATAR)));
        user.setUser_id(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_USER_ID)));
        user.setRemarkName(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_REMARK)));
        user.setSex(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_SEX)));
        user.setMobile(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_MOBILE)));
        user.setLapu_number(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_LAPU_NUMBER)));
        user.setName(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_NAME)));
        user.setNumber(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_NUMBER)));
        user.setIs_delete(c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_IS_DELETE)));
        user.setFriend_delete(c.getInt(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_FRIEND_DELETE)));
        user.setFriend_state(c.getInt(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_FRIEND_STATE)));
        return user;
    }

    private static String username(Cursor c) {
        return c.getString(c.getColumnIndexOrThrow(DbOpenHelper.COLUMN_NAME_ID));
    }

    /**
     * Stores a contact, replacing its earlier row.
     */
    public synchronized void saveContact(EaseUser user) {
        // SQLite replace deletes any row with the same user name and then inserts the new one, so
        // saving the same contact twice leaves one row.
        db().replace(DbOpenHelper.TABLE_USERS, null, values(user));
    }

    public synchronized void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = db();
        // Puts the whole list in one transaction. If the loop throws before
        // setTransactionSuccessful, endTransaction rolls back every row written so far. An empty
        // list commits nothing.
        db.beginTransaction();
        try {
            for (EaseUser user : contactList) {
                db.replace(DbOpenHelper.TABLE_USERS, null, values(user));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * all contacts by user name
     */
    public synchronized Map<String, EaseUser> getContactList() {
        // Keyed by the primary-key user name, so no two rows collide. An empty table gives an
        // empty map, never null.
        Map<String, EaseUser> users = new HashMap<>();
        // Try-with-resources closes the cursor even when read throws.
        try (Cursor c = db().query(DbOpenHelper.TABLE_USERS, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String username = username(c);
                users.put(username, read(c, new EaseUser(username)));
            }
        }
        return users;
    }

    /**
     * The stored contact of that chat user name, or null when there is none.
     */
    public synchronized EaseUser getContactByEMUserName(String username) {
        try (Cursor c = db().query(DbOpenHelper.TABLE_USERS, null, DbOpenHelper.COLUMN_NAME_ID + " = ?",
                new String[]{username}, null, null, null)) {
            // At most one row can match, because the user name is the primary key.
            return c.moveToFirst() ? read(c, new EaseUser(username)) : null;
        }
    }

    public synchronized void deleteContact(String username) {
        // Deleting a name that is not stored removes nothing and does not fail.
        db().delete(DbOpenHelper.TABLE_USERS, DbOpenHelper.COLUMN_NAME_ID + " = ?", new String[]{username});
    }

    /**
     * Uses the same row layout as contacts, but reads the robots table and builds RobotUser
     * objects.
     */
    public synchronized Map<String, RobotUser> getRobotList() {
        Map<String, RobotUser> robots = new HashMap<>();
        try (Cursor c = db().query(DbOpenHelper.TABLE_ROBOTS, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String username = username(c);
                robots.put(username, read(c, new RobotUser(username)));
            }
        }
        return robots;
    }

    synchronized void saveInvite(String from, String groupId, String reason, long time) {
        ContentValues values = new ContentValues();
        values.put(DbOpenHelper.COLUMN_INVITE_FROM, from);
        values.put(DbOpenHelper.COLUMN_INVITE_GROUP_ID, groupId);
        values.put(DbOpenHelper.COLUMN_INVITE_REASON, reason);
        values.put(DbOpenHelper.COLUMN_INVITE_TIME, time);
        // The id is left to autoincrement, so repeated invitations from one sender become separate
        // rows.
        db().insert(DbOpenHelper.TABLE_INVITES, null, values);
    }

    synchronized void deleteInvites(String from) {
        // Removes every row from that sender, friend requests and group invitations alike.
        db().delete(DbOpenHelper.TABLE_INVITES, DbOpenHelper.COLUMN_INVITE_FROM + " = ?", new String[]{from});
    }

    /**
     * Closes the database; the next use opens the database of the then current user.
     */
    public synchronized void closeDB() {
        // The null check makes a second closeDB harmless. Clearing the field makes the next db()
        // build a helper for the then-current user.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }
}
