/*
 * Caches vehicle records in the SQLite table vhc_all, scoped to the user id fixed at construction.
 * Each query and each delete filters on this uid together with the vehicle id. insert and update
 * both call select first to decide whether a row exists, so insert acts as an upsert. select and
 * selectAll copy every stored column into Vehicle objects. Each method opens its own handle from
 * the LantariaDB helper and closes it before returning.
 */
package cn.lantaria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lantaria.pojo.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部车辆部分数据库操作类
 */
public class VhcAllDAO {

    /**
     * Helper that supplies the readable and writable handles opened by each method.
     */
    private LantariaDB dbc = null; //数据库操作对象
    /**
     * Bound into every where clause as text, so a null uid becomes the string "null" and matches
     * no numeric uid.
     */
    private Integer uid = null; //用户id
    /**
     * Never assigned here, so it stays null.
     */
    private Integer gid = null;

    /**
     * 构造函数
     *
     * @param dbc  数据库操作对象
     * @param uid 用户id
     */
    public VhcAllDAO(LantariaDB dbc, Integer uid){
        this.dbc = dbc;
        this.uid = uid;
    }

    /**
     * 插入车辆all信息
     *
     * @param vhc
     * @return 返回boolean
     */
    public boolean insert(Vehicle vhc){
        // Starts as true. It only becomes false through the catch, because insertOrThrow throws
        // rather than returning -1.
        boolean result = true;
        long rowId = 0;
        //判断数据库中是否已有该条数据，如无，则插入
        SQLiteDatabase db = null;
        try{
            // A row with this id for this uid sends the call to update, which runs the same lookup
            // again.
            if(select(vhc.getId()) != null){
                result = update(vhc); //调用更新数据的方法
            }else{
                ContentValues cv = new ContentValues();
                cv.put("uid", uid);
                // The null field is replaced by the later put of vhc.getGid(), since ContentValues
                // keeps one value per key.
                cv.put("gid", gid);
                cv.put("id", vhc.getId());
                cv.put("name", vhc.getName());
                cv.put("speed", vhc.getSpeed());
                cv.put("lat", vhc.getLat());
                cv.put("lat_xz", vhc.getLat_xz());
                cv.put("lng", vhc.getLng());
                cv.put("lng_xz", vhc.getLng_xz());
                cv.put("direct", vhc.getDirect());
                cv.put("distance", vhc.getDistance());
                cv.put("totalDistance", vhc.getTotalDistance());
                cv.put("mobile", vhc.getMobile());
                cv.put("temp", vhc.getTemp());
                cv.put("gid", vhc.getGid());
                cv.put("gname", vhc.getGname());
                cv.put("oil", vhc.getOil());
                cv.put("state", vhc.getState());
                cv.put("info", vhc.getInfo());
                cv.put("recvtime", vhc.getRecvtime());
                cv.put("gpstime", vhc.getGpstime());
                db = dbc.getWritableDatabase();
                rowId = db.insertOrThrow("vhc_all",null,cv);
                if(rowId>0)
                result = true;
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any failure in the lookup, the update or the insert reports false; the finally still
            // closes db if it was opened.
            result = false;
        }finally{
            if(db != null)
                db.close();
        }
        return result;
    }

    /**
     * 删除指定车辆
     *
     * @param id 车辆id
     * @return 返回boolean
     */
    public boolean delete(int id){
        // The lines printed below log the id and the uid.
        boolean result = true;
        System.out.println("---------------删除车辆ALL信息----------------");
        System.out.println("id:"+id);
        System.out.println("name:"+uid);
        System.out.println("-------------------------------");
        SQLiteDatabase db = dbc.getWritableDatabase();
        try{
            String where = "id = ? and uid = ?";
            // Deleting on both id and uid keeps one user's cached vehicles from removing
            // another's.
            String[] wherevalues = {id+"",uid+""};
            int row = db.delete("vhc_all", where, wherevalues);
            if(row>0){
                System.out.println("删除车辆ALL成功");
            }else{
                // Zero deleted rows returns false at once; the finally still closes db.
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }finally{
            db.close();
        }
        return result;
    }

    /**
     * 更新车辆all信息
     *
     * @param vhc
     * @return 返回boolean
     */
    public boolean update(Vehicle vhc){
        boolean result = false;
        //判断数据库中是否有该车辆信息，如果有，则修改；无，则不执行
        if(select(vhc.getId()) == null){
            return result;
        }
        int id = vhc.getId();
        // The row is found by id and uid; uid itself is not rewritten, while id is written back
        // with the same value.
        String where = "id = ? and uid = ?";
        String[] wherevalues = {id+"",uid+""};
        ContentValues cv = new ContentValues();
        cv.put("id", vhc.getId());
        cv.put("name", vhc.getName());
        cv.put("lat", vhc.getLat());
        cv.put("lat_xz", vhc.getLat_xz());
        cv.put("lng", vhc.getLng());
        cv.put("lng_xz", vhc.getLng_xz());
        cv.put("speed", vhc.getSpeed());
        cv.put("direct", vhc.getDirect());
        cv.put("distance", vhc.getDistance());
        cv.put("totalDistance", vhc.getTotalDistance());
        cv.put("mobile", vhc.getMobile());
        cv.put("temp", vhc.getTemp());
        cv.put("gid", vhc.getGid());
        cv.put("gname", vhc.getGname());
        cv.put("oil", vhc.getOil());
        cv.put("state", vhc.getState());
        cv.put("info", vhc.getInfo());
        cv.put("recvtime", vhc.getRecvtime());
        cv.put("gpstime", vhc.getGpstime());
        SQLiteDatabase db = null;
        try{
            // The handle is opened inside the try, so an open failure is caught and leaves result
            // false.
            db = dbc.getWritableDatabase();
            int row = db.update("vhc_all", cv, where,wherevalues);
            if(row>0)
                result = true;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(db != null)
                db.close();
        }
        return result;
    }

    /**
     * 获取指定用户的全部车辆信息
     *
     * @return 返回车辆信息并存为vehicle类型的集合
     */
    public List<Vehicle> selectAll(){
        System.out.println("******正在执行全部车辆查询*****");
        // Stays null until the first row arrives, so a user with no cached vehicles gets null, not
        // an empty list.
        List<Vehicle> allVhcs = null;
        SQLiteDatabase db = dbc.getReadableDatabase();
        String where = "uid = ?";
        String[]wherevalues = {uid+""};
        // Only rows belonging to this DAO's uid are returned, in the table's natural order.
        Cursor cursor = db.query("vhc_all", null, where, wherevalues, 
                                 null, null, null);
        while(cursor.moveToNext()){
            if(allVhcs == null){
                allVhcs = new ArrayList<Vehicle>();
            }
            Vehicle vhc = new Vehicle();
            vhc.setId(cursor.getInt(cursor.getColumnIndex("id")));
            vhc.setName(cursor.getString(cursor.getColumnIndex("name")));
            vhc.setLat(cursor.getFloat(cursor.getColumnIndex("lat")));
            vhc.setLat_xz(cursor.getFloat(cursor.getColumnIndex("lat_xz")));
            vhc.setLng(cursor.getFloat(cursor.getColumnIndex("lng")));
            vhc.setLng_xz(cursor.getFloat(cursor.getColumnIndex("lng_xz")));
            vhc.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
            vhc.setDirect(cursor.getInt(cursor.getColumnIndex("direct")));
            vhc.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
            vhc.setTotalDistance(cursor.getFloat(cursor.getColumnIndex("totalDistance")));
            vhc.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            vhc.setTemp(cursor.getFloat(cursor.getColumnIndex("temp")));
            vhc.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
            vhc.setGname(cursor.getString(cursor.getColumnIndex("gname")));
            // oil is read as a double while the other numeric position fields are read as float.
            vhc.setOil(cursor.getDouble(cursor.getColumnIndex("oil")));
            vhc.setState(cursor.getString(cursor.getColumnIndex("state")));
            vhc.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            vhc.setRecvtime(cursor.getString(cursor.getColumnIndex("recvtime")));
            vhc.setGpstime(cursor.getString(cursor.getColumnIndex("gpstime")));
            allVhcs.add(vhc);
        }
        cursor.close();
        db.close();

        // Callers must check for null before iterating.
        return allVhcs;

    }

    /**
     * 获取指定id的车辆信息
     *
     * @param id 车辆id
     * @return 返回车辆信息并存为vehicle类型
     */
    public Vehicle select(int id){
        // Used as the existence test by insert and update as well as for direct lookups.
        SQLiteDatabase db = dbc.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from vhc_all where id = ? and uid = ?",
                                    new String[]{id+"",uid+""});
        Vehicle vhc = null;
        // Only the first matching row is read; any further duplicates for the same id and uid are
        // ignored.
        if(cursor.moveToNext()){
            vhc = new Vehicle();
            // The id is taken from the argument, which equals the stored id because the query
            // matched on it.
            vhc.setId(id);
            vhc.setName(cursor.getString(cursor.getColumnIndex("name")));
            vhc.setLat(cursor.getFloat(cursor.getColumnIndex("lat")));
            vhc.setLat_xz(cursor.getFloat(cursor.getColumnIndex("lat_xz")));
            vhc.setLng(cursor.getFloat(cursor.getColumnIndex("lng")));
            vhc.setLng_xz(cursor.getFloat(cursor.getColumnIndex("lng_xz")));
            vhc.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));
            vhc.setDirect(cursor.getInt(cursor.getColumnIndex("direct")));
            vhc.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
            vhc.setTotalDistance(cursor.getFloat(cursor.getColumnIndex("totalDistance")));
            vhc.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            vhc.setTemp(cursor.getFloat(cursor.getColumnIndex("temp")));
            vhc.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
            vhc.setGname(cursor.getString(cursor.getColumnIndex("gname")));
            vhc.setOil(cursor.getDouble(cursor.getColumnIndex("oil")));
            vhc.setState(cursor.getString(cursor.getColumnIndex("state")));
            vhc.setInfo(cursor.getString(cursor.getColumnIndex("info")));
            vhc.setRecvtime(cursor.getString(cursor.getColumnIndex("recvtime")));
            vhc.setGpstime(cursor.getString(cursor.getColumnIndex("gpstime")));
        }
        cursor.close();
        db.close();
        // Null means no row for this id under this uid.
        return vhc;
    }
}
