/*
 * Mutable server record with an id, a name, an address and an int state, each with a getter and a
 * setter.
 */
package cn.lantaria.pojo;

public class Server {

	private int id;
	private String name;
	private String address;
	/**
	 * Nothing here checks or names the state values.
	 */
	private int state;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
