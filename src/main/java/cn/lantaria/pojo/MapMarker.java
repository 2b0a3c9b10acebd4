/*
 * A map marker with a name, an icon, a remark, coordinates, and the id and name of its group;
 * MarkerGroup keeps lists of these.
 */
package cn.lantaria.pojo;

public class MapMarker {

	private Integer id;
	private String name;
	private String icon;
	private String remark;
	/**
	 * op has only a setter, so its value can't be read back through this class.
	 */
	private boolean op;
	/**
	 * lat and lng are boxed Doubles and null until set. Unboxing them while unset throws
	 * NullPointerException.
	 */
	private Double lat;
	private Double lng;
	private Integer gid;
	private String gname;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}
}
