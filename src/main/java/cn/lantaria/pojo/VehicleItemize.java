/*
 * Read-only holder for vehicle details with getters only. Values arrive through reflection-based
 * filling, and keys absent from the reply leave their fields null. Every field is a String except
 * cargoType, and numeric-looking values such as lengths and capacities stay as unparsed text.
 */
package cn.lantaria.pojo;

/** Filled by Gson from loadDriver's vehicle object; the fields are its keys. */
public class VehicleItemize {

	private String image;
	private String appointTon;
	private String capacity;
	/**
	 * cargoType is boxed, so it is null when missing. Unboxing it then throws
	 * NullPointerException.
	 */
	private Integer cargoType;
	private String chassisCode;
	private String companyname;
	private String dayN;
	private String engineCode;
	private String fuelType;
	private String hkOil;
	private String opLicense;
	private String passspace;
	private String producer;
	private String roadLicN;
	private String roadValid;
	/**
	 * The spelling singleDistace must be kept, since Gson binds keys to field names and correcting
	 * it would stop the key from matching.
	 */
	private String singleDistace;
	private String techLevel;
	private String techLevelvalid;
	private String vehBrand;
	private String vehCapacity;
	private String vehInsure;
	private String vehLength;
	private String vehcode;
	private String vehiColor;
	private String vehtype;
	private String vin;

	/**
	 * image is a plain String; nothing here loads or decodes it.
	 */
	public String getImage() {
		return image;
	}

	public String getAppointTon() {
		return appointTon;
	}

	public String getCapacity() {
		return capacity;
	}

	public Integer getCargoType() {
		return cargoType;
	}

	public String getChassisCode() {
		return chassisCode;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getDayN() {
		return dayN;
	}

	public String getEngineCode() {
		return engineCode;
	}

	public String getFuelType() {
		return fuelType;
	}

	public String getHkOil() {
		return hkOil;
	}

	public String getOpLicense() {
		return opLicense;
	}

	public String getPassspace() {
		return passspace;
	}

	public String getProducer() {
		return producer;
	}

	public String getRoadLicN() {
		return roadLicN;
	}

	public String getRoadValid() {
		return roadValid;
	}

	public String getSingleDistace() {
		return singleDistace;
	}

	public String getTechLevel() {
		return techLevel;
	}

	public String getTechLevelvalid() {
		return techLevelvalid;
	}

	public String getVehBrand() {
		return vehBrand;
	}

	public String getVehCapacity() {
		return vehCapacity;
	}

	public String getVehInsure() {
		return vehInsure;
	}

	public String getVehLength() {
		return vehLength;
	}

	public String getVehcode() {
		return vehcode;
	}

	public String getVehiColor() {
		return vehiColor;
	}

	public String getVehtype() {
		return vehtype;
	}

	public String getVin() {
		return vin;
	}
}
