/*
 * Stores voucher records (BuyerRecordDetail objects) in one SQLite table and reads them back
 * through static methods. create builds the table and upgrade drops it, both on a database the
 * caller passes in. The other methods borrow the shared database from
 * DBHelperUtil.getInstance().openDatabase() and hand it back with closeDatabase(). Rows are keyed
 * by an id that SQLite assigns on insert, and the reads and the delete filter on the memberid
 * column. getCountByMemberId also queries NewTicketTable, so that table has to exist before
 * counting.
 */
package com.quamenix.webapp.common.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.webapp.common.database.utils.DBHelperUtil;
import com.quamenix.webapp.entity.BuyerRecordDetail;
import com.quamenix.webapp.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费券数据表
 */
public class CashTicketTable {
    public static final String TB_CASHTICKET_TABLE = "CashTicketTable";
    //数据库表列名
    public static final String TB_CASHTICKET_FIELD_ID = "id";
    /**
     * Every column except id is declared varchar in create, so these columns have text affinity
     * and are read back with getString.
     */
    public static final String TB_CASHTICKET_FIELD_MEMBERID = "memberid";
    public static final String TB_CASHTICKET_FIELD_CODE = "code";
    public static final String TB_CASHTICKET_FIELD_CREATETIME = "createtime";
    public static final String TB_CASHTICKET_FIELD_CHECKTIME = "checktime";
    public static final String TB_CASHTICKET_FIELD_ISUSED = "isused";
    public static final String TB_CASHTICKET_FIELD_RESULT = "result";
    public static final String TB_CASHTICKET_FIELD_VALUE = "value";
    public static final String TB_CASHTICKET_FIELD_ACTIVITYID = "activityid";
    public static final String TB_CASHTICKET_FIELD_ACTIVITYTITLE = "activitytitle";
    public static final String TB_CASHTICKET_FIELD_ACTIVITYINFO = "activityinfo";
    public static final String TB_CASHTICKET_FIELD_ACTIVITYSTARTDATE = "activitystartdate";
    public static final String TB_CASHTICKET_FIELD_ACTIVITYENDDATE = "activityenddate";
    public static final String TB_CASHTICKET_FIELD_GIFTID = "giftid";
    public static final String TB_CASHTICKET_FIELD_GIFTNAME = "giftname";
    public static final String TB_CASHTICKET_FIELD_GIFTPRICE = "giftprice";
    public static final String TB_CASHTICKET_FIELD_GIFTINFO = "giftinfo";
    public static final String TB_CASHTICKET_FIELD_GIFTREMARK = "giftremark";
    public static final String TB_CASHTICKET_FIELD_SHOPID = "shopid";
    public static final String TB_CASHTICKET_FIELD_SHOPNAME = "shopname";
    public static final String TB_CASHTICKET_FIELD_SHOPADDRESS = "shopaddress";
    public static final String TB_CASHTICKET_FIELD_SHOPINFO = "shopinfo";
    public static final String TB_CASHTICKET_FIELD_SHOPTELL = "shoptell";
    public static final String TB_CASHTICKET_FIELD_REMARK = "remark";
    /**
     * create table
     *
     * @param sqLiteDatabase
     */
    public static void create(SQLiteDatabase sqLiteDatabase) {
        // id is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and gets a new value whenever
        // an insert leaves it out, as insertCashTicket does.
        String buyerrecord_table = "CREATE TABLE " + TB_CASHTICKET_TABLE + "("
                + "'" + TB_CASHTICKET_FIELD_ID + "' INTEGER PRIMARY KEY  NOT NULL ,"
                + TB_CASHTICKET_FIELD_MEMBERID + " varchar,"
                + TB_CASHTICKET_FIELD_CODE + " varchar,"
                + TB_CASHTICKET_FIELD_CREATETIME + " varchar,"
                + TB_CASHTICKET_FIELD_CHECKTIME + " varchar,"
                + TB_CASHTICKET_FIELD_ISUSED + " varchar,"
                + TB_CASHTICKET_FIELD_RESULT + " varchar,"
                + TB_CASHTICKET_FIELD_VALUE + " varchar,"
                + TB_CASHTICKET_FIELD_ACTIVITYID + " varchar,"
                + TB_CASHTICKET_FIELD_ACTIVITYTITLE + " varchar,"
                + TB_CASHTICKET_FIELD_ACTIVITYINFO + " varchar,"
                + TB_CASHTICKET_FIELD_ACTIVITYSTARTDATE + " varchar,"
                + TB_CASHTICKET_FIELD_ACTIVITYENDDATE + " varchar,"
                + TB_CASHTICKET_FIELD_GIFTID + " varchar,"
                + TB_CASHTICKET_FIELD_GIFTNAME + " varchar,"
                + TB_CASHTICKET_FIELD_GIFTPRICE + " varchar,"
                + TB_CASHTICKET_FIELD_GIFTINFO + " varchar,"
                + TB_CASHTICKET_FIELD_GIFTREMARK + " varchar,"
                + TB_CASHTICKET_FIELD_SHOPID + " varchar,"
                + TB_CASHTICKET_FIELD_SHOPNAME + " varchar,"
                + TB_CASHTICKET_FIELD_SHOPADDRESS + " varchar,"
                + TB_CASHTICKET_FIELD_SHOPINFO + " varchar,"
                + TB_CASHTICKET_FIELD_SHOPTELL + " varchar,"
                + TB_CASHTICKET_FIELD_REMARK + " varchar"
                + ")";
        // The statement has no IF NOT EXISTS, so it must only run while the table is absent, such
        // as right after upgrade has dropped it.
        sqLiteDatabase.execSQL(buyerrecord_table);
    }

