/*
 * Keeps a local SQLite copy of server lists (members, operators, banks, cities, states, groups,
 * patterns) plus login, theme, OTP and chat rows. It creates a fixed set of tables and rebuilds
 * them all, empty, on a version change. Bulk savers compile one INSERT, bind each list element in
 * turn inside a non-exclusive transaction, and commit only when every row went in. Write methods
 * open a handle into the shared `database` field and close it when done. Query methods return open
 * Cursors, or null, which the caller must check and close.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.StateData;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {


	/**
	 * Table and column names are shared with callers, which pass table names back into the generic
	 * methods below, so a passed name must match a table created in onCreate.
	 */
	public static String sqtable_ChildUserInfo = "ChildUserInfo";
	public static final String COLUMN_ID = "MemberId";
	public static final String COLUMN_MCODE = "MemberCode";
	public static final String COLUMN_MNAME = "MemberName";
	public static final String COLUMN_FIRM_NAME = "FirmName";
	public static final String COLUMN_MOBILE = "MobileNumber";
	public static final String COLUMN_cellno = "CellNo";
	public static final String COLUMN_Themename = "Themename";
	public static final String COLUMN_UserID = "UserID";
	public static final String COLUMN_Password = "Password";
	public static final String COLUMN_COMMISION = "Commision";
	public static final String COLUMN_BALANCE = "Balance";
	public static final String COLUMN_DMR_BALANCE = "DMRBal";
	public static final String COLUMN_PATTERNAME = "PatternName";

	public static String sqtable_GroupListInfo = "GroupListInfo";
	public static final String COLUMN_GROUPNAME = "GroupName";
	public static final String COLUMN_GROUPID = "GroupID";

	public static String sqtable_ThemeInfo = "ThemeInfo";



	public static String sqtable_PatternListInfo = "PatternListInfo";
	public static final String COLUMN_PATTERNID = "PatternID";

	public static String sqtable_OperatorList = "OperatorList";
	public static final String COLUMN_OperatorId = "OperatorID";
	public static final String COLUMN_ServiceId = "ServiceID";
	public static final String COLUMN_ServiceName = "ServiceName";
	public static final String COLUMN_SMSCode = "SMSCode";
	public static final String COLUMN_Servicetype = "ServiceType";
	public static final String COLUMN_Servicemode = "ServiceMode";
	public static final String COLUMN_PLANS_LINK = "PLANS_LINK";
	public static final String COLUMN_UB = "UBServices";

	public static String sqtable_OldChat = "OldChat";
	public static final String COLUMN_PID = "ID";
	public static final String COLUMN_MSG = "Message";
	public static final String COLUMN_MSGTime = "MsgTime";
	public static final String COLUMN_MsgID = "MsgID";
	public static final String COLUMN_Usertype = "UserType";

	public static String sqtable_SMSCenter = "SMSCenter";

	public static String sqtable_PaymentMode = "PaymentMode";
	public static final String COLUMN_PAYMENTMODE = "PaymentMode";

	public static String sqtable_ST_City = "ST_City";
	public static String sqtable_Private_City = "Private_City";
	public static String sqtable_ProofDetails = "ProofDetails";
	public static final String COLUMN_CITYID = "CityID";
	public static final String COLUMN_CITYNAME = "CityName";
	public static final String COLUMN_isFavourite = "isFavourite";
	public static final String COLUMN_PROOFNAME = "ProofName";
	public static String sqtable_UserInfo = "UserInfo";

	public static String sqtable_ASDBank = "ASDBank";
	public static String sqtable_TSDBank = "TSDBank";
	public static final String COLUMN_BANKID = "BankID";
	public static final String COLUMN_BANKNAME = "BankName";
	public static final String COLUMN_IFSC = "IFSCStatus";

	public static String sqtable_EKOBank = "EKOBank";
	public static final String COLUMN_MASTERIFSC = "MasterIFSC";
	public static final String COLUMN_Channels = "Channels";
	public static final String COLUMN_Verification = "Verifications";
	public static final String COLUMN_BANKCODE = "BankCode";

	public static String sqtable_OTPStatus = "OTPStatus";
	/**
	 * Private, so OTP rows can only be written through saveOTPStatus; it holds the same text as
	 * COLUMN_MOBILE.
	 */
	private static final String COLUMN_OTPSTATUS = "OtpStatus";
	private static final String COLUMN_MobileNO = "MobileNumber";
	public static final String COLUMN_ACC_VER = "ACC_VER";
	public static final String COLUMN_STATE_NAME = "STATE_NAME";
	public static String sqtable_StateInfo = "StateInfo";

	public static String sqtable_NTDBank = "NTDBank";


	/**
	 * One handle shared by nearly every method and by isTableExists, which reassigns it; close()
	 * releases whatever it last holds.
	 */
	private SQLiteDatabase database;

	/**
	 * Database name and version come from CommonSettingGeSe; raising the version runs onUpgrade,
	 * which empties every cached table.
	 */
	public DatabaseHelper(final Context context){
		super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
	}


	private static final String CREATE_TABLE_UserInfo = "CREATE TABLE IF NOT EXISTS " +sqtable_UserInfo+
			" (UserID TEXT,Password TEXT);";

	/**
	 * Column order here matches the INSERT in saveCategoryRecord, which writes all eight columns
	 * by position.
	 */
	private static final String CREATE_TABLE_MemberInfo = "CREATE TABLE IF NOT EXISTS " +sqtable_ChildUserInfo+
			" (MemberId TEXT,MemberCode TEXT,MemberName TEXT,FirmName TEXT,MobileNumber TEXT,Commision TEXT,Balance TEXT,DMRBal TEXT);";

	/**
	 * UBServices has integer affinity, so the text that saveRecord binds is stored as a number
	 * when it reads as an integer.
	 */
	private static final String CREATE_TABLE_OperatorInfo = "CREATE TABLE IF NOT EXISTS " +sqtable_OperatorList+
			" (ServiceID TEXT,ServiceName TEXT,SMSCode TEXT,ServiceType TEXT,OperatorID TEXT,ServiceMode TEXT,PLANS_LINK TEXT,UBServices Integer);";

	private static final String CREATE_TABLE_GroupListInfo = "CREATE TABLE IF NOT EXISTS " +sqtable_GroupListInfo+
			" (MobileNumber TEXT,GroupID TEXT,GroupName TEXT);";

	private static final String CREATE_TABLE_PatternListInfo = "CREATE TABLE IF NOT EXISTS " +sqtable_PatternListInfo+
			" (MobileNumber TEXT,PatternID TEXT,PatternName TEXT);";

	/**
	 * MsgTime is stored as the text saveChat receives; deleteChatRecords compares it as text, so
	 * it must use the yyyy-MM-dd HH:mm:ss form for text order to equal time order.
	 */
	private static final String CREATE_TABLE_OldChat = "CREATE TABLE IF NOT EXISTS " +sqtable_OldChat+
			" (MobileNumber TEXT,UserType TEXT,Message TEXT,MsgTime DATETIME);";

	private static final String CREATE_TABLE_ThemeInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo +
			" (Themename TEXT);";

	/**
	 * States reuse the MemberId column name for the state id, and saveState writes to it.
	 */
	private static final String CREATE_TABLE_StateInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_StateInfo +
			" (" + COLUMN_ID + " TEXT," + COLUMN_STATE_NAME + " TEXT);";

	private static final String CREATE_TABLE_PaymentMode = "CREATE TABLE IF NOT EXISTS " + sqtable_PaymentMode +
			" (ID Integer,PaymentMode TEXT   );";

	/**
	 * CityID is an integer primary key, so a repeated id breaks the unique key: saveCity then
	 * throws and rolls back its whole batch.
	 */
	private static final String CREATE_TABLE_ST_City = "CREATE TABLE IF NOT EXISTS " + sqtable_ST_City +
			" (CityID Integer primary key,CityName TEXT,isFavourite Integer );";

	private static final String CREATE_TABLE_Private_City = "CREATE TABLE IF NOT EXISTS " + sqtable_Private_City +
			" (CityID Integer primary key,CityName TEXT,isFavourite Integer );";

	/**
	 * ID is the primary key, so a repeated id makes saveProof's insert() fail and return -1
	 * instead of throwing.
	 */
	private static final String CREATE_TABLE_ProofDetails = "CREATE TABLE IF NOT EXISTS " +sqtable_ProofDetails+
			" (ID Integer primary key,ProofName TEXT );";

	private static final String CREATE_TABLE_SMSCenter = "CREATE TABLE IF NOT EXISTS " +sqtable_SMSCenter+
			"(CellNo TEXT);";

	private static final String CREATE_TABLE_ASDBank = "CREATE TABLE IF NOT EXISTS " +sqtable_ASDBank+
			" (BankID TEXT,BankName TEXT,IFSCStatus TEXT);";

	private static final String CREATE_TABLE_TSDBank = "CREATE TABLE IF NOT EXISTS " +sqtable_TSDBank+
			" (BankID TEXT,BankName TEXT,IFSCStatus TEXT);";

	/**
	 * Unlike the other bank tables, this one keeps a bank code, master IFSC and integer flags
	 * filled by insertBank.
	 */
	private static final String CREATE_TABLE_EKOBank = "CREATE TABLE IF NOT EXISTS " +sqtable_EKOBank+
			" (BankID TEXT,BankName TEXT,BankCode TEXT,MasterIFSC TEXT,IFSCStatus Integer,Channels Integer,Verifications Integer);";

	private static final String CREATE_TABLE_OtpStatusInfo = "CREATE TABLE IF NOT EXISTS " + sqtable_OTPStatus +
			" (MobileNumber TEXT,OtpStatus TEXT);";

	/**
	 * Only this bank table has the ACC_VER column.
	 */
	private static final String CREATE_TABLE_NTDBank = "CREATE TABLE IF NOT EXISTS " +sqtable_NTDBank+
			" (BankID TEXT,BankName TEXT,IFSCStatus TEXT,ACC_VER Integer);";

	@Override
	public void onCreate(final SQLiteDatabase db) {

		// Every statement uses IF NOT EXISTS, so onUpgrade can call this after its drops and
		// existing tables are never touched.
		db.execSQL(CREATE_TABLE_UserInfo);
		db.execSQL(CREATE_TABLE_MemberInfo);
		db.execSQL(CREATE_TABLE_OperatorInfo);
		db.execSQL(CREATE_TABLE_GroupListInfo);
		db.execSQL(CREATE_TABLE_PatternListInfo);
		db.execSQL(CREATE_TABLE_OldChat);
		db.execSQL(CREATE_TABLE_ThemeInfo);
		db.execSQL(CREATE_TABLE_PaymentMode);
		db.execSQL(CREATE_TABLE_ST_City);
		db.execSQL(CREATE_TABLE_Private_City);
		db.execSQL(CREATE_TABLE_ProofDetails);
		db.execSQL(CREATE_TABLE_SMSCenter);
		db.execSQL(CREATE_TABLE_EKOBank);
		db.execSQL(CREATE_TABLE_OtpStatusInfo);
		db.execSQL(CREATE_TABLE_ASDBank);
		db.execSQL(CREATE_TABLE_TSDBank);
		db.execSQL(CREATE_TABLE_StateInfo);
		db.execSQL(CREATE_TABLE_NTDBank);


	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {

		// Every table created in onCreate is dropped here, so any version change discards all
		// local rows, including saved login, theme and chat.
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ChildUserInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_GroupListInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ThemeInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PatternListInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OperatorList);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OldChat);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_SMSCenter);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_UserInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PaymentMode);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ST_City);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ProofDetails);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_Private_City);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OTPStatus);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_EKOBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ASDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_TSDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_StateInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_NTDBank);

			// Rebuilds the empty schema so the app can refill it from fresh data.
			onCreate(db);
		}


	}

	/**
	 * Adds a new row on each call and never replaces an earlier status for the same number.
	 */
	public void saveOTPStatus(String table_name,String mobno,String otp_status)
	{
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_MobileNO, mobno);
		values.put(COLUMN_OTPSTATUS, otp_status);
		database.insert(table_name, null, values);
		database.close();
	}

	/**
	 * Uses a local handle, not the shared field. Bind indexes follow the column list in the SQL,
	 * not the table order. An exception, for example bindString on a null bank name, is caught,
	 * and because the transaction is not marked successful every row of this call is rolled back.
	 */
	public void insertBank(String tablename,ArrayList<EKOBankGeSe> banklist)
	{
		final SQLiteDatabase database = this.getWritableDatabase();
		final String sql = "INSERT INTO "
				+ tablename
				+ " ( BankID,BankName,BankCode,IFSCStatus,Channels,Verifications,MasterIFSC ) VALUES ( ?, ?, ?, ?, ?, ?,?)";
		try {
			database.beginTransactionNonExclusive();
			final SQLiteStatement stmt = database.compileStatement(sql);
			for (int x = 0; x < banklist.size(); x++) {
				stmt.bindString(1, banklist.get(x).getBankId());
				stmt.bindString(2, banklist.get(x).getBankName());
				stmt.bindString(3, banklist.get(x).getBankcode());
				stmt.bindString(4, "" + banklist.get(x).getIFSCStatus());
				stmt.bindString(5, "" + banklist.get(x).getChannels());
				// The verify flag is written as "1" or "0"; the column's integer affinity stores
				// it as a number.
				stmt.bindString(6, banklist.get(x).isVerifyNeed()?"1":"0");
				stmt.bindString(7,banklist.get(x).getMasterIFSC());
				stmt.execute();
				// Clears the values after each row so they don't carry into the next execute of
				// the same compiled statement.
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();

		} catch (final Exception e) {
			e.printStackTrace();

		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Bulk insert for the member table: the target table needs all eight columns named in the SQL.
	 * A failing row is printed and the whole batch rolls back.
	 */
	public void saveCategoryRecord(String table_name,
								   ArrayList<MemebrListGeSe> memberlist) {

		database = this.getWritableDatabase();

		final String sql = "INSERT INTO "
				+ table_name
				+ " ( MemberId,MemberCode,MemberName,FirmName,MobileNumber,Commision,Balance,DMRBal ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)";
		try {
			database.beginTransactionNonExclusive();
			final SQLiteStatement stmt = database.compileStatement(sql);
			for (int x = 0; x < memberlist.size(); x++) {
				stmt.bindString(1, memberlist.get(x).getMemberId());
				stmt.bindString(2, memberlist.get(x).getMemberCode());
				stmt.bindString(3, memberlist.get(x).getMemberName());
				stmt.bindString(4, memberlist.get(x).getFirmName());
				stmt.bindString(5, memberlist.get(x).getMobileNo());
				stmt.bindString(6, memberlist.get(x).getCommision());
				stmt.bindString(7, memberlist.get(x).getBalance());
				stmt.bindString(8, memberlist.get(x).getDMRBal());
				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();

		} catch (final Exception e) {
			e.printStackTrace();

		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * The numeric state id is concatenated to text and stored in the MemberId column of the state
	 * table.
	 */
	public void saveState(String table_name,
								   ArrayList<StateData> statelist) {

		database = this.getWritableDatabase();

		final String sql = "INSERT INTO "
				+ table_name
				+ " ( " + COLUMN_ID + "," + COLUMN_STATE_NAME + " ) VALUES ( ?, ?)";
		try {
			database.beginTransactionNonExclusive();
			final SQLiteStatement stmt = database.compileStatement(sql);
			for (int x = 0; x < statelist.size(); x++) {
				stmt.bindString(1, "" + statelist.get(x).getStateID());
				stmt.bindString(2, statelist.get(x).getStateName());
				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();

		} catch (final Exception e) {
			e.printStackTrace();

		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Same all-or-nothing batch for operators; the UB flag becomes text such as "1", which the
	 * UBServices column stores as an integer.
	 */
	public void saveRecord(String Tablename, final ArrayList<OperatorListGeSe> oprlist) {

		database = this.getWritableDatabase();

		final String sql = "INSERT INTO "
				+ Tablename
				+ " ( ServiceID,ServiceName,SMSCode,ServiceType,OperatorID,ServiceMode,PLANS_LINK,UBServices"
				+ ") VALUES ( ?, ?, ?, ?, ?, ?,?,?)";

		try {
			database.beginTransactionNonExclusive();
			final SQLiteStatement stmt = database.compileStatement(sql);
			for (int x = 0; x < oprlist.size(); x++) {
				stmt.bindString(1, oprlist.get(x).getServiceId());
				stmt.bindString(2, oprlist.get(x).getServiceName());
				stmt.bindString(3, oprlist.get(x).getSMSCode());
				stmt.bindString(4, oprlist.get(x).getServicetype());
				stmt.bindString(5, oprlist.get(x).getOprID());
				stmt.bindString(6, oprlist.get(x).getServicemode());
				stmt.bindString(7, oprlist.get(x).getPlansLink());
				stmt.bindString(8, "" + oprlist.get(x).getUBFlag());

				stmt.execute();
				stmt.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch(final Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Writes one proof row with a caller-chosen ID.
	 */
	public void saveProof(String table_name, int Id, String ProofName) {

		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(COLUMN_PID, Id);
		values.put(COLUMN_PROOFNAME, ProofName);
		database.insert(table_name, null, values);
		database.close();
	}

	/**
	 * The CityID filter is built from the int id, so only that one row changes; an unknown id
	 * updates nothing. Column_name picks which column gets the value.
	 */
	public void updateCity(String table_name,String Column_name, int id, int favourite) {

		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Column_name, favourite);
		database.update(table_name, values, COLUMN_CITYID + "=" + id, null);

		database.close();
	}

	/**
	 * Each row gets the same smsID in MobileNumber, so group lists for different numbers share one
	 * table and can be told apart. There is no catch: an exception rolls back in finally and is
	 * then thrown on to the caller.
	 */
	public void saveGroupListInfo(String table_name,String smsID,
			final ArrayList<PatternGroupGeSe> pg) {

		database = this.getWritableDatabase();

		final String sql = "INSERT INTO "
				+ table_name
				+ " ( MobileNumber,GroupID,GroupName) VALUES ( ?, ?, ?)";

		// The transaction starts before the try, so finally only ends a transaction that actually
		// began.
		database.beginTransactionNonExclusive();
		try {

		final SQLiteStatement stmt = database.compileStatement(sql);

		for (int x = 0; x < pg.size(); x++) {
			stmt.bindString(1,smsID);
			stmt.bindString(2, pg.get(x).getGroupId());
			stmt.bindString(3, pg.get(x).getGroupName());
			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		database.close();
		}
	}

	/**
	 * Same scheme as saveGroupListInfo, with pattern ids and names instead of group ones.
	 */
	public void savePatternListInfo(String table_name,String smsID,
			final ArrayList<PatternGroupGeSe> pg) {

		database = this.getWritableDatabase();

		final String sql = "INSERT INTO "
				+ table_name
				+ " ( MobileNumber,PatternID,PatternName) VALUES ( ?, ?, ?)";

		database.beginTransactionNonExclusive();
		try {

		final SQLiteStatement stmt = database.compileStatement(sql);

		for (int x = 0; x < pg.size(); x++) {
			stmt.bindString(1,smsID);
			stmt.bindString(2, pg.get(x).getPatternId());
			stmt.bindString(3, pg.get(x).getPatternName());
			stmt.execute();
			stmt.clearBindings();
		}
		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		database.close();
		}
	}

	/**
	 * Ids and favourite flags are bound as longs to match the integer columns. A duplicate CityID
	 * throws, and the batch rolls back and is thrown on to the caller.
	 */
	public void saveCity(String table_name,final ArrayList<CityGeSe> cityList) {

		database = this.getWritableDatabase();

		final String sql = "INSERT INTO "
				+ table_name
				+ " ( CityID,CityName,isFavourite) VALUES ( ?, ?, ?)";

		database.beginTransactionNonExclusive();
		try {

		final SQLiteStatement stmt = database.compileStatement(sql);

		for (int x = 0; x < cityList.size(); x++) {
			stmt.bindLong(1, cityList.get(x).getCityid());
			stmt.bindString(2, cityList.get(x).getCityname());
			stmt.bindLong(3, cityList.get(x).getFavourite());
			stmt.execute();
			stmt.clearBindings();
		}

		database.setTransactionSuccessful();
		} finally {
		database.endTransaction();
		database.close();
		}
	}

	/**
	 * update never inserts, so on an empty ThemeInfo table nothing is saved; insertTheme must have
	 * stored a row first. Errors are printed, not thrown.
	 */
	public void updateTheme(String theme) {

		try {
			database = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_Themename, theme);
			database.update(sqtable_ThemeInfo, values, "", null);
			database.close();

		} catch (Exception sq) {
			database.close();
			sq.printStackTrace();
		}

	}

	/**
	 * Each call adds another row, so callers switch themes with updateTheme instead of calling
	 * this again.
	 */
	public void insertTheme(String theme) {

		database = this.getWritableDatabase();

		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_Themename, theme);
		database.insert(sqtable_ThemeInfo, null, contentValues);

		database.close();

	}

	/**
	 * Adds a row on every call; earlier credential rows stay unless the table is cleared first.
	 */
	public void insertLoginDetail(String userid,
			String password) {

		database = this.getWritableDatabase();

		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_UserID, userid);
		contentValues.put(COLUMN_Password, password);
		database.insert(sqtable_UserInfo, null, contentValues);

		database.close();

	}

	/**
	 * The time text is stored as given and must follow the format deleteChatRecords compares
	 * against.
	 */
	public void saveChat(String table_name, String number, String usertype,
			String message, String MessageTime) {

		database = this.getWritableDatabase();

		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_MOBILE, number);
		contentValues.put(COLUMN_Usertype, usertype);
		contentValues.put(COLUMN_MSG, message);
		contentValues.put(DatabaseHelper.COLUMN_MSGTime, MessageTime);
		database.insert(table_name, null, contentValues);

		database.close();

	}

	public void savePaymentMode(String table_name, int id, String PaymentMode) {

		database = this.getWritableDatabase();

		final ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_PID, id);
		contentValues.put(COLUMN_PAYMENTMODE, PaymentMode);
		database.insert(table_name, null, contentValues);

		database.close();

	}

	/**
	 * Stores one column of one row; the table's other columns are left null.
	 */
	public void saveData(String tableName, String columns, String saveValue) {

		database = this.getWritableDatabase();

		final ContentValues contentValues = new ContentValues();
		contentValues.put(columns, saveValue);
		database.insert(tableName, null, contentValues);

		database.close();

	}

	/**
	 * Cutoff is now plus `hours`. For example, hours = -24 gives a cutoff one day back and deletes
	 * messages older than a day; a positive value moves the cutoff ahead and deletes newer
	 * messages too. Nothing happens if the table is missing.
	 */
	public void deleteChatRecords(String table_name, int hours) {

		if (isTableExists(table_name)) {
			String countQuery = null;
			database = this.getWritableDatabase();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// Adding to HOUR_OF_DAY rolls over into the date, so -48 moves the cutoff back two
			// days.
			c.add(Calendar.HOUR_OF_DAY, hours);

			// The zero-padded format puts the largest unit first, so the text < comparison orders
			// rows by time.
			countQuery = "DELETE from " + table_name + " WHERE "
					+ COLUMN_MSGTime + " < '" + dateFormat.format(c.getTime())
					+ "'";
			database.execSQL(countQuery);
			database.close();
		}

	}

	/**
	 * Outside onCreate nothing here recreates the table, so later inserts into it fail until the
	 * schema is rebuilt.
	 */
	public void dropTable(String table_name) {

		if (isTableExists(table_name)) {
			database = this.getWritableDatabase();
			database.execSQL("DROP TABLE IF EXISTS " + table_name);
			database.close();
		}

	}

	/**
	 * Removes every row but keeps the table, so the bulk savers can refill it.
	 */
	public void deleteData(String table_name) {

		if (isTableExists(table_name)) {

			database = this.getWritableDatabase(); // for delete data on table
			database.execSQL("DELETE FROM  " + table_name);

			database.close();

		}
	}

	/**
	 * Prefix search: where = "Pun" becomes LIKE 'Pun%', which SQLite matches case-insensitively
	 * for ASCII. Returns null when the table doesn't exist.
	 */
	public Cursor getcityList(String tableName, String where) {
		Cursor value = null;

		if (isTableExists(tableName)) {
			database = this.getReadableDatabase();
			value = database.rawQuery("select CityName,CityID,isFavourite from " + tableName + " where "
					+ COLUMN_CITYNAME + " like ?", new String[]{where + "%"});
		}
		return value;
	}

	/**
	 * The first three characters pick the column. Three digits search MobileNumber; one or two
	 * letters then digits, e.g. "AB1" or "A12", search MemberCode; anything else, e.g. "ABC",
	 * searches FirmName. `where` needs at least three characters, or substring throws.
	 */
	public Cursor getTimeRecordList(String where, String table) {
		Cursor value = null;
		if (isTableExists(table)) {
			database = this.getReadableDatabase();

			String temp = where.substring(0, 3);
			// matches() must cover the whole three-character string, so in the next test only one
			// or two digits can follow the letters.
			if (temp.matches("[0-9]{3}")) {
				value = database.rawQuery("select " + COLUMN_FIRM_NAME + ","
						+ COLUMN_MCODE + "," + COLUMN_MOBILE + ","
						+ COLUMN_BALANCE + " from " + table + " where "
						+ COLUMN_MOBILE + " like ?", new String[]{where + "%"});
			} else if (temp.matches("^[a-zA-Z]{1,2}[0-9]{1,5}")) {
				value = database.rawQuery("select " + COLUMN_FIRM_NAME + ","
						+ COLUMN_MCODE + "," + COLUMN_MOBILE + ","
						+ COLUMN_BALANCE + " from " + table + " where "
						+ COLUMN_MCODE + " like ?", new String[]{where + "%"});

			} else {

				value = database.rawQuery("select " + COLUMN_FIRM_NAME + ","
						+ COLUMN_MCODE + "," + COLUMN_MOBILE + ","
						+ COLUMN_BALANCE + " from " + table + " where "
						+ COLUMN_FIRM_NAME + " like ?", new String[]{where + "%"});
			}
		}
		return value;
	}

	/**
	 * Uses a local handle and returns every column of banks whose name starts with `where`; null
	 * if the table is missing.
	 */
	public Cursor getBankList(String where, String table) {
		Cursor value = null;
		if (isTableExists(table)) {
			final SQLiteDatabase database = this.getReadableDatabase();

			value = database.rawQuery("select * from " + table + " where "
					+ COLUMN_BANKNAME + " like ?", new String[]{where + "%"});
		}
		return value;
	}

	/**
	 * Returns every row, or null if opening or querying throws SQLiteException.
	 */
	public Cursor getRecordList(String table_name) {
		Cursor reply = null;

		try {
			database = this.getReadableDatabase();
			reply = database.rawQuery("select * from " + table_name, null);

		} catch (final SQLiteException e) {
			e.printStackTrace();
		}

		return reply;
	}

	/**
	 * Compares the named column for equality. String.valueOf turns a null `selected` into the text
	 * "null", so null only matches rows holding that text.
	 */
	public Cursor getParticularRecord(String table_name, String column_name,
			String selected) {
		Cursor reply = null;

		try {
			database = this.getReadableDatabase();
			reply = database.rawQuery("select * from " + table_name
					+ " where " + column_name + " = ?",
					new String[]{String.valueOf(selected)});

		} catch (final SQLiteException e) {
			e.printStackTrace();
		}

		return reply;
	}
	/**
	 * Returns at most one row, the one with the highest CityID; the cursor is empty when the table
	 * has no rows.
	 */
	public Cursor getLastCity(String table_name) {
		Cursor reply = null;

		try {
			database = this.getReadableDatabase();
			reply = database.rawQuery("SELECT * FROM "+ table_name +" ORDER BY CityID DESC LIMIT 1",null);

		} catch (final SQLiteException e) {
			e.printStackTrace();
		}

		return reply;
	}

	/**
	 * servicetype is pasted into the IN list as-is, so the caller must pass a ready-made
	 * comma-separated list of values.
	 */
	public Cursor getOperatorList(String table, String servicetype) {
		database = this.getReadableDatabase();

		final Cursor reply = database.rawQuery("select * from " + table
				+ " where " + COLUMN_Servicetype + " IN" + " (" + servicetype
				+ ")", null);

		return reply;
	}

	/**
	 * The int mode is quoted into the SQL, so mode 2 compares as the text '2' against the TEXT
	 * ServiceMode column.
	 */
	public Cursor getOperatorList(String table, String servicetype,
			int service_mode) {
		database = this.getReadableDatabase();

		final Cursor reply = database.rawQuery("select * from " + table
				+ " where " + COLUMN_Servicetype + " = '" + servicetype + "'"
				+ " and " + COLUMN_Servicemode + " = '" + service_mode + "'",
				null);

		return reply;
	}

	/**
	 * Filters only on service mode, in the same quoted form as the overload above.
	 */
	public Cursor getOperatorList(String table, int servicemode) {
		database = this.getReadableDatabase();

		final Cursor reply = database.rawQuery("select * from " + table
				+ " where " + COLUMN_Servicemode + " = '" + servicemode + "'",
				null);

		return reply;
	}

	/**
	 * Every row holding the old number gets the new one, so one call moves all of a number's rows.
	 * Failures are printed and logged to Crashlytics.
	 */
	public void updateMobno(String TABLE_NAME, String newmobno,
			String oldmobno) {

		try {
			database = this.getWritableDatabase();

			final ContentValues values = new ContentValues();
			values.put(COLUMN_MOBILE, newmobno);

			database.update(TABLE_NAME, values, COLUMN_MOBILE + " = ?",
					new String[]{String.valueOf(oldmobno)});

			database.close();
		} catch (Exception sq) {
			database.close();
			sq.printStackTrace();
			Crashlytics.logException(sq);

		}

	}

	/**
	 * An empty wherecolumn passes a null filter, so every row in the table takes the new value. A
	 * null wherecolumn throws on isEmpty, which the catch handles.
	 */
	public void update1Column(String TABLE_NAME, String wherecolumn,
			String wherevalue, String setcolumn1, String newvalue1) {

		try {
			database = this.getWritableDatabase();

			final ContentValues values = new ContentValues();
			values.put(setcolumn1, newvalue1);


			if (!wherecolumn.isEmpty()) {

				database.update(TABLE_NAME, values, wherecolumn + " = ?",
						new String[]{String.valueOf(wherevalue)});
			} else {
				database.update(TABLE_NAME, values, null, null);
			}

			database.close();

		} catch (Exception sq) {
			database.close();
			sq.printStackTrace();
			Crashlytics.logException(sq);

		}

	}

	/**
	 * Sets a text column and an int column on rows where wherecolumn equals wherevalue. Errors are
	 * printed only.
	 */
	public void update2Column(String TABLE_NAME, String wherecolumn,
			String wherevalue, String setcolumn1, String newvalue1,
			String setcolumn2, int newvalue2) {

		try {
			database = this.getWritableDatabase();

			final ContentValues values = new ContentValues();
			values.put(setcolumn1, newvalue1);
			values.put(setcolumn2, newvalue2);

			database.update(TABLE_NAME, values, wherecolumn + " = ?",
					new String[]{String.valueOf(wherevalue)});

			database.close();

		} catch (Exception sq) {
			database.close();
			sq.printStackTrace();
		}

	}

	/**
	 * Opens a handle in the shared field if there is none, then looks the name up in
	 * sqlite_master. The = comparison is case-sensitive, so the name must match its creation
	 * spelling exactly.
	 */
	private boolean isTableExists(final String tableName) {

		if (database == null || !database.isOpen()) {
			database = getReadableDatabase();
		}

		if (!database.isReadOnly()) {
			database = getReadableDatabase();
		}

		final Cursor cursor = database.rawQuery(
				"select DISTINCT tbl_name from sqlite_master where tbl_name = '"
						+ tableName + "'", null);
		// The cursor is closed on both the found and the not-found path before the result is
		// returned.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Closes the last handle stored in the shared field, then lets SQLiteOpenHelper close its own.
	 */
	@Override
	public synchronized void close() {

		if(database !=null) {
			database.close();
		}
		super.close();

	}
}
