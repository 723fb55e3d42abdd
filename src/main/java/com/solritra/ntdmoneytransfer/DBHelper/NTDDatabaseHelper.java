/*
 * Opens the app's SQLite database under a name and version taken from CommonSettingGeSe. It offers
 * a batch insert of bank rows, a general query that returns a Cursor, and a delete of all rows in
 * a table. The helper creates no tables and does nothing on upgrade, so every table passed in must
 * already exist in the database file.
 */
package com.solritra.ntdmoneytransfer.DBHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.solritra.ntdmoneytransfer.Beans.NTDBankGeSe;

import java.util.ArrayList;

public class NTDDatabaseHelper extends SQLiteOpenHelper {
    public NTDDatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    /**
     * No schema is created here. Inserts and queries on a missing table fail at run time.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * A version increase leaves the existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public void insertNTDBank(String table, ArrayList<NTDBankGeSe> banklist) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Only the table name varies. The table must have the BankID, BankName, IFSCStatus and
        // ACC_VER columns.
        String sql = "INSERT INTO " + table + " ( BankID,BankName,IFSCStatus,ACC_VER) VALUES ( ?, ?, ?, ?)";
        try {
            // All rows go into one transaction. If any row throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the whole batch.
            database.beginTransactionNonExclusive();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (int x = 0; x < banklist.size(); x++) {
                // The int fields are bound as text. For example, bank id 7 is bound as "7".
                stmt.bindString(1, banklist.get(x).getBankId() + "");
                stmt.bindString(2, banklist.get(x).getBankName());
                // bindString throws on a null value, so a bank with no name or IFSC string aborts
                // and rolls back the whole list.
                stmt.bindString(3, banklist.get(x).getIFSCCode());
                stmt.bindString(4, banklist.get(x).getAccountVerification()+"");
                stmt.execute();
                // Clears the bindings so the compiled statement can be reused for the next row.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits if the batch was marked successful and rolls back otherwise. The connection
            // is then closed even when the insert failed.
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Runs a plain query with no GROUP BY or HAVING clause. The caller owns the returned Cursor
     * and must close it. Null is returned if the query throws, for example on an unknown table.
     */
    public Cursor GetDetail(String TableName, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            return db.query(TableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int DeleteAllRows(String TABLE_NAME) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The "1" where-clause matches every row and makes delete return the number of rows
        // removed.
        return db.delete(TABLE_NAME, "1", null);
    }
}
