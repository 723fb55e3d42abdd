/*
 * Opens the app's SQLite database using the name and version from CommonSettingGeSe. It offers
 * batch insertion of bank rows, generic queries and table wiping. onCreate and onUpgrade do
 * nothing, so every table used here must already exist with the expected columns.
 */
package com.elsario.asdmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.elsario.asdmoneytransfer.Beans.ASDBankGeSe;

import java.util.ArrayList;

public class ASDDatabaseHelper extends SQLiteOpenHelper {

    public ASDDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Inserts every bank in banklist inside one transaction, reusing one compiled statement for
     * each row. If any row fails, setTransactionSuccessful is skipped and endTransaction rolls
     * back the whole batch; a null field rejected by bindString is one such failure.
     */
    public void insertASDBank(String table, ArrayList<ASDBankGeSe> banklist) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "INSERT INTO " + table + " ( BankID,BankName,IFSCStatus) VALUES ( ?, ?, ?)";
        try {
            db.beginTransactionNonExclusive();

            SQLiteStatement stmt = db.compileStatement(sql);
            for (int x = 0; x < banklist.size(); x++) {
                stmt.bindString(1, banklist.get(x).getBankId());
                stmt.bindString(2, banklist.get(x).getBankName());
                stmt.bindString(3, banklist.get(x).getIFSCCode());

                // Execute your insert
                stmt.execute();
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // Transaction is committed or rolled back here
            // The database is closed after each insert, and the next getWritableDatabase call
            // reopens it.
            db.close();
        }
    }

    /**
     * Returns an open Cursor that the caller has to close. If the query throws, it returns null,
     * so callers need a null check.
     */
    public Cursor GetDetail(String TableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            return db.query(TableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int DeleteAllRows(String TABLE_NAME) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause "1" matches every row and makes delete return the number of rows
        // removed.
        return db.delete(TABLE_NAME, "1", null);
    }
}