    /**
     * upgrade database
     *
     * @param sqLiteDatabase
     */
    public static void upgrade(SQLiteDatabase sqLiteDatabase) {
        // Drops the table and every row in it without recreating it; create has to run afterwards
        // before any insert or query here can succeed.
        sqLiteDatabase.execSQL("drop table if exists " + TB_CASHTICKET_TABLE);
    }

    /**
     * Inserts one row per record, in list order, with id left unset so SQLite numbers the rows. A
     * list that EmptyUtils.isEmptyList treats as empty returns at once, without opening the
     * database.
     */
    public static void insertCashTicket(List<BuyerRecordDetail> mCashTicketList) {
        if (!EmptyUtils.isEmptyList(mCashTicketList)) {
            // A single handle serves the whole loop and is returned once after it.
            SQLiteDatabase mDatabase = DBHelperUtil.getInstance().openDatabase();
            for (BuyerRecordDetail l : mCashTicketList
                    ) {
                // A fresh ContentValues for each record, so no column value carries over from the
                // previous record.
                ContentValues values = new ContentValues();
                values.put(TB_CASHTICKET_FIELD_MEMBERID, l.getMemberid());
                values.put(TB_CASHTICKET_FIELD_CODE, l.getCode());
                values.put(TB_CASHTICKET_FIELD_SHOPNAME, l.getShopname());
                values.put(TB_CASHTICKET_FIELD_VALUE, l.getValue());
                values.put(TB_CASHTICKET_FIELD_ACTIVITYENDDATE, l.getActivityenddate());
                values.put(TB_CASHTICKET_FIELD_ACTIVITYSTARTDATE, l.getActivitystartdate());
                values.put(TB_CASHTICKET_FIELD_ACTIVITYID, l.getActivityid());
                values.put(TB_CASHTICKET_FIELD_ACTIVITYINFO, l.getActivityinfo());
                values.put(TB_CASHTICKET_FIELD_ACTIVITYTITLE, l.getActivitytitle());
                values.put(TB_CASHTICKET_FIELD_CHECKTIME, l.getChecktime());
                values.put(TB_CASHTICKET_FIELD_CREATETIME, l.getCreatetime());
                values.put(TB_CASHTICKET_FIELD_GIFTID, l.getGiftid());
                values.put(TB_CASHTICKET_FIELD_GIFTINFO, l.getGiftinfo());
                values.put(TB_CASHTICKET_FIELD_GIFTNAME, l.getGiftname());
                values.put(TB_CASHTICKET_FIELD_GIFTPRICE, l.getGiftprice());
                values.put(TB_CASHTICKET_FIELD_GIFTREMARK, l.getGiftremark());
                values.put(TB_CASHTICKET_FIELD_ISUSED, l.getIsused());
                values.put(TB_CASHTICKET_FIELD_REMARK, l.getRemark());
                values.put(TB_CASHTICKET_FIELD_RESULT, l.getResult());
                values.put(TB_CASHTICKET_FIELD_SHOPID, l.getShopid());
                values.put(TB_CASHTICKET_FIELD_SHOPINFO, l.getShopinfo());
                values.put(TB_CASHTICKET_FIELD_SHOPNAME, l.getShopname());
                values.put(TB_CASHTICKET_FIELD_SHOPADDRESS, l.getShopaddress());
                values.put(TB_CASHTICKET_FIELD_SHOPTELL, l.getShoptell());
                // insert returns the new row id, or -1 if the row could not be written; that
                // result is not checked, so the loop goes on with the next record either way.
                mDatabase.insert(TB_CASHTICKET_TABLE, null, values);
            }
            DBHelperUtil.getInstance().closeDatabase();
        }
    }

