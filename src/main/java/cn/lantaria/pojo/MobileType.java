/*
 * Record whose id and name can be read back. cparam, level and pid only have setters.
 */
package cn.lantaria.pojo;

public class MobileType {

	private int id;
	private String name;
	private String cparam;
	private int level;
	private int pid;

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

	public void setCparam(String cparam) {
		this.cparam = cparam;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
