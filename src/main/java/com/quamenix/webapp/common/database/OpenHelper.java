package com.quamenix.webapp.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamenix.webapp.common.database.table.CashTicketTable;
import com.quamenix.webapp.common.database.table.NewTicketTable;

/**
 * Creates the app's tables in a new database; on a version change drops them and creates them anew.
 */
public class OpenHelper extends SQLiteOpenHelper {

	public OpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		CashTicketTable.create(db);
		NewTicketTable.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CashTicketTable.upgrade(db);
		NewTicketTable.upgrade(db);
		onCreate(db);
	}
}