    /**
     * Deletes every row whose memberid equals the given record's member id, not just the row for
     * this one voucher. For example, a member with 5 stored vouchers loses all 5.
     */
    public static void deleteCashTicket(BuyerRecordDetail mCashTicket) {
        SQLiteDatabase mDatabase = DBHelperUtil.getInstance().openDatabase();
        mDatabase.delete(TB_CASHTICKET_TABLE,
                // 若参数 : String whereClause = null，就等于(删除所有数据)
                TB_CASHTICKET_FIELD_MEMBERID + " = ? ",
                // 顺序 : 参照String whereClause中 ? 的顺序，按左至右的顺序输入String[] whereArgs中。
                new String[]{mCashTicket.getMemberid()}
        );
        DBHelperUtil.getInstance().closeDatabase();
    }

    /**
     * 查询数据库
     *
     * @param fieldCode
     * @return
     */
    public static List<BuyerRecordDetail> getTestByPage(int fieldCode, int pageNum) {
        // Returns the member's newest pageNum * 10 rows, ordered by descending id, so each page
        // also holds all the earlier ones. pageNum 2 binds LIMIT 0,20 and yields up to 20 records;
        // pageNum 0 gives LIMIT 0,0 and an empty list. fieldCode is the member id as an int, bound
        // as text to match the memberid column.
        Cursor mCursor = null;
        List<BuyerRecordDetail> rs = new ArrayList<>();
        try {
            SQLiteDatabase mDatabase = DBHelperUtil.getInstance().openDatabase();
            // SQL查询语句的WHERE子串，可包含"?",查询时将被selectionArgs中的内
            //容依次替换（按顺序）。
            String selection = TB_CASHTICKET_FIELD_MEMBERID + " = ? ";
            // SQL查询语句的WHERE子串的？对应的替换内容 。
            String[] selectionArgs = {String.valueOf(fieldCode), String.valueOf(pageNum * 10)};
            // SQL语句
            String sql = "SELECT * FROM " + TB_CASHTICKET_TABLE + " where " + selection + " ORDER BY id desc LIMIT 0,? ";
            // 返回结果游标
            mCursor = mDatabase.rawQuery(sql, selectionArgs);
            // 游标移动到第一条记录
            mCursor.moveToFirst();
            // count stays 0 when nothing matches, so the loop is skipped and rs comes back empty.
            int count = 0;
            if (mCursor != null && mCursor.getCount() != 0) {
                count = mCursor.getCount(); // 记录总数
            }
            // Each row is reached with moveToPosition(i), so cursor row i becomes element i of rs
            // and the newest-first order is kept.
            for (int i = 0; i < count; i++) {
                mCursor.moveToPosition(i); // 游标移动到指定记录
                BuyerRecordDetail l = new BuyerRecordDetail();

                // Columns are found by name through getColumnIndex, so their order in create does
                // not matter here; id is read as a long and stored as its decimal text.
                l.setId(String.valueOf(mCursor.getLong(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ID))));
                l.setMemberid(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_MEMBERID)));
                l.setCode(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_CODE)));
                l.setValue(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_VALUE)));
                l.setActivityenddate(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ACTIVITYENDDATE)));
                l.setActivityid(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ACTIVITYID)));
                l.setActivityinfo(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ACTIVITYINFO)));
                l.setActivitystartdate(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ACTIVITYSTARTDATE)));
                l.setActivitytitle(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ACTIVITYTITLE)));
                l.setChecktime(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_CHECKTIME)));
                l.setCreatetime(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_CREATETIME)));
                l.setGiftid(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_GIFTID)));
                l.setGiftinfo(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_GIFTINFO)));
                l.setGiftname(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_GIFTNAME)));
                l.setGiftprice(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_GIFTPRICE)));
                l.setGiftremark(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_GIFTREMARK)));
                l.setShopinfo(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_SHOPINFO)));
                l.setShopname(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_SHOPNAME)));
                l.setShopid(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_SHOPID)));
                l.setShopaddress(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_SHOPADDRESS)));
                l.setShoptell(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_SHOPTELL)));
                l.setResult(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_RESULT)));
                l.setIsused(mCursor.getString(mCursor.getColumnIndex(TB_CASHTICKET_FIELD_ISUSED)));
                rs.add(l);
            }
        } catch (Exception e) {
            // A failure is printed and not rethrown, and rs is still returned with whatever
            // records were built before it, possibly none.
            e.printStackTrace();
        } finally {
            // finally runs on success and on failure, closing the cursor and then handing the
            // database back.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            DBHelperUtil.getInstance().closeDatabase();

        }
        return rs;
    }

    /**
     * 查询数据库
     *
     * @param fieldCode
     * @return
     */
    public static int getCountByMemberId(String fieldCode) {
        // Counts the member's vouchers whose code does not appear as a qrcode in NewTicketTable.
        // For example, codes A, B and C for the member, with B stored in NewTicketTable, give 2. A
        // member id that EmptyUtils.isEmptyString treats as empty returns 0 without opening the
        // database.
        int rs = 0;
        if (!EmptyUtils.isEmptyString(fieldCode)) {
            SQLiteDatabase mDatabase = DBHelperUtil.getInstance().openDatabase();
            // SQL查询语句的WHERE子串，可包含"?",查询时将被selectionArgs中的内
            //容依次替换（按顺序）。
            String selection = TB_CASHTICKET_FIELD_MEMBERID + "=? AND " + TB_CASHTICKET_FIELD_CODE + " NOT IN (SELECT " + NewTicketTable.TB_NEWTICKET_FIELD_QRCODE + " FROM " + NewTicketTable.TB_NEWTICKET_TABLE + ")";
            // SQL查询语句的WHERE子串的？对应的替换内容 。
            String[] selectionArgs = {fieldCode};
            // SQL语句
            String sql = "SELECT COUNT(1) AS A FROM " + TB_CASHTICKET_TABLE
                    + " WHERE "
                    + selection;
            // 返回结果游标
            Cursor mCursor = mDatabase.rawQuery(sql, selectionArgs);
            // COUNT(1) always yields exactly one row, so column 0 (aliased A) holds the count,
            // which is 0 when no row matches.
            if (mCursor.moveToNext()) {
                rs = mCursor.getInt(0);
            }
            // The cursor is closed before the database is handed back.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            DBHelperUtil.getInstance().closeDatabase();
        }
        return rs;
    }

    /**
     * 插入或更新数据
     *
     * @param fieldCode
     */
    public static void insertOrUpdateTestTable(long fieldCode, String fieldName, boolean isDelete) {
        // Targets the CashTicketTable row whose id equals fieldCode. With isDelete set, that row
        // is deleted first, so the lookup below finds nothing and the insert branch runs. Without
        // it, an existing row takes the update branch and a missing one takes the insert branch.
        Cursor mCursor = null;
        try {
            SQLiteDatabase mDatabase = DBHelperUtil.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            String[] selectionArgs = {String.valueOf(fieldCode)};
            if (isDelete) {
                mDatabase.delete(CashTicketTable.TB_CASHTICKET_TABLE, CashTicketTable.TB_CASHTICKET_FIELD_ID + " =?", selectionArgs);
            }
            // SQL查询语句的WHERE子串，可包含"?",查询时将被selectionArgs中的内
            //容依次替换（按顺序）。
            String selection = CashTicketTable.TB_CASHTICKET_FIELD_ID + " =?";
            // 返回结果游标
            mCursor = mDatabase.query(CashTicketTable.TB_CASHTICKET_TABLE, null, selection,
                    selectionArgs, null, null, null);

            // This insert goes to the table named TestTable, with columns fieldCode and fieldName,
            // rather than to CashTicketTable.
            if (mCursor == null || mCursor.getCount() == 0) {
                // 使用ContentValues不要使用HashMap，否则插入时可能会报奇怪的错误。
                values.put("fieldCode", fieldCode);
                values.put("fieldName", fieldName);
                mDatabase.insert("TestTable", null, values);
            } else {
                // The update matches the row by id with the same selectionArgs used for the lookup
                // and the delete.
                mDatabase.update(CashTicketTable.TB_CASHTICKET_TABLE, values,
                        CashTicketTable.TB_CASHTICKET_FIELD_ID + " =?",
                        selectionArgs);
                if (mCursor != null) {
                    mCursor.close();
                }
                DBHelperUtil.getInstance().closeDatabase();
            }
        } catch (Exception e) {
            // Errors are printed and not rethrown, so the caller cannot tell whether anything was
            // written.
            e.printStackTrace();
            if (mCursor != null) {
                mCursor.close();
            }
            DBHelperUtil.getInstance().closeDatabase();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            DBHelperUtil.getInstance().closeDatabase();
        }
    }

}
