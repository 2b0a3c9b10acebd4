package cn.lantaria.pojo;

/** A vehicle's guard circle, stored with xUtils DbUtils (looked up by the column vid). */
public class SheFangBean {

	private Integer id;
	private int vid;
	private int circle;

	public void setId(Integer id) {
		this.id = id;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getCircle() {
		return circle;
	}

	public void setCircle(int circle) {
		this.circle = circle;
	}
}
