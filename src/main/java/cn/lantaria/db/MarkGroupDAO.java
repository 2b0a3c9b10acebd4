/*
 * Reads and writes mark_group rows, each scoped by the uid given to the constructor, so one user's
 * groups are kept apart from another's. Every method opens its own database and closes it before
 * returning. insert first calls select, and if the id already exists it calls update instead, so
 * insert works as an upsert.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.MarkerGroup;

import java.util.ArrayList;
import java.util.List;

public class MarkGroupDAO {
	private MarkerGroup group;
	private LantariaDB dbc = null;
	/**
	 * Used in every WHERE clause as "uid = ?", so each lookup only matches rows stored under this
	 * uid.
	 */
	private Integer uid = null;
	
	public MarkGroupDAO(LantariaDB dbc, Integer uid) {
		super();
		this.dbc = dbc;
		this.uid = uid;
	}
	
	/**
	 * Returns true for both a new row and an update of an existing one; false for any exception,
	 * including a failed update.
	 */
	public boolean insert(MarkerGroup group){
		boolean result = true;
		int closeFlag = 0;
		SQLiteDatabase db = null;
		try {
			if(this.select(group.getId()) != null){
				result = this.update(group);
				// select and update open and close their own connections, and db is still null
				// here, so the finally block has nothing to close.
				closeFlag = 1;
				return result;
			}
			ContentValues cv = new ContentValues();
			// With uid 0 or less the row is stored with no uid, and the "uid = ?" lookups in the
			// other methods will not find it; a null uid throws here and insert returns false.
			if(uid > 0){
				cv.put("uid", uid);
			}
			cv.put("id", group.getId());
			cv.put("name", group.getName());
			db = dbc.getWritableDatabase();
			// insertOrThrow throws on a constraint error, which the catch turns into false; both
			// branches below return true.
			long row = db.insertOrThrow(LantariaDB.TABLE_NAME_MARK_GROUP, null, cv);
			if(row > 0){
				return result;
			}
			else{
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally{
			if(closeFlag==0 && db != null){
				db.close();
			}
		}
	}
	
	/**
	 * Returns false when no row matches both id and uid.
	 */
	public boolean delete(int id){
		boolean result = true;
		SQLiteDatabase db = dbc.getWritableDatabase();
		try {
			String where = "id = ? and uid = ?";
			String [] wherevalues = {id +"",uid+""};
			
			int row = db.delete(LantariaDB.TABLE_NAME_MARK_GROUP, where, wherevalues);
			if(row <=0){
				return false;
			}
			System.out.println("删除车辆分组成功");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally{
			db.close();
		}
		return result;
	}
	
	/**
	 * Fails with false unless select finds a row for this id and uid; it then rewrites uid, id and
	 * name on that row.
	 */
	public boolean update(MarkerGroup group){
		boolean result = false;
		if(select(group.getId()) == null){
			return result;
		}
		int id = group.getId();
		String where = "id = ? and uid = ?";
		String [] wherevalues = {id+"",uid+""};
		
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("id", group.getId());
		cv.put("name", group.getName());
		SQLiteDatabase db = null;
		try {
			db = dbc.getWritableDatabase();
			int row = db.update(LantariaDB.TABLE_NAME_MARK_GROUP, cv, where, wherevalues);
			if(row > 0){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null)
				db.close();
		}
		return result;
	}
	
	/**
	 * Returns null, not an empty list, when this uid has no rows, so callers must check for null.
	 */
	public List<MarkerGroup> selectAll(){
		List<MarkerGroup> allMarkGroup = null;
		SQLiteDatabase db = dbc.getReadableDatabase();
		String where = "uid = ?";
		String [] wherevalues = {uid+""};
		
		Cursor cursor = db.query(LantariaDB.TABLE_NAME_MARK_GROUP, null, where, wherevalues, null, null, null);
		while(cursor.moveToNext()){
			if(allMarkGroup == null){
				allMarkGroup = new ArrayList<MarkerGroup>();
			}
			MarkerGroup group = new MarkerGroup();
			group.setId(cursor.getInt(cursor.getColumnIndex("id")));
			group.setName(cursor.getString(cursor.getColumnIndex("name")));
			allMarkGroup.add(group);
		}
		cursor.close();
		db.close();
		return allMarkGroup;
	}
	
	/**
	 * Takes the first row matching id and uid; the id comes from the argument and only name is
	 * read from the cursor, or null is returned if nothing matches.
	 */
	public MarkerGroup select(int id){
		MarkerGroup group = null;
		SQLiteDatabase db = dbc.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from " + LantariaDB.TABLE_NAME_MARK_GROUP + " where id = ? and uid = ?",
				new String[]{id+"",uid+""});
		if(cursor.moveToNext()){
			group = new MarkerGroup();
			group.setId(id);
			group.setName(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		db.close();
		return group;
	}
}
