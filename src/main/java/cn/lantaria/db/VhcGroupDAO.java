/*
 * Stores and reads vehicle-group records in the "vhc_group" table of a LantariaDB, scoped to the
 * uid given at construction. Every lookup, update and delete matches on both id and uid, and
 * inserted rows carry that uid, so rows of other uids are never seen. insert works as an upsert:
 * it asks select whether the id exists and hands off to update if so. Each method opens its own
 * database handle and closes it before returning. insert, update and delete print exceptions and
 * report false, while select and selectAll let them propagate.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.Group;

import java.util.ArrayList;
import java.util.List;

/**
 *   Vhc_Group 
 *   
 *     车组对象
 *     
 */
public class VhcGroupDAO {

	private LantariaDB dbc = null;

	/**
	 * Bound as a string into every where clause and written into each inserted or updated row; a
	 * null uid is bound as the text "null".
	 */
	private Integer uid = null;
	
	private Group group;

	public VhcGroupDAO(LantariaDB dbc, Integer uid) {
		this.dbc = dbc;
		this.uid = uid;
	}

	public boolean insert(Group group) {
		
		SQLiteDatabase db = null;
		
		try {
			
			// select opens and closes its own readable handle before the writable one below is
			// opened, so at most one handle from this DAO is open at a time.
			if (this.select(group.getId()) != null) {
				return this.update(group);
			} else {
				
				ContentValues cv = new ContentValues();
				
				cv.put("uid", uid);
				cv.put("id", group.getId());
				cv.put("name", group.getName());
				cv.put("onlines", group.getOnlines());
				cv.put("total", group.getTotal());

				db = dbc.getWritableDatabase();
				
				// insertOrThrow raises on a failed insert, such as a constraint violation; the
				// catch turns that into a false result.
				db.insertOrThrow("vhc_group", null, cv);
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(db != null)
				db.close();
		}
			
		return false;
		
	}

	public boolean delete(int id) {
		SQLiteDatabase db = dbc.getWritableDatabase();
			try {
				
				String where = "id = ? and uid = ?";
				// SQLite arguments are bound as text, e.g. id 5 and uid 3 become {"5", "3"}.
				String[] wherevalues = { id + "", uid + "" };

				int row = db.delete("vhc_group", where, wherevalues);
				
				// A missing id deletes zero rows and gives false without any exception.
				if (row > 0) {
					System.out.println("删除车辆分组成功");
					return true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		
		return false;
		
	}

	public boolean update(Group group) {
		
	
		// With no existing row nothing is written and false is returned; insert depends on this
		// check to choose between its two paths.
		if (this.select(group.getId()) != null) {
			
			int id = group.getId();
			
			String where = "id = ? and uid = ?";
			String[] wherevalues = { id + "", uid + "" };

			ContentValues cv = new ContentValues();
	
			cv.put("uid", uid);
			cv.put("id", group.getId());
			cv.put("name", group.getName());
			cv.put("onlines", group.getOnlines());
			cv.put("total", group.getTotal());


			SQLiteDatabase db = null;
			try {
				db = dbc.getWritableDatabase();
				
				int result = db.update("vhc_group", cv, where, wherevalues);
				if (result > 0)
					return true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
		
		return false;
		
	}

	public List<Group> selectAll() {
		
		// Stays null when the uid has no rows, so callers receive null rather than an empty list.
		List<Group> allVhcGroup = null;
		

		SQLiteDatabase db = dbc.getReadableDatabase();
		
		String where = "uid = ?";
		String[] wherevalues = { uid + "" };

		Cursor cursor = db.query("vhc_group", null, where, wherevalues, null, null, null);
		while (cursor.moveToNext()) {

			if (allVhcGroup == null) {
				allVhcGroup = new ArrayList<Group>();
			}
			
			Group group = new Group();
			
			group.setId(cursor.getInt(cursor.getColumnIndex("id")));
			group.setName(cursor.getString(cursor.getColumnIndex("name")));
			group.setOnlines(cursor.getInt(cursor.getColumnIndex("onlines")));
			group.setTotal(cursor.getInt(cursor.getColumnIndex("total")));

			allVhcGroup.add(group);

		}
		cursor.close();
		db.close();

		return allVhcGroup;
	} 


	public Group select(int id)
	{
		
		SQLiteDatabase db = dbc.getReadableDatabase();
		String[] selectionArgs = { id + "", uid + "" };
		
		// Only the first matching row is read (see the break), and the Group's id is taken from
		// the argument rather than from the column.
		Cursor cursor = db.rawQuery("select * from vhc_group where id = ? and uid = ?", selectionArgs);
		Group group = null;
		while (cursor.moveToNext()) {
			
			group = new Group();
			group.setId(id);
			group.setName(cursor.getString(cursor.getColumnIndex("name")));
			group.setOnlines(cursor.getInt(cursor.getColumnIndex("onlines")));
			group.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
			break;
			
		}
		cursor.close();
		db.close();
		
		// Null when no row matches id and uid.
		return group;
	}

}
