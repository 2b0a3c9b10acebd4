/*
 * Stores login records in the SQLite table user_log, which is reached through the LantariaDB
 * helper passed to the constructor. Rows are keyed in practice by the pair of user name and user
 * type. The read methods map every column into User objects. insert acts as an upsert: it looks
 * the pair up with select and either routes to the private update or writes a new row. Each method
 * opens its own database handle and closes it (or the helper) before returning, so calls can be
 * made in any order.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据库操作类
 */
public class UserDAO {
	
	/**
	 * Helper that hands out readable and writable handles; every method here opens a fresh handle
	 * from it and closes it again.
	 */
	private LantariaDB dbc = null;	//数据库操作对象	
	
	public UserDAO(LantariaDB dbc){
		this.dbc = dbc;
	}
	/**
	 * 获取所有用户信息
	 * @return List 用户集合
	 */
	public List<User> selectAll(){
		// Reads the whole table with no filter or ordering. An empty table gives an empty list,
		// never null.
		List<User> allUsers = new ArrayList<User>();
		SQLiteDatabase db = dbc.getReadableDatabase();	//获得SQLiteDatabase对象
		Cursor cursor = db.query("user_log", null, null, null, null, null, null);	//查询
		while(cursor.moveToNext()){
			User user = new User();
			user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			user.setUserPass(cursor.getString(cursor.getColumnIndex("userpass")));
			// usertype is read as text and parsed, so a row whose usertype is null or not numeric
			// throws NumberFormatException out of this method before the cursor and database are
			// closed.
			user.setUserType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("usertype"))));
			user.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
			user.setServerName(cursor.getString(cursor.getColumnIndex("servername")));
			user.setServerIp(cursor.getString(cursor.getColumnIndex("serverip")));
			allUsers.add(user);
		}
		// The cursor is closed before its database, since it reads through that connection.
		cursor.close();
		db.close();
		return allUsers;
	}
	
	/**
	 * 获取指定类型全部用户
	 * @param userType 用户类型
	 * @return 用户集合
	 */
	public List<User> selectAll(int userType){
		List<User> allUsers = new ArrayList<User>();
		SQLiteDatabase db = dbc.getReadableDatabase();
		// The int is bound as text, e.g. userType 2 becomes the argument "2"; SQLite's column
		// affinity lets it match rows stored as 2.
		Cursor cursor = db.rawQuery("select * from user_log where usertype = ?", 
				new String[]{ userType+""});
		while(cursor.moveToNext()){
			User user = new User();
			user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			user.setUserPass(cursor.getString(cursor.getColumnIndex("userpass")));
			user.setUserType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("usertype"))));
			user.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
			user.setServerName(cursor.getString(cursor.getColumnIndex("servername")));
			user.setServerIp(cursor.getString(cursor.getColumnIndex("serverip")));
			allUsers.add(user);
		}
		cursor.close();
		db.close();
		return allUsers;
	}

	/**
	 * 获取单个用户信息
	 * @param userName	用户名
	 * @param userType 用户类型
	 * @return List 用户集合（0个或1个）
	 */
	public List<User> select(String userName,int userType){
		// Every matching row is collected, not just the first; insert only cares whether the list
		// is empty.
		List<User> allUsers = new ArrayList<User>();
		SQLiteDatabase db = dbc.getReadableDatabase();
		// The filter spells the column as userType, which resolves to usertype because SQLite
		// column names are case-insensitive.
		Cursor cursor = db.rawQuery("select * from user_log where username = ? and userType = ?",
				new String[]{userName,userType+""});
		while(cursor.moveToNext()){
			User user = new User();
			user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			user.setUserPass(cursor.getString(cursor.getColumnIndex("userpass")));
			user.setUserType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("usertype"))));
			user.setServerId(cursor.getString(cursor.getColumnIndex("serverid")));
			user.setServerName(cursor.getString(cursor.getColumnIndex("servername")));
			user.setServerIp(cursor.getString(cursor.getColumnIndex("serverip")));
			allUsers.add(user);
		}
		cursor.close();
		db.close();
		return allUsers;
	}
	
	/**
	 * 插入数据
	 * @param user
	 * @return 返回boolean
	 */
	public boolean insert(User user){
		
		boolean result = false;
		long rowId = 0;
		try {
			//判断数据库中是否已有该条数据，如无，则插入
			if(select(user.getUserName(), user.getUserType()).size() != 0){
				result = update(user);	//调用更新数据的方法
			}else{
				System.out.println("---------------新增用户信息----------------");
				System.out.println(user.getUserName());
				System.out.println(user.getUserType());
				System.out.println(user.getServerName());
				System.out.println(user.getServerId());
				System.out.println(user.getServerIp());
				System.out.println("-------------------------------");
				ContentValues cv = new ContentValues();
				cv.put("username",user.getUserName());
				cv.put("userpass",user.getUserPass());
				cv.put("usertype",user.getUserType());
				cv.put("servername",user.getServerName());
				cv.put("serverid",user.getServerId());
				cv.put("serverip",user.getServerIp());
				SQLiteDatabase db = dbc.getWritableDatabase();
				// insertOrThrow raises on a constraint or SQL error instead of returning -1. The
				// catch below then leaves result false.
				rowId = db.insertOrThrow("user_log", null, cv);
				if(rowId>0)
					result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing the helper closes whichever handle select, update or the insert branch left
			// open, on both the success and the exception path.
			if(dbc != null)
				dbc.close();
		}
		return result;
	}
	
	/**
	 * 删除指定用户
	 * @param userName 用户名
	 * @param userType 用户类型
	 * @return 返回boolean
	 */
	public boolean delete(String userName,int userType){
		boolean result = false;
		SQLiteDatabase db = dbc.getWritableDatabase();
		try {
			String where = "username = ? and usertype = ?";
			// The + "" turns a null userName into the text "null", so a call with null deletes
			// rows whose username is literally "null" rather than failing.
			String[] wherevalues = {userName+"",userType+""};
			int row = db.delete("user_log", where, wherevalues);
			if(row>0)
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		return result;
	}

	/**
	 * 删除所有旧用户信息
	 * @return 返回boolean
	 */
	public boolean deleteAll(){
		boolean result = false;
		SQLiteDatabase db = dbc.getWritableDatabase();
		try {
			// Returns true whenever the statement runs, including when the table was already
			// empty; there is no count of removed rows.
			String sql = "delete from user_log";
			db.execSQL(sql);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
		return result;
	}
	
	/**
	 * 更新用户信息
	 * @param user
	 * @return 返回boolean
	 */
	private boolean update(User user){
		boolean result = false;
		//判断数据库中是否有该用户信息，如果有，则修改；无，则不执行（插入用户信息由专门的insert方法完成）
		if(select(user.getUserName(), user.getUserType()).size() != 0){
			int userType = user.getUserType();	//用户类型
			String where = "username = ? and usertype = ?";
			String[] wherevalues = {user.getUserName()+"",userType+""};
			System.out.println("---------------更新用户信息----------------");
			System.out.println(user.getUserName());
			System.out.println(user.getUserType());
			System.out.println(user.getServerName());
			System.out.println(user.getServerId());
			System.out.println(user.getServerIp());
			System.out.println("-------------------------------");
			ContentValues cv = new ContentValues();
			cv.put("username",user.getUserName());
			cv.put("userpass",user.getUserPass());
			cv.put("usertype",user.getUserType());
			cv.put("serverid",user.getServerId());
			cv.put("servername",user.getServerName());
			cv.put("serverip",user.getServerIp());
			SQLiteDatabase db = dbc.getWritableDatabase();
			try {
				int row = db.update("user_log", cv, where, wherevalues);
				// The helper is closed as soon as the update returns, before the row count is
				// tested. The finally then closes db again on the error path.
				dbc.close();
				if(row>0)
					result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		}
		return result;
	}
}
