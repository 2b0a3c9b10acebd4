/*
 * Group record with an id, a name and counts. createtime, mintime and maxtime can be set but have
 * no getters here.
 */
package cn.lantaria.pojo;

public class GroupInUser {

	/**
	 * id is boxed and null until set, while the int fields default to 0.
	 */
	private Integer id;
	private String name;
	/**
	 * createtime is stored as an unparsed string.
	 */
	private String createtime;
	private int mintime;
	private int maxtime;
	private int userCount;
	private int vhcCount;
	private int clientId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setMintime(int mintime) {
		this.mintime = mintime;
	}

	public void setMaxtime(int maxtime) {
		this.maxtime = maxtime;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getVhcCount() {
		return vhcCount;
	}

	public void setVhcCount(int vhcCount) {
		this.vhcCount = vhcCount;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
}
