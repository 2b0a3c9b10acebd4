package cn.lantaria.pojo;

/** Filled by Gson from the dictionary entries of vehicleType. */
public class VhcTypes {

	private int id;
	private String use;

	public int getId() {
		return id;
	}

	public String getUse() {
		return use;
	}
}
