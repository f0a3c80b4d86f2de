/*
 * Holds one process-wide SQLite connection behind a reference count. initializeInstance must run
 * first, because it creates the singleton and the OpenHelper, and getInstance throws until then.
 * Each openDatabase call should be matched by one closeDatabase call. The first open fetches the
 * writable database, later opens return that same object, and the close that brings the count back
 * to zero closes it.
 */
package com.quamenix.webapp.common.database.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.webapp.common.database.OpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DBHelperUtil {
	private SQLiteDatabase mDatabase;
	@SuppressWarnings("unused")
	private Cursor c;
	private static DBHelperUtil instance;
	private static OpenHelper mOpenHelper;
	@SuppressWarnings("unused")
	private static Context mContext;
	private static final String DB_NAME = "sqlite.db";
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase; it is only changed inside the
	 * synchronized open and close methods.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static int versionCode = 1;
	private static SQLiteDatabase db = null;
	
	public static synchronized void initializeInstance(Context context) {
	
        if (instance == null) {
            instance = new DBHelperUtil();
        }

        // Only the first call builds the helper, so a Context passed on a later call is ignored.
        if (mOpenHelper == null) {
        	mOpenHelper = new OpenHelper(context, DB_NAME, null, versionCode);
        }
    }
	
	public static synchronized DBHelperUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DBHelperUtil.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }
	
	public synchronized SQLiteDatabase openDatabase() {  
        if(mOpenCounter.incrementAndGet() == 1) {  
            // Opening new database  
            mDatabase = mOpenHelper.getWritableDatabase();  
        }  
     return mDatabase;  
    } 
	
	public synchronized void closeDatabase() {  
        if(mOpenCounter.decrementAndGet() == 0) {  
            // Closing database  
        	mDatabase.close();  
        }  
    } 
}
