/*
 * Holds vehicle diagnostic readings with a receive time. The numeric fields are boxed and null
 * until set. Their setters take primitives, so once set a field can't be reset to null through
 * them.
 */
package cn.lantaria.pojo;

import java.util.Date;

public class OBD {

	/**
	 * setRecvtime stores the given Date reference itself, so later changes to that Date object
	 * show up here.
	 */
	private Date recvtime;
	private Float distanct;
	private Float enginetemp;
	private Integer enginecount;
	private Float vhcveo;
	private Float batteryvoltage;
	private Float loadvalue;
	private Float site;
	private Float currentOil;
	private Float aVOil;
	private Float drivetime;
	private String faultCode;

	public Date getRecvtime() {
		return recvtime;
	}

	public void setRecvtime(Date recvtime) {
		this.recvtime = recvtime;
	}

	public Float getDistanct() {
		return distanct;
	}

	/**
	 * The float parameter is autoboxed, so passing a null Float throws NullPointerException.
	 */
	public void setDistanct(float distanct) {
		this.distanct = distanct;
	}

	public Float getEnginetemp() {
		return enginetemp;
	}

	public void setEnginetemp(float enginetemp) {
		this.enginetemp = enginetemp;
	}

	public Integer getEnginecount() {
		return enginecount;
	}

	/**
	 * Returns the same Integer as getEnginecount.
	 */
	public Integer isEnginecount() {
		return enginecount;
	}

	public void setEnginecount(int enginecount) {
		this.enginecount = enginecount;
	}

	public Float getVhcveo() {
		return vhcveo;
	}

	public void setVhcveo(float vhcveo) {
		this.vhcveo = vhcveo;
	}

	public Float getBatteryvoltage() {
		return batteryvoltage;
	}

	public void setBatteryvoltage(float batteryvoltage) {
		this.batteryvoltage = batteryvoltage;
	}

	public Float getLoadvalue() {
		return loadvalue;
	}

	public void setLoadvalue(float loadvalue) {
		this.loadvalue = loadvalue;
	}

	public Float getSite() {
		return site;
	}

	public void setSite(float site) {
		this.site = site;
	}

	public Float getCurrentOil() {
		return currentOil;
	}

	public void setCurrentOil(float currentOil) {
		this.currentOil = currentOil;
	}

	public Float getAVOil() {
		return aVOil;
	}

	public void setAVOil(float aVOil) {
		this.aVOil = aVOil;
	}

	public Float getDrivetime() {
		return drivetime;
	}

	public void setDrivetime(float drivetime) {
		this.drivetime = drivetime;
	}

	public String getFaultCode() {
		return faultCode;
	}

	/**
	 * faultCode is the only String field, and its setter accepts null.
	 */
	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
}
