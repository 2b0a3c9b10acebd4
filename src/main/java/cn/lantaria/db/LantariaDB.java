/*
 * Opens the app's local SQLite file and creates its schema on first use. onCreate creates the
 * user_log and wrong_log tables. The other table-name constants are shared with the DAO classes,
 * which use them as table names in their queries.
 */
package cn.lantaria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LantariaDB extends SQLiteOpenHelper{
	public static final String TABLE_NAME_USER = "user_log";
	public static final String TABLE_NAME_GROUP = "vhc_group";
	public static final String TABLE_NAME_SEL = "vhc_sel";
	public static final String TABLE_NAME_MARK = "mark_all";
	public static final String TABLE_NAME_MARK_GROUP = "mark_group";
	public static final String TABLE_NAME_ALL = "vhc_all";
	public static final String TABLE_NAME_WRONG="wrong_log";
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	private static final Integer DATABASE_VERSION = 1;
	private static final String DATABASE_NAME= "cn.lantaria.db";
	
	public LantariaDB(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("create table ################# user_log");
		System.out.println("create table ################# user_log");
		System.out.println("create table ################# user_log");
		// The composite key lets one user name appear once per usertype; inserting the same
		// (username, usertype) pair again fails on the constraint.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_USER + "("
						+   "username VARCHAR(100),"
						+   "userpass VARCHAR(100),"
						+   "usertype int(1),"
						+   "servername VARCHAR(100),"
						+   "serverid VARCHAR(20),"
						+   "serverip VARCHAR(20),"
						+  "CONSTRAINT pk_name_type PRIMARY KEY(username,usertype)" + ")";
		db.execSQL(sql);
		
		//本地错误
		System.out.println("create table ################# wrong_log");
		System.out.println("create table ################# wrong_log");
		System.out.println("create table ################# wrong_log");
		String sql_wrong = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_WRONG + "(" 
                +   "wrongtype int(1)" + ")";
        db.execSQL(sql_wrong); 
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Re-running onCreate only adds tables that are missing; because of IF NOT EXISTS,
		// existing tables keep their columns and data.
		onCreate(db);
	}
}
