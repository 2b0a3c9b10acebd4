/*
 * Mutable client record. compyperson has a setter but no getter, so a value set there can't be
 * read back through this class.
 */
package cn.lantaria.pojo;

public class Client {

	/**
	 * A plain int, so it is 0 until setId runs.
	 */
	private int id;
	private String name;
	private String compyperson;
	private String phone;
	private String officeAddr;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCompyperson(String compyperson) {
		this.compyperson = compyperson;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOfficeAddr() {
		return officeAddr;
	}

	public void setOfficeAddr(String officeAddr) {
		this.officeAddr = officeAddr;
	}
}
