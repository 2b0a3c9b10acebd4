/*
 * Holds CAN bus readings as boxed fields that stay null until their setters run. Those setters
 * take primitives, so a field, once set, can't be reset to null through them. Each Integer field
 * also has an is-prefixed getter that returns exactly what its get-prefixed twin returns.
 */
package cn.lantaria.pojo;

public class CanOBD {

	/**
	 * can_acc and can_dangWei are the only String fields, and only their setters accept null.
	 */
	private String can_acc;
	private Integer can_contralTemp;
	private String can_dangWei;
	private Integer can_electric;
	private Integer can_maxTemp;
	private Integer can_maxTempBNum;
	private Integer can_maxTempNum;
	/**
	 * The Float fields have just a get/set pair, with no is-prefixed getter.
	 */
	private Float can_maxVol;
	private Float can_maxVolBNum;
	private Float can_maxVolNum;
	private Integer can_minTemp;
	private Integer can_minTempBNum;
	private Integer can_minTempNum;
	private Float can_minVol;
	private Float can_minVolBNum;
	private Float can_minVolNum;
	private Integer can_moTemp;
	private Float can_venterCurrent;
	private Float can_venterVoltage;

	public String getCan_acc() {
		return can_acc;
	}

	public void setCan_acc(String can_acc) {
		this.can_acc = can_acc;
	}

	public Integer getCan_contralTemp() {
		return can_contralTemp;
	}

	/**
	 * Returns the same Integer as getCan_contralTemp, null before any set.
	 */
	public Integer isCan_contralTemp() {
		return can_contralTemp;
	}

	/**
	 * The int parameter is autoboxed, so passing a null Integer throws NullPointerException when
	 * it is unboxed.
	 */
	public void setCan_contralTemp(int can_contralTemp) {
		this.can_contralTemp = can_contralTemp;
	}

	public String getCan_dangWei() {
		return can_dangWei;
	}

	public void setCan_dangWei(String can_dangWei) {
		this.can_dangWei = can_dangWei;
	}

	public Integer getCan_electric() {
		return can_electric;
	}

	public Integer isCan_electric() {
		return can_electric;
	}

	public void setCan_electric(int can_electric) {
		this.can_electric = can_electric;
	}

	public Integer getCan_maxTemp() {
		return can_maxTemp;
	}

	public Integer isCan_maxTemp() {
		return can_maxTemp;
	}

	public void setCan_maxTemp(int can_maxTemp) {
		this.can_maxTemp = can_maxTemp;
	}

	public Integer getCan_maxTempBNum() {
		return can_maxTempBNum;
	}

	public Integer isCan_maxTempBNum() {
		return can_maxTempBNum;
	}

	public void setCan_maxTempBNum(int can_maxTempBNum) {
		this.can_maxTempBNum = can_maxTempBNum;
	}

	public Integer getCan_maxTempNum() {
		return can_maxTempNum;
	}

	public Integer isCan_maxTempNum() {
		return can_maxTempNum;
	}

	public void setCan_maxTempNum(int can_maxTempNum) {
		this.can_maxTempNum = can_maxTempNum;
	}

	/**
	 * May return null. Assigning the result to a float before setCan_maxVol has run throws
	 * NullPointerException.
	 */
	public Float getCan_maxVol() {
		return can_maxVol;
	}

	public void setCan_maxVol(float can_maxVol) {
		this.can_maxVol = can_maxVol;
	}

	public Float getCan_maxVolBNum() {
		return can_maxVolBNum;
	}

	public void setCan_maxVolBNum(float can_maxVolBNum) {
		this.can_maxVolBNum = can_maxVolBNum;
	}

	public Float getCan_maxVolNum() {
		return can_maxVolNum;
	}

	public void setCan_maxVolNum(float can_maxVolNum) {
		this.can_maxVolNum = can_maxVolNum;
	}

	public Integer getCan_minTemp() {
		return can_minTemp;
	}

	public Integer isCan_minTemp() {
		return can_minTemp;
	}

	public void setCan_minTemp(int can_minTemp) {
		this.can_minTemp = can_minTemp;
	}

	public Integer getCan_minTempBNum() {
		return can_minTempBNum;
	}

	public Integer isCan_minTempBNum() {
		return can_minTempBNum;
	}

	public void setCan_minTempBNum(int can_minTempBNum) {
		this.can_minTempBNum = can_minTempBNum;
	}

	public Integer getCan_minTempNum() {
		return can_minTempNum;
	}

	public Integer isCan_minTempNum() {
		return can_minTempNum;
	}

	public void setCan_minTempNum(int can_minTempNum) {
		this.can_minTempNum = can_minTempNum;
	}

	public Float getCan_minVol() {
		return can_minVol;
	}

	public void setCan_minVol(float can_minVol) {
		this.can_minVol = can_minVol;
	}

	public Float getCan_minVolBNum() {
		return can_minVolBNum;
	}

	public void setCan_minVolBNum(float can_minVolBNum) {
		this.can_minVolBNum = can_minVolBNum;
	}

	public Float getCan_minVolNum() {
		return can_minVolNum;
	}

	public void setCan_minVolNum(float can_minVolNum) {
		this.can_minVolNum = can_minVolNum;
	}

	public Integer getCan_moTemp() {
		return can_moTemp;
	}

	public Integer isCan_moTemp() {
		return can_moTemp;
	}

	public void setCan_moTemp(int can_moTemp) {
		this.can_moTemp = can_moTemp;
	}

	public Float getCan_venterCurrent() {
		return can_venterCurrent;
	}

	public void setCan_venterCurrent(float can_venterCurrent) {
		this.can_venterCurrent = can_venterCurrent;
	}

	public Float getCan_venterVoltage() {
		return can_venterVoltage;
	}

	public void setCan_venterVoltage(float can_venterVoltage) {
		this.can_venterVoltage = can_venterVoltage;
	}
}
