/*
 * Serializable record of one user's display and map settings, stored through xUtils' database
 * layer, where @Id marks id as the key column. Every field except youjia is a wrapper type, so a
 * setting that was never written reads back as null, and unboxing it into a primitive throws
 * NullPointerException. youjia is a primitive double that starts at 0.0. The class only holds
 * values: each getter and setter reads or writes its field directly, with no checks or
 * conversions.
 */
package cn.lantaria.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class UserSetting implements Serializable {

	/**
	 * A fixed version id keeps previously serialized instances readable after compatible changes,
	 * such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Declared as Integer rather than int, so an instance that has not been saved carries a null
	 * id, distinct from any stored key.
	 */
	@Id
	private Integer id;

	private Integer uvid;//用户id

	private Integer vhcalltrack;

	/**
	 * Boolean wrapper, so null (not set) is distinct from false. The same holds for showBiaoZhu
	 * and showOtherSheBei.
	 */
	private Boolean showSheBeiName;

	private Integer showInfoBtns;

	private Integer showAlarmBtns;

	/**
	 * Stored exactly as given; no unit or range is enforced here.
	 */
	private Integer interval;//刷新间隔

	private Integer uvtype;

	private Boolean showBiaoZhu;

	private Integer mapType;
	private Integer mapProvider;
	private Boolean showOtherSheBei;
	private Integer msgMode;
	private Integer gpstimetrack;
	private Integer shebeiid;
	/**
	 * Primitive, so setYoujia cannot store null and getYoujia never returns null.
	 */
	private double youjia;
	private Integer sim;
	
	private Integer location;
	
	private Integer guijijiupian;
	private Integer lbs;
	private Integer av;
	private Integer fenzu;
	
	private Integer latlng;
	
	
	private Integer stopAlarmTime;
	private Integer mil;
	private Integer temp;
	private Integer oil;
	private Integer speed;
	private Integer state;
	private Integer shebeitime;

	
	
	public Integer getShebeitime() {
		return shebeitime;
	}

	public void setShebeitime(Integer shebeitime) {
		this.shebeitime = shebeitime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getSpeed() {
		return speed;
	}

	public void setSpeed(Integer speed) {
		this.speed = speed;
	}
	
	public Integer getOil() {
		return oil;
	}

	public void setOil(Integer oil) {
		this.oil = oil;
	}

	public Integer getTemp() {
		return temp;
	}

	public void setTemp(Integer temp) {
		this.temp = temp;
	}

	public Integer getMil() {
		return mil;
	}

	public void setMil(Integer mil) {
		this.mil = mil;
	}

	public Integer getStopAlarmTime() {
		return stopAlarmTime;
	}

	public void setStopAlarmTime(Integer stopAlarmTime) {
		this.stopAlarmTime = stopAlarmTime;
	}

	public Integer getSim() {
		return sim;
	}

	public void setSim(Integer sim) {
		this.sim = sim;
	}

	public Integer getShebeiid() {
		return shebeiid;
	}

	public void setShebeiid(Integer shebeiid) {
		this.shebeiid = shebeiid;
	}

	/**
	 * Returns 0.0 until setYoujia is called.
	 */
	public double getYoujia() {
		return youjia;
	}

	public void setYoujia(double youjia) {
		this.youjia = youjia;
	}

	public Integer getGpstimetrack() {
		return gpstimetrack;
	}

	public void setGpstimetrack(Integer gpstimetrack) {
		this.gpstimetrack = gpstimetrack;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getVhcalltrack() {
		return vhcalltrack;
	}

	public void setVhcalltrack(Integer vhcalltrack) {
		this.vhcalltrack = vhcalltrack;
	}

	public Integer getUvid() {
		return uvid;
	}

	public void setUvid(Integer uvid) {
		this.uvid = uvid;
	}

	public Integer getUvtype() {
		return uvtype;
	}

	public void setUvtype(Integer uvtype) {
		this.uvtype = uvtype;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	/**
	 * May return null, so test it with Boolean.TRUE.equals(...) instead of unboxing it directly in
	 * a condition.
	 */
	public Boolean getShowSheBeiName() {
		return showSheBeiName;
	}

	public void setShowSheBeiName(Boolean showSheBeiName) {
		this.showSheBeiName = showSheBeiName;
	}

	public Boolean getShowBiaoZhu() {
		return showBiaoZhu;
	}

	public void setShowBiaoZhu(Boolean showBiaoZhu) {
		this.showBiaoZhu = showBiaoZhu;
	}

	public Integer getMapType() {
		return mapType;
	}

	public void setMapType(Integer mapType) {
		this.mapType = mapType;
	}

	public Integer getMapProvider() {
		return mapProvider;
	}

	public void setMapProvider(Integer mapProvider) {
		this.mapProvider = mapProvider;
	}

	public Boolean getShowOtherSheBei() {
		return showOtherSheBei;
	}

	public void setShowOtherSheBei(Boolean showOtherSheBei) {
		this.showOtherSheBei = showOtherSheBei;
	}

	public Integer getMsgMode() {
		return msgMode;
	}

	public void setMsgMode(Integer msgMode) {
		this.msgMode = msgMode;
	}

	public Integer getShowInfoBtns() {
		return showInfoBtns;
	}

	public void setShowInfoBtns(Integer showInfoBtns) {
		this.showInfoBtns = showInfoBtns;
	}

	public Integer getShowAlarmBtns() {
		return showAlarmBtns;
	}

	public void setShowAlarmBtns(Integer showAlarmBtns) {
		this.showAlarmBtns = showAlarmBtns;
	}

	public Integer getGuijijiupian() {
		return guijijiupian;
	}

	public void setGuijijiupian(Integer guijijiupian) {
		this.guijijiupian = guijijiupian;
	}

	public Integer getLbs() {
		return lbs;
	}

	public void setLbs(Integer lbs) {
		this.lbs = lbs;
	}

	public Integer getAv() {
		return av;
	}

	public void setAv(Integer av) {
		this.av = av;
	}

	public Integer getFenzu() {
		return fenzu;
	}

	public void setFenzu(Integer fenzu) {
		this.fenzu = fenzu;
	}

	public Integer getLatlng() {
		return latlng;
	}

	public void setLatlng(Integer latlng) {
		this.latlng = latlng;
	}

	public Integer getLocation() {
		return location;
	}

	public void setLocation(Integer location) {
		this.location = location;
	}

	
	
}
