/*
 * Read-only holder for driver details: all eighteen fields are Strings with getters only. Values
 * therefore arrive only through reflection-based filling, and any key missing from the reply stays
 * null.
 */
package cn.lantaria.pojo;

/** Filled by Gson from loadDriver's driver object; the fields are its keys. */
public class DriverItemize {

	private String image;
	/**
	 * Gson binds keys to field names unless a naming policy is set, so these capitalized names
	 * must match the keys exactly.
	 */
	private String YDriveType;
	private String YDriverNum;
	private String birthday;
	/**
	 * Values such as birthday and the certif fields are kept as the server's strings; nothing here
	 * parses or checks them.
	 */
	private String certifDate;
	private String certifValid;
	private String certifValidEnd;
	private String driverCode;
	private String driverNum;
	private String group;
	private String idCard;
	private String name;
	private String qualif;
	private String remark;
	private String sex;
	private String telhpone;
	private String titleLetter;
	private String veh;

	public String getImage() {
		return image;
	}

	public String getYDriveType() {
		return YDriveType;
	}

	public String getYDriverNum() {
		return YDriverNum;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCertifDate() {
		return certifDate;
	}

	public String getCertifValid() {
		return certifValid;
	}

	public String getCertifValidEnd() {
		return certifValidEnd;
	}

	public String getDriverCode() {
		return driverCode;
	}

	public String getDriverNum() {
		return driverNum;
	}

	public String getGroup() {
		return group;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getName() {
		return name;
	}

	public String getQualif() {
		return qualif;
	}

	public String getRemark() {
		return remark;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * The getter keeps the field's spelling telhpone, and renaming the field would change the key
	 * Gson binds to it.
	 */
	public String getTelhpone() {
		return telhpone;
	}

	public String getTitleLetter() {
		return titleLetter;
	}

	public String getVeh() {
		return veh;
	}
}
