/*
 * Keeps a set of qrcode strings in a small SQLite table. A lookup reports whether a code is
 * stored, and an insert adds a code only if it is not stored yet.
 * CashTicketTable.getCountByMemberId leaves out vouchers whose code appears here. Both data
 * methods are static synchronized on NewTicketTable.class, so their check-then-act steps do not
 * interleave with each other.
 */
package com.quamenix.webapp.common.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.utils.EmptyUtils;

public class NewTicketTable {
    public static final String TB_NEWTICKET_TABLE = "NewTicketTable";
    //数据库表列名
    public static final String TB_NEWTICKET_FIELD_QRCODE = "qrcode";


    /**
     * create table
     *
     * @param sqLiteDatabase
     */
    public static void create(SQLiteDatabase sqLiteDatabase) {
        // insertNewTicket puts only qrcode, so id is filled with the SQLite rowid, starting at 1.
        String newticket_table = "CREATE TABLE " + TB_NEWTICKET_TABLE + "("
                + "id" + " INTEGER PRIMARY KEY  NOT NULL ,"
                + TB_NEWTICKET_FIELD_QRCODE + " varchar"
                + ")";
        // There is no IF NOT EXISTS, so this must only run while the table is absent.
        sqLiteDatabase.execSQL(newticket_table);
    }

    /**
     * upgrade database
     *
     * @param sqLiteDatabase
     */
    public static void upgrade(SQLiteDatabase sqLiteDatabase) {
        // Drops the table and all stored codes; create has to run again before the other methods
        // can use the table.
        sqLiteDatabase.execSQL("drop table if exists " + TB_NEWTICKET_TABLE);
    }

    /**
     * 查询数据库
     *
     * @param fieldCode
     * @return
     */
    public synchronized static boolean queryNewTicketCount(String fieldCode) {
        // Returns true when a row with this qrcode exists. SELECT * puts id in column 0, and
        // SQLite-assigned ids are at least 1, so getInt(0) > 0 for any match; for example, a code
        // stored under id 3 gives 3 and true. An empty code returns false without opening the
        // database.
        boolean rs = false;
        if (!EmptyUtils.isEmptyString(fieldCode)) {
            SQLiteDatabase mDatabase = DBHelperUtil.getInstance().openDatabase();
            // SQL查询语句的WHERE子串，可包含"?",查询时将被selectionArgs中的内
            //容依次替换（按顺序）。
            String selection = TB_NEWTICKET_FIELD_QRCODE + "=?";
            // SQL查询语句的WHERE子串的？对应的替换内容 。
            String[] selectionArgs = {String.valueOf(fieldCode)};
            // SQL语句
            String sql = "SELECT * FROM " + TB_NEWTICKET_TABLE
                    + " WHERE "
                    + selection;
            // 返回结果游标
            Cursor mCursor = mDatabase.rawQuery(sql, selectionArgs);
            if (mCursor.moveToNext()) {
                int count = mCursor.getInt(0);
                if (count > 0) {
                    rs = true;
                }
            }
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            DBHelperUtil.getInstance().closeDatabase();
        }
        return rs;
    }

    /**
     * 插入数据（已存在则不插入）
     *
     * @param fieldCode
     */
    public synchronized static void insertNewTicket(String fieldCode) {
        // Inserts the code only when no row already holds it. The class-level lock keeps another
        // call here or to queryNewTicketCount from running between the check and the insert, so a
        // code is stored at most once through this method.
        if (!EmptyUtils.isEmptyString(fieldCode)) {
            // SQL查询语句的WHERE子串，可包含"?",查询时将被selectionArgs中的内
            //容依次替换（按顺序）。
            String selection = TB_NEWTICKET_FIELD_QRCODE + "=?";
            // SQL查询语句的WHERE子串的？对应的替换内容 。
            String[] selectionArgs = {String.valueOf(fieldCode)};
            SQLiteDatabase database = DBHelperUtil.getInstance().openDatabase();
            Cursor mCursor = database.rawQuery("SELECT * FROM " + TB_NEWTICKET_TABLE + " WHERE " + selection, selectionArgs);
            if (!mCursor.moveToNext()) {
                // The cursor is closed before inserting; the isClosed check below then skips a
                // second close.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
                ContentValues values = new ContentValues();
                values.put(TB_NEWTICKET_FIELD_QRCODE, fieldCode);
                database.insert(TB_NEWTICKET_TABLE, null, values);
            }
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            DBHelperUtil.getInstance().closeDatabase();
        }
    }
}
