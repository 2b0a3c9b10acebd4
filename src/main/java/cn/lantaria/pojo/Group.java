/*
 * A group that holds a list of Vehicle objects beside the counters onlines, total and overvhcs.
 * The counters are set separately, and nothing here keeps them in step with the list.
 */
package cn.lantaria.pojo;

import java.util.ArrayList;
import java.util.List;

public class Group {

	private Integer id;
	private String name;
	private int onlines;
	private int total;
	private int overvhcs;
	/**
	 * The list starts empty and has no setter. getList returns the live list, so callers add
	 * vehicles to it directly.
	 */
	private ArrayList<Vehicle> list = new ArrayList<Vehicle>();
	/**
	 * A Boolean that stays null until setSelected runs, and it has no getter.
	 */
	private Boolean selected;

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

	public int getOnlines() {
		return onlines;
	}

	public void setOnlines(int onlines) {
		this.onlines = onlines;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOvervhcs() {
		return overvhcs;
	}

	public void setOvervhcs(int overvhcs) {
		this.overvhcs = overvhcs;
	}

	public ArrayList<Vehicle> getList() {
		return list;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
