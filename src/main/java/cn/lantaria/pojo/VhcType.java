/*
 * Holds an Integer id and a type string; both are null until their setters store a value.
 */
package cn.lantaria.pojo;

public class VhcType {

	private Integer id;
	private String vhcType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getVhcType() {
		return vhcType;
	}

	public void setVhcType(String vhcType) {
		this.vhcType = vhcType;
	}
}
