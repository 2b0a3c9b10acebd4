/*
 * Persists SheFangBean objects through xUtils DbUtils in a database named "SheFangBean".
 * getInstance creates a new DbUtils with the given context on every call and stores it in a static
 * field, while the SheFangDB wrapper is created once and reused. Each query or write catches
 * DbException and prints it; failed lookups return null.
 */
package cn.lantaria.db;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.lantaria.pojo.SheFangBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

@SuppressLint("NewApi")
public class SheFangDB {
	/**
	 * Replaced on every getInstance call, so all instance methods use the connection from the
	 * latest call.
	 */
	private static DbUtils db;

	private static SheFangDB sheFangDB = null;

	public final static int DB_VERSION = 1;

	public static SheFangDB getInstance(Context context) {
		// The empty upgrade listener means a change of DB_VERSION makes no schema changes.
		db = DbUtils.create(context,"SheFangBean", DB_VERSION, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
			}
		});
		if (sheFangDB == null) {
			sheFangDB = new SheFangDB();
		}
		return sheFangDB;
	}

	public void save(SheFangBean sheFangBean) {
		try {
			db.save(sheFangBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filters on vid alone and returns the first match, or null if none is found or the query
	 * fails.
	 */
	public SheFangBean findSheFangById(Integer uid, Integer vid) {
		SheFangBean sheFangBean = null;
		try {
			sheFangBean = db.findFirst(Selector.from(SheFangBean.class).where("vid", "=", vid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return sheFangBean;
	}

	public List<SheFangBean> findAll() {
		List<SheFangBean> sfbs = null;
		try {
			sfbs = db.findAll(Selector.from(SheFangBean.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return sfbs;
	}

	/**
	 * Errors are printed and swallowed, so callers cannot tell whether the delete happened.
	 */
	public void delete(SheFangBean sheFangBean) {
		try {
			db.delete(sheFangBean);
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaa");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
