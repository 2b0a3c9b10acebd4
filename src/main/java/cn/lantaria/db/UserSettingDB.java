/*
 * Keeps per-user display and alarm settings in an xUtils DbUtils database named UserSettingss, at
 * schema version DB_VERSION. getInstance must run first, because it creates the static DbUtils
 * that every other method uses. When the stored version differs from DB_VERSION, the upgrade
 * callback carries existing rows into a recreated table and resets a fixed set of fields.
 * findUserSettingByUVId returns a stored row or creates, saves and returns a default one.
 * DbException is caught and ignored everywhere, so callers see null or unchanged data instead of
 * an error.
 */
package cn.lantaria.db;

import android.content.Context;

import cn.lantaria.model.UserSetting;
import cn.lantaria.util.AlarmType;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UserSettingDB {
	public static final int DB_VERSION = 13;
	private static UserSettingDB userSettingDB = null;
	/**
	 * Shared by the single instance and reassigned on every getInstance call; null until the first
	 * call.
	 */
	private static DbUtils db;

	public static UserSettingDB getInstance(Context context) {
		// DbUtils.create runs each time getInstance is called, so the upgrade listener is attached
		// on every call, not just the first.
		db = DbUtils.create(context, "UserSettingss", DB_VERSION,
				new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion,
							int newVersion) {
						try {
							// Runs only on a version change. It first reads all existing rows into
							// memory, so they survive the drop.
							if (oldVersion != newVersion) {
								List<UserSetting> userSettings = db
										.findAll(UserSetting.class);
								// Dropping and recreating gives the table the current UserSetting
								// column layout; the saved rows are then written back.
								db.dropTable(UserSetting.class);
								db.createTableIfNotExist(UserSetting.class);
								for (UserSetting userSetting : userSettings) {
									userSetting.setVhcalltrack(0);
									userSetting.setGuijijiupian(0);
									userSetting.setLbs(0);
									userSetting.setAv(0);
									userSetting.setFenzu(1);
									userSetting.setLocation(0);
									userSetting.setLatlng(1);
									// The fields set here are reset on upgrade; all other fields
									// keep their saved values.
									userSetting.setShowInfoBtns(243);
									// The alarm-button setting is the sum of these 23 AlarmType
									// constants, the same sum used for new defaults in
									// findUserSettingByUVId.
									int at =
 AlarmType.ALARM_OVERSPEED;
 at += AlarmType.ALARM_LOWSPEED;
 at += AlarmType.ALARM_SOS;
 at += AlarmType.ALARM_POWEROFF;
 at += AlarmType.ALARM_OUTREGION;
 at += AlarmType.ALARM_INREGION;
 at += AlarmType.ALARM_TIREDDRIVE;
 at += AlarmType.ALARM_LINEAWAY;
 at += AlarmType.ALARM_LINEOFF;
 at += AlarmType.ALARM_TEMPERATURE;
 at += AlarmType.ALARM_UNLAWOPENDOOR;
 at += AlarmType.ALARM_UNLAWFIRE;
 at += AlarmType.ALARM_STOPDEF;
 at += AlarmType.ALARM_TINGCHECHAOSHI;
 at += AlarmType.ALARM_LOUYOU_VAL;
 at += AlarmType.ALARM_LOWPOWER_ORDER;
 at += AlarmType.ALARM_TURNOFF_ORDER;
 at += AlarmType.ALARM_FANZHUAN_ORDER;
 at += AlarmType.ALARM_VHCONLINE;
 at += AlarmType.ALARM_VHCOFFLINE;
 at += AlarmType.ALARM_ZHENDONGBJ;
 at += AlarmType.ALARM_FEIFACHAICHU;
 at += AlarmType.ALARM_TUOLUO;
 userSetting.setShowAlarmBtns(at);
									db.save(userSetting);
								}
							}
						} catch (DbException e) {
						}
					}
				});
		// The instance is created once and reused. Only the static db changes between calls.
		if (userSettingDB == null) {
			userSettingDB = new UserSettingDB();
		}
		return userSettingDB;
	}

	/**
	 * 通过用户id值与用户类型值查找数据库查找用户设置
	 */
	public UserSetting findUserSettingByUVId(Integer uvid, Integer uvtype) {
		UserSetting userSetting = null;
		try {
			// The first row matching both uvid and uvtype is taken. Null arguments are passed
			// straight into the where clauses.
			userSetting = db.findFirst(Selector.from(UserSetting.class).where(
					"uvid", "=", uvid).and("uvtype", "=",
					uvtype));
		} catch (DbException e) {
		}
		// Reached when no row matched or the query threw. A default row is built for this uvid and
		// uvtype.
		if (userSetting == null) {
			userSetting = new UserSetting();
			userSetting.setStopAlarmTime(30);
			userSetting.setSim(0);
			userSetting.setShebeiid(0);
			userSetting.setShebeitime(0);
			userSetting.setState(0);
			userSetting.setSpeed(0);
			userSetting.setOil(1);
			userSetting.setTemp(1);
			userSetting.setMil(0);
			userSetting.setUvid(uvid);
			userSetting.setUvtype(uvtype);
			userSetting.setInterval(15);
			userSetting.setMapType(0);
			userSetting.setMapProvider(0);
			userSetting.setMsgMode(0);
			userSetting.setVhcalltrack(0);
			userSetting.setGuijijiupian(0);
			userSetting.setLbs(0);
			userSetting.setAv(0);
			userSetting.setFenzu(1);
			userSetting.setLocation(0);
			userSetting.setLatlng(1);
			userSetting.setYoujia(5.62);
			userSetting.setShowBiaoZhu(true);
			userSetting.setShowOtherSheBei(true);
			userSetting.setShowSheBeiName(true);
			// 243 is the same info-button value the upgrade path writes.
			userSetting.setShowInfoBtns(243);
			int at =
					AlarmType.ALARM_OVERSPEED;
					at += AlarmType.ALARM_LOWSPEED;
					at += AlarmType.ALARM_SOS;
					at += AlarmType.ALARM_POWEROFF;
					at += AlarmType.ALARM_OUTREGION;
					at += AlarmType.ALARM_INREGION;
					at += AlarmType.ALARM_TIREDDRIVE;
					at += AlarmType.ALARM_LINEAWAY;
					at += AlarmType.ALARM_LINEOFF;
					at += AlarmType.ALARM_TEMPERATURE;
					at += AlarmType.ALARM_UNLAWOPENDOOR;
					at += AlarmType.ALARM_UNLAWFIRE;
					at += AlarmType.ALARM_STOPDEF;
					at += AlarmType.ALARM_TINGCHECHAOSHI;
					at += AlarmType.ALARM_LOUYOU_VAL;
					at += AlarmType.ALARM_LOWPOWER_ORDER;
					at += AlarmType.ALARM_TURNOFF_ORDER;
					at += AlarmType.ALARM_FANZHUAN_ORDER;
					at += AlarmType.ALARM_VHCONLINE;
					at += AlarmType.ALARM_VHCOFFLINE;
					at += AlarmType.ALARM_ZHENDONGBJ;
					at += AlarmType.ALARM_FEIFACHAICHU;
					at += AlarmType.ALARM_TUOLUO;
			userSetting.setShowAlarmBtns(at);
			try {
				// Saving the defaults means the next lookup for the same pair finds this row
				// instead of building a new one.
				db.save(userSetting);
			} catch (DbException e) {
			}
		}
		return userSetting;
	}

	/**
	 * 获取用户设置
	 */
	public List<UserSetting> getUserSetting() {
		List<UserSetting> usersets = null;
		try {
			// Returns null, not an empty list, when the query throws.
			usersets = db.findAll(UserSetting.class);
		} catch (DbException e) {
		}
		return usersets;
	}

	/**
	 * 更新用户设置
	 */
	public void updateUserSetting(UserSetting userSetting, String params) {
		try {
			// params is handed to DbUtils.update together with the entity; failures are silently
			// dropped and nothing is returned.
			db.update(userSetting, params);
		} catch (DbException e) {
		}
	}
}
