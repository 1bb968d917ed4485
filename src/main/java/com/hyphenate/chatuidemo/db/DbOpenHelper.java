/*
 * Creates one SQLite database file per chat user, named from the user name, with three tables. The
 * users and robots tables share one column list, USER_COLUMNS, and the invitations table has an
 * auto-increment id. SQLiteOpenHelper runs onCreate only when the file does not exist yet.
 * DemoDBManager opens the file through getWritableDatabase and uses the column constants here for
 * every read and write.
 */
package com.hyphenate.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of one chat user ("<user>_demo.db"): contacts, robots and received
 * invitations.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file. Because onCreate
     * runs only for a new file, an existing file keeps the columns it was created with.
     */
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_USERS = "uers";
    static final String TABLE_ROBOTS = "robots";
    static final String TABLE_INVITES = "new_friends_msgs";

    /**
     * The user name is the primary key in both users and robots, which is what lets
     * DemoDBManager's replace overwrite an earlier row for the same name.
     */
    static final String COLUMN_NAME_ID = "username";
    static final String COLUMN_NAME_NICK = "nick";
    static final String COLUMN_NAME_AVATAR = "avatar";
    static final String COLUMN_USER_ID = "user_id";
    static final String COLUMN_REMARK = "remark_name";
    static final String COLUMN_SEX = "sex";
    static final String COLUMN_MOBILE = "mobile";
    static final String COLUMN_LAPU_NUMBER = "lapu_number";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_NUMBER = "number";
    static final String COLUMN_IS_DELETE = "is_delete";
    static final String COLUMN_FRIEND_DELETE = "friend_delete";
    static final String COLUMN_FRIEND_STATE = "friend_state";

    static final String COLUMN_INVITE_ID = "id";
    /**
     * In the invitations table this column is not a key, so one sender can have several rows.
     */
    static final String COLUMN_INVITE_FROM = "username";
    static final String COLUMN_INVITE_GROUP_ID = "groupid";
    static final String COLUMN_INVITE_REASON = "reason";
    static final String COLUMN_INVITE_TIME = "time";

    /**
     * Gets appended right after a table name. The two INTEGER columns match the getInt reads in
     * DemoDBManager, and the rest are TEXT, read with getString.
     */
    private static final String USER_COLUMNS = " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
            + COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT, " + COLUMN_USER_ID + " TEXT, "
            + COLUMN_REMARK + " TEXT, " + COLUMN_SEX + " TEXT, " + COLUMN_MOBILE + " TEXT, "
            + COLUMN_LAPU_NUMBER + " TEXT, " + COLUMN_NAME + " TEXT, " + COLUMN_NUMBER + " TEXT, "
            + COLUMN_IS_DELETE + " TEXT, " + COLUMN_FRIEND_DELETE + " INTEGER, " + COLUMN_FRIEND_STATE + " INTEGER);";

    public DbOpenHelper(Context context, String username) {
        // Each user gets a separate file; for example, user "alice" opens "alice_demo.db".
        super(context, username + "_demo.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USERS + USER_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_ROBOTS + USER_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_INVITES + " (" + COLUMN_INVITE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_INVITE_FROM + " TEXT, " + COLUMN_INVITE_GROUP_ID + " TEXT, "
                + COLUMN_INVITE_REASON + " TEXT, " + COLUMN_INVITE_TIME + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
