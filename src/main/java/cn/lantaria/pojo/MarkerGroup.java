/*
 * Gathers MapMarker objects under an id and a name, with an operate flag that has a getter and a
 * setter.
 */
package cn.lantaria.pojo;

import java.util.ArrayList;
import java.util.List;

public class MarkerGroup {

	private Integer id;
	private String name;
	private boolean operate;
	/**
	 * Starts empty and has no setter. getList hands out the live list for callers to fill.
	 */
	private List<MapMarker> list = new ArrayList<MapMarker>();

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

	public boolean isOperate() {
		return operate;
	}

	public void setOperate(boolean operate) {
		this.operate = operate;
	}

	public List<MapMarker> getList() {
		return list;
	}
}
