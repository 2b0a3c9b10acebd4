/*
 * Holds battery and power readings as boxed, nullable values with plain get/set pairs. Unlike
 * CanOBD, the setters take boxed types, so null can be written back into any field. Every field is
 * unset (null) until its setter or deserialization fills it.
 */
package cn.lantaria.pojo;

public class EXOBD {

	private Float voltage;
	private Float maxVoltage;
	private Float minVoltage;
	/**
	 * The Num fields are Integer while the readings they sit beside are Float.
	 */
	private Integer maxVoltageNum;
	private Integer minVoltageNum;
	private Float ampere;
	private Float maxAmpere;
	private Float minAmpere;
	private Float maxTemp;
	private Float minTemp;
	private Float avTemp;
	private Integer maxTempNum;
	private Integer minTempNum;
	private String alarmCode;
	/**
	 * The field name and its accessors keep the spelling alarmLeve, so any key-to-field binding
	 * must use that exact name.
	 */
	private Integer alarmLeve;
	/**
	 * chargingSate, alarmCode and isolationState are strings held as received, with no check
	 * against a fixed set of values.
	 */
	private String chargingSate;
	private Float power;
	/**
	 * soc is an Integer, so a fractional value can't be stored here.
	 */
	private Integer soc;
	private String isolationState;

	/**
	 * May return null. Unboxing into a float without checking throws NullPointerException.
	 */
	public Float getVoltage() {
		return voltage;
	}

	public void setVoltage(Float voltage) {
		this.voltage = voltage;
	}

	public Float getMaxVoltage() {
		return maxVoltage;
	}

	public void setMaxVoltage(Float maxVoltage) {
		this.maxVoltage = maxVoltage;
	}

	public Float getMinVoltage() {
		return minVoltage;
	}

	public void setMinVoltage(Float minVoltage) {
		this.minVoltage = minVoltage;
	}

	public Integer getMaxVoltageNum() {
		return maxVoltageNum;
	}

	public void setMaxVoltageNum(Integer maxVoltageNum) {
		this.maxVoltageNum = maxVoltageNum;
	}

	public Integer getMinVoltageNum() {
		return minVoltageNum;
	}

	public void setMinVoltageNum(Integer minVoltageNum) {
		this.minVoltageNum = minVoltageNum;
	}

	public Float getAmpere() {
		return ampere;
	}

	public void setAmpere(Float ampere) {
		this.ampere = ampere;
	}

	public Float getMaxAmpere() {
		return maxAmpere;
	}

	public void setMaxAmpere(Float maxAmpere) {
		this.maxAmpere = maxAmpere;
	}

	public Float getMinAmpere() {
		return minAmpere;
	}

	public void setMinAmpere(Float minAmpere) {
		this.minAmpere = minAmpere;
	}

	public Float getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(Float maxTemp) {
		this.maxTemp = maxTemp;
	}

	public Float getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(Float minTemp) {
		this.minTemp = minTemp;
	}

	public Float getAvTemp() {
		return avTemp;
	}

	public void setAvTemp(Float avTemp) {
		this.avTemp = avTemp;
	}

	public Integer getMaxTempNum() {
		return maxTempNum;
	}

	public void setMaxTempNum(Integer maxTempNum) {
		this.maxTempNum = maxTempNum;
	}

	public Integer getMinTempNum() {
		return minTempNum;
	}

	public void setMinTempNum(Integer minTempNum) {
		this.minTempNum = minTempNum;
	}

	public String getAlarmCode() {
		return alarmCode;
	}

	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}

	public Integer getAlarmLeve() {
		return alarmLeve;
	}

	public void setAlarmLeve(Integer alarmLeve) {
		this.alarmLeve = alarmLeve;
	}

	public String getChargingSate() {
		return chargingSate;
	}

	public void setChargingSate(String chargingSate) {
		this.chargingSate = chargingSate;
	}

	public Float getPower() {
		return power;
	}

	public void setPower(Float power) {
		this.power = power;
	}

	public Integer getSoc() {
		return soc;
	}

	public void setSoc(Integer soc) {
		this.soc = soc;
	}

	public String getIsolationState() {
		return isolationState;
	}

	public void setIsolationState(String isolationState) {
		this.isolationState = isolationState;
	}
}
