/*
 * Opens the SQLite database whose name and version come from CommonSettingGeSe. The helper creates
 * no tables and runs nothing on upgrade, so every table it touches must already exist. It provides
 * a batched bank insert, a generic query and a delete-all on caller-named tables.
 */
package com.solritra.tsdmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.tsdmoneytransfer.Beans.TSDBankGeSe;

import java.util.ArrayList;

/**
 * Both callbacks are empty, so a new or upgraded database is left with whatever schema it already
 * has.
 */
public class TSDDatabaseHelper extends SQLiteOpenHelper {

    public TSDDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertTSDBank(String table, ArrayList<TSDBankGeSe> banklist) {
        SQLiteDatabase database = this.getWritableDatabase();
        String sql = "INSERT INTO " + table + " ( BankID,BankName,IFSCStatus) VALUES ( ?, ?, ?)";
        try {
            // All rows go into one transaction. If any row throws, for example because a getter
            // returns null and bindString rejects it, setTransactionSuccessful is skipped and
            // endTransaction rolls back every row.
            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int x = 0; x < banklist.size(); x++) {
                stmt.bindString(1, banklist.get(x).getBankId());
                stmt.bindString(2, banklist.get(x).getBankName());
                stmt.bindString(3, banklist.get(x).getIFSCCode());
                stmt.execute();
                // Clearing binds keeps one row's values from carrying over into the next execute.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.endTransaction();
            // The helper's connection is closed after every batch.
            database.close();
        }
    }

    /**
     * Returns a cursor that the caller must close, or null if the query throws.
     */
    public Cursor GetDetail(String TableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            cursor = db.query(TableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    public int DeleteAllRows(String TABLE_NAME) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The "1" where clause matches every row, and delete returns the number of rows removed.
        return db.delete(TABLE_NAME, "1", null);
    }
}
