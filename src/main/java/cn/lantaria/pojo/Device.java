/*
 * Mutable record of an id, a type, a checked value and a name, each with a getter and a setter.
 */
package cn.lantaria.pojo;

public class Device {

	private int id;
	private int type;
	/**
	 * checked is an int rather than a boolean, and nothing here limits its values.
	 */
	private int checked;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
