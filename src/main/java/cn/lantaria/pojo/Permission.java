/*
 * Id and name record with setters only, so its values can't be read back through this class.
 */
package cn.lantaria.pojo;

public class Permission {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
